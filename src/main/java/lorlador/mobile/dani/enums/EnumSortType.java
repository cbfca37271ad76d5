/*
 * Sort directions Ascending = 1 and Descending = 2; byValue loops over values() and returns null
 * when the code matches neither, for example 0.
 */
package lorlador.mobile.dani.enums;

public enum EnumSortType {
    Ascending(1),
    Descending(2);

    private int _value;

    EnumSortType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumSortType byValue(int value) {
        for (EnumSortType enumValue : EnumSortType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
