/*
 * Passes the form view to an extension plug-in; the view is its only state.
 */
package kd.scm.pds.common.extplugin;

import kd.bos.form.IFormView;

/**
 * 扩展插件上下文
 */
public class ExtPluginContext {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
