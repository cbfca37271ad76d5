/*
 * Validates a phone-number username and a non-empty password locally, then sends them through the
 * server authenticator. On a JSON reply it builds an account Intent, clears stored users, reports
 * success, then saves the account, stores the user row, logs analytics and fetches family data. On
 * error the caller gets isLoginSuccessful(false), then onErrorMessage, and a short toast is also
 * shown on the UI thread. getInstance always builds a fresh helper bound to the given activity.
 */
package lorlador.mobile.dani.helper;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class LoginHelper {
    /**
     * Overwritten by every getInstance call; earlier helpers keep working with their own activity.
     */
    private static LoginHelper loginHelper;
    private Authentication authClass;
    private JSONObject jsDataResult;
    private Intent intentDataResult;
    private LoginHelper.IReceiverLoginResult iReceiverLoginResult;
    private Activity activity;

    public static LoginHelper getInstance(Activity activity) {
        loginHelper = new LoginHelper(activity);
        return loginHelper;
    }

    public LoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(String username, String password, LoginHelper.IReceiverLoginResult iReceiverLoginResult) {
        try {
            this.iReceiverLoginResult = iReceiverLoginResult;
            // When validation fails only a toast is shown; the result callback is never invoked.
            if (isValidUsernamePass(username, password)) {
                AccountGeneral.sServerAuthenticate.userLogin(activity, username, password, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        // The loading indicator is shown in beforeDo and hidden in
                        // onReceiveResult.
                        Tools.showLoading(activity);
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        Tools.hideLoading(activity);
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsResult) {
                        responseLogin(jsResult, password, iReceiverLoginResult);
                    }

                    @Override
                    public void onError(JSONObject jsError, String errorMessage) {
                        iReceiverLoginResult.isLoginSuccessful(false);
                        iReceiverLoginResult.onErrorMessage(errorMessage);
                        // Wrapped in runOnUiThread so the toast can be posted even when this
                        // callback runs off the main thread.
                        activity.runOnUiThread(() -> Tools.showToast(activity,errorMessage, Toast.LENGTH_SHORT,EnumToastType.TOAST_TYPE_ERROR));
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions thrown while starting the request are printed and swallowed, and no
            // callback reaches the caller.
            ex.printStackTrace();
        }
    }

    private boolean isValidUsernamePass(String username, String password) {
        // The empty check comes first. An empty username therefore shows the empty-field message,
        // not the wrong-phone one.
        if (username.equals("") || password.equals("")) {
            Tools.showToast(activity,activity.getString(R.string.error_empty_username_or_password), Toast.LENGTH_SHORT,EnumToastType.TOAST_TYPE_ERROR);
            return false;
        }else if(!Tools.isValidPhone(username)) {
            Tools.showToast(activity,activity.getString(R.string.wrong_phone_numer), Toast.LENGTH_SHORT,EnumToastType.TOAST_TYPE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Fields missing from the reply become "" or 0 through optString and optInt. KEY_PASSWORD
     * takes the server's password field, while USER_PASS keeps the password the user typed.
     */
    public void responseLogin(JSONObject jsResult, String password, IReceiverLoginResult iReceiverLoginResult) {
        this.jsDataResult = jsResult;
        intentDataResult = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("client_id", "client_id");
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, jsResult.optString("username"));
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "accountType");
        String token = jsResult.optString("access_token");
        // Every stored user is deleted before saveUserInfo later adds the row for this login.
        UserController.getInstance(activity).deleteAllUser();
        bundle.putString("username", jsResult.optString("username"));
        bundle.putString(AccountManager.KEY_PASSWORD, jsResult.optString("password"));
        bundle.putInt("user_id", jsResult.optInt("user_id"));
        bundle.putString("access_token", token);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        bundle.putString("USER_PASS", password);
        bundle.putString("bundleUserInfoJson", jsResult.toString());
        bundle.putString("is_verified", "1");
        bundle.putInt("first_edit", jsResult.optInt("first_edit"));
        intentDataResult.putExtras(bundle);
        authClass = new Authentication(activity);

        // The caller hears of success before saveLoginInfo runs, so account and user data may not
        // be stored yet when the callback fires.
        if (iReceiverLoginResult != null)
            iReceiverLoginResult.isLoginSuccessful(true);

        saveLoginInfo(jsResult.optString("pattern"));
    }

    private void saveLoginInfo(String pattern) {
        try {
            // Puts the reply's pattern back into the JSON, then replaces bundleUserInfoJson in the
            // extras before finishLogin receives the Intent.
            jsDataResult.put("pattern", pattern);
            intentDataResult.getExtras().remove("bundleUserInfoJson");
            Bundle bundle = intentDataResult.getExtras();
            bundle.putString("bundleUserInfoJson", jsDataResult.toString());
            intentDataResult.putExtras(bundle);
            authClass.finishLogin(intentDataResult);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs outside the try above, so the user row is saved even when finishLogin throws.
        saveUserInfo(jsDataResult);

        // The family request's reply is used only on success, and its errors are ignored; only
        // onReceiveJsResult saves the data.
        AccountGeneral.sServerAuthenticate.getFamily(new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {

            }

            @Override
            public void onReceiveResult(StringBuffer result) {

            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    authClass.saveFamily(jsResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsError, String errorMessage) {

            }
        });
    }

    /**
     * Returns the stored user's id, or -1 when jsUser is null or any step throws. The sign-in
     * analytics event is sent only after the database write succeeds.
     */
    private int saveUserInfo(JSONObject jsUser) {
        if (jsUser == null)
            return -1;
        try {
            String userId = jsUser.optString("user_id");
            String fName = jsUser.optString("first_name");
            String lName = jsUser.optString("last_name");
            String imgAvatar = jsUser.optString("image");
            String pattern = jsUser.optString("pattern");
            String birthDate = jsUser.optString("birth_date");
            String gender = jsUser.optString("gender");
            String nickName = jsUser.optString("nick_name");
            String mobile = jsUser.optString("mobile");
            jsUser.optString("token_type");
            UserInfo userInfo = UserController.getInstance(activity).addUpdateToDB(userId, nickName, fName, lName, imgAvatar, pattern, birthDate, gender, 1, mobile);
            FabricAnswerHelper.getInstance().logSignIn(userInfo);
            return userInfo.getUserId();
        } catch (Exception ex) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                sb.append(ex.getStackTrace()[i].getClassName() + " - Line: " + ex.getStackTrace()[i].getLineNumber() + " end.");
            }
            return -1;
        }
    }

    public interface IReceiverLoginResult {
        void isLoginSuccessful(boolean isSuccessful);
        void onErrorMessage(String errorMessage);
    }


}
