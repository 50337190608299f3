package ixtazo.restservice;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

import ixtazo.restservice.behaviors.DateTimeFormat;

public class Conversions {

    /**
     * Reads ISO 8601 with 'Z', an offset, or none as UTC, e.g. "2020-01-02T03:04:05+01:00".
     * Other text throws java.time.format.DateTimeParseException.
     */
    public static Date parseDateTimeAsJavaDate(String value, DateTimeFormat format) {
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(value, OffsetDateTime::from, LocalDateTime::from);
        if (parsed instanceof OffsetDateTime) {
            return Date.from(((OffsetDateTime) parsed).toInstant());
        }
        return Date.from(((LocalDateTime) parsed).toInstant(ZoneOffset.UTC));
    }

    /**
     * Writes ISO 8601 in UTC with 'Z', e.g. "2020-01-02T02:04:05Z"; milliseconds only when there
     * are some.
     */
    public static String formatJavaDateAsString(Date date) {
        return date.toInstant().toString();
    }
}
