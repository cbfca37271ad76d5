package lorlador.mobile.dani.utils.views;

public interface OnFlipCheckedChangeListener {
    void onCheckedChanged(FlipCheckBox flipCheckBox, boolean isChecked);
}
