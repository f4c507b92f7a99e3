/*
 * Holds the string "true" as a shared constant.
 */
package kd.scm.pds.common.constant;

public class SrcCommonConstant {
    public static final String TRUE = "true";
}
