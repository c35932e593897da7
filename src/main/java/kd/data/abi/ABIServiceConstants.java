/*
 * Names the ABI service, the implementation class the service factory maps it to, and the method
 * names used when dispatching to it.
 */
package kd.data.abi;

public class ABIServiceConstants {
    public static final String SERVICE_NAME = "ABIService";
    public static final String SERVICE_IMPL = "kd.bos.mservice.abi.ABIServiceImpl";

    /**
     * Each constant carries the remote method name string used at dispatch.
     */
    public enum MethodName {
        IS_FILE_UPGRADING("isFileUpgrading"),
        GET_LAPP_CONTEXT_TOKEN("getLappContextToken"),
        IMPORT_PRESET("importPreset"),

        FILTER_ACTION("sendFilterAction"),
        REFRESH_ACTION("sendRefreshAction"),

        HEARTBEAT_CHECK("heartbeatCheck");

        private String name;

        MethodName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
