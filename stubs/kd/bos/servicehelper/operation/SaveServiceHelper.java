// Stand-in for the host platform: saves objects into the in-memory store, one table an entity;
// an object without an id gets the next one, and one saved again with the same id replaces it.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000000L);

    public static void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj.getLong("id") == 0) {
                obj.set("id", NEXT_ID.incrementAndGet());
            }
            STORE.computeIfAbsent(obj.getDataEntityType().getName(), k -> new LinkedHashMap<>()).put(obj.getLong("id"), obj);
        }
    }

    /** The store's objects of an entity, in the order they were first saved. */
    public static Collection<DynamicObject> rows(String entityName) {
        return new ArrayList<>(STORE.getOrDefault(entityName, new LinkedHashMap<>()).values());
    }
}
