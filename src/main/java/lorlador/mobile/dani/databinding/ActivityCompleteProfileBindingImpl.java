/*
 * Concrete binding for the complete-profile layout that paints the form with colours from an
 * AppTheme. The constructor gathers 17 views into a bindings array, copies them into fields,
 * clears their tags and schedules a first rebind. setAppTheme and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object's lock. If any bit of 0x3 is set, it copies the theme's four colour fields onto the name
 * and password fields, one image and three plain views. Every access to mDirtyFlags after
 * construction sits in synchronized(this).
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
public class ActivityCompleteProfileBindingImpl extends ActivityCompleteProfileBinding {

  /**
   * There are no included layouts, so mapBindings has no nested bindings to build.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots 8–16 of the bindings array. The constructor clears tags on exactly
   * slots 0–7: the root and the seven views that executeBindings colours.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.pattern, 8);
    sViewsWithIds.put(R.id.container, 9);
    sViewsWithIds.put(R.id.checkbox_mother, 10);
    sViewsWithIds.put(R.id.mother, 11);
    sViewsWithIds.put(R.id.checkbox_father, 12);
    sViewsWithIds.put(R.id.father, 13);
    sViewsWithIds.put(R.id.btn_submit, 14);
    sViewsWithIds.put(R.id.text, 15);
    sViewsWithIds.put(R.id.close_btn, 16);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Slot 1; only its background is set, from colorPrimaryDark.
   */
  @NonNull
  private final AppCompatImageView mImageView;
  /**
   * Slots 3, 5 and 7 are plain Views, and each takes colorPrimary as its background.
   */
  @NonNull
  private final View mView3;
  @NonNull
  private final View mView5;
  @NonNull
  private final View mView7;

  /**
   * 17 is the size of the bindings array, indices 0 to 16; it must exceed the largest slot used in
   * sViewsWithIds.
   */
  public ActivityCompleteProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast must match the view class at that slot in the layout, or construction throws
   * ClassCastException. The 0 passed up means no observable fields are tracked, which matches
   * onFieldChange always returning false.
   */
  private ActivityCompleteProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[14]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[12]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
        , (android.widget.LinearLayout) bindings[9]
        , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[13]
        , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[11]
        , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[15]
        );
    this.fName.setTag(null);
    this.lName.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mImageView = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
    this.mImageView.setTag(null);
    this.mView3 = (android.view.View) bindings[3];
    this.mView3.setTag(null);
    this.mView5 = (android.view.View) bindings[5];
    this.mView5.setTag(null);
    this.mView7 = (android.view.View) bindings[7];
    this.mView7.setTag(null);
    this.password.setTag(null);
    // invalidateAll sets bit 0x2, so the first executeBindings applies colours even if setAppTheme
    // is never called; with no theme every colour is 0.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, which can drop a pending 0x1 bit. Both checks in
        // executeBindings mask 0x3, so 0x2 alone still forces the full colour pass.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending. The constructor's invalidateAll replaces the all-ones
        // start value with 0x2, so a fresh binding reports pending until its first
        // executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the only variable this layout accepts; any other id returns false and leaves state
    // unchanged, and a non-AppTheme value under id 1 throws ClassCastException.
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
    // Stored before the dirty bit is set, so an executeBindings that observes bit 0x1 also sees
    // this theme.
    this.mAppTheme = AppTheme;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Notifies observers of property 1, the same id that setVariable maps to this setter, then
    // schedules a rebind.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock. A setAppTheme that arrives during the pass sets a fresh
    // bit and requests another rebind, so the change is not lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        // localize variables for thread safety
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme != null
        boolean appThemeJavaLangObjectNull = false;
        // appTheme.colorTextGrayLight
        int appThemeColorTextGrayLight = 0;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;
        // appTheme.colorTextGrayDark
        int appThemeColorTextGrayDark = 0;
        // appTheme.colorPrimaryDark
        int appThemeColorPrimaryDark = 0;

        // 0x3 covers both the theme bit and the invalidate-all bit, so flags 0x2 after
        // construction and 0x1 after setAppTheme both enter. With a null theme the four colours
        // stay 0, so text, hints and backgrounds become fully transparent.
        if ((dirtyFlags & 0x3L) != 0) {



                // appTheme != null
                appThemeJavaLangObjectNull = (appTheme) != (null);
                if (appThemeJavaLangObjectNull) {


                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.fName.setTextColor(appThemeColorTextGrayDark);
            this.fName.setHintTextColor(appThemeColorTextGrayLight);
            this.lName.setTextColor(appThemeColorTextGrayDark);
            this.lName.setHintTextColor(appThemeColorTextGrayLight);
            // convertColorToDrawable wraps the int colour in a drawable so it can serve as a
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mImageView, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDark));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mView3, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mView5, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mView7, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.password.setTextColor(appThemeColorTextGrayDark);
            this.password.setHintTextColor(appThemeColorTextGrayLight);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): appTheme
      flag 1 (0x2L): null
    flag mapping end*/
}
