/*
 * Chat directions with codes Sent = 0 and Received = 1, so a stored int maps back through byValue;
 * any other code, such as 2, yields null.
 */
package lorlador.mobile.dani.enums;

public enum EnumChatType {
    Sent(0),
    Received(1);

    private int _value;

    EnumChatType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumChatType byValue(int value) {
        for (EnumChatType enumValue : EnumChatType.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
