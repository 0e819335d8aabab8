/*
 * Measures how far apart two strings are by counting single-character edits.
 */
package com.pridelia.utils.tools;

public class VoiceAidlUtils {

    /**
     * Edits (insert, delete, replace one character) that turn a into b.
     */
    public static int getLevenshteinDistance(String a, String b) {
        // Keeps only two rows of the table, so memory grows with b alone. "kitten" to "sitting"
        // gives 3, and an empty a returns b's length.
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int replace = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(replace, Math.min(prev[j], cur[j - 1]) + 1);
            }
            // Swapped rather than copied, because every entry of cur is overwritten in the next
            // round.
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
