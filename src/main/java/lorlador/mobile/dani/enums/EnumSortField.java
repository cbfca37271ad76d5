/*
 * Sort options, each pairing an integer code from 1 to 4 with a string resource id for its display
 * title; getValue gives the code and get_resTitle the resource id. byValue returns null for codes
 * outside 1..4.
 */
package lorlador.mobile.dani.enums;

import lorlador.mobile.dani.R;

public enum EnumSortField {
    mostSelling(1, R.string.mostSelling),
    popular(2, R.string.papular),
    mostVisited(3, R.string.mostVisited),
    newest(4, R.string.newest);

    private int _value;
    private int _resTitle;

    EnumSortField(int Value, int resTitle) {
        this._value = Value;
        this._resTitle = resTitle;
    }

    public int getValue() {
        return _value;
    }

    public int get_resTitle() {
        return _resTitle;
    }

    public static EnumSortField byValue(int value) {
        for (EnumSortField enumValue : EnumSortField.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
