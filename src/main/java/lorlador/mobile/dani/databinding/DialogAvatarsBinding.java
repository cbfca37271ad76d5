/*
 * Declares the typed handle for the avatar dialog layout: two public views, a bindable AppTheme
 * slot and static factories. Each inflate overload either passes the dialog_avatars layout id to
 * inflateInternal or forwards to one that does. Overloads without a component supply the default
 * binding component. bind wraps a view that is already inflated. Subclasses must implement
 * setAppTheme and store into mAppTheme so that getAppTheme sees the value.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogAvatarsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView closeBtn;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
  /**
   * Holds the last theme passed to setAppTheme and is null until then. DialogAvatarsBindingImpl
   * turns a null theme into color 0.
   */
  @Bindable
  protected AppTheme mAppTheme;

  protected DialogAvatarsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatImageView closeBtn,
        androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.recyclerView = recyclerView;
  }

  public abstract void setAppTheme(@Nullable AppTheme AppTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static DialogAvatarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with whatever component DataBindingUtil holds as the default, which is null unless
    // one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAvatarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAvatarsBinding>inflateInternal(inflater, R.layout.dialog_avatars, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAvatarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAvatarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the returned root is detached. The caller
    // must add it to a window or view itself.
    return ViewDataBinding.<DialogAvatarsBinding>inflateInternal(inflater, R.layout.dialog_avatars, null, false, component);
  }

  public static DialogAvatarsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAvatarsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a dialog_avatars layout.
    return (DialogAvatarsBinding)bind(component, view, R.layout.dialog_avatars);
  }
}
