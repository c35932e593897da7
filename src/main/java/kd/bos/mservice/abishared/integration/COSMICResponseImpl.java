/*
 * Decides whether error responses include stack traces by reading a platform system parameter.
 */
package kd.bos.mservice.abishared.integration;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.response.IResponseStrategy;
import com.kingdee.abi.util.LogUtil;

import kd.bos.context.RequestContext;
import kd.bos.mservice.abishared.common.context.IntegratedUserContext;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class COSMICResponseImpl implements IResponseStrategy {

    @Override
    public String getId() {
        return IResponseStrategy.class.getName();
    }

    @Override
    public boolean isShowStackTrace() {
        try {
            // When the thread has no request context, the one stored under the requestContext key
            // of the current user context is set before the parameter is read.
            if (RequestContext.get() == null) {
                UserContext userContext = IntegratedUserContext.getCurrent();
                if (userContext != null) {
                    RequestContext.set((RequestContext) (userContext.get("requestContext")));
                }
            }
            return SystemParamServiceHelper.isShowStackTrace();
        }
        catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
        // Reached only after an exception, so any failure means stack traces stay hidden.
        return false;
    }
}
