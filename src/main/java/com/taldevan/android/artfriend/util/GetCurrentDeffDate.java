package com.taldevan.android.artfriend.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells in Arabic words how long ago a stored date was, e.g. "منذ 3 ايام" or "منذ ساعتين".
 * Stored dates are numbers separated by commas: year, month, day and optionally hour, minute,
 * second ("2020,01,05" or "2020,1,5,13,4,0"), read in the device's time zone.
 */
public class GetCurrentDeffDate {

    /**
     * Any run of non-digits separates the parts, so "2020-1-5" reads the same as "2020,1,5".
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * A date with a time counts minutes and hours; a date alone counts whole days, and "اليوم"
     * for today. Text with fewer than three numbers is returned as it is.
     */
    public String getDefDate(String date) {
        List<Integer> parts = new ArrayList<Integer>();
        Matcher matcher = NUMBER.matcher(date);
        while (matcher.find())
            parts.add(Integer.parseInt(matcher.group()));
        if (parts.size() < 3)
            return date;

        Calendar then = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, so missing time parts become 0
        // instead of the current time.
        then.clear();
        // Calendar months count from 0, hence the - 1.
        then.set(parts.get(0), parts.get(1) - 1, parts.get(2),
                part(parts, 3), part(parts, 4), part(parts, 5));

        if (parts.size() == 3) {
            Calendar today = Calendar.getInstance();
            // Midnight today, so a date-only value counts calendar days. A date of the 5th read on
            // the 7th gives 2 days.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // Rounded, so a day made shorter or longer by a clock change still counts as one.
            long days = Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (double) DAY_MILLIS);
            // Dates in the future also read as today.
            if (days <= 0)
                return "اليوم";
            return inDays(days);
        }

        // Integer division truncates: 119 minutes is 1 hour, and 47 hours is 1 day.
        long minutes = (System.currentTimeMillis() - then.getTimeInMillis()) / (60 * 1000);
        // Times in the future give a negative count and read as now.
        if (minutes < 1)
            return "الآن";
        if (minutes < 60)
            return ago(minutes, "دقيقة", "دقيقتين", "دقائق");
        long hours = minutes / 60;
        if (hours < 24)
            return ago(hours, "ساعة", "ساعتين", "ساعات");
        return inDays(hours / 24);
    }

    private static int part(List<Integer> parts, int index) {
        return parts.size() > index ? parts.get(index) : 0;
    }

    private static String inDays(long days) {
        if (days < 30)
            return ago(days, "يوم", "يومين", "ايام");
        // Months are counted as 30 days and years as 365. For example, 400 days is one year.
        if (days < 365)
            return ago(days / 30, "شهر", "شهرين", "اشهر");
        return ago(days / 365, "سنة", "سنتين", "سنوات");
    }

    /**
     * Arabic counting: one and two have their own words, 3 to 10 take the plural, 11 and more
     * the singular.
     */
    private static String ago(long count, String one, String two, String plural) {
        if (count == 1)
            return "منذ " + one;
        if (count == 2)
            return "منذ " + two;
        if (count <= 10)
            return "منذ " + count + " " + plural;
        return "منذ " + count + " " + one;
    }
}
