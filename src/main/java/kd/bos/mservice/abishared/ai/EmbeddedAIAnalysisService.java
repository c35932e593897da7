/*
 * Sets, clears and inspects the filter of the "billlistap" list grid on the form view found by
 * page id in the current session. Filters go out as "setGridFilter" client commands, each wrapping
 * a list of filter maps, and an empty list clears the grid. sendCmd then has the root page gather
 * the view's pending actions and pushes them, JSON-encoded, as a message to that root page.
 * isFilterApplied deserializes the grid's stored condition and matches each stored entry against
 * the requested filters through isFilterEquals, keyed by FieldName, Compare and Value.
 */
package kd.bos.mservice.abishared.ai;

import com.kingdee.abi.util.CollectionUtils;
import com.kingdee.abi.util.JsonUtil;
import com.kingdee.abi.util.LogUtil;
import com.kingdee.abi.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.message.PushMessage;
import kd.bos.dataentity.message.PushMessageRange;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AbstractGrid;
import kd.bos.list.BillList;
import kd.bos.list.ListCache;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.servicehelper.pushMessage.PushServiceHelper;

public class EmbeddedAIAnalysisService {
    private static final String CMD_NAME = "setGridFilter";
    private static final String CTRL_NAME = "billlistap";

    public static final String FIELD_NAME = "FieldName";
    public static final String FILTER_VALUE = "Value";
    public static final String FILTER_COMPARE = "Compare";
    private static final String GET_FIELD_KEY_MAP_METHOD = "getFieldKeyMap";

    /**
     * Sends one command per filter map rather than one command with all of them. When clearFilter
     * is true an empty-list command goes first, so the new filters start from a cleared grid. With
     * an empty fieldFilters and clearFilter false, no command is issued but sendCmd still runs.
     */
    public void setListFilter(String pageId, List<Map<String,Object>> fieldFilters,boolean clearFilter) {
        IFormView formView = SessionManager.getCurrent().getView(pageId);

        if (clearFilter){
            formView.executeClientCommand(CMD_NAME, new Object[]{CTRL_NAME, Collections.emptyList()});
        }

        for (Map<String,Object> fieldFilter : fieldFilters){
            // Capacity 1 because each command carries exactly one filter map.
            List<Map<String,Object>> cmdFieldFilters = new ArrayList<>(1);
            cmdFieldFilters.add(fieldFilter);
            formView.executeClientCommand(CMD_NAME, new Object[]{CTRL_NAME, cmdFieldFilters});
        }

        // Runs once, after every command above has been issued on the view, so the forwarded
        // action result covers all of them.
        sendCmd(formView);
    }

    public void clearListFilter(String pageId) {
        IFormView formView = SessionManager.getCurrent().getView(pageId);
        formView.executeClientCommand(CMD_NAME, new Object[]{CTRL_NAME, Collections.emptyList()});
        sendCmd(formView);
    }

    /**
     * Returns true when either the stored condition or the item-field condition string is
     * non-empty. The view and control are used without null checks.
     */
    public boolean isListFilterExist(String pageId){
        IFormView formView = SessionManager.getCurrent().getView(pageId);
        BillList ctrl = formView.getControl(CTRL_NAME);
        AbstractGrid.GridState gridState = ctrl.getEntryState();
        String filter = gridState.getOldCondition();
        String itemFieldCondition = gridState.getItemFieldCondition();
        return StringUtils.isNotEmpty(filter) || StringUtils.isNotEmpty(itemFieldCondition);
    }

