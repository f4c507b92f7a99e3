package kd.scm.pds.common.validator;

/**
 * 检查规则插件
 */
public interface ISrcValidator {
}
