/*
 * Converts dates between the Jalali, Gregorian and Islamic calendars, all carried in the same Date
 * class, and supplies Persian and English names, range checks, relative-time text and
 * clock-shifted "now" values. The Jalali and Gregorian conversions both go through a day count
 * from a common starting point, so gregorian2Jalali and jalali2Gregorian mirror each other step
 * for step. Day arithmetic on Jalali dates goes Jalali to Gregorian, through java.util.Calendar,
 * and back. The static timeDistance, set through setTimeDistanceInMilisecound, is added to the
 * system clock by the three ByDistance methods, so it is state shared by all callers. BaseYear and
 * limitOneYear are public mutable settings that Date also reads.
 */
package lorlador.mobile.eaf.utility.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    public static int BaseYear = 1390;
    public static boolean limitOneYear = false;

    /**
     * Month lengths for a common Gregorian year; the converters add February's leap day
     * themselves.
     */
    public final static byte gDaysInMonth[] = {31, 28, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31};
    /**
     * The length of months for Jalali(Hijri Shamsi) year.
     */
    public final static byte jDaysInMonth[] = {31, 31, 31, 31, 31, 31, 30,
            30, 30, 30, 30, 29};

    /**
     * Starts at Saturday; CompleteDateFormat indexes it directly with
     * PersianCalendar.getWeekDay(date).
     */
    public static final String[] jWeekDays = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    /**
     * Three-letter names in the spelling of java.util.Date.toString(), with Sunday first.
     * GregorianDate matches against them, and gWeekTojWeek maps each index to the same index of
     * gWeekTranslate.
     */
    public static final String[] gWeekDays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    public static final String[] gWeekTranslate = {"ی", "د", "س", "چ", "پ", "ج", "ش"};

    /**
     * GregorianDate matches these against the month text of java.util.Date.toString(); the index
     * plus one is the month number.
     */
    public static final String[] gMonthsEng = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static final String[] gMonths = {"ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن", "جولای",
            "آگوست", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};

    public static final String[] iMonths = {"محرم", "صفر", "ربيع الاول", "ربيع الثاني", "جمادي الاول", "جمادي الثاني",
            "رجب", "شعبان", "رمضان", "شوال", "ذي القعده", "ذي الحجه"};

    public static final String[] jMonths = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public static final short[][] iMonthsCodes = {{71, 140, 130, 73},//'محرم',
            {115, 90, 130},//'صفر',
            {131, 165, 48, 100, -2, 169, 75, 168, 65, 77},//ربيع الاول
            {131, 165, 48, 100, -2, 169, 75, 152, 168, 67, 50},//'ربيع الثاني',
            {149, 70, 168, 135, 51, -2, 169, 75, 168, 65, 77},//'جمادي الاول',
            {149, 70, 168, 135, 51, -2, 169, 75, 152, 168, 67, 50},//جمادي الثاني,
            {131, 149, 166},//'رجب',
            {119, 98, 164, 168, 69},//'شعبان',
            {131, 71, 110, 168, 69},//'رمضان',
            {119, 64, 169, 77},//'شوال',
            {133, 51, -2, 169, 75, 86, 98, 134, 61},//'ذي القعده',
            {133, 51, -2, 169, 75, 140, 148, 60},//'ذي الحجه'
            {71, 140, 130, 73},//'محرم',
            {115, 90, 130},//'صفر',
            {131, 165, 48, 100, -2, 169, 75, 168, 65, 77},//ربيع الاول
            {131, 165, 48, 100, -2, 169, 75, 152, 168, 67, 50},//'ربيع الثاني',
            {149, 70, 168, 135, 51, -2, 169, 75, 168, 65, 77},//'جمادي الاول',
            {149, 70, 168, 135, 51, -2, 169, 75, 152, 168, 67, 50},//جمادي الثاني,
            {131, 149, 166},//'رجب',
            {119, 98, 164, 168, 69},//'شعبان',
            {131, 71, 110, 168, 69},//'رمضان',
            {119, 64, 169, 77},//'شوال',
            {133, 51, -2, 169, 75, 86, 98, 134, 61},//'ذي القعده',
            {133, 51, -2, 169, 75, 140, 148, 60}//'ذي الحجه'
    };

    public static final short[][] jMonthCodes = {{91, 130, 65, 131, 135, 49, 68},//'فروردین',
            {169, 131, 135, 49, 164, 58, 118, 158},//'اردیبهشت',
            {137, 130, 135, 169, 135},//'خرداد',
            {157, 48, 130},//'تیر':
            {71, 130, 135, 169, 135},//'مرداد':
            {119, 58, 130, 49, 64, 131},//'شهریور':
            {71, 58, 130},//'مهر':
            {175, 165, 168, 69},//'آبان':
            {175, 133, 131},//'آذر':
            {135, 51},//'دی':
            {165, 58, 70, 68},//'بهمن':
            {169, 123, 90, 66, 134},//'اسفند':
    };


    public static final short[][] jWeekdayCodes = {{119, 66, 164, 60},// 'شنبه':
            {49, 82, 118, 66, 164, 60},// یکشنبه
            {135, 65, 119, 66, 164, 60},// دوشنبه
            {123, 60, -2, 119, 66, 164, 60},// سه شنبه
            {145, 58, 168, 131, 119, 66, 164, 60},// چهارشنبه
            {161, 66, 148, 118, 66, 164, 60},// پنجشنبه
            {149, 70, 98, 60},// جمعه
    };

    /**
     * Offset in milliseconds added to System.currentTimeMillis() by the ByDistance methods. It
     * stays zero until setTimeDistanceInMilisecound is called and, being static, is shared by all
     * callers.
     */
    private static long timeDistance;

    /**
     * Truncates toward zero; the gregorian2Islamic callers already pass int results, so the cast
     * only repeats integer division's rounding.
     */
    public static int intPart(float floatNum) {
        return (int) floatNum;
    }

    /*
     * функция перевода Григорианской даты в Иранскую
     */
    public static Date gregorian2Jalali(Date date) {
        // Shifts to a start of 1600/01/01 with zero-based month and day. Because 1600 is divisible
        // by 400, gy has the same leap status as the real year, which the leap test below relies
        // on.
        int gy = date.year - 1600;
        int gm = date.month - 1;
        int gd = date.day - 1;

        // Counts the days from 1600/01/01 to the start of year gy: 365 per year, plus the leap
        // days of the earlier years counted with the 4/100/400 rules.
        int g_day_no = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;

        for (int i = 0; i < gm; ++i)
            g_day_no += gDaysInMonth[i];
        if (gm > 1 && ((gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0)))
            /* leap and after Feb */
            ++g_day_no;
        g_day_no += gd;

        // Moves the count to start at Jalali 979/01/01. It then splits the count into 12053-day
        // blocks of 33 years (33*365+8), and the remainder into 1461-day blocks of 4 years.
        int j_day_no = g_day_no - 79;

        int j_np = j_day_no / 12053;
        j_day_no = j_day_no % 12053;

        int jy = 979 + 33 * j_np + 4 * (j_day_no / 1461);

        j_day_no %= 1461;

        // Inside a 4-year block the first year has 366 days; once past it, removing that extra day
        // lets each later year be divided as 365 days.
        if (j_day_no >= 366) {
            jy += (j_day_no - 1) / 365;
            j_day_no = (j_day_no - 1) % 365;
        }

        int jm = 0;
        // Stops at month 11 so that the twelfth month takes whatever remains, including a 30th day
        // that jDaysInMonth does not list.
        for (int i = 0; i < 11 && j_day_no >= jDaysInMonth[i]; ++i) {
            j_day_no -= jDaysInMonth[i];
            jm++;
        }
        jm++;
        int jd = j_day_no + 1;

        // Example: 2014/03/21 gives a day count of 151290 and j_day_no 151211. That is 12 whole
        // 33-year blocks with 6575 left, then jy 1391 after four 4-year blocks with 731 left, then
        // jy 1393 with 0 left, so the result is 1393/01/01.
        return new Date(jy, jm, jd);
    }

    /*
     * функция перевода Иранской даты в Григорианскую
     */
    public static Date jalali2Gregorian(Date date) {
        // Counts the days from Jalali 979/01/01, adding 8 leap days per full 33-year cycle and one
        // per 4 years inside the partial cycle. Adding 79 then turns this into a count from
        // Gregorian 1600/01/01.
        int jy = date.year - 979;
        int jm = date.month - 1;
        int jd = date.day - 1;

        int j_day_no = 365 * jy + (jy / 33) * 8 + (jy % 33 + 3) / 4;
        for (int i = 0; i < jm; ++i)
            j_day_no += jDaysInMonth[i];

        j_day_no += jd;

        int g_day_no = j_day_no + 79;

        // Removes whole 400-year blocks; leap starts true because year 0 of each block is a
        // multiple of 400.
        int gy = 1600 + 400 * (g_day_no / 146097); /* 146097 = 365 * 400 + 400 / 4 - 400 / 100 + 400 / 400 */
        g_day_no = g_day_no % 146097;

        boolean leap = true;
        // After the first century of a block, which has 36525 days, every later century has 36524;
        // the decrement removes the first century's extra day. The first year of those centuries
        // is common, so leap is cleared. For days past that year, the increment pretends the year
        // had 366 days so that the 1461-day blocks below line up.
        if (g_day_no >= 36525) /* 36525 = 365 * 100 + 100 / 4 */ {
            g_day_no--;
            gy += 100 * (g_day_no / 36524); /* 36524 = 365 * 100 + 100 / 4 - 100 / 100 */
            g_day_no = g_day_no % 36524;

            if (g_day_no >= 365)
                g_day_no++;
            else
                leap = false;
        }

        gy += 4 * (g_day_no / 1461); /* 1461 = 365 * 4 + 4 / 4 */
        g_day_no %= 1461;

        // Past the first, 366-day year of a 4-year block, the year is common, so leap is cleared
        // before dividing by 365.
        if (g_day_no >= 366) {
            leap = false;

            g_day_no--;
            gy += g_day_no / 365;
            g_day_no = g_day_no % 365;
        }
        int gm = 0;
        // February gets 29 days only while leap is still set. Example: 1393/01/01 gives a count of
        // 151290, which is year 2000 with 5193 left, then 2012 with 810 left, then 2014 with 79
        // left. Those 79 days pass January and February and give 2014/03/21.
        for (int i = 0; g_day_no >= gDaysInMonth[i] + (i == 1 && leap ? 1 : 0); i++) {
            g_day_no -= gDaysInMonth[i] + (i == 1 && leap ? 1 : 0);
            gm++;
        }

        gm++;
        int gd = g_day_no + 1;

        return new Date(gy, gm, gd);
    }


    /**
     * Converts to Gregorian, shifts there and converts back. For example, 1392/12/29 plus 1 goes
     * through 2014/03/20 to 2014/03/21 and returns 1393/01/01.
     */
    public static Date addDaysToJalali(Date currentDate, int daysComeOrBefore) {
        return gregorian2Jalali(addDaysToGre(jalali2Gregorian(currentDate), daysComeOrBefore));
    }

    /**
     * A Date object a negative int can be added or subtracted .
     *
     * @param daysComeOrBefore a int added to current date
     * @return date plus int day
     */
    public static Date addDaysToGre(Date curDate, int daysComeOrBefore) {
        Date newDate;
        // Round-trips the date through its yyyy/MM/dd text so that Calendar.add can roll months
        // and years; for example, 2014/03/31 plus 1 becomes 2014/04/01. If parsing fails, the
        // stack trace is printed and the calendar keeps the current time, so the result is now
        // plus the given days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String date = curDate.toString();
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, daysComeOrBefore);
        String newformat = simpleDateFormat.format(calendar.getTime());

        newDate = new Date(newformat);
        return newDate;
    }

    public static Date gregorian2Islamic(Date date) {
        int jtmp;
        int zd;
        int ib;
        int id;
        int ii;
        int im;
        int iy;

        int d = date.day;
        int m = date.month;
        int y = date.year;

        // Dates after 1582/10/14 use the Gregorian formula for the Julian Day Number, and earlier
        // ones use the Julian-calendar formula. (m - 14) / 12 is -1 for January and February and 0
        // otherwise, which makes those months count as the end of the previous year.
        if (y > 1582 || (y == 1582 && (m > 10 || (m == 10 && d > 14)))) {
            jtmp = y + intPart((m - 14) / 12);
            jtmp += 4800;
            jtmp = intPart(jtmp * 1461 / 4) + intPart((m - 2 - intPart((m - 14) / 12) * 12) * 367 / 12);
            jtmp = jtmp - intPart(intPart((y + 4900 + intPart((m - 14) / 12)) / 100) * 3 / 4) + d - 32075;
        } else {
            jtmp = 367 * y -
                    intPart(7 * (y + 5001 + intPart((m - 9) / 7)) / 4) +
                    intPart(275 * m / 9) + d + 1729777;
        }

        zd = jtmp;
        // Rebases the day number and splits it into 10631-day cycles, ii. From the remainder, ib
        // becomes the year index that feeds iy, and zd the day within that year; month im and day
        // id are then derived from zd with the 24/709 and 709/24 ratios.
        zd = zd - 1948440 + 10632;
        ii = intPart((zd - 1) / 10631);
        zd = zd - 10631 * ii + 354;
        ib = (intPart((10985 - zd) / 5316)) * (intPart((50 * zd) / 17719)) + (intPart(zd / 5670)) * (intPart((43 * zd) / 15238));
        zd = zd - (intPart((30 - ib) / 15)) * (intPart((17719 * ib) / 50)) - (intPart(ib / 16)) * (intPart((15238 * ib) / 43)) + 29;
        im = intPart(24 * zd / 709);
        id = zd - intPart(709 * im / 24);
        iy = 30 * ii + ib - 30;
        return new Date(iy, im, id);
    }

    public static Date jalaliToIslamic(Date date) {
        // Treats the argument as Jalali and chains Jalali to Gregorian to Islamic; the copy turns
        // a null argument into the first day of BaseYear instead of failing.
        return gregorian2Islamic(jalali2Gregorian(new Date(date)));
    }

    public static long getDateTime(Date date, Time time) {
        // Interprets date as Jalali and time in the default time zone, with seconds and
        // milliseconds zeroed, and returns epoch milliseconds.
        Date gr = jalali2Gregorian(date);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, gr.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, gr.day);
        calendar.set(Calendar.YEAR, gr.year);
        calendar.set(Calendar.HOUR_OF_DAY, time.hour);
        calendar.set(Calendar.MINUTE, time.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    public static boolean isValidDate(String dateStr) {
        if (dateStr == null)
            return false;
        try {
            String[] split = dateStr.split("/");
            // Checks only ranges, not month lengths: "1393/12/31" passes, while "1393/13/01" and
            // "1393/1" fail. Parts after the third are ignored, and non-numbers or null fail.
            if (split.length < 3)
                return false;
            int year = Integer.valueOf(split[0]);
            if (year <= 0)
                return false;
            int month = Integer.valueOf(split[1]);
            if (month <= 0 || month > 12)
                return false;
            int day = Integer.valueOf(split[2]);
            if (day <= 0 || day > 31)
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isRamadan() {
        // Treats PersianCalendar.getToday() as a Jalali date and reports whether its Islamic month
        // is the ninth.
        Date islamic = DateUtils.jalaliToIslamic(PersianCalendar.getToday());
        return islamic.month == 9;
    }

    public static CharSequence correctDateFormat(String date) {
        try {
            // Normalises the padding, so "1393/1/5" becomes "1393/01/05"; null, short or
            // non-numeric input returns an empty string.
            String[] split = date.split("/");
            int year = Integer.valueOf(split[0]);
            int month = Integer.valueOf(split[1]);
            int day = Integer.valueOf(split[2]);
            return new Date(year, month, day).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 09:45:00
     */
    public static String getNowTimeByDistance() {
        // Uses the deprecated java.util.Date getters, which read the default time zone; each part
        // is zero-padded to two digits.
        java.util.Date date = new java.util.Date(System.currentTimeMillis() + timeDistance);
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();
        return (hour > 9 ? "" + hour : "0" + hour) + ":" + (minute > 9 ? "" + minute : "0" + minute) + ":" + (second > 9 ? "" + second : "0" + second);
    }


    /**
     * @return 2014-01-01
     */
    public static String getNowDateByDistance() {
        java.util.Date date = new java.util.Date(System.currentTimeMillis() + timeDistance);
        // getYear counts from 1900 and getMonth from zero, hence the two corrections.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        return (year > 9 ? "" + year : "0" + year) + "-" + (month > 9 ? "" + month : "0" + month) + "-" + (day > 9 ? "" + day : "0" + day);
    }


    /**
     * @return todayData converted to jalali in date formate :1393/01/01
     */
    public static Date getPersianTodayByDistance() {
        Date today;
        GregorianCalendar gc = new GregorianCalendar();
        // Shifts the clock by timeDistance before reading the Gregorian fields, then converts them
        // to Jalali. Like Date(), it lets PersianCalendar.correctDate adjust the result when
        // limitOneYear is set.
        gc.setTimeInMillis(gc.getTimeInMillis() + timeDistance);
        today = new Date(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DAY_OF_MONTH));
        today = DateUtils.gregorian2Jalali(today);
        if (DateUtils.limitOneYear)
            PersianCalendar.correctDate(today);
        return today;
    }

    /**
     * @param date
     * @return شنبه 12 فروردین ماه 1393
     */
    public static String CompleteDateFormat(Date date) {
        // The weekday index and month - 1 are used directly as array indexes, so month must be 1
        // to 12 and the weekday 0 to 6.
        int weekDay = PersianCalendar.getWeekDay(date);
        String day = jWeekDays[weekDay];
        return day + " " + date.day + " " + jMonths[date.month - 1] + " ماه " + date.year;
    }


    /**
     * Sets the offset used by every ByDistance method, for all callers at once.
     */
    public static void setTimeDistanceInMilisecound(long timeDistanceInMilisecound) {
        DateUtils.timeDistance = timeDistanceInMilisecound;
    }


    /**
     * times, timesStringEN and timesStringFA are parallel lists ordered from the largest unit to
     * the smallest; a month is taken as 30 days and a year as 365.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1)
    );
    public static final List<String> timesStringEN = Arrays.asList(
            "year",
            "month",
            "day",
            "hour",
            "minute",
            "second"
    );
    public static final List<String> timesStringFA = Arrays.asList(
            "سال",
            "ماه",
            "روز",
            "ساعت",
            "دقیقه",
            "ثانیه"
    );

    public static String toDuration(long duration, boolean isPersianDate) {
        StringBuffer res = new StringBuffer();
        // Reports only the largest unit with a nonzero whole count, truncated: 90 minutes (5400000
        // ms) gives "1 hour ago", and 2 days 23 hours gives "2 days ago". Durations under one
        // second, including negative ones, reach the fixed fallback texts.
        for (int i = 0; i < times.size(); i++) {
            long current = times.get(i);
            long temp = duration / current;
            if (temp > 0) {
                if (isPersianDate) {
                    res.append(temp).append(" ").append(timesStringFA.get(i)).append(" قبل");
                    break;
                } else {
                    res.append(temp).append(" ").append(timesStringEN.get(i)).append(temp > 1 ? "s" : "").append(" ago");
                    break;
                }
            }
        }
        if ("".equals(res.toString())) {
            if (isPersianDate)
                return "اکنون";
            else
                return "0 second ago";
        } else {
            return res.toString();
        }
    }

    public static String gWeekTojWeek(String eWeek) {
        // Looks up the English abbreviation case-sensitively and returns the entry at the same
        // index of gWeekTranslate; an unknown name gives an empty string.
        for (int i = 0; i < gWeekDays.length; i++) {
            if (gWeekDays[i].compareTo(eWeek) == 0) {
                return gWeekTranslate[i];
            }
        }
        return "";
    }

}
