// Stand-in for the platform's form session of the calling thread: the open views by page id.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class SessionManager {
    private static final ThreadLocal<SessionManager> CURRENT = ThreadLocal.withInitial(SessionManager::new);

    private final Map<String, IFormView> views = new ConcurrentHashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT.get();
    }

    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
    }

    public IFormView getView(String pageId) {
        return views.get(pageId);
    }
}
