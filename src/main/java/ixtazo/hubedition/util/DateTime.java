/*
 * Wraps an instant as epoch milliseconds in a final field, so each operation returns a new
 * DateTime and a value never changes.
 */
package ixtazo.hubedition.util;

import java.util.Calendar;
import java.util.Date;

/**
 * The platform's date-time value: an instant, kept as milliseconds since the epoch.
 */
public class DateTime {
    private final long millis;

    public DateTime(Calendar calendar) {
        this(calendar.getTimeInMillis());
    }

    private DateTime(long millis) {
        this.millis = millis;
    }

    public static DateTime getUtcNow() {
        return new DateTime(System.currentTimeMillis());
    }

    /**
     * The product is rounded to the nearest millisecond, so fractions work: 0.5 adds 43,200,000 ms
     * and 1.0 adds 86,400,000.
     */
    public DateTime addDays(double days) {
        return new DateTime(millis + Math.round(days * 24 * 60 * 60 * 1000));
    }

    public Date toDate() {
        return new Date(millis);
    }
}
