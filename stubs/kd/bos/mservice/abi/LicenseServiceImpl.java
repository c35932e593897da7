// Stand-in for the analysis app's licence service; the module calls none of its methods.
package kd.bos.mservice.abi;

public class LicenseServiceImpl {
}
