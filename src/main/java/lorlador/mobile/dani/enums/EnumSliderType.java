/*
 * Two slider variants, SLIDER_1 and SLIDER_2, with zero-based integer codes 0 and 1 from getValue.
 */
package lorlador.mobile.dani.enums;

public enum EnumSliderType {
    SLIDER_1(0),
    SLIDER_2(1);

    private int _value;

    EnumSliderType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }
}