    /**
     * applyCount counts stored entries that match at least one requested filter. The answer is
     * true only when that count equals the number of requested filters. For example, with stored
     * entries for fields A and B and requests for A and B, the count is 2 and the answer is true.
     * With no stored condition and an empty request list, the count is 0 == 0 and the answer is
     * also true.
     */
    public boolean isFilterApplied(String pageId, List<Map<String, Object>> filterInfos) {
        try {
            IFormView formView = SessionManager.getCurrent().getView(pageId);
            BillList ctrl = formView.getControl(CTRL_NAME);
            AbstractGrid.GridState gridState = ctrl.getEntryState();
            String filterStr = gridState.getOldCondition();

            int applyCount = 0;
            if (StringUtils.isNotEmpty(filterStr)) {
                List<Map<String, List<Object>>> filters =
                        (List<Map<String, List<Object>>>) SerializationUtils.deSerializeFromBase64(filterStr);
                for (Map<String, List<Object>> oneFilterInfo : filters) {
                    for (Map<String, Object> applyFilter : filterInfos) {
                        if (isFilterEquals(oneFilterInfo, applyFilter)) {
                            applyCount++;
                            break;
                        }
                    }
                }
            }

            return applyCount == filterInfos.size(); // all filter applied
        } catch (Exception e) {
            // Errors such as a missing view or control, or a deserialized value that is not a
            // list, all end in this catch.
            LogUtil.error(e);
            return true; // default answer (Not to disturb)
        }
    }

    /**
     * Calls ListCache's declared no-argument getFieldKeyMap by reflection, with access forced
     * open, and returns that map as is. Any Throwable is logged, and a new empty HashMap is
     * returned instead.
     */
    public Map<String, String> getFieldKeyMap(String pageId) {
        try {
            IFormView formView = SessionManager.getCurrent().getView(pageId);
            IPageCache pageCache = formView.getPageCache();
            ListCache listCache = new ListCache(pageCache, CTRL_NAME);
            // getDeclaredMethod finds only methods declared on ListCache itself, not inherited
            // ones.
            Method method = listCache.getClass().getDeclaredMethod(GET_FIELD_KEY_MAP_METHOD);
            ReflectionUtils.makeAccessible(method);
            return (Map<String, String>) method.invoke(listCache);
        } catch (Throwable e) {
            LogUtil.error(e);
            return new HashMap<>();
        }
    }

    private void sendCmd(IFormView formView){
        // The push targets the root page, so the root page id comes from the view's show
        // parameters.
        String rootPageId = formView.getFormShowParameter().getRootPageId();
        IFormView rootFormView = SessionManager.getCurrent().getView(rootPageId);
        // sendFormAction(formView) must come before getActionResult, so the root view's result
        // holds the actions produced for this view.
        rootFormView.sendFormAction(formView);

        List<Object> objectList = rootFormView.getActionResult();
        PushMessage message = new PushMessage(PushMessageRange.RootPage, rootPageId,
                JsonUtil.encodeToString(objectList));

        PushServiceHelper.push(message);
    }

    /**
     * Compares only the first element of the stored FieldName and Compare lists, with Compare
     * matched through the CompareTypeEnum id. Values are checked only when both value lists are
     * non-empty, and then sizes must match and every requested value must be in the stored list.
     * For example, requested ["1","2"] matches stored ["2","1"] but not stored ["1"]. If either
     * list is empty, the values are ignored and a matching field and compare give true.
     */
    private boolean isFilterEquals(Map<String, List<Object>> existFilter, Map<String, Object> applyFilter) {
        List<Object> names = existFilter.get(FIELD_NAME);
        if (applyFilter.get(FIELD_NAME) == null || CollectionUtils.isEmpty(names)) {
            return false;
        }

        if (!applyFilter.get(FIELD_NAME).equals(names.get(0))) {
            return false;
        }

        List<Object> compares = existFilter.get(FILTER_COMPARE);
        if (CollectionUtils.isEmpty(compares)) {
            return false;
        }

        // The requested Compare must be a CompareTypeEnum. A null value throws at getId, and
        // isFilterApplied's catch handles it.
        CompareTypeEnum compareTypeEnum = (CompareTypeEnum) applyFilter.get(FILTER_COMPARE);
        if (!compareTypeEnum.getId().equals(compares.get(0))) {
            return false;
        }

        List<String> values = (List<String>) applyFilter.get(FILTER_VALUE);
        List<Object> existValues = existFilter.get(FILTER_VALUE);
        if (CollectionUtils.isNotEmpty(values) && CollectionUtils.isNotEmpty(existValues)) {
            if (values.size() != existValues.size()) {
                return false;
            }

            for (String value : values) {
                if (!existValues.contains(value)) {
                    return false;
                }
            }
        }

        return true;
    }
}
