// Stand-in for the host platform: queries over the in-memory store. Each selected "path alias"
// gives a flat row's key (the alias, else the path); when a selected path runs through an entry,
// there is one row per entry row, and filters on that entry look at the row's own entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        DynamicObjectCollection result = new DynamicObjectCollection(rowType);
        List<String[]> fields = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            String[] pathAndAlias = field.trim().split("\\s+");
            fields.add(new String[] { pathAndAlias[0], pathAndAlias[pathAndAlias.length - 1] });
        }
        for (DynamicObject obj : SaveServiceHelper.rows(entityName)) {
            String entry = fields.stream().map(f -> f[0].split("\\.")[0])
                    .filter(head -> obj.get(head) instanceof DynamicObjectCollection).findFirst().orElse(null);
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null) : obj.getDynamicObjectCollection(entry);
            for (DynamicObject entryRow : entryRows) {
                if (!passes(obj, entry, entryRow, filters)) {
                    continue;
                }
                DynamicObject row = new DynamicObject(rowType);
                for (String[] field : fields) {
                    List<Object> values = values(obj, field[0], entry, entryRow);
                    row.set(field[1], values.isEmpty() ? null : values.get(0));
                }
                result.add(row);
            }
        }
        return result;
    }

    static boolean passes(DynamicObject obj, String entry, DynamicObject entryRow, QFilter[] filters) {
        return filters == null || Arrays.stream(filters)
                .allMatch(f -> f == null || f.test(path -> values(obj, path, entry, entryRow)));
    }

    private static List<Object> values(DynamicObject obj, String path, String entry, DynamicObject entryRow) {
        if (entry != null && path.startsWith(entry + ".")) {
            return resolve(entryRow, path.substring(entry.length() + 1));
        }
        return resolve(obj, path);
    }

    /** The values a path reaches; it runs through every element of a collection on its way. */
    private static List<Object> resolve(Object node, String path) {
        List<Object> result = new ArrayList<>();
        if (node instanceof DynamicObjectCollection) {
            for (DynamicObject element : (DynamicObjectCollection) node) {
                result.addAll(resolve(element, path));
            }
        } else if (path == null) {
            result.add(node);
        } else if (node instanceof DynamicObject) {
            int dot = path.indexOf('.');
            Object next = ((DynamicObject) node).get(dot < 0 ? path : path.substring(0, dot));
            result.addAll(resolve(next, dot < 0 ? null : path.substring(dot + 1)));
        }
        return result;
    }
}
