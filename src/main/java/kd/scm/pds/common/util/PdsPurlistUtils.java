/*
 * Filters purchase-list rows by equality of the project field to the given project id.
 */
package kd.scm.pds.common.util;

import kd.bos.orm.query.QFilter;

public class PdsPurlistUtils {

    /**
     * The project's purchase-list rows (src_purlistf7).
     */
    public static QFilter getOriginalPurlistQFilter(long projectId) {
        return new QFilter("project", "=", projectId);
    }
}
