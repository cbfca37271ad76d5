/*
 * Concrete binding for the competition-info screen that sets the text color of two views from the
 * current AppTheme. The constructor maps the inflated tree into a fourteen-slot array and keeps
 * one extra text view at slot 2 that the base class does not expose. It clears the mapped tags and
 * calls invalidateAll so colors are applied on the first pass. setAppTheme and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings copies and clears them under the lock
 * and, if either bit is set, applies colorTextGrayDark. A null theme leaves that color at 0, so
 * both texts become fully transparent.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class ActivityCompetitionInfoBindingImpl extends ActivityCompetitionInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views looked up by resource id take slots 3 to 13. Slots 0 to 2 hold the root container,
        // tvTitle and mboundView2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 3);
        sViewsWithIds.put(R.id.banner, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.competition_title, 6);
        sViewsWithIds.put(R.id.btn_join_to_competition, 7);
        sViewsWithIds.put(R.id.description, 8);
        sViewsWithIds.put(R.id.awards, 9);
        sViewsWithIds.put(R.id.end_date, 10);
        sViewsWithIds.put(R.id.llCompetitionAudio, 11);
        sViewsWithIds.put(R.id.ivPlay, 12);
        sViewsWithIds.put(R.id.recycler_view_leader_bord, 13);
    }
    /**
     * Gets the same colorTextGrayDark text color as tvTitle but has no public field.
     */
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;

    public ActivityCompetitionInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the array mapBindings fills (slots 0 to 13). The private constructor
        // reads it by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityCompetitionInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must follow the super constructor's parameter order. For example, container is
        // slot 0 (the root), tvTitle is 1, actionBar is 3, and recyclerViewLeaderBord is 13.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[10]
            , (lorlador.mobile.dani.utils.views.RoundedImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        // Tags on the root and both recolored text views are reset to null after mapping.
        this.container.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so one pass applies colors even before any theme is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment discards any pending bits. 0x2 alone still passes the 0x3 test.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mDirtyFlags means a pass is still owed. The field is used only under this
            // lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled and sent to setAppTheme. Other ids return false and change
        // nothing. A non-null value of another type throws ClassCastException.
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
        // The theme is stored before the dirty bit is set, so the pass triggered by that bit sees
        // it.
        this.mAppTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields exist, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets a setter that runs during this pass
            // schedule another one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        int appThemeColorTextGrayDark = 0;

        // 0x3 tests both bits. Flags of 0x1 after setAppTheme or 0x2 after invalidateAll each give
        // a nonzero result.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null theme, appThemeColorTextGrayDark stays 0.
                if (appTheme != null) {
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView2.setTextColor(appThemeColorTextGrayDark);
            this.tvTitle.setTextColor(appThemeColorTextGrayDark);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
