/*
 * Question content kinds with integer codes Text = 1, Image = 2 and TextAndImage = 3, read through
 * getValue.
 */
package lorlador.mobile.dani.enums;

public enum EnumQuestionType {
    Text(1),
    Image(2),
    TextAndImage(3);

    private int _value;

    EnumQuestionType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumMessageStatus byValue(int value) {
        for (EnumMessageStatus enumValue : EnumMessageStatus.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
