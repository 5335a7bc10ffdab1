package org.galvirio.ccs.utilities.conv;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Turns objects into the text that {@link InputConversionEngine} reads back.
 */
public class TypeUtils {

    /**
     * Scalars by toString(); arrays and lists as [e1,e2]; maps as [k1:v1,k2:v2] in the order of
     * their keys' text; null as _null_.
     *
     * @param o the object to write
     * @return its text form
     */
    public static String stringify(Object o) {
        // Checked first, since the cases below call getClass().
        if (o == null) {
            return "_null_";
        }
        StringJoiner res = new StringJoiner(",", "[", "]");
        if (o.getClass().isArray()) {
            // java.lang.reflect.Array also reads primitive arrays, boxing each element.
            for (int i = 0; i < Array.getLength(o); i++) {
                res.add(stringify(Array.get(o, i)));
            }
        } else if (o instanceof List) {
            for (Object e : (List<?>) o) {
                res.add(stringify(e));
            }
        } else if (o instanceof Map) {
            // Keys are ordered by their text, so "10" comes before "9". Two keys with the same
            // text keep one entry.
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sorted.put(stringify(e.getKey()), stringify(e.getValue()));
            }
            sorted.forEach((k, v) -> res.add(k + ":" + v));
        } else {
            return o.toString();
        }
        return res.toString();
    }
}
