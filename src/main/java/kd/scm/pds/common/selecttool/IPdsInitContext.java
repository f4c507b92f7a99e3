package kd.scm.pds.common.selecttool;

/**
 * Extension point of the supplier-selection tool, named in pds_extplugin.
 */
public interface IPdsInitContext<T> {
    void initContext(T context);
}
