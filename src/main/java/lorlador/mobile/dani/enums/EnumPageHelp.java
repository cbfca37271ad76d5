package lorlador.mobile.dani.enums;

/**
 * Page help ids, matched against help_id of the app_help entries.
 */
public enum EnumPageHelp {
    BookReader(1);

    private int _value;

    EnumPageHelp(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }
}
