package lorlador.mobile.dani.utils.views.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.utils.views.discretescrollview.transform.ScaleTransformer;

/**
 * Horizontal list that always comes to rest with one item centred; programmatic scrolls move
 * in itemTransitionTimeMillis, and the item transformer is applied on every scroll.
 */
public class DiscreteScrollView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int itemTransitionTimeMillis = 150;
    private ScaleTransformer itemTransformer;
    private int pendingPosition = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new SliderLayoutManager(context));
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransform();
    }

    /**
     * Adapter position of the item nearest the centre, or NO_POSITION when nothing is laid out.
     */
    int getCurrentItem() {
        View view = snapHelper.findSnapView(getLayoutManager());
        return view == null ? NO_POSITION : getChildLayoutPosition(view);
    }

    /**
     * Jumps to the position and centres it after the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransform();
        // A jump (scrollToPosition, new data) leaves the items at the start edge: centre the
        // item jumped to, else the one nearest the centre.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            View view = pendingPosition == NO_POSITION ? null : getLayoutManager().findViewByPosition(pendingPosition);
            if (view != null)
                pendingPosition = NO_POSITION;
            else
                view = snapHelper.findSnapView(getLayoutManager());
            if (view != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                if (distance != null && distance[0] != 0)
                    post(() -> scrollBy(distance[0], 0));
            }
        }
    }

    private void applyItemTransform() {
        if (itemTransformer == null)
            return;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            itemTransformer.transformItem(child, (childCenter - center) / Math.max(1, child.getWidth()));
        }
    }

    private class SliderLayoutManager extends LinearLayoutManager {

        SliderLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }

                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    return itemTransitionTimeMillis;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
