/*
 * Binds the vertical read-book-log row and colours its six text views from the theme's
 * colorDarkBlue. setAppTheme stores the theme, sets dirty bit 0x1, notifies property listeners and
 * requests a rebind. invalidateAll sets bit 0x2. executeBindings takes a snapshot of the bits
 * under the lock and clears them, then applies the colour when either bit was set. Two of the
 * coloured text views have no public field and are held privately.
 */
package lorlador.mobile.dani.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

public class ListItemVerticalReadBookLogsBindingImpl extends ListItemVerticalReadBookLogsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only ivBook needs an id entry, at slot 7. Slots 0 to 6 are filled from tags in the
        // layout, so mapBindings is asked for 8 slots. The constructor then casts slot 1 to
        // tvPage, slot 3 to tvTime, slot 5 to tvTitle and slot 6 to tvPercent.
        sViewsWithIds.put(R.id.ivBook, 7);
    }
    /**
     * Text views at slots 2 and 4 are coloured in executeBindings but are not exposed as fields of
     * the base class.
     */
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

    public ListItemVerticalReadBookLogsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListItemVerticalReadBookLogsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            );
        // Each located view has its lookup tag cleared, and the root is then tagged with this
        // binding so that bind on the same view can find it.
        this.container.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
        this.mboundView4.setTag(null);
        this.tvPage.setTag(null);
        this.tvPercent.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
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
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        this.mAppTheme = AppTheme;
        synchronized(this) {
            // Setting the bit under the lock means a concurrent executeBindings either sees this
            // change or leaves the bit for the next pass.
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
        // The bits are copied and cleared under the lock. A setAppTheme that arrives while views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        int appThemeColorDarkBlue = 0;

        // Example: the constructor leaves 0x2, and a later setAppTheme makes it 0x3. 0x3 & 0x3 is
        // non-zero, so the colour is read. A null theme leaves the colour at 0, which is fully
        // transparent as an ARGB colour.
        if ((dirtyFlags & 0x3L) != 0) {

                if (appTheme != null) {
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView2.setTextColor(appThemeColorDarkBlue);
            this.mboundView4.setTextColor(appThemeColorDarkBlue);
            this.tvPage.setTextColor(appThemeColorDarkBlue);
            this.tvPercent.setTextColor(appThemeColorDarkBlue);
            this.tvTime.setTextColor(appThemeColorDarkBlue);
            this.tvTitle.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
