/*
 * Both public methods go through parse, which builds a fresh SimpleDateFormat on each call, so no
 * formatter state is shared between calls.
 */
package customer.enterprise.keeveecs.webriver.in.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions for the server's date strings, such as "yyyy-MM-dd HH:mm:ss". Parsing uses the
 * device time zone and English month and day names. A null or unparseable value never throws:
 * getFormatDate gives "" and dateToMilliseconds gives 0.
 */
public class DateFormatter {

    public static String getFormatDate(String value, String fromPattern, String toPattern) {
        Date date = parse(value, fromPattern);
        if (date == null) {
            return "";
        }
        // The output pattern is also applied in English, so month and day names come out in
        // English whatever the device language.
        return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
    }

    public static long dateToMilliseconds(String value, String pattern) {
        Date date = parse(value, pattern);
        return date == null ? 0 : date.getTime();
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first. SimpleDateFormat.parse reads from the start of
            // the text and ignores anything left after a match.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
