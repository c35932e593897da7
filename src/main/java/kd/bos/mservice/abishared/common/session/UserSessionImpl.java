/*
 * Stores one user session's string values as fields of a single hash in the shared "abi" cache
 * region. The hash key is getKey() from the base class, so all values of one session live in one
 * cache entry and expire according to the timeout given on each write.
 */
package kd.bos.mservice.abishared.common.session;

import com.kingdee.abi.common.session.AbstractUserSession;
import com.kingdee.abi.util.LogUtil;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

public class UserSessionImpl extends AbstractUserSession {
	private static DistributeSessionlessCache cache;
	
	static {
		cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("abi");
	}
	
	public UserSessionImpl(String sessionId) {
		super(sessionId);
	}
	
	/**
	 * Returns seconds: the property value plus 1800, so "3600" gives 5400. When the property is
	 * absent or not an integer the result is 5400, and only the non-integer case is logged.
	 */
	private int getDefaultTimeout() {
		String s = System.getProperty("redis.defaulttimeout");
		if (s != null) {
			try {
				return Integer.parseInt(s.trim()) + 30 * 60;
			} catch (Exception e) {
				LogUtil.error("redis.default timeout is not legal integer: " + s);
			}
		}
		return 90 * 60;
	}

	public void set(String key, String value) {
		// The default timeout is recomputed on every write, so a changed property applies to the
		// next put.
		cache.put(this.getKey(), key, value, getDefaultTimeout(), TimeUnit.SECONDS);
	}

	public void set(String key, String value, int timeout, TimeUnit timeUnit) {
		cache.put(this.getKey(), key, value, timeout, timeUnit);
	}

	public String get(String key) {
		return (String) cache.get(getKey(), key);
	}


	public void remove(String key) {
		cache.remove(getKey(), key);
	}

}
