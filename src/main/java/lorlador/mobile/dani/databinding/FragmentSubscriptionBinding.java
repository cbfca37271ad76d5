/*
 * Exposes the subscription screen's views: a code field with submit and close images, a container,
 * and text views for buying, using codes, listing codes and showing an expiry date. A subclass
 * passes these views in through the protected constructor and implements setAppTheme. inflate
 * builds R.layout.fragment_subscription and returns its binding, while bind wraps a view already
 * inflated from that layout. The overloads without a component forward DataBindingUtil's default
 * component to the deprecated variants. mAppTheme is the stored theme that getAppTheme returns.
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
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class FragmentSubscriptionBinding extends ViewDataBinding {
    @NonNull
    public final TextViewCustom buySubscription;
    @NonNull
    public final AppCompatImageView close;
    @NonNull
    public final EditTextCustom code;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextViewCustom myCodes;
    @NonNull
    public final AppCompatImageView submit;
    @NonNull
    public final TextViewCustom subscriptionExpireDate;
    @NonNull
    public final TextViewCustom useCode;
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * Two image views and four text views share types, so the subclass must keep this order
     * exactly, since a swap would still compile.
     */
    protected FragmentSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          TextViewCustom buySubscription, AppCompatImageView close,
                                          EditTextCustom code, LinearLayout container,
                                          TextViewCustom myCodes, AppCompatImageView submit,
                                          TextViewCustom subscriptionExpireDate, TextViewCustom useCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buySubscription = buySubscription;
        this.close = close;
        this.code = code;
        this.container = container;
        this.myCodes = myCodes;
        this.submit = submit;
        this.subscriptionExpireDate = subscriptionExpireDate;
        this.useCode = useCode;
    }

    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters, and attachToRoot says whether the inflated root
        // is added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and creates the matching binding in one call.
        return androidx.databinding.ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, root, attachToRoot, component);
    }

    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller adds the root to a container
        // later.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, null, false, component);
    }

    public static FragmentSubscriptionBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from fragment_subscription.
        return (FragmentSubscriptionBinding) bind(component, view, R.layout.fragment_subscription);
    }

    /**
     * Implementations choose whether setting a theme leads to any view update.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        // Returns null until a theme has been stored.
        return mAppTheme;
    }
}
