package lorlador.mobile.dani.utils.views.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one adapter item (page) at a time. A horizontal swipe or drag turns to the next page
 * (leftwards) or the previous one; smoothFlipTo fades the new page in. A pinch zooms the page
 * (mode 2, dragging then pans it) until zoomOut brings it back to mode 1. Single and double taps
 * run the tap listeners. With preloading the neighbouring pages are built in advance.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                        float flipDistancePerPage);
    }

    public interface OnModeChangeListener {
        void onModeChange(int mode);
    }

    private static final int MODE_NORMAL = 1;
    private static final int MODE_ZOOM = 2;
    private static final float MAX_ZOOM = 3f;
    private static final int FLIP_DURATION = 300;

    private final SparseArray<View> pages = new SparseArray<>();
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ListAdapter adapter;
    private int currentPage;
    private boolean preLoadEnabled;
    private OverFlipMode overFlipMode;
    private View emptyView;
    private Runnable onTapListener;
    private Runnable onDoubleTapListener;
    private OnFlipListener onFlipListener;
    private OnOverFlipListener onOverFlipListener;
    private OnModeChangeListener onModeChangeListener;
    private int mode = MODE_NORMAL;
    private float zoom = 1f;
    private float dragX;
    private int flingDirection;

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTapListener.run();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapListener.run();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View page = pages.get(currentPage);
                if (page == null || scaleDetector.isInProgress())
                    return false;
                if (zoom > 1f) {
                    page.setTranslationX(page.getTranslationX() - distanceX);
                    page.setTranslationY(page.getTranslationY() - distanceY);
                    return true;
                }
                dragX -= distanceX;
                boolean overPrevious = dragX > 0 && currentPage == 0;
                boolean overNext = dragX < 0 && currentPage == adapter.getCount() - 1;
                if (overPrevious || overNext) {
                    page.setTranslationX(dragX / 3);
                    onOverFlipListener.onOverFlip(FlipView.this, overFlipMode, overPrevious, Math.abs(dragX), getWidth());
                } else {
                    page.setTranslationX(dragX);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (zoom > 1f || Math.abs(velocityX) < Math.abs(velocityY))
                    return false;
                flingDirection = velocityX < 0 ? 1 : -1;
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyZoom();
                setMode(zoom > 1f ? MODE_ZOOM : MODE_NORMAL);
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        currentPage = 0;
        refresh();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPreLoadEnabled(boolean preLoadEnabled) {
        this.preLoadEnabled = preLoadEnabled;
        refresh();
    }

    /**
     * Pages are drawn flat here, so there is no flip shadow to switch on or off.
     */
    public void setShadowEnabled(boolean enabled) {
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        this.overFlipMode = overFlipMode;
    }

    /**
     * Shown instead of this view while the adapter has no pages.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void setOnOverFlipListener(OnOverFlipListener onOverFlipListener) {
        this.onOverFlipListener = onOverFlipListener;
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    public void setOnTapListener(Runnable onTapListener) {
        this.onTapListener = onTapListener;
    }

    public void setOnDoubleTapListener(Runnable onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    /**
     * Shows the page at once. Pages outside the adapter are ignored.
     */
    public void flipTo(int page) {
        showPage(page, false);
    }

    /**
     * Shows the page with a short fade. Pages outside the adapter are ignored.
     */
    public void smoothFlipTo(int page) {
        showPage(page, true);
    }

    /**
     * Back to the unzoomed page (mode 1).
     */
    public void zoomOut() {
        zoom = 1f;
        View page = pages.get(currentPage);
        if (page != null)
            page.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(FLIP_DURATION);
        setMode(MODE_NORMAL);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showPage(int page, boolean animate) {
        if (page < 0 || page >= getCount())
            return;
        currentPage = page;
        zoom = 1f;
        setMode(MODE_NORMAL);
        refresh();
        View view = pages.get(page);
        if (animate) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(FLIP_DURATION);
        }
        onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
    }

    /**
     * Rebuilds every page view from the adapter, after a flip or a change of the adapter's data.
     */
    private void refresh() {
        removeAllViews();
        pages.clear();
        if (currentPage >= getCount())
            currentPage = Math.max(0, getCount() - 1);
        if (getCount() > 0)
            layoutPages();
        updateEmptyView();
    }

    /**
     * Keeps views for the current page and, when preloading, its neighbours; only the current
     * one is visible.
     */
    private void layoutPages() {
        int range = preLoadEnabled ? 1 : 0;
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - currentPage) > range) {
                removeView(pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int p = Math.max(0, currentPage - range); p <= Math.min(getCount() - 1, currentPage + range); p++) {
            View view = pages.get(p);
            if (view == null) {
                view = adapter.getView(p, null, this);
                pages.put(p, view);
                addView(view);
            }
            view.animate().cancel();
            view.setVisibility(p == currentPage ? VISIBLE : INVISIBLE);
            view.setAlpha(1f);
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
        applyZoom();
    }

    private void applyZoom() {
        View page = pages.get(currentPage);
        if (page != null) {
            page.setScaleX(zoom);
            page.setScaleY(zoom);
        }
    }

    private void setMode(int mode) {
        if (this.mode == mode)
            return;
        this.mode = mode;
        onModeChangeListener.onModeChange(mode);
    }

    private void updateEmptyView() {
        if (emptyView == null)
            return;
        boolean empty = getCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Watches every touch (the pages' own views still get them) and, when the finger lifts, turns
     * the page after a fling or a drag over a third of the width, else springs the page back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && zoom == 1f) {
            int target = currentPage;
            if (flingDirection != 0)
                target += flingDirection;
            else if (Math.abs(dragX) > getWidth() / 3f)
                target += dragX < 0 ? 1 : -1;
            dragX = 0;
            flingDirection = 0;
            View page = pages.get(currentPage);
            if (target != currentPage && target >= 0 && target < getCount())
                smoothFlipTo(target);
            else if (page != null)
                page.animate().translationX(0).setDuration(FLIP_DURATION);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
