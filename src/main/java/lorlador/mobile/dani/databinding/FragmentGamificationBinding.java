/*
 * Declares the abstract binding for the fragment_gamification layout. It exposes the wallet, coins
 * and score tabs with their labels, two dividers, an outer container and a fragment container as
 * final fields, and holds a bindable AppTheme. The inflate and bind overloads that take no
 * component fill in DataBindingUtil's default component. The overloads that take one hand off to
 * ViewDataBinding with R.layout.fragment_gamification, and a concrete subclass implements
 * setAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

public abstract class FragmentGamificationBinding extends ViewDataBinding {
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom coins;

  @NonNull
  public final LinearLayout coinsTab;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView divider1;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView divider2;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom score;

  @NonNull
  public final LinearLayout scoreTab;

  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom wallet;

  @NonNull
  public final LinearLayout walletTab;

  /**
   * Theme read by getAppTheme and written only through the subclass's setAppTheme; it is null
   * until one is set.
   */
  @Bindable
  protected lorlador.mobile.dani.entities.AppTheme mAppTheme;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields, and the view
   * arguments arrive already cast from the subclass's slot array, so their order must match the
   * parameter list.
   */
  protected FragmentGamificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      lorlador.mobile.dani.utils.views.TextViewCustom coins, LinearLayout coinsTab, LinearLayout container,
      androidx.appcompat.widget.AppCompatImageView divider1,
      androidx.appcompat.widget.AppCompatImageView divider2, FrameLayout fragmentContainer,
      lorlador.mobile.dani.utils.views.TextViewCustom score, LinearLayout scoreTab,
      lorlador.mobile.dani.utils.views.TextViewCustom wallet, LinearLayout walletTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coins = coins;
    this.coinsTab = coinsTab;
    this.container = container;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.fragmentContainer = fragmentContainer;
    this.score = score;
    this.scoreTab = scoreTab;
    this.wallet = wallet;
    this.walletTab = walletTab;
  }

  /**
   * The subclass decides what setting the theme does, such as raising a dirty flag and scheduling
   * a rebind.
   */
  public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

  @Nullable
  public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
    return mAppTheme;
  }

  /**
   * With attachToRoot false the new view is not added to root, which then only supplies layout
   * parameters, as is usual for LayoutInflater.
   */
  @NonNull
  public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGamificationBinding>inflateInternal(inflater, R.layout.fragment_gamification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGamificationBinding>inflateInternal(inflater, R.layout.fragment_gamification, null, false, component);
  }

  /**
   * The view must be the root of a fragment_gamification layout, because the binding is looked up
   * by that layout id and then cast.
   */
  public static FragmentGamificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGamificationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentGamificationBinding)bind(component, view, R.layout.fragment_gamification);
  }
}
