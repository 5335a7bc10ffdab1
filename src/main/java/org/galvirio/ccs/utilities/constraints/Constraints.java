package org.galvirio.ccs.utilities.constraints;

import java.time.Duration;

import org.galvirio.ccs.utilities.conv.InputConversionEngine;
import org.galvirio.ccs.utilities.conv.TypeConversionException;

/**
 * Range constraints written as "low..high", both bounds inclusive.
 */
public class Constraints {

    /**
     * Checks that a value lies within a range; each bound is read as the value's own type.
     *
     * @param value the value to check
     * @param range the range, as "low..high"
     * @throws IllegalArgumentException if the value is outside the range
     */
    public static void check(Object value, String range) {
        // The range must contain "..". With a limit of 2, any later ".." stays in the high bound.
        String[] bounds = range.split("\\.\\.", 2);
        // The value must be Comparable, or the cast throws ClassCastException.
        Comparable v = (Comparable) value;
        if (v.compareTo(bound(value, bounds[0])) < 0 || v.compareTo(bound(value, bounds[1])) > 0) {
            throw new IllegalArgumentException(value + " is outside the range " + range);
        }
    }

    private static Object bound(Object value, String text) {
        // Duration bounds are read as ISO-8601 text, such as "PT1S..PT5M".
        if (value instanceof Duration) {
            return Duration.parse(text);
        }
        try {
            return InputConversionEngine.convertArgToType(text, value.getClass());
        } catch (TypeConversionException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
