/*
 * One rule returned by SrcValidatorFactory.getValidatorList: the configuration row's id, plugin
 * class name and remark, plus the plugin object, which the factory hands back again when the same
 * rule is looked up a second time.
 */
package kd.scm.pds.common.validator;

/**
 * 检查规则配置行及其插件实例
 */
public class SrcValidatorInstance {
    private long id;
    private String pluginName;
    private String remark;
    private ISrcValidator validator;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ISrcValidator getValidator() {
        return validator;
    }

    public void setValidator(ISrcValidator validator) {
        this.validator = validator;
    }
}
