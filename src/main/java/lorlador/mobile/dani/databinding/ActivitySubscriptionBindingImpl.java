/*
 * Concrete binding for the subscription layout that colours its description text and one image
 * background from an AppTheme. The constructor fills a 9-slot bindings array, copies it into
 * fields, clears tags on the three bound views and requests a first rebind. setAppTheme and
 * invalidateAll mark bits in mDirtyFlags. executeBindings takes and clears those bits under the
 * lock and, when either bit is set, applies colorDarkBlue and colorPrimaryDark, or 0 for both if
 * the theme is null.
 */
package lorlador.mobile.dani.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

@SuppressWarnings("ALL")
public class ActivitySubscriptionBindingImpl extends ActivitySubscriptionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Ids map to slots 3–8. Slots 0–2 are the root, mImageView and description, the views whose
    // tags the constructor clears.
    sViewsWithIds.put(R.id.container, 3);
    sViewsWithIds.put(R.id.pattern, 4);
    sViewsWithIds.put(R.id.previous, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
    sViewsWithIds.put(R.id.next, 7);
    sViewsWithIds.put(R.id.close_btn, 8);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Slot 1; its background follows colorPrimaryDark.
   */
  @NonNull
  private final AppCompatImageView mImageView;

  public ActivitySubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 slots, indices 0–8, one past the highest slot in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivitySubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view at that slot or construction throws ClassCastException. The 0
    // means no observable fields are tracked, which fits onFieldChange returning false.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[3]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        );
    this.description.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mImageView = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
    this.mImageView.setTag(null);
    setRootTag(root);
    // Sets bit 0x2 so the first executeBindings colours the views even if no theme is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags with 0x2; both checks in executeBindings test 0x3, so this alone
        // forces the full pass.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            // True from construction until the first executeBindings, and again after each
            // setAppTheme until the next pass.
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is known; other ids return false, and a wrong type under id 1 throws
    // ClassCastException.
    if (1 == variableId) {
      setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
    this.mAppTheme = AppTheme;
    synchronized(this) {
        // With flags at 0 after a pass, this makes them 0x1. executeBindings then computes 0x1 &
        // 0x3 = 0x1 and reapplies both colours.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a theme set mid-pass leaves a fresh bit for the next
    // pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        // localize variables for thread safety
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme != null
        boolean appThemeJavaLangObjectNull = false;
        // appTheme.colorDarkBlue
        int appThemeColorDarkBlue = 0;
        // appTheme.colorPrimaryDark
        int appThemeColorPrimaryDark = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // appTheme != null
                appThemeJavaLangObjectNull = (appTheme) != (null);
                // Skipped for a null theme, which leaves both colours at 0, meaning fully
                // transparent.
                if (appThemeJavaLangObjectNull) {


                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.description.setTextColor(appThemeColorDarkBlue);
            // convertColorToDrawable turns the colour int into a drawable for the background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mImageView, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDark));
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): appTheme
      flag 1 (0x2L): null
    flag mapping end*/
}
