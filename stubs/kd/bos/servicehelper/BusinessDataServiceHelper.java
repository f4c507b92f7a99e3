// Stand-in for the host platform: new objects typed by their metadata, and whole objects loaded
// from the in-memory store.
package kd.bos.servicehelper;

import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** The objects that pass the filters, ordered by the orderBy field when one is given. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return SaveServiceHelper.rows(entityName).stream()
                .filter(obj -> QueryServiceHelper.passes(obj, null, null, filters))
                .sorted(orderBy == null ? (a, b) -> 0 : Comparator.comparing(obj -> obj.get(orderBy), QFilter::compare))
                .toArray(DynamicObject[]::new);
    }
}
