/*
 * Reads the Gregorian date and time by slicing the text of java.util.Date.toString(). Its fixed
 * layout "EEE MMM dd HH:mm:ss zzz yyyy" puts the weekday at 0-3, the month at 4-7, the day at
 * 8-10, the time at 11-19 and the year in the last four characters. Month and weekday names become
 * numbers by matching against DateUtils.gMonthsEng and DateUtils.gWeekDays. Results therefore
 * follow the default time zone.
 */
package lorlador.mobile.eaf.utility.calendar;

public class GregorianDate {

    /**
     * @return Date object of today date
     */
    public static Date getToday() {
        // Captures one instant so that year, month and day all come from the same moment.
        java.util.Date now = new java.util.Date();
        return new Date(getYear(now),
                getMonth(now),
                getDay(now));
    }

    /**
     * convert miliseconds to a Date object
     */
    public static Date getDate(long ms) {
        java.util.Date date = new java.util.Date(ms);
        return new Date(getYear(date),
                getMonth(date),
                getDay(date));
    }

    /**
     * @return today year
     */
    public static int getTodayYear() {
        // The year is taken as the last four characters, which holds for four-digit years.
        String today = new java.util.Date().toString();
        int length = today.length();
        String year = today.substring(length - 4);
        return Integer.valueOf(year);
    }

    /**
     * @return year of the given date
     */
    public static int getYear(java.util.Date date) {
        String today = date.toString();
        int length = today.length();
        String year = today.substring(length - 4);
        return Integer.valueOf(year);
    }

    /**
     * @return today month
     */
    public static int getTodayMonth() {
        String today = new java.util.Date().toString().substring(4, 7);
        int mon = 0;
        // A month name not found in gMonthsEng leaves mon at 12, so the method returns 13;
        // otherwise it returns 1 for Jan through 12 for Dec.
        while (mon < 12 && DateUtils.gMonthsEng[mon].compareTo(today) != 0) {
            mon++;
        }
        mon += 1;
        return mon;
    }

    /**
     * @return month of the given date
     */
    public static int getMonth(java.util.Date date) {
        String today = date.toString().substring(4, 7);
        int mon = 0;
        // Same lookup as getTodayMonth, applied to the given date.
        while (mon < 12 && DateUtils.gMonthsEng[mon].compareTo(today) != 0) {
            mon++;
        }
        mon += 1;
        return mon;
    }


    /**
     * @return today day
     */
    public static int getTodayDay() {
        java.util.Date date = new java.util.Date();
        String today = date.toString();
        String day = today.substring(8, 10);
        return Integer.valueOf(day);
    }

    /**
     * @return day of the given date
     */
    public static int getDay(java.util.Date date) {
        String today = date.toString();
        String day = today.substring(8, 10);
        return Integer.valueOf(day);
    }

    /**
     * @return today time in Miliseconds
     */
    public static long getTodayMiliseconds() {
        String today = new java.util.Date().toString();
        // Returns milliseconds since local midnight; for example, 09:45:00 gives (9*60+45)*60 =
        // 35100 seconds, or 35100000.
        String hours = today.substring(11, 13);
        String minutes = today.substring(14, 16);
        String seconds = today.substring(17, 19);
        long millis = 0;
        millis += (Integer.valueOf(hours) * 60 + Integer.valueOf(minutes)) * 60 + Integer.valueOf(seconds);
        millis *= 1000;
        return millis;
    }

    /**
     * @return today week day index
     */
    public static int getTodayWeekDay() {
        java.util.Date date = new java.util.Date();
        String today = date.toString();
        String name = today.substring(0, 3);
        int index = 0;
        // Returns 1 for Sun through 7 for Sat, and 8 if the name is not matched.
        while (index < 7 && DateUtils.gWeekDays[index].compareTo(name) != 0) {
            index++;
        }
        index += 1;
        return index;
    }

}
