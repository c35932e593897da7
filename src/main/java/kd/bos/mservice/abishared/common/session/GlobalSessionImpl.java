/*
 * Wraps one shared distributed cache region named "abi" and offers string, hash, list, set,
 * counter and byte operations on it. Each operation first turns the caller's key into a
 * cluster-scoped key through getKey and then delegates to the cache. Writing a null value deletes
 * the entry instead of storing it. The two pop methods combine several cache calls under a lock
 * created from the caller's unprefixed key, so callers popping the same list through these methods
 * do not interleave their read and remove steps.
 */
package kd.bos.mservice.abishared.common.session;

import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.session.AbstractGlobalSession;
import com.kingdee.abi.util.LogUtil;
import com.kingdee.abi.util.SystemPropertyUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

public class GlobalSessionImpl extends AbstractGlobalSession {
	/**
	 * Static, so every instance and thread shares this one cache region, and every key below lands
	 * in it.
	 */
	private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
			.getDistributeSessionlessCache("abi");

	/**
	 * Scopes keys per cluster: with clusterName "c1", key "k" becomes "c1.abi.k", and without the
	 * property it becomes "abi.k". The property is looked up on every call rather than stored in a
	 * field.
	 */
	private static String getKey(String key) {
		String clusterName = SystemPropertyUtil.getString("clusterName");
		if (clusterName == null) {
			return "abi." + key;
		} else {
			return clusterName + ".abi." + key;
		}
	}

	public void hSet(String key, String subKey, String value, int timeout, TimeUnit timeUnit) {
		key = getKey(key);
		// A null value removes only this subKey from the hash and leaves the hash's other fields
		// alone.
		if (value == null) {
			cache.remove(key, subKey);
		} else {
			cache.put(key, subKey, value, timeout, timeUnit);
		}
	}

	public void set(String key, String value, int timeout, TimeUnit timeUnit) {
		key = getKey(key);
		// Null means delete the whole key, so callers can clear an entry through the same setter
		// they use to write it.
		if (value == null) {
			cache.remove(key);
		} else {
			cache.put(key, value, timeout, timeUnit);
		}
	}

	public String hGet(String key, String subKey) {
		key = getKey(key);
		return (String) cache.get(key, subKey);
	}

	public List<String> hGet(String key, String[] subKeys) {
		key = getKey(key);
		return cache.get(key, subKeys);
	}

	public Map<String, String> hGetAll(String key) {
		key = getKey(key);
		return cache.getAll(key);
	}

	public String get(String key) {
		key = getKey(key);
		return (String) cache.get(key);
	}

	/**
	 * Reads the key exactly as given and skips getKey, so it finds entries written by this class
	 * only when the caller passes the full prefixed key.
	 */
	public String getNoPrefix(String key) {
		return (String) cache.get(key);
	}

	public byte[] getByteData(String key) {
		key = getKey(key);
		return cache.getByteValue(key);
	}

	/**
	 * Unlike set, a null array is handed to the cache as is and is not turned into a removal.
	 */
	public void setBytesData(String key, byte[] datas, int timeoutSecond) {
		key = getKey(key);
		cache.put(key, datas, timeoutSecond);
	}

	public void remove(String key) {
		key = getKey(key);
		cache.remove(key);
	}

	public void hRemove(String key, String subKey) {
		key = getKey(key);
		cache.remove(key, subKey);
	}

	public void hRemove(String key, String[] subKeys) {
		key = getKey(key);
		cache.remove(key, subKeys);
	}

	public void expireAfter(String key, int timeout, TimeUnit timeUnit) {
		key = getKey(key);
		cache.expireAfter(key, timeout, timeUnit);
	}

	public int addList(String key, String[] values, int timeout, TimeUnit timeUnit) {
		key = getKey(key);
		return cache.addList(key, values, timeout, timeUnit);
	}

	public int insertList(String key, int index, String[] values) {
		key = getKey(key);
		return cache.insertList(key, index, values);
	}

