/*
 * Button kinds green = 1 and red = 2; byValue scans every constant for the code and returns null
 * when none matches, for example for 3.
 */
package lorlador.mobile.dani.enums;

public enum EnumBtnType {
    green(1),
    red(2);

    private int _value;

    EnumBtnType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumBtnType byValue(int value) {
        for (EnumBtnType enumValue : EnumBtnType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
