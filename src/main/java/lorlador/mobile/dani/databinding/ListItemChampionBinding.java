/*
 * Gives typed access to the views of the champion list row and creates bindings for the
 * list_item_champion layout, either by inflating it or by wrapping an already inflated root view.
 * Each inflate or bind overload without a component argument passes DataBindingUtil's default
 * component to the overload that takes one. The overloads that take a component all end in a
 * ViewDataBinding call for that layout. A subclass supplies setAppTheme, and the theme it receives
 * is kept in mAppTheme for getAppTheme.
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
import lorlador.mobile.dani.utils.views.RoundedImageView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemChampionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextViewCustom fullName;

  @NonNull
  public final TextViewCustom rank;

  @NonNull
  public final TextViewCustom score;

  @NonNull
  public final RoundedImageView userAvatar;

  /**
   * Theme variable for the row. It is null until setAppTheme stores one, and getAppTheme returns
   * it unchanged.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Receives views that the subclass has already located in the inflated layout. _localFieldCount
   * is handed to ViewDataBinding as is.
   */
  protected ListItemChampionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextViewCustom fullName, TextViewCustom rank, TextViewCustom score,
      RoundedImageView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.fullName = fullName;
    this.rank = rank;
    this.score = score;
    this.userAvatar = userAvatar;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the row is not added to root, and root only provides layout
    // parameters for the inflated view.
    return ViewDataBinding.<ListItemChampionBinding>inflateInternal(inflater, R.layout.list_item_champion, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view gets no layout parameters from a
    // container.
    return ViewDataBinding.<ListItemChampionBinding>inflateInternal(inflater, R.layout.list_item_champion, null, false, component);
  }

  public static ListItemChampionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemChampionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a list_item_champion layout. The cast narrows the library
    // result to this binding type.
    return (ListItemChampionBinding)bind(component, view, R.layout.list_item_champion);
  }
}
