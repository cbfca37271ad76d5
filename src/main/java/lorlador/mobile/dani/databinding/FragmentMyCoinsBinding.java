/*
 * Declares the abstract binding for the fragment_my_coins layout. It exposes an outer container
 * and the invite-friends and watch-clips rows as final LinearLayout fields, and holds a bindable
 * AppTheme. The inflate and bind overloads without a component fill in DataBindingUtil's default
 * and route to ViewDataBinding with R.layout.fragment_my_coins; the subclass implements
 * setAppTheme.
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

public abstract class FragmentMyCoinsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout inviteFriends;

  @NonNull
  public final LinearLayout watchClips;

  /**
   * Theme returned by getAppTheme; it is null until the subclass setter stores one.
   */
  @Bindable
  protected lorlador.mobile.dani.entities.AppTheme mAppTheme;

  /**
   * The three rows must be passed in the order container, inviteFriends, watchClips to land in the
   * right fields.
   */
  protected FragmentMyCoinsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, LinearLayout inviteFriends, LinearLayout watchClips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.inviteFriends = inviteFriends;
    this.watchClips = watchClips;
  }

  public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

  @Nullable
  public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyCoinsBinding>inflateInternal(inflater, R.layout.fragment_my_coins, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyCoinsBinding>inflateInternal(inflater, R.layout.fragment_my_coins, null, false, component);
  }

  /**
   * The view must be the root of a fragment_my_coins layout, because the lookup uses that layout
   * id before casting.
   */
  public static FragmentMyCoinsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyCoinsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyCoinsBinding)bind(component, view, R.layout.fragment_my_coins);
  }
}
