package kd.scm.pds.common.extfilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class ExtFilterUtils {

    /**
     * "sourcetype" when the bill has it (or no bill is given), else the project's.
     */
    public static String getSourceTypeField(DynamicObject billObj) {
        return getBillOrProjectField(billObj, "sourcetype");
    }

    /**
     * 来源流程: "srctype" when the bill has it (or no bill is given), else the project's.
     */
    public static String getSourceFlowField(DynamicObject billObj) {
        return getBillOrProjectField(billObj, "srctype");
    }

    private static String getBillOrProjectField(DynamicObject billObj, String field) {
        return null == billObj || billObj.containsProperty(field) ? field : "project." + field;
    }

    /**
     * The base object that the field holds on the bill, or null.
     */
    public static DynamicObject getBaseObjFromBillObj(DynamicObject billObj, String field) {
        Object value = null == billObj ? null : billObj.get(field);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public static long getSourceFlowOrSourceTypeId(DynamicObject billObj, String field) {
        DynamicObject baseObj = getBaseObjFromBillObj(billObj, field);
        return null == baseObj ? 0L : baseObj.getLong("id");
    }

    public static long getChangeTypeId(DynamicObject billObj) {
        return getSourceFlowOrSourceTypeId(billObj, "changetype");
    }

    /**
     * Whether the row's multi-select field holds the id.
     */
    public static boolean isNeedExclude(long id, DynamicObject row, String field) {
        return row.getDynamicObjectCollection(field).stream().anyMatch(e -> e.getLong("fbasedataid.id") == id);
    }

    /**
     * Matches the rows whose multi-select field holds the primary key.
     */
    public static QFilter getMultiBaseDataFilter(String field, Object pkValue) {
        return new QFilter(field + ".fbasedataid", "=", pkValue);
    }
}
