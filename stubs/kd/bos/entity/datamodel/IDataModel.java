// Stand-in for the host platform: the data model behind a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String name);

    void setValue(String name, Object value);

    void deleteEntryData(String entryName);

    int getEntryCurrentRowIndex(String entryName);

    DynamicObject getEntryRowEntity(String entryName, int index);
}
