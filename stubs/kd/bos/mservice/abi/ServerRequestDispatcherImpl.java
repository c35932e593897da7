// Stand-in for the analysis app's request dispatcher; the module calls none of its methods.
package kd.bos.mservice.abi;

public class ServerRequestDispatcherImpl {
}
