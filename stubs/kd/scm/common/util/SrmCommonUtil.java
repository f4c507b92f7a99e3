// Stand-in for the host platform: common helpers.
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {
    public static Object getPkValue(DynamicObject obj) {
        return obj.get("id");
    }
}
