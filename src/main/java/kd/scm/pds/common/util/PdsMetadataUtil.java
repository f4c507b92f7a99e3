/*
 * Reads form and entity metadata from EntityMetadataCache: container layout, field captions and
 * combo items. Captions are taken as their zh_CN locale values.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.field.ComboItem;

public class PdsMetadataUtil {

    /**
     * The property keys that the form's layout puts in the container.
     */
    public static List<String> getContainerProperties(String formId, String containerName) {
        // An unknown container gives a new empty list rather than null.
        return EntityMetadataCache.getDataEntityType(formId).getContainers().getOrDefault(containerName,
                new ArrayList<>());
    }

    /**
     * The header's field names to their captions; with onlyHeader false the entries' fields too.
     */
    public static Map<String, String> getProMap(String entityName, boolean onlyHeader) {
        // The LinkedHashMap keeps metadata order, and a field name repeated in a later entity
        // replaces the earlier caption.
        Map<String, String> proMap = new LinkedHashMap<>(16);
        for (EntityType entityType : EntityMetadataCache.getDataEntityType(entityName).getAllEntities().values()) {
            for (FieldProp prop : entityType.getProperties()) {
                proMap.put(prop.getName(), prop.getDisplayName().getLocaleValue_zh_CN());
            }
            // Stops after the first entity that getAllEntities yields, so which fields count as
            // header fields follows that map's iteration order.
            if (onlyHeader) {
                break;
            }
        }
        return proMap;
    }

    /**
     * The items of the entity's combo field, empty when it has none.
     */
    public static List<ComboItem> getComboProp(String entityNumber, String fieldName) {
        Map<String, String> comboMap = new LinkedHashMap<>(16);
        // A blank entity number skips the lookup and passes an empty map on.
        if (!StringUtils.isBlank(entityNumber)) {
            for (EntityType entityType : EntityMetadataCache.getDataEntityType(entityNumber).getAllEntities().values()) {
                FieldProp prop = entityType.getProperties().get(fieldName);
                if (prop instanceof ComboProp) {
                    ((ComboProp) prop).getComboItems()
                            .forEach(item -> comboMap.put(item.getValue(), item.getName().getLocaleValue_zh_CN()));
                    // Stops at the first entity that holds a combo field with this name; later
                    // entities are not searched.
                    break;
                }
            }
        }
        return ComboEditUtils.getComboList(comboMap);
    }
}
