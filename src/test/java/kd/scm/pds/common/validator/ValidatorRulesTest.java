/*
 * Tests how SrcValidatorFactory picks check rules for a bill: audited, enabled rules for the
 * business object and operation, matched on the bill's source type, flow and change type, in
 * configured order, with the plugin object reused across lookups. The seed adds rules 703 to 711,
 * each breaking one condition, beside the matching rules 701 and 702 from the example data.
 */
package kd.scm.pds.common.validator;

import static kd.scm.pds.example.SupplierSelectionExample.CHANGE_TYPE;
import static kd.scm.pds.example.SupplierSelectionExample.SOURCE_FLOW;
import static kd.scm.pds.example.SupplierSelectionExample.SOURCE_TYPE;
import static kd.scm.pds.example.SupplierSelectionExample.multi;
import static kd.scm.pds.example.SupplierSelectionExample.obj;
import static kd.scm.pds.example.SupplierSelectionExample.save;
import static kd.scm.pds.example.SupplierSelectionExample.validatorConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pds.common.extfilter.FilterGridUtils;
import kd.scm.pds.example.SupplierSelectionExample;
import kd.scm.pds.example.SupplierSelectionExample.BudgetValidator;
import kd.scm.pds.example.SupplierSelectionExample.QualificationValidator;

class ValidatorRulesTest {

    @BeforeAll
    static void seed() {
        SupplierSelectionExample.seed();
        String plugin = BudgetValidator.class.getName();
        // 703 is not audited, 704 is disabled and 707 is for another operation, so none of them
        // ever appears; 705 and 710 name another source type or flow; 706, 708 and 709 list the
        // bill's change type, source type or flow as exclusions; 711 names a class that does not
        // exist.
        validatorConfig(703, 3, plugin).set("status", "A");
        validatorConfig(704, 4, plugin).set("enable", "0");
        validatorConfig(705, 5, plugin).set("sourcetype", multi(obj("src_sourcetype", "id", 802L)));
        validatorConfig(706, 6, plugin).set("changetype2", multi(CHANGE_TYPE));
        validatorConfig(707, 7, plugin).set("operation", "audit");
        validatorConfig(708, 8, plugin).set("sourcetype2", multi(SOURCE_TYPE));
        validatorConfig(709, 9, plugin).set("srctype2", multi(SOURCE_FLOW));
        validatorConfig(710, 10, plugin).set("srctype", multi(obj("src_srctype", "id", 902L)));
        validatorConfig(711, 11, "no.such.Validator").set("operation", "close");
    }

    private static List<SrcValidatorInstance> validators(DynamicObject billObj) {
        SrcValidatorData data = new SrcValidatorData();
        data.setBizObject("src_project");
        data.setOperation("submit");
        data.setBillObj(billObj);
        return SrcValidatorFactory.getInstance().getValidatorList(data);
    }

    private static List<Long> ids(DynamicObject billObj) {
        return validators(billObj).stream().map(SrcValidatorInstance::getId).collect(Collectors.toList());
    }

    @Test
    void validatorListGivesAuditedEnabledRulesInOrderWithPooledInstances() {
        DynamicObject bill = obj("src_project", "sourcetype", SOURCE_TYPE, "srctype", SOURCE_FLOW, "changetype", CHANGE_TYPE);
        List<SrcValidatorInstance> validators = validators(bill);
        // The bill carries all three ids, so 705 to 710 all drop out, and 702 comes ahead of 701.
        assertEquals(Arrays.asList(702L, 701L), validators.stream().map(SrcValidatorInstance::getId).collect(Collectors.toList()));
        assertEquals("rule 702", validators.get(0).getRemark());
        assertTrue(validators.get(0).getValidator() instanceof QualificationValidator);
        // A second lookup hands back the same plugin object.
        assertSame(validators.get(1).getValidator(), validators(bill).get(1).getValidator());

        // Without a business object, no rule is selected.
        SrcValidatorData data = new SrcValidatorData();
        data.setOperation("submit");
        assertTrue(SrcValidatorFactory.getInstance().getValidatorList(data).isEmpty());
        data.setBizObject("src_project");
        // The close operation selects 711, whose plugin class cannot be loaded, and the lookup
        // fails with IllegalStateException.
        data.setOperation("close");
        assertThrows(IllegalStateException.class, () -> SrcValidatorFactory.getInstance().getValidatorList(data));
    }

    @Test
    void exclusionListsDropRulesOfTheBillsIds() {
        // The ids sit on the bill's project reference and are still applied; 706 stays because
        // this bill has no change type to exclude.
        DynamicObject project = obj("src_project", "sourcetype", SOURCE_TYPE, "srctype", SOURCE_FLOW);
        assertEquals(Arrays.asList(702L, 701L, 706L), ids(obj("src_project", "project", project)));
    }

    @Test
    void billWithoutSourceTypeOrFlowAddsNoCondition() {
        // With none of the ids on the bill, every source-type, flow and exclusion condition
        // passes, leaving out only 703, 704 and 707.
        assertEquals(Arrays.asList(702L, 701L, 705L, 706L, 708L, 709L, 710L), ids(obj("src_project", "id", 3L)));
    }

    @Test
    void filterGridConditionsNarrowRules() {
        // An enabled pds_extfilter row of type ISrcValidator adds its conditions to the lookup;
        // the finally block disables it so that other tests see no such filter.
        DynamicObject row = save("pds_extfilter", "id", 3L, "type", "ISrcValidator", "enable", "1", "order", 3,
                "filtercondition", "[{\"field\":\"order\",\"compare\":\">\",\"value\":1},"
                        + "{\"field\":\"remark\",\"compare\":\"in\",\"value\":[\"rule 701\",\"rule 706\"]}]");
        try {
            assertEquals("order > 1 and remark in [\"rule 701\",\"rule 706\"]",
                    FilterGridUtils.getQFilter("pds_extfilter", "ISrcValidator").get("description"));
            assertEquals(Arrays.asList(701L, 706L), ids(obj("src_project", "id", 3L)));
        } finally {
            row.set("enable", "0");
        }
    }
}
