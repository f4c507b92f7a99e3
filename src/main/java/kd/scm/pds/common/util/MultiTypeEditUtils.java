/*
 * Drives a popup for editing a parameter whose data type varies per row or record. clickHandle
 * reads its settings from a map built by getParamMap and locates the base object. It then turns
 * the stored type code into an editor kind, attaches the current value, basedata info or combo
 * items, and opens the modal form pds_def_param with a close callback for the named plugin.
 * closedCallBackHandle receives the popup's result and writes a display value into the clicked
 * field and a raw value into its companion field, whose name ends in "value". Both handlers rely
 * on the same "callbackid" action id, and getFieldType yields the same type codes that
 * createParamValue reads.
 */
package kd.scm.pds.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboItem;
import kd.scm.pds.common.constant.SrcCommonConstant;

public class MultiTypeEditUtils {

    /**
     * Maps a control type name to the code used by createParamValue, e.g. "AmountEdit" gives "3"
     * (decimal) and "OrgEdit" gives "8" (basedata); unknown names give "0" (text), and codes 1, 2,
     * 4 and 6 are never produced here.
     */
    public static String getFieldType(String pro) {
        String type = "";
        switch (pro) {
            case "TextEdit":
                type = "0";
                break;
            case "DecimalEdit":
            case "AmountEdit":
                type = "3";
                break;
            case "DateTimeEdit":
                type = "5";
                break;
            case "FieldEdit":
                type = "7";
                break;
            case "BasedataEdit":
            case "OrgEdit":
            case "UserEdit":
            case "MainOrgEdit":
                type = "8";
                break;
            case "ComboEdit":
            case "BillStatusEdit":
                type = "9";
                break;
            default:
                type = "0";
                break;
        }
        return type;
    }

