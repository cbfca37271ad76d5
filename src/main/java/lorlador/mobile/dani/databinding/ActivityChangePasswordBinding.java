/*
 * Holds typed references to the views of the change-password screen (three password inputs, a
 * submit view, a background image and a container) and a bindable AppTheme. Static factories
 * either inflate R.layout.activity_change_password or attach to a view tree that already exists.
 * The constructor sets the view fields once. Later restyling happens only through the abstract
 * setAppTheme. The overloads without a component pass DataBindingUtil.getDefaultComponent() and
 * end in ViewDataBinding.inflateInternal or bind with the same layout id.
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
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appBackground;

  @NonNull
  public final TextViewCustom btnSubmit;

  @NonNull
  public final EditTextCustom confirmNewPassword;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditTextCustom currentPassword;

  @NonNull
  public final EditTextCustom newPassword;

  /**
   * Theme last passed to setAppTheme. It is null until then, and getAppTheme returns it as is.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Views are stored in the order received, so callers must match this parameter order exactly.
   * _localFieldCount goes to ViewDataBinding for observable-field tracking.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appBackground, TextViewCustom btnSubmit,
      EditTextCustom confirmNewPassword, LinearLayout container, EditTextCustom currentPassword,
      EditTextCustom newPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBackground = appBackground;
    this.btnSubmit = btnSubmit;
    this.confirmNewPassword = confirmNewPassword;
    this.container = container;
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
  }

  /**
   * Implementations store the theme and schedule a rebind rather than restyling at once.
   */
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All paths inflate the same layout id, so each returns a binding for
    // activity_change_password.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching the result anywhere.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding ViewDataBinding returns for this layout id is of this type.
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
