package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * TextView for HTML text, justified on API 26 and later (earlier versions have no justification).
 */
public class JustifiedTextView extends AppCompatTextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    /**
     * Shows the text with its HTML markup rendered; null shows nothing.
     */
    public void setText(String text) {
        super.setText(text == null ? "" : HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * @param color text colour as "#RRGGBB"
     */
    public void setText(String text, String color) {
        setTextColor(Color.parseColor(color));
        setText(text);
    }
}
