// Stand-in for the host platform: an entity's header type, its entries and its form's containers.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainEntityType extends EntityType {
    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();
    private final Map<String, List<String>> containers = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        allEntities.put(name, this);
    }

    /** The header under the entity's own name, then each entry under its name. */
    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    /** Each container of the form's layout with the property keys it holds. */
    public Map<String, List<String>> getContainers() {
        return containers;
    }
}
