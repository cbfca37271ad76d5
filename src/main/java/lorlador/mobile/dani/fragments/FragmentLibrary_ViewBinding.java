/*
 * Fills FragmentLibrary's view fields by looking up each id in the given source view, and sets
 * them back to null on unbind so the fragment no longer holds those views. Each lookup must find a
 * view of the declared type; otherwise it throws with the field name in its message.
 */
package lorlador.mobile.dani.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.utils.views.ObservableScrollView;
import lorlador.mobile.dani.utils.views.discretescrollview.DiscreteScrollView;

public class FragmentLibrary_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private FragmentLibrary target;

  public FragmentLibrary_ViewBinding(FragmentLibrary target, View source) {
    this.target = target;

    target.bookBlocksContainer = Utils.findRequiredViewAsType(source, R.id.book_blocks_container, "field 'bookBlocksContainer'", LinearLayout.class);
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_category, "field 'categoryRecyclerView'", RecyclerView.class);
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.slider_layout, "field 'sliderLayout'", DiscreteScrollView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentLibrary target = this.target;
    // A second unbind call throws rather than doing nothing, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookBlocksContainer = null;
    target.categoryRecyclerView = null;
    target.more = null;
    target.sliderLayout = null;
    target.scrollView = null;
    target.mSwipeRefreshLayout = null;
  }
}
