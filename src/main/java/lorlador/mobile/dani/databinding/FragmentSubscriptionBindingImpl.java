/*
 * Binds the subscription layout's eight ID-mapped views and its root LinearLayout, and stores an
 * AppTheme without applying it. The constructor fills a nine-slot array through mapBindings,
 * passes slots 1 to 8 to the superclass in parameter order, keeps slot 0 as the root and calls
 * invalidateAll. setAppTheme only assigns the field. executeBindings touches no view and just
 * clears the dirty bits.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class FragmentSubscriptionBindingImpl extends FragmentSubscriptionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view except the root is found by ID, in slots 1 to 8; slot 0 is the root, found by
        // its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subscription_expire_date, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.submit, 3);
        sViewsWithIds.put(R.id.code, 4);
        sViewsWithIds.put(R.id.close, 5);
        sViewsWithIds.put(R.id.use_code, 6);
        sViewsWithIds.put(R.id.my_codes, 7);
        sViewsWithIds.put(R.id.buy_subscription, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indexes 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, so slot 8 (buy) comes first and slot 6
        // (use code) last.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks pending work so hasPendingBindings stays true until executeBindings clears
                // it.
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
        // Id 1 reaches setAppTheme and returns true, though no view here reads the theme.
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
        // Sets no dirty bit and requests no rebind, so a new theme changes nothing on screen.
        this.mAppTheme = AppTheme;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroing the flags is the whole pass and ends the pending state set by invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
