// Stand-in for the analysis framework's user context: its values, identity, system variables and the thread's current context.
package com.kingdee.abi.common.context;

import com.kingdee.abi.common.i18n.DefaultI18nContext;
import com.kingdee.abi.common.systemvar.SystemVarType;
import com.kingdee.abi.common.systemvar.SystemVarValue;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UserContext implements Serializable {
    private static final ThreadLocal<UserContext> CURRENT = new ThreadLocal<>();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<SystemVarType, SystemVarValue> systemVars = new EnumMap<>(SystemVarType.class);
    private String accountId;
    private String tenantId;
    private String userAgent;
    private String sessionID;
    private DefaultI18nContext ii18nContext;

    public static UserContext getCurrent() {
        return CURRENT.get();
    }

    public void restore() {
        CURRENT.set(this);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void addSystemVar(SystemVarType type, SystemVarValue value) {
        systemVars.put(type, value);
    }

    public Object getSystemVar(SystemVarType type) {
        SystemVarValue value = systemVars.get(type);
        return value == null ? null : value.getValue(this);
    }

    public String getUserId() {
        Object userId = getSystemVar(SystemVarType.USER_ID);
        return userId == null ? null : userId.toString();
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public DefaultI18nContext getIi18nContext() {
        return ii18nContext;
    }

    public void setIi18nContext(DefaultI18nContext ii18nContext) {
        this.ii18nContext = ii18nContext;
    }
}
