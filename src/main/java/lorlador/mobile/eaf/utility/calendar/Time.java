package lorlador.mobile.eaf.utility.calendar;

/**
 * A time of day, read by DateUtils.getDateTime.
 */
public class Time {
    public int hour;
    public int minute;
}
