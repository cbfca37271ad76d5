/*
 * Connects the fragment's views after inflation. It fills recyclerView from the layout and makes
 * taps on the add button call addComment through a debouncing listener. unbind undoes both, and
 * clearing target lets it run only once.
 */
package lorlador.mobile.dani.shima.audio;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentStoryComments_ViewBinding implements Unbinder {
  private FragmentStoryComments target;

  private View view7f090056;

  public FragmentStoryComments_ViewBinding(final FragmentStoryComments target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'addComment'");
    view7f090056 = view;
    // Debouncing drops rapid repeat taps, so one burst of taps opens the comment dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addComment();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentStoryComments target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view7f090056.setOnClickListener(null);
    view7f090056 = null;
  }
}