	public void setListObject(String key, int index, String value) {
		key = getKey(key);
		cache.setListObject(key, index, value);
	}

	public String[] getList(String key) {
		key = getKey(key);
		return cache.getList(key);
	}

	public String[] getList(String key, int index, int length) {
		key = getKey(key);
		return cache.getList(key, index, length);
	}

	public String getListObject(String key, int index) {
		key = getKey(key);
		return cache.getListObject(key, index);
	}

	public void removeListObject(String key, int index) {
		key = getKey(key);
		cache.removeListObject(key, index);
	}

	public void removeListObjects(String key, int index, int length) {
		key = getKey(key);
		cache.removeListObjects(key, index, length);
	}

	public int getListLength(String key) {
		key = getKey(key);
		return cache.getListLength(key);
	}

	/**
	 * Drains the whole list in one step: under the lock it reads every element, deletes that many
	 * from index 0 and returns them in their stored order. An empty or missing list, or any
	 * failure, yields an empty list, and failures are only logged. The lock name is the unprefixed
	 * key, the same name popListOne locks on, so the two pop methods exclude each other for one
	 * list.
	 */
	public List<String> popList(String tempKey) {
		String key = getKey(tempKey);

		ILock redisListKeyLock = LockFactory.createLock(tempKey);

		try {

			redisListKeyLock.lock();
			String[] list = cache.getList(key);
			if (list != null && list.length > 0) {
				// The removal count is the length just read, so the delete covers exactly the
				// elements being returned while the lock is held.
				cache.removeListObjects(key, 0, list.length);
				return Arrays.asList(list);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that lock() cleared, so code further up still sees the
			// interruption.
			Thread.currentThread().interrupt();
			LogUtil.error("redis popList error", e);
		} catch (Exception e) {
			LogUtil.error("redis popList error", e);
		} finally {
			redisListKeyLock.unlock();
		}
		return Collections.emptyList();
	}

	/**
	 * Removes and returns the element at the highest index, or returns null when the list is empty
	 * or missing or an error occurs. The key stays unprefixed because getListLength, getListObject
	 * and removeListObject each add the prefix themselves. The lock turns the length read, the
	 * fetch and the removal into one step against other pop callers. Example: a list of length 3
	 * gives up its element at index 2 and keeps indexes 0 and 1.
	 */
	public String popListOne(String key) {

		String value = null;

		ILock redisListKeyLock = LockFactory.createLock(key);
		try {
			redisListKeyLock.lock();

			int listLength = getListLength(key);

			if (listLength <= 0)
				return value;

			value = getListObject(key, listLength - 1);
			removeListObject(key, listLength - 1);

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LogUtil.error("redis popListOne error", e);
			return null;
		} catch (Exception e) {
			LogUtil.error("redis popListOne error", e);
			return null;
		} finally {
			redisListKeyLock.unlock();
		}
		return value;
	}

	public long incrBy(final String key, final int count) {

		String realKey = getKey(key);
		return cache.incrBy(realKey, count);
	}

	public void addToSet(String key, String[] values) {
		key = getKey(key);
		cache.addToSet(key, values);
	}

	public void addToSet(String key, String[] values, int timeout, TimeUnit timeUnit) {
		key = getKey(key);
		cache.addToSet(key, values, timeout, timeUnit);
	}

	public String[] getSetValues(String key) {
		key = getKey(key);
		return cache.getSetValues(key);
	}

	/**
	 * Null or empty input returns before the key is built, so no cache call is made.
	 */
	public void removeSetValue(String key, String[] valuesToRemove) {
		// check the parameter
		if (null == valuesToRemove || valuesToRemove.length == 0) {
			return;
		}
		key = getKey(key);
		cache.removeSetValues(key, valuesToRemove);
	}

	public List<String> hKeys(String key) {
		key = getKey(key);
		return cache.getKeys(key);
	}
}
