/*
 * Exposes the views of the third signup step: three text fields, two checkboxes with their labels,
 * a container and a submit button. A subclass supplies them through the constructor and implements
 * setAppTheme. Instances come from inflate, which builds R.layout.fragment_signup_step_3 and binds
 * it, or from bind on a view already inflated from that layout. The overloads without a component
 * use DataBindingUtil's default component and forward to the deprecated variants. getAppTheme
 * returns whatever theme the subclass last stored.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class FragmentSignupStep3Binding extends ViewDataBinding {
    @NonNull
    public final TextViewCustom btnSubmit;
    @NonNull
    public final AppCompatCheckBox checkboxFather;
    @NonNull
    public final AppCompatCheckBox checkboxMother;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final EditTextCustom fName;
    @NonNull
    public final TextViewCustom father;
    @NonNull
    public final EditTextCustom lName;
    @NonNull
    public final TextViewCustom mother;
    @NonNull
    public final EditTextCustom password;
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * Parameters follow the field order; the subclass must pass its array slots in this exact
     * sequence, since several share a type and a swap would still compile.
     */
    protected FragmentSignupStep3Binding(Object _bindingComponent, View _root, int _localFieldCount,
                                         TextViewCustom btnSubmit, AppCompatCheckBox checkboxFather,
                                         AppCompatCheckBox checkboxMother, LinearLayout container,
                                         EditTextCustom fName, TextViewCustom father,
                                         EditTextCustom lName, TextViewCustom mother,
                                         EditTextCustom password) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.checkboxFather = checkboxFather;
        this.checkboxMother = checkboxMother;
        this.container = container;
        this.fName = fName;
        this.father = father;
        this.lName = lName;
        this.mother = mother;
        this.password = password;
    }

    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the new root is added to root as well as taking its layout
        // parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal both inflates the layout and creates its binding, so the result is
        // already linked to the new views.
        return androidx.databinding.ViewDataBinding.<FragmentSignupStep3Binding>inflateInternal(inflater, R.layout.fragment_signup_step_3, root, attachToRoot, component);
    }

    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the result is detached and its root has no container
        // layout parameters.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentSignupStep3Binding>inflateInternal(inflater, R.layout.fragment_signup_step_3, null, false, component);
    }

    public static FragmentSignupStep3Binding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSignupStep3Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only when the view was inflated from fragment_signup_step_3.
        return (FragmentSignupStep3Binding) bind(component, view, R.layout.fragment_signup_step_3);
    }

    /**
     * Subclasses decide whether storing a theme also recolors any views.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        // Returns null until setAppTheme has stored a value.
        return mAppTheme;
    }
}
