/*
 * Pins down the text format of TypeUtils.stringify and checks that
 * InputConversionEngine.convertArgToType rebuilds equal maps and arrays from it. Containers are
 * written in square brackets with comma-separated items and key:value pairs. Map entries are
 * ordered by key text, and nulls are written as _null_. Target types for maps come from the
 * generic types of this class's fields, so those fields must keep their names.
 */
package org.galvirio.ccs.utilities.conv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TypeUtilsTest {

    /**
     * Declared with the raw Map type, so its reflected type carries no type arguments.
     */
    Map emptyMap = new HashMap();
    Map<String, String> map = new HashMap();
    Map<String, Integer> mapIntegers = new HashMap();

    @Test
    public void testTypeUtils() throws Exception {
        String s = "astring";
        String res = TypeUtils.stringify(s);
        // A plain String comes back unchanged, with no brackets.
        Assert.assertEquals(s, res);

        // Map of strings
        map.put("1", "abc");
        map.put("2", "def");
        // The value "2" is a String, and the equality check further down requires it to come back
        // as text, not a number.
        map.put("3", "2");
        res = TypeUtils.stringify(map);
        // Entries come out in the order of their keys' text.
        Assert.assertEquals("[1:abc,2:def,3:2]", res);
        // Try to convert to Map<String,String>
        Map<String, String> map2 = (Map<String, String>) InputConversionEngine.convertArgToType(res, this.getClass().getDeclaredField("map").getGenericType());
        Assert.assertEquals(map, map2);

        // Map of Integers
        mapIntegers.put("one", 1);
        mapIntegers.put("two", 2);
        mapIntegers.put("three", 3);
        res = TypeUtils.stringify(mapIntegers);
        // Order follows the keys' text ("three" before "two"), not insertion or HashMap order.
        Assert.assertEquals("[one:1,three:3,two:2]", res);
        // Try to convert to Map<String,Integer>
        Map<String, Integer> mapIntegers2 = (Map<String, Integer>) InputConversionEngine.convertArgToType(res, this.getClass().getDeclaredField("mapIntegers").getGenericType());
        Assert.assertEquals(mapIntegers, mapIntegers2);

        // Map of Objects
        Object[] arrayObj = new Object[]{1, "2", 3.14, null};
        List<Object> listObj = new ArrayList<>();
        listObj.addAll(Arrays.asList(arrayObj));
        // LinkedHashMap keeps the insertion order asArray, asList, null, which here also matches
        // the keys' text order.
        Map<String, Object> mapObj = new LinkedHashMap<>();
        mapObj.put("asArray", arrayObj);
        mapObj.put("asList", listObj);
        mapObj.put("null", null);
        res = TypeUtils.stringify(mapObj);
        // The array and the list produce the same text, the String "2" is written without quotes,
        // and each null becomes _null_, whether it is an element or a value.
        Assert.assertEquals("[asArray:[1,2,3.14,_null_],asList:[1,2,3.14,_null_],null:_null_]", res);
        res = TypeUtils.stringify(emptyMap);
        Assert.assertEquals("[]", res);
        Map m = (Map<String, Object>)InputConversionEngine.convertArgToType(res, this.getClass().getDeclaredField("emptyMap").getGenericType());
        Assert.assertTrue( m.isEmpty() );
        // Whitespace between the brackets still yields an empty map.
        m = (Map<String, Object>)InputConversionEngine.convertArgToType("[    ]", this.getClass().getDeclaredField("emptyMap").getGenericType());
        Assert.assertTrue( m.isEmpty() );
    }
    
    @Test
    public void testArraySaving() throws Exception {
        String[] strArray = new String[]{"a", "b", "c", "1", "2", "3"};
        String res = TypeUtils.stringify(strArray);
        // Items are written without quotes, so "1" looks the same as the number 1 would.
        Assert.assertEquals("[a,b,c,1,2,3]", res);
        // Now convert back and compare the result.
        String[] rebuilt = (String[])InputConversionEngine.convertArgToType(res, String[].class);
        Assert.assertArrayEquals(strArray, rebuilt);
        String res2 = TypeUtils.stringify(rebuilt);
        // Stringifying the rebuilt array gives the same text, so a second round trip changes
        // nothing.
        Assert.assertEquals(res, res2);
    }
}
