/*
 * Checks Constraints.check against "low..high" range strings for ints, doubles, strings and
 * Durations: values inside pass, and a value below the range raises IllegalArgumentException.
 */
package org.galvirio.ccs.utilities.constraints;

import java.time.Duration;

import org.junit.Assert;
import org.junit.Test;

public class ConstraintsTest {

    @Test
    public void testRange() {
        Constraints.check(50, "0..100");
        try {
            Constraints.check(-50, "0..100");
            Assert.assertTrue(false);
        } catch (IllegalArgumentException e) {
        } // ok
        Constraints.check(50.0, "0.0..100.0");
        // 50.0 equals the lower bound and is accepted, so that bound is inclusive.
        Constraints.check(50.0, "50.0..100.0");
        Constraints.check("B", "A..C");
        Constraints.check("abc","aaa..ccc");
    }

    @Test
    public void testDuration() {
        Duration d = Duration.ofSeconds(15);
        // The Duration bounds are written in ISO-8601 form, and 15 seconds lies between 1 and 60.
        Constraints.check(d, "PT1S..PT60S");
    }
}
