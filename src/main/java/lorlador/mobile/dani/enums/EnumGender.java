/*
 * Gender codes boy = 1 and girl = 2 for integer storage; byValue returns the matching constant or
 * null, so 0 gives null.
 */
package lorlador.mobile.dani.enums;

public enum EnumGender {
    boy(1),
    girl(2);

    private int _value;

    EnumGender(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumGender byValue(int value) {
        for (EnumGender enumValue : EnumGender.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
