package org.galvirio.ccs.utilities.reflect;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the constructor that a Java call with arguments of given types would pick.
 */
public class ConstructorUtils {

    private static final class NullArgument {
    }

    /**
     * Stands for a null argument: it fits any parameter that is not primitive.
     */
    public static final Class NULL_CLASS = NullArgument.class;

    private static final List<Class<?>> WIDENING = List.of(byte.class, short.class, int.class, long.class, float.class, double.class);

    /**
     * Picks the public constructor as Java does: first without varargs, allowing widening and
     * boxing or unboxing, then with varargs.
     *
     * @param cls the class to construct
     * @param argTypes the argument types, NULL_CLASS for a null argument
     * @return the constructor, or null when none applies or the call is ambiguous
     */
    public static <T> Constructor<T> getMatchingConstructor(Class<T> cls, Class[] argTypes) {
        // The varargs pass runs only when the first pass finds no applicable constructor.
        for (boolean varargs : new boolean[]{false, true}) {
            List<Constructor<?>> found = new ArrayList<>();
            for (Constructor<?> c : cls.getConstructors()) {
                if ((!varargs || c.isVarArgs()) && applicable(c, argTypes, varargs)) {
                    found.add(c);
                }
            }
            // The varargs pass compares one more position, so the varargs element types are
            // weighed too.
            int k = argTypes.length + (varargs ? 1 : 0);
            for (Constructor<?> c : found) {
                // A constructor always passes against itself, so a single candidate is returned.
                if (found.stream().allMatch(d -> moreSpecific(c, d, k, varargs))) {
                    return (Constructor<T>) c;
                }
            }
            // Several candidates with none most specific are ambiguous; varargs are then not
            // tried.
            if (!found.isEmpty()) {
                return null;
            }
        }
        return null;
    }

    private static boolean applicable(Constructor<?> c, Class[] argTypes, boolean varargs) {
        int n = c.getParameterCount();
        // A varargs call takes n - 1 or more arguments. Each extra argument must fit the component
        // type.
        if (varargs ? argTypes.length < n - 1 : argTypes.length != n) {
            return false;
        }
        for (int i = 0; i < argTypes.length; i++) {
            if (!fits(argTypes[i], paramType(c, i, varargs))) {
                return false;
            }
        }
        return true;
    }

    private static boolean moreSpecific(Constructor<?> c, Constructor<?> d, int k, boolean varargs) {
        for (int i = 0; i < k; i++) {
            if (!fits(paramType(c, i, varargs), paramType(d, i, varargs))) {
                return false;
            }
        }
        return true;
    }

    // the type of the i-th argument: past the fixed parameters of a varargs call, the component type
    private static Class<?> paramType(Constructor<?> c, int i, boolean varargs) {
        Class<?>[] params = c.getParameterTypes();
        return varargs && i >= params.length - 1 ? params[params.length - 1].getComponentType() : params[i];
    }

    private static boolean fits(Class<?> arg, Class<?> param) {
        if (arg == NULL_CLASS) {
            return !param.isPrimitive();
        }
        if (param.isPrimitive()) {
            Class<?> from = MethodType.methodType(arg).unwrap().returnType();
            // char ranks as short, so it widens to int, long, float and double but not to short.
            // Nothing widens to char or boolean.
            int rank = from == char.class ? WIDENING.indexOf(short.class) : WIDENING.indexOf(from);
            // Example: an Integer argument unwraps to int and fits a long parameter.
            return from == param || rank >= 0 && WIDENING.indexOf(param) > rank;
        }
        // Primitive arguments are boxed first, so int fits Integer, Number and Object.
        return param.isAssignableFrom(MethodType.methodType(arg).wrap().returnType());
    }
}
