/*
 * Gets an SMS confirmation code for an existing phone number and uses it to log the user in. When
 * the activity is created, it reads the number from the arguments, asks the server through
 * forgetPassword to send a code, and wires the submit and resend buttons. When the fragment's menu
 * becomes visible, it starts a resend countdown and registers an SMS receiver that can fill in the
 * code and press submit. When the menu is hidden or the fragment is destroyed, both are cancelled.
 * The host gets results through three listeners: ready once the views are bound, complete after a
 * successful login, and resend from the resend button.
 */
package lorlador.mobile.dani.fragments.signin_singup;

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

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.interfaces.onCompleteListener;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSignIn extends BaseFragment {
    /**
     * Argument key used by getInstance to store the phone number and by onActivityCreated to read
     * it back.
     */
    private static final String KEY_PHONE_NUMBER = "phone_number";
    onCompleteListener mOnCompleteListener;
    private View rootView;
    private View btnSubmit;
    private TextView btnResendCode;
    private EditText etCode;
    private TextView text;
    private String phoneNumber;
    private BroadcastReceiver receiver;
    private FragmentSignUpStep2.onResendRequestListener mOnResendRequestListener;
    private onReadyListener mOnReadyListener;
    private CountDownTimer timer;
    /**
     * Seconds left on the resend countdown. onTick lowers it and onFinish resets it to 90, so a
     * countdown cancelled part way leaves the smaller value for the next start.
     */
    private int resendTime = 90;
    private MySharedPreferences sp;

    /**
     * The number is passed in the argument Bundle rather than a constructor, so Android can
     * recreate the fragment with the same number.
     */
    public static FragmentSignIn getInstance(String phoneNumber) {
        FragmentSignIn fragment = new FragmentSignIn();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup_step_2, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new MySharedPreferences(getActivity());
        // getArguments is non-null only when the fragment was built with getInstance.
        phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
        requestConfirmationCode(phoneNumber);
        FabricAnswerHelper.getInstance().logSignInFromIntro();
        findViews();
        setViewListeners();
        // Fires only after findViews and setViewListeners, so the host knows btnResendCode and the
        // other views are set.
        if (mOnReadyListener != null)
            mOnReadyListener.onReady();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Menu visibility acts as the on-screen signal: true starts the countdown and SMS
        // listening, and false cancels them.
        initResendButton(menuVisible);
        super.setMenuVisibility(menuVisible);
    }

    public void initResendButton(boolean menuVisible) {
        if (menuVisible) {
            registerSMSReceiver();
            btnResendCode.setEnabled(false);
            btnResendCode.setClickable(false);
            // The total length comes from the current resendTime, ticking once a second. For
            // example, 90 gives 90000 ms.
            timer = new CountDownTimer((resendTime * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Worked example: starting from 90, the first tick makes it 89, so minute is 1
                    // and seconds is 29. Locale.US keeps the formatted digits ASCII.
                    resendTime--;
                    int minute = resendTime / 60;
                    int seconds = resendTime - (minute * 60);
                    btnResendCode.setText(String.format(Locale.US, getString(R.string.resend_code_), minute, seconds));
                }

                @Override
                public void onFinish() {
                    // Resets the counter so the next visibility starts a full 90-second wait, then
                    // re-enables the button.
                    resendTime = 90;
                    btnResendCode.setEnabled(true);
                    btnResendCode.setClickable(true);
                    btnResendCode.setText(R.string.resend_code);
                }
            };
            timer.start();
        } else
            cancelPendingActions();
    }

    private void findViews() {
        etCode = (EditText) rootView.findViewById(R.id.input);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        btnResendCode = (TextView) rootView.findViewById(R.id.resend_code);
        text = (TextView) rootView.findViewById(R.id.text);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, (view) -> {
            String code = etCode.getText().toString();
            // An empty field shows a toast and sends nothing to the server.
            if (code.equals(""))
                Tools.showToast(getActivity(), getString(R.string.enter_confirmation_code), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
            else {
                // Digits go through Tools.toEnglishDigit before login, the same step
                // FragmentSignUpStep1 applies to the mobile number.
                code = Tools.toEnglishDigit(code);
                LoginHelper.getInstance(getActivity()).login(phoneNumber, code, new LoginHelper.IReceiverLoginResult() {
                    @Override
                    public void isLoginSuccessful(boolean result) {
                        if (result) {
                            // runnable and handler are inherited fields. onComplete runs 500 ms
                            // after a successful login, and a failed result does nothing here.
                            runnable = () -> {
                                if (mOnCompleteListener != null) mOnCompleteListener.onComplete();
                            };
                            handler.postDelayed(runnable, 500);
                        }
                    }

                    @Override
                    public void onErrorMessage(String error) {
                        // Server errors that contain "invalid_user" show the wrong-code message,
                        // and any other error text is shown as it is.
                        if (error.contains("invalid_user"))
                            Tools.showToast(getActivity(), getString(R.string.wrong_code), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        else
                            Tools.showToast(getActivity(), error, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    }
                });
            }
        }));
        btnResendCode.setOnClickListener(v -> {
            // Resend only informs the host, and the host decides what happens next.
            if (mOnResendRequestListener != null)
                mOnResendRequestListener.onResend();
        });
    }

    private void requestConfirmationCode(String phonenumber) {
        AccountGeneral.sServerAuthenticate.setContext(getActivity());
        AccountGeneral.sServerAuthenticate.forgetPassword(phonenumber, (responseCode, responseBuffer, errorBuffer) -> {
            // The loading indicator is hidden first, so it is cleared even when the fragment is
            // detached and the handler returns early.
            Tools.hideLoading(getActivity());
            // The user may have left this screen before the reply came.
            if (getActivity() == null)
                return;
            // A null buffer, or a body that is exactly "invalid", is reported as having no
            // connection to the server.
            if (responseBuffer == null || responseBuffer.toString().equals("invalid")) {
                Log.d("deb2", "error:Invalid Request");
                showMessageUI(getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
            } else {
                // A body that is exactly {"Result":null} is ignored silently: no toast and no text
                // change.
                if (responseBuffer.toString().equals("{\"Result\":null}"))
                    return;
                try {
                    JSONObject json = new JSONObject(responseBuffer.toString());
                    // A body with "error" shows its error_description. A body with lowercase
                    // "result" and no error puts the number into the prompt. A body with neither
                    // key does nothing.
                    if (!json.has("error")) {
                        if (json.has("result")) {
                            getActivity().runOnUiThread(() -> {
                                String txt = String.format(getString(R.string.verify_code_for_phonenumber), phonenumber);
                                text.setText(txt);
                            });
                        }
                    } else {
                        String error = json.getString("error_description");
                        showMessageUI(error, EnumToastType.TOAST_TYPE_ERROR);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, or an error object without error_description, ends up here
                    // and shows the no-connection toast.
                    e.printStackTrace();
                    showMessageUI(getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because callers run inside network callbacks. A null or empty
     * message shows nothing.
     */
    private void showMessageUI(String message, EnumToastType type) {
        getActivity().runOnUiThread(() -> {
            if (message != null && !message.equals(""))
                Tools.showToast(getActivity(), message, Toast.LENGTH_LONG, type);
        });
    }

    public void setOnResendRequestListener(FragmentSignUpStep2.onResendRequestListener listener) {
        this.mOnResendRequestListener = listener;
    }

    public void setOnCompleteListener(onCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    public void setOnReadyListener(onReadyListener listener) {
        this.mOnReadyListener = listener;
    }

    private void registerSMSReceiver() {
        final IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early in the ordered SMS broadcast, which is what
        // lets abortBroadcast further down take effect.
        intentFilter.setPriority(1000);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
                if (bundle != null) {
                    //---retrieve the SMS message received---
                    try {
                        // "pdus" holds the raw PDUs of the incoming SMS, one loop pass per PDU.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        if (pdus != null) {
                            for (Object aPdu : pdus) {
                                SmsMessage currentMessage;
                                // From KitKat on, the message is taken from the intent's decoded
                                // messages; on earlier versions, each PDU is decoded directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    currentMessage = Telephony.Sms.Intents.getMessagesFromIntent(intent)[0];
                                } else {
                                    currentMessage = SmsMessage.createFromPdu(((byte[]) (aPdu)));
                                }

                                String senderNum = currentMessage.getDisplayOriginatingAddress();
                                String message = currentMessage.getDisplayMessageBody();

                                // Sender numbers are a JSON array string saved under "sms_number"
                                // by FragmentSignUpStep1. An empty value falls back to
                                // Global.PanelPhoneList.
                                String smsNumbers = sp.getFromPreferences("sms_number");
                                String[] panel_phone_list;
                                if (!smsNumbers.equals("")) {
                                    JSONArray array = new JSONArray(smsNumbers);
                                    panel_phone_list = new String[array.length()];
                                    for (int i1 = 0; i1 < array.length(); i1++) {
                                        panel_phone_list[i1] = array.getString(i1);
                                    }
                                } else {
                                    panel_phone_list = Global.PanelPhoneList;
                                }
                                boolean senderNumberMatched = false;
                                // The keyword in the body is enough to match. Otherwise the sender
                                // address must contain one of the listed numbers, which is a
                                // substring test, not equality.
                                if (message.contains(getString(R.string.message_key_word))) {
                                    senderNumberMatched = true;
                                } else
                                    for (String number : panel_phone_list) {
                                        if (senderNum.contains(number))
                                            senderNumberMatched = true;
                                    }

                                if (senderNumberMatched) {
                                    Log.i(TAG, "Sender number matched");
                                    // Aborting stops receivers with lower priority from getting
                                    // this ordered broadcast.
                                    abortBroadcast();
                                    // Every digit run in the body is joined in order, so "Code:
                                    // 5821, id 7" gives "58217".
                                    final Pattern p = Pattern.compile("\\d+");
                                    final Matcher m = p.matcher(message);
                                    String verifyCode = "";
                                    while (m.find()) {
                                        verifyCode += m.group();
                                    }
                                    etCode.setText(verifyCode);
                                    Tools.alert(getActivity(), R.raw.glass_clink);
                                    // performClick runs the same path as a tap, so login starts
                                    // without user input.
                                    if (btnSubmit != null)
                                        btnSubmit.performClick();
                                }

                                Log.i(TAG, "senderNum: " + senderNum);

                            } // end for loop
                        }
                    } catch (Exception e) {
                        // Any failure, such as bad JSON in the stored sender list, is logged and
                        // the SMS is left unprocessed.
                        Log.e("SmsReceiver", "Exception smsReceiver" + e);
                    }
                }
            }
        };
        // The receiver is registered on the host activity, so it must be unregistered there, which
        // cancelPendingActions does.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and SMS listening even if the fragment is destroyed while still
        // visible.
        cancelPendingActions();
        super.onDestroy();
    }

    private void cancelPendingActions() {
        // The whole step is wrapped so that any exception, for example from unregistering a
        // receiver that is no longer registered, is only logged.
        try {
            timer.cancel();
            timer = null;
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
