// Stand-in for the host platform: the plug-in and action told when a shown form closes.
package kd.bos.form;

public class CloseCallBack {
    private final String pluginName;
    private final String actionId;

    public CloseCallBack(String pluginName, String actionId) {
        this.pluginName = pluginName;
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
