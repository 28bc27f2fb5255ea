/*
 * Holds a single app-wide identifier string as a public constant.
 */
package com.telvalia.atragedy.util;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
