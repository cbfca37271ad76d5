/*
 * File kinds image = 1 and audio = 2; byValue does a linear scan over values() and returns null
 * when no constant has the code.
 */
package lorlador.mobile.dani.enums;

public enum EnumFileType {
    image(1),
    audio(2);

    private int _value;

    EnumFileType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumFileType byValue(int value) {
        for (EnumFileType enumValue : EnumFileType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
