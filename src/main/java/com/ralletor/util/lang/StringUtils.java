package com.ralletor.util.lang;

public class StringUtils {

    /**
     * Returns the common leading run of s1 and s2, using s1's characters, or null if the run is
     * empty. With literalOnly set, the run stops at the first position where either string has a
     * digit. For example, "Student2" and "student10" with both flags set give "Student".
     */
    public static String searchMatchingPart(String s1, String s2,
                                            boolean ignoreCase,
                                            boolean literalOnly) {
        int len1 = s1.length();
        int len2 = s2.length();
        int minLength = Math.min(len1, len2);

        char[] chars1 = s1.toCharArray();
        char[] chars2 = s2.toCharArray();

        int i = 0;
        int j = 0;

        StringBuffer sb = new StringBuffer();

        for (int k = i; k < minLength; k++) {

            if (literalOnly) {
                if (Character.isDigit(chars1[k]) ||
                    Character.isDigit(chars2[k])) {
                    break;
                }
            }

            char c1;
            char c2;
            if (ignoreCase) {
                c1 = Character.toUpperCase(chars1[k]);
                c2 = Character.toUpperCase(chars2[k]);
            } else {
                c1 = chars1[k];
                c2 = chars2[k];
            }

            if (c1 != c2) {
                break;
            }
            sb.append(chars1[k]);
        }

        return (sb.length() > 0 ? sb.toString() : null);
    }

    /**
     * Returns the first run of digits as an Integer, or null if there are none. For example,
     * "ab12c34" gives 12. A run that is too large for an int throws NumberFormatException.
     */
    public static Integer extractIntegerValue(String s) {
        int len = s.length();
        char[] chars = s.toCharArray();

        StringBuffer numberBuffer = new StringBuffer();

        for (int i = 0; i < len; i++) {

            if (Character.isDigit(chars[i])) {
                numberBuffer.append(chars[i]);
            } else if (numberBuffer.length() > 0) {

                // the first run of digits has ended

                break;
            }
        }

        return (numberBuffer.length() > 0 ?
                new Integer(numberBuffer.toString()) : null);
    }

    /**
     * Used to logically compare two Strings.
     * <p/>
     * Logical compare is used to compare Strings containing numeric digits.
     * Digits following a common prefix are treated as numeric instead of
     * literal digits.
     * <p/>
     * An example of a logical compare is to consider the String "Student2"
     * is smaller than the String "Student10" but by a standard literal
     * compare the string "Student2" is greater than "Student10".
     *
     * @param s1 The first string to be compared
     * @param s2 The second string to be compared
     *
     * @return An integer representing the difference between the left and
     *         right sides of the comparison
     */
    public static int compareLogically(String s1, String s2) {
        String cmp1 = s1;
        String cmp2 = s2;

        // Find the String that matches the beginning and remove that
        // part for comparison purposes.  If there is no matching part
        // continue with comparison
        String match = searchMatchingPart(s1, s2, true, true);

        if (match != null) {
            // Cutting both strings at the match length is valid because the match covers the same
            // positions in each.
            cmp1 = s1.substring(match.length());
            cmp2 = s2.substring(match.length());
        }

        // Example: "Student2" vs "Student10" leaves "2" and "10", and 2 - 10 = -8, so Student2
        // sorts first. If either remainder does not start with a digit, or the numbers are equal,
        // the remainders are compared literally and case-sensitively.
        Integer num1 = extractIntegerValue(cmp1);
        Integer num2 = extractIntegerValue(cmp2);

        if(num1 != null && num2 != null
        		&& Character.isDigit(cmp1.charAt(0)) && Character.isDigit(cmp2.charAt(0))
        		&& num1.intValue() != num2.intValue()) 
        	return num1.intValue() - num2.intValue();
        
        return cmp1.compareTo(cmp2);
    }
}
