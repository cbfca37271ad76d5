/*
 * Holds the view references and factory methods for the signup layout, and leaves theme handling
 * to a subclass through the abstract setAppTheme. Callers get an instance from inflate, which
 * inflates R.layout.fragment_signup, or from bind, which wraps a view that is already inflated.
 * The short overloads pass the default component on to the deprecated ones that do the work.
 * mAppTheme holds the last theme given and is read back by getAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.CustomViewPager;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class FragmentSignupBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout buttonsContainer;
    @NonNull
    public final TextViewCustom nextStep;
    @NonNull
    public final AppCompatImageView previousStep;
    @NonNull
    public final TextViewCustom signIn;
    @NonNull
    public final CustomViewPager viewpager;
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * The subclass supplies these views from its bindings array in this parameter order, and each
     * is stored once in a final field.
     */
    protected FragmentSignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    LinearLayout buttonsContainer,
                                    TextViewCustom nextStep, AppCompatImageView previousStep,
                                    TextViewCustom signIn, CustomViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonsContainer = buttonsContainer;
        this.nextStep = nextStep;
        this.previousStep = previousStep;
        this.signIn = signIn;
        this.viewpager = viewpager;
    }

    public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters, and attachToRoot decides whether the new root is
        // added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, root, attachToRoot, component);
    }

    public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentSignupBinding>inflateInternal(inflater, R.layout.fragment_signup, null, false, component);
    }

    public static FragmentSignupBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_signup, whose binding extends this
        // class.
        return (FragmentSignupBinding) bind(component, view, R.layout.fragment_signup);
    }

    /**
     * Each implementation decides whether a new theme triggers any rebinding.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        // Returns null until a theme has been set.
        return mAppTheme;
    }
}
