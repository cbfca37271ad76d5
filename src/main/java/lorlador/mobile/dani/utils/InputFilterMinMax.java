/*
 * Input filter that accepts an edit only when the whole resulting text parses as an int within the
 * given bounds; otherwise it keeps the field unchanged. The String constructor throws
 * NumberFormatException for non-numeric bounds.
 */
package lorlador.mobile.dani.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is dest with dstart..dend replaced by source: dest "1" plus typed "5" gives 15.
            // Returning null accepts the edit, and "" rejects it.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Empty or non-numeric results fail to parse and end up here; for example, deleting the
        // last digit leaves "" and is rejected.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order: with a=10 and b=1, c=5 is accepted.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
