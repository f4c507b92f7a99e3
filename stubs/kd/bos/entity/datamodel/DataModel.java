// Stand-in for the host platform: a plain model over one data object; values are read and written
// on its header, and the host sets each entry's current row.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    /**
     * Only the header's field is written here, and no change event fires; the platform's model
     * raises property-changed events for plug-ins on setValue.
     */
    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public void deleteEntryData(String entryName) {
        dataEntity.getDynamicObjectCollection(entryName).clear();
        currentRows.remove(entryName);
    }

    public void setEntryCurrentRowIndex(String entryName, int index) {
        currentRows.put(entryName, index);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryName) {
        return currentRows.getOrDefault(entryName, -1);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryName, int index) {
        return dataEntity.getDynamicObjectCollection(entryName).get(index);
    }
}
