/*
 * Wires the gamification layout into its binding and repaints it from the theme. The constructor
 * collects 14 views, with slots 9 to 13 found by id and the rest by binding tag. It passes ten of
 * them to the parent's public fields, keeps four more privately, and then invalidates. setAppTheme
 * stores the theme, raises bit 0, notifies property 1 and requests a rebind. executeBindings takes
 * and clears the flags under a lock, reads three theme colors and applies them to the labels and
 * dividers.
 */
package lorlador.mobile.dani.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

public class FragmentGamificationBindingImpl extends FragmentGamificationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 9 to 13 follow the tagged slots 0 to 8, so the two lookups never share an index.
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.wallet_tab, 10);
        sViewsWithIds.put(R.id.coins_tab, 11);
        sViewsWithIds.put(R.id.score_tab, 12);
        sViewsWithIds.put(R.id.fragment_container, 13);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView5;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView8;

    public FragmentGamificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one more than the highest slot used, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentGamificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor: slot 4 becomes coins, 11 coinsTab,
        // 9 container, 3 and 6 the dividers, 13 fragmentContainer, 7 score, 12 scoreTab, 1 wallet
        // and 10 walletTab.
        super(bindingComponent, root, 0
                , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (android.widget.FrameLayout) bindings[13]
                , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
                , (android.widget.LinearLayout) bindings[12]
                , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
                , (android.widget.LinearLayout) bindings[10]
        );
        this.coins.setTag(null);
        this.divider1.setTag(null);
        this.divider2.setTag(null);
        // Slots 0, 2, 5 and 8 have no public field; the text views in 2, 5 and 8 are kept here so
        // executeBindings can color them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[8];
        this.mboundView8.setTag(null);
        this.score.setTag(null);
        this.wallet.setTag(null);
        setRootTag(root);
        // Runs last, since the rebind it schedules reads every field assigned above.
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
        // The field is written before the flag is raised, so a pass that sees bit 0 also sees the
        // new theme.
        this.mAppTheme = AppTheme;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id that setVariable accepts for appTheme.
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
            // Copying and clearing in one locked step means a setAppTheme call during the pass
            // raises a fresh flag and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // The zero defaults mean a null theme does not throw: every view then gets color 0, which
        // as an ARGB int is fully transparent.
        int appThemeColorLightBlue = 0;
        int appThemeColorPrimaryDark = 0;
        int appThemeColorPrimary = 0;

        // Mask 0x3 covers bit 0 (theme set) and bit 1 (invalidateAll), so either one repaints
        // every view; after the constructor the flags are 0x2, and 0x2 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {


                if (appTheme != null) {
                    // read appTheme.colorLightBlue
                    appThemeColorLightBlue = appTheme.colorLightBlue;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The wallet, coins and score labels get colorPrimaryDark, the views in slots 2, 5 and
            // 8 get colorLightBlue, and both dividers get a ColorDrawable of colorPrimary as
            // background.
            this.coins.setTextColor(appThemeColorPrimaryDark);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider1, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider2, androidx.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.mboundView2.setTextColor(appThemeColorLightBlue);
            this.mboundView5.setTextColor(appThemeColorLightBlue);
            this.mboundView8.setTextColor(appThemeColorLightBlue);
            this.score.setTextColor(appThemeColorPrimaryDark);
            this.wallet.setTextColor(appThemeColorPrimaryDark);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
