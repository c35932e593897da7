// Stand-in for the analysis framework's client request on the calling thread, set by the host.
package com.kingdee.abi.common.framework.server.task;

public class ServerRequestInvokeContext {
    private static final ThreadLocal<ServerRequestInvokeContext> CURRENT = new ThreadLocal<>();

    private final String clientID;

    public ServerRequestInvokeContext(String clientID) {
        this.clientID = clientID;
    }

    public static ServerRequestInvokeContext get() {
        return CURRENT.get();
    }

    public static void set(ServerRequestInvokeContext context) {
        CURRENT.set(context);
    }

    public String getClientID() {
        return clientID;
    }
}