    /**
     * Always sets "value" and a "visible" editor kind; only code "8" adds basedatainfo and only
     * code "9" adds comboinfo, the item list serialized to JSON, while unknown codes fall back to
     * the text editor.
     */
    public static FormShowParameter createParamValue(String paramType, String value, String basedataInfo,
        List<ComboItem> comboProps) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("value", value);
        switch (paramType) {
            case "0":
                parameter.setCustomParam("visible", "texttype");
                break;
            case "1":
                parameter.setCustomParam("visible", "integertype");
                break;
            case "2":
                parameter.setCustomParam("visible", "biginttype");
                break;
            case "3":
                parameter.setCustomParam("visible", "decimaltype");
                break;
            case "4":
                parameter.setCustomParam("visible", "datetype");
                break;
            case "5":
                parameter.setCustomParam("visible", "datetimetype");
                break;
            case "6":
                parameter.setCustomParam("visible", "timetype");
                break;
            case "7":
                parameter.setCustomParam("visible", "booleantype");
                break;
            case "8":
                parameter.setCustomParam("visible", "basedatavalue");
                parameter.setCustomParam("basedatainfo", basedataInfo);
                break;
            case "9":
                parameter.setCustomParam("visible", "combotype");
                parameter.setCustomParam("comboinfo", JSONObject.toJSONString(comboProps));
                break;
            default:
                parameter.setCustomParam("visible", "texttype");
                break;
        }
        return parameter;
    }

    public static void clickHandle(IFormView view, EventObject evt, Map<String, String> paramMap) {

        // The clicked control's key names the field being edited, and its companion value field is
        // derived from this name later.
        String fieldName = ((Control)evt.getSource()).getKey();
        String pluginName = paramMap.get("pluginname");
        String baseField = paramMap.get("basefield");
        String objectField = paramMap.get("objectfield");
        String paramField = paramMap.get("paramfield");
        String titleField = paramMap.get("titlefield");
        // The base object is null when the form has no current entry row, and then no popup opens.
        DynamicObject baseObj = getBaseObject(view, baseField);
        // obj为空，不处理
        if (null == baseObj) {
            return;
        }
        // 参数类型
        String paramType = PdsCommonUtils.object2String(baseObj.get(paramField), "0");
        if (StringUtils.isBlank(paramType)) {
            return;
        }
        // Each helper returns null unless the code matches its own type, so for "8" only basedata
        // info is filled and the combo list stays null.
        FormShowParameter parameter = createParamValue(paramType, getValue(view, paramType, fieldName),
            getBasedataInfo(view, paramType, fieldName, baseField, objectField),
            getComboList(view, paramType, baseField, objectField));
        String title = baseObj.getString(titleField);
        parameter.setCustomParam("title", title);
        parameter.setCustomParam("fieldname", fieldName);
        // 设定展示类型
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // 设置表单应用编号
        parameter.setFormId("pds_def_param");
        // The callback id must match the one tested in closedCallBackHandle, and pluginName
        // decides which plugin receives the close event.
        parameter.setCloseCallBack(new CloseCallBack(pluginName, "callbackid"));
        view.showForm(parameter);
    }

    public static void closedCallBackHandle(IFormView view, ClosedCallBackEvent evt, Map<String, String> paramMap) {
        String actionId = evt.getActionId(); // 获取CloseCallBack构造函数中设置的callbackId
        Object returnData = evt.getReturnData(); // 弹窗返回的数据对象
        // Ignores close events from other callbacks and popups closed without returning data.
        if ("callbackid".equals(actionId) && null != returnData) {
            Map<String, Object> dataMap = (Map)returnData;
            Object returnDataMap = dataMap.get("returnData");
            if (returnDataMap instanceof Map) {
                Map param = (Map)returnDataMap;
                String type = PdsCommonUtils.object2String(param.get("type"), "");
                String value = PdsCommonUtils.object2String(param.get("defaultvalue"), "");
                // 存放targetvalue
                String fieldName = PdsCommonUtils.object2String(dataMap.get("fieldname"), "");
                // Companion field name, e.g. "price" becomes "pricevalue"; a name already
                // containing "value" is kept, so both writes below then go to the same field and
                // the second one wins.
                String fieldNameValue = fieldName;
                if(!fieldNameValue.contains("value")){
                    fieldNameValue = fieldNameValue + "value";
                }
                // For combos, the clicked field gets the popup's combovalue entry and the
                // companion field gets defaultvalue.
                if ("combovalue".equals(type)) {
                    view.getModel().setValue(fieldName, param.get("combovalue"));
                    view.getModel().setValue(fieldNameValue, value);
                } else if ("boolean".equals(type)) {
                    // 处理boolean类型
                    view.getModel().setValue(fieldName, value);
                    // Booleans are stored as "1" when the value equals SrcCommonConstant.TRUE and
                    // "0" otherwise, the same encoding getValue sends to the popup.
                    view.getModel().setValue(fieldNameValue, StringUtils.equals(SrcCommonConstant.TRUE, value)? "1": "0");
                } else if ("basedata".equals(type)){
                    // 处理基础资料类型
                    param.remove("defaultvalue");
                    param.remove("type");
                    view.getModel().setValue(fieldName, value);
                    view.getModel().setValue(fieldNameValue, ((Map)param.get("basedatavalue")).get("id"));
                } else {
                    // Any other type stores the same string in both fields.
                    view.getModel().setValue(fieldName, value);
                    view.getModel().setValue(fieldNameValue, value);
                }
            }
        }

    }
    private static String getValue(IFormView view, String paramType, String fieldName) {
        // For the boolean type, sends "1" or "0" read from the display field itself. Other types
        // read the companion field, which is the field itself when its name contains "value".
        if(StringUtils.equals("7", paramType)){
            return StringUtils.equals(SrcCommonConstant.TRUE, PdsCommonUtils.object2String(view.getModel().getValue(fieldName), ""))? "1": "0";
        }
        if(!fieldName.contains("value")){
            return PdsCommonUtils.object2String(view.getModel().getValue(fieldName + "value"), "");
        }
        return PdsCommonUtils.object2String(view.getModel().getValue(fieldName), "");
    }

    private static String getBasedataInfo(IFormView view, String paramType, String fieldName, String baseField,
        String objectField) {
        // Only basedata parameters (code "8") carry this info.
        if (StringUtils.equals("8", paramType)) {
            return JSONObject.toJSONString(getBaseDataMap(view, fieldName, baseField, objectField));
        }
        return null;
    }

    private static Map<String, Map<String, String>> getBaseDataMap(IFormView view, String fieldName, String baseField,
        String objectField) {
        Map<String, Map<String, String>> dataMap = new HashMap<>(8);
        Map<String, String> baseDataValueMap = new HashMap<>(1);
        DynamicObject baseObj = getBaseObject(view, baseField);
        String baseEntityId = null;
        if(Objects.nonNull(baseObj)){
         // With no baseField the path is read from the form's whole data entity, otherwise from
         // the base object; for example, objectField "entity" reads "entity.number".
         baseEntityId = (null == baseField? view.getModel().getDataEntity(): baseObj)
            .getString(objectField + '.' + "number");
        }
        baseDataValueMap.put("number", baseEntityId);
        String fieldNameValue = fieldName;
        if(!fieldNameValue.contains("value")){
            fieldNameValue = fieldNameValue + "value";
        }
        // The id comes from the companion field, while the number stays null when no base object
        // exists.
        baseDataValueMap.put("id", PdsCommonUtils.object2String(view.getModel().getValue(fieldNameValue), ""));
        dataMap.put("basedatavalue", baseDataValueMap);
        return dataMap;
    }

    private static List<ComboItem> getComboList(IFormView view, String paramType, String baseField,
        String objectField) {
        // For combo parameters (code "9"), the entity number and the base object's "fieldname"
        // value select the items through PdsMetadataUtil.getComboProp; both are null when no base
        // object is found.
        if (StringUtils.equals("9", paramType)) {
            DynamicObject baseObj = getBaseObject(view, baseField);
            String baseEntityId = null;
            String fieldName = null;
            if(Objects.nonNull(baseObj)){
                baseEntityId = (null == baseField? view.getModel().getDataEntity(): baseObj)
                        .getString(objectField + '.' + "number");
                fieldName = baseObj.getString("fieldname");
            }
            return PdsMetadataUtil.getComboProp(baseEntityId, fieldName);
        }
        return null;
    }

    private static DynamicObject getBaseObject(IFormView view, String baseField) {
        // On src_bizitem forms the header itself holds the parameter; other forms use the current
        // entry row, or the object that row references through baseField.
        if ("src_bizitem".equals(view.getEntityId())) {
            return view.getModel().getDataEntity();
        }
        String entryName = getEntryEntityId(view.getEntityId());
        int index = view.getModel().getEntryCurrentRowIndex(entryName);
        // A negative index means no row is selected, and the method then returns null.
        if (index >= 0) {
            if (null != baseField) {
                return view.getModel().getEntryRowEntity(entryName, index).getDynamicObject(baseField);
            }
            return view.getModel().getEntryRowEntity(entryName, index);
        }
        return null;
    }

    private static String getEntryEntityId(String entityName) {
        // src_purlist_item keeps its rows in "itementity", and every other form is read from
        // "entryentity".
        if ("src_purlist_item".equals(entityName)) {
            return "itementity";
        }
        return "entryentity";
    }

    public static Map<String, String> getParamMap(String pluginName, String baseField, String objectField,
        String paramField, String titleField) {
        // The keys must be the same ones clickHandle reads back.
        Map<String, String> paramMap = new HashMap<>(8);
        paramMap.put("pluginname", pluginName);
        paramMap.put("basefield", baseField);
        paramMap.put("objectfield", objectField);
        paramMap.put("paramfield", paramField);
        paramMap.put("titlefield", titleField);
        return paramMap;
    }
}
