package org.galvirio.ccs.utilities.misc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * String similarity as an edit distance.
 */
public class Similarity {

    /**
     * The case-sensitive edit distance: insertion, deletion and substitution cost 1 each.
     *
     * @param a a string
     * @param b another string
     * @return the distance between them
     */
    public static int compute(String a, String b) {
        // Example: compute("kitten", "sitting") is 3.
        return distances(a, b)[b.length()];
    }

    /**
     * As compute, except that the characters of b left over after all of a is matched cost 1 in
     * all.
     *
     * @param a a string
     * @param b the string that may extend a
     * @return the biased distance
     */
    public static int computeBiased(String a, String b) {
        int[] row = distances(a, b);
        int res = row[b.length()];
        for (int j = 0; j < b.length(); j++) {
            // row[j] + 1 matches all of a to the first j characters of b and pays 1 for the rest.
            // Example: computeBiased("se", "settings") is 1, where compute gives 6.
            res = Math.min(res, row[j] + 1);
        }
        return res;
    }

    /**
     * The candidates closer to the target than maxDistance, closest first.
     *
     * @param target the string to compare with
     * @param candidates the strings to choose from
     * @param maxCount the most candidates returned
     * @param maxDistance the distance a candidate must stay below
     * @return the closest candidates, equal distances in candidate order
     */
    public static ArrayList<String> head(String target, List<String> candidates, int maxCount, int maxDistance) {
        // Ties keep candidate order because sorted is stable on this ordered stream. compute runs
        // twice for each kept candidate.
        return candidates.stream()
                .filter(c -> compute(target, c) < maxDistance)
                .sorted(Comparator.comparingInt(c -> compute(target, c)))
                .limit(maxCount)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    // the distances from a to each prefix of b
    private static int[] distances(String a, String b) {
        // Only two rows are kept, so memory grows with b, not with a. With an empty a, row[j] is
        // j.
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + cost);
            }
            prev = cur;
        }
        return prev;
    }
}
