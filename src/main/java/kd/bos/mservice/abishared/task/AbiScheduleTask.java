/*
 * Schedule task that dispatches to the doScheduleExecute method of ABIService in the abi app,
 * passing its task id and parameters.
 */
package kd.bos.mservice.abishared.task;

import kd.data.abi.ABIServiceConstants;
import kd.data.abi.APPMetaData;

public class AbiScheduleTask extends AbstractScheduleTask {

	public AbiScheduleTask() {
		super();
	}
	@Override
	protected String getAppID() {
		return APPMetaData.APP_ID;
	}

	@Override
	protected String getServiceName() {
		return ABIServiceConstants.SERVICE_NAME;
	}

	@Override
	protected String getMethodName() {
		return "doScheduleExecute";
	}
}
