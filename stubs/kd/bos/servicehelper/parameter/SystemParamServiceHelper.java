// Stand-in for the platform's system parameters: the showStackTrace parameter of the current request's account.
package kd.bos.servicehelper.parameter;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.data.BosData;

public class SystemParamServiceHelper {

    public static boolean isShowStackTrace() {
        Map<String, Object> params = BosData.entity("param").get(BosData.id(RequestContext.get().getAccountId()));
        return params != null && Boolean.parseBoolean((String) params.get("showStackTrace"));
    }
}
