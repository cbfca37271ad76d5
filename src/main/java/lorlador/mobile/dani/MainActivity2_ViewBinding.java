/*
 * Connects MainActivity2's annotated fields to the views found under a source view, and routes
 * taps on the two library tabs to showShomaLibrary and showShimaLibrary through debouncing click
 * listeners. Each lookup is required, so a missing view fails binding with a message naming the
 * field. unbind reverses this, nulling the activity's fields and detaching the tab listeners.
 */
package lorlador.mobile.dani;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity2_ViewBinding implements Unbinder {
  private MainActivity2 target;

  /**
   * Keeps the Shoma tab view so unbind can detach its click listener.
   */
  private View view2131296890;

  /**
   * Keeps the Shima tab view so unbind can detach its click listener.
   */
  private View view2131296888;

  public MainActivity2_ViewBinding(MainActivity2 target) {
    // Binds against the whole window, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    this.target = target;

    View view;
    target.soundToggle = Utils.findRequiredViewAsType(source, R.id.sound, "field 'soundToggle'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.preferences = Utils.findRequiredViewAsType(source, R.id.preferences, "field 'preferences'", ImageView.class);
    target.profile = Utils.findRequiredView(source, R.id.profile, "field 'profile'");
    target.lullaby = Utils.findRequiredView(source, R.id.lullaby, "field 'lullaby'");
    target.gamification = Utils.findRequiredView(source, R.id.gamification, "field 'gamification'");
    view = Utils.findRequiredView(source, R.id.shoma_library, "field 'shomaTab' and method 'showShomaLibrary'");
    target.shomaTab = view;
    view2131296890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShomaLibrary();
      }
    });
    view = Utils.findRequiredView(source, R.id.shima_library, "field 'shimaTab' and method 'showShimaLibrary'");
    target.shimaTab = view;
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShimaLibrary();
      }
    });
    target.shomaTabText = Utils.findRequiredViewAsType(source, R.id.shoma_library_text, "field 'shomaTabText'", TextView.class);
    target.shimaTabText = Utils.findRequiredViewAsType(source, R.id.shima_library_text, "field 'shimaTabText'", TextView.class);
    target.menuContainer = Utils.findRequiredView(source, R.id.menu_container, "field 'menuContainer'");
    target.menuHandle = Utils.findRequiredView(source, R.id.menu_handle, "field 'menuHandle'");
  }

  @Override
  public void unbind() {
    MainActivity2 target = this.target;
    // A second unbind call throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundToggle = null;
    target.search = null;
    target.preferences = null;
    target.profile = null;
    target.lullaby = null;
    target.gamification = null;
    target.shomaTab = null;
    target.shimaTab = null;
    target.shomaTabText = null;
    target.shimaTabText = null;
    target.menuContainer = null;
    target.menuHandle = null;

    // The listeners hold the target, so removing them stops the views from calling back into an
    // unbound activity.
    view2131296890.setOnClickListener(null);
    view2131296890 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
  }
}
