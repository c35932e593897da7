/*
 * Tracks which client holds which resource lock and releases locks whose client has gone away. The
 * mappings live in one ResourceOccupancy object cached in the global session. Every change goes
 * through a handler's templateHandle, which loads that object, applies the change and writes it
 * back while holding a global lock. The first lock taken in a process schedules ReleaseTask. That
 * task checks each mapping's client and unlocks the resource if the client is closed, and the
 * unlock in turn removes the mapping.
 */
package kd.bos.mservice.abishared.common.resourcelock;

import com.kingdee.abi.common.cache.ISessionCacheable;
import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.framework.manage.ClientManager;
import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.IResourceLock;
import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.lock.ResourceLockFactory;
import com.kingdee.abi.common.lock.model.ClientResourceMapping;
import com.kingdee.abi.common.lock.model.ResourceOccupancy;
import com.kingdee.abi.common.session.IGlobalSession;
import com.kingdee.abi.common.session.SessionUtil;
import com.kingdee.abi.util.LogUtil;
import com.kingdee.abi.util.ThreadPoolManage;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 资源占用管理器
 * 负责：
 * 1. 注册释放锁(registReleaser), 资源锁(regist)
 * 2. 创建客户端与资源的映射
 * 3. 调度释放未释放的资源
 *
 */
public class ResourceOccupancyManager {
    /**
     * Keeps registReleaser from scheduling a second release task in this process once one has been
     * started.
     */
    private static boolean isFirstLock = true;

    private final static String CLIENT_PREFIX = "client.";

    /**
     * Name of the global lock taken while deciding whether to schedule the release task.
     */
    private static String releaserLockKey = "resource.occupancy.releaser";

    /**
     * Name of the global lock that guards the load, change and store of the cached
     * ResourceOccupancy.
     */
    private static String resourceOccupancyLockKey = "resource.occupancy";

    private static final String CLIENT_CLOSED_KEY_PAGE_RELEASE = "client.closed.page.release";

    private static AddMappingHandler addMappingHandler;

    private static RemoveMappingByResourceIdHandler removeMappingByResourceIdHandler;

    /**
     * Installs ResourceLockFactoryImpl as the implementation behind ResourceLockFactory.
     */
    public static void regist() {
        ResourceLockFactory.regist(new ResourceLockFactoryImpl());
    }

