/*
 * Gives typed access to six views of the book_page_start layout: title, writer, publisher and
 * age-range texts, a justified description and a NestedScrollView. It also holds an AppTheme. The
 * static inflate and bind overloads hand R.layout.book_page_start to ViewDataBinding; the shorter
 * ones use DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the views and
 * implements setAppTheme, and getAppTheme returns the stored value.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.JustifiedTextView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

@SuppressWarnings("ALL")
public abstract class BookPageStartBinding extends ViewDataBinding {
  @NonNull
  public final TextViewCustom ageRange;

  @NonNull
  public final JustifiedTextView description;

  @NonNull
  public final NestedScrollView descriptionScroll;

  @NonNull
  public final TextViewCustom publisher;

  @NonNull
  public final TextViewCustom title;

  @NonNull
  public final TextViewCustom writer;

  /**
   * Null until setAppTheme is called; getAppTheme returns it as stored.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * _localFieldCount passes unchanged to ViewDataBinding; each view comes already located in the
   * inflated tree.
   */
  protected BookPageStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewCustom ageRange, JustifiedTextView description, NestedScrollView descriptionScroll,
      TextViewCustom publisher, TextViewCustom title, TextViewCustom writer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageRange = ageRange;
    this.description = description;
    this.descriptionScroll = descriptionScroll;
    this.publisher = publisher;
    this.title = title;
    this.writer = writer;
  }

  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static BookPageStartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the new root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookPageStartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the book_page_start layout itself; with attachToRoot false, root only supplies
    // layout parameters.
    return ViewDataBinding.<BookPageStartBinding>inflateInternal(inflater, R.layout.book_page_start, root, attachToRoot, component);
  }

  @NonNull
  public static BookPageStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BookPageStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the caller places the returned root itself.
    return ViewDataBinding.<BookPageStartBinding>inflateInternal(inflater, R.layout.book_page_start, null, false, component);
  }

  public static BookPageStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookPageStartBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating one.
    return (BookPageStartBinding)bind(component, view, R.layout.book_page_start);
  }
}
