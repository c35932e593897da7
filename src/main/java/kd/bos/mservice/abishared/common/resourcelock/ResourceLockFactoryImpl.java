/*
 * Implements resource locks on top of the platform's DataMutex and keeps the shared
 * client-to-resource mapping in step with them. The factory returns a new ResourceLock on every
 * call, fixed to one lock type, lock key and strictness. Every operation opens its own DataMutex
 * and closes it in a finally block, logging a close failure without rethrowing it. Locks taken
 * during a client request are recorded through ResourceOccupancyManager and unlocks remove those
 * records, so the manager's scheduled task can release locks left by closed clients.
 */
package kd.bos.mservice.abishared.common.resourcelock;

import com.kingdee.abi.common.framework.server.task.ServerRequestInvokeContext;
import com.kingdee.abi.common.lock.IResourceLock;
import com.kingdee.abi.common.lock.ResourceLockFactory;
import com.kingdee.abi.common.lock.model.ClientResourceMapping;
import com.kingdee.abi.common.lock.model.ResourceLockResult;
import com.kingdee.abi.util.CollectionUtils;
import com.kingdee.abi.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.mutex.DataMutex;
import kd.bos.mutex.MutexFactory;
import kd.bos.mutex.impl.MutexBaseInfo;
import kd.bos.mutex.impl.MutexLockDataInfo;

public class ResourceLockFactoryImpl extends ResourceLockFactory {
	@Override
	protected IResourceLock innerCreateResourceLock(String lockType, String lockKey, boolean isStrict) {
		return new ResourceLock(lockType, lockKey, isStrict);
	}

	private static class ResourceLock implements IResourceLock {
		private String lockType;
		private String lockKey;
		private boolean isStrict;

		public ResourceLock(String lockType, String lockKey, boolean isStrict) {
			super();
			this.isStrict = isStrict;
            this.lockType = lockType;
            this.lockKey = lockKey;
		}

		public ResourceLockResult lock(String resourceId)
		{
			// Calls registReleaser before locking so that the periodic release task is scheduled
			// in this process before any mapping is recorded.
			ResourceOccupancyManager.registReleaser();
			ResourceLockResult resourceLockResult = new ResourceLockResult();
			DataMutex dataMutex = null;
			try	{
				dataMutex = MutexFactory.createDataMutex();
				boolean isSuccess = dataMutex.require(resourceId, this.lockType, this.lockType, this.lockKey, this.isStrict);
				resourceLockResult.setSuccessed(isSuccess);
				if (isSuccess) {
					ServerRequestInvokeContext serverRequestInvokeContext = ServerRequestInvokeContext.get();
					// Without a request context no client is known, so no mapping is stored and
					// the scheduled task will never release this lock.
					if (serverRequestInvokeContext != null) {
						String clientID = serverRequestInvokeContext.getClientID();

						ResourceOccupancyManager.AddMappingHandler handler = ResourceOccupancyManager.getAddMappingHandler();
						handler.templateHandle(new ClientResourceMapping(clientID, resourceId, lockType, lockKey, isStrict));
					}
				} else {
					// On failure, the result is filled with the current holder's user id and, when
					// the user is in the cache, the user's name.
					parse(dataMutex.getLockInfo(), resourceLockResult);
				}
			} finally {
				if(dataMutex!=null){
					try {
						dataMutex.close();
					} catch (IOException e) {
						LogUtil.error(e.getMessage(),e);
					}
				}
			}
			return resourceLockResult;
		}

		@Override
		public void unlock(String resourceId)
		{
			DataMutex dataMutex = null;
			try	{
				dataMutex = MutexFactory.createDataMutex();
				ResourceOccupancyManager.RemoveMappingByResourceIdHandler handler = ResourceOccupancyManager.getRemoveMappingByResourceIdHandler();
				Map<String,String> lockInfo = dataMutex.getLockInfo(resourceId, this.lockType, this.lockKey);
				// No lock info means nothing is held under this type and key, so only the stale
				// mapping is dropped.
				if((lockInfo==null)||(lockInfo.size()==0)){
					handler.templateHandle(resourceId);
					return;
				}
				boolean release = dataMutex.release(resourceId, this.lockType, this.lockKey);
				// The mapping is dropped only after a successful release. On failure it stays, so
				// the scheduled task calls unlock again if the client is closed.
				if (release) {
					handler.templateHandle(resourceId);
				} else {
					LogUtil.error("resource lock release fail");
				}
			} finally {
				if(dataMutex!=null){
					try {
						dataMutex.close();
					} catch (IOException e) {
						LogUtil.error(e.getMessage(),e);
					}
				}
			}
		}

