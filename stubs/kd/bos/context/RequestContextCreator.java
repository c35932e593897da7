// Stand-in for the platform's helper that carries a request context onto a pooled thread.
package kd.bos.context;

public class RequestContextCreator {

    public static void restoreForThreadPool(RequestContext context) {
        RequestContext.set(context);
    }
}
