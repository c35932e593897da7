// Stand-in for the analysis framework's client registry: a client counts as closed unless the host opened it and has not closed it.
package com.kingdee.abi.common.framework.manage;

import com.kingdee.abi.common.context.UserContext;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ClientManager {
    private static final Set<String> OPEN_CLIENTS = ConcurrentHashMap.newKeySet();

    public static void open(String clientId) {
        OPEN_CLIENTS.add(clientId);
    }

    public static void close(String clientId) {
        OPEN_CLIENTS.remove(clientId);
    }

    public static boolean isClientClosed(String clientId, boolean checkAll, UserContext userContext) {
        return !OPEN_CLIENTS.contains(clientId);
    }
}
