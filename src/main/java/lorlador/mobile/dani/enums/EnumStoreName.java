/*
 * Store names whose string code equals the constant's own name, for example DANI maps to "DANI".
 */
package lorlador.mobile.dani.enums;

public enum EnumStoreName {
    DANI("DANI"),
    CAFEBAZAAR("CAFEBAZAAR");

    private String _value;

    EnumStoreName(String Value) {
        this._value = Value;
    }

    public String getValue() {
        return _value;
    }
}
