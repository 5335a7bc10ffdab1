package org.galvirio.ccs.utilities.conv;

/**
 * Thrown when a String cannot be converted to the requested type.
 */
public class TypeConversionException extends Exception {

    /**
     * The message is a String.format pattern, so a literal % must be written %%.
     */
    public TypeConversionException(String format, Object... args) {
        super(String.format(format, args));
    }

    public TypeConversionException(String format, Throwable cause, Object... args) {
        super(String.format(format, args), cause);
    }
}
