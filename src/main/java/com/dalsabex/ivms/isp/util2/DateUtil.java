/*
 * Formats epoch milliseconds as a year/month/day string in the default time zone.
 */
package com.dalsabex.ivms.isp.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** <em>日期工具</em> */
public final class DateUtil {

    /** 斜线分隔的日期，如 2016/03/08 */
    public static String slatFormat(long ms) {
        // SimpleDateFormat is not thread-safe, so no formatter is shared between calls.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(ms));
    }
}
