package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsCategoryUtils {

    /**
     * 按物料组级次取物料组 (bd_materialgroup tree by parent, level 1 at the top). Accurate gives the
     * ids as they are. Otherwise each id deeper than the level is lifted to its ancestor at that
     * level, and each group is given with all groups under it.
     */
    public static List<Long> getAllCategoryIdsByLevel(List<Long> categoryIds, int level, boolean isAccurate) {
        if (isAccurate) {
            return new ArrayList<>(categoryIds);
        }
        DynamicObjectCollection groups = QueryServiceHelper.query("bd_materialgroup", "id,parent.id parent,level", null);
        Map<Long, DynamicObject> groupMap = groups.stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> e));
        Set<Long> levelIds = new LinkedHashSet<>();
        for (Long categoryId : categoryIds) {
            DynamicObject group = groupMap.get(categoryId);
            while (null != group && level > 0 && group.getInt("level") > level
                    && groupMap.containsKey(group.getLong("parent"))) {
                group = groupMap.get(group.getLong("parent"));
            }
            levelIds.add(null == group ? categoryId : group.getLong("id"));
        }
        return new ArrayList<>(PdsCommonUtils.getIdsWithChildren(levelIds, groups));
    }
}
