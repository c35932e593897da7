/*
 * The example start: plays the host platform for one request. It registers the module with the
 * analysis framework, opens a request for a user of the platform's data (arguments: user id, org
 * id), builds the request's user context, checks it for a replicated login, prints its system
 * variables and runs each scheduled task once.
 */
package example;

import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.strategy.StrategyFactory;
import com.kingdee.abi.common.systemvar.SystemVarType;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.mservice.abishared.common.context.IntegratedUserContext;
import kd.bos.mservice.abishared.common.lock.CosmicLockFactory;
import kd.bos.mservice.abishared.common.login.LoginUtil;
import kd.bos.mservice.abishared.common.resourcelock.ResourceOccupancyManager;
import kd.bos.mservice.abishared.integration.COSMICResponseImpl;
import kd.bos.mservice.abishared.integration.SessionFactoryStrategyImpl;
import kd.bos.mservice.abishared.task.AbiScheduleTask;
import kd.bos.mservice.abishared.task.QingFrameworkHeartbeatCheckTask;
import kd.bos.mservice.abishared.task.QingMessageDeleteScheduleTask;
import kd.bos.mservice.abishared.task.QingScheduleExecuteRecordDeleteTask;
import kd.bos.schedule.api.Task;

public class Start {

    public static void register() {
        StrategyFactory.regist(new SessionFactoryStrategyImpl());
        StrategyFactory.regist(new COSMICResponseImpl());
        LockFactory.regist(new CosmicLockFactory());
        ResourceOccupancyManager.regist();
    }

    /**
     * Builds a new RequestContext with a fixed tenant "tenant1", Chinese language, user agent
     * "example" and a random global session id. It then makes that context the current one for
     * this thread. Each call replaces the previous current context, so opening two requests in a
     * row leaves the second one current.
     */
    public static RequestContext openRequest(long userId, long orgId, String accountId) {
        RequestContext requestContext = new RequestContext();
        requestContext.setCurrUserId(userId);
        requestContext.setOrgId(orgId);
        requestContext.setAccountId(accountId);
        requestContext.setTenantId("tenant1");
        requestContext.setLang(Lang.zh_CN);
        requestContext.setUserAgent("example");
        // Each request gets its own session id, and the user context built from the request takes
        // this id as its session ID.
        requestContext.setGlobalSessionId(UUID.randomUUID().toString());
        // The context is set on the calling thread only; a thread started later has no request
        // context unless one is set on it there.
        RequestContext.set(requestContext);
        return requestContext;
    }

    public static void main(String[] args) throws Exception {
        register();
        // Both arguments are optional and default to user 1001 and org 111; a non-numeric argument
        // makes Long.parseLong throw NumberFormatException.
        long userId = args.length > 0 ? Long.parseLong(args[0]) : 1001L;
        long orgId = args.length > 1 ? Long.parseLong(args[1]) : 111L;
        RequestContext requestContext = openRequest(userId, orgId, "acct1");

        // The no-argument constructor reads the request made current just above, so openRequest
        // must run first.
        IntegratedUserContext userContext = new IntegratedUserContext();
        // Throws LicenseException when a newer login of the same user and account has taken over
        // this session; a freshly opened request passes.
        LoginUtil.checkReplicatedLogin(userContext);
        for (SystemVarType type : SystemVarType.values()) {
            System.out.println(type + " = " + userContext.getSystemVar(type));
        }

        Map<String, Object> params = Collections.singletonMap("source", "example");
        Task[] tasks = {new AbiScheduleTask(), new QingFrameworkHeartbeatCheckTask(),
                new QingMessageDeleteScheduleTask(), new QingScheduleExecuteRecordDeleteTask()};
        // The tasks run one after another on this thread with the same request and the same
        // immutable params map; an exception from one stops the rest.
        for (Task task : tasks) {
            // Each task's id is its simple class name, for example "AbiScheduleTask".
            task.setTaskId(task.getClass().getSimpleName());
            task.execute(requestContext, params);
        }
    }
}
