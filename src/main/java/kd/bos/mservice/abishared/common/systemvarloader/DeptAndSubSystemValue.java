/*
 * Lazily loads, once per instance, the collection UserService.getCurrentUserDeptsCollection
 * returns for the user and converts it into a list of ids with SystemVarUtil. getValue and
 * getStringValue share that list through double-checked locking on the volatile field. A null
 * conversion result leaves the field unset, so the next call loads again.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mservice.abishared.common.systemvarloader.util.SystemVarUtil;
import kd.bos.servicehelper.user.UserService;

public class DeptAndSubSystemValue extends SystemVarValue {

    private volatile List<Long> userDptIds;

    public DeptAndSubSystemValue(Object userId) {
        super(userId);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadCurrentUserDeptsCollection(userContext);
        return this.userDptIds;
    }

    public String getStringValue(UserContext userContext) {
        loadCurrentUserDeptsCollection(userContext);
        return SystemVarUtil.getStringValue(this.userDptIds);
    }

    private void loadCurrentUserDeptsCollection(UserContext userContext) {
        if (null != userDptIds) {
            return;
        }
        synchronized (this) {
            if (null != userDptIds) {
                return;
            }
            userDptIds = getCurrentUserDeptsCollection(userContext);
        }
    }

    private List<Long> getCurrentUserDeptsCollection(UserContext userContext) {
        UserService userService = new UserService();
        // Expects the base value to resolve to a string user id, since it is cast to String.
        String userId = (String) super.getValue(userContext);
        DynamicObjectCollection dynamicObjectCollection = userService
                .getCurrentUserDeptsCollection(userId);
        return SystemVarUtil.getUserDeptIds(dynamicObjectCollection);
    }
}
