// Stand-in for the host platform: entity metadata read from metadata/<name>.json on the classpath,
// in a plain format: {"fields": {key: {"caption", "items": {value: caption}}},
// "entries": {entry: {key: field}}, "containers": {container: [keys]}}. An unknown name gives an
// empty type.
package kd.bos.entity;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return CACHE.computeIfAbsent(name, EntityMetadataCache::read);
    }

    private static MainEntityType read(String name) {
        MainEntityType type = new MainEntityType(name);
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".json");
        if (in == null) {
            return type;
        }
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject json = JSON.parseObject(scanner.useDelimiter("\\A").next(), Feature.OrderedField);
            addFields(type, json.getJSONObject("fields"));
            JSONObject entries = json.getJSONObject("entries");
            for (String entryName : entries.keySet()) {
                EntityType entryType = new EntityType(entryName);
                addFields(entryType, entries.getJSONObject(entryName));
                type.getAllEntities().put(entryName, entryType);
            }
            JSONObject containers = json.getJSONObject("containers");
            for (String container : containers.keySet()) {
                type.getContainers().put(container, containers.getJSONArray(container).toJavaList(String.class));
            }
        }
        return type;
    }

    private static void addFields(EntityType type, JSONObject fields) {
        for (String key : fields.keySet()) {
            JSONObject field = fields.getJSONObject(key);
            LocaleString caption = new LocaleString(field.getString("caption"));
            JSONObject items = field.getJSONObject("items");
            if (items == null) {
                type.getProperties().add(new FieldProp(key, caption));
                continue;
            }
            ComboProp combo = new ComboProp(key, caption);
            items.forEach((value, itemCaption) -> combo.getComboItems()
                    .add(new ValueMapItem(value, new LocaleString(itemCaption.toString()))));
            type.getProperties().add(combo);
        }
    }
}
