/*
 * Exercises supplier selection against the seeded example data: PdsInitModelByPurlist filling the
 * helper form, the PdsSelectUtils steps that load configured extension plugins into a
 * SupplierContext, the org and category sets, and the two supplier filters with each tool option.
 * Seeding runs once per class, and every extension plugin row is disabled after each test, so
 * plugin rows saved by one test do not reach another. Each filter test rebuilds the helper form
 * with invite type 1 on row 0 and turns the filter's query map into supplier ids.
 */
package kd.scm.pds.common.selecttool;

import static kd.scm.pds.example.SupplierSelectionExample.PROJECT;
import static kd.scm.pds.example.SupplierSelectionExample.ids;
import static kd.scm.pds.example.SupplierSelectionExample.obj;
import static kd.scm.pds.example.SupplierSelectionExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.supplierfilter.ISupplierFilter;
import kd.scm.pds.common.supplierfilter.category.PdsFilterByPurOrgAndCategory;
import kd.scm.pds.common.supplierfilter.category.PdsFilterBySourceList;
import kd.scm.pds.common.util.OrgAndUserUtils;
import kd.scm.pds.example.SupplierSelectionExample;

class SupplierSelectionTest {

    /**
     * Plugin for the init-model step; it sets the shared example project, which the plugin test
     * then checks by identity.
     */
    public static class InitModel implements IPdsInitModel<SupplierContext> {
        @Override
        public void initModel(SupplierContext context) {
            context.setProjectObj(PROJECT);
        }
    }

    /**
     * Plugin for the init-context step; the org list holding 11 that it sets is asserted as the
     * context's purchase orgs.
     */
    public static class InitContext implements IPdsInitContext<SupplierContext> {
        @Override
        public void initContext(SupplierContext context) {
            context.setPurorgIds(Collections.singletonList(11L));
        }
    }

    /**
     * Empty plugin for the ext-data step; the test expects that step to store the plugin object
     * itself as the context's ext data.
     */
    public static class ExtData implements IPdsInitExtData<SupplierContext> {
    }

    /**
     * ReturnFirst and ReturnSecond each append a marker, so the description records the order in
     * which the return-data plugins ran.
     */
    public static class ReturnFirst implements IPdsReturnData<SupplierContext> {
        @Override
        public void returnData(SupplierContext context) {
            context.getDescription().append("first;");
        }
    }

    public static class ReturnSecond implements IPdsReturnData<SupplierContext> {
        @Override
        public void returnData(SupplierContext context) {
            context.getDescription().append("second;");
        }
    }

    @BeforeAll
    static void seed() {
        SupplierSelectionExample.seed();
    }

    /**
     * Without this, the plugin rows saved by the plugin test would stay enabled, and a later test,
     * including the checks that run with no plugins, would see them.
     */
    @AfterEach
    void disablePlugins() {
        SaveServiceHelper.rows("pds_extplugin").forEach(row -> row.set("enable", "0"));
    }

    /** The helper, holding a supplier row and an old purlist, after PdsInitModelByPurlist ran. */
    private static FormView initModel(String inviteType, int selectedRow) {
        FormView view = SupplierSelectionExample.helperView(inviteType, selectedRow);
        DynamicObjectCollection suppliers = view.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
        // A supplier row and a purlist id 7 are planted first, so the asserts can show that the
        // plugin empties the supplier entry and replaces the purlist when a row is selected.
        suppliers.add(obj(suppliers.getDynamicObjectType(), "supplier", 301L));
        view.getModel().setValue("purlist", new Object[] { 7L });
        new PdsInitModelByPurlist().process(SupplierSelectionExample.pluginContext(view));
        assertTrue(suppliers.isEmpty());
        return view;
    }

    private static void assertModel(FormView view, List<Long> purlist, List<Long> category, List<Long> purorg) {
        assertEquals(purlist, ids(view.getModel().getValue("purlist")));
        assertEquals(category, ids(view.getModel().getValue("category")));
        assertEquals(purorg, ids(view.getModel().getValue("purorg")));
    }

