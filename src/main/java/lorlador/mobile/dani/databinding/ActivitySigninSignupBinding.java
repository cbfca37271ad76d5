/*
 * Gives typed access to two views of the activity_signin_signup layout, a RelativeLayout and a
 * FrameLayout container, and holds an AppTheme variable. The static inflate and bind overloads all
 * end in ViewDataBinding with the layout id; the shorter ones fill in
 * DataBindingUtil.getDefaultComponent(). The concrete subclass that ViewDataBinding builds passes
 * the views to the protected constructor and implements setAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

@SuppressWarnings("ALL")
public abstract class ActivitySigninSignupBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final FrameLayout container;

  /**
   * Written only by the subclass's setAppTheme and returned by getAppTheme; null until set.
   */
  @Bindable
  protected AppTheme mAppTheme;

  protected ActivitySigninSignupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout activityMain, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityMain = activityMain;
    this.container = container;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the inflated view to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivitySigninSignupBinding>inflateInternal(inflater, R.layout.activity_signin_signup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached root view.
    return ViewDataBinding.<ActivitySigninSignupBinding>inflateInternal(inflater, R.layout.activity_signin_signup, null, false, component);
  }

  public static ActivitySigninSignupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySigninSignupBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return (ActivitySigninSignupBinding)bind(component, view, R.layout.activity_signin_signup);
  }
}
