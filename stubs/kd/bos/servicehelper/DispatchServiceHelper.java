// Stand-in for the platform's service dispatcher: finds the app's ServiceFactory, asks it for the service and calls the named method.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.data.BosData;
import kd.bos.exception.KDException;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        try {
            Class<?> factory = Class.forName("kd." + cloudId + "." + appId + ".servicehelper.ServiceFactory");
            Object service = factory.getMethod("getService", String.class).invoke(null, serviceName);
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
                    return method.invoke(service, paras);
                }
            }
            throw new NoSuchMethodException(serviceName + "." + methodName);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof KDException ? (KDException) cause : new KDException(cause.getMessage());
        } catch (Exception e) {
            throw new KDException(e.getMessage());
        }
    }

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... paras) {
        Map<String, Object> app = BosData.records("app").get(appId);
        if (app == null) {
            throw new KDException("Unknown app " + appId);
        }
        return invokeBizService((String) app.get("cloud"), appId, serviceName, methodName, paras);
    }
}
