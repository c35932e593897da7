// Stand-in for the analysis framework's system variable value: a plain value that loaders extend.
package com.kingdee.abi.common.systemvar;

import com.kingdee.abi.common.context.UserContext;

public class SystemVarValue {
    private final Object value;

    public SystemVarValue(Object value) {
        this.value = value;
    }

    public Object getValue(UserContext userContext) {
        return value;
    }

    public String getStringValue(UserContext userContext) {
        Object v = getValue(userContext);
        return v == null ? null : String.valueOf(v);
    }
}
