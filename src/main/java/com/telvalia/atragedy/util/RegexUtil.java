package com.telvalia.atragedy.util;

public class RegexUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean validateMobileNumber(String mobile) {
        // Second digit 3-9; spaces, a +86 prefix or null fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
