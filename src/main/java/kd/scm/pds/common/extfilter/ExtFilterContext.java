/*
 * Carries the state that filter plug-ins build up in turn: the project, the and-joined QFilter and
 * the running description. IExtFilterPlugin.buildQFilter extends both, so one context is passed
 * through the plug-ins one after another.
 */
package kd.scm.pds.common.extfilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤上下文: the project or bill object, and the filter and description built so far.
 */
public class ExtFilterContext {
    private DynamicObject projectObj;
    /**
     * Null until the first plug-in contributes a filter.
     */
    private QFilter qfilter;
    /**
     * Starts empty, so the first description gets no leading " and ".
     */
    private StringBuilder description = new StringBuilder();

    public DynamicObject getProjectObj() {
        return projectObj;
    }

    public void setProjectObj(DynamicObject projectObj) {
        this.projectObj = projectObj;
    }

    public QFilter getQfilter() {
        return qfilter;
    }

    public void setQfilter(QFilter qfilter) {
        this.qfilter = qfilter;
    }

    public StringBuilder getDescription() {
        return description;
    }

    public void setDescription(StringBuilder description) {
        this.description = description;
    }
}
