/*
 * Extension filter that limits validator rules to the source flow set on the bill. getQFilter
 * resolves the bill's source-flow field and reads that base-data object, then builds a
 * multi-base-data filter on "srctype" for its primary key, wrapped without a description.
 */
package kd.scm.pds.common.validator;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extfilter.ExtFilterContext;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extfilter.IExtFilterPlugin;

/**
 * 过滤检查规则-来源流程
 *
 */
public class ValidatorFilterBySourceFlow implements IExtFilterPlugin<ExtFilterContext> {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(ExtFilterContext context) {
        String sourceFlow = ExtFilterUtils.getSourceFlowField(context.getProjectObj());
        DynamicObject sourceFlowObj = ExtFilterUtils.getBaseObjFromBillObj(context.getProjectObj(), sourceFlow);
        // A bill without a source flow yields no filter map.
        if(null == sourceFlowObj) {
            return null;
        }
        
        QFilter qfilter = ExtFilterUtils.getMultiBaseDataFilter("srctype", SrmCommonUtil.getPkValue(sourceFlowObj));
        return getQFilterMap(qfilter, null);
    }

}
