package ixtazo.hubedition.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The platform's date-time value: an instant, kept as milliseconds since the epoch.
 */
public class DateTime {
    private final long millis;

    public DateTime(Calendar calendar) {
        this.millis = calendar.getTimeInMillis();
    }

    public static DateTime getUtcNow() {
        return new DateTime(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    public DateTime addDays(double days) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(millis + Math.round(days * 24 * 60 * 60 * 1000));
        return new DateTime(utc);
    }

    public Date toDate() {
        return new Date(millis);
    }
}
