/*
 * Colors the champions screen's title with the theme's dark blue and three other labels with its
 * light blue. The constructor maps seven slots, passes the container, list and title to the
 * parent, keeps the three labels and the root privately, and queues a first pass through
 * invalidateAll. Theme changes set bit 0x1 and request a rebind. executeBindings snapshots and
 * clears the flags under synchronized(this), then reads both colors once and writes them to the
 * four text views.
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public class FragmentChampionsBindingImpl extends FragmentChampionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The container and the list have ids but no expressions and go to slots 5 and 6. Slots 0
        // to 4 are tagged views: the root, the title and three labels.
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView3;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

    public FragmentChampionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentChampionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts take slots 5, 6 and 1 to match the parent's container, recyclerView and title
        // parameters.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
        this.mboundView4.setTag(null);
        // The title came through the parent constructor, so its tag is cleared through the public
        // field.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment discards any pending 0x1, but 0x2 still triggers a full pass.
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
        if (1 == variableId) {
            // Only id 1 is accepted; the caller learns of any other id from the false result.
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
            // Snapshotting first means the rest of the method works from a fixed set of bits while
            // new calls can mark fresh ones.
            mDirtyFlags = 0;
        }
        AppTheme appTheme = mAppTheme;
        int appThemeColorLightBlue = 0;
        // Both colors default to 0, so a null theme leaves all four text views transparent.
        int appThemeColorDarkBlue = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // Both colors are read from the same theme object, so a pass never mixes values
                // from two themes.
                if (appTheme != null) {
                    // read appTheme.colorLightBlue
                    appThemeColorLightBlue = appTheme.colorLightBlue;
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: with light blue L and dark blue D, the labels in slots 2, 3 and 4 get L and
            // the title in slot 1 gets D. The container and the list are not recolored.
            this.mboundView2.setTextColor(appThemeColorLightBlue);
            this.mboundView3.setTextColor(appThemeColorLightBlue);
            this.mboundView4.setTextColor(appThemeColorLightBlue);
            this.title.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AppTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
