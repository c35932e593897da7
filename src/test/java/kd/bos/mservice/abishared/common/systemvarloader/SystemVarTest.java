/*
 * Checks system variables, resolved through IntegratedUserContext.getSystemVar and this package's
 * value classes, against the host's user and org data for users 1001 and 1002. Covered are user
 * and org names, department ids with and without subordinates, charge departments, the
 * business-unit org range and role ids. String forms join ids with "','" and give null for an
 * empty result. Values resolve with no current request, and each is loaded once per instance and
 * then reused.
 */
package kd.bos.mservice.abishared.common.systemvarloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.kingdee.abi.common.systemvar.SystemVarType;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Start;
import kd.bos.context.RequestContext;
import kd.bos.mservice.abishared.common.context.IntegratedUserContext;

public class SystemVarTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    @Test
    public void variablesResolveForAUserOfTheData() {
        Start.openRequest(1001L, 111L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        assertEquals("Zhang Wei", context.getSystemVar(SystemVarType.USER_NAME));
        assertEquals("Sales East", context.getSystemVar(SystemVarType.ORG_NAME));
        // User 1001's own department is [111], or [111, 1111] with subordinates. The charge
        // department is [11], or [11, 111, 112, 1111] with subordinates. The business-unit range
        // is the set {1, 111}.
        assertEquals(Arrays.asList(111L), context.getSystemVar(SystemVarType.DEPARTMENT_IDS));
        assertEquals(Arrays.asList(111L, 1111L), context.getSystemVar(SystemVarType.DEPARTMENT_AND_SUBORDINATE_IDS));
        assertEquals(Arrays.asList(11L), context.getSystemVar(SystemVarType.CHARGE_DEPARTMENT_IDS));
        assertEquals(Arrays.asList(11L, 111L, 112L, 1111L),
                context.getSystemVar(SystemVarType.CHARGE_DEPARTMENT_AND_SUBORDINATE_IDS));
        assertEquals(new HashSet<>(Arrays.asList(1L, 111L)), context.getSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID));
        // Role ids come back as a set of strings.
        assertEquals(new HashSet<>(Arrays.asList("admin", "analyst")), new UserRoleIDValue(1001L).getValue(context));
    }

    @Test
    public void userNameLoadsThroughThePoolOnAnUnmanagedThread() {
        Start.openRequest(1002L, 12L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        // The request is cleared after the context is built, and the name still resolves, so
        // loading does not depend on a current request.
        RequestContext.set(null);
        assertEquals("Li Na", context.getSystemVar(SystemVarType.USER_NAME));
    }

    @Test
    public void stringFormsJoinIdsAndGiveNullWhenEmpty() {
        Start.openRequest(1002L, 999L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        // Ids are joined with "','", for example 112 and 12 give "112','12".
        assertEquals("112','12", new DepartmentSystemVarValue(1002L).getStringValue(context));
        assertEquals("112','12", new DeptAndSubSystemValue("1002").getStringValue(context));
        // User 1002 has no charge departments, so both string forms are null.
        assertNull(new ChargeDeptSystemValue("1002").getStringValue(context));
        assertNull(new ChargeDeptAndSubSystemValue("1002").getStringValue(context));
        // The business-unit ids are compared as a set because their order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("112", "12")),
                new HashSet<>(Arrays.asList(new BizOrgUnitIDValue(1002L).getStringValue(context).split("','"))));
        assertEquals("viewer", new UserRoleIDValue(1002L).getStringValue(context));
        // Org 999 has no name, which comes back as "" rather than null.
        assertEquals("", context.getSystemVar(SystemVarType.ORG_NAME));
    }

    @Test
    public void eachInstanceLoadsItsValueOnce() {
        Start.openRequest(1001L, 111L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        Object depts = context.getSystemVar(SystemVarType.DEPARTMENT_IDS);
        Object orgName = context.getSystemVar(SystemVarType.ORG_NAME);
        UserRoleIDValue roles = new UserRoleIDValue(1001L);
        Object roleIds = roles.getValue(context);
        // With the request cleared, later reads can only come from what the first read loaded, and
        // assertSame shows the very same objects are returned.
        RequestContext.set(null);
        assertSame(depts, context.getSystemVar(SystemVarType.DEPARTMENT_IDS));
        assertSame(orgName, context.getSystemVar(SystemVarType.ORG_NAME));
        assertSame(roleIds, roles.getValue(context));
    }
}
