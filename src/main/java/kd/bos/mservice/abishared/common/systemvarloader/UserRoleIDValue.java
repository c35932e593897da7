/*
 * Caches, once per instance, the set of role ids PermissionServiceHelper.getRolesByUser returns
 * for the user id held in the base-class value. Double-checked locking on the volatile field makes
 * concurrent callers share one lookup. Both getValue and getStringValue read the same cached set.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.util.Set;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class UserRoleIDValue extends SystemVarValue {

    private volatile Set<String> userRoleIDs;

    public UserRoleIDValue(Object userId) {
        super(userId);
    }

    @Override
    public Object getValue(UserContext userContext) {

        loadRolesByUser(userContext);
        return userRoleIDs;
    }

    /**
     * Joins like BizOrgUnitIDValue: ids are separated by "','" with no outer quotes, so {r1, r2}
     * gives "r1','r2" in set iteration order. A null or empty set gives null.
     */
    public String getStringValue(UserContext userContext) {

        loadRolesByUser(userContext);
        StringBuilder stringBuilder = new StringBuilder();
        if(userRoleIDs != null) {
            boolean isFirst = true;
            for(String value : userRoleIDs) {
                if(isFirst) {
                    stringBuilder.append(value);
                    isFirst = false;
                }else {
                    stringBuilder.append("','").append(value);
                }
            }
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
    }

    private void loadRolesByUser(UserContext userContext) {
        if(null != userRoleIDs) {
            return;
        }

        synchronized (this) {
            if(null != userRoleIDs) {
                return;
            }
            userRoleIDs = getRolesByUser(userContext);
        }
    }

    private Set<String> getRolesByUser(UserContext userContext) {

        Long userId = (Long) super.getValue(userContext);
        // If the helper returns null, the field stays null and the load repeats on the next call.
        return PermissionServiceHelper.getRolesByUser(userId);
    }
}
