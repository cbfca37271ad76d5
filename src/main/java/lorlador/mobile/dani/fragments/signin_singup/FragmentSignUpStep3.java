package lorlador.mobile.dani.fragments.signin_singup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.LocationInfo;
import lorlador.mobile.dani.databinding.FragmentSignupStep3Binding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.onCompleteListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

import org.json.JSONObject;

public class FragmentSignUpStep3 extends BaseFragment {

    private View                btnSubmit;
    private EditText            firstName,
            lastName,
            password;
    private List<LocationInfo>  listState;
    private AppCompatCheckBox   chMother,
            chFather;
    private View                rootView;
    private String              mobile;
    private MySharedPreferences sp;
    private onCompleteListener  mOnCompleteListener;
    private int                 gender          = -1;
    private Authentication      authClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignupStep3Binding dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup_step_3, container, false);
        dataBinding.setAppTheme(Global.getAppTheme());
        rootView = dataBinding.getRoot();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new MySharedPreferences(getActivity());
        FabricAnswerHelper.getInstance().logSignUpStep3();
        findViews();
        setViewListeners();
    }

    private void findViews() {
        rootView.setBackgroundColor(Color.TRANSPARENT);
        View miniRootView = rootView.findViewById(R.id.container);
        Tools.setContainerBackground(getActivity(), miniRootView, Global.getAppTheme().colorPrimary);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        firstName = (EditText) rootView.findViewById(R.id.f_name);
        lastName = (EditText) rootView.findViewById(R.id.l_name);
        password = (EditText) rootView.findViewById(R.id.password);
        chMother = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_mother);
        chFather = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_father);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener((View v) -> {
            String _firstName = firstName.getText().toString(),
                    _lastName = lastName.getText().toString(),
                    _password = Tools.toEnglishDigit(password.getText().toString());
            if (_firstName.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.enter_first_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                firstName.requestFocus();
            } else if (_lastName.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.enter_last_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                lastName.requestFocus();
            } else if (_password.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.enter_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                password.requestFocus();
            } else
                editProfileInfo(_firstName, _lastName, _password, gender);
        });

        chMother.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                chFather.setChecked(false);
                chFather.setEnabled(true);
                chMother.setEnabled(false);
                gender = 2;
            }
        });

        chFather.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                chMother.setChecked(false);
                chMother.setEnabled(true);
                chFather.setEnabled(false);
                gender = 1;
            }
        });
        chFather.setChecked(true);
        firstName.requestFocus();
    }

    private void editProfileInfo(String firstName, String lastName, final String pass, int gender) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("assign_subscription", true);
            jObj.put("first_name", firstName);
            jObj.put("last_name", lastName);
            jObj.put("password", Utils.toMD5(pass));
            jObj.put("gender", gender);
            jObj.put("user_id", Authentication.getInstance(getActivity()).getCurrentUserId());
            jObj.put("parent_id", 0);
            jObj.put("client_id", "client_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AccountGeneral.sServerAuthenticate.completeProfile(getActivity(), jObj, new ServiceHelper.IReceiverResult() {

            @Override
            public void beforeDo() {
                getActivity().runOnUiThread(() -> Tools.showLoading(getActivity()));
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                Tools.hideLoading(getActivity());
            }

            @Override
            public void onReceiveJsResult(JSONObject jsonObject) {
                getActivity().runOnUiThread(() -> {
                    try {
                        LoginHelper.getInstance(getActivity()).responseLogin(jsonObject, pass, null);
                        if (mOnCompleteListener != null)
                            mOnCompleteListener.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(JSONObject jsonObject, String errorMsg) {
                getActivity().runOnUiThread(() -> {
                    Tools.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }
        });
    }

    public void setOnCompleteListener(onCompleteListener listener) {
        mOnCompleteListener = listener;
    }
}
