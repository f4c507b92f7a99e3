/*
 * Widens purchase-org ids along the bos_org parent tree. It reads every org's id and parent in one
 * query, then walks down through children or up through parents.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgAndUserUtils {

    /**
     * 按组织级次取采购组织 (bos_org tree by parent): "1" adds all their superiors, "2" all their
     * subordinates; any other level gives the orgs themselves.
     */
    public static List<Long> getAllLevelPurOrgIds(List<Long> purOrgIds, String orgLevel) {
        // Other levels, including null, skip the query and return a copy of the input.
        if (!"1".equals(orgLevel) && !"2".equals(orgLevel)) {
            return new ArrayList<>(purOrgIds);
        }
        DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id,parent.id parent", null);
        // Walks down, so [11] gives [11, 12] with orgs 10 > 11 > 12.
        if ("2".equals(orgLevel)) {
            return new ArrayList<>(PdsCommonUtils.getIdsWithChildren(purOrgIds, orgs));
        }
        Map<Long, Long> parentMap = orgs.stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> e.getLong("parent")));
        Set<Long> result = new LinkedHashSet<>(purOrgIds);
        for (Long purOrgId : purOrgIds) {
            Long parentId = parentMap.get(purOrgId);
            // Climbs until the parent is null, non-positive or already in the set, which also ends
            // cycles. With orgs 10 > 11 > 12, [12] gives [12, 11, 10].
            while (null != parentId && parentId > 0 && result.add(parentId)) {
                parentId = parentMap.get(parentId);
            }
        }
        return new ArrayList<>(result);
    }
}
