/*
 * Converts combo (drop-down) field metadata into the shapes forms need: ComboItem lists built from
 * key/caption maps, the item stored under a given name on a bill, and value-to-name maps read from
 * a combo property on a header or on an entry row. The map-reading methods create a new blank
 * object for the entity only to reach its metadata. getCombList feeds a property map from
 * PdsMetadataUtil into getComboList. getCombListNameByVale then searches such a list for a value's
 * Chinese caption. Every method is static and no state is shared between calls.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ComboEditUtils {

    /**
     * Each map key becomes an item value and each map value becomes its caption wrapped in a
     * LocaleString, so the list follows the map's iteration order and an empty map yields an empty
     * list.
     */
    public static List<ComboItem> getComboList(Map<String, String> comboMap) {
        List<ComboItem> comboItemList = new ArrayList<>(10);
        for (Entry<String, String> comboMapEntry : comboMap.entrySet()) {
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(comboMapEntry.getKey());
            comboItem.setCaption(new LocaleString(comboMapEntry.getValue()));
            comboItemList.add(comboItem);
        }
        return comboItemList;
    }

    /**
     * 根据值，获取key
     * @param billObj
     * @param combField
     * @param value
     * @return
     */
    public static String getComboKeyByValue(DynamicObject billObj, String combField, String value) {

        // billObj must belong to a main entity type, because the cast fails otherwise.
        MainEntityType dataEntityType = (MainEntityType) billObj.getDataEntityType();
        Map<String, EntityType> entityTypeMap = dataEntityType.getAllEntities();
        // Searches the header and every entry entity, and returns the first one whose combField
        // property has an item under this name; the order is that of the map from getAllEntities.
        for (Entry<String, EntityType> entityType : entityTypeMap.entrySet()) {
            DataEntityPropertyCollection properties = entityType.getValue().getProperties();
            ComboProp comboProp = (ComboProp) properties.get(combField);
            // Entities that lack the field, or whose combo has no item under this name, are
            // skipped rather than ending the search.
            if (null == comboProp || null == comboProp.getItemByName(value))
                continue;

            return comboProp.getItemByName(value);
        }
        // No entity had a matching combo item.
        return null;
    }

    /**
     * 获取下拉框的键值Map
     * @param entityName
     * @param combField
     * @return
     */
    public static Map<String, Object> getComboKeyValueMap(String entityName, String combField) {
        // The new object is blank, so only its type's metadata is used here and no stored data is
        // read.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        // combField must name a ComboProp on the header entity itself, because there is no null
        // check before the loop below.
        ComboProp comboProp = (ComboProp) dynamicObject.getDataEntityType().getProperties().get(combField);
        // 返回combeditor的数据
        Map<String, Object> resultMap = new HashMap<>(16);
        // Keys are item values and values are the LocaleString names, which is why the map holds
        // Object; a value repeated across items keeps the last name.
        for (ValueMapItem comboItem : comboProp.getComboItems()) {
            String key = comboItem.getValue();
            LocaleString value = comboItem.getName();
            resultMap.put(key, value);
        }
        return resultMap;
    }

    /**
     * 获取分录的下拉框的键值Map
     * @param entityName 单据名称
     * @param entryName 分录名称
     * @param combField 下拉框属性名称
     * @return
     */
    public static Map<String, Object> getComboKeyValueMapFromEntry(String entityName, String entryName,
            String combField) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        // A standalone row of the entry's type is built so that the entry's own properties, not
        // the header's, are searched for combField.
        DynamicObjectType dynamicObjectType = dynamicObject.getDynamicObjectCollection(entryName).getDynamicObjectType();
        DynamicObject entryObject = new DynamicObject(dynamicObjectType);

        ComboProp comboProp =
                (ComboProp) entryObject.getDataEntityType().getProperties().get(combField);

        Map<String, Object> resultMap = new HashMap<>(16);
        // When the entry has no such field, an empty map is returned instead of failing in the
        // loop.
        if(null == comboProp){
            return resultMap;
        }
        for (ValueMapItem comboItem : comboProp.getComboItems()) {
            String key = comboItem.getValue();
            LocaleString value = comboItem.getName();
            resultMap.put(key, value);
        }
        return resultMap;
    }

    /**
     * 获取当前实体下拉框属性
     * @param entityName
     * @return
     */
    public static List<ComboItem> getCombList(String entityName) {
        // The map from getProMap, called with true, is turned into items by getComboList; when it
        // is empty the empty list created below is returned.
        Map<String, String> propetiesMap = PdsMetadataUtil.getProMap(entityName, true);
        List<ComboItem> combList = new ArrayList<>(16);
        if (!CollectionUtils.isEmpty(propetiesMap)) {
            combList = getComboList(propetiesMap);
        }
        return combList;
    }
    /**
     * 根据当前value值，获取展示器的名称
     * @param combList
     * @param value
     * @return
     */
    public static String getCombListNameByVale(List<ComboItem> combList, String value) {
        // Returns the zh_CN caption of the first item whose value equals value, or null when none
        // matches.
        for (ComboItem item : combList) {
            if (item.getValue().equals(value)) {
                return item.getCaption().getLocaleValue_zh_CN();
            }
        }
        return null;
    }

}
