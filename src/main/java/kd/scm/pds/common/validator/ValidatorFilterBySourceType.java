/*
 * Extension filter that limits validator rules to the source type set on the bill. getQFilter
 * resolves the bill's source-type field and reads that base-data object, then builds a
 * multi-base-data filter on "sourcetype" for its primary key, wrapped without a description.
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
 * 过滤检查规则-来源类型
 *
 */
public class ValidatorFilterBySourceType implements IExtFilterPlugin<ExtFilterContext> {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, Object> getQFilter(ExtFilterContext context) {
        String sourceType = ExtFilterUtils.getSourceTypeField(context.getProjectObj());
        DynamicObject sourceTypeObj = ExtFilterUtils.getBaseObjFromBillObj(context.getProjectObj(), sourceType);
        // A bill without a source type yields no filter map.
        if(null == sourceTypeObj) {
            return null;
        }
        
        QFilter qfilter = ExtFilterUtils.getMultiBaseDataFilter("sourcetype", SrmCommonUtil.getPkValue(sourceTypeObj));
        return getQFilterMap(qfilter, null);
    }

}
