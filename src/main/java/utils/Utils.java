/*
 * Static helpers for URL encoding, parsing ISO 8601 timestamps and cutting attribute names down to
 * a limited character set.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class Utils {
    public static String encodeURL(String url) {
        try {
            // Uses form encoding, so "a b/c" becomes "a+b%2Fc".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    public static long getTimestamp(String timestamp) {
        // This formatter needs a time zone offset and rejects fractional seconds, and a parse
        // failure throws IllegalArgumentException.
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeNoMillis();
        DateTime jodaTime = formatter.parseDateTime(timestamp);
        return jodaTime.getMillis();
    }

    public static Date getDateFromISO8601DateString(String dateString) throws ParseException {
        try {
            return  DatatypeConverter.parseDateTime(dateString).getTime();
        } catch (IllegalArgumentException iae) {
            // Turns the converter's IllegalArgumentException into a checked ParseException, always
            // with an error offset of 0.
            throw new ParseException(iae.getMessage(), 0);
        }
    }

    public static String toCompatibleAttributeName(String templateAttributeName) {
        // Get a pattern that matches all non numbers, letters, underscores, hyphens or tildes
        Pattern p = Pattern.compile("[^a-zA-Z0-9-_~]");
        Matcher m = p.matcher(templateAttributeName);

        // Replace everything that matches with an empty string ""
        return m.replaceAll("");
    }
}
