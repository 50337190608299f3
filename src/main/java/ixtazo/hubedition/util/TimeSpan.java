package ixtazo.hubedition.util;

/**
 * A length of time, in milliseconds.
 */
public class TimeSpan {
    public static final TimeSpan Zero = new TimeSpan(0);

    public final long milliseconds;

    public TimeSpan(long milliseconds) {
        this.milliseconds = milliseconds;
    }
}
