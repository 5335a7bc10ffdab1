/*
 * Constructors with overlapping parameter lists, one varargs and one taking a generic Map, for
 * ConstructorUtilsTest to match against.
 */
package org.galvirio.ccs.utilities.reflect;

import java.util.Map;

public class ClassMultipleCtors {

    public ClassMultipleCtors(int i1, Integer i2, double d, long l) {
    }

    public ClassMultipleCtors(String s, Object obj1, Object obj2) {
    }

    public ClassMultipleCtors(String s, Object... objs) {
    }

    public ClassMultipleCtors(Map<String, Double> map, int i) {
    }
}
