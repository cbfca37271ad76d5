package lorlador.mobile.dani.simplecropview.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

public class Utils {

    /**
     * Fades the text colour from one colour to another over duration ms.
     */
    public static void animateTextViewColor(TextView view, int fromColor, int toColor, int duration) {
        animateColor(fromColor, toColor, duration, animator -> view.setTextColor((int) animator.getAnimatedValue()));
    }

    /**
     * Fades the image's tint (drawn over its opaque pixels) from one colour to another.
     */
    public static void animateImageViewColor(ImageView view, int fromColor, int toColor, int duration) {
        animateColor(fromColor, toColor, duration,
                animator -> view.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN));
    }

    private static void animateColor(int fromColor, int toColor, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        animator.start();
    }
}
