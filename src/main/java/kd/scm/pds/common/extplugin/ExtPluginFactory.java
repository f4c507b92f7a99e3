package kd.scm.pds.common.extplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Makes the plug-ins that the config entity pds_extplugin names for an extension: a new instance
 * of each enabled row's class, in the rows' order.
 */
public class ExtPluginFactory {

    // 单例模式
    private ExtPluginFactory() {
    }

    private static class SingletonHolder {
        private static final ExtPluginFactory SINSTANCE = new ExtPluginFactory();
    }

    public static ExtPluginFactory getInstance() {
        return SingletonHolder.SINSTANCE;
    }
    // 单例模式 end

    public <T> List<T> getExtPluginInstances(String extName) {
        return getInstances("pds_extplugin", extName);
    }

    /**
     * The first configured plug-in, or null when none is configured.
     */
    public <T> T getExtPluginInstance(String extName) {
        List<T> instances = getExtPluginInstances(extName);
        return instances.isEmpty() ? null : instances.get(0);
    }

    /**
     * The first configured plug-in, or a new instance of the default class when none is configured.
     */
    public <T> T getExtPluginInstance(String extName, String defaultClassName) {
        T instance = getExtPluginInstance(extName);
        return null == instance ? newInstance(defaultClassName) : instance;
    }

    /**
     * New instances of the classes that the enabled rows of the config entity name for this type,
     * in their order; a row that names no class (one holding only filter conditions) gives none.
     */
    public static <T> List<T> getInstances(String configEntity, String type) {
        DynamicObject[] rows = getConfigRows(configEntity, type);
        List<T> instances = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            if (!StringUtils.isBlank(row.getString("pluginname"))) {
                instances.add(newInstance(row.getString("pluginname")));
            }
        }
        return instances;
    }

    /**
     * The enabled rows of the config entity for this type, in their order.
     */
    public static DynamicObject[] getConfigRows(String configEntity, String type) {
        QFilter qfilter = new QFilter("type", "=", type).and("enable", "=", "1");
        return BusinessDataServiceHelper.load(configEntity, "pluginname,filtercondition,order", qfilter.toArray(), "order");
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }
}
