/*
 * Extension plug-in contract: one process call given an ExtPluginContext.
 */
package kd.scm.pds.common.extplugin;

import java.io.Serializable;

/**
 * 扩展插件
 */
public interface IExtPluginHandler extends Serializable {
    void process(ExtPluginContext context);
}
