/*
 * Seeds orgs, material groups, purchase-list rows, supply scopes, source lists and validator
 * config through SaveServiceHelper. It then runs the selection tool against a helper form and
 * prints what each step yields. main depends on its order: seed comes first so every later query
 * sees the rows, and process runs on the helper before supplierContext copies the model's purlist,
 * category and purorg ids. Both supplier filters then read that one context. Every record is built
 * by obj from alternating key and value arguments, and save persists one record at a time.
 */
package kd.scm.pds.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.selecttool.PdsInitModelByPurlist;
import kd.scm.pds.common.selecttool.PdsSelectUtils;
import kd.scm.pds.common.selecttool.SupplierContext;
import kd.scm.pds.common.supplierfilter.category.PdsFilterByPurOrgAndCategory;
import kd.scm.pds.common.supplierfilter.category.PdsFilterBySourceList;
import kd.scm.pds.common.util.PdsPurlistUtils;
import kd.scm.pds.common.validator.ISrcValidator;
import kd.scm.pds.common.validator.SrcValidatorData;
import kd.scm.pds.common.validator.SrcValidatorFactory;
import kd.scm.pds.common.validator.SrcValidatorInstance;

/**
 * Plays the host platform: seeds a small data set through the stand-in store, then runs the
 * supplier-selection tool, both supplier filters and the validator rules, printing each result.
 */
public class SupplierSelectionExample {
    /**
     * Project 1 in org 11. The purchase-list rows and the helper form all hold this one instance,
     * so the context's project id comes out as 1.
     */
    public static final DynamicObject PROJECT = obj("src_project", "id", 1L, "org", obj("bos_org", "id", 11L));
    /**
     * Source type 801 and flow 901 sit both in each validator rule's multi-select fields and on
     * the bill submitted in main.
     */
    public static final DynamicObject SOURCE_TYPE = obj("src_sourcetype", "id", 801L);
    public static final DynamicObject SOURCE_FLOW = obj("src_srctype", "id", 901L);
    public static final DynamicObject CHANGE_TYPE = obj("src_changetype", "id", 951L);

    /**
     * Has no members of its own; only its class name is used, which seed stores in config row 701
     * with order 2.
     */
    public static class BudgetValidator implements ISrcValidator {
    }

    public static class QualificationValidator implements ISrcValidator {
    }

    public static void main(String[] args) {
        // Must run first, because every later query reads rows that it saves.
        seed();
        FormView view = helperView("2", 0);
        // The context carries only the view, and the model read next is that view's own.
        new PdsInitModelByPurlist().process(pluginContext(view));
        IDataModel model = view.getModel();
        System.out.println("purlist: " + ids(model.getValue("purlist")) + ", category: " + ids(model.getValue("category"))
                + ", purorg: " + ids(model.getValue("purorg")));

        SupplierContext context = supplierContext(view);
        // Each filter's qfilter is applied to its own entity: srm_supcategory rows for the supply
        // scope and pm_sourcelist rows for the source list.
        System.out.println("suppliers by supply scope: "
                + suppliers("srm_supcategory", new PdsFilterByPurOrgAndCategory().getQFilter(context)));
        System.out.println("suppliers by source list: "
                + suppliers("pm_sourcelist", new PdsFilterBySourceList().getQFilter(context)));

        SrcValidatorData data = new SrcValidatorData();
        data.setBizObject("src_project");
        data.setOperation("submit");
        // Bill 2 is not PROJECT; it carries sourcetype and srctype itself.
        data.setBillObj(obj("src_project", "id", 2L, "sourcetype", SOURCE_TYPE, "srctype", SOURCE_FLOW));
        // Keeps only each instance's plug-in name, so the printout shows which rules came back and
        // in what order.
        List<String> plugins = SrcValidatorFactory.getInstance().getValidatorList(data).stream()
                .map(SrcValidatorInstance::getPluginName).collect(Collectors.toList());
        System.out.println("validators: " + plugins);
    }

