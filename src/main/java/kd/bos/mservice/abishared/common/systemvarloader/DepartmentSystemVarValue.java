/*
 * Caches, once per instance, the list of org ids UserServiceHelper.getOrgsUserJoin returns for the
 * user, using double-checked locking on the volatile field. getStringValue formats the same list
 * through SystemVarUtil. If the helper returns null, the next call queries again.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.util.List;

import kd.bos.mservice.abishared.common.systemvarloader.util.SystemVarUtil;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 用户所属部门
 */
public class DepartmentSystemVarValue extends SystemVarValue {

    private volatile List<Long> userDptIds;

    public DepartmentSystemVarValue(Object userId) {
        super(userId);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadOrgsUserJoin(userContext);
        return userDptIds;
    }

    public String getStringValue(UserContext userContext) {
        loadOrgsUserJoin(userContext);
        return SystemVarUtil.getStringValue(userDptIds);
    }

    private void loadOrgsUserJoin(UserContext userContext) {
        if (userDptIds != null) {
            return;
        }
        synchronized (this) {
            if (userDptIds != null) {
                return;
            }
            userDptIds = getOrgsUserJoin(userContext);

        }
    }

    private List<Long> getOrgsUserJoin(UserContext userContext) {
        // The base value is cast to Long here, unlike the String cast in the classes that use
        // UserService.
        Long userId = (Long) super.getValue(userContext);
        return UserServiceHelper.getOrgsUserJoin(userId);
    }
}
