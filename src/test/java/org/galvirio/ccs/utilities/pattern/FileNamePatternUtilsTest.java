/*
 * Checks that FileNamePatternUtils.resolveFileName fills only the ${name} placeholders whose name
 * is a key of the given Properties or Map and leaves the rest as written, so a pattern can be
 * resolved in stages.
 */
package org.galvirio.ccs.utilities.pattern;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileNamePatternUtilsTest {

    @Test
    public void testPattern() {    
        Properties p = new Properties();
        p.setProperty("test", "aaa");
        p.setProperty("s_1", "1");
        String fileName = "some_${test}_${p0}${s_1}";        
        // resolve first
        String resolvedPattern = FileNamePatternUtils.resolveFileName(fileName, p);
        assertEquals("some_aaa_${p0}1", resolvedPattern);
        // resolve rest
        Map<String, String> map =  new HashMap<>();
        map.put("p0", "34");
        // Passing the raw pattern with only the map fills ${p0} alone, so each pass is independent
        // of the other.
        String resolvedPattern1 = FileNamePatternUtils.resolveFileName(fileName, map);
        assertEquals("some_${test}_34${s_1}", resolvedPattern1);
        resolvedPattern1 = FileNamePatternUtils.resolveFileName(resolvedPattern, map);
        assertEquals("some_aaa_341", resolvedPattern1);
        fileName = "${start}some_${test}_${p0}${s_1}";   
        String resolvedPattern2 = FileNamePatternUtils.resolveFileName(fileName, p);
        assertEquals("${start}some_aaa_${p0}1", resolvedPattern2);
        // A placeholder at the very start resolves once its key exists, here to a leading slash.
        p.setProperty("start", "/");
        resolvedPattern2 = FileNamePatternUtils.resolveFileName(fileName, p);
        assertEquals("/some_aaa_${p0}1", resolvedPattern2);
    }
}
