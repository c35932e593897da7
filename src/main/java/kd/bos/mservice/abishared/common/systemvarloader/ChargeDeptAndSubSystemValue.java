/*
 * Lazily loads, once per instance, the collection
 * UserService.getCurrentUserInchargeDeptsCollection returns for the user and converts it into a
 * list of ids with SystemVarUtil. getValue and getStringValue share the cached list through
 * double-checked locking on the volatile field. If the conversion yields null, the next call loads
 * again.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mservice.abishared.common.systemvarloader.util.SystemVarUtil;
import kd.bos.servicehelper.user.UserService;

public class ChargeDeptAndSubSystemValue extends SystemVarValue {

    private volatile List<Long> userDptIds;

    public ChargeDeptAndSubSystemValue(Object userId) {
        super(userId);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadCurrentUserInchargeDeptsCollection(userContext);
        return userDptIds;
    }

    public String getStringValue(UserContext userContext) {
        loadCurrentUserInchargeDeptsCollection(userContext);
        return SystemVarUtil.getStringValue(userDptIds);
    }

    private void loadCurrentUserInchargeDeptsCollection(UserContext userContext) {
        if (null != userDptIds) {
            return;
        }

        synchronized (this) {
            if (null != userDptIds) {
                return;
            }
            userDptIds = getCurrentUserInchargeDeptsCollection(userContext);
        }
    }

    private List<Long> getCurrentUserInchargeDeptsCollection(UserContext userContext) {
        UserService userService = new UserService();
        // The base value is cast to String here, so this class expects the constructor value to
        // resolve to a string user id; a Long would raise ClassCastException.
        String userId = (String) super.getValue(userContext);
        DynamicObjectCollection dynamicObjectCollection = userService
                .getCurrentUserInchargeDeptsCollection(userId);
        return SystemVarUtil.getUserDeptIds(dynamicObjectCollection);
    }
}
