/*
 * Gives typed access to the views of the vertical read-book-log row and creates bindings for the
 * list_item_vertical_read_book_logs layout by inflating it or by wrapping an existing root view.
 * The container, the book image and four text views are exposed as final fields set once by the
 * constructor. Each overload without a component argument forwards DataBindingUtil's default
 * component, and every path ends in a ViewDataBinding call for the same layout. Subclasses decide
 * what setAppTheme does with the theme kept in mAppTheme.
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
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemVerticalReadBookLogsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatImageView ivBook;

  @NonNull
  public final TextViewCustom tvPage;

  @NonNull
  public final TextViewCustom tvPercent;

  @NonNull
  public final TextViewCustom tvTime;

  @NonNull
  public final TextViewCustom tvTitle;

  /**
   * Theme variable shared by the row's text views. It stays null until setAppTheme stores one, and
   * getAppTheme returns it.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * The subclass passes the views in the order of these parameters, already cast from its lookup
   * array.
   */
  protected ListItemVerticalReadBookLogsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, AppCompatImageView ivBook, TextViewCustom tvPage,
      TextViewCustom tvPercent, TextViewCustom tvTime, TextViewCustom tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.ivBook = ivBook;
    this.tvPage = tvPage;
    this.tvPercent = tvPercent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters. With true, the inflated row
    // is added to root.
    return ViewDataBinding.<ListItemVerticalReadBookLogsBinding>inflateInternal(inflater, R.layout.list_item_vertical_read_book_logs, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so no container layout parameters are applied.
    return ViewDataBinding.<ListItemVerticalReadBookLogsBinding>inflateInternal(inflater, R.layout.list_item_vertical_read_book_logs, null, false, component);
  }

  public static ListItemVerticalReadBookLogsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemVerticalReadBookLogsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a list_item_vertical_read_book_logs layout.
    return (ListItemVerticalReadBookLogsBinding)bind(component, view, R.layout.list_item_vertical_read_book_logs);
  }
}
