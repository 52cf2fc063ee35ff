/*
 * Converts dates between fixed storage strings and the device's localized date and time formats.
 * The storage formats are yyyy-MM-dd, plus HH:mm:ss when the time is included. All methods share
 * static SimpleDateFormat instances. Parse failures are turned into null, or an empty string in
 * formatValue, instead of being thrown.
 */
package app;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.base.BaseActivity;
import app.report.DateTimeColumn;

public abstract class DateUtils {

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM");

    /**
     * The flag picks the pattern: yyyy-MM-dd HH:mm:ss with time, yyyy-MM-dd without.
     */
    public static String formatDate(Date date,boolean dateWithTime){
        return dateWithTime?dateTimeFormat.format(date):dateFormat.format(date);
    }

    /**
     * The localized date is followed by a space and the localized time only when the time is
     * wanted.
     */
    public static String formatLocalized(BaseActivity activity,Date date,boolean dateWithTime){
        String result = DateFormat.getDateFormat(activity).format(date);
        if(dateWithTime){
            result += " " + DateFormat.getTimeFormat(activity).format(date);
        }
        return result;
    }

    /**
     * Returns null on any parse failure, including text that does not match the chosen pattern.
     */
    public static Date parseDate(String dateString,boolean dateWithTime){
        try{
            return dateWithTime?dateTimeFormat.parse(dateString):dateFormat.parse(dateString);
        }
        catch(Exception ex){
            return null;
        }
    }

    /**
     * The column's format chooses which stored pattern the value must match. A MonthYear value in
     * the yyyy-MM pattern becomes a short month name, a space and the four-digit year. Any
     * mismatch leaves the result as "".
     */
    public static String formatValue(BaseActivity activity, DateTimeColumn column, String value){
        String result = "";
        try {
            switch (column.getFormat()){

                case DateTime:
                    Date dateTimeValue = dateTimeFormat.parse(value);
                    result = DateFormat.getDateFormat(activity).format(dateTimeValue) + " " +
                            DateFormat.getTimeFormat(activity).format(dateTimeValue);
                    break;

                case Date:
                    Date dateValue = dateFormat.parse(value);
                    result = DateFormat.getDateFormat(activity).format(dateValue);
                    break;

                case MonthYear:
                    Date dateValue2 = monthFormat.parse(value);
                    result = monthNameFormat.format(dateValue2) + " " +
                            yearFormat.format(dateValue2);
                    break;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Only the localized date format is used to read the input. The round trip through formatDate
     * and parseDate then puts the result in the fixed pattern; without time, this cuts the value
     * to the day.
     */
    public static Date parseLocalDate(BaseActivity activity, String dateString, boolean dateWithTime){
        try {
            Date localDate = DateFormat.getDateFormat(activity).parse(dateString);
            String systemDateString = formatDate(localDate,dateWithTime);
             Date date = parseDate(systemDateString,dateWithTime);
             return date;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like parseLocalDate, but it returns the fixed-pattern string, or null when the localized
     * parse fails.
     */
    public static String normalizeDateString(BaseActivity activity, String dateString, boolean dateWithTime){
        try {
            Date date = DateFormat.getDateFormat(activity).parse(dateString);
            return formatDate(date,dateWithTime);
        } catch (Exception e) {
            return null;
        }
    }

    public static String currentDateTime(){
        return dateTimeFormat.format(new Date());
    }

    /**
     * The current moment, localized, with both date and time.
     */
    public static String formatNow(BaseActivity act){
        return formatLocalized(act,new Date(),true);
    }

    public enum DateKind {
        DateTime,
        Date,
        MonthYear
    }

}
