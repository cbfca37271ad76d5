/*
 * Gives typed access to the date and time text views of the read-book-log time row and creates
 * bindings for the list_item_vertical_read_book_logs_time layout. Each inflate or bind overload
 * without a component argument passes DataBindingUtil's default component to its counterpart, and
 * the counterparts call into ViewDataBinding for the same layout. Subclasses implement
 * setAppTheme, and the theme is kept in mAppTheme for getAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemVerticalReadBookLogsTimeBinding extends ViewDataBinding {
  @NonNull
  public final TextViewCustom tvDate;

  @NonNull
  public final TextViewCustom tvTime;

  /**
   * Theme variable for the row. It is null until setAppTheme stores one.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * The subclass passes the two text views after casting them from its lookup array.
   */
  protected ListItemVerticalReadBookLogsTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextViewCustom tvDate, TextViewCustom tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDate = tvDate;
    this.tvTime = tvTime;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the row is not added to
    // it.
    return ViewDataBinding.<ListItemVerticalReadBookLogsTimeBinding>inflateInternal(inflater, R.layout.list_item_vertical_read_book_logs_time, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so no container layout parameters apply.
    return ViewDataBinding.<ListItemVerticalReadBookLogsTimeBinding>inflateInternal(inflater, R.layout.list_item_vertical_read_book_logs_time, null, false, component);
  }

  public static ListItemVerticalReadBookLogsTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemVerticalReadBookLogsTimeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a list_item_vertical_read_book_logs_time layout.
    return (ListItemVerticalReadBookLogsTimeBinding)bind(component, view, R.layout.list_item_vertical_read_book_logs_time);
  }
}
