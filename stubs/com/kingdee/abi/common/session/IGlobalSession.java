// Stand-in for the analysis framework's global session.
package com.kingdee.abi.common.session;

import com.kingdee.abi.common.cache.ISessionCacheable;

import java.util.concurrent.TimeUnit;

public interface IGlobalSession {

    void set(String key, String value);

    String get(String key);

    String hGet(String key, String subKey);

    void expireAfter(String key, int timeout, TimeUnit timeUnit);

    <T> T getCache(String key, Class<T> type);

    void setCache(ISessionCacheable cacheable);
}
