/*
 * Base for scheduled jobs that forward each run to a remote service method, named by the
 * subclass's app, service and method names.
 */
package kd.bos.mservice.abishared.task;

import com.kingdee.abi.util.LogUtil;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.Task;
import kd.bos.servicehelper.DispatchServiceHelper;

public abstract class AbstractScheduleTask implements Task
{
	private String taskId;

	protected abstract String getAppID();
	protected abstract String getServiceName();
	protected abstract String getMethodName();

	public AbstractScheduleTask() {
		super();
	}


	@Override
	public void setTaskId(String taskId)
	{
		this.taskId = taskId;

	}

	@Override
	public void execute(RequestContext context, Map<String, Object> params) throws KDException {
		try {
			LogUtil.info("schedule execute start...");
			// Sends the task id set by the scheduler and the run parameters as two arguments; an
			// unset task id goes as null.
			DispatchServiceHelper.invokeBOSService(getAppID(), getServiceName(), getMethodName(),  new Object[] {taskId, params});
			LogUtil.info("schedule execute end");
		}
		catch (Exception e) {
			LogUtil.error("schedule execute exception", e);
			// Only the message is rethrown; the cause is logged above.
			throw new KDException(e.getMessage());
		}
	}

	@Override
	public void stop() throws KDException
	{

	}
}