    /** Org tree 10 > 11 > 12 and 10 > 13; group tree 100 > 110 > 111, 100 > 120, and 200. */
    public static void seed() {
        save("bos_org", "id", 10L);
        save("bos_org", "id", 11L, "parent", obj("bos_org", "id", 10L));
        save("bos_org", "id", 12L, "parent", obj("bos_org", "id", 11L));
        save("bos_org", "id", 13L, "parent", obj("bos_org", "id", 10L));
        // Levels match depth (100 and 200 at 1, 110 and 120 at 2, 111 at 3), and PdsCategoryUtils
        // lifts ids by this field, not by counting parents.
        save("bd_materialgroup", "id", 100L, "level", 1);
        save("bd_materialgroup", "id", 110L, "level", 2, "parent", group(100));
        save("bd_materialgroup", "id", 111L, "level", 3, "parent", group(110));
        save("bd_materialgroup", "id", 120L, "level", 2, "parent", group(100));
        save("bd_materialgroup", "id", 200L, "level", 1);
        // Three rows of project 1: package 201 holds materials 1001 and 1002 in org 11, and
        // package 202 holds 1003 in org 13. Each row's category equals the group that material()
        // derives for its material: 111, 120 and 200.
        save("src_purlistf7", "id", 501L, "project", PROJECT, "package", 201L, "purlist", material(1001), "category", group(111), "org", org(11));
        save("src_purlistf7", "id", 502L, "project", PROJECT, "package", 201L, "purlist", material(1002), "category", group(120), "org", org(11));
        save("src_purlistf7", "id", 503L, "project", PROJECT, "package", 202L, "purlist", material(1003), "category", group(200), "org", org(13));
        // supply scope: 301 covers all three groups, 302 one material, 303 only in org 12, 304 is not
        // audited, 305 only the group 110
        supplyScope(401, 301, 11, 111, 0, "1");
        supplyScope(402, 301, 11, 120, 0, "1");
        supplyScope(406, 301, 13, 200, 0, "1");
        supplyScope(403, 302, 11, 0, 1002, "1");
        supplyScope(404, 303, 12, 111, 0, "1");
        supplyScope(405, 304, 11, 111, 0, "0");
        supplyScope(407, 305, 11, 110, 0, "1");
        // source lists: 303's only matching entry is frozen, 304 is only in org 12
        sourceList(601, 301, 11, entry(111, 0, "A"), entry(120, 0, "A"));
        sourceList(602, 302, 11, entry(0, 1002, "A"));
        sourceList(603, 303, 11, entry(111, 0, "B"), entry(110, 0, "A"));
        sourceList(604, 304, 12, entry(111, 0, "A"));
        // Enabled rows of type ISrcValidator. When loaded through ExtPluginFactory.getConfigRows
        // they come back sorted by order, 1 then 2.
        save("pds_extfilter", "id", 1L, "type", "ISrcValidator", "enable", "1", "order", 1,
                "pluginname", "kd.scm.pds.common.validator.ValidatorFilterBySourceType");
        save("pds_extfilter", "id", 2L, "type", "ISrcValidator", "enable", "1", "order", 2,
                "pluginname", "kd.scm.pds.common.validator.ValidatorFilterBySourceFlow");
        validatorConfig(701, 2, BudgetValidator.class.getName());
        validatorConfig(702, 1, QualificationValidator.class.getName());
    }

    /**
     * Each rule is for submit on src_project, with status "C", enabled, and remark "rule " plus
     * its id (e.g. "rule 701"). It holds the shared source type and flow, each as a one-row
     * multi-select.
     */
    public static DynamicObject validatorConfig(long id, int order, String pluginName) {
        return save("pds_validatorconfig", "id", id, "bizobject", obj("bos_entityobject", "id", 1L, "number", "src_project"),
                "operation", "submit", "status", "C", "enable", "1", "order", order, "pluginname", pluginName,
                "remark", "rule " + id, "sourcetype", multi(SOURCE_TYPE), "srctype", multi(SOURCE_FLOW));
    }

    /** The helper form of the project with two package rows, the given one selected. */
    public static FormView helperView(String inviteType, int selectedRow) {
        FormView view = new FormView("pds_invitehelper");
        DynamicObject helper = view.getModel().getDataEntity();
        helper.set("project", PROJECT);
        helper.set("invitetype", inviteType);
        DynamicObjectCollection rows = helper.getDynamicObjectCollection("entryentity2");
        rows.add(obj(rows.getDynamicObjectType(), "packageid", obj("src_package", "id", 201L), "purlistid", material(1001)));
        rows.add(obj(rows.getDynamicObjectType(), "packageid", obj("src_package", "id", 202L), "purlistid", material(1003)));
        // Sets the index that PdsCommonUtils.getEntryEntitySelectRow reads back; a negative index
        // there gives null.
        view.getModel().setEntryCurrentRowIndex("entryentity2", selectedRow);
        return view;
    }

    public static ExtPluginContext pluginContext(FormView view) {
        ExtPluginContext context = new ExtPluginContext();
        context.setView(view);
        return context;
    }

