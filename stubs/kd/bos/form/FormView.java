// Stand-in for the platform's form view: its controls, page cache, show parameter, queued client actions and action result.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormView implements IFormView {
    private final String pageId;
    private final Map<String, Object> controls = new HashMap<>();
    private final IPageCache pageCache = new PageCache();
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final List<Object> actions = new ArrayList<>();
    private final List<Object> actionResult = new ArrayList<>();

    public FormView(String pageId) {
        this.pageId = pageId;
    }

    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void executeClientCommand(String command, Object... args) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("pageId", pageId);
        action.put("command", command);
        action.put("args", Arrays.asList(args));
        actions.add(action);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void sendFormAction(IFormView view) {
        List<Object> queued = ((FormView) view).actions;
        actionResult.clear();
        actionResult.addAll(queued);
        queued.clear();
    }

    @Override
    public List<Object> getActionResult() {
        return actionResult;
    }
}
