/*
 * Exposes one fixed server base address through base(), ignoring any system property.
 */
package com.telvalia.atragedy.util;

public class HttpUrl {
    private static final String BASE_URL = "http://203.0.113.10/service/index.php/Home/";

    public static String base() {
        return BASE_URL;
    }
}
