package org.galvirio.ccs.utilities.conv;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Code used to convert from a String to a target class.
 * <p>
 * This has code to convert common numerical and logical types (Integer, Double, Float, Boolean) from their String
 * equivalents.
 * <p>
 * String, int, long, double, float, and boolean do not provide the input object, just the appropriate data type.
 * <p>
 * This code also supports ArrayList, Lists, and Maps. To parse these elements, the input String has to be formatted in
 * specific ways.
 * <p>
 * ArrayLists and Lists are provided pairs of brackets, with a comma separated list within the brackets. The comma
 * separated list may contain brackets. For example: <br>
 * <code>
 * String stringInt = "[[0,1,2], [3,4], [5,6]]";<br>
 * Type inputTypeList = new TypeToken<ArrayList<ArrayList<Integer>>>() {}.getType();<br>
 * ArrayList<ArrayList<Integer>> intsList = (ArrayList<ArrayList<Integer>>) InputConversionEngine.convertArgToType(stringInt, inputTypeList);
 * </code>
 * <p>
 * Maps require a bit more work, as the keys and values must be identified. The following format must be followed:
 * [key1:value1,key2:value2, key3:value3].
 * <p>
 * For example: <br>
 * <code>
 * Type inputTypeMapString = new TypeToken<HashMap<String, String>>() {}.getType();<br>
 * Map<String, String> mapStringString = (HashMap<String, String>) InputConversionEngine.convertArgToType(mapStringString, inputTypeMapString);
 * </code>
 */

public class InputConversionEngine {

    /**
     * Convert a String into a general object of parameterized type inputType.
     *
     * @param arg String representation of object
     * @param inputType parameterized type for arg
     * @return parameterized object
     * @throws TypeConversionException if the string cannot be converted to the requested type
     */
    public static Object convertArgToType(String arg, Type inputType) throws TypeConversionException {

        // Type check the input
        // Initialize class field

        Class type = inputType instanceof Class ? (Class) inputType : null;

        // Initialize parameterized type field (if any)
        boolean isParameterized = inputType instanceof ParameterizedType;
        if (isParameterized) {
            type = (Class) ((ParameterizedType) inputType).getRawType();
        }

        // Type variables, wildcards and generic array types end here with a RuntimeException, not
        // a TypeConversionException.
        if (type == null) {
            throw new RuntimeException("Error: Could not find type for " + inputType);
        }

        // Check if string is already the correct class, otherwise convert into Target class
        try {
            // Targets such as Object or CharSequence accept the String itself, so it is returned
            // unconverted.
            if (type.equals(String.class) || type.isInstance(arg)) {
                return arg;
            } else if (type.equals(Integer.class) || type.equals(int.class)) {
                // Decode as long and reject values whose upper 32 bits are not a pure sign extension
                long val = Long.decode(arg);
                // Shifting out the low 31 bits leaves 0 for "5" and -1 for "-5"; "3000000000"
                // leaves 1 and is rejected.
                long bits = val >> 31;
                if (bits == 0 || bits == -1) {
                    return (int) val;
                } else {
                    // NumberFormatException is an IllegalArgumentException, so it is wrapped into
                    // a TypeConversionException below, as are parse failures from Long.decode.
                    throw new NumberFormatException();
                }
            } else if (type.equals(Long.class) || type.equals(long.class)) {
                return Long.decode(arg);
            } else if (type.equals(Double.class) || type.equals(double.class)) {
                return Double.valueOf(arg);
            } else if (type.equals(Float.class) || type.equals(float.class)) {
                return Float.valueOf(arg);
            } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                if ("true".equalsIgnoreCase(arg)) {
                    return Boolean.valueOf(true);
                } else if ("false".equalsIgnoreCase(arg)) {
                    return Boolean.valueOf(false);
                } else {
                    throw new TypeConversionException("Error: Can't convert string '%s' to Boolean", arg);
                }
            } else if (type.isEnum()) {
                // The input is upper-cased first, so "red" matches a constant named RED; an
                // unknown name throws IllegalArgumentException.
                return Enum.valueOf(type, arg.toUpperCase());
            } else if (type.isArray()) {
                List<String> tokens = splitOnBrackets(arg);
                int nArgs = tokens.size();
                Class arrayType = type.getComponentType();
                Object array = Array.newInstance(arrayType, nArgs);
                int idx = 0;
                for (String token : tokens) {
                    // Each element is converted recursively with the component class; Array.set
                    // unwraps boxed values into primitive arrays.
                    Array.set(array, idx++, convertArgToType(token, arrayType));
                }
                return array;
            } else if (List.class.isAssignableFrom(type)) {
                // A raw List has Object elements, so each token stays a String through the
                // isInstance check.
                Type pt = isParameterized ? ((ParameterizedType) inputType).getActualTypeArguments()[0] : Object.class;
                // The result is always an ArrayList, whatever List type was requested.
                ArrayList result = new ArrayList();
                List<String> tokens = splitOnBrackets(arg);
                for (String token : tokens) {
                    result.add(convertArgToType(token, pt));
                }
                return result;

            } else if (Map.class.isAssignableFrom(type)) {
                Type keyType = isParameterized ? ((ParameterizedType) inputType).getActualTypeArguments()[0] : Object.class;
                Type valueType = isParameterized ? ((ParameterizedType) inputType).getActualTypeArguments()[1] : Object.class;
                // The result is always a HashMap; a repeated key keeps the last value.
                Map map = new HashMap();
                List<String> tokens = splitOnBrackets(arg);
                for (String token : tokens) {
                    // Only the first colon splits, so a value may contain colons but a key may
                    // not.
                    int split = token.indexOf(":");
                    if (split < 0) {
                        throw new IllegalArgumentException("Error: cannot parse key-value pair " + token + ". Key and Value must be separated by a column");
                    }
                    map.put(convertArgToType(token.substring(0, split), keyType), convertArgToType(token.substring(split + 1), valueType));
                }
                return map;

            } else {
                // Else the class must have a string constructor. Try that;
                Constructor constructor = type.getConstructor(String.class);
                // An exception thrown by the constructor arrives as InvocationTargetException and
                // is wrapped below.
                return constructor.newInstance(arg);
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            throw new TypeConversionException("Error: Can't instantiate class %s using string '%s'", ex, type.getName(), arg);
        } catch (IllegalArgumentException | NoSuchMethodException e) {
            throw new TypeConversionException("Error: Can't convert string '%s' to class %s", e, arg, type.getName());
        }
    }

