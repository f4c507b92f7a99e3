package kd.scm.pds.common.selecttool;

/**
 * Extension point of the supplier-selection tool, named in pds_extplugin.
 */
public interface IPdsReturnData<T> {
    void returnData(T context);
}
