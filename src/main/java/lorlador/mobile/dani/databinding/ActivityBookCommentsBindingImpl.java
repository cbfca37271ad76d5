/*
 * Concrete binding for the book-comments screen that sets the text colors of four views from the
 * current AppTheme. The constructor maps the inflated tree into an eight-slot array, takes views
 * from fixed indices and clears their tags. It then calls invalidateAll so the first bind runs
 * even before a theme is set. setAppTheme and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings later copies and clears those bits under the lock and, if either bit is
 * set, applies the colors. A null theme leaves every color at 0, which is fully transparent.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lorlador.mobile.dani.R;

public class ActivityBookCommentsBindingImpl extends ActivityBookCommentsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id are given fixed slots 5 to 7 of the bindings array. Slots 0
        // to 4 hold the layout root and the four recolored text views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view1, 5);
        sViewsWithIds.put(R.id.rating_bar, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBookCommentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the size of the array mapBindings fills (slots 0 to 7). The private constructor
        // below reads it by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityBookCommentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must line up with the super constructor's parameter order: addComment 1, noItem
        // 4, rateCount 2, ratingBar 6, recyclerView 7, title 3, view1 5.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            , (android.widget.RatingBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (android.view.View) bindings[5]
            );
        // Once mapping has used them, the tags on the bound views and the root layout are reset to
        // null.
        this.addComment.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noItem.setTag(null);
        this.rateCount.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // This ensures one bind pass applies colors right after construction, even if setAppTheme
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits. Bit 0x2 alone is enough to pass the
                // 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags is read and written only inside this lock. Any nonzero value means a bind
        // pass is still owed.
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
        // Only variable id 1 is handled, and it is routed to setAppTheme. Any other id changes
        // nothing and returns false. A non-null value that is not an AppTheme throws
        // ClassCastException at the cast.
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
        // The theme is stored before the dirty bit is set, so the rebind triggered by that bit
        // reads this value.
        this.mAppTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Registered property callbacks are told of the change before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable local fields there is nothing to watch, so a field change never
        // asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means a setter that runs during this pass
            // sets fresh bits, which cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int appThemeColorTextPrimary = 0;
        int appThemeColorPrimaryDark = 0;
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        int appThemeColorDarkBlue = 0;

        // 0x3 tests both bits. After setAppTheme alone the flags are 0x1 (0x1 & 0x3 = 1). After
        // invalidateAll they are 0x2. Either value passes.
        if ((dirtyFlags & 0x3L) != 0) {



                // If the theme is null, all three colors stay 0.
                if (appTheme != null) {
                    // read appTheme.colorTextPrimary
                    appThemeColorTextPrimary = appTheme.colorTextPrimary;
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // addComment and rateCount share colorDarkBlue, noItem uses colorTextPrimary and title
            // uses colorPrimaryDark.
            this.addComment.setTextColor(appThemeColorDarkBlue);
            this.noItem.setTextColor(appThemeColorTextPrimary);
            this.rateCount.setTextColor(appThemeColorDarkBlue);
            this.title.setTextColor(appThemeColorPrimaryDark);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
