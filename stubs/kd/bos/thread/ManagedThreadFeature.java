// Stand-in for the platform's managed threads: a thread is managed while it carries a request context.
package kd.bos.thread;

import kd.bos.context.RequestContext;

public class ManagedThreadFeature {

    public static boolean isManaged() {
        return RequestContext.get() != null;
    }
}
