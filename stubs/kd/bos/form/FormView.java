// Stand-in for the host platform: a plain view of a form id with a new data object as its model;
// it records the visibility of each key and the last form shown, for the host to read.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    private final String entityId;
    private final DataModel model;
    private final Map<String, Boolean> visible = new HashMap<>();
    private FormShowParameter shownForm;

    public FormView(String entityId) {
        this.entityId = entityId;
        this.model = new DataModel(BusinessDataServiceHelper.newDynamicObject(entityId));
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = parameter;
    }

    public FormShowParameter getShownForm() {
        return shownForm;
    }
}
