/*
 * Concrete binding for the sign-in/sign-up layout. It locates the root and container views but
 * applies no theme to them. setAppTheme only stores the theme: it sets no dirty bit and requests
 * no rebind. executeBindings just clears mDirtyFlags, so hasPendingBindings turns false after the
 * first pass and stays false through later setAppTheme calls until invalidateAll runs.
 */
package lorlador.mobile.dani.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;

@SuppressWarnings("ALL")
public class ActivitySigninSignupBindingImpl extends ActivitySigninSignupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the container is looked up by id, into slot 1. Slot 0 is the root, so mapBindings needs
    // 2 slots.
    sViewsWithIds.put(R.id.container, 1);
  }

  public ActivitySigninSignupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ActivitySigninSignupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[1]
        );
    // Clears the root's tag before setRootTag attaches this binding to it.
    this.activityMain.setTag(null);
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
    // Kept only for getAppTheme; nothing in executeBindings reads it.
    this.mAppTheme = AppTheme;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There are no expressions to apply, so the pass only resets the flags, and hasPendingBindings
    // then returns false.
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
