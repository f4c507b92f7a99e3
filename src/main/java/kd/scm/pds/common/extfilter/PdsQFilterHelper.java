package kd.scm.pds.common.extfilter;

import java.util.HashMap;
import java.util.Map;

public class PdsQFilterHelper {

    /**
     * The empty result of a filter: no qfilter and a blank description.
     */
    public static Map<String, Object> initQFilterMap() {
        Map<String, Object> qfilterMap = new HashMap<>(4);
        qfilterMap.put("qfilter", null);
        qfilterMap.put("description", "");
        return qfilterMap;
    }
}
