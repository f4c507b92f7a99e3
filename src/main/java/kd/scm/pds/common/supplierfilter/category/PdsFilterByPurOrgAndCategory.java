/*
 * Supplier filter that picks srm_supcategory bills whose supplier covers the required materials or
 * material groups in the chosen purchase organizations. getQFilter widens the context's org and
 * category ids to the levels set on the tool form, and optionally loads the project's org-category
 * pairs. It then hands them to getSupplyQFilter. That method queries matching supply rows, groups
 * them by supplier and keeps the bill ids of suppliers that pass the coverage checks. The result
 * is returned as an "id in" filter in the map under "qfilter".
 */
package kd.scm.pds.common.supplierfilter.category;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.extfilter.PdsQFilterHelper;
import kd.scm.pds.common.selecttool.PdsSelectUtils;
import kd.scm.pds.common.selecttool.SupplierContext;
import kd.scm.pds.common.supplierfilter.ISupplierFilter;
import kd.scm.pds.common.util.OrgAndUserUtils;
import kd.scm.pds.common.util.PdsCategoryUtils;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * 按采购组织/物料组/物料维度过滤供应商(供货范围)
 *
 */
public class PdsFilterByPurOrgAndCategory implements ISupplierFilter {
    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(SupplierContext context) {
        Map<String, Object> qfilterMap = PdsQFilterHelper.initQFilterMap();
        // With no purchase orgs or no material groups, the map comes back as initialized and this
        // filter adds no condition.
        if (null == context.getPurorgIds() || context.getPurorgIds().size() == 0) {
            return qfilterMap;
        }
        if (null == context.getCategoryIds() || context.getCategoryIds().size() == 0) {
            return qfilterMap;
        }
        DynamicObject toolObj = context.getView().getModel().getDataEntity(true);
        // The "orglevel" setting widens the selected orgs to more levels, and "categorylevel" with
        // "isaccurate" does the same for material groups.
        List<Long> purOrgIds = OrgAndUserUtils.getAllLevelPurOrgIds(context.getPurorgIds(), toolObj.getString("orglevel"));
        boolean isAccurate = toolObj.getBoolean("isaccurate");
        List<Long> categoryIds = PdsCategoryUtils.getAllCategoryIdsByLevel(context.getCategoryIds(), toolObj.getInt("categorylevel"), isAccurate);
        boolean isOrgCategory = toolObj.getBoolean("isorgcategory");
        // Null when "isorgcategory" is off; getSupplyQFilter then skips the org-category check.
        Set<String> orgCategorySet = isOrgCategory ? PdsSelectUtils.getOrgCategorySet(context) : null;
        QFilter qfilters = getSupplyQFilter(purOrgIds, categoryIds, context.getPurlistIds(), toolObj, orgCategorySet);
        qfilterMap.put("qfilter", qfilters);
        qfilterMap.put("description", "");
        return qfilterMap;

    }

    public QFilter getSupplyQFilter(List<Long> purOrgIds, List<Long> categoryIds, List<Long> purlistIds, DynamicObject toolObj, Set<String> orgCategorySet) {
        boolean isAllCategory = toolObj.getBoolean("isallcategory");
        boolean isByPurlist = toolObj.getBoolean("isbypurlist");

        // 采购组织匹对
        QFilter purOrgFilter = new QFilter("org", "in", purOrgIds);
        // 供应商状态为有效
        QFilter statusFilter = new QFilter("auditstatus", "=", "1");
        // 物料组/物料匹对
        QFilter categoryFilter = null;
        // In purchase-list mode only material matches count; otherwise a row matches by its own
        // material group or by material.
        if (isByPurlist) {
            categoryFilter = new QFilter("material", "in", purlistIds);
        } else {
            categoryFilter = new QFilter("category", "in", categoryIds).or("material", "in", purlistIds);
        }
        QFilter qfilters = purOrgFilter.and(statusFilter).and(categoryFilter);
        Set<Long> selectBillIds = new HashSet<>();
        Set<Long> categoryIdSet = categoryIds.stream().collect(Collectors.toSet());
        Set<Long> purlistIdSet = purlistIds.stream().collect(Collectors.toSet());

        // The aliases org, supplier, category, categoryid (the material's group) and material are
        // the names read back from each row below.
        String selectFields = "id,org.id org, supplier.id supplier, category.id category, material.group.id categoryid, material.id material";
        DynamicObjectCollection rows = QueryServiceHelper.query("srm_supcategory",
                selectFields, qfilters.toArray());
        // Grouping by supplier means all of a supplier's matched bills are kept or dropped
        // together.
        Map<String, List<DynamicObject>> supplierMap = rows.stream().collect(Collectors.groupingBy(e -> e.getString("supplier")));
        for (Map.Entry<String, List<DynamicObject>> entry : supplierMap.entrySet()) {
            boolean isVerifyOk = false;
            if (isByPurlist) {
                Set<Long> supplyPurlistIdSet = entry.getValue().stream().filter(e -> e.getLong("material") > 0)
                        .map(e -> e.getLong("material")).collect(Collectors.toSet());
                supplyPurlistIdSet = PdsCommonUtils.getIntersectSet(supplyPurlistIdSet, purlistIdSet);
                // With "isallcategory" every requested purchase list id must be supplied. For
                // requested {1, 2} and supplier materials {1}, the intersection has size 1, so the
                // supplier fails; without the flag it passes.
                isVerifyOk = isAllCategory ? (supplyPurlistIdSet.size() == purlistIdSet.size()) : (supplyPurlistIdSet.size() > 0);
            } else {
                Set<Long> supplyCategoryIdSet = entry.getValue().stream().filter(e -> e.getLong("category") > 0)
                        .map(e -> e.getLong("category")).collect(Collectors.toSet());
                Set<Long> supplyMaterialGroupIdSet = entry.getValue().stream().filter(e -> e.getLong("categoryid") > 0)
                        .map(e -> e.getLong("categoryid")).collect(Collectors.toSet());
                // A material group counts as covered when it is set on the row directly or is the
                // group of the row's material.
                supplyCategoryIdSet.addAll(supplyMaterialGroupIdSet);
                supplyCategoryIdSet = PdsCommonUtils.getIntersectSet(supplyCategoryIdSet, categoryIdSet);
                isVerifyOk = isAllCategory ? (supplyCategoryIdSet.size() == categoryIdSet.size()) : (supplyCategoryIdSet.size() > 0);
                // Every project pair must appear among the supplier's org and direct-category
                // pairs. Project {"1_10", "2_10"} against supplier {"1_10"} fails.
                if (isVerifyOk && null != orgCategorySet && orgCategorySet.size() > 0) {
                    Set<String> supplyOrgCategorySet = entry.getValue().stream()
                            .map(e -> e.getString("org") + '_' + e.getString("category")).collect(Collectors.toSet());
                    Set<String> newOrgCategorySet = PdsCommonUtils.getIntersectSet(orgCategorySet, supplyOrgCategorySet);
                    isVerifyOk = orgCategorySet.size() == newOrgCategorySet.size();
                }
            }

            if (isVerifyOk) {
                selectBillIds.addAll(entry.getValue().stream().map(e -> e.getLong("id")).collect(Collectors.toSet()));
            }
        }
        // When no supplier passes, the set is empty and the filter matches no bills.
        return new QFilter("id", "in", selectBillIds);
    }

}
