/*
 * Holds typed references to the views of the book-comments screen and a bindable AppTheme, and
 * offers static factories that either inflate R.layout.activity_book_comments or attach to a view
 * tree that already exists. The constructor sets the view fields once. After that, only the theme
 * changes, through the abstract setAppTheme that a subclass implements to restyle those views.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with the same layout id. The
 * overloads that take no component pass DataBindingUtil.getDefaultComponent().
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ActivityBookCommentsBinding extends ViewDataBinding {
  @NonNull
  public final TextViewCustom addComment;

  @NonNull
  public final TextViewCustom noItem;

  @NonNull
  public final TextViewCustom rateCount;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextViewCustom title;

  @NonNull
  public final View view1;

  /**
   * Theme last passed to setAppTheme. It stays null until then, and getAppTheme returns it
   * unchanged.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Each view argument is stored as given, so callers must pass the views in exactly this
   * parameter order. _localFieldCount goes to ViewDataBinding for tracking observable fields.
   */
  protected ActivityBookCommentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewCustom addComment, TextViewCustom noItem, TextViewCustom rateCount,
      RatingBar ratingBar, RecyclerView recyclerView, TextViewCustom title, View view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addComment = addComment;
    this.noItem = noItem;
    this.rateCount = rateCount;
    this.ratingBar = ratingBar;
    this.recyclerView = recyclerView;
    this.title = title;
    this.view1 = view1;
  }

  /**
   * Implementations store the theme and schedule a rebind rather than recoloring views
   * immediately.
   */
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivityBookCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters and
    // the inflated view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBookCommentsBinding>inflateInternal(inflater, R.layout.activity_book_comments, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBookCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the layout root gets no parent-derived
    // layout parameters.
    return ViewDataBinding.<ActivityBookCommentsBinding>inflateInternal(inflater, R.layout.activity_book_comments, null, false, component);
  }

  public static ActivityBookCommentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBookCommentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding that ViewDataBinding returns for this layout id being of this
    // type.
    return (ActivityBookCommentsBinding)bind(component, view, R.layout.activity_book_comments);
  }
}