    /** A context filled from the helper's model. */
    public static SupplierContext supplierContext(FormView view) {
        // Obtained from PdsSelectUtils; each field below is then overwritten from the model.
        SupplierContext context = PdsSelectUtils.getContextInstance();
        IDataModel model = view.getModel();
        context.setView(view);
        context.setProjectObj(model.getDataEntity().getDynamicObject("project"));
        // ids() turns a null model value into an empty list, so these lists are never null.
        context.setPurlistIds(ids(model.getValue("purlist")));
        context.setCategoryIds(ids(model.getValue("category")));
        context.setPurorgIds(ids(model.getValue("purorg")));
        // Must follow setProjectObj, because getProjectId reads the project object's id and throws
        // on null.
        context.setPurlistQFilter(PdsPurlistUtils.getOriginalPurlistQFilter(context.getProjectId()));
        return context;
    }

    /** The suppliers of the entity's rows that the filter's qfilter picks. */
    public static Set<Long> suppliers(String entityName, Map<String, Object> qfilterMap) {
        // The map's qfilter may be null, as in initQFilterMap's empty result; the query then gets
        // no filter array.
        QFilter qfilter = (QFilter) qfilterMap.get("qfilter");
        // Aliases supplier.id as "supplier" and collects into a TreeSet, so duplicates collapse
        // and output is ascending. Scope rows 401, 402 and 406 give a single 301.
        return QueryServiceHelper.query(entityName, "supplier.id supplier", null == qfilter ? null : qfilter.toArray())
                .stream().map(e -> e.getLong("supplier")).collect(Collectors.toCollection(TreeSet::new));
    }

    public static List<Long> ids(Object values) {
        // A null value gives an empty list. Otherwise the value must be an Object[] of Longs, or
        // the casts throw ClassCastException. The result is sorted, so [1002, 1001] prints as
        // [1001, 1002].
        return null == values ? new ArrayList<>()
                : Arrays.stream((Object[]) values).map(v -> (Long) v).sorted().collect(Collectors.toList());
    }

    private static void supplyScope(long id, long supplier, long org, long category, long material, String status) {
        // Zero means absent: category 0 or material 0 is stored as null, so row 403 covers
        // material 1002 alone and no group.
        save("srm_supcategory", "id", id, "supplier", obj("bd_supplier", "id", supplier), "org", org(org),
                "category", category == 0 ? null : group(category), "material", material == 0 ? null : material(material),
                "auditstatus", status);
    }

    private static void sourceList(long id, long supplier, long org, DynamicObject... entries) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType("entryentity"));
        rows.addAll(Arrays.asList(entries));
        save("pm_sourcelist", "id", id, "supplier", obj("bd_supplier", "id", supplier), "org", org(org), "entryentity", rows);
    }

    private static DynamicObject entry(long category, long material, String frozenStatus) {
        return obj(new DynamicObjectType("entryentity"), "materialsort", category == 0 ? null : group(category),
                "materialmasterid", material == 0 ? null : material(material), "frozenstatus", frozenStatus);
    }

    /** A material of group 111, 120 or 200 by its last digit. */
    private static DynamicObject material(long id) {
        // id % 10 picks from {0, 111, 120, 200}, so 1001 gives 111 and 1003 gives 200. A last
        // digit of 0 gives group 0, and 4 to 9 throw ArrayIndexOutOfBoundsException.
        return obj("bd_material", "id", id, "group", group(new long[] { 0, 111, 120, 200 }[(int) (id % 10)]));
    }

    private static DynamicObject group(long id) {
        return obj("bd_materialgroup", "id", id);
    }

    private static DynamicObject org(long id) {
        return obj("bos_org", "id", id);
    }

    /** A multi-select value holding the base data. */
    public static DynamicObjectCollection multi(DynamicObject... items) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType("multi"));
        for (DynamicObject item : items) {
            // Each item gets its own row under fbasedataid, the key that
            // ExtFilterUtils.isNeedExclude reads as fbasedataid.id.
            rows.add(obj(rows.getDynamicObjectType(), "fbasedataid", item));
        }
        return rows;
    }

    public static DynamicObject save(String entityName, Object... keyValues) {
        DynamicObject obj = obj(entityName, keyValues);
        // Saves the object alone and returns the same instance, so callers can nest or reuse it.
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    public static DynamicObject obj(String entityName, Object... keyValues) {
        return obj(BusinessDataServiceHelper.newDynamicObject(entityName).getDataEntityType(), keyValues);
    }

    public static DynamicObject obj(DynamicObjectType type, Object... keyValues) {
        DynamicObject obj = new DynamicObject(type);
        // Reads keyValues as key then value. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException, and each key must be a String.
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }
}
