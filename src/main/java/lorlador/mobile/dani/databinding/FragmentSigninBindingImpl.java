/*
 * Binds the sign-in layout's views and recolors them from an AppTheme. The constructor maps the
 * inflated tree into a nine-slot array, passes the ID-mapped views to the superclass, keeps the
 * root and two plain views here, then schedules a first pass. setAppTheme stores the theme, marks
 * dirty bit 0x1 and requests a rebind. executeBindings later takes the dirty bits under the object
 * lock and copies the theme's colors onto the two text fields, the root and the two plain views.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class FragmentSigninBindingImpl extends FragmentSigninBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // IDs fill slots 5 to 8; slots 0 to 4 are filled by mapBindings from the tags the layout
        // gives its root and other bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.btn_submit, 6);
        sViewsWithIds.put(R.id.frSignin_tvForgotPassword, 7);
        sViewsWithIds.put(R.id.back_btn, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView4;

    public FragmentSigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine is one past the highest slot used, 8, so adding a slot to either mapping means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: slot 8 comes first and
        // slot 1 fifth. The 0 means no observable fields are tracked, which is why onFieldChange
        // has nothing to do.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            );
        this.frSigninEtPassword.setTag(null);
        this.frSigninEtUserName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        // Links this instance to root, so a later bind on the same view returns it instead of
        // mapping again.
        setRootTag(root);
        // Must come after the field assignments above, because the pass it schedules reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than OR-ing into them. 0x2 is enough because
                // executeBindings tests the mask 0x3, so any set bit redraws each view it handles.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled. Any other id returns false and changes nothing, and an object of
        // another type under id 1 fails the cast.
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
        // Only the dirty bits are guarded by the lock. requestRebind schedules executeBindings
        // rather than running it here.
        this.mAppTheme = AppTheme;
        synchronized(this) {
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
        // Reading and zeroing the flags under one lock means a theme set while views are being
        // updated adds a fresh bit and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme.colorTextGrayDark
        int appThemeColorTextGrayDark = 0;
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme.colorTextGrayLight
        int appThemeColorTextGrayLight = 0;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;
        // appTheme.colorPrimaryDim
        int appThemeColorPrimaryDim = 0;

        // Example: the first pass sees 0x2, and 0x2 & 0x3 = 2; after setAppTheme the word is 0x1,
        // giving 1. With a null theme each color stays 0, a fully transparent ARGB value.
        if ((dirtyFlags & 0x3L) != 0) {
            if (appTheme != null) {
                appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                appThemeColorPrimary = appTheme.colorPrimary;
                appThemeColorPrimaryDim = appTheme.colorPrimaryDim;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.frSigninEtPassword.setTextColor(appThemeColorTextGrayDark);
            this.frSigninEtPassword.setHintTextColor(appThemeColorTextGrayLight);
            this.frSigninEtUserName.setTextColor(appThemeColorTextGrayDark);
            this.frSigninEtUserName.setHintTextColor(appThemeColorTextGrayLight);
            // The root gets colorPrimaryDim and views 2 and 4 get colorPrimary, each wrapped in a
            // ColorDrawable before being set.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDim));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
