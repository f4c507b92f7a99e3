/*
 * Tests the combo helpers against the pds_invitehelper metadata, and the two MultiTypeEditUtils
 * handlers behind a parameter value field: a click opens the pds_def_param dialog set up for the
 * row's parameter type, and the close callback writes the dialog result back to price and its
 * companion field pricevalue. Both handlers take PARAMS, the map built from pds_param_plugin with
 * its bizobject, paramtype and title fields.
 */
package kd.scm.pds.common.util;

import static kd.scm.pds.example.SupplierSelectionExample.obj;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class EditorsTest {
    private static final Map<String, String> PARAMS = MultiTypeEditUtils.getParamMap("pds_param_plugin", null,
            "bizobject", "paramtype", "title");

    @Test
    void comboHelpersReadTheMetadatasItems() {
        // A LinkedHashMap keeps insertion order, so the expected b-then-a shows that getComboList
        // keeps the map's order; a value that is not in the list gives null.
        Map<String, String> comboMap = new LinkedHashMap<>();
        comboMap.put("b", "乙");
        comboMap.put("a", "甲");
        List<ComboItem> items = ComboEditUtils.getComboList(comboMap);
        assertEquals(Arrays.asList("b", "a"), items.stream().map(ComboItem::getValue).collect(Collectors.toList()));
        assertEquals("甲", ComboEditUtils.getCombListNameByVale(items, "a"));
        assertNull(ComboEditUtils.getCombListNameByVale(items, "c"));

        DynamicObject helper = BusinessDataServiceHelper.newDynamicObject("pds_invitehelper");
        // The lookup goes from caption back to key and only within the named field, so a caption
        // of suppliersource asked of invitetype gives null.
        assertEquals("2", ComboEditUtils.getComboKeyByValue(helper, "invitetype", "按标段"));
        assertEquals("srm_supcategory", ComboEditUtils.getComboKeyByValue(helper, "suppliersource", "供货范围"));
        assertNull(ComboEditUtils.getComboKeyByValue(helper, "invitetype", "供货范围"));

        // getComboKeyValueMap reads header fields, while getComboKeyValueMapFromEntry reads fields
        // of the named entry and gives an empty map for a field that is not in that entry.
        assertEquals("含下级组织", ComboEditUtils.getComboKeyValueMap("pds_invitehelper", "orglevel").get("2").toString());
        Map<String, Object> entryMap = ComboEditUtils.getComboKeyValueMapFromEntry("pds_invitehelper", "entryentity", "suppliersource");
        assertEquals("评估报告", entryMap.get("srm_scorerpt").toString());
        assertTrue(ComboEditUtils.getComboKeyValueMapFromEntry("pds_invitehelper", "entryentity", "invitetype").isEmpty());

        // The helper's field list has 15 items, with purorg among them and suppliersource not.
        List<ComboItem> fields = ComboEditUtils.getCombList("pds_invitehelper");
        assertEquals(15, fields.size());
        assertEquals("采购组织", ComboEditUtils.getCombListNameByVale(fields, "purorg"));
        assertNull(ComboEditUtils.getCombListNameByVale(fields, "suppliersource"));
    }

    /** The dialog that a click on the current entry row (or -1 for none) of a parameter of the type shows. */
    private static FormShowParameter click(String paramType, int currentRow, String field) {
        // The form has one entry row of the given parameter type for field invitetype, bizobject
        // pds_invitehelper, price "true" and pricevalue "2"; the returned form is null when no
        // dialog opened.
        FormView view = new FormView("src_purlist");
        DynamicObjectCollection rows = view.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
        rows.add(obj(rows.getDynamicObjectType(), "paramtype", paramType, "title", "邀请方式", "fieldname", "invitetype"));
        view.getModel().setValue("bizobject", obj("bos_entityobject", "number", "pds_invitehelper"));
        view.getModel().setEntryCurrentRowIndex("entryentity", currentRow);
        view.getModel().setValue("price", "true");
        view.getModel().setValue("pricevalue", "2");
        MultiTypeEditUtils.clickHandle(view, new EventObject(new Control(field)), PARAMS);
        return view.getShownForm();
    }

    @Test
    void clickOpensParamDialogForTheRowsType() {
        // Type 9 opens a modal pds_def_param with callback id "callbackid"; the value passed is
        // the companion pricevalue "2", not price, and comboinfo lists the items of invitetype,
        // item 1 captioned 按标段.
        FormShowParameter combo = click("9", 0, "price");
        assertEquals("pds_def_param", combo.getFormId());
        assertEquals(ShowType.Modal, combo.getOpenStyle().getShowType());
        assertEquals("callbackid", combo.getCloseCallBack().getActionId());
        assertEquals("2", combo.getCustomParam("value"));
        assertEquals("邀请方式", combo.getCustomParam("title"));
        assertEquals("price", combo.getCustomParam("fieldname"));
        assertEquals("combotype", combo.getCustomParam("visible"));
        assertEquals("按标段", JSON.parseArray((String) combo.getCustomParam("comboinfo")).getJSONObject(1)
                .getJSONObject("caption").getString("localeValue_zh_CN"));

        // Type 8 passes base-data info naming the bizobject's number and the id "2".
        FormShowParameter basedata = click("8", 0, "price");
        Map<?, ?> basedataValue = JSON.parseObject((String) basedata.getCustomParam("basedatainfo")).getJSONObject("basedatavalue");
        assertEquals("pds_invitehelper", basedataValue.get("number"));
        assertEquals("2", basedataValue.get("id"));
        // For type 7 the price "true" is passed as "1"; clicking pricevalue itself with type 0
        // passes its own "2".
        assertEquals("1", click("7", 0, "price").getCustomParam("value"));
        assertEquals("2", click("0", 0, "pricevalue").getCustomParam("value"));
        // With no current row, no dialog opens.
        assertNull(click("9", -1, "price"));

        // On src_bizitem the type comes from the header field paramtype, and type 3 selects the
        // decimaltype panel.
        FormView bizItem = new FormView("src_bizitem");
        bizItem.getModel().setValue("paramtype", "3");
        MultiTypeEditUtils.clickHandle(bizItem, new EventObject(new Control("price")), PARAMS);
        assertEquals("decimaltype", bizItem.getShownForm().getCustomParam("visible"));
        // getFieldType maps editor class names to the same type codes, AmountEdit to 3 and OrgEdit
        // to 8.
        assertEquals("3", MultiTypeEditUtils.getFieldType("AmountEdit"));
        assertEquals("8", MultiTypeEditUtils.getFieldType("OrgEdit"));
    }

    /** The display and companion values after the dialog closed with the result. */
    private static List<Object> close(String actionId, Object... result) {
        // result alternates key and value; fieldname "price" tells the handler which pair of
        // fields to fill.
        Map<String, Object> returnData = new HashMap<>();
        for (int i = 0; i < result.length; i += 2) {
            returnData.put((String) result[i], result[i + 1]);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("fieldname", "price");
        data.put("returnData", returnData);
        FormView view = new FormView("src_bizitem");
        MultiTypeEditUtils.closedCallBackHandle(view, new ClosedCallBackEvent(view, actionId, data), PARAMS);
        return Arrays.asList(view.getModel().getValue("price"), view.getModel().getValue("pricevalue"));
    }

    @Test
    void closeWritesDisplayAndCompanionFields() {
        // A combo result gives the pair "2" and 按标段; a boolean "true" gives "true" and "1"; base
        // data gives its text and the id 11 from basedatavalue; text goes into both fields.
        assertEquals(Arrays.asList("2", "按标段"), close("callbackid", "type", "combovalue", "combovalue", "2", "defaultvalue", "按标段"));
        assertEquals(Arrays.asList("true", "1"), close("callbackid", "type", "boolean", "defaultvalue", "true"));
        Map<String, Object> org = new HashMap<>();
        org.put("id", 11L);
        assertEquals(Arrays.asList("ORG-11", 11L), close("callbackid", "type", "basedata", "defaultvalue", "ORG-11", "basedatavalue", org));
        assertEquals(Arrays.asList("abc", "abc"), close("callbackid", "type", "text", "defaultvalue", "abc"));
        // A different action id is ignored, so both fields stay null.
        assertEquals(Arrays.asList(null, null), close("otherid", "type", "text", "defaultvalue", "abc"));
    }
}
