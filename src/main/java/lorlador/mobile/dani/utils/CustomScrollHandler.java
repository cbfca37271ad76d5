package lorlador.mobile.dani.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;

/**
 * Helper class to handle a scrollbar above scrollable view.
 */
public class CustomScrollHandler extends RecyclerView.OnScrollListener {
    private ViewGroup scrollBack;
    private int scrollBackWidth = 0, totalScroll = 0, left, right, scrollBarWidth;

    public CustomScrollHandler(Context context, final ViewGroup scrollBack, final int bColor, final int sColor) {
        this.scrollBack = scrollBack;
        // Deferred with post so the styling runs later on the view's queue. The dashed bar is set
        // as the background first, then a full-size child in the background colour is added over
        // it.
        scrollBack.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //scrollbar image
                    Drawable d = context.getResources().getDrawable(R.drawable.dashed_line);
                    d.setColorFilter(sColor, PorterDuff.Mode.SRC_ATOP);
                    scrollBack.setBackgroundDrawable(d);

                    //scroll background
                    View v = new View(context);
                    v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    v.setBackgroundColor(bColor);
                    scrollBack.addView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public CustomScrollHandler(Context context, final ViewGroup scrollBack) {
        // The default track is the theme's dark blue at reduced opacity, and the bar is the same
        // colour at full strength.
        this(context, scrollBack, Tools.changeColorOpacity(Global.getAppTheme().colorDarkBlue, 50), Global.getAppTheme().colorDarkBlue);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
            //calculate left & right and widths if not calculated yet.
            if (scrollBackWidth == 0 || totalScroll == 0)
                calculateMetrics(recyclerView);

            //calculate left & right from the current offset (horizontal)
            left = recyclerView.computeHorizontalScrollOffset();
            right = totalScroll - left;

            // Padding squeezes the visible bar into position. With track 300, bar 150, total 600
            // and left 300: moLeft = 300*150/600 = 75, and moRight is also 75.
            int moLeft = left * (scrollBackWidth - scrollBarWidth) / totalScroll;
            int moRight = right * (scrollBackWidth - scrollBarWidth) / totalScroll;

            scrollBack.setPadding(moLeft, 0, moRight, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void calculateMetrics(RecyclerView recyclerView) {
        scrollBackWidth = scrollBack.getWidth();
        int extent = recyclerView.computeHorizontalScrollExtent();
        int range = recyclerView.computeHorizontalScrollRange();
        totalScroll = range - extent;
        // The full scroll range is the content width minus the visible part, and the bar starts
        // at the current offset.
        left = recyclerView.computeHorizontalScrollOffset();
        right = totalScroll - left;

        int wholeWidth = scrollBackWidth;
        // The bar takes the visible share of the content. For example, 300 * (300 / 900) = 100.
        scrollBarWidth = (int) (wholeWidth * ((float) extent / range));

    }
}
