package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scrolling once its content's bottom edge is within
 * bottomDistanceForTrigger pixels of the visible bottom.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;
    private int bottomDistanceForTrigger;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setBottomDistanceForTrigger(int distance) {
        this.bottomDistanceForTrigger = distance;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null
                && getChildAt(0).getBottom() + getPaddingBottom() - (getHeight() + y) <= bottomDistanceForTrigger)
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