    @Test
    void initModelByPurlistFollowsInviteTypeOfSelectedRow() {
        // With row 0 selected, invite type 2 gives purlist rows 1001 and 1002 with their
        // categories, type 3 only 1001, and type 1 all three rows with orgs 11 and 13.
        assertModel(initModel("2", 0), Arrays.asList(1001L, 1002L), Arrays.asList(111L, 120L), Arrays.asList(11L));
        assertModel(initModel("3", 0), Arrays.asList(1001L), Arrays.asList(111L), Arrays.asList(11L));
        assertModel(initModel("1", 0), Arrays.asList(1001L, 1002L, 1003L), Arrays.asList(111L, 120L, 200L),
                Arrays.asList(11L, 13L));
        // With no selected row (-1), the purlist keeps the planted 7 and category and purorg stay
        // empty.
        assertModel(initModel("2", -1), Arrays.asList(7L), Arrays.asList(), Arrays.asList());
    }

    @Test
    void contextStepsRunConfiguredPluginsAndFailWithout() {
        SupplierContext context = PdsSelectUtils.getContextInstance();
        // Each call builds a new context, and a new context starts as succeeded.
        assertNotSame(context, PdsSelectUtils.getContextInstance());
        assertTrue(context.isSucced());
        // With no enabled plugin rows, the init-model and return-data steps mark the context
        // failed, and it stays failed.
        PdsSelectUtils.initModel(context);
        assertFalse(context.isSucced());
        PdsSelectUtils.returnData(context);
        assertFalse(context.isSucced());

        // Plugins are named by their binary class name, with $ before the nested class.
        String name = SupplierSelectionTest.class.getName();
        save("pds_extplugin", "id", 11L, "type", "IPdsInitModel", "pluginname", name + "$InitModel", "order", 1, "enable", "1");
        save("pds_extplugin", "id", 12L, "type", "IPdsInitContext", "pluginname", name + "$InitContext", "order", 1, "enable", "1");
        save("pds_extplugin", "id", 13L, "type", "IPdsInitExtData", "pluginname", name + "$ExtData", "order", 1, "enable", "1");
        // ReturnFirst has order 2 and ReturnSecond order 1, so the expected "second;first;" shows
        // that plugins of one type run by ascending order, not by id.
        save("pds_extplugin", "id", 14L, "type", "IPdsReturnData", "pluginname", name + "$ReturnFirst", "order", 2, "enable", "1");
        save("pds_extplugin", "id", 15L, "type", "IPdsReturnData", "pluginname", name + "$ReturnSecond", "order", 1, "enable", "1");
        context = PdsSelectUtils.getContextInstance();
        PdsSelectUtils.initModel(context);
        PdsSelectUtils.initContext(context);
        PdsSelectUtils.initExtData(context);
        PdsSelectUtils.returnData(context);
        assertTrue(context.isSucced());
        assertSame(PROJECT, context.getProjectObj());
        assertEquals(Collections.singletonList(11L), context.getPurorgIds());
        assertTrue(context.getExtData() instanceof ExtData);
        assertEquals("second;first;", context.getDescription().toString());
    }

    @Test
    void queryConditionsToggleFieldsContainersAndTheirProperties() {
        FormView view = new FormView("pds_invitehelper");
        // Hiding and then showing checks both directions for each listed key.
        for (Boolean visible : new Boolean[] { false, true }) {
            PdsSelectUtils.setQueryConditionVisible(view, visible);
            for (String key : new String[] { "bd_supplier", "condition_srm_supplier", "suppliergroup", "isbypurlist",
                    "scorelevel" }) {
                assertEquals(visible, view.isVisible(key), key);
            }
        }
    }

    @Test
    void purOrgSetFallsBackToProjectOrgAndOrgCategorySetPairsPurlist() {
        DynamicObjectCollection rows = new DynamicObjectCollection(null);
        // Rows with orgs 0, 5 and 5 collapse to {0, 5}; org 0 is kept as a member, and after
        // dropping the rows with an org above 0 the set is {0}.
        for (long org : new long[] { 0, 5, 5 }) {
            rows.add(obj("src_purlistf7", "org.id", org));
        }
        assertEquals(new HashSet<>(Arrays.asList(0L, 5L)), PdsSelectUtils.getPurOrgSet(null, rows));
        rows.removeIf(row -> row.getLong("org.id") > 0);
        assertEquals(Collections.singleton(0L), PdsSelectUtils.getPurOrgSet(null, rows));

        // With the invite-type 1 context the purlist rows give orgs 11 and 13; a purlist filter on
        // project 99 matches no rows, and the set then holds only 11, the fallback the test name
        // gives to the project org.
        SupplierContext context = SupplierSelectionExample.supplierContext(initModel("1", 0));
        assertEquals(new HashSet<>(Arrays.asList(11L, 13L)), PdsSelectUtils.getPurOrgSet(context, null));
        context.setPurlistQFilter(new QFilter("project", "=", 99L));
        assertEquals(Collections.singleton(11L), PdsSelectUtils.getPurOrgSet(context, null));

        // Each pair is written org_category, so a row with org 11 and category 111 gives "11_111".
        assertEquals(new HashSet<>(Arrays.asList("11_111", "11_120", "13_200")), PdsSelectUtils.getOrgCategorySet(context));
        // Once the project id is 99, the pair set is null rather than empty.
        context.setProjectObj(obj("src_project", "id", 99L));
        assertNull(PdsSelectUtils.getOrgCategorySet(context));
    }

