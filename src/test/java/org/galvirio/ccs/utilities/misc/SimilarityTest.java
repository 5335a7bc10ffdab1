/*
 * Pins down Similarity by expected values: compute gives a case-sensitive, symmetric distance
 * whose results match Levenshtein edit distance, computeBiased charges one unit when the second
 * string only extends the first, and head returns the candidates nearest a query in ascending
 * distance.
 */
package org.galvirio.ccs.utilities.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SimilarityTest {
    
    public SimilarityTest() {
    }
    
    @BeforeClass
    public static void setUpClass() {
    }
    
    @AfterClass
    public static void tearDownClass() {
    }
    
    /**
     * Test of compute method, of class Similarity.
     */
    @Test
    public void testCompute() {
        int result = Similarity.compute("", "");
        assertEquals(0, result);
        result = Similarity.compute("fgh", "fgh");
        assertEquals(0, result);
        result = Similarity.compute("a", "A");
        assertEquals(1, result);
        result = Similarity.compute("abf", "a1f");
        assertEquals(1, result);
        result = Similarity.compute("abf", "a1ff");
        assertEquals(2, result);
        result = Similarity.compute("abf", "ga1ff");
        assertEquals(3, result);
        // "rega1ff" needs three insertions (r, e, g), one substitution (b to 1) and one more
        // inserted f, giving 5.
        result = Similarity.compute("abf", "rega1ff");
        assertEquals(5, result);
        long k1 = Similarity.compute("abfh sncyaq5284/tblpds", "lsbxsubxiuw5284");
        long k2 = Similarity.compute("lsbxsubxiuw5284", "abfh sncyaq5284/tblpds");
        assertEquals(k1, k2);
    }
    
    /**
     * Test of head method, of class Similarity.
     */
    @Test
    public void testHead_4args() {  
        // Distances to "abf" are 0 for "abf", 1 for "a1f", 2 for "aaa" and 3 for " ", and each
        // expected list follows that ascending order.
        List<String> candidates = Arrays.asList(" ", "a1f", "dijncefi", "abf", "aaa", "                     ");
        List<String> expResult = Arrays.asList("abf", "a1f");
        ArrayList<String> filtered = Similarity.head("abf", candidates, 10, 2);
        assertEquals(expResult, filtered);
        expResult = Arrays.asList("abf", "a1f", "aaa");
        filtered = Similarity.head("abf", candidates, 3, 100);
        assertEquals(expResult, filtered);
    }
    
    /**
     * Test of computeBiased method, of class Similarity.
     */
    @Test
    public void testComputeBiased() {
        int result = Similarity.computeBiased("", "");
        assertEquals(0, result);
        result = Similarity.computeBiased("fgh", "fgh");
        assertEquals(0, result);
        result = Similarity.computeBiased("a", "A");
        assertEquals(1, result);
        result = Similarity.computeBiased("abf", "a1f");
        assertEquals(1, result);
        // Appending one character to the first string costs 1, the same as plain edit distance
        // would give.
        result = Similarity.computeBiased("abf", "abfe"); 
        assertEquals(1, result);
        result = Similarity.computeBiased("abf", "abfegsdegwremigwerg");  // adjusted to just additional characters
        assertEquals(1, result);
        result = Similarity.computeBiased("abfegsdegwremigwerg", "abf");  // one string is within other -> normal algo
        assertEquals(Similarity.compute("abfegsdegwremigwerg", "abf"), result);
    }

    /**
     * Test of head method, of class Similarity.
     */
    @Test
    public void testHead_5args() {
        // Adding "abf1" (distance 1) pushes "aaa" out of the three-entry result, so the 3 caps the
        // count; with the first call of testHead_4args, this makes the other int a distance bound
        // that excludes "aaa" at 2. The tie between "a1f" and "abf1" keeps candidate order.
        List<String> candidates = Arrays.asList(" ", "a1f", "dijncefi", "abf", "aaa", "                     ", "abf1");
        List<String> expResult = Arrays.asList("abf", "a1f", "abf1");
        List<String> filtered = Similarity.head("abf", candidates, 3, 100);
        assertEquals(expResult, filtered);
    }
    
}
