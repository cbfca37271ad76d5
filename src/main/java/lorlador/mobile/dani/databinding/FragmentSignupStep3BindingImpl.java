/*
 * Binds the third signup step's views and recolors its three text fields and three plain views
 * from an AppTheme. The constructor builds a thirteen-slot array through mapBindings, passes nine
 * views to the superclass, keeps the root and slots 2, 4 and 6 here, and schedules a first pass.
 * setAppTheme stores the theme, marks bit 0x1, notifies listeners and requests a rebind.
 * executeBindings then takes the dirty bits under the lock and applies text, hint and background
 * colors.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class FragmentSignupStep3BindingImpl extends FragmentSignupStep3Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // IDs fill slots 7 to 12; slots 0 to 6 are the root and the tagged views, found by
        // mapBindings from their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.checkbox_mother, 8);
        sViewsWithIds.put(R.id.mother, 9);
        sViewsWithIds.put(R.id.checkbox_father, 10);
        sViewsWithIds.put(R.id.father, 11);
        sViewsWithIds.put(R.id.btn_submit, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView6;

    public FragmentSignupStep3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover indexes 0 to 12; adding a mapped view past 12 means raising this
        // count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSignupStep3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass: lName receives slot 1 and fName slot 3, so the
        // last-name field sits in the lower slot. password is slot 5.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[12]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[11]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[5]
            );
        // Clears the lookup tags once the references are stored; the root's tag is replaced by
        // setRootTag below.
        this.fName.setTag(null);
        this.lName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.password.setTag(null);
        setRootTag(root);
        // Kept last so the scheduled first pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough; executeBindings tests 0x3, so 0x2 recolors all six
                // views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No included child bindings exist here, so only this object's flags decide the
            // answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted. Other ids return false with nothing changed, and a wrong object
        // type under id 1 throws ClassCastException.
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
        // The theme is written outside the lock, and only the dirty bit is guarded. The rebind is
        // queued, not run now.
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
        // Snapshotting and zeroing under the lock keeps a theme set during this pass from being
        // lost: it sets a new bit and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme.colorTextGrayLight
        int appThemeColorTextGrayLight = 0;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme.colorTextGrayDark
        int appThemeColorTextGrayDark = 0;

        // Example: after setAppTheme the word is 0x1, and 0x1 & 0x3 = 1, so the branch runs. With
        // a null theme the three colors stay 0, which is transparent.
        if ((dirtyFlags & 0x3L) != 0) {
            if (appTheme != null) {
                appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                appThemeColorPrimary = appTheme.colorPrimary;
                appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
            }
        }
        // Unlike the text fields and plain views, the root gets no background from the theme in
        // this layout.
        if ((dirtyFlags & 0x3L) != 0) {
            this.fName.setTextColor(appThemeColorTextGrayDark);
            this.fName.setHintTextColor(appThemeColorTextGrayLight);
            this.lName.setTextColor(appThemeColorTextGrayDark);
            this.lName.setHintTextColor(appThemeColorTextGrayLight);
            // Slots 2, 4 and 6 all get colorPrimary as a ColorDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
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
