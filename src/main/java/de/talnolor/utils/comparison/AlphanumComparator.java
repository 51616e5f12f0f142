/*
 * Orders strings by stepping through both at once, taking each pair of digit runs as one number
 * and every other pair character by character.
 */
package de.talnolor.utils.comparison;

import java.util.Comparator;

/**
 * Compares strings in natural order: runs of digits by their number, everything else by
 * character, so "Track 9" sorts before "Track 10".
 */
public class AlphanumComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int startA = i;
                int startB = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                // Leading zeros are stripped but one digit always stays: "007" becomes "7" and
                // "000" becomes "0", so "a007" and "a7" tie on their number.
                String numA = a.substring(startA, i).replaceFirst("^0+(?=.)", "");
                String numB = b.substring(startB, j).replaceFirst("^0+(?=.)", "");
                // A shorter digit string is the smaller number, and equal lengths compare digit by
                // digit, so runs of any length work without parsing or overflow. For example, "9"
                // against "10" gives 1 - 2 = -1.
                int diff = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
                if (diff != 0) {
                    return diff;
                }
            } else {
                if (ca != cb) {
                    // The sign follows the character codes, so for example uppercase letters sort
                    // before lowercase ones.
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        // When one string runs out, the one with more left over is larger. For example, "a1"
        // against "a1b" gives 0 - 1 = -1.
        return (a.length() - i) - (b.length() - j);
    }
}
