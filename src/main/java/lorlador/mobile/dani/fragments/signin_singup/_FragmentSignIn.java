/*
 * Builds the sign-in screen from a data-bound layout themed with the global app theme, finds its
 * input views, then wires their listeners. Submit sends the typed username and a digit-normalized
 * password to LoginHelper. On success a delayed runnable marks preview mode done, opens
 * MainActivity2 at the library destination and finishes the host activity. The back button and a
 * ready callback are forwarded to optional listeners. mobileNo must be assigned before the view is
 * created, and setOnBackBtnPressedListener only after, because it touches rootView.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.ActivityForgetPassword;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSigninBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public class _FragmentSignIn extends BaseFragment {
    private onBackBtnPressedListener mOnBackBtnPressedListener;
    private EditTextCustom etUsername;
    private EditTextCustom etPassword;
    private TextViewCustom tvForgotPassword;
    private View btnSubmit;
    private onReadyListener mOnReadyListener;
    private View rootView;
    /**
     * Read once, in setViewListeners during onCreateView, to prefill the username field. Changing
     * it later does not update the field.
     */
    public String mobileNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSigninBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signin, container, false);
        binding.setAppTheme(Global.getAppTheme());

        rootView = binding.getRoot();
        // Must run before setViewListeners, which dereferences etUsername, tvForgotPassword and
        // btnSubmit.
        findViews();
        setViewListeners();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ready listener is called only here, so one set after the activity is created is
        // never invoked.
        if (mOnReadyListener != null)
            mOnReadyListener.onReady();
    }

    private void findViews() {
        View layFragment = rootView;
        // The fragment root is made transparent while the inner container gets the themed
        // background from colorPrimary.
        layFragment.setBackgroundColor(Color.TRANSPARENT);
        Tools.setContainerBackground(getActivity(), layFragment.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        etUsername = layFragment.findViewById(R.id.frSignin_etUserName);
        etPassword = layFragment.findViewById(R.id.frSignin_etPassword);
        tvForgotPassword = layFragment.findViewById(R.id.frSignin_tvForgotPassword);
        btnSubmit = layFragment.findViewById(R.id.btn_submit);
    }

    private void setViewListeners() {
        ((ImageView) rootView.findViewById(R.id.back_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        rootView.findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (View view) -> {
            if (mOnBackBtnPressedListener != null)
                mOnBackBtnPressedListener.onPressed();
        }));

        // Prefills only when Tools.isEmpty reports the number as non-empty.
        if(!Tools.isEmpty(mobileNo)){
            etUsername.setText(mobileNo);
        }

        // Passes whatever is currently typed as the username, possibly empty, on to the
        // forgot-password screen.
        tvForgotPassword.setOnClickListener(new MyOnClickListener(getActivity(), v ->
                ActivityForgetPassword.navigate(getActivity(), etUsername.getText().toString())
        ));

        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {
            // Only the password goes through toEnglishDigit; the username is sent as typed, and
            // both are validated inside LoginHelper.
            String password = Tools.toEnglishDigit(etPassword.getText().toString());
            LoginHelper.getInstance(getActivity()).login(etUsername.getText().toString(), password, new LoginHelper.IReceiverLoginResult() {
                @Override
                public void isLoginSuccessful(boolean loginSuccessful) {
                    if (loginSuccessful) {
                        // runnable and handler are not declared here, so they are inherited
                        // fields; the navigation waits 500 ms after success is reported.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                MySharedPreferences pref = new MySharedPreferences(getActivity());
                                pref.saveToPreferences("preview_mode", "done");
                                MainActivity2.navigate(getActivity(),R.id.library);
                                // Finishing the host activity removes the sign-in screen from the
                                // back stack, and the fade transition is applied right after.
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.nude);
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                }

                @Override
                public void onErrorMessage(String errorMessage) {
                    Tools.showToast(getActivity(), errorMessage, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                }

            });
        }));
    }

    /**
     * Dereferences rootView, so calling it before onCreateView throws; the back button is shown
     * only once a listener is supplied.
     */
    public void setOnBackBtnPressedListener(onBackBtnPressedListener mOnBackBtnPressedListener) {
        this.mOnBackBtnPressedListener = mOnBackBtnPressedListener;
        rootView.findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
    }

    public void setOnReadyListener(onReadyListener mOnReadyListener) {
        this.mOnReadyListener = mOnReadyListener;
    }

    public interface onBackBtnPressedListener {
        void onPressed();
    }
}
