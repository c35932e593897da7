// Stand-in for the analysis app's service, which this module only dispatches to: each method logs its call.
package kd.bos.mservice.abi;

import com.kingdee.abi.util.LogUtil;

import java.util.Map;

public class ABIServiceImpl {

    public void heartbeatCheck(String taskId, Map<String, Object> params) {
        log("heartbeatCheck", taskId, params);
    }

    public void doScheduleExecute(String taskId, Map<String, Object> params) {
        log("doScheduleExecute", taskId, params);
    }

    public void deleteMessageOlderThanOneYear(String taskId, Map<String, Object> params) {
        log("deleteMessageOlderThanOneYear", taskId, params);
    }

    public void deleteScheduleRecordsOlderThanOneYear(String taskId, Map<String, Object> params) {
        log("deleteScheduleRecordsOlderThanOneYear", taskId, params);
    }

    private static void log(String method, String taskId, Map<String, Object> params) {
        LogUtil.info("ABIServiceImpl." + method + " taskId=" + taskId + " params=" + params);
    }
}
