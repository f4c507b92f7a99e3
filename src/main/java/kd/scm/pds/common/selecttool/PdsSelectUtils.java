/*
 * Static helpers for the supplier selection tool, grouped in three kinds. Four methods look up
 * extension plugins in ExtPluginFactory by interface simple name and apply them to a
 * SupplierContext. Each of the three init methods sets the context's success flag to false when
 * its plugin is missing, and returnData does the same when no plugins are registered. Two more
 * show or hide the query-condition controls of four base data types. The last two derive purchase
 * org ids and "org_category" keys from src_purlistf7 rows, which the supplier filters use.
 */
package kd.scm.pds.common.selecttool;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsMetadataUtil;
import kd.scm.pds.common.util.PdsPurlistUtils;

public class PdsSelectUtils {
	/**
	 * 获取上下文实例
	 * @return
	 */
	public static SupplierContext getContextInstance() {
		// Throws ClassCastException if the plugin registered under this name is of another type.
		return ExtPluginFactory.getInstance()
				.getExtPluginInstance(SupplierContext.class.getSimpleName(), SupplierContext.class.getName());
	}
	
	/**
	 * 初始化工具model，projectObj,purOrgId,categoryId,purlistIds,packageIds
	 * @param context
	 */
	public static void initModel(SupplierContext context) {
		// A missing plugin only marks the context as failed and returns, so callers must check the
		// flag themselves.
		IPdsInitModel<SupplierContext> initModel = ExtPluginFactory.getInstance()
				.getExtPluginInstance(IPdsInitModel.class.getSimpleName());
		if (initModel == null) {
			context.setSucced(false);
			return;
		}
		initModel.initModel(context);
		// A plugin that runs but leaves no project object also marks the context as failed.
		if (context.getProjectObj() == null) {
			context.setSucced(false);
			return;
		}
	}

	/**
	 * 初始化上下文
	 * @param context
	 */
	public static void initContext(SupplierContext context) {
		IPdsInitContext<SupplierContext> initContext = ExtPluginFactory.getInstance()
				.getExtPluginInstance(IPdsInitContext.class.getSimpleName());
		if (initContext == null) {
			context.setSucced(false);
			return;
		}
		initContext.initContext(context);
	}
	
	/**
	 * 初始化扩展数据
	 * @param context
	 */
	public static void initExtData(SupplierContext context) {
		IPdsInitExtData<SupplierContext> extData = ExtPluginFactory.getInstance()
				.getExtPluginInstance(IPdsInitExtData.class.getSimpleName());
		if (extData == null) {
			context.setSucced(false);
			return;
		}
		// Stores the plugin itself in the context and does not call it here.
		context.setExtData(extData);
	}
	
	public static void returnData(SupplierContext context) {
		// Every registered return plugin runs, in the order the factory lists them.
		List<IPdsReturnData<SupplierContext>> returnDatas = ExtPluginFactory.getInstance()
				.getExtPluginInstances(IPdsReturnData.class.getSimpleName());
		if (returnDatas == null || returnDatas.size() == 0) {
			context.setSucced(false);
			return;
		}
		for (IPdsReturnData<SupplierContext> returnData : returnDatas) {
			returnData.returnData(context);
		}
	}

	/**
	 * 设置查询控件是否可见
	 * 
	 * @param view
	 * @param isVisible
	 */
	public static void setQueryConditionVisible(IFormView view, Boolean isVisible) {
		// Each base data type has a control of its own name and a "condition_" control. The fields
		// inside each condition container are read from the pds_invitehelper metadata.
		setQueryConditionVisible(view, "bd_supplier", isVisible);
		setQueryConditionVisible(view, "srm_supplier", isVisible);
		setQueryConditionVisible(view, "srm_supcategory", isVisible);
		setQueryConditionVisible(view, "srm_scorerpt", isVisible);
		setQueryConditionPropertiesVisible(view, "condition_bd_supplier", isVisible);
		setQueryConditionPropertiesVisible(view, "condition_srm_supplier", isVisible);
		setQueryConditionPropertiesVisible(view, "condition_srm_supcategory", isVisible);
		setQueryConditionPropertiesVisible(view, "condition_srm_scorerpt", isVisible);
	}

	public static void setQueryConditionVisible(IFormView view, String baseDataType, Boolean isVisible) {
		view.setVisible(isVisible, new String[] { baseDataType });
		view.setVisible(isVisible, new String[] { "condition_" + baseDataType });
	}

	public static void setQueryConditionPropertiesVisible(IFormView view, String containerName, Boolean isVisible) {
		List<String> properties = PdsMetadataUtil.getContainerProperties("pds_invitehelper", containerName);
		for (String property : properties) {
			view.setVisible(isVisible, new String[] { property });
		}
	}

	public static Set<Long> getPurOrgSet(SupplierContext context, DynamicObjectCollection rows) {
		// When a context is given its project object must be non-null, since its org id is read
		// here and used as the fallback.
		long purOrgId = (null == context) ? 0 : context.getProjectObj().getLong("org.id");
		// Re-queries the project's purchase lists only when no rows were passed in and a context
		// exists.
		if ((null == rows || rows.size() == 0) && null != context) {
			rows = QueryServiceHelper.query("src_purlistf7", "org.id", context.getPurlistQFilter().toArray());
		}
		if (null == rows || rows.size() == 0) {
			return PdsCommonUtils.buildSet(purOrgId);
		} else {
			// When any row has a positive org id, the org ids of all rows are returned. Rows with
			// orgs 0 and 8 give {0, 8}.
			if (rows.stream().anyMatch(e -> e.getLong("org.id") > 0)) {
				return rows.stream().map(e -> e.getLong("org.id")).collect(Collectors.toSet());
			}
			return PdsCommonUtils.buildSet(purOrgId);
		}
	}

	public static Set<String> getOrgCategorySet(SupplierContext context) {
		QFilter qfilter = PdsPurlistUtils.getOriginalPurlistQFilter(context.getProjectId());
		DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7",
				"org.id,category.id", qfilter.toArray());

		if(rows != null && rows.size() != 0) {
			// Keys join org id and category id with '_', for example "100_200", the same form the
			// supplier filters build from supply rows. With no rows this returns null, and the
			// filters then skip the org-category check.
			return rows.stream().map(e -> e.getString("org.id") + '_' + e.getString("category.id")).collect(Collectors.toSet());
		}
		return null;
	}
}
