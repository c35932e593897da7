package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Captures what the framework's log (System.err) and the push channel (System.out) write while an action runs. */
public class Logs {

    public interface Action {
        void run() throws Exception;
    }

    public static String of(Action action) throws Exception {
        PrintStream err = System.err;
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(captured, true, "UTF-8");
        System.setErr(capture);
        System.setOut(capture);
        try {
            action.run();
        } finally {
            System.setErr(err);
            System.setOut(out);
        }
        return captured.toString("UTF-8");
    }
}
