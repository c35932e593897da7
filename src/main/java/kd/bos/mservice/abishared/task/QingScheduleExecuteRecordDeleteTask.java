/*
 * Schedule task that calls deleteScheduleRecordsOlderThanOneYear on ABIService in the abi app; the
 * base class sends the task id and run parameters.
 */
package kd.bos.mservice.abishared.task;

import kd.data.abi.ABIServiceConstants;
import kd.data.abi.APPMetaData;

public class QingScheduleExecuteRecordDeleteTask extends AbstractScheduleTask {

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
        return "deleteScheduleRecordsOlderThanOneYear";
    }
}
