/*
 * Resolves and caches, once per instance, the name of the organization whose id the base-class
 * value holds. It loads the id and name fields of a single bos_org record through the
 * business-data cache. Double-checked locking on the volatile field ensures concurrent callers
 * share one query.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 当前用户登录的组织的名称
 */
public class CurrentOrgNameValue extends SystemVarValue {
    private volatile String currentOrgName;

    /**
     * 系统变量值构造函数
     *
     * @param value 系统变量值的原始值
     */
    public CurrentOrgNameValue(Object value) {
        super(value);
    }

    @Override
    public Object getValue(UserContext userContext) {
        loadOrgName(userContext);
        return currentOrgName;
    }

    /**
     * 加载当前用户登录的业务组织名称
     * @param userContext
     */
    private void loadOrgName(UserContext userContext) {
        if (null != currentOrgName) {
            return;
        }
        synchronized (this) {
            if (null != currentOrgName) {
                return;
            }
            // The base value is read as the org id and is unboxed when passed to getOrgName.
            Long orgId = (Long) super.getValue(userContext);
            currentOrgName = getOrgName(orgId);
        }
    }

    /**
     * 加载业务组织的名称
     * @param orgId 业务组织id
     * @return 业务组织的名称，组织不存在时为空串
     */
    private String getOrgName(long orgId) {
        String selectProperties = "id,name";
        QFilter idFilter = new QFilter("id", "=", orgId);
        QFilter[] filters = new QFilter[]{idFilter};
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(
                "bos_org", selectProperties, filters);
        // An empty string rather than null marks a missing org, so loadOrgName still sees a loaded
        // value and does not query again.
        return null == orgObj ? "" : orgObj.getString("name");
    }

    public String getStringValue(UserContext userContext) {
        // Goes through getValue, so the name is loaded before it is converted.
        return getValue(userContext).toString();
    }
}
