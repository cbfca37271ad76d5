package lorlador.mobile.eaf.utility.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Today's date and week days in the Persian (Jalali) calendar.
 */
public class PersianCalendar {

    public static Date getToday() {
        return DateUtils.gregorian2Jalali(GregorianDate.getToday());
    }

    /**
     * Keeps a Jalali date inside DateUtils.BaseYear, the one year dates are limited to when
     * DateUtils.limitOneYear is set: earlier dates become its first day, later ones its last.
     */
    public static void correctDate(Date date) {
        if (date.year < DateUtils.BaseYear) {
            date.year = DateUtils.BaseYear;
            date.month = 1;
            date.day = 1;
        } else if (date.year > DateUtils.BaseYear) {
            date.year = DateUtils.BaseYear;
            date.month = 12;
            date.day = DateUtils.jDaysInMonth[11];
        }
    }

    /**
     * Day of the week of a Jalali date as an index into DateUtils.jWeekDays: 0 for Saturday
     * (shanbeh) up to 6 for Friday.
     */
    public static int getWeekDay(Date date) {
        Date gregorian = DateUtils.jalali2Gregorian(date);
        Calendar calendar = new GregorianCalendar(gregorian.year, gregorian.month - 1, gregorian.day);
        return calendar.get(Calendar.DAY_OF_WEEK) % 7;
    }
}
