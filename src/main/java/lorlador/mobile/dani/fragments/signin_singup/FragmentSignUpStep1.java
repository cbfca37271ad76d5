/*
 * Takes the user's mobile number, checks its form, and asks the server for a registration code.
 * When the reply carries a code, it saves the SMS sender numbers from the reply, which
 * FragmentSignIn's SMS receiver reads back, and calls the completion listener. A duplicate-mobile
 * error goes to the forget-password listener with the normalised number, and other errors become
 * toasts. The loading indicator is shown in beforeDo and hidden in onReceiveResult or onError.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.onCompleteListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.EditTextCustom;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSignUpStep1 extends BaseFragment {
    private View rootView;
    private EditText etMobile;
    private View btnSubmit;
    private onForgetPasswordListener mOnForgetPasswordListener;
    private onCompleteListener mOnCompleteListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup_step_1, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FabricAnswerHelper.getInstance().logSignUpStep1();
        findViews();
        setViewListeners();
    }

    private void findViews() {
        // The view is cast to EditTextCustom but stored and used only as an EditText.
        etMobile = (EditTextCustom) rootView.findViewById(R.id.input);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            String mobileNumber = etMobile.getText().toString();
            getRegisterCode(mobileNumber);
        }));
    }

    private void getRegisterCode(String mobileNumber) {
        // A 10-digit entry gets a leading "0", so "9123456789" becomes "09123456789" and passes. A
        // 9-digit entry, or one not starting with "09", fails the check that follows.
        mobileNumber = Tools.toEnglishDigit(mobileNumber);
        if (mobileNumber.length() == 10)
            mobileNumber = "0" + mobileNumber;
        if (mobileNumber.length() != 11 || !mobileNumber.startsWith("09")) {
            Tools.showToast(getActivity(), getResources().getString(R.string.validation_username), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
        } else {
            // A separate local variable is needed so the anonymous callback can capture the number
            // for the duplicate-mobile case.
            String finalMobileNumber = Tools.toEnglishDigit(mobileNumber);
            ServiceHelper.getInstance(getActivity()).getRegisterCode(finalMobileNumber, new ServiceHelper.IReceiverResult() {
                @Override
                public void onReceiveResult(StringBuffer res) {
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onReceiveJsResult(JSONObject json) {
                    try {
                        // If Result is missing, response is null and optString throws, which ends
                        // in the catch and its no-connection toast.
                        JSONObject response = json.optJSONObject("Result");
                        String data = response.optString("code");
                        // The code must be present and not the literal text "null". Only its
                        // presence is used here, not its value.
                        if (data != null && !data.equals("null") && !data.isEmpty()) {
                            // Saved as the raw string from sms_numbers. FragmentSignIn parses it
                            // as a JSON array of sender numbers.
                            new MySharedPreferences(getActivity()).saveToPreferences("sms_number", response.optString("sms_numbers"));
                            if (mOnCompleteListener != null) {
                                mOnCompleteListener.onComplete();
                            }
                        }
                    } catch (Exception ex) {
                        Tools.showToast(getActivity(), getActivity().getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject result, String errorMessage) {
                    Tools.hideLoading(getActivity());
                    try {
                        // If result has no "error" key, getString throws JSONException, and the
                        // catch shows the same errorMessage toast.
                        if (result.getString("error").equals("duplicate_mobile")) {
                            if (mOnForgetPasswordListener != null)
                                mOnForgetPasswordListener.onForgetPassword(finalMobileNumber);
                        } else
                            Tools.showToast(getActivity(), errorMessage, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    } catch (JSONException e) {
                        Tools.showToast(getActivity(), errorMessage, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    }

                }

                @Override
                public void beforeDo() {
                    Tools.showLoading(getActivity());
                }
            });
        }
    }

    public void setOnCompleteListener(onCompleteListener l) {
        this.mOnCompleteListener = l;
    }

    public void setOnForgetPasswordListener(onForgetPasswordListener l) {
        this.mOnForgetPasswordListener = l;
    }

    /**
     * Implemented by the host, which receives the normalised 11-digit number when the server
     * reports it as already registered.
     */
    public interface onForgetPasswordListener {
        void onForgetPassword(String mobileNumber);
    }
}
