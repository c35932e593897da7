// Stand-in for the analysis framework's access to system properties.
package com.kingdee.abi.util;

public class SystemPropertyUtil {

    public static String getString(String key) {
        return System.getProperty(key);
    }
}