    /**
     * Split the content of the argument into a List of Strings, using matching square brackets as delimiters. If the
     * argument is surrounded by square brackets, entries are delimited by comma outside of any sub-brackets.
     * Characters outside of any brackets are not accumulated into entries.
     *
     * @param input the string to split
     * @return Cleaned up list of strings
     */
    static List<String> splitOnBrackets(String input) {
        input = input.trim();
        List<String> list = new ArrayList();

        StringBuilder token = new StringBuilder("");
        int nBrackets = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            boolean newToken = false;
            if (c == '[') {
                nBrackets++; // Nested square brackets
            } else if (c == ']') {
                nBrackets--;
            }

            // Back at the outermost level: the accumulated token is complete
            newToken = nBrackets == 0;

            // At depth one a comma closes an entry and the opening bracket is skipped; deeper
            // brackets and commas stay in the entry. "[[0,1],[2]]" gives "[0,1]" and "[2]".
            if (nBrackets == 1) {
                if (c == '[') { // If starting delimiter is found don't add it to the char array.
                    continue;
                }
                if (c == ',') { // If delim is found add the accumulated string to the array
                    newToken = true;
                }
            }

            // Entries are only emitted here, so text after an unmatched '[' is dropped, and "[]"
            // or "[  ]" yields no entry.
            if (newToken) {
                if (!list.isEmpty() || c != ']' || !token.toString().isBlank()) {
                    list.add(token.toString().trim());
                }
                token.setLength(0);
            } else {
                // A closing bracket that returns to depth one is appended, keeping nested entries
                // bracketed for recursive conversion.
                token.append(c);
            }
        }
        return list;
    }
}
