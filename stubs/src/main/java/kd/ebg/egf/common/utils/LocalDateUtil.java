/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {
    /** yyyy-MM-dd */
    public static String formatDate(LocalDate date) {
        return date.toString();
    }

    public static LocalDate parserDate(String date) {
        return LocalDate.parse(date);
    }
}
