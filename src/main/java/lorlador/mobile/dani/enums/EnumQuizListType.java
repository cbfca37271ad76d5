/*
 * Quiz list kinds LastQuizzes, MyQuizzes and ResultQuizzes, carrying the integer codes 1, 2 and 3
 * in declaration order, read through getValue.
 */
package lorlador.mobile.dani.enums;

public enum EnumQuizListType {
    LastQuizzes(1),
    MyQuizzes(2),
    ResultQuizzes(3);

    private int _value;

    EnumQuizListType(int Value) {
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
