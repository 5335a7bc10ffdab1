/*
 * Checks which ClassMultipleCtors constructor ConstructorUtils.getMatchingConstructor picks for an
 * array of argument classes. The cases expect primitives and wrappers to be interchangeable and
 * widened, fixed-arity constructors to win when they fit, the varargs one to take extra or
 * NULL_CLASS arguments, and a raw Map to match a generic Map parameter.
 */
package org.galvirio.ccs.utilities.reflect;

import java.lang.reflect.Constructor;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class ConstructorUtilsTest {

    @Test
    public void testFindConstructor() throws Exception {

        Constructor c1, c2, c3, c4;
        // equivalent constructors
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{Integer.TYPE, Integer.TYPE, Double.TYPE, Long.TYPE});
        c2 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{Integer.class, Integer.class, Double.class, Long.class});
        // Each argument reaches (int, Integer, double, long) only by conversion: char widens to
        // int, byte to double and int to long; the next line needs unboxing as well.
        c3 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{Character.TYPE, Integer.class, Byte.TYPE, Integer.TYPE});
        c4 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{Byte.class, Integer.class, Character.class, Integer.class});
        Assert.assertNotNull(c1);
        Assert.assertNotNull(c2);
        Assert.assertNotNull(c3);
        Assert.assertNotNull(c4);
        // Constructor.equals compares declaring class and parameter types, so equality means all
        // four lookups chose the same constructor.
        Assert.assertEquals(c1, c2);
        Assert.assertEquals(c1, c3);
        Assert.assertEquals(c1, c4);
        // String x 1 + Objects x 2 - no varargs - ambiguous calls not allowed
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{String.class, Object.class, Object.class});
        Assert.assertNotNull(c1);
        Assert.assertFalse(c1.isVarArgs());
        // String x 1 + Objects x 3 - varargs
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{String.class, Object.class, Object.class, String.class});
        Assert.assertNotNull(c1);
        Assert.assertTrue(c1.isVarArgs());
        // (String, 0 x Objects) - varargs
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{String.class, ConstructorUtils.NULL_CLASS});
        Assert.assertNotNull(c1);
        Assert.assertTrue(c1.isVarArgs());
        // (0 x Strings, 0 x Objects) - varargs
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{ConstructorUtils.NULL_CLASS, ConstructorUtils.NULL_CLASS});
        Assert.assertNotNull(c1);
        Assert.assertTrue(c1.isVarArgs());
        // String, Object, int
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{String.class, Object.class, Integer.TYPE});
        Assert.assertNotNull(c1);
        Assert.assertFalse(c1.isVarArgs());
        // raw Map against (Map<String, Double>, int)
        c1 = ConstructorUtils.getMatchingConstructor(ClassMultipleCtors.class, new Class[]{Map.class, Integer.class});
        Assert.assertNotNull(c1);
        Assert.assertFalse(c1.isVarArgs());
    }
}
