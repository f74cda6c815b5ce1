/*
 * Static date and time helpers built on SimpleDateFormat with four fixed patterns. They format the
 * current time or a Date into strings, parse such strings back, and measure gaps in years, days,
 * minutes or seconds. getAmountDate and getAmountOnlyDate parse both the current time and the
 * input with one pattern and treat "-1" as no date, returning 0. getDateToJournal turns a stored
 * timestamp string into a day number and Russian month name, or into a today label.
 */
package com.melrevia.selections.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHandler {

    /**
     * Millisecond lengths built up from one second. DAY_MILLIS is 86,400,000 and turns millisecond
     * gaps into whole days.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ONLY_TIME = "HH:mm";
    public static final String ONLY_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_VK = "dd.MM.yyyy";

    /**
     * Counts whole years from first to last. The plain year difference drops by one when last's
     * month and day fall before first's, so day 10 of month 3 to day 9 of month 3 three calendar
     * years later gives 2.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Splits a minute count into days, hours and minutes and joins only the non-zero parts. 1505
     * minutes gives "1 дн. 1 ч. 5 мин. " with a trailing space, and 0 gives an empty string.
     */
    public static String getCHPUDurationBy(long minutes) {
        long outputMinutes = minutes % 60;
        long outputHours = Math.abs((minutes / 60) % 24);
        long outputDays = Math.abs((minutes / 60) / 24);

        String output =
                ((outputDays!=0)? outputDays + " дн. " : "") +
                        ((outputHours!=0)? outputHours + " ч. " : "") +
                        ((outputMinutes!=0)? outputMinutes + " мин. " : "");

        return output;
    }

    /**
     * Truncates each time to whole minutes since the epoch before subtracting, so 10:00:59 to
     * 10:01:00 counts as 1 minute. A null on either side gives 0.
     */
    public static long getDiffMinutes(Date first, Date last) {
        if (first != null && last != null) {
            long f = Math.round(first.getTime() / MINUTE_MILLIS);
            long l = Math.round(last.getTime() / MINUTE_MILLIS);
            return l - f;
        } else {
            return 0;
        }
    }

    public static long getDiffSeconds(Date first, Date last) {
        if (first != null && last != null) {
            long f = Math.round(first.getTime() / SECOND_MILLIS);
            long l = Math.round(last.getTime() / SECOND_MILLIS);
            return l - f;
        } else {
            return 0;
        }
    }


    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Appends the first four characters of the input, the year, to the result of getDateToJournal.
     * When that result is the today label, the year is appended to the label as well.
     */
    public static String getFullDateToJournal(String mDate) throws Exception {
        String dayAndMonth = getDateToJournal(mDate);
        String year = mDate.substring(0,4);

        return dayAndMonth + " " + year;
    }

    /**
     * Expects input that starts with yyyy-MM-dd. The month part picks the month name, and any
     * month outside "01"–"12" throws.
     */
    public static String getDateToJournal(String mDate) throws Exception {
        String date = mDate.substring(0,10);
        String[] dateArr = date.split("-");
        String month = dateArr[1];
        String day;
        // Drops a leading zero from the day, so "05" becomes "5" while "15" stays.
        if (dateArr[2].substring(0,1).equals("0")) {
            day = dateArr[2].substring(1,2);
        } else {
            day = dateArr[2];
        }

        String today = convertDateToString(getCurrentTime()).substring(0, 10);
        String output = null;

        if (month.equals("01")) {
            output = day + " Января";
        } else if (month.equals("02")) {
            output = day + " Февраля";
        } else if (month.equals("03")) {
            output = day + " Марта";
        } else if (month.equals("04")) {
            output = day + " Апреля";
        } else if (month.equals("05")) {
            output = day + " Мая";
        } else if (month.equals("06")) {
            output = day + " Июня";
        } else if (month.equals("07")) {
            output = day + " Июля";
        } else if (month.equals("08")) {
            output = day + " Августа";
        } else if (month.equals("09")) {
            output = day + " Сентября";
        } else if (month.equals("10")) {
            output = day + " Октября";
        } else if (month.equals("11")) {
            output = day + " Ноября";
        } else if (month.equals("12")) {
            output = day + " Декабря";
        }

        if (output == null) {
            throw new Exception("Month undefined");
        }

        // Only the first ten characters of both strings are compared, so any time of day on the
        // current date gives the today label instead of the day and month.
        if (today.equals(date)) {
            output = "Сегодня";
        }

        return output;
    }

    /**
     * Current time as DATE_FORMAT text. CheckToGooglePlay stores this value, and getAmountDate
     * later parses it.
     */
    public static String getDate() {
        Date date = new Date();
        return convertDateToString(date);
    }

    public static String getOnlyDate() {
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat(ONLY_DATE_FORMAT);
        return dateFormat.format(date);
    }

    public static String getOnlyDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(ONLY_DATE_FORMAT);
        return dateFormat.format(date);
    }

    public static String getYesterdayDate() {
        Calendar c = new GregorianCalendar();
        c.add(Calendar.DAY_OF_YEAR, -1);
        return convertDateToString(c.getTime());
    }


    public static String convertDateToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    public static String convertOnlyDateToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(ONLY_DATE_FORMAT);
        return dateFormat.format(date);
    }



        /**
         * Get difference between number days
         *
         * @param mInputDate - date with time as yyyy-MM-dd HH:mm:ss, or "-1"
         * @return difference
         */
    public static int getAmountDate(String mInputDate) {
        if (mInputDate.equals("-1")) return 0;
        int diff = 0;
        Date d1 = null, d2 = null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);

        try {
            d1 = format.parse(getDate());
            d2 = format.parse(mInputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Works on exact milliseconds, so the result counts full 24-hour periods and truncates
        // toward zero. An input 47 hours in the past gives 1, and an input in the future gives
        // zero or a negative count.
        long diffTime = d1.getTime() - d2.getTime();
        diff = (int) (diffTime / DAY_MILLIS);
        return diff;
    }

    /**
     * Get difference between number days without time
     *
     * @param mInputDate - only date without time. Data should be as yyyy-MM-dd
     * @return difference
     */
    public static int getAmountOnlyDate(String mInputDate) {
        if (mInputDate.equals("-1")) return 0;
        int diff = 0;
        Date d1 = null, d2 = null;
        SimpleDateFormat format = new SimpleDateFormat(ONLY_DATE_FORMAT);

        try {
            d1 = format.parse(getOnlyDate());
            d2 = format.parse(mInputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both sides parse to midnight, so yesterday's date gives 1 whatever the current time of
        // day.
        long diffTime = d1.getTime() - d2.getTime();
        diff = (int) (diffTime / DAY_MILLIS);
        return diff;
    }

    /**
     * Formatting to DATE_FORMAT and parsing back strips the milliseconds, so the result matches
     * dates parsed from stored strings.
     */
    public static Date getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String strDate = sdf.format(c.getTime());

        return convertStringToDate(strDate);
    }

    /**
     * Returns null, after printing the stack trace, when the string does not match DATE_FORMAT.
     */
    public static Date convertStringToDate(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = format.parse(strDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date convertStringToDateVK(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_VK);
        Date date = null;
        try {
            date = format.parse(strDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Finds a year from an age and a month and day. month is compared with Calendar.MONTH, which
     * counts from 0, and day with DAY_OF_MONTH. If that month and day are not after today, age
     * years are subtracted from the current year, otherwise age + 1, so age 30 gives the current
     * year minus 30 or minus 31. Any exception gives null.
     */
    public static Integer getSubstractYear(int age, int month, int day) {
        try {
            Date myDate = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(myDate);

            calendar.get(calendar.YEAR);

            boolean wasBDay = false;
            int nowMonth = calendar.get(calendar.MONTH);
            int nowDay = calendar.get(calendar.DAY_OF_MONTH);

            if(month < nowMonth) {
                wasBDay = true;
            } else if (month == nowMonth) {
                if (day <= nowDay) {
                    wasBDay = true;
                }
            }

            if (wasBDay) {
                //отнять  возраст
                calendar.add(Calendar.YEAR, - age);
            } else {
                //отнять  возраст + 1
                calendar.add(Calendar.YEAR, - (age + 1));
            }

            return calendar.get(calendar.YEAR);

        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getOnlyTime(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(ONLY_TIME);
        return dateFormat.format(date);
    }

    /**
     * Takes a DATE_FORMAT string and returns HH:mm from its time part. Input with no space, or
     * with fewer than three colon-separated time fields, throws ArrayIndexOutOfBoundsException.
     */
    public static String getDigitHourAndMinute(String mDate) {
        String date = mDate.split(" ")[1];

        String[] arr = date.split(":");
        String hour = arr[0];
        String minute = arr[1];
        String second = arr[2];

        return hour + ":" + minute;
    }

}
