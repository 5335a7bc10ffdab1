package org.galvirio.ccs.utilities.pattern;

import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves ${name} placeholders in file name patterns.
 */
public class FileNamePatternUtils {

    /**
     * [^}]* allows an empty name, "${}", and stops at the first }, so placeholders do not nest.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * Replaces each ${name} that has a value in the properties; the others stay as written.
     *
     * @param pattern the file name pattern
     * @param props the values
     * @return the resolved pattern
     */
    public static String resolveFileName(String pattern, Properties props) {
        return resolve(pattern, props::getProperty);
    }

    /**
     * Replaces each ${name} that has a value in the map; the others stay as written.
     *
     * @param pattern the file name pattern
     * @param values the values
     * @return the resolved pattern
     */
    public static String resolveFileName(String pattern, Map<String, String> values) {
        return resolve(pattern, values::get);
    }

    private static String resolve(String pattern, Function<String, String> values) {
        Matcher m = PLACEHOLDER.matcher(pattern);
        StringBuilder res = new StringBuilder();
        while (m.find()) {
            // Values are not scanned again, so a value holding ${x} stays literal.
            String value = values.apply(m.group(1));
            // quoteReplacement keeps $ and \ in a value, as in Windows paths, from being read as
            // group references.
            m.appendReplacement(res, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        return m.appendTail(res).toString();
    }
}
