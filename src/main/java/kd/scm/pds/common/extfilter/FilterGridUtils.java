package kd.scm.pds.common.extfilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.scm.pds.common.extplugin.ExtPluginFactory;

public class FilterGridUtils {

    /**
     * The filter-grid conditions saved in "filtercondition" on the enabled rows of the entity for
     * this type, a JSON array of {"field","compare","value"}: and-joined into one QFilter (null when
     * there are none), described as "field compare value" joined by " and ".
     */
    public static Map<String, Object> getQFilter(String entityName, String type) {
        Map<String, Object> qfilterMap = PdsQFilterHelper.initQFilterMap();
        QFilter result = null;
        List<String> descriptions = new ArrayList<>();
        for (DynamicObject row : ExtPluginFactory.getConfigRows(entityName, type)) {
            if (StringUtils.isBlank(row.getString("filtercondition"))) {
                continue;
            }
            for (Object item : JSONArray.parseArray(row.getString("filtercondition"))) {
                JSONObject condition = (JSONObject) item;
                QFilter conditionFilter = new QFilter(condition.getString("field"), condition.getString("compare"),
                        condition.get("value"));
                result = null == result ? conditionFilter : result.and(conditionFilter);
                descriptions.add(condition.getString("field") + ' ' + condition.getString("compare") + ' '
                        + condition.get("value"));
            }
        }
        qfilterMap.put("qfilter", result);
        qfilterMap.put("description", String.join(" and ", descriptions));
        return qfilterMap;
    }
}
