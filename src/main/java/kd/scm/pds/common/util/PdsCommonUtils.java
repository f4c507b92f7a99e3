/*
 * Static helpers with no shared state: form-entry access, set building, null-safe string
 * conversion and a breadth-first walk of id trees built from query rows.
 */
package kd.scm.pds.common.util;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class PdsCommonUtils {

    /**
     * 获取分录当前选中行, null when the entry has no current row.
     */
    public static DynamicObject getEntryEntitySelectRow(IFormView view, String entryName) {
        IDataModel model = view.getModel();
        int index = model.getEntryCurrentRowIndex(entryName);
        // An index below zero, such as -1 for no current row, gives null without a row lookup.
        return index < 0 ? null : model.getEntryRowEntity(entryName, index);
    }

    @SafeVarargs
    public static <T> Set<T> buildSet(T... values) {
        // A HashSet, so duplicates collapse and order is lost; a null array throws
        // NullPointerException.
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * A new set of the elements that both sets hold.
     */
    public static <T> Set<T> getIntersectSet(Set<T> firstSet, Set<T> secondSet) {
        // Copies firstSet before retaining, so neither argument is changed.
        Set<T> intersectSet = new HashSet<>(firstSet);
        intersectSet.retainAll(secondSet);
        return intersectSet;
    }

    public static String object2String(Object value, String defaultValue) {
        return null == value ? defaultValue : value.toString();
    }

    /**
     * The ids with every id under them, in a tree whose rows hold "id" and "parent".
     */
    public static Set<Long> getIdsWithChildren(Collection<Long> ids, DynamicObjectCollection treeRows) {
        // Indexes children by parent once, so each step of the walk is a single map lookup.
        Map<Long, List<Long>> childrenMap = treeRows.stream().collect(Collectors.groupingBy(e -> e.getLong("parent"),
                Collectors.mapping(e -> e.getLong("id"), Collectors.toList())));
        // The LinkedHashSet keeps the given ids first, then descendants in breadth-first order. An
        // add that returns false stops revisits, so shared or cyclic links end the walk. With rows
        // 100 > 110 > 111 and 100 > 120 in that order, [100] gives [100, 110, 120, 111].
        Set<Long> result = new LinkedHashSet<>(ids);
        Deque<Long> pending = new ArrayDeque<>(ids);
        while (!pending.isEmpty()) {
            for (Long childId : childrenMap.getOrDefault(pending.poll(), Collections.emptyList())) {
                if (result.add(childId)) {
                    pending.add(childId);
                }
            }
        }
        return result;
    }
}
