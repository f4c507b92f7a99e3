package kd.scm.pds.common.selecttool;

/**
 * Extension point of the supplier-selection tool, named in pds_extplugin: the context's ext data.
 */
public interface IPdsInitExtData<T> {
}
