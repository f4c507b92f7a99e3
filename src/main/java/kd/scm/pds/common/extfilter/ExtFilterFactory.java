package kd.scm.pds.common.extfilter;

import java.util.List;

import kd.scm.pds.common.extplugin.ExtPluginFactory;

/**
 * Makes the extension filters that a config entity (such as pds_extfilter) names for a type.
 */
public class ExtFilterFactory {

    // 单例模式
    private ExtFilterFactory() {
    }

    private static class SingletonHolder {
        private static final ExtFilterFactory SINSTANCE = new ExtFilterFactory();
    }

    public static ExtFilterFactory getInstance() {
        return SingletonHolder.SINSTANCE;
    }
    // 单例模式 end

    public <T> List<T> getExtFilterInstance(String entityName, String type) {
        return ExtPluginFactory.getInstances(entityName, type);
    }
}
