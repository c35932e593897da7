/*
 * Names the request dispatcher service and the implementation class the service factory maps it
 * to.
 */
package kd.data.abi;

public class DispatcherServiceConstants {
    public static final String SERVICE_NAME = "ServerRequestDispatcher";
    public static final String SERVICE_IMPL = "kd.bos.mservice.abi.ServerRequestDispatcherImpl";
}
