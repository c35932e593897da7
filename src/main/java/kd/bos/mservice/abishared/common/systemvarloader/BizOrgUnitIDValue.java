/*
 * Lazily builds, once per instance, the set of organization ids tied to a user: the orgs the user
 * has joined plus the orgs the permission service grants, merged so that duplicates drop out. Both
 * getValue and getStringValue go through loadOrgUnits, which uses double-checked locking on the
 * volatile field. Concurrent callers therefore trigger a single lookup, and later calls reuse it
 * whatever context they pass.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;
import com.kingdee.abi.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class BizOrgUnitIDValue extends SystemVarValue {

    private volatile Set<Long> orgUnits;

    public BizOrgUnitIDValue(Object value) {
        super(value);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadOrgUnits(userContext);
        return orgUnits;
    }

    /**
     * Joins ids with "','" and adds no outer quotes, so {1, 2} gives "1','2", in HashSet iteration
     * order. An empty set yields null rather than an empty string.
     */
    public String getStringValue(UserContext userContext) {
        loadOrgUnits(userContext);
        StringBuilder stringBuilder = new StringBuilder();
        if(orgUnits != null) {
            boolean isFirst = true;
            for(Long value : orgUnits) {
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

    private void loadOrgUnits(UserContext userContext) {
        if(null != orgUnits) {
            return;
        }

        synchronized (this) {
            if(null != orgUnits) {
                return;
            }
            orgUnits = getOrgUnits(userContext);
        }
    }
    
    private Set<Long> getOrgUnits(UserContext userContext) {
        
        // The base-class value for this context is taken as the user id for both lookups.
        Long userId = (Long)super.getValue(userContext);
        List<Long> userDptIds = UserServiceHelper.getOrgsUserJoin(userId);
        List<Long> usrPermOrgs = PermissionServiceHelper.getUserOrgs(userId);
        LogUtil.info("current user perm orgs:" + usrPermOrgs);
        return mergeOrgIds(userDptIds, usrPermOrgs);
    }

    /**
     * Either list may be null. Both are copied into a HashSet, so an id found in both appears
     * once. The result is never null, which keeps the cached field set after the first load.
     */
    private Set<Long> mergeOrgIds(List<Long> userDptIds, List<Long> usrPermOrgs) {
        Set<Long> allOrgBizUnitIds = new HashSet<>();
        if (null != userDptIds) {
            allOrgBizUnitIds.addAll(userDptIds);
        }

        if (null != usrPermOrgs) {
            allOrgBizUnitIds.addAll(usrPermOrgs);
        }
        return allOrgBizUnitIds;
    }
}
