/*
 * Converts and formats numbers held as text for display.
 */
package com.miretor.app.Other;

public class PersianNumberUtils {
    public static String schemeSeparator = "";

    public static String toPersianDigits(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            // Each ASCII digit is shifted onto the range starting at U+06F0, so '7' becomes
            // U+06F7; other characters pass unchanged.
            sb.append(ch >= '0' && ch <= '9' ? (char) ('\u06f0' + ch - '0') : ch);
        }
        return sb.toString();
    }

    /** "1500000" becomes "1,500,000"; text that is not a whole number is returned as it is. */
    public static String formatWithCommas(String number) {
        try {
            // Locale.US fixes the comma as separator on any device; null, decimals or values
            // beyond a long fall back to the input.
            return String.format(java.util.Locale.US, "%,d", Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }
}
