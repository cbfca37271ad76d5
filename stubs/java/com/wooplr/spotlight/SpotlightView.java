// Stand-in for Spotlight (com.wooplr.spotlight): show() lays a plain mask with the heading and sub-heading over the
// activity, once per usage id; a touch removes it, clicks the target if asked and tells the listener.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotlightView extends FrameLayout {

    public interface SpotlightListener {
        void onUserClicked(String usageId);
    }

    private SpotlightView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity activity;
        private final TextView heading;
        private final TextView subHeading;
        private int maskColor;
        private View target;
        private boolean performClick;
        private boolean dismissOnTouch;
        private SpotlightListener listener;
        private String usageId = "";

        public Builder(Activity activity) {
            this.activity = activity;
            heading = new TextView(activity);
            subHeading = new TextView(activity);
        }

        public Builder introAnimationDuration(long duration) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder headingTvColor(int color) {
            heading.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int sizeSp) {
            heading.setTextSize(sizeSp);
            return this;
        }

        public Builder headingTvText(String text) {
            heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int sizeSp) {
            subHeading.setTextSize(sizeSp);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            heading.setTypeface(typeface);
            subHeading.setTypeface(typeface);
            return this;
        }

        public Builder usageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public SpotlightView show() {
            final SpotlightView view = new SpotlightView(activity);
            SharedPreferences prefs = activity.getSharedPreferences("spotlight", Context.MODE_PRIVATE);
            if (prefs.getBoolean(usageId, false)) return view;
            prefs.edit().putBoolean(usageId, true).apply();

            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(heading);
            texts.addView(subHeading);
            view.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view.setBackgroundColor(maskColor);
            view.setOnClickListener(v -> {
                if (!dismissOnTouch) return;
                ((ViewGroup) view.getParent()).removeView(view);
                if (performClick && target != null) target.performClick();
                if (listener != null) listener.onUserClicked(usageId);
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
