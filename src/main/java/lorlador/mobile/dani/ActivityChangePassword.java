/*
 * Lets the signed-in user change their password. The screen is themed from Global's app theme
 * through data binding and direct colour and background calls. On submit, the three fields are
 * trimmed and validated in a fixed order, the first failure is reported, and a request goes
 * through OAuth2ServerAuthenticate with a receiver that keeps the new password. When the server
 * answers "success", the receiver stores the new password in Authentication and closes the screen
 * 1.5 s later. Every other outcome shows an error toast.
 */
package lorlador.mobile.dani;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.OAuth2ServerAuthenticate;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivityChangePasswordBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

public class ActivityChangePassword extends BaseActivity {
    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;
    private View btnSubmit;

    public ActivityChangePassword() {
        super("ActivityChangePassword");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating through DataBindingUtil and then setting the root is what lets setAppTheme
        // drive the layout's bound attributes.
        ActivityChangePasswordBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_change_password, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());
        findViews();
        setViewListeners();
    }

    private void findViews() {
        etCurrentPassword = findViewById(R.id.currentPassword);
        etNewPassword = findViewById(R.id.newPassword);
        etConfirmNewPassword = findViewById(R.id.confirmNewPassword);
        btnSubmit = findViewById(R.id.btn_submit);

        findViewById(R.id.action_bar).setBackgroundColor(Global.getAppTheme().colorPrimary);
        TextView pageTitle = findViewById(R.id.title);
        pageTitle.setText(getString(R.string.change_password));
        View btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            finish();
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
        }));

        View container = findViewById(R.id.container);
        Tools.setContainerBackground(this, container, Global.getAppTheme().colorPrimary);
        ImageView app_background = findViewById(R.id.app_background);
        // decodeFile returns null when the path cannot be decoded, and then only the background
        // colour below is visible.
        app_background.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        app_background.setBackgroundColor(Global.getAppTheme().appBackgroundColor);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> {
            // Trimming means leading or trailing spaces never become part of any password sent.
            String currentPassword = etCurrentPassword.getText().toString().trim();
            String newPassword = etNewPassword.getText().toString().trim();
            String confirmNewPassword = etConfirmNewPassword.getText().toString().trim();

            // Both new values are converted with toEnglishDigit before the empty and equality
            // checks, so they are compared in their converted form.
            newPassword = Tools.toEnglishDigit(newPassword);
            confirmNewPassword = Tools.toEnglishDigit(confirmNewPassword);

            // The current password is tested for null or empty before conversion and is converted
            // only after it passes.
            if (Utils.IsNullOrEmpty(currentPassword)) {
                Tools.makeToast(this, getString(R.string.enter_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                etCurrentPassword.requestFocus();
                return;
            }

            currentPassword = Tools.toEnglishDigit(currentPassword);

            // The checks run in order (new empty, confirm empty, mismatch), and only the first
            // failure is shown, with focus moved to its field.
            if (newPassword.equals("")) {
                Tools.makeToast(this, getString(R.string.enter_new_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                etNewPassword.requestFocus();
            } else if (confirmNewPassword.equals("")) {
                Tools.makeToast(this, getString(R.string.enter_confirmPassword), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                etConfirmNewPassword.requestFocus();
            } else if (!newPassword.equals(confirmNewPassword)) {
                Tools.makeToast(this, getString(R.string.confirmPasswordIsNotValid), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                etConfirmNewPassword.requestFocus();
            } else {

                // The loading indicator stays up until the receiver's first step hides it.
                Tools.showLoading(this);
                // The plain new password is captured by the receiver so it can be stored locally
                // only after the server confirms.
                new OAuth2ServerAuthenticate(getApplicationContext()).changePass(Authentication.getInstance(this).getCurrentUserId(),
                        currentPassword, newPassword, getReceiver(newPassword));

            }
        }));
    }


    /**
     * Builds the response handler. It hides the loading indicator through runOnUiThread and then
     * sorts the reply into no connection, a server error with its description, success, or a
     * generic error.
     */
    private RequestSender.ResponseReceiver getReceiver(final String newPassword) {
        return new RequestSender.ResponseReceiver() {
            @Override
            public void gotResponse(Object context, StringBuffer buffer, StringBuffer bufferTrimmed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.hideLoading();
                    }
                });
                try {


                    // A null buffer, the literal {"Result":null} or the text "invalid" all count
                    // as no server connection, before any JSON parsing is tried.
                    if (buffer == null || buffer.toString().equals("{\"Result\":null}") || buffer.toString().equals("invalid")) {
                        Tools.showToast(ActivityChangePassword.this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                    } else {

                        JSONObject jsonObject = new JSONObject(buffer.toString());
                        // If "error" is present but "error_description" is missing, getString
                        // throws and the catch below shows the connection toast.
                        if (jsonObject.has("error")) {
                            jsonObject.getString("error");
                            String errorDescription = jsonObject.getString("error_description");
                            Tools.showToast(ActivityChangePassword.this, errorDescription, EnumToastType.TOAST_TYPE_ERROR);
                        } else if(jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            // Only the exact string "success" counts; any other result value gives
                            // the generic error toast.
                            if (result.equals("success")) {
                                    // The stored credential is updated at once, before the delayed
                                    // close, so it is already changed during the 1.5 s wait.
                                    Authentication.getInstance(ActivityChangePassword.this).changePassword(newPassword);
                                    // Posting on btnSubmit's handler runs the success toast,
                                    // finish and animation on the main thread after 1500 ms.
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast(ActivityChangePassword.this, getString(R.string.password_changed_successfully), EnumToastType.TOAST_TYPE_SUCCESS);
                                            finish();
                                            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
                                        }
                                    }, 1500);
                            } else
                                Tools.showToast(ActivityChangePassword.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        }
                        else
                            Tools.showToast(ActivityChangePassword.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                    }

                } catch (Exception e) {
                    // Any exception, including a body that is not valid JSON, ends in the
                    // no-connection toast.
                    e.printStackTrace();
                    Tools.showToast(ActivityChangePassword.this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        };
    }
}
