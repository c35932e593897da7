/*
 * Tests service lookup by service name and dispatch of a named method. ServiceFactory must return
 * the same implementation object on every call for a name. It must reject a name it does not know,
 * even the implementation's own class name, with a not-found message that puts the name in
 * parentheses. ABIDispatchServiceHelper.dispatch must reach the method with the task id and
 * params. A failure, whether an unknown method or an unknown service, must be logged as a WARN and
 * rethrown as a KDException.
 */
package kd.data.abi.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import example.Logs;
import kd.bos.exception.KDException;
import kd.bos.mservice.abi.ABIServiceImpl;
import kd.bos.mservice.abi.LicenseServiceImpl;
import kd.bos.mservice.abi.ServerRequestDispatcherImpl;

public class DispatchTest {

    @Test
    public void serviceFactoryKeepsOneInstancePerService() {
        Object abi = ServiceFactory.getService("ABIService");
        assertTrue(abi instanceof ABIServiceImpl);
        // A second lookup must return the identical object, not a new instance.
        assertSame(abi, ServiceFactory.getService("ABIService"));
        assertTrue(ServiceFactory.getService("LicenseService") instanceof LicenseServiceImpl);
        assertTrue(ServiceFactory.getService("ServerRequestDispatcher") instanceof ServerRequestDispatcherImpl);
        try {
            // Lookup is keyed by service name, so the implementation class name is not a valid
            // key.
            ServiceFactory.getService("ABIServiceImpl");
            fail();
        } catch (RuntimeException e) {
            assertEquals("(ABIServiceImpl)对应的服务实现未找到。", e.getMessage());
        }
    }

    @Test
    public void dispatchReachesTheServiceMethod() throws Exception {
        String log = Logs.of(() -> ABIDispatchServiceHelper.dispatch("ABIService", "heartbeatCheck", "t1",
                Collections.singletonMap("k", "v")));
        assertTrue(log, log.contains("INFO ABIServiceImpl.heartbeatCheck taskId=t1 params={k=v}"));
    }

    @Test
    public void failedDispatchIsWarnedAndRethrown() throws Exception {
        // An array lets the lambda pass both messages out, because locals it captures must be
        // effectively final.
        String[] messages = new String[2];
        String log = Logs.of(() -> {
            try {
                // A null params map with an unknown method still fails on the method name, giving
                // "ABIService.noSuchMethod".
                ABIDispatchServiceHelper.dispatch("ABIService", "noSuchMethod", "t1", null);
                fail();
            } catch (KDException e) {
                messages[0] = e.getMessage();
            }
            try {
                // An unknown service surfaces as a KDException that carries the same not-found
                // text ServiceFactory throws directly.
                ABIDispatchServiceHelper.dispatch("NoSuchService", "heartbeatCheck", "t1", null);
                fail();
            } catch (KDException e) {
                messages[1] = e.getMessage();
            }
        });
        assertEquals("ABIService.noSuchMethod", messages[0]);
        assertEquals("(NoSuchService)对应的服务实现未找到。", messages[1]);
        // Each WARN line is "ABI dispatch error" followed by the failure's message.
        assertTrue(log, log.contains("WARN ABI dispatch error ABIService.noSuchMethod"));
        assertTrue(log, log.contains("WARN ABI dispatch error (NoSuchService)"));
    }
}
