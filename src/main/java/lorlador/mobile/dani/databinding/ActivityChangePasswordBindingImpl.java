/*
 * Concrete binding for the change-password screen that colors three password inputs and four plain
 * views from the current AppTheme. The constructor maps the inflated tree into an eleven-slot
 * array and keeps five extra views the base class does not expose: the LinearLayout root, a
 * RelativeLayout and three Views. It clears the mapped tags and calls invalidateAll so the first
 * bind runs. setAppTheme and invalidateAll mark bits in mDirtyFlags and request a rebind.
 * executeBindings copies and clears those bits under the lock and, when either is set, sets text,
 * hint and background colors. A null theme gives color 0 everywhere, so text and the four
 * backgrounds become fully transparent.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views looked up by resource id take slots 8 to 10. Slots 0 to 7 hold the root, the
        // RelativeLayout, the three inputs and the three Views at indices 3, 5 and 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_background, 8);
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.btn_submit, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Receives colorPrimary as its background. It is not exposed by the base class.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * mboundView3, mboundView5 and mboundView7 each receive the same colorPrimary background as
     * mboundView1.
     */
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView7;

    public ActivityChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the length of the array mapBindings fills (slots 0 to 10). The private constructor
        // reads it by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must follow the super constructor's parameter order: appBackground 8, btnSubmit
        // 10, confirmNewPassword 6, container 9, currentPassword 2, newPassword 4.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[10]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
            );
        // Tags on every bound view are reset to null after mapping, including those on the extra
        // mboundView fields below.
        this.confirmNewPassword.setTag(null);
        this.currentPassword.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.newPassword.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so colors are applied on the first pass even if no theme is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits. 0x2 alone still satisfies the 0x3 test.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mDirtyFlags means a bind pass is still owed. The field is touched only
            // under this lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted and forwarded to setAppTheme. Others return false and
        // change nothing. A non-AppTheme, non-null value throws ClassCastException.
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
        // Stored before the dirty bit is set, so the scheduled pass reads this theme.
        this.mAppTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing inside the lock means a setAppTheme during this pass sets new bits and
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorTextGrayLight = 0;
        int appThemeColorPrimary = 0;

        // 0x3 covers both flags. For example, 0x1 after setAppTheme or 0x2 after invalidateAll
        // both give a nonzero result.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each input gets colorTextGrayDark for text and colorTextGrayLight for its hint.
            this.confirmNewPassword.setTextColor(appThemeColorTextGrayDark);
            this.confirmNewPassword.setHintTextColor(appThemeColorTextGrayLight);
            this.currentPassword.setTextColor(appThemeColorTextGrayDark);
            this.currentPassword.setHintTextColor(appThemeColorTextGrayLight);
            // convertColorToDrawable wraps the int color in a ColorDrawable. With a null theme
            // that drawable is transparent.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.newPassword.setTextColor(appThemeColorTextGrayDark);
            this.newPassword.setHintTextColor(appThemeColorTextGrayLight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
