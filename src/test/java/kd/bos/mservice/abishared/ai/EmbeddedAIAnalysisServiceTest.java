/*
 * Tests a service that drives a list page's grid filter by page id. Each test registers a root
 * page and a list page in the current session, with the test's BillList under the control key
 * "billlistap". Setting and clearing a filter are checked by capturing stdout and stderr with Logs
 * and parsing the JSON command array pushed to the root page. Existence and applied checks read
 * the list's entry state, and the field key map is read from the page cache. For an unknown page
 * id the service is expected to log a line starting with "ERROR" rather than throw.
 */
package kd.bos.mservice.abishared.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import example.Logs;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.form.FormView;
import kd.bos.list.BillList;
import kd.bos.mvc.SessionManager;

public class EmbeddedAIAnalysisServiceTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so the service and the list are
     * fresh in every test.
     */
    private final EmbeddedAIAnalysisService service = new EmbeddedAIAnalysisService();
    /**
     * One list serves every page built by the same test, so entry-state changes made in a test
     * stay visible for the rest of that test.
     */
    private final BillList list = new BillList();

    /**
     * The root page id is the page id plus "-root", for example "list-1-root"; pushes for the list
     * page land on that root.
     */
    private FormView page(String pageId) {
        FormView root = new FormView(pageId + "-root");
        FormView view = new FormView(pageId);
        view.getFormShowParameter().setRootPageId(root.getPageId());
        view.addControl("billlistap", list);
        SessionManager.getCurrent().addView(root);
        SessionManager.getCurrent().addView(view);
        return view;
    }

    /**
     * Builds a filter in the shape the service accepts: FieldName, a Compare given as a string or
     * a CompareTypeEnum, and Value as a list of the given strings. A filter with no values gets an
     * empty list.
     */
    private static Map<String, Object> filter(String field, Object compare, String... values) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("FieldName", field);
        filter.put("Compare", compare);
        filter.put("Value", Arrays.asList(values));
        return filter;
    }

    /**
     * Finds the first output line that starts with "push RootPage <rootId> " and parses the rest
     * of it as JSON. If no line matches, the test fails with the whole captured output as the
     * message, so the log can be read.
     */
    private static JsonNode pushed(String output, String rootPageId) throws Exception {
        String prefix = "push RootPage " + rootPageId + " ";
        // "\\R" matches any line break, including "\r\n".
        for (String line : output.split("\\R")) {
            if (line.startsWith(prefix)) {
                return new ObjectMapper().readTree(line.substring(prefix.length()));
            }
        }
        throw new AssertionError(output);
    }

    @Test
    public void setAndClearPushOneGridCommandPerFilterToTheRootPage() throws Exception {
        page("list-1");
        JsonNode commands = pushed(Logs.of(() -> service.setListFilter("list-1",
                Arrays.asList(filter("name", "=", "a"), filter("status", "in", "A", "B")), true)), "list-1-root");
        // Two filters produce three commands: the first carries an empty filter list, and each
        // following command carries one filter in input order. All three target "billlistap".
        assertEquals(3, commands.size());
        for (JsonNode command : commands) {
            assertEquals("setGridFilter", command.get("command").asText());
            assertEquals("billlistap", command.get("args").get(0).asText());
        }
        assertEquals(0, commands.get(0).get("args").get(1).size());
        assertEquals("name", commands.get(1).get("args").get(1).get(0).get("FieldName").asText());
        // The second filter's values are ["A", "B"], so index 1 is "B".
        assertEquals("B", commands.get(2).get("args").get(1).get(0).get("Value").get(1).asText());

        // Clearing pushes a single setGridFilter whose filter list is empty.
        JsonNode cleared = pushed(Logs.of(() -> service.clearListFilter("list-1")), "list-1-root");
        assertEquals(1, cleared.size());
        assertEquals(0, cleared.get(0).get("args").get(1).size());
    }

    @Test
    public void aFilterExistsWhenEitherConditionIsSet() {
        page("list-3");
        assertFalse(service.isListFilterExist("list-3"));
        // Either condition counts when it is non-empty. An empty item-field condition counts as
        // unset, so the old condition alone must keep the answer true.
        list.getEntryState().setItemFieldCondition("name");
        assertTrue(service.isListFilterExist("list-3"));
        list.getEntryState().setItemFieldCondition("");
        list.getEntryState().setOldCondition("x");
        assertTrue(service.isListFilterExist("list-3"));
    }

    @Test
    public void appliedFiltersMatchByFieldCompareAndValues() throws Exception {
        page("list-4");
        // The stored form wraps each part in a list and is Base64-serialized into the old
        // condition.
        List<Map<String, List<Object>>> stored = new ArrayList<>();
        stored.add(storedFilter("name", "=", "1", "2"));
        stored.add(storedFilter("status", "in", "A"));
        // With no old condition set, nothing counts as applied.
        assertFalse(service.isFilterApplied("list-4", Collections.singletonList(filter("name", CompareTypeEnum.EQUAL))));
        list.getEntryState().setOldCondition(SerializationUtils.serializeToBase64(stored));

        // The order of the filters does not matter, and neither does the order of values: "2","1"
        // matches the stored "1","2".
        assertTrue(service.isFilterApplied("list-4",
                Arrays.asList(filter("status", CompareTypeEnum.IN, "A"), filter("name", CompareTypeEnum.EQUAL, "2", "1"))));
        // A filter with no values matches on field and compare alone, even though the stored
        // filter has values.
        assertTrue(service.isFilterApplied("list-4", Collections.singletonList(filter("name", CompareTypeEnum.EQUAL))));
        // When values are given, they must match the stored set exactly: a subset fails here, and
        // so do "1","3", a different compare type and an unknown field.
        assertFalse(service.isFilterApplied("list-4", Collections.singletonList(filter("name", CompareTypeEnum.EQUAL, "1"))));
        assertFalse(service.isFilterApplied("list-4", Collections.singletonList(filter("name", CompareTypeEnum.EQUAL, "1", "3"))));
        assertFalse(service.isFilterApplied("list-4", Collections.singletonList(filter("name", CompareTypeEnum.IN, "1", "2"))));
        assertFalse(service.isFilterApplied("list-4", Collections.singletonList(filter("other", CompareTypeEnum.EQUAL))));

        // For an unknown page the answer is still true, while an error is logged.
        String log = Logs.of(() -> assertTrue(service.isFilterApplied("no-such-page",
                Collections.singletonList(filter("name", CompareTypeEnum.EQUAL)))));
        assertTrue(log, log.startsWith("ERROR"));
    }

    private static Map<String, List<Object>> storedFilter(String field, String compare, Object... values) {
        Map<String, List<Object>> filter = new HashMap<>();
        filter.put("FieldName", Collections.singletonList(field));
        filter.put("Compare", Collections.singletonList(compare));
        filter.put("Value", Arrays.asList(values));
        return filter;
    }

    @Test
    public void fieldKeyMapComesFromThePageCache() throws Exception {
        // The map is read from the page cache under "billlistap.fieldKeyMap" as a
        // Base64-serialized map. When the entry is absent, an empty map comes back.
        FormView view = page("list-5");
        assertEquals(Collections.emptyMap(), service.getFieldKeyMap("list-5"));
        HashMap<String, String> keys = new HashMap<>(Collections.singletonMap("name", "fname"));
        view.getPageCache().put("billlistap.fieldKeyMap", SerializationUtils.serializeToBase64(keys));
        assertEquals(keys, service.getFieldKeyMap("list-5"));

        // An unknown page gives an empty map and an ERROR log line.
        String log = Logs.of(() -> assertEquals(Collections.emptyMap(), service.getFieldKeyMap("no-such-page")));
        assertTrue(log, log.startsWith("ERROR"));
    }
}
