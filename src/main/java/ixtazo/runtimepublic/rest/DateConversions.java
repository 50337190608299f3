/*
 * Converts between the runtime DateTime, java.util.Date and the wire forms REST calls use: ISO
 * strings through the shared Conversions helpers, Unix seconds, and the /Date(ms)/ form. The two
 * SimpleDateFormat instances override only parse(String) and the three-argument format, delegating
 * to those helpers so that code expecting a DateFormat can use them. The delegate fields wrap the
 * static methods as Func objects.
 */
package ixtazo.runtimepublic.rest;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ixtazo.hubedition.util.DateTime;
import ixtazo.hubedition.util.delegates.Func;
import ixtazo.restservice.Conversions;
import ixtazo.restservice.behaviors.DateTimeFormat;

public class DateConversions
{
  public static Func.Func1<DateTime, Date> formatDateTimeAsRestTypeDelegate = new Func.Func1<DateTime,Date>()
  {
    protected Date executeImpl(DateTime dateTime) throws Exception
    {
      return formatDateTimeAsRestType(dateTime);
    }
  };

  public static Date formatDateTimeAsRestType(DateTime dateTime)
  {
    return dateTime.toDate();
  }

  public static final SimpleDateFormat ISODateFormater = new SimpleDateFormat()
  {
    public Date parse(String source)
    {
      return Conversions.parseDateTimeAsJavaDate(source, DateTimeFormat.ISO);
    }

    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
    {
      return toAppendTo.append(Conversions.formatJavaDateAsString(date));
    }
  };
  
  public static final SimpleDateFormat WCFDateFormater = new SimpleDateFormat()
  {
    public Date parse(String source) {
      return WCF.parseAsDateTime(source);
    }

    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
      return toAppendTo.append(WCF.formatDateTimeAsString(date));
    }
  };

  public static class Unix
  {
    public static Func.Func1<DateTime, Long> formatDateTimeAsRestTypeDelegate = new Func.Func1<DateTime, Long>()
    {
      protected Long executeImpl(DateTime dateTime) throws Exception
      {
        return formatDateTimeAsRestType(dateTime);
      }

    };
    
    public static Func.Func1<Long, DateTime> parseAsIxtaZoDateTimeDelegate = new Func.Func1<Long, DateTime>()
    {
      @Override
      protected DateTime executeImpl(Long unixDateTime) throws Exception
      {
        return parseAsIxtaZoDateTime(unixDateTime);
      }
    };
    
    public static String formatDateTimeAsString(DateTime dateTime) {
      return formatDateTimeAsString(dateTime.toDate());
    }

    public static String formatDateTimeAsString(Date date) {
      return String.valueOf(formatDateTimeAsLong(date));
    }

    public static Long formatDateTimeAsLong(Date date) {
      // Integer division drops the milliseconds; for example, 1999 ms gives 1.
      return date.getTime() / 1000;
    }

    public static Long formatDateTimeAsRestType(DateTime dateTime) {
      return formatDateTimeAsLong(dateTime.toDate());
    }

    /**
     * Seconds are scaled to milliseconds, so 90 becomes 90000, and the result is built from a UTC
     * calendar.
     */
    public static DateTime parseAsIxtaZoDateTime(Long v) {
      Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      utc.setTime(new Date(v * 1000));
      return new DateTime(utc);
    }
  }
  
  public static class WCF
  {
    public static Date parseAsDateTime(String value) {
      // Keeps only the signed millisecond count inside the parentheses and drops any offset, so
      // /Date(1500+0200)/ gives 1500. Input without this shape is passed to parseLong unchanged.
      String milliseconds = value.replaceAll("[^(]*\\(([+-]?\\d+)([+-]\\d+)?\\).*", "$1");
      return new Date(Long.parseLong(milliseconds));
    }
    
    public static String formatDateTimeAsString(DateTime dateTime) {
      return formatDateTimeAsString(dateTime.toDate());
    }

    public static String formatDateTimeAsString(Date date) {
      // Writes the raw millisecond count with no offset; for example, 1500 ms gives /Date(1500)/.
      return "/Date(" + date.getTime() + ")/";
    }

  }

}
