package lorlador.mobile.dani.utils.views.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a wrapped adapter's items over and over in both directions: position p shows real item
 * p mod n, and the list starts in the middle of Integer.MAX_VALUE positions on real item 0.
 * For use in a DiscreteScrollView.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final int CENTER = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView recyclerView;
    private boolean centred;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                centre();
            }
        });
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    /**
     * Moves to real item 0 in the middle of the range, once, as soon as there are items.
     */
    private void centre() {
        int count = getRealItemCount();
        if (!centred && count > 0) {
            centred = true;
            recyclerView.scrollToPosition(CENTER - CENTER % count);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrapped.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = (DiscreteScrollView) recyclerView;
        centre();
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealItemCount() {
        return wrapped.getItemCount();
    }

    private int getRealPosition(int position) {
        return Math.floorMod(position, getRealItemCount());
    }

    /**
     * Real index of the centred item; 0 while there is none.
     */
    public int getRealCurrentPosition() {
        int current = recyclerView.getCurrentItem();
        return current == RecyclerView.NO_POSITION ? 0 : getRealPosition(current);
    }

    /**
     * The adapter position showing realPosition that is nearest the centred item, e.g. with 5
     * items, real 0 just after real 4 rather than 4 positions back.
     */
    public int getClosestPosition(int realPosition) {
        int count = getRealItemCount();
        int current = recyclerView.getCurrentItem();
        if (current == RecyclerView.NO_POSITION)
            return CENTER - CENTER % count + realPosition;
        int closest = current - getRealPosition(current) + realPosition;
        if (closest - current > count / 2)
            closest -= count;
        else if (current - closest > count / 2)
            closest += count;
        return closest;
    }
}
