package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import lorlador.mobile.dani.Global;

/**
 * TextView drawn in the app font (Global.appFont from the assets).
 */
public class TextViewCustom extends AppCompatTextView {
    private static Typeface appTypeface;

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont(this);
    }

    /**
     * Keeps the bold/italic style set in the layout.
     */
    static void setAppFont(TextView view) {
        if (appTypeface == null)
            appTypeface = Typeface.createFromAsset(view.getContext().getAssets(), Global.appFont);
        view.setTypeface(appTypeface, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle());
    }
}