    /** The suppliers that the filter picks over the whole project with the tool options set. */
    private static List<Long> suppliers(ISupplierFilter filter, String entityName, Object... options) {
        FormView view = initModel("1", 0);
        // Options come as alternating field key and value, so ("orglevel", "0") sets orglevel to
        // "0".
        for (int i = 0; i < options.length; i += 2) {
            view.getModel().setValue((String) options[i], options[i + 1]);
        }
        Map<String, Object> qfilterMap = filter.getQFilter(SupplierSelectionExample.supplierContext(view));
        return ids(SupplierSelectionExample.suppliers(entityName, qfilterMap).toArray());
    }

    @Test
    void supplyScopeFilterAppliesEachToolOption() {
        ISupplierFilter filter = new PdsFilterByPurOrgAndCategory();
        // Against org level 0, level 2 adds 303; the all-category and org-category options narrow
        // to 301; the purlist option gives 302; category level 1 adds 305, and isaccurate at that
        // level removes it again.
        assertEquals(Arrays.asList(301L, 302L), suppliers(filter, "srm_supcategory", "orglevel", "0"));
        assertEquals(Arrays.asList(301L, 302L, 303L), suppliers(filter, "srm_supcategory", "orglevel", "2"));
        assertEquals(Arrays.asList(301L), suppliers(filter, "srm_supcategory", "isallcategory", true));
        assertEquals(Arrays.asList(301L), suppliers(filter, "srm_supcategory", "isorgcategory", true));
        assertEquals(Arrays.asList(302L), suppliers(filter, "srm_supcategory", "isbypurlist", true));
        assertEquals(Arrays.asList(301L, 302L, 305L), suppliers(filter, "srm_supcategory", "categorylevel", 1));
        assertEquals(Arrays.asList(301L, 302L), suppliers(filter, "srm_supcategory", "categorylevel", 1, "isaccurate", true));
        // For org 12 at level "1" the ids come back as 12, then 11 and 10, in that order.
        assertEquals(Arrays.asList(12L, 11L, 10L), OrgAndUserUtils.getAllLevelPurOrgIds(Arrays.asList(12L), "1"));
    }

    @Test
    void sourceListFilterChecksEachEntryAndToolOption() {
        ISupplierFilter filter = new PdsFilterBySourceList();
        // The source-list filter follows the same options: level 2 adds 304 instead of 303, and
        // the purlist option again gives 302.
        assertEquals(Arrays.asList(301L, 302L), suppliers(filter, "pm_sourcelist", "orglevel", "0"));
        assertEquals(Arrays.asList(301L, 302L, 304L), suppliers(filter, "pm_sourcelist", "orglevel", "2"));
        assertEquals(Arrays.asList(302L), suppliers(filter, "pm_sourcelist", "isbypurlist", true));
    }

    @Test
    void filtersGiveEmptyMapWithoutOrgsOrCategories() {
        SupplierContext context = SupplierSelectionExample.supplierContext(initModel("1", 0));
        // With no categories, both filters still return a map, holding no qfilter and an empty
        // description.
        context.setCategoryIds(Collections.emptyList());
        for (ISupplierFilter filter : new ISupplierFilter[] { new PdsFilterByPurOrgAndCategory(), new PdsFilterBySourceList() }) {
            Map<String, Object> qfilterMap = filter.getQFilter(context);
            assertNull(qfilterMap.get("qfilter"));
            assertEquals("", qfilterMap.get("description"));
        }
    }
}
