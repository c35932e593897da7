/*
 * Checks that each schedule task hands its task id and parameters to the ABIServiceImpl method it
 * is bound to, as seen in the line that method logs. It also checks that a task bound to a method
 * name with no match fails with a KDException whose message is "ABIService.<method>", after an
 * error line is logged. The run helper sets the task id first and passes null as the first
 * argument of execute.
 */
package kd.bos.mservice.abishared.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import example.Logs;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.Task;

public class ScheduleTaskTest {
    /**
     * A single-entry map prints as exactly "{run=1}", so the expected log text does not depend on
     * map iteration order.
     */
    private final Map<String, Object> params = Collections.singletonMap("run", "1");

    private String run(Task task) throws Exception {
        return Logs.of(() -> {
            // Must come before execute, because the expected log line carries "taskId=task-7".
            task.setTaskId("task-7");
            task.execute(null, params);
        });
    }

    @Test
    public void eachTaskForwardsToItsServiceMethod() throws Exception {
        assertTrue(run(new AbiScheduleTask()).contains("ABIServiceImpl.doScheduleExecute taskId=task-7 params={run=1}"));
        assertTrue(run(new QingFrameworkHeartbeatCheckTask()).contains("ABIServiceImpl.heartbeatCheck taskId=task-7 params={run=1}"));
        assertTrue(run(new QingMessageDeleteScheduleTask())
                .contains("ABIServiceImpl.deleteMessageOlderThanOneYear taskId=task-7 params={run=1}"));
        assertTrue(run(new QingScheduleExecuteRecordDeleteTask())
                .contains("ABIServiceImpl.deleteScheduleRecordsOlderThanOneYear taskId=task-7 params={run=1}"));
    }

    @Test
    public void failedRunEndsAsKDExceptionWithTheMessage() throws Exception {
        // Overriding getMethodName with a name that has no service method forces the failure path
        // without changing the task's other behaviour.
        AbstractScheduleTask task = new QingFrameworkHeartbeatCheckTask() {
            @Override
            protected String getMethodName() {
                return "noSuchMethod";
            }
        };
        String log = Logs.of(() -> {
            try {
                task.execute(null, params);
                fail();
            } catch (KDException e) {
                // The message is the service name and the method name joined by a dot.
                assertEquals("ABIService.noSuchMethod", e.getMessage());
            }
        });
        // The error line must already be in the log when the exception leaves execute.
        assertTrue(log, log.contains("ERROR schedule execute exception"));
    }
}
