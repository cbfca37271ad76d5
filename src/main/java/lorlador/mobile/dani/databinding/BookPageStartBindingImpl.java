/*
 * Keeps the text color of four text views on the book start page in step with an AppTheme value.
 * The constructor maps the layout into seven view slots, passes six views to the parent, and marks
 * everything dirty. setAppTheme stores the theme, sets a dirty bit and asks for a rebind.
 * executeBindings later takes and clears the dirty bits under the lock and writes colorDarkBlue
 * into the four views. Every read and write of mDirtyFlags happens inside synchronized(this).
 */
package lorlador.mobile.dani.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public class BookPageStartBindingImpl extends BookPageStartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 5 and 6 hold views that have an id but no bound expression. Slots 0 to 4 are found
        // through the layout's binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.description_scroll, 5);
        sViewsWithIds.put(R.id.description, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public BookPageStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BookPageStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.JustifiedTextView) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            );
        // Clearing the tags used during mapping leaves each view's tag free for other use.
        this.ageRange.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.publisher.setTag(null);
        this.title.setTag(null);
        this.writer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites rather than ORs, so a pending 0x1 is dropped. That does no harm:
                // 0x2 alone still passes the 0x3 test in executeBindings, so all four colors are
                // rewritten.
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
        // Id 1 is the appTheme variable. Any other id returns false and changes nothing. A
        // non-AppTheme object throws ClassCastException at the cast.
        if (1 == variableId) {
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
            mDirtyFlags = 0;
        }
        AppTheme appTheme = mAppTheme;
        int appThemeColorDarkBlue = 0;

        // Example: after construction and one setAppTheme call the flags are 0x2 | 0x1 = 0x3, and
        // masking with 0x3 is nonzero, so the color is read. With a null theme the color stays 0,
        // which Android treats as fully transparent, and the four views get that.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.ageRange.setTextColor(appThemeColorDarkBlue);
            this.publisher.setTextColor(appThemeColorDarkBlue);
            this.title.setTextColor(appThemeColorDarkBlue);
            this.writer.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AppTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
