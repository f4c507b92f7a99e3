/*
 * Finds the validator plugins configured for a business object and operation, and attaches a
 * usable instance to each. getValidatorPlugin queries pds_validatorconfig, optionally narrowed by
 * the extension filter from getValidatorExtFilter, and drops rows excluded by the bill's source
 * type, source flow or change type. getValidatorList then fills in each entry's validator, going
 * through PdsObjectPools. One shared factory is reached through getInstance.
 */
package kd.scm.pds.common.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterFactory;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extfilter.FilterGridUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;

public class SrcValidatorFactory {

	/**
	 * Plugin instances are resolved in configuration order. The pool is checked first; reflection
	 * creates an instance only when the pool returns null, and that instance is then stored under
	 * the plugin name for later calls. A plugin that cannot be loaded or created fails the call.
	 */
	public List<SrcValidatorInstance> getValidatorList(SrcValidatorData validatorData) {

		List<SrcValidatorInstance> validatorList = getValidatorPlugin(validatorData);
		// A null or empty rule list is handed back unchanged, so the caller simply runs no
		// validators.
		if (validatorList == null || validatorList.size() == 0) {
			return validatorList;
		}

		for (int i = 0; i < validatorList.size(); i++) {

			try {
				String plugName = validatorList.get(i).getPluginName();
				ISrcValidator instance = (ISrcValidator) PdsObjectPools.getInstance(plugName);
				if (null != instance) {
					validatorList.get(i).setValidator(instance);

				} else {
					// Reflection needs an accessible no-argument constructor; a class that is not
					// an ISrcValidator fails the cast with a ClassCastException, which this catch
					// does not wrap.
					instance = (ISrcValidator) Class.forName(plugName).newInstance();
					if (null != instance) {
						validatorList.get(i).setValidator(instance);
						PdsObjectPools.putInstance(plugName, instance);
					}
				}
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				throw new IllegalStateException("cannot create validator " + validatorList.get(i).getPluginName(), e);
			}
		}
		return validatorList;
	}

	
	// 单例模式
	private SrcValidatorFactory() {
	}

	/**
	 * The holder class is initialised only when getInstance first reads it, and JVM class
	 * initialisation creates SINSTANCE exactly once, even across threads.
	 */
	private static class SingletonHolder {
		private static final SrcValidatorFactory SINSTANCE = new SrcValidatorFactory();
	}

	public static SrcValidatorFactory getInstance() {
		return SingletonHolder.SINSTANCE;

	}
    // 单例模式 end

	public static List<SrcValidatorInstance> getValidatorPlugin(SrcValidatorData validatorData) {
		List<SrcValidatorInstance> instanceList = new ArrayList<SrcValidatorInstance>(8);
		
		String bizObject = validatorData.getBizObject();
		String operation = validatorData.getOperation();
		// Without both a business object and an operation, no query runs and an empty list is
		// returned.
		if(bizObject == null || operation == null) {
			return instanceList;
		}
		
		// Candidate rules must match the business object number and the operation, be audited, and
		// have enable set to "1".
		QFilter qFilter = new QFilter("bizobject.number", "=", bizObject).and("operation", "=", operation)
				.and("status", "=", BillStatusEnum.AUDIT.getVal()).and("enable", "=", "1");
		
		// The extension filter is ANDed in only when the filter chain produced one.
		QFilter extFilter = getValidatorExtFilter(validatorData);
		if(null != extFilter) {
			qFilter.and(extFilter);
		}
		String selectFields =  "id,pluginname,remark,order,changetype2,sourcetype2,srctype2";
		// Rows come back sorted by the "order" field, and the output list keeps that sequence.
		DynamicObject[] rows = BusinessDataServiceHelper.load("pds_validatorconfig", selectFields,
				new QFilter[] {qFilter}, "order");
		if(rows == null || rows.length==0) {
			return instanceList;
		} 
		
		String sourceType = ExtFilterUtils.getSourceTypeField(validatorData.getBillObj());
		String sourceFlow = ExtFilterUtils.getSourceFlowField(validatorData.getBillObj());
		// A missing bill gives ids of 0, and each exclusion check below runs only for an id above
		// 0, so every row loaded is kept.
		long sourceTypeId = null==validatorData.getBillObj() ? 0L : ExtFilterUtils.getSourceFlowOrSourceTypeId(validatorData.getBillObj(), sourceType);
		long sourceFlowId = null==validatorData.getBillObj() ? 0L : ExtFilterUtils.getSourceFlowOrSourceTypeId(validatorData.getBillObj(), sourceFlow);
		long changeTypeId = null==validatorData.getBillObj() ? 0L : ExtFilterUtils.getChangeTypeId(validatorData.getBillObj());
		for (DynamicObject row : rows) {
		    // For example, sourceTypeId 0 skips this test, while a positive id is checked against
		    // the row's sourcetype2 value by isNeedExclude.
		    if(sourceTypeId > 0 && ExtFilterUtils.isNeedExclude(sourceTypeId, row, "sourcetype2")) {
		        continue;
		    }
		    if(sourceFlowId > 0 && ExtFilterUtils.isNeedExclude(sourceFlowId, row, "srctype2")) {
                continue;
            }
		    if(changeTypeId > 0 && ExtFilterUtils.isNeedExclude(changeTypeId, row, "changetype2")) {
                continue;
            }
			// Only the id, plugin name and remark are copied here; getValidatorList attaches the
			// validator object afterwards.
			SrcValidatorInstance instance = new SrcValidatorInstance();
			instance.setId(row.getLong("id"));
			instance.setPluginName(row.getString("pluginname"));
			instance.setRemark(row.getString("remark"));
			instanceList.add(instance);
		}
		
		return instanceList;
	}

    public static QFilter getValidatorExtFilter(SrcValidatorData validatorData) {
        ExtFilterContext context = new ExtFilterContext();
        context.setProjectObj(validatorData.getBillObj());
        
        // The filter grid defined under ISrcValidator's simple name seeds the context with its
        // qfilter and, when not blank, its description.
        Map<String, Object> qfilterMap = FilterGridUtils.getQFilter("pds_extfilter", ISrcValidator.class.getSimpleName());
        context.setQfilter((QFilter) qfilterMap.get("qfilter"));
        if(!StringUtils.isBlank(qfilterMap.get("description"))) {
            context.setDescription(new StringBuilder(qfilterMap.get("description").toString()));
        }
        
        // Each registered plugin edits the same context in turn, and whatever qfilter is left at
        // the end is returned, which may be null.
        List<IExtFilterPlugin> extFilters = ExtFilterFactory.getInstance().getExtFilterInstance("pds_extfilter", ISrcValidator.class.getSimpleName());
        if(null!=extFilters && extFilters.size()>0) {
            for(IExtFilterPlugin extFilter : extFilters) {
                extFilter.buildQFilter(context);
            }
        }
        
        return context.getQfilter();
    }

}
