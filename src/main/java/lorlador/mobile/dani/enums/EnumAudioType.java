/*
 * Two audio kinds, book and other, each carrying an integer code (1 and 2) from getValue; byValue
 * maps a code back and returns null for any other code.
 */
package lorlador.mobile.dani.enums;

public enum EnumAudioType {
    book(1),
    other(2);

    private int _value;

    EnumAudioType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumAudioType byValue(int value) {
        for (EnumAudioType enumValue : EnumAudioType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
