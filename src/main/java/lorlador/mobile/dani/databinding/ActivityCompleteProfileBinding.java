/*
 * Gives typed, final access to twelve views of the activity_complete_profile layout and holds the
 * AppTheme that colours them. The static inflate and bind factories pass the layout id to
 * ViewDataBinding, which builds the concrete subclass. That subclass supplies each view to the
 * protected constructor and implements setAppTheme, so mAppTheme is written only there and
 * getAppTheme reads it back. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(), so both routes reach the same inflation path.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

@SuppressWarnings("ALL")
public abstract class ActivityCompleteProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextViewCustom btnSubmit;

  @NonNull
  public final AppCompatCheckBox checkboxFather;

  @NonNull
  public final AppCompatCheckBox checkboxMother;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditTextCustom fName;

  @NonNull
  public final TextViewCustom father;

  @NonNull
  public final EditTextCustom lName;

  @NonNull
  public final TextViewCustom mother;

  @NonNull
  public final EditTextCustom password;

  @NonNull
  public final AppCompatImageView pattern;

  @NonNull
  public final TextViewCustom text;

  /**
   * Theme last given to setAppTheme; it stays null until then, and null is accepted.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Called by the subclass with views already located in the inflated tree; _localFieldCount, the
   * number of observable fields the subclass tracks, goes unchanged to ViewDataBinding.
   */
  protected ActivityCompleteProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextViewCustom btnSubmit, AppCompatCheckBox checkboxFather,
      AppCompatCheckBox checkboxMother, AppCompatImageView closeBtn, LinearLayout container,
      EditTextCustom fName, TextViewCustom father, EditTextCustom lName, TextViewCustom mother,
      EditTextCustom password, AppCompatImageView pattern, TextViewCustom text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.checkboxFather = checkboxFather;
    this.checkboxMother = checkboxMother;
    this.closeBtn = closeBtn;
    this.container = container;
    this.fName = fName;
    this.father = father;
    this.lName = lName;
    this.mother = mother;
    this.password = password;
    this.pattern = pattern;
    this.text = text;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component; attachToRoot decides whether
    // the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.activity_complete_profile fixes which layout is inflated; the returned binding is
    // already the concrete subclass.
    return ViewDataBinding.<ActivityCompleteProfileBinding>inflateInternal(inflater, R.layout.activity_complete_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the root view detached, so the caller must place
    // it in a view hierarchy itself.
    return ViewDataBinding.<ActivityCompleteProfileBinding>inflateInternal(inflater, R.layout.activity_complete_profile, null, false, component);
  }

  public static ActivityCompleteProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompleteProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one; the result of
    // ViewDataBinding.bind is cast to this type.
    return (ActivityCompleteProfileBinding)bind(component, view, R.layout.activity_complete_profile);
  }
}
