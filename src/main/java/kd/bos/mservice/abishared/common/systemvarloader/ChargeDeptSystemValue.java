/*
 * Lazily loads, once per instance, the collection UserService.getCurrentUserInchargeDeptCollection
 * returns for the user and turns it into a list of ids through SystemVarUtil. It differs from
 * ChargeDeptAndSubSystemValue only in which UserService method it calls. Both accessors share the
 * cached list through double-checked locking, and a null result leaves the field unset, so the
 * load repeats.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mservice.abishared.common.systemvarloader.util.SystemVarUtil;
import kd.bos.servicehelper.user.UserService;

public class ChargeDeptSystemValue extends SystemVarValue {
    private volatile List<Long> userDptIds;

    public ChargeDeptSystemValue(Object userId) {
        super(userId);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadCurrentUserInchargeDeptCollection(userContext);
        return userDptIds;
    }

    public String getStringValue(UserContext userContext) {
        loadCurrentUserInchargeDeptCollection(userContext);
        return SystemVarUtil.getStringValue(userDptIds);
    }

    private void loadCurrentUserInchargeDeptCollection(UserContext userContext) {
        if (null != userDptIds) {
            return;
        }

        synchronized (this) {
            if (null != userDptIds) {
                return;
            }
            userDptIds = getCurrentUserInchargeDeptCollection(userContext);
        }
    }

    private List<Long> getCurrentUserInchargeDeptCollection(UserContext userContext) {
        UserService userService = new UserService();
        // The String cast means the value must resolve to a string user id, unlike the Long cast
        // in DepartmentSystemVarValue.
        String userId = (String) super.getValue(userContext);
        DynamicObjectCollection dynamicObjectCollection = userService
                .getCurrentUserInchargeDeptCollection(userId);
        return SystemVarUtil.getUserDeptIds(dynamicObjectCollection);
    }
}
