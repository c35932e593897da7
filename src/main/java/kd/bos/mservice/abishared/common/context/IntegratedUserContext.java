/*
 * Builds an abi UserContext either from a BOS RequestContext or from another UserContext. Each
 * constructor copies the account, tenant, locale, user agent and session id, and stores the
 * request context under the "requestContext" key. It also registers the user and organization
 * system variables through setSystemVars. restore re-applies the held request context to the
 * current thread after the superclass restore. Only the no-argument constructor also logs the
 * session into the qing user session.
 */
package kd.bos.mservice.abishared.common.context;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.i18n.DefaultI18nContext;
import com.kingdee.abi.common.session.IUserSession;
import com.kingdee.abi.common.session.SessionUtil;
import com.kingdee.abi.common.systemvar.SystemVarType;
import com.kingdee.abi.common.systemvar.SystemVarValue;
import com.kingdee.abi.util.LogUtil;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.lang.Lang;
import kd.bos.mservice.abishared.common.systemvarloader.BizOrgUnitIDValue;
import kd.bos.mservice.abishared.common.systemvarloader.ChargeDeptAndSubSystemValue;
import kd.bos.mservice.abishared.common.systemvarloader.ChargeDeptSystemValue;
import kd.bos.mservice.abishared.common.systemvarloader.CurrentOrgNameValue;
import kd.bos.mservice.abishared.common.systemvarloader.CurrentUserNameValue;
import kd.bos.mservice.abishared.common.systemvarloader.DepartmentSystemVarValue;
import kd.bos.mservice.abishared.common.systemvarloader.DeptAndSubSystemValue;

public class IntegratedUserContext extends UserContext{
    private static final long serialVersionUID = 6224654600549344502L;
    /**
     * Key under which the request context is put into the context's own values with set.
     */
    private static String REQUEST_CONTEXT_KEY = "requestContext";

    // 这里关联到了具体的组件（bos）
    private RequestContext requestContext;

    /**
     * Takes the current thread's RequestContext. If there is none, nothing is populated and the
     * field stays null.
     */
    public IntegratedUserContext() {
        requestContext = RequestContext.get();
        if (requestContext != null) {
            setSystemVars(Long.toString(requestContext.getCurrUserId()), requestContext.getOrgId());
            setAccountId(requestContext.getAccountId());
            setTenantId(requestContext.getTenantId());
            set(REQUEST_CONTEXT_KEY, requestContext);
            Lang lang = requestContext.getLang();
            setIi18nContext(new DefaultI18nContext(lang.getLocale()));
            setUserAgent(requestContext.getUserAgent());

            String sessionId = requestContext.getGlobalSessionId();
            setSessionID(sessionId);

            // 登录qing组件的会话
            IUserSession qingSession = SessionUtil.getUserSession(sessionId);
            qingSession.login(sessionId);
        }
    }

    public IntegratedUserContext(UserContext userContext) {
        // The request context comes from the current thread, not from userContext, and it is
        // stored under the key even when null.
        requestContext = RequestContext.get();
        if (userContext != null) {
            // The ORG_ID variable is cast to Long and unboxed here at the call. A missing ORG_ID
            // therefore throws from the constructor, outside setSystemVars' try.
            setSystemVars(userContext.getUserId(), (Long) userContext.getSystemVar(SystemVarType.ORG_ID));
            setAccountId(userContext.getAccountId());
            setTenantId(userContext.getTenantId());
            set(REQUEST_CONTEXT_KEY, requestContext);
            setIi18nContext(userContext.getIi18nContext());
            setUserAgent(userContext.getUserAgent());

            String sessionId = userContext.getSessionID();
            setSessionID(sessionId);
        }
    }

    public IntegratedUserContext(RequestContext requestContext) {
        // Uses the given context as is and does not read the thread's context or log into the qing
        // session.
        this.requestContext = requestContext;

        if (requestContext != null) {
            setSystemVars(Long.toString(requestContext.getCurrUserId()), requestContext.getOrgId());
            setAccountId(requestContext.getAccountId());
            setTenantId(requestContext.getTenantId());
            set(REQUEST_CONTEXT_KEY, requestContext);

            Lang lang = requestContext.getLang();
            setIi18nContext(new DefaultI18nContext(lang.getLocale()));
            setUserAgent(requestContext.getUserAgent());

            String sessionId = requestContext.getGlobalSessionId();
            setSessionID(sessionId);
        }
    }

    /**
     * The field requestContext must already be assigned, because the I18N variable reads its
     * language. Every constructor assigns it first. A non-numeric userId or a null requestContext
     * throws inside the try. That failure is only logged, and variables added before it stay
     * registered while later ones are skipped. Some value loaders receive the parsed long and
     * others the original string.
     */
    private void setSystemVars(String userId, long orgId) {
        try {
            long userIdL = Long.parseLong(userId);
            // 用户部分
            this.addSystemVar(SystemVarType.USER_ID, new SystemVarValue(userIdL));
            this.addSystemVar(SystemVarType.USER_NAME, new CurrentUserNameValue(userIdL));

            // 组织部分
            this.addSystemVar(SystemVarType.ORG_ID, new SystemVarValue(orgId));
            this.addSystemVar(SystemVarType.ORG_NAME, new CurrentOrgNameValue(orgId));
            this.addSystemVar(SystemVarType.DEPARTMENT_IDS, new DepartmentSystemVarValue(userIdL));
            this.addSystemVar(SystemVarType.DEPARTMENT_AND_SUBORDINATE_IDS, new DeptAndSubSystemValue(userId));
            this.addSystemVar(SystemVarType.CHARGE_DEPARTMENT_IDS, new ChargeDeptSystemValue(userId));
            this.addSystemVar(SystemVarType.CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS, new ChargeDeptAndSubSystemValue(userId));
            this.addSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID, new BizOrgUnitIDValue(userIdL));

            // 语言
            this.addSystemVar(SystemVarType.I18N, new SystemVarValue(requestContext.getLang().getLocale()));
        } catch (Exception e) {
            LogUtil.error("load user org info error", e);
        }
    }

    /**
     * 同时恢复BOS的context
     */
    @Override
    public void restore() {
        super.restore();
        // Runs after super.restore so the BOS request context is also in place on a pooled thread.
        RequestContextCreator.restoreForThreadPool(this.requestContext);
    }
}
