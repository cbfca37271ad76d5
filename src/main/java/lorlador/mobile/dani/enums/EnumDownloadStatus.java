/*
 * Download states numbered 0 to 5 in declaration order, from def through fail; getValue gives the
 * code and byValue turns it back, returning null outside 0..5, for example for 6.
 */
package lorlador.mobile.dani.enums;

public enum EnumDownloadStatus {
    def(0),
    pending(1),
    downloading(2),
    downloded(3),
    cancel(4),
    fail(5);

    private int _value;

    EnumDownloadStatus(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

    public static EnumDownloadStatus byValue(int value) {
        for (EnumDownloadStatus enumValue : EnumDownloadStatus.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        return null;
    }
}
