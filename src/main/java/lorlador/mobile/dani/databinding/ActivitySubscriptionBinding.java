/*
 * Gives typed access to seven views of the activity_subscription layout, among them a card
 * container, a description text, navigation images and a RecyclerView, and holds the AppTheme that
 * colours it. Static inflate and bind overloads pass the layout id to ViewDataBinding; the shorter
 * ones use DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the views to the
 * protected constructor and implements setAppTheme, whose value getAppTheme returns.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

@SuppressWarnings("ALL")
public abstract class ActivitySubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final CardView container;

  @NonNull
  public final TextViewCustom description;

  @NonNull
  public final AppCompatImageView next;

  @NonNull
  public final AppCompatImageView pattern;

  @NonNull
  public final AppCompatImageView previous;

  /**
   * The list view itself; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Null until setAppTheme runs; readable through getAppTheme.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Views arrive already located in the inflated tree; _localFieldCount goes unchanged to
   * ViewDataBinding.
   */
  protected ActivitySubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView closeBtn, CardView container,
      TextViewCustom description, AppCompatImageView next, AppCompatImageView pattern,
      AppCompatImageView previous, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.container = container;
    this.description = description;
    this.next = next;
    this.pattern = pattern;
    this.previous = previous;
    this.recyclerView = recyclerView;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<ActivitySubscriptionBinding>inflateInternal(inflater, R.layout.activity_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean the root comes back detached.
    return ViewDataBinding.<ActivitySubscriptionBinding>inflateInternal(inflater, R.layout.activity_subscription, null, false, component);
  }

  public static ActivitySubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from activity_subscription instead of inflating a new one.
    return (ActivitySubscriptionBinding)bind(component, view, R.layout.activity_subscription);
  }
}
