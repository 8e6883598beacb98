/*
 * Turns timestamps written as yyyy-MM-dd HH:mm:ss into display text that follows the device's
 * 12/24-hour setting and the order of day, month and year in its date format. Each public method
 * parses the input with AppConfig.createDateFormat, reads Settings.System.TIME_12_24 when it shows
 * a time, and builds a pattern from getDatePattern or getShortDatePattern, using a fixed slash
 * pattern when they return null. A ParseException is printed and yields an empty string.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtil {
    /**
     * Full date and time; in 12-hour mode the time uses hh and an AM or PM marker is appended.
     */
    public static String formatDateTime(Context context, String time){
        String strDate = "";
        SimpleDateFormat dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = dateFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());

            String timeEx = Settings.System.getString(context.getContentResolver() ,Settings.System.TIME_12_24);
            String time_pattern = "HH:mm:ss";
            String ap = "";
            // 12-hour output is chosen only when the setting is exactly "12"; a null or any other
            // value keeps HH.
            if (timeEx!=null && timeEx.equals("12")) {
                time_pattern = "hh:mm:ss";
                int timetype = cal.get(Calendar.AM_PM);
                // Calendar.AM_PM is 0 before noon, so 14:05:09 gives hh 02:05:09 and the marker
                // PM.
                if (timetype == 0) {
                    ap = "AM";
                } else {
                    ap = "PM";
                }
            }

            String date_pattern = getDatePattern(context);
            // Used only when getDatePattern returns null; this fallback keeps HH whatever the
            // setting.
            String datetime_pattern = "yyyy/MM/dd HH:mm:ss";
            if (date_pattern != null) {
                datetime_pattern = date_pattern + " " +time_pattern;
            }
            SimpleDateFormat dateFormat2 = AppConfig.createDateFormat(datetime_pattern);
            // The marker follows a space, so in 24-hour mode the text ends with a trailing space.
            strDate = dateFormat2.format(cal.getTime()) + " " + ap;
        }catch(ParseException ex){
            ex.printStackTrace();
        }

        return strDate;
    }

    /**
     * Like formatDateTime but with month and day only, ordered as the device orders them.
     */
    public static String formatShortDateTime(Context context, String time){
        String strDate = "";
        SimpleDateFormat dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = dateFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());

            String timeEx = Settings.System.getString(context.getContentResolver() ,Settings.System.TIME_12_24);
            String time_pattern = "HH:mm:ss";
            String ap = "";
            if (timeEx!=null && timeEx.equals("12")) {
                time_pattern = "hh:mm:ss";
                int timetype = cal.get(Calendar.AM_PM);
                if (timetype == 0) {
                    ap = "AM";
                } else {
                    ap = "PM";
                }
            }

            String date_pattern = getShortDatePattern(context);
            // Fallback for when no month/day order can be derived.
            String datetime_pattern = "MM/dd HH:mm:ss";
            if (date_pattern != null) {
                datetime_pattern = date_pattern + " " +time_pattern;
            }
            SimpleDateFormat dateFormat2 = AppConfig.createDateFormat(datetime_pattern);
            strDate = dateFormat2.format(cal.getTime()) + " " + ap;
        }catch(ParseException ex){
            ex.printStackTrace();
        }

        return strDate;
    }

    /**
     * Time only: the same 12/24-hour handling with no date part, so 14:05:09 in 12-hour mode
     * becomes "02:05:09 PM".
     */
    public static String formatTimeOnly(Context context, String time){
        String strDate = "";
        SimpleDateFormat dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = dateFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());

            String timeEx = Settings.System.getString(context.getContentResolver() ,Settings.System.TIME_12_24);
            String time_pattern = "HH:mm:ss";
            String ap = "";
            if (timeEx!=null && timeEx.equals("12")) {
                time_pattern = "hh:mm:ss";
                int timetype = cal.get(Calendar.AM_PM);
                if (timetype == 0) {
                    ap = "AM";
                } else {
                    ap = "PM";
                }
            }

            SimpleDateFormat dateFormat2 = AppConfig.createDateFormat(time_pattern);
            strDate = dateFormat2.format(cal.getTime()) + " " + ap;
        }catch(ParseException ex){
            ex.printStackTrace();
        }

        return strDate;
    }

    /**
     * Date only: no 12/24-hour lookup, no marker and no trailing space.
     */
    public static String formatDateOnly(Context context, String time){
        String strDate = "";
        SimpleDateFormat dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = dateFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());

            String date_pattern = getDatePattern(context);
            String datetime_pattern = "yyyy/MM/dd";
            if (date_pattern != null) {
                datetime_pattern = date_pattern;
            }
            SimpleDateFormat dateFormat2 = AppConfig.createDateFormat(datetime_pattern);
            strDate = dateFormat2.format(cal.getTime());
        }catch(ParseException ex){
            ex.printStackTrace();
        }

        return strDate;
    }

    /**
     * Builds a slash-separated pattern in the order DateFormat.getDateFormatOrder reports for 'y',
     * 'M' and 'd'; for example the order d, M, y gives Day 0, Month 1, Year 2, misses the
     * year-first and month-before-day branches, and since Month < Year yields "dd/MM/yyyy".
     */
    private static String getDatePattern(Context context) {
        String Result = "";

        char[] order = DateFormat.getDateFormatOrder(context);
        if (order != null) {
            String strDate = new String(order);

            int Month = strDate.indexOf('M');
            int Day = strDate.indexOf('d');
            int Year = strDate.indexOf('y');

            // Null when the order lacks any of the three fields, so the caller falls back to its
            // fixed pattern.
            if (Month<0 || Day<0 || Year<0) return null;

            // The three branches split on year first, month before day, and day before month; each
            // inner test picks between the two orders left, covering all six.
            if (Year<Month && Year<Day) {
                if (Month<Day) {
                    Result = AppConfig.format("%s/%s/%s",
                            "yyyy", "MM", "dd");
                } else {
                    Result = AppConfig.format("%s/%s/%s",
                            "yyyy", "dd", "MM");
                }
            } else if (Month<Day) {
                if (Day<Year) {
                    Result = AppConfig.format("%s/%s/%s",
                            "MM", "dd", "yyyy");
                } else {
                    Result = AppConfig.format("%s/%s/%s",
                            "MM", "yyyy", "dd");
                }
            } else {
                if (Month<Year) {
                    Result = AppConfig.format("%s/%s/%s",
                            "dd", "MM", "yyyy");
                } else {
                    Result = AppConfig.format("%s/%s/%s",
                            "dd", "yyyy", "MM");
                }
            }

            return Result;
        }

        return null;
    }

    /**
     * Same approach without the year: "MM/dd" when month comes before day, otherwise "dd/MM"; null
     * if either field is missing or no order is returned.
     */
    private static String getShortDatePattern(Context context) {
        String Result = "";

        char[] order = DateFormat.getDateFormatOrder(context);
        if (order != null) {
            String strDate = new String(order);

            int Month = strDate.indexOf('M');
            int Day = strDate.indexOf('d');

            if (Month<0 || Day<0) return null;

            if (Month<Day) {
                Result = AppConfig.format("%s/%s",
                        new Object[] {"MM", "dd"});
            } else {
                Result = AppConfig.format("%s/%s",
                        new Object[] {"dd", "MM"});
            }

            return Result;
        }

        return null;
    }
}