		/**
		 * Maps each resource id returned by getLockInfo to the user id holding it; other ids are
		 * absent from the map. A null or empty list gives an empty map.
		 */
		public Map<String, String> getLockUserIds(List<String> resourceIds)
		{
			if(CollectionUtils.isEmpty(resourceIds)){
				return Collections.emptyMap();
			}
			DataMutex dataMutex = null;
			try{
				List<MutexBaseInfo> baseInfos = new ArrayList<>(resourceIds.size());
				for(int i=0;i<resourceIds.size();i++){
					MutexBaseInfo baseInfo = new MutexBaseInfo(resourceIds.get(i),this.lockType,this.lockKey);
					baseInfos.add(baseInfo);
				}
				dataMutex = MutexFactory.createDataMutex();
				List<MutexLockDataInfo> lockInfos = dataMutex.getLockInfo(baseInfos);
				if(CollectionUtils.isEmpty(lockInfos)){
					return Collections.emptyMap();
				}
				Map<String,String> lockedUserIdMap = new HashMap<>(lockInfos.size());
				for(int i=0;i<lockInfos.size();i++){
					MutexLockDataInfo mutexLockDataInfo = lockInfos.get(i);
					lockedUserIdMap.put(mutexLockDataInfo.getDataObjId(),mutexLockDataInfo.getUserId());
				}
				return lockedUserIdMap;
			}finally{
				if(dataMutex!=null){
					try {
						dataMutex.close();
					} catch (IOException e) {
						LogUtil.error(e.getMessage(),e);
					}
				}
			}

		}

		/**
		 * Releases all given resources in one batch call and returns the ids whose release failed.
		 * The caller's list is edited in place, so it must be mutable. Example: ids [r1, r2, r3]
		 * with results {r1: true, r2: false} leave the list as [r3], remove the mappings of r1 and
		 * r3, and return [r2].
		 */
		public List<String> batchUnlock(List<String> resourceIds)
		{
			if(CollectionUtils.isEmpty(resourceIds)){
				return Collections.emptyList();
			}
			DataMutex dataMutex = null;
			try {
				List<MutexBaseInfo> baseInfos = new ArrayList<>(resourceIds.size());
				for(int i=0;i<resourceIds.size();i++){
					MutexBaseInfo baseInfo = new MutexBaseInfo(resourceIds.get(i),this.lockType,this.lockKey);
					baseInfos.add(baseInfo);
				}
				dataMutex = MutexFactory.createDataMutex();
				List<MutexLockDataInfo> lockInfos = dataMutex.getLockInfo(baseInfos);
				if(CollectionUtils.isEmpty(lockInfos)){
					// When none of the ids has lock info, the method returns at once and leaves
					// their mappings untouched.
					return Collections.emptyList();
				}
				List<Map<String,Object>> releaseRequires = new ArrayList<>(lockInfos.size());
				for(int i=0;i<lockInfos.size();i++){
					MutexLockDataInfo mutexLockDataInfo = lockInfos.get(i);
					Map<String,Object> releaseRequire = new HashMap<>(16);
					releaseRequire.put("dataObjId",mutexLockDataInfo.getDataObjId());
					// Entity key and operation key come from the stored lock info, not from this
					// lock's fields; only strictness comes from this lock.
					releaseRequire.put("entityKey",mutexLockDataInfo.getEntityNumber());
					releaseRequire.put("operationKey",mutexLockDataInfo.getOperationKey());
					releaseRequire.put("isStrict",isStrict);
					releaseRequires.add(releaseRequire);
				}
				Map<String,Boolean> releaseResults = dataMutex.batchRelease(releaseRequires);
				Iterator<Map.Entry<String, Boolean>> iterator = releaseResults.entrySet().iterator();
				List<String> releaseFailedResourceIds = new ArrayList<>(10);
				ResourceOccupancyManager.RemoveMappingByResourceIdHandler handler = ResourceOccupancyManager.getRemoveMappingByResourceIdHandler();
				while(iterator.hasNext()){
					Map.Entry<String,Boolean> releaseResult = iterator.next();
					resourceIds.remove(releaseResult.getKey());
					if(releaseResult.getValue()){
						handler.templateHandle(releaseResult.getKey());
					}else{
						releaseFailedResourceIds.add(releaseResult.getKey());
					}
				}
				// Ids with no entry in the release results are treated as no longer locked, so
				// their mappings are removed as well.
				for(int i=0;i<resourceIds.size();i++){
					handler.templateHandle(resourceIds.get(i));
				}
				return releaseFailedResourceIds;
			} finally {
				if(dataMutex!=null){
					try {
						dataMutex.close();
					} catch (IOException e) {
						LogUtil.error(e.getMessage(),e);
					}
				}
			}

		}

		/**
		 * Reads the userid entry and looks the user up in the bos_user cache by its numeric id. A
		 * non-numeric value makes Long.parseLong throw out of lock, after the finally block has
		 * closed the mutex.
		 */
		private void parse(Map<String,String> lockInfo,ResourceLockResult lockResult) {
			if (lockInfo != null) {
				String userIdStr = lockInfo.get("userid");
				if(userIdStr!=null) {
					lockResult.setUserId(userIdStr);
					MainEntityType dt = EntityMetadataCache.getDataEntityType("bos_user");
					long userId = Long.parseLong(userIdStr);
					Map<Object, DynamicObject> cacheUserObjs = BusinessDataReader
							.loadFromCache(new Object[] { userId }, dt);
					DynamicObject userObj = cacheUserObjs.get(userId);
					if(userObj!=null){
						lockResult.setUserName(userObj.getString("name"));
					}
				}
			}
		}
	}
}
