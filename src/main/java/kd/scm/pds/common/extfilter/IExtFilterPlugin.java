/*
 * Contract for filter plug-ins over an ExtFilterContext subtype. Each plug-in returns a map
 * holding a QFilter and a description, and buildQFilter folds that map into the context.
 */
package kd.scm.pds.common.extfilter;

import java.io.Serializable;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤插件
 */
public interface IExtFilterPlugin<T extends ExtFilterContext> extends Serializable {

    /**
     * A map with the keys "qfilter" and "description"; null adds nothing.
     */
    Map<String, Object> getQFilter(T context);

    default Map<String, Object> getQFilterMap(QFilter qfilter, String description) {
        // Starting from initQFilterMap means both keys always exist, even when the arguments are
        // null.
        Map<String, Object> qfilterMap = PdsQFilterHelper.initQFilterMap();
        qfilterMap.put("qfilter", qfilter);
        qfilterMap.put("description", description);
        return qfilterMap;
    }

    /**
     * And-joins this plug-in's filter into the context's and appends its description.
     */
    default void buildQFilter(T context) {
        Map<String, Object> qfilterMap = getQFilter(context);
        if (null == qfilterMap) {
            return;
        }
        // A null qfilter leaves the context's filter unchanged; the first non-null one becomes the
        // filter, and later ones are and-joined to it.
        QFilter qfilter = (QFilter) qfilterMap.get("qfilter");
        if (null != qfilter) {
            context.setQfilter(null == context.getQfilter() ? qfilter : context.getQfilter().and(qfilter));
        }
        Object description = qfilterMap.get("description");
        // Blank or null descriptions are skipped, and " and " goes in only after earlier text, so
        // "A" then "B" gives "A and B".
        if (!StringUtils.isBlank(description)) {
            StringBuilder contextDescription = context.getDescription();
            contextDescription.append(contextDescription.length() > 0 ? " and " : "").append(description);
        }
    }
}
