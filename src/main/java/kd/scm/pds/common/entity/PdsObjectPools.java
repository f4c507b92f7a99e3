/*
 * Keeps one process-wide map from name to shared instance, and putting again under a name replaces
 * the earlier instance.
 */
package kd.scm.pds.common.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对象池: shared instances by name.
 */
public class PdsObjectPools {
    /**
     * ConcurrentHashMap, so a null name or instance throws NullPointerException.
     */
    private static final Map<String, Object> POOLS = new ConcurrentHashMap<>();

    public static Object getInstance(String name) {
        return POOLS.get(name);
    }

    public static void putInstance(String name, Object instance) {
        POOLS.put(name, instance);
    }
}
