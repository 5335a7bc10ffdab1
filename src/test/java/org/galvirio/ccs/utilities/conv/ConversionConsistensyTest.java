/*
 * Round-trips maps, lists, arrays and ints through TypeUtils.stringify and back through
 * InputConversionEngine.convertArgToType, then asserts the rebuilt value equals the original. For
 * generic containers, the target type is read from a field's declared generic type, which tells
 * the engine the key and element types. A final case checks that the int parser rejects text
 * beyond the int range.
 */
package org.galvirio.ccs.utilities.conv;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class ConversionConsistensyTest {

    /**
     * These are fields rather than locals so that their type arguments can be read by reflection,
     * and getDeclaredField looks them up by these exact names.
     */
    private final Map<String, Integer> aMap = new HashMap<>();
    private final List<Double> aList = new ArrayList<>();

    @Test
    public void testMapConversion() throws Exception {
        aMap.put("first", 1);
        aMap.put("second", 2);
        // Reusing "first" overwrites 1 with 3, so the map holds two entries: first=3 and second=2.
        aMap.put("first", 3);
        // Use java reflection to get the runtime generic type of the Map.
        Type mapType = this.getClass().getDeclaredField("aMap").getGenericType();
        Object res = InputConversionEngine.convertArgToType(TypeUtils.stringify(aMap), mapType);
        Assert.assertTrue(Map.class.isAssignableFrom(res.getClass()));
        Assert.assertEquals(aMap, res);
        Assert.assertEquals(aMap.get("first"), ((Map) res).get("first"));
        Assert.assertEquals(aMap.get("second"), ((Map) res).get("second"));
        // Neither map has "third", so both lookups give null and the assertion holds.
        Assert.assertEquals(aMap.get("third"), ((Map) res).get("third"));
    }

    @Test
    public void testArrayConversion() throws Exception {
        double[] array = new double[]{1, 10, 3.14};
        // A runtime array class already carries its component type double, so no reflection is
        // needed here.
        Object res = InputConversionEngine.convertArgToType(TypeUtils.stringify(array), array.getClass());
        Assert.assertArrayEquals(array, (double[]) res, 0.1);
    }

    @Test
    public void testListConversion() throws Exception {
        aList.add(3.14);
        aList.add(98.0);
        // Use java reflection to get the runtime generic type of the List.
        Type listType = this.getClass().getDeclaredField("aList").getGenericType();
        Object res = InputConversionEngine.convertArgToType(TypeUtils.stringify(aList), listType);
        Assert.assertTrue(List.class.isAssignableFrom(res.getClass()));
        Assert.assertEquals(aList, res);
    }

    @Test
    public void testIntRange() throws Exception {
        // -2147483648 is Integer.MIN_VALUE, the lowest int, so it must parse to exactly that
        // value.
        Assert.assertEquals(Integer.MIN_VALUE, InputConversionEngine.convertArgToType("-2147483648", int.class));
        try {
            InputConversionEngine.convertArgToType("3000000000", int.class);
            Assert.fail();
        } catch (TypeConversionException e) {
            // Above Integer.MAX_VALUE, so rejected rather than wrapped
        }
    }
}
