/*
 * Names the license service, its implementation class for the service factory, and the remote
 * method names for its license checks.
 */
package kd.data.abi;

public class LicenseServiceConstants {
    public static final String SERVICE_NAME = "LicenseService";
    public static final String SERVICE_IMPL = "kd.bos.mservice.abi.LicenseServiceImpl";


    /**
     * Constant names need not match the strings; CHECK_ABI_GPT_LICENCE maps to
     * checkQingGPTLicence.
     */
    public enum MethodName {
        CHECK_LICENCE("checkLicence"),
        CHECK_ABI_GPT_LICENCE("checkQingGPTLicence"),
        CHECK_EMBEDDED_LICENCE("checkEmbeddedLicence"),
        CHECK_LICENSE_FOR_PUBLISH("checkLicenseForPublish"),
        CHECK_LICENSE_FOR_PUSH("checkLicenseForPush");

        private String name;

        MethodName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
