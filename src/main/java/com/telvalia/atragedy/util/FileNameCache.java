/*
 * Defines five public string keys, each equal to its own field name, so other code can use fixed,
 * matching names for stored entries.
 */
package com.telvalia.atragedy.util;

public class FileNameCache {
    //登录用户信息
    public static final String LOGIN_USER_DATA = "LOGIN_USER_DATA";
    //定位信息
    public static final String BDLOCATION_DATA = "BDLOCATION_DATA";
    //课程详情信息
    public static final String CurriculumInfoPro = "CurriculumInfoPro";
    //引导页
    public static final String GuidePage = "GuidePage";
    //获取站点，费用
    public static final String getSiteByFare = "getSiteByFare";
}
