package kd.scm.pds.common.supplierfilter;

import kd.scm.pds.common.extfilter.IExtFilterPlugin;
import kd.scm.pds.common.selecttool.SupplierContext;

/**
 * 供应商过滤插件
 */
public interface ISupplierFilter extends IExtFilterPlugin<SupplierContext> {
}
