/*
 * Formats epoch milliseconds, or the current time, as yyyy-MM-dd HH:mm:ss in the default time
 * zone.
 */
package com.lin.xhscorrectpdf.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String getCurrentTime() {
        return formatTime(new Date().getTime());
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
