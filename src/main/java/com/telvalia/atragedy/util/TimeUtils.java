/*
 * Formats Date values and server timestamps as display strings, and parses one date format back to
 * seconds. Each numbered getTime method formats a Date with a fixed pattern in the device's
 * default locale and time zone. Each serverToClientTime method turns a timestamp string in whole
 * seconds into milliseconds, wraps it in a Date and delegates to the getTime method with the same
 * number, so the two sets stay paired by number. No method keeps state between calls.
 */
package com.telvalia.atragedy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(Date time) {
        // A new formatter on each call means no SimpleDateFormat instance is shared across
        // threads; output follows the device's current time zone, so one Date can print
        // differently on two phones.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(time);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getTime2(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTime3(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(time);
    }

    /**
     * MM月dd日 HH:mm
     */
    public static String getTime4(Date time) {
        // 月 and 日 are not pattern letters, so they print literally after the two-digit month and
        // day.
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm");
        return f.format(time);
    }

    /**
     * MM-dd HH:mm
     */
    public static String getTime5(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        return f.format(time);
    }


    /**
     * HH:mm
     */
    public static String getTime6(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(time);
    }

    /**
     * MM月dd日
     */
    public static String getTime7(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
        return f.format(time);
    }

    /**
     * yyyy
     */
    public static String getTime8(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy");
        return f.format(time);
    }

    /**
     * MM/dd
     */
    public static String getTime9(Date time) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd");
        return f.format(time);
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：yyyy-MM-dd HH:mm:ss
     */
    public static String serverToClientTime(String serTime) {
        // Null input returns this empty string, never null.
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                // Appending "000" multiplies the seconds by 1000 as text: "1500000000" becomes
                // 1500000000000 ms. An empty string becomes "000", which parses to 0, the epoch.
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                // Decimals, padded spaces, other non-digits, or digits that overflow a long once
                // the zeros are added all return the input unchanged, so callers get either a
                // formatted time or the raw text.
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：yyyy-MM-dd HH:mm
     */
    public static String serverToClientTime2(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime2(date);
        }
        return time;
    }


    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：yyyy-MM-dd
     */
    public static String serverToClientTime3(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime3(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：MM月dd日 HH:mm
     */
    public static String serverToClientTime4(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime4(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：MM-dd HH:mm
     */
    public static String serverToClientTime5(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime5(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：HH:mm
     */
    public static String serverToClientTime6(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime6(date);
        }
        return time;
    }


    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：MM月dd日
     */
    public static String serverToClientTime7(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime7(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：yyyy
     */
    public static String serverToClientTime8(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            time = TimeUtils.getTime8(date);
        }
        return time;
    }

    /**
     * 服务器时间字符串 转化为 用户手机显示的时间
     * 格式：MM/dd
     */
    public static String serverToClientTime9(String serTime) {
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            try {
                unixtime = Long.parseLong(serTime + "000");
            } catch (NumberFormatException e) {
                return serTime;
            }
            Date date = new Date(unixtime);
            // Each numbered variant repeats the same parse-and-fallback steps; only the getTime
            // method called here differs.
            time = TimeUtils.getTime9(date);
        }
        return time;
    }

    /**
     * 获得年月日
     * 格式：yyyy-MM-dd
     */
    public static String getYMD(String serTime) {
        // Produces the same output as serverToClientTime3 but builds its own formatter, so
        // changing getTime3's pattern does not reach this method.
        String time = "";
        if (serTime != null) {
            long unixtime = 0;
            SimpleDateFormat f;
            Date date;
            try {
                f = new SimpleDateFormat("yyyy-MM-dd");
                unixtime = Long.parseLong(serTime + "000");
                date = new Date(unixtime);
            } catch (NumberFormatException e) {
                return serTime;
            }

            // Reached only when parsing succeeded, so f and date are definitely assigned here.
            time = f.format(date);
        }
        return time;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero: 7 gives "07", 12 gives "12", and -3 stays "-3".
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 将 yyyy年MM月dd日 格式的日期转换成秒级时间戳字符串
     */
    public static String data(String time) {
        // Parses with Locale.CHINA in the default time zone, so the result is midnight of that day
        // on the device; the parser is lenient by default, so an out-of-range month or day rolls
        // over instead of failing.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            // parse matches from the start of the text and ignores any trailing characters after a
            // complete date.
            date = sdr.parse(time);
            // Integer division by 1000 gives whole seconds, the same unit serverToClientTime
            // expects as input.
            times = String.valueOf(date.getTime() / 1000);
        } catch (Exception e) {
            // Any failure, including unparsable or null input, prints a stack trace and leaves
            // times null, so callers must expect a null return.
            e.printStackTrace();
        }
        return times;
    }
}
