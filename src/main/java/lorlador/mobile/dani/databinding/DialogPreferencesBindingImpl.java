/*
 * Applies the theme's primary color to the preferences dialog's inner layout, three of its labels
 * and the interests list. The constructor fills ten view slots, passes five of them to the parent
 * as public fields and keeps the rest privately. It ends with invalidateAll, so a first pass runs
 * even before a theme is set. setAppTheme and invalidateAll only mark bits and request a rebind.
 * The real view changes happen in executeBindings, which consumes the bits under the lock.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public class DialogPreferencesBindingImpl extends DialogPreferencesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These four views have ids but no bound expression and go to slots 6 to 9. The interests
        // list is themed, so it is found through its binding tag in slot 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_btn, 6);
        sViewsWithIds.put(R.id.ages_list, 7);
        sViewsWithIds.put(R.id.recycler_view_tags, 8);
        sViewsWithIds.put(R.id.btn_submit, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView3;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

    public DialogPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the card root, 1 the relative layout, 2 to 4 the themed text views, 5
        // the interests list, 6 the close button, 7 the age list, 8 the tag list and 9 the submit
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order, so the casts read
        // slots 7, 9, 6, 5 and 8. Reordering them would put views into the wrong fields or fail a
        // cast.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
        this.mboundView4.setTag(null);
        this.recyclerViewInterests.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2, so the first pass applies colors even if no theme is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // A nonzero value means executeBindings has not yet consumed a change.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            // Passing null is allowed and leads to color 0 on the next pass.
            setAppTheme((AppTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppTheme(@Nullable AppTheme AppTheme) {
        this.mAppTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // id of the appTheme variable
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock matters: a setAppTheme that lands during this pass sets a
            // fresh bit and requests another pass, so the change is not lost.
            mDirtyFlags = 0;
        }
        AppTheme appTheme = mAppTheme;
        int appThemeColorPrimary = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                }
        }
        // Example: a theme whose colorPrimary is C gives the relative layout and the interests
        // list a ColorDrawable of C, and gives the three text views text color C. The tag list,
        // age list, close button and submit button are not touched.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.mboundView2.setTextColor(appThemeColorPrimary);
            this.mboundView3.setTextColor(appThemeColorPrimary);
            this.mboundView4.setTextColor(appThemeColorPrimary);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.recyclerViewInterests, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AppTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
