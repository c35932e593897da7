/*
 * Maps the three known service names to implementation class names in a static table and returns
 * the platform's singleton instance for the requested class, registering it on first use.
 */
package kd.data.abi.servicehelper;

import com.kingdee.abi.common.i18n.Messages;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.data.abi.ABIServiceConstants;
import kd.data.abi.DispatcherServiceConstants;
import kd.data.abi.LicenseServiceConstants;

public class ServiceFactory {

    /**
     * Filled once in the static block and only read afterwards; lookups are by exact service name.
     */
    private static Map<String, String> serviceMap = new HashMap<>();
    static {
        serviceMap.put(ABIServiceConstants.SERVICE_NAME, ABIServiceConstants.SERVICE_IMPL);
        serviceMap.put(LicenseServiceConstants.SERVICE_NAME, LicenseServiceConstants.SERVICE_IMPL);
        serviceMap.put(DispatcherServiceConstants.SERVICE_NAME, DispatcherServiceConstants.SERVICE_IMPL);
    }

    public static Object getService(final String serviceName) {
        final String className = serviceMap.get(serviceName);
        // An unknown or null name throws a RuntimeException with a localized message containing
        // the name.
        if (className == null) {
            throw new RuntimeException(
                    String.format(Messages.getMLS(
                                    "ServiceInstanceNotFound",
                                    "(%s)对应的服务实现未找到。",
                                    Messages.ProjectName.ABI_COSMIC_COMMON
                            ), serviceName
                    )
            );
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

    public ServiceFactory() {
    }

}
