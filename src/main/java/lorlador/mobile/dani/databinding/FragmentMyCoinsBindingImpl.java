/*
 * Wires fragment_my_coins into its binding and colors one label from the theme. The root
 * ScrollView is slot 0 and the container and a text view are found by binding tag in slots 1 and
 * 2. The invite-friends and watch-clips rows are found by id in slots 3 and 4. setAppTheme stores
 * the theme, raises bit 0 and requests a rebind, and executeBindings then sets the slot-2 text
 * color to the theme's colorDarkBlue.
 */
package lorlador.mobile.dani.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

public class FragmentMyCoinsBindingImpl extends FragmentMyCoinsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 and 4 come after the tagged slots 0 to 2, so id lookups and tag lookups never
        // collide.
        sViewsWithIds.put(R.id.invite_friends, 3);
        sViewsWithIds.put(R.id.watch_clips, 4);
    }

    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;

    public FragmentMyCoinsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots, indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentMyCoinsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
        );
        // Slot 1 carries a binding tag, so it is cleared like the private views; the id-found rows
        // need no clearing.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Kept privately because it has no public field but is colored in executeBindings.
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the binding id of appTheme
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        this.mAppTheme = AppTheme;
        synchronized (this) {
            // Bit 0 records that the theme changed; combined with the rebind request it makes the
            // next pass repaint.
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
        synchronized (this) {
            // Taking and clearing the flags together means a theme set during the pass raises a
            // new flag rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // Stays 0 when the theme is null, so the label becomes transparent instead of throwing.
        int appThemeColorDarkBlue = 0;

        // Mask 0x3 accepts either the theme bit or the invalidateAll bit; for example, flags of
        // 0x1 after setAppTheme give 0x1 & 0x3 = 1, so the color is reread.
        if ((dirtyFlags & 0x3L) != 0) {


                if (appTheme != null) {
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView2.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
