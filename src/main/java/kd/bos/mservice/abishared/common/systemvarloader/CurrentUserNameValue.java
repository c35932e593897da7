/*
 * Looks up and caches the current user's name, read from the "name" entry of the user info map
 * that UserServiceHelper returns. The lookup runs inside FutureUserNameTask. It runs directly when
 * the thread is already managed; otherwise it runs on the short-task pool with the user context
 * passed along, and the caller blocks until it finishes. Loading is guarded by double-checked
 * locking. If the lookup fails or returns null, the field stays null and the next call retries.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;
import com.kingdee.abi.util.LogUtil;
import com.kingdee.abi.util.ThreadPoolManage;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.thread.ManagedThreadFeature;

public class CurrentUserNameValue extends SystemVarValue {
    private volatile String currentUserName;

    public CurrentUserNameValue(Object value) {
        super(value);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadUserName(userContext);

        return currentUserName;
    }


    private void loadUserName(UserContext userContext) {
        if (null != currentUserName) {
            return;
        }
        synchronized (this) {
            if (null != this.currentUserName) {
                return;
            }

            Long userId = (Long) super.getValue(userContext);

            // 已在托管线程中时直接执行，避免二次托管
            FutureUserNameTask futureUserNameTask = new FutureUserNameTask(userId);
            if (ManagedThreadFeature.isManaged()) {
                this.currentUserName = futureUserNameTask.call();
            } else {
                // get() blocks while this instance's lock is held, so other callers of this object
                // wait for the pool task.
                Future<String> userNameFuture = ThreadPoolManage.executeThreadWithContext(
                        ThreadPoolManage.ABIThreadPoolName.ABI_SHORT_TIME_TASK_HANDLER, futureUserNameTask, userContext);
                try {
                    this.currentUserName = userNameFuture.get();
                } catch (Exception e) {
                    if (LogUtil.isDebugEnabled()) {
                        LogUtil.debug(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when no name could be loaded.
     */
    public String getStringValue(UserContext userContext) {
        Object value = getValue(userContext);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Static nested Callable, so it carries only the user id and no reference to the outer
     * instance.
     */
    private static class FutureUserNameTask implements Callable<String> {
        private long userId;

        public FutureUserNameTask(long userId) {
            this.userId = userId;
        }

        @Override
        public String call() {
            Map<String, Object> userInfo = UserServiceHelper.getUserInfoByID(this.userId);
            if (userInfo != null) {
                return (String) userInfo.get("name");
            }
            return null;
        }
    }
}
