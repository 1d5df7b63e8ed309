package com.ralletor.util.lang;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtilities {

    /**
     * These formatters are created on first use, fixed to GMT and shared by every caller,
     * including callers who get one from getFormatter. Changing one of them affects all later
     * formatting. A DateFormat is not thread-safe, so the methods here use them under the class
     * lock.
     */
    private static DateFormat longTSFormatter = null;
    private static DateFormat shortTSFormatter = null;
    private static TimeZone defaultTimeZone = TimeZone.getTimeZone("GMT");

    /**
     * Get the current time as a formatted string.
     */
    public static String getCurrentTimestampFormatted(boolean longFormat) {
        return (getTimestampFormatted(longFormat, new Date()));
    }

    /**
     * Get the given time as a formatted string.
     */
    public static synchronized String getTimestampFormatted(boolean longFormat, Date date) {
        DateFormat formatter = getFormatter(longFormat);

        return (formatter.format(date));
    }

    /**
     * Get the given time as a formatted string with the given timezone.
     */
    public static String getTimestampFormatted(boolean longFormat, Date date,
                                               String timezone) {
        // This overload builds a new formatter on every call. A null timezone means the JVM
        // default zone, not GMT as in the two-argument form. An unknown zone ID makes
        // TimeZone.getTimeZone fall back to GMT.
        DateFormat formatter = null;
        if (longFormat) {
            formatter = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG,
                                                             DateFormat.LONG);
        } else {
            formatter = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                             DateFormat.SHORT);
        }

        if(timezone == null) {
        	formatter.setTimeZone(TimeZone.getDefault());
        } else {
            formatter.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        
        return (formatter.format(date));
    }

    public static synchronized DateFormat getFormatter(boolean longFormat) {
        DateFormat formatter = null;

        if (longFormat) {
            if (longTSFormatter == null) {
                longTSFormatter = SimpleDateFormat.getDateTimeInstance(
                        DateFormat.LONG, DateFormat.LONG);
                longTSFormatter.setTimeZone(defaultTimeZone);
            }
            formatter = longTSFormatter;
        } else {
            if (shortTSFormatter == null) {
                shortTSFormatter = SimpleDateFormat
                        .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                shortTSFormatter.setTimeZone(defaultTimeZone);
            }
            formatter = shortTSFormatter;
        }

        return (formatter);
    }


    /**
     * Attempt to convert the given string back into a date object.
     * This method tries first to convert using the short date/time
     * format, and then with the long date/time format.
     */
    public static synchronized Date createDateFromString(String tsString) {
        // Parsing uses the shared GMT formatters, so the input must be in the locale's short or
        // long style. Every parse failure is swallowed, and null is returned when neither style
        // parses, including for a null input.
        DateFormat formatter = getFormatter(false);

        try {
            return formatter.parse(tsString);
        } catch (Exception pe) {
            formatter = getFormatter(true);
            try {
                return formatter.parse(tsString);
            } catch (Exception e) {
                return (null);
            }
        }
    }

    /**
     * Outputs a milliseconds value in a formatted string representation.
     */
    public static String formatMilliseconds(long milliseconds) {
        // Milliseconds below one second are dropped, and units that are zero are left out. For
        // example, 3725000 gives "1 hour, 2 minutes 5 seconds", and anything under 1000 gives an
        // empty string.
        long millis = milliseconds;
        int seconds = 0;
        int minutes = 0;
        int hours = 0;

        seconds = (int) (millis / 1000);
        minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        hours = minutes / 60;
        minutes = minutes - (hours * 60);

        StringBuffer sb = new StringBuffer();
        if (hours > 1) {
            sb.append(hours + " hours ");
        } else {
            if (hours == 1) {
                sb.append("1 hour, ");
            }
        }

        if (minutes > 1) {
            sb.append(minutes + " minutes ");
        } else {
            if (minutes == 1) {
                sb.append("1 minute, ");
            }
        }

        if (seconds > 1) {
            sb.append(seconds + " seconds");
        } else {
            if (seconds == 1) {
                sb.append("1 second");
            }
        }

        return (sb.toString());
    }
}
