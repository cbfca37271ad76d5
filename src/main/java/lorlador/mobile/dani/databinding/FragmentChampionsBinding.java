/*
 * Declares the champions screen binding, with a container, a list and a title exposed as public
 * views beside a bindable AppTheme. Static inflate overloads target fragment_champions, either
 * under a parent or detached, and bind wraps an inflated view. Calls without a component go
 * through DataBindingUtil's default component. A subclass implements setAppTheme and is
 * responsible for storing the value in mAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class FragmentChampionsBinding extends ViewDataBinding {
    /**
     * Declared as a LinearLayout, so the view with id container in the layout must be one, or the
     * subclass's cast fails.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom title;
  /**
   * Read back by getAppTheme. It is null until the first setAppTheme call.
   */
  @Bindable
  protected AppTheme mAppTheme;

  protected FragmentChampionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout container, androidx.recyclerview.widget.RecyclerView recyclerView,
        lorlador.mobile.dani.utils.views.TextViewCustom title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.recyclerView = recyclerView;
    // The three views are stored once here and never reassigned, so they stay valid for the
    // lifetime of the binding.
    this.title = title;
  }

  public abstract void setAppTheme(@Nullable AppTheme AppTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null when none was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChampionsBinding>inflateInternal(inflater, R.layout.fragment_champions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller places the returned root.
    return ViewDataBinding.<FragmentChampionsBinding>inflateInternal(inflater, R.layout.fragment_champions, null, false, component);
  }

  public static FragmentChampionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChampionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the base class bind, which is keyed by the fragment_champions layout id.
    return (FragmentChampionsBinding)bind(component, view, R.layout.fragment_champions);
  }
}
