/*
 * Checks the REST date conversions in three forms: ISO 8601 text, WCF "/Date(ms)/" text and Unix
 * seconds. Each form is tested both as Date values and as platform DateTime values built by at.
 */
package ixtazo.runtimepublic.rest;

import static org.junit.Assert.assertEquals;

import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import ixtazo.hubedition.util.DateTime;

public class DateConversionsTest {

    /**
     * The UTC zone does not change the instant, because DateTime keeps only getTimeInMillis.
     */
    private static DateTime at(long millis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(millis);
        return new DateTime(utc);
    }

    @Test
    public void isoDatesAreReadWithZOffsetOrNoneAsUtcAndWrittenInUtc() throws Exception {
        Date date = DateConversions.ISODateFormater.parse("2020-01-02T03:04:05Z");
        // 1577934245000 ms is 2020-01-02T03:04:05 UTC. The +01:00 text one hour later, and the
        // text with no offset, must both give this same instant.
        assertEquals(1577934245000L, date.getTime());
        assertEquals(date, DateConversions.ISODateFormater.parse("2020-01-02T04:04:05+01:00"));
        assertEquals(date, DateConversions.ISODateFormater.parse("2020-01-02T03:04:05"));
        assertEquals("2020-01-02T03:04:05Z", DateConversions.ISODateFormater.format(date));
        // The DateTime delegate is expected to produce a Date equal to the parsed one.
        assertEquals(date, DateConversions.formatDateTimeAsRestTypeDelegate.execute(at(1577934245000L)));
    }

    @Test(expected = DateTimeParseException.class)
    public void otherTextIsNoIsoDate() throws Exception {
        // Text that is not ISO is refused with DateTimeParseException, not turned into null.
        DateConversions.ISODateFormater.parse("02/01/2020");
    }

    @Test
    public void wcfDatesKeepTheMillisecondsAndDropTheOffset() throws Exception {
        // The +0100 offset is dropped, and only the millisecond count sets the instant. Negative
        // counts work, and formatting writes no offset.
        assertEquals(1500L, DateConversions.WCFDateFormater.parse("/Date(1500+0100)/").getTime());
        assertEquals(-1500L, DateConversions.WCF.parseAsDateTime("/Date(-1500)/").getTime());
        assertEquals("/Date(1500)/", DateConversions.WCFDateFormater.format(new Date(1500)));
        assertEquals("/Date(1500)/", DateConversions.WCF.formatDateTimeAsString(at(1500)));
    }

    @Test
    public void unixTimestampsAreSecondsTruncatedTowardZero() {
        // 1500 ms gives 1 second and -1500 ms gives -1, not -2, so division truncates toward zero.
        // Reading 2 seconds gives 2000 ms.
        assertEquals(Long.valueOf(1), DateConversions.Unix.formatDateTimeAsRestTypeDelegate.execute(at(1500)));
        assertEquals("-1", DateConversions.Unix.formatDateTimeAsString(at(-1500)));
        assertEquals(2000L, DateConversions.Unix.parseAsIxtaZoDateTimeDelegate.execute(2L).toDate().getTime());
    }
}
