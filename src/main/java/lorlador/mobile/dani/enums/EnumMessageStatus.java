/*
 * Delivery states of a chat message, Pending = 0, Sent = 1 and Error = 2; FragmentChat moves a new
 * message from Pending to Sent or Error. byValue returns null for other codes.
 */
package lorlador.mobile.dani.enums;

public enum EnumMessageStatus {
    Pending(0),
    Sent(1),
    Error(2);

    private int _value;

    EnumMessageStatus(int Value) {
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
