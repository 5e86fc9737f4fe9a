package kotlin.jvm.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Map helpers of the app's encoders (Java: Kotlin sources may not declare kotlin.* packages). */
public final class p_2 {
    private p_2() {
    }

    /** A one-entry map from the property type to its value. */
    public static Map n(Class<?> type, Object value) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    public static Map m(Class<?> type, Object value) {
        return n(type, value);
    }

    /** Tags the value; the tag is not kept. */
    public static Object r(Object value, int tag) {
        return value;
    }

    public static Object q(Object value, int tag) {
        return r(value, tag);
    }

    /** An unmodifiable copy of the map. */
    public static Map v(Map map) {
        return Collections.unmodifiableMap(new HashMap<Object, Object>(map));
    }
}
