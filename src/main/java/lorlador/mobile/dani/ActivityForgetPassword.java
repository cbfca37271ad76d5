/*
 * Requests a password reset for a mobile number through AccountGeneral.sServerAuthenticate and
 * reports the outcome with toasts. The number field can be filled in and locked two ways: navigate
 * with true uses the current user's name value, and navigate with a phone string uses that string.
 * On submit, a ten-character entry gets a leading 0 before it is sent. The response receiver
 * parses the reply, shows either the server's error_description or a success message, stores any
 * returned password through Authentication, and closes the screen 700 ms later.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgetPassword extends BaseActivity {

    private EditText etMobile;
    private View btnSubmit;
    /**
     * Boolean extra: when true, the field is filled from the current account and locked.
     */
    private static final String USE_ACCOUNT_PHONE = "use_account_phone";
    /**
     * String extra: a phone number that fills the field and locks it.
     */
    private static final String ACCOUNT_PHONE = "account_phone";

    public ActivityForgetPassword() {
        super("ActivityForgetPassword");
    }

    public static void navigate(Activity activity) {
        navigate(activity, false);
    }

    public static void navigate(Activity activity, boolean isForwardFromLogin) {
        Intent intent = new Intent(activity, ActivityForgetPassword.class);
        intent.putExtra(USE_ACCOUNT_PHONE, isForwardFromLogin);
        activity.startActivity(intent);
    }

    public static void navigate(Activity activity, String phoneNumber) {
        Intent intent = new Intent(activity, ActivityForgetPassword.class);
        intent.putExtra(ACCOUNT_PHONE, phoneNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        FabricAnswerHelper.getInstance().logForgetPassword();
        findViews();
        setViewListeners();
    }

    private void findViews() {
        etMobile = findViewById(R.id.input);
        btnSubmit = findViewById(R.id.btn_submit);

        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1,v -> {
            finish();
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
        }));
        if (getIntent().getBooleanExtra(USE_ACCOUNT_PHONE, false)) {
            // Fills the field with the name value of the current user.
            etMobile.setText(Authentication.getInstance(this).getCurrentUser().name);
            etMobile.setEnabled(false);
        }
        // If both extras are present, this phone string wins, because it is applied second.
        if(!Tools.isEmpty(getIntent().getStringExtra(ACCOUNT_PHONE))){
            etMobile.setText(getIntent().getStringExtra(ACCOUNT_PHONE));
            etMobile.setEnabled(false);
        }
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> {
            String mobile = etMobile.getText().toString().trim();
            // Example: the 10-character entry 9123456789 becomes 09123456789, while an
            // 11-character entry is sent unchanged.
            if (mobile.length() == 10) {
                mobile = "0" + mobile;
            }
            // Only emptiness is checked; any other length is sent as it is.
            if (!mobile.equals("")) {
                Tools.showLoading(this);
                // The context is set on the shared authenticator before forgetPassword is called.
                AccountGeneral.sServerAuthenticate.setContext(ActivityForgetPassword.this);
                AccountGeneral.sServerAuthenticate.forgetPassword(mobile, recieverSendActivationCode());
            } else {
                Tools.showToast(ActivityForgetPassword.this, getString(R.string.enter_phone), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
            }
        }));
    }

    private RequestSender.ResponseReceiver recieverSendActivationCode() {
        return (i, response, errorResponse) -> {
            Tools.hideLoading(ActivityForgetPassword.this);
            // A null response or the literal text invalid falls through to the generic
            // no-connection toast at the end.
            if (response != null && !response.toString().equals("invalid")) {
                // A reply of exactly {"Result":null} returns quietly: no toast, and the screen
                // stays open.
                if (response.toString().equals("{\"Result\":null}")) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The error key takes precedence over result. A reply with neither key
                        // shows nothing and leaves the screen open.
                        if (jsonObject.has("error")) {
                            String error = jsonObject.getString("error_description");
                            showMessageUI(error, EnumToastType.TOAST_TYPE_ERROR);
                        } else if (jsonObject.has("result")) {
                            showMessageUI(getString(R.string.sendPassForYou), EnumToastType.TOAST_TYPE_SUCCESS);

                            // The returned password is saved only when the key is present and its
                            // value is not empty.
                            if (jsonObject.has("password") && !Tools.isEmpty(jsonObject.optString("password"))) {
                                Authentication.getInstance(ActivityForgetPassword.this).changePassword(jsonObject.optString("password"));
                            }
                            // Finishes 700 ms after the success toast is posted.
                            handler.postDelayed(() -> {
                                finish();
                                overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
                            }, 700);

                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed, or an error without error_description,
                        // shows the no-connection message.
                        e.printStackTrace();
                        showMessageUI(getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                    }
                    return;
                }
            }
            Log.d("deb2", "error:" + "Invalid Request");
            showMessageUI(getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);

        };

    }


    /**
     * Posts the toast to the UI thread and skips null or empty messages, so an empty
     * error_description shows nothing.
     */
    private void showMessageUI(final String messageResult, EnumToastType enumToastType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageResult != null && !messageResult.equals("")) {
                    Tools.showToast(ActivityForgetPassword.this, messageResult, Toast.LENGTH_LONG, enumToastType);
                }
            }
        });
    }
}
