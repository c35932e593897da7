// Stand-in for the platform's reflection helper.
package kd.bos.orm.util;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static void makeAccessible(Method method) {
        method.setAccessible(true);
    }
}
