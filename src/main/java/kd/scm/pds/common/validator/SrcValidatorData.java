/*
 * Input for a rule lookup: the business object and operation to check and the bill itself, as
 * SrcValidatorFactory.getValidatorList reads them; with no business object set, the lookup selects
 * no rule.
 */
package kd.scm.pds.common.validator;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 检查规则的业务对象、操作及单据
 */
public class SrcValidatorData {
    private String bizObject;
    private String operation;
    private DynamicObject billObj;

    public String getBizObject() {
        return bizObject;
    }

    public void setBizObject(String bizObject) {
        this.bizObject = bizObject;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public DynamicObject getBillObj() {
        return billObj;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }
}
