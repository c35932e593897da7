// Stand-in for the analysis framework's set of client-to-resource mappings, cached in the global session.
package com.kingdee.abi.common.lock.model;

import com.kingdee.abi.common.cache.ISessionCacheable;

import java.util.HashSet;
import java.util.Set;

public class ResourceOccupancy implements ISessionCacheable {
    private static final long serialVersionUID = 1L;
    public static final String KEY = "resourceOccupancy";

    private final Set<ClientResourceMapping> clientResourceMappings = new HashSet<>();

    public Set<ClientResourceMapping> getClientResourceMappings() {
        return clientResourceMappings;
    }

    @Override
    public String getCacheKey() {
        return KEY;
    }
}
