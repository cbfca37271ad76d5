/*
 * Gives today's Islamic date by converting the local Gregorian date.
 */
package lorlador.mobile.eaf.utility.calendar;

public class IslamicDate {
    public static Date getToday() {
        return DateUtils.gregorian2Islamic(GregorianDate.getToday());
    }
}
