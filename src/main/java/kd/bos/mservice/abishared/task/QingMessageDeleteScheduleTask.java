/*
 * Schedule task that calls deleteMessageOlderThanOneYear on ABIService in the abi app, sent
 * through the base class with task id and parameters.
 */
package kd.bos.mservice.abishared.task;

import kd.data.abi.ABIServiceConstants;
import kd.data.abi.APPMetaData;

public class QingMessageDeleteScheduleTask extends AbstractScheduleTask {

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
        return "deleteMessageOlderThanOneYear";
    }
}
