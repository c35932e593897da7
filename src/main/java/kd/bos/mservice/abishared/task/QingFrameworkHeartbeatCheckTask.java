/*
 * Schedule task that runs the heartbeatCheck method of ABIService in the abi app, through the base
 * class's dispatch with task id and parameters.
 */
package kd.bos.mservice.abishared.task;

import kd.data.abi.ABIServiceConstants;
import kd.data.abi.APPMetaData;

public class QingFrameworkHeartbeatCheckTask extends AbstractScheduleTask {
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
		return ABIServiceConstants.MethodName.HEARTBEAT_CHECK.getName();
	}
}
