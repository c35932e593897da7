package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Captures what the framework's log writes to System.err while an action runs. */
public class Logs {

    public interface Action {
        void run() throws Exception;
    }

    public static String of(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString("UTF-8");
    }
}
