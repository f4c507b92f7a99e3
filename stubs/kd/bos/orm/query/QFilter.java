// Stand-in for the host platform: a query condition that the in-memory store evaluates. and/or
// add a nest to this filter and return it; nests are applied left to right, each as one unit.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(true);
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        nests.add(new QFilter(property, cp, value));
        nestIsAnd.add(false);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** Whether a row passes, given the values that each path reaches in it (any one may match). */
    public boolean test(Function<String, List<Object>> valuesOf) {
        List<Object> actuals = valuesOf.apply(property);
        boolean result = (actuals.isEmpty() ? Collections.singletonList(null) : actuals).stream().anyMatch(this::matches);
        for (int i = 0; i < nests.size(); i++) {
            boolean next = nests.get(i).test(valuesOf);
            result = nestIsAnd.get(i) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object actual) {
        if ("in".equals(cp)) {
            Collection<?> options = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
            return options.stream().anyMatch(option -> compare(actual, option) == 0);
        }
        int result = compare(actual, value);
        switch (cp) {
            case "=":
                return result == 0;
            case "!=":
            case "<>":
                return result != 0;
            case ">":
                return result > 0;
            case ">=":
                return result >= 0;
            case "<":
                return result < 0;
            case "<=":
                return result <= 0;
            // Any operator other than these and "in", such as like or not in, throws here, while
            // the platform's QFilter supports such operators.
            default:
                throw new IllegalArgumentException("compare not supported: " + cp);
        }
    }

    /** Base data compares by its id, numbers by value, anything else by its text; null sorts last. */
    public static int compare(Object first, Object second) {
        Object a = key(first);
        Object b = key(second);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object key(Object value) {
        if (value instanceof DynamicObject) {
            return key(((DynamicObject) value).get("id"));
        }
        try {
            // Numeric strings compare by value in this stub, so "10" sorts after "9", unlike text
            // columns compared in a database query.
            return value instanceof Number || value instanceof String ? new BigDecimal(value.toString()) : value;
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
