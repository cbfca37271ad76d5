/*
 * Toast styles with codes normal = 0, success = 1 and error = -1; the error style is what the
 * fragments pass to their toast calls. byValue returns null for any other code, such as 2.
 */
package lorlador.mobile.dani.enums;

public enum EnumToastType {
    TOAST_TYPE_NORMAL(0),
    TOAST_TYPE_SUCCESS(1),
    TOAST_TYPE_ERROR(-1);

    private int _value;

    EnumToastType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumToastType byValue(int value) {
        for (EnumToastType enumValue : EnumToastType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
