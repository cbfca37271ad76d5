/*
 * Declares the abstract binding for the fragment_signin layout. It exposes the back button, submit
 * button, container, the user-name and password fields and the forgot-password label as final
 * fields, and holds a bindable AppTheme. The inflate and bind overloads without a component fill
 * in DataBindingUtil's default component. The others route to ViewDataBinding with
 * R.layout.fragment_signin, and a subclass implements setAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

public abstract class FragmentSigninBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtPassword;

  @NonNull
  public final lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtUserName;

  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom frSigninTvForgotPassword;

  /**
   * Theme returned by getAppTheme; it is null until a subclass setter stores one.
   */
  @Bindable
  protected lorlador.mobile.dani.entities.AppTheme mAppTheme;

  /**
   * Views must be passed in this parameter order, with the password field before the user-name
   * field, or they land in the wrong fields.
   */
  protected FragmentSigninBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backBtn, lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit,
      LinearLayout container, lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtPassword,
      lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtUserName,
      lorlador.mobile.dani.utils.views.TextViewCustom frSigninTvForgotPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btnSubmit = btnSubmit;
    this.container = container;
    this.frSigninEtPassword = frSigninEtPassword;
    this.frSigninEtUserName = frSigninEtUserName;
    this.frSigninTvForgotPassword = frSigninTvForgotPassword;
  }

  /**
   * The subclass defines whether setting the theme marks the binding dirty and schedules a rebind.
   */
  public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

  @Nullable
  public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
    return mAppTheme;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload: inflates with no parent and the given component rather than the default
   * one.
   */
  @NonNull
  @Deprecated
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSigninBinding>inflateInternal(inflater, R.layout.fragment_signin, null, false, component);
  }

  /**
   * Passes the default component on; the view must be the root of a fragment_signin layout.
   */
  public static FragmentSigninBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSigninBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is a FragmentSigninBinding.
    return (FragmentSigninBinding)bind(component, view, R.layout.fragment_signin);
  }
}
