/*
 * Library kinds keyed by a string code, "shima" or "shoma". byValue compares with String.equals,
 * so an unmatched or null argument falls back to ShimaLibrary rather than null.
 */
package lorlador.mobile.dani.enums;

public enum EnumLibraryType {
    ShimaLibrary("shima"),
    ShomaLibrary("shoma");

    private String _value;

    EnumLibraryType(String Value) {
        this._value = Value;
    }

    public String getValue() {
        return _value;
    }

    public static EnumLibraryType byValue(String value) {
        for (EnumLibraryType enumValue : EnumLibraryType.values()) {
            if (enumValue.getValue().equals(value)) {
                return enumValue;
            }
        }
        return ShimaLibrary;
    }
}
