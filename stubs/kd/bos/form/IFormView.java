// Stand-in for the host platform: a form as the plug-ins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    String getEntityId();

    void setVisible(Boolean visible, String... keys);

    void showForm(FormShowParameter parameter);
}
