// Stand-in for the analysis framework's base global session: default timeout and Java-serialized cache objects.
package com.kingdee.abi.common.session;

import com.kingdee.abi.common.cache.ISessionCacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.TimeUnit;

public abstract class AbstractGlobalSession implements IGlobalSession {
    private static final int DEFAULT_TIMEOUT_SECONDS = 30 * 60;

    public abstract void set(String key, String value, int timeout, TimeUnit timeUnit);

    public abstract byte[] getByteData(String key);

    public abstract void setBytesData(String key, byte[] datas, int timeoutSecond);

    @Override
    public void set(String key, String value) {
        set(key, value, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public <T> T getCache(String key, Class<T> type) {
        byte[] bytes = getByteData(key);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void setCache(ISessionCacheable cacheable) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(cacheable);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        setBytesData(cacheable.getCacheKey(), bytes.toByteArray(), DEFAULT_TIMEOUT_SECONDS);
    }
}
