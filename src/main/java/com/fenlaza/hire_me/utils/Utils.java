/*
 * Static helpers for dates, phone numbers, locale, text and trip statuses. Server timestamps in
 * SERVER_DATE_FORMAT are parsed as GMT and formatted in the device's default time zone into the
 * app display layouts. A parse failure prints a stack trace and yields null, which the convert
 * methods pass on as null. getTimeForNotification chains these parsers with the calendar
 * comparisons at the end of the class to choose a relative label. Each call builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.fenlaza.hire_me.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenlaza.hire_me.Localizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Layout of timestamps exchanged with the server; HH is the 24-hour clock.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display layout with a 12-hour clock (hh) and an AM/PM marker (a).
     */
    public static final String APP_DATE_FORMAT = "MMM, dd yyyy hh:mm a";

    private static final String APP_DATE_ONLY_FORMAT = "MMM, dd yyyy";

    private static final String APP_MONTH_DAY_ONLY_FORMAT = "dd MMM";

    private static final String APP_TIME_FORMAT = "hh:mm a";



    /**
     * Formats in the device's default time zone with English month names; unlike timeFormat, there
     * is no null check.
     */
    public static String dateToString(Date date) {
        SimpleDateFormat appFormattedDateString = new SimpleDateFormat(APP_DATE_FORMAT,Locale.ENGLISH);
        return appFormattedDateString.format(date);
    }


    public static String timeFormat(Date date)
    {
        if(date == null)
        {
            return null;
        }
        else {
            // No locale is passed here, so the AM/PM marker follows the device's default locale,
            // unlike timeToString.
            SimpleDateFormat appFormattedDateString = new SimpleDateFormat(APP_TIME_FORMAT);
            return appFormattedDateString.format(date);
        }
    }

    /**
     * Unlike stringToTime, there is no null guard before the string reaches the parser.
     */
    public static Date stringToDate(String serverDateString) {

        SimpleDateFormat serverFormattedDateString = new SimpleDateFormat(SERVER_DATE_FORMAT,Locale.ENGLISH);
        // Without GMT the text would be read as device-local time, and every result would shift by
        // the zone offset.
        serverFormattedDateString.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return serverFormattedDateString.parse(serverDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns only the date part in the device zone. A null input, or a string that does not
     * parse, gives null.
     */
    public static String convertServerDateToAppLocalDateOnly(String serverDate) {

        if(serverDate==null)
        {
            return null;
        }
        else {
            Date localTimeDate = stringToDate(serverDate);
            Log.e("dateformated",""+localTimeDate);


            if (localTimeDate != null) {
                return dateOnlyToString(localTimeDate);
            }
            return null;
        }
    }

    /**
     * Returns only the clock time in the device zone. For example, 14:05:00 from the server shows
     * as "03:05 PM" on a device at GMT+1.
     */
    public static String convertServerDateToAppLocalTime(String serverDate)
    {
        if(serverDate==null)
        {
            return null;
        }
        else {
            Date localTimeDate = stringToTime(serverDate);
            Log.e("dateformated",""+localTimeDate);


            if (localTimeDate != null) {

                return timeToString(localTimeDate);


            }
            return null;
        }
    }



    /**
     * Uses the same GMT parsing as stringToDate, with a null guard in front.
     */
    public static Date stringToTime(String serverDate)
    {
        if(serverDate==null)
        {
            return null;
        }
        else
        {
            SimpleDateFormat serverFormattedDateString = new SimpleDateFormat(SERVER_DATE_FORMAT,Locale.ENGLISH);
            serverFormattedDateString.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return serverFormattedDateString.parse(serverDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    private static Date stringToDate1(String serverDate)
    {
        if(serverDate==null)
        {
            return null;
        }
        else
        {
            SimpleDateFormat serverFormattedDateString = new SimpleDateFormat(SERVER_DATE_FORMAT,Locale.ENGLISH);
            serverFormattedDateString.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return serverFormattedDateString.parse(serverDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    private static String dateOnlyToString(Date date) {
        SimpleDateFormat appFormattedDateString = new SimpleDateFormat(APP_DATE_ONLY_FORMAT,Locale.ENGLISH);
        return appFormattedDateString.format(date);
    }

    /**
     * The English locale keeps the AM/PM marker in English, whatever the default locale is.
     */
    private static String timeToString(Date date)
    {
        SimpleDateFormat appFormattedTimeString = new SimpleDateFormat(APP_TIME_FORMAT,Locale.ENGLISH);
        return appFormattedTimeString.format(date);
    }

    /**
     * Strips every leading zero, one per recursive call: "007" becomes "07", then "7". An all-zero
     * string ends as "", and a null number throws NullPointerException.
     */
    @SuppressWarnings("deprecation")
    public static String removedFirstZeroMobileNumber(String mobile_number) {
        if(mobile_number.startsWith("0")){
            return removedFirstZeroMobileNumber(mobile_number.replaceFirst("0",""));
        }else {
            return mobile_number;
        }
    }

    /**
     * Scales by the logical density (densityDpi over 160). For example, density 2 and 10 dp give 20 px.
     */
    public static int dpToPx(int dp, Context context) {
        // Math.round rounds halves up: density 1.5 and 3 dp give 4.5, returned as 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Returns true when the text contains "airport" or "air port" in any letter case, as in "Main
     * Airport Road". Null gives false. The loop breaks on the first match, so a later item cannot
     * reset the flag.
     */
    public static boolean isTextContains(String txt)
    {
        String[] array = {"airport".toLowerCase(), "air port".toLowerCase()};
        boolean flag = false;

        for(String item : array){
            if(txt != null){
                flag = txt.toLowerCase().contains(item) ? true : false;
            }else {
                flag = false;
            }

            if(flag){
                break;
            }
        }
        return flag;
    }


    /**
     * Reads the language code saved under "localeString", defaulting to "en". It makes that code
     * the JVM default locale and writes it into this context's resource configuration, so later
     * resource lookups use it.
     */
    public static void applyAppLanguage(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String locale_str = sharedPreferences.getString("localeString", "en");
        Locale locale = new Locale(locale_str);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection is only available from API 17. It sets right-to-left layout for
        // locales that need it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Uses the same layout as stringToDate but in UTC, which has the same zero offset as GMT, so
     * both return the same instant.
     */
    public static Date stringToServerDate(String serverDateString) {

        SimpleDateFormat serverFormattedDateString = new SimpleDateFormat(SERVER_DATE_FORMAT,Locale.ENGLISH);
        serverFormattedDateString.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return serverFormattedDateString.parse(serverDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the full date and time in the device zone. There is no null guard before parsing.
     */
    public static String convertServerDateToAppLocalDate(String serverDate) {

        Date localTimeDate = stringToDate(serverDate);
        if (localTimeDate != null) {
            return dateToString(localTimeDate);
        }
        return null;
    }

    /**
     * Parses the input in the server layout as UTC and returns the app display layout in the
     * device zone. The text is the same as convertServerDateToAppLocalDate gives.
     */
    public static String convertAppDateTOServerDAte(String serverDate) {

        Date localTimeDate = stringToServerDate(serverDate);
        if (localTimeDate != null) {
            return dateToString(localTimeDate);
        }
        return null;
    }

    /**
     * Maps a trip status, compared without case, to a localized label, and the branch order
     * matters. currentStatus must not be null. Any status no branch matches is returned unchanged.
     */
    public static String getTextForStatus(String currentStatus, String paymentStatus)
    {
        if(currentStatus.equalsIgnoreCase("request"))
        {
            return Localizer.getLocalizerString("k_con_21_request");
        }

        else if(currentStatus.equalsIgnoreCase("assign") ||currentStatus.equalsIgnoreCase("accept") ||currentStatus.equalsIgnoreCase("arrive") ||currentStatus.equalsIgnoreCase("begin"))
        {
            return Localizer.getLocalizerString("k_63_s4_ongoing");

        }

        else if(currentStatus.equalsIgnoreCase("driver_cancel") ||currentStatus.equalsIgnoreCase("p_accept_cancel") ||currentStatus.equalsIgnoreCase("p_cancel_pickup") ||currentStatus.equalsIgnoreCase("cancel"))
        {
            return Localizer.getLocalizerString("k_r8_s10_cancelled");

        }

        else if(paymentStatus != null && paymentStatus.equalsIgnoreCase("paid") &&( currentStatus.equalsIgnoreCase("paid_cancel")||currentStatus.equalsIgnoreCase("completed")||currentStatus.equalsIgnoreCase("p_cancel_drop") ))
        {
            return Localizer.getLocalizerString("k_com_18_completed");

        }

        else if(currentStatus.equalsIgnoreCase("paid_cancel") || (paymentStatus != null && currentStatus.equalsIgnoreCase("completed") && !paymentStatus.equalsIgnoreCase("paid")))
        {
            return Localizer.getLocalizerString("k_con_21_trip_payment_awaited");

        }

        else
        {
            return currentStatus;
        }

    }

    /**
     * Labels a server timestamp relative to now. Under an hour it shows minutes; on the same day,
     * the clock time; on the previous day, the localized "yesterday"; in the same year, "dd MMM";
     * otherwise "MMM, dd yyyy". Any exception returns null, including setTime on the null that an
     * unparseable input produces.
     */
    public static String getTimeForNotification(String inputDateText)
    {
        if(inputDateText == null)
        {
            return null;
        }
        else{

            try
            {
                Calendar inputDate = Calendar.getInstance();
                inputDate.setTime(stringToDate(inputDateText));
                Calendar date = Calendar.getInstance();
                date.setTime(stringToDate(AppUtil.getCurrentDateInGMTZeroInServerFormat()));
                long interval = Utils.getDateInterval(inputDate.getTime(),date.getTime());
                // The interval is in seconds. For example, 150 s gives "2 mn ago". A future
                // timestamp gives a negative interval, lands here and shows "0 mn ago".
                if(interval < 3600)
                {
                    int min = (int) Math.max(0, interval/60);
                    return String.format(Locale.ENGLISH,"%d mn ago",min);

                }

                else if(isSameDay(inputDate,date))
                {
                    return convertServerDateToAppLocalTime(inputDateText);

                }

                else if(isYesterday(inputDate,date))
                {
                    return Localizer.getLocalizerString("k_6_s16_yesterday");
                }
                else if(isSameYear(inputDate,date))
                {
                    return convertServerDateToAppLocalMonthDayOnly(inputDateText);
                }
                else
                {
                    return convertServerDateToAppLocalDateOnly(inputDateText);
                }

            }
            catch (Exception e)
            {
                return null;
            }


        }
    }

    private static String monthDayOnlyToString(Date date)
    {
        SimpleDateFormat appFormattedTimeString = new SimpleDateFormat(APP_MONTH_DAY_ONLY_FORMAT,Locale.ENGLISH);
        return appFormattedTimeString.format(date);
    }




    /**
     * Returns day and month in the device zone. The try also turns any runtime exception into
     * null.
     */
    public static String convertServerDateToAppLocalMonthDayOnly(String serverDate) {

        if(serverDate==null)
        {
            return null;
        }
        else {
            try {
                Date localTimeDate = stringToMonthDayOnly(serverDate);
                Log.e("dateformated", "" + localTimeDate);


                if (localTimeDate != null) {
                    return monthDayOnlyToString(localTimeDate);
                }
                return null;
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }



    /**
     * Parses the full server timestamp as GMT; the day and month are picked out only when
     * formatting.
     */
    public static Date stringToMonthDayOnly(String serverDate)
    {
        if(serverDate==null)
        {
            return null;
        }
        else
        {
            SimpleDateFormat serverFormattedDateString = new SimpleDateFormat(SERVER_DATE_FORMAT,Locale.ENGLISH);
            serverFormattedDateString.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return serverFormattedDateString.parse(serverDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;

        }
    }


    /**
     * Returns the seconds from the first date to the second, truncated toward zero by integer
     * division: 90500 ms gives 90. The result is negative when the first date is later, and a null
     * date throws.
     */
    public static long getDateInterval(Date localeTimeDate, Date currentDate)
    {
        return (currentDate.getTime() - localeTimeDate.getTime())/1000;
    }

    /**
     * Fields are read in each calendar's own time zone, so two calendars in different zones can
     * disagree for the same instant.
     */
    public static boolean isSameDay(Calendar inputDate,Calendar date)
    {
        return inputDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                inputDate.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
                inputDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares against a copy of date moved one day back; the caller's date is left unchanged.
     */
    public static boolean isYesterday(Calendar inputDate,Calendar date)
    {
        date = (Calendar) date.clone();
        // DAY_OF_YEAR rolls over boundaries, so stepping back from the first day of a month lands
        // on the previous month's last day, and in January on the previous year's.
        date.add(Calendar.DAY_OF_YEAR,-1);
        return inputDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                inputDate.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
                inputDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameYear(Calendar inputDate,Calendar date)
    {
        return inputDate.get(Calendar.YEAR) == date.get(Calendar.YEAR);
    }

    /**
     * The year is compared as well, so the same month in different years gives false.
     */
    public static boolean isSameMonth(Calendar inputDate,Calendar date)
    {
        return inputDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                inputDate.get(Calendar.MONTH) == date.get(Calendar.MONTH);
    }


}