    public static void registReleaser() {
        final ILock lock = LockFactory.createGlobalLock(releaserLockKey);
        boolean isLocked = false;
        try {
            isLocked = lock.tryLock();

            // A caller that cannot get the lock at once skips scheduling and leaves it to the
            // caller that holds the lock.
            if(! isLocked) {
                return;
            }

            //每个集群进程中释放资源任务需要且只需要执行一次
            if(isFirstLock) {
                // The arguments ask for a first run after 20 seconds and a 3-second delay between
                // runs.
                ThreadPoolManage.scheduleWithFixedDelay(new ReleaseTask(), 20L, 3L, TimeUnit.SECONDS);
                isFirstLock = false;
            }
        }catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        } finally {
            if(lock != null && isLocked)
                lock.unlock();
        }
    }

    /**
     * Lazily creates one shared handler; the handler classes hold no fields of their own.
     */
    public static AddMappingHandler getAddMappingHandler() {
        if(addMappingHandler == null) {
            addMappingHandler = new AddMappingHandler();
        }
        return addMappingHandler;
    }

    public static RemoveMappingByResourceIdHandler getRemoveMappingByResourceIdHandler() {
        if(removeMappingByResourceIdHandler == null) {
            removeMappingByResourceIdHandler = new RemoveMappingByResourceIdHandler();
        }
        return removeMappingByResourceIdHandler;
    }

    private static IGlobalSession getGlobalQingSession() {
        return SessionUtil.getGlobalSessionImpl();
    }

    public static ResourceOccupancy getResourceOccupancy() {
        ResourceOccupancy resourceOccupancy = getGlobalQingSession().getCache(ResourceOccupancy.KEY, ResourceOccupancy.class);
        // A missing cache entry yields a fresh empty object, and nothing is stored until
        // setResourceOccupancy is called.
        if(resourceOccupancy == null) {
            resourceOccupancy = new ResourceOccupancy();
        }
        return resourceOccupancy;
    }

    public static void setResourceOccupancy(ISessionCacheable resourceOccupancy) {
        getGlobalQingSession().setCache(resourceOccupancy);
    }

    /**
     * 抽象类，处理资源与客户端映射
     */
    public static abstract class AbstractResourceOccupancyHandler {
        /**
         * 处理资源与占用的客户端的映射操作
         */
        public abstract <T> void handle(ResourceOccupancy resourceOccupancy, T resourceOccupation);

        <T> void templateHandle(T t) {
            // Load, change and store must happen under one global lock; otherwise two concurrent
            // updates could each write back a copy that lacks the other's change. A change waits
            // while another update holds the lock. Any exception, such as a failed cast in a
            // handler, is logged and not rethrown.
            ILock lock = LockFactory.createGlobalLock(resourceOccupancyLockKey);
            boolean isLocked = false;
            try {
                lock.lock();
                isLocked = true;

                ResourceOccupancy resourceOccupancy = getResourceOccupancy();
                handle(resourceOccupancy, t);
                setResourceOccupancy(resourceOccupancy);
            } catch (Exception e) {
                LogUtil.error(e.getMessage(), e);
            } finally {
                if(lock != null && isLocked) {
                    lock.unlock();
                }
            }
        }
    }

    public static class AddMappingHandler extends AbstractResourceOccupancyHandler{
        @Override
        public <T> void handle(ResourceOccupancy resourceOccupancy, T resourceOccupation) {
            Set<ClientResourceMapping> clientResourceMappings = resourceOccupancy.getClientResourceMappings();
            clientResourceMappings.add((ClientResourceMapping) resourceOccupation);
            LogUtil.info("Resource occupancy: add client resource mapping successfully! The mapping: " + resourceOccupation.toString());
        }
    }

    public static class RemoveMappingByResourceIdHandler extends AbstractResourceOccupancyHandler{
        @Override
        public <T> void handle(ResourceOccupancy resourceOccupancy, T id) {
            String resourceId = (String)id;
            Set<ClientResourceMapping> clientResourceMappings = resourceOccupancy.getClientResourceMappings();
            Iterator<ClientResourceMapping> iterator = clientResourceMappings.iterator();
            while (iterator.hasNext()) {
                ClientResourceMapping clientResourceMapping = iterator.next();
                // Only the first mapping with this resource id is removed; any further mapping
                // with the same id stays.
                if(resourceId.equals(clientResourceMapping.getResourceId())) {
                    iterator.remove();
                    LogUtil.info("Resource occupancy: remove client resource mapping successfully! The mapping: " + clientResourceMapping.toString());
                    break;
                }
            }
        }
    }

    /**
     * 释放任务，用来释放资源
     */
    private static class ReleaseTask implements Runnable {

        private UserContext userContext;

        public void setUserContext(UserContext userContext) {
            this.userContext = userContext;
        }

        @Override
        public void run() {
            // Restores a user context only if one was set before the task runs.
            if (userContext != null) {
                userContext.restore();
            }
            releaseResource();
        }

        private void releaseResource() {
            // Reads the mappings without taking resourceOccupancyLockKey. The unlock calls below
            // remove mappings through templateHandle, which does take that lock.
            ResourceOccupancy resourceOccupancy = getGlobalQingSession().getCache(ResourceOccupancy.KEY, ResourceOccupancy.class);
            if(resourceOccupancy == null) {
                resourceOccupancy = new ResourceOccupancy();
            }

            Set<ClientResourceMapping> clientResourceMappings = resourceOccupancy.getClientResourceMappings();

            for (ClientResourceMapping clientResourceMapping : clientResourceMappings) {
                boolean clientClosed = ClientManager.isClientClosed(clientResourceMapping.getClientId(), true, null);

                boolean clientClosedByPageRelease = isClientClosedByPageRelease(clientResourceMapping.getClientId());
                if(clientClosed || clientClosedByPageRelease) {
                    // Builds a lock from the mapping's own type, key and strictness, so the
                    // release matches how the resource was locked.
                    IResourceLock resourceLock = ResourceLockFactory.createLock(clientResourceMapping.getLockType(),
                            clientResourceMapping.getLockKey(), clientResourceMapping.getIsStrict());
                    resourceLock.unlock(clientResourceMapping.getResourceId());
                    LogUtil.info("Resource occupancy: schedule release resource successfully! The mapping: " + clientResourceMapping.toString());
                }
            }
        }
    }

    /**
     * Reads the field client.closed.page.release from the hash client.<clientId>, for example
     * client.c7 for client c7. Only the exact text TRUE counts as closed.
     */
    private static boolean isClientClosedByPageRelease(String clientId) {
        IGlobalSession globalQingSession = getGlobalQingSession();
        String clientKey = CLIENT_PREFIX + clientId;
        String isClientClosed = globalQingSession.hGet(clientKey, CLIENT_CLOSED_KEY_PAGE_RELEASE);
        return "TRUE".equals(isClientClosed);
    }


}
