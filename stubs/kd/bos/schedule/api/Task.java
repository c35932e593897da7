// Stand-in for the platform's scheduled task, which the platform's scheduler runs.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public interface Task {

    void setTaskId(String taskId);

    void execute(RequestContext context, Map<String, Object> params) throws KDException;

    void stop() throws KDException;
}
