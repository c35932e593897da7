// Stand-in for the analysis framework's logger: one line "LEVEL message" on System.err per call.
package com.kingdee.abi.util;

import java.io.PrintStream;

public class LogUtil {

    public static void info(String message) {
        log("INFO", message, null);
    }

    public static void warn(String message) {
        log("WARN", message, null);
    }

    public static void debug(String message, Throwable t) {
        log("DEBUG", message, t);
    }

    public static boolean isDebugEnabled() {
        return Boolean.getBoolean("log.debug");
    }

    public static void error(Throwable t) {
        log("ERROR", String.valueOf(t), t);
    }

    public static void error(String message) {
        log("ERROR", message, null);
    }

    public static void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    private static void log(String level, String message, Throwable t) {
        PrintStream err = System.err;
        err.println(level + " " + message);
        if (t != null) {
            t.printStackTrace(err);
        }
    }
}
