package lorlador.mobile.dani.fragments.signin_singup;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.UserLogInfo;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.controllers.UserLogController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.onCompleteListener;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSignUpStep2 extends BaseFragment {

    private View                btnSubmit;
    private TextView            btnResendCode;
    private EditText            etCode;
    private View                rootView;
    private onCompleteListener  mOnCompleteListener;
    private BroadcastReceiver receiver;
    private CountDownTimer          timer;
    private int                     resendTime          = 90;
    private MySharedPreferences     sp;
    private onResendRequestListener mOnResendRequestListener;
    private onReadyListener         mOnReadyListener;
    private Authentication          authClass;

    public interface onResendRequestListener {
        public void onResend();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup_step_2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new MySharedPreferences(getActivity());
        FabricAnswerHelper.getInstance().logSignUpStep2();
        findViews();
        setViewListeners();
        if (mOnReadyListener != null)
            mOnReadyListener.onReady();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        initResendButton(visible);
        super.setMenuVisibility(visible);
    }

    public void initResendButton(boolean visible) {
        if (visible) {
            registerSMSReceiver();
            btnResendCode.setEnabled(false);
            btnResendCode.setClickable(false);
            timer = new CountDownTimer(resendTime * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    resendTime -= 1;
                    int mins = resendTime / 60;
                    int sec = resendTime - (mins * 60);
                    btnResendCode.setText(String.format(Locale.US,
                            getString(R.string.resend_code_), mins, sec));
                }

                public void onFinish() {
                    resendTime = 90;
                    btnResendCode.setEnabled(true);
                    btnResendCode.setClickable(true);
                    btnResendCode.setText(R.string.resend_code);
                }
            }.start();
        } else {
            cancelPendingActions();
        }
    }

    private void findViews() {
        etCode = (EditText) rootView.findViewById(R.id.input);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        btnResendCode = (TextView) rootView.findViewById(R.id.resend_code);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _code = etCode.getText().toString();
                if (_code.equals(""))
                    Tools.showToast(getActivity(), getString(R.string.enter_confirmation_code), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                else
                    verifyRegisterCode(_code);
            }
        }));

        btnResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnResendRequestListener != null)
                    mOnResendRequestListener.onResend();
            }
        });
    }

    private void verifyRegisterCode(final String verifyCode) {
        if (Utils.IsNullOrEmpty(verifyCode)) return;
        ServiceHelper.getInstance(getActivity()).verifyRegisterCode(verifyCode, new ServiceHelper.IReceiverResult() {

            @Override
            public void beforeDo() {
                getActivity().runOnUiThread(() -> Tools.showLoading(getActivity()));
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                getActivity().runOnUiThread(() -> Tools.hideLoading(getActivity()));
            }

            @Override
            public void onReceiveJsResult(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        JSONObject jObj = jsonObject.optJSONObject("Result");
                        if (jObj != null) {
                            String res = jObj.optString("result");
                            String mobile = jObj.optString("mobile");
                            sp.saveToPreferences("mobile", mobile);
                            sp.saveToPreferences("verify_code", verifyCode);
                            if (!res.equals("1"))
                                Tools.showToast(getActivity(), getString(R.string.invalid_verify), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                            else {
                                if (!Utils.IsNullOrEmpty(res) && !Utils.IsNullOrEmpty(mobile)) {
                                    registerUser();
                                    return;
                                }
                            }
                        }
                    } else
                        Tools.showToast(getActivity(), getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    Tools.hideLoading(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Tools.showToast(getActivity(), getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                }
            }

            @Override
            public void onError(JSONObject jsonObject, String errorMsg) {
                getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR));
            }
        });
    }

    public void setOnCompleteListener(onCompleteListener onCompleteListener) {
        this.mOnCompleteListener = onCompleteListener;
    }

    public void setOnResendRequestListener(onResendRequestListener listener) {
        this.mOnResendRequestListener = listener;
    }

    public void setOnReadyListener(onReadyListener listener) {
        mOnReadyListener = listener;
    }

    private void registerSMSReceiver() {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
                SmsMessage[] msgs = null;
                String message = "";
                String senderNum = "";
                if (bundle != null) {
                    //---retrieve the SMS message received---
                    try {
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        if (pdus != null) {
                            for (Object pdu : pdus) {
                                SmsMessage currentMessage;
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                                    currentMessage = msgs[0];
                                } else
                                    currentMessage = SmsMessage.createFromPdu((byte[]) pdu);
                                senderNum = currentMessage.getDisplayOriginatingAddress();
                                message = currentMessage.getDisplayMessageBody();
                                String holder = sp.getFromPreferences("sms_number");
                                String[] numbers;
                                if(!holder.equals("")) {
                                    JSONArray jArr = new JSONArray(holder);
                                    numbers = new String[jArr.length()];
                                    for (int i = 0; i < jArr.length(); i++)
                                        numbers[i] = jArr.getString(i);
                                } else
                                    numbers = Global.PanelPhoneList;
                                /*
                                check message body and sender number
                                 */
                                boolean isCorrectKeyWord = message.contains(getString(R.string.message_key_word));
                                boolean isCorrectNumber = false;
                                if (!isCorrectKeyWord) {
                                    for (String s : numbers)
                                        if (senderNum.contains(s))
                                            isCorrectNumber = true;
                                } else
                                    isCorrectNumber = true;
                                if (isCorrectNumber) {
                                    Log.i(TAG, "Sender number matched");
                                    abortBroadcast();
                                    Pattern p = Pattern.compile("\\d+");
                                    Matcher m = p.matcher(message);
                                    String code = "";
                                    while (m.find())
                                        code += m.group();
                                    etCode.setText(code);
                                    Tools.alert(getActivity(), R.raw.glass_clink);
                                    if (btnSubmit != null)
                                        btnSubmit.performClick();
                                }
                                Log.i(TAG, "senderNum: " + senderNum);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SmsReceiver", "Exception smsReceiver" + e);
                    }
                }
            }
        };
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        cancelPendingActions();
        super.onDestroy();
    }

    private void cancelPendingActions() {
        try {
            timer.cancel();
            timer = null;
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerUser() {
        try {
            final String _firstName = getString(R.string.unknow);
            String lastName = _firstName;
            int gender = EnumGender.boy.getValue();
            String mobile = sp.getFromPreferences("mobile");
            String verifyCode = sp.getFromPreferences("verify_code");
            UserInfo newUser = getUserInfo(" ", lastName, gender, mobile, "", "", "");
            JSONObject jObj = getUserJSONObject(" ", lastName, gender, mobile, "", "", verifyCode);

            AccountGeneral.sServerAuthenticate.userRegister(getActivity(), jObj, new ServiceHelper.IReceiverResult() {

                @Override
                public void beforeDo() {
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onReceiveResult(StringBuffer result) {
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onReceiveJsResult(JSONObject resualt) {
                    try {
                        final Intent res = new Intent();
                        final Bundle bundle = new Bundle();
                        bundle.putString("client_id", "client_id");
                        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, resualt.optString("username"));
                        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "accountType");

                        String token = resualt.optString("access_token");
                        UserController.getInstance(getActivity()).deleteAllUser();
                        bundle.putString("username", resualt.optString("username"));
                        bundle.putString(AccountManager.KEY_PASSWORD, resualt.optString("password"));
                        bundle.putInt("user_id", resualt.optInt("user_id"));
                        bundle.putString("access_token", token);
                        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
                        bundle.putString("USER_PASS", "");
                        bundle.putString("bundleUserInfoJson", resualt.toString());
                        bundle.putString("is_verified", "1");
                        bundle.putInt("first_edit", resualt.optInt("first_edit"));
                        res.putExtras(bundle);
                        authClass = new Authentication(getActivity());
                        authClass.finishLogin(res);
                        saveUserInfo(resualt);
                        if (receiver != null) {
                            getActivity().unregisterReceiver(receiver);
                            receiver = null;
                        }
                        if (mOnCompleteListener != null)
                            mOnCompleteListener.onComplete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject resultObj, String message) {
                    Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    if (resultObj != null) {
                        resultObj.optString("error").equalsIgnoreCase("need_verify");
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int saveUserInfo(JSONObject resualt) {
        if (resualt == null) return -1;
        try {
            final String userId, first_name, last_name, image, pattern, birth_date, gender, nick_name, mobile;
            userId = resualt.optString("user_id");
            first_name = resualt.optString("first_name");
            last_name = resualt.optString("last_name");
            image = resualt.optString("image");
            pattern = resualt.optString("pattern");
            birth_date = resualt.optString("birth_date");
            gender = resualt.optString("gender");
            nick_name = resualt.optString("nick_name");
            mobile = resualt.optString("mobile");
            resualt.optString("token_type");
            boolean isMain = true;
            UserInfo user = UserController.getInstance(getActivity()).addUpdateToDB(userId, nick_name,
                    first_name, last_name, image, pattern, birth_date, gender, isMain ? 1 : 0, mobile);
            FabricAnswerHelper.getInstance().logSignUp(user);
            UserLogInfo ulg = new UserLogInfo();
            Calendar rightNow = new GregorianCalendar();

            ulg.setLogDateTime(String.valueOf(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
            ulg.setLogKey(UserLogInfo.KEY_LOGIN);
            ulg.setLogValue("0");
            ulg.setUserId(Integer.parseInt(userId));
            UserLogController.getInstance(getActivity()).add(ulg);
            UserLogController.getInstance(getActivity()).add(ulg);
            return user.getUserId();
        } catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            for (int l = 0; l < e.getStackTrace().length; l++)
                sb.append("" + e.getStackTrace()[l].getClassName() + " - Line: " + e.getStackTrace()[l].getLineNumber() + " end.");
        }
        return -1;
    }

    private UserInfo getUserInfo(String _firstName, String lastName, int gender,
                                 String mobile, String password, String pattern, String introducerId) {
        UserInfo newUser = new UserInfo();
        newUser.setUserName(mobile);
        newUser.setPassWord(password);
        newUser.setFirstName(_firstName);
        newUser.setLastname(lastName);
        newUser.setCreatedOn(getCurrentTime());
        newUser.setPattern(Utils.toMD5(pattern));
        Calendar rightNow = Calendar.getInstance();
        newUser.setCreatedOn(new SimpleDateFormat("yyyy/MM/dd").format(rightNow.getTime()));
        newUser.setIntroducerId(introducerId);
        newUser.setGender(gender);
        return newUser;
    }

    private JSONObject getUserJSONObject(String _firstName, String lastName,
                                         int gender, String mobile, String pattern, String introducerId, String verifyCode)
            throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("user_id", "");
        jObj.put("first_name", _firstName);
        jObj.put("last_name", lastName);
        jObj.put("nick_name", mobile);
        jObj.put("username", sp.getFromPreferences("mobile"));
        jObj.put("password", Utils.toMD5(AppController.getInstance().getPackageName()));
        jObj.put("pattern", pattern);
        jObj.put("register_code", "");
        jObj.put("parent_id", 0);
        jObj.put("relation", "");
        jObj.put("verify_code", verifyCode);
        jObj.put("client_id", "client_id");
        if (gender == 1 || gender == 2)
            jObj.put("gender", gender);
        if (introducerId != null && !introducerId.equals(""))
            jObj.put("introducer_id", introducerId);
        return jObj;
    }

    private String getCurrentTime() {
        Calendar rightNow = Calendar.getInstance();
        return new SimpleDateFormat("yyyy/MM/dd").format(rightNow.getTime());
    }
}
