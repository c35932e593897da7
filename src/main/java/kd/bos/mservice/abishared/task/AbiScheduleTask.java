/*
 * Schedule task that dispatches to the doScheduleExecute method of ABIServiceImpl in the abi app,
 * passing its task id and parameters.
 */
package kd.bos.mservice.abishared.task;

public class AbiScheduleTask extends AbstractScheduleTask {

	public AbiScheduleTask() {
		super();
	}
	@Override
	protected String getAppID() {
		return "abi";
	}

	@Override
	protected String getServiceName() {
		return  "ABIService";
	}

	@Override
	protected String getMethodName() {
		return "doScheduleExecute";
	}
}
