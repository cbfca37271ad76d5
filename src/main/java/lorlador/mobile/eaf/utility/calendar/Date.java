/*
 * Holds a plain year/month/day triple that the calendar code fills with Jalali, Gregorian or
 * Islamic values. It can be built from explicit fields, another Date, a java.util.Date, a
 * slash-separated string, or today's date. The formatting methods zero-pad month and day.
 */
package lorlador.mobile.eaf.utility.calendar;

import java.util.Calendar;

/**
 * Class Date use to date functions and encapsulating date in type of farsi
 */
public class Date {
    /**
     * The fields carry no calendar tag, so their meaning depends on the caller: Date() fills them
     * from PersianCalendar, while Date(java.util.Date) fills Gregorian values.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Copy constructor; a null date gives the first day of BaseYear
     */
    public Date(Date date) {
        if (date == null) {
            this.year = DateUtils.BaseYear;
            this.month = 1;
            this.day = 1;
        } else {
            this.year = date.year;
            this.month = date.month;
            this.day = date.day;
        }
    }

    public Date() {
        init();
    }

    /**
     * Copies the fields of PersianCalendar.getToday(), then lets PersianCalendar.correctDate
     * adjust this object when DateUtils.limitOneYear is set.
     */
    private void init() {
        Date today = PersianCalendar.getToday();
        this.year = today.year;
        this.month = today.month;
        this.day = today.day;
        if (DateUtils.limitOneYear) {
            PersianCalendar.correctDate(this);
        }
    }

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Date(java.util.Date d) {
        Calendar gc = Calendar.getInstance();
        gc.setTime(d);
        this.year = gc.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3; all fields
        // are read in the default time zone.
        this.month = gc.get(Calendar.MONTH) + 1;
        this.day = gc.get(Calendar.DAY_OF_MONTH);
    }

    public Date(String date) {
        // Expects year/month/day separated by slashes. A null string, fewer than three parts or a
        // non-number part throws, and the catch falls back to today's date through init(). Parts
        // after the third are ignored.
        try {
            String[] split = date.split("/");
            this.year = Integer.valueOf(split[0]);
            this.month = Integer.valueOf(split[1]);
            this.day = Integer.valueOf(split[2]);
        } catch (Exception e) {
            init();
        }
    }

    /**
     * Returns date formatted as string (yyyy/MM/dd).
     *
     * @return formatted date
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(year + "/");
        // Month 3 and day 5 in 1393 give 1393/03/05; values of 10 and above get no padding.
        if (month < 10)
            sb.append(0);
        sb.append(month + "/");
        if (day < 10)
            sb.append("0");
        sb.append(day);
        return sb.toString();
    }

    public String getMonth99() {
        if (month < 10)
            return "0" + month;
        else
            return String.valueOf(month);
    }

    public String getDay99() {
        if (day < 10)
            return "0" + day;
        else
            return String.valueOf(day);
    }

    /**
     * Compares year, then month, then day, and returns 0, 1 or -1; for example, 1393/02/01 against
     * 1393/01/31 gives 1 because the months differ.
     */
    public int compareTo(Date compDate) {
        if (year == compDate.year && month == compDate.month && day == compDate.day)
            return 0;
        if (year > compDate.year ||
                (year == compDate.year && month > compDate.month) ||
                (year == compDate.year && month == compDate.month && day > compDate.day))
            return 1;
        return -1;

    }

    public String getYear99() {
        // Only years 1301 to 1399 are shortened, and with no padding: 1393 gives "93", 1305 gives
        // "5", and 2014 stays "2014".
        if (year > 1300 && year < 1400) {
            return String.valueOf(year - 1300);
        } else {
            return String.valueOf(year);
        }
    }

}
