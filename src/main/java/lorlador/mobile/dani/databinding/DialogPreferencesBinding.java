/*
 * Describes the preferences dialog binding: five public views (an age list container, a submit
 * text view, a close button and two lists), a bindable theme field and static factories for the
 * dialog_preferences layout. There are three entry points: inflating with a parent and an attach
 * flag, inflating without a parent, and binding an existing view. Each one ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. Overloads without a component fall
 * back to DataBindingUtil's default. setAppTheme is left to the subclass.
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

public abstract class DialogPreferencesBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout agesList;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView closeBtn;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewInterests;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewTags;
  @Bindable
  protected AppTheme mAppTheme;

  protected DialogPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout agesList, lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit,
        androidx.appcompat.widget.AppCompatImageView closeBtn,
        androidx.recyclerview.widget.RecyclerView recyclerViewInterests,
        androidx.recyclerview.widget.RecyclerView recyclerViewTags) {
    // _localFieldCount is the number of observable fields the binding watches;
    // DialogPreferencesBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.agesList = agesList;
    this.btnSubmit = btnSubmit;
    this.closeBtn = closeBtn;
    this.recyclerViewInterests = recyclerViewInterests;
    this.recyclerViewTags = recyclerViewTags;
  }

  public abstract void setAppTheme(@Nullable AppTheme AppTheme);

  @Nullable
  public AppTheme getAppTheme() {
    // Returns the stored theme, or null if none has been set.
    return mAppTheme;
  }

  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root, but the returned binding still
    // wraps the inflated layout's own root.
    return ViewDataBinding.<DialogPreferencesBinding>inflateInternal(inflater, R.layout.dialog_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated unattached, with no parent to size its layout parameters against.
    return ViewDataBinding.<DialogPreferencesBinding>inflateInternal(inflater, R.layout.dialog_preferences, null, false, component);
  }

  public static DialogPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a dialog_preferences layout.
    return (DialogPreferencesBinding)bind(component, view, R.layout.dialog_preferences);
  }
}
