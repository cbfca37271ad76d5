/*
 * Sends account requests (register, login, profile edits, password change and reset, code
 * verification, family lookup, child removal) to the "OAuth2" service through Do and routes each
 * response to the caller. Most methods build a JSONObject, pick an action name and hand Do a
 * ResponseReceiver made by a private factory. Most of those receivers pass the response through
 * initReceiveData, which turns it into beforeDo-free callbacks on ServiceHelper.IReceiverResult:
 * the raw result, then either a parsed JSON object or an error message. The password, verify and
 * forget-password paths instead give the caller's own ResponseReceiver the raw response first. The
 * shared context field is replaced by several entry points and read by the others through
 * getContext.
 */
package lorlador.mobile.dani.authentication;

import android.content.Context;
import android.util.Log;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.erunapi.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender.ResponseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-instance state that outlives a single call: the login token array, the last family
 * info and the context, so one instance's results depend on the order of calls made on it.
 */
public class OAuth2ServerAuthenticate implements IServerAuthenticate {
    private String TAG = "OAuth2ServerAuthenticate";
    private Context context;
    /**
     * Both slots are filled with the same access_token by the login receiver; userRegister and
     * userLogin return this same array instance, so a caller holding it sees the token once the
     * receiver has written it.
     */
    private String[] authtoken = new String[]{"", ""};
    /**
     * Stays null until a get_family response containing family_info has been handled; getFamily
     * returns whatever is stored at the time it returns.
     */
    private JSONObject familyInfo = null;
    private String jsonUserObject = "";
    boolean changeProfileResult = false;

    public OAuth2ServerAuthenticate(Context context) {
        setContext(context);
    }

    /**
     * Order of callbacks: onReceiveResult always gets the raw buffer first, even when it is null,
     * and only then does one of onError or onReceiveJsResult follow.
     */
    private void initReceiveData(final StringBuffer result, final String sender,
                                 final ServiceHelper.IReceiverResult receiverResult) {
        try {
            // Responses may carry access tokens, so only their size is logged
            if (result != null)
                Log.v(TAG, sender + ":result length=" + result.length());
            else
                Log.v(TAG, "result=null");

            // A null receiver ends handling after the log line, so nothing below can be reached
            // without a receiver.
            if (receiverResult == null)
                return;

            receiverResult.onReceiveResult(result);

            // Both a null buffer and the literal text invalid are reported as a connection failure
            // with no JSON object.
            if (result == null) {
                receiverResult.onError(null, context.getString(R.string.no_connect_to_server));
                return;
            }

            if (result.toString().equals("invalid")) {
                receiverResult.onError(null, context.getString(R.string.no_connect_to_server));
                return;
            }
            JSONObject jsResult = new JSONObject(result.toString());
            // A body such as {"error":"x"} with no error_description reaches onError with the
            // parsed object and an empty message, since optString yields an empty string for a
            // missing key.
            if (jsResult.has("error")) {
                jsResult.optString("error");
                String error_description = jsResult.optString("error_description");
                receiverResult.onError(jsResult, error_description);
            } else
                receiverResult.onReceiveJsResult(jsResult);
        } catch (Exception ex) {
            ex.printStackTrace();
            receiverResult.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Builds a receiver that only forwards to initReceiveData under the given sender label; the
     * label appears only in the log line.
     */
    private ResponseReceiver receiverDefault(final ServiceHelper.IReceiverResult receiverResult,
                                             final String sender) {
        ResponseReceiver profileReceiver = new ResponseReceiver() {
            @Override
            public void gotResponse(final Object callbackObject, final StringBuffer result, final StringBuffer errors) {
                initReceiveData(result, sender, receiverResult);
            }
        };
        return profileReceiver;
    }

    /**
     * Registers a new user with the server.
     *
     * @param context        context of the caller.
     * @param userInfoJson   user information to register.
     * @param receiverResult receiver of the server result.
     * @return authtoken
     * @throws Exception will not throw exception
     */
    @Override
    public String[]
    userRegister(Context context, JSONObject userInfoJson,
                 final ServiceHelper.IReceiverResult receiverResult) throws Exception {
        // Replaces the shared context, so later calls that use getContext work with this one.
        setContext(context);

        try {
            if (receiverResult != null)
                receiverResult.beforeDo();
            // The response is handled by the login receiver, so a register reply that carries
            // access_token stores it the same way a login does.
            new Do(context, "", "OAuth2", "register", userInfoJson, receiverLogin(receiverResult), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authtoken;
    }

    /**
     * Authenticates a user.
     *
     * @param context       context of the caller.
     * @param username      user name of the user.
     * @param password      user password.
     * @param receiverLogin receiver of the login result.
     * @return authtoken
     */
    @Override
    public String[]
    userLogin(Context context, String username, String password, final ServiceHelper.IReceiverResult receiverLogin) {
        setContext(context);
        try {
            // The password is sent only after passing through Utils.toMD5; changePass treats both
            // passwords the same way.
            String encPass = Utils.toMD5(password);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("client_id", "client_id");
            jsonObject.put("username", username);
            jsonObject.put("password", encPass);
            // Do.resetCookie is called before the authorize request is created; removeChild does
            // the same before its request.
            Do.resetCookie();
            if (receiverLogin != null)
                receiverLogin.beforeDo();
            new Do(context, "", "OAuth2", "authorize", jsonObject, receiverLogin(receiverLogin), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authtoken;
    }

    /**
     * The token is written even when receiverLogin is null, because initReceiveData only returns
     * early and parsing here continues.
     */
    private ResponseReceiver receiverLogin(final ServiceHelper.IReceiverResult receiverLogin) {
        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                // The caller's callbacks run before the token is stored, so code inside them that
                // reads the returned array may still find the previous values.
                initReceiveData(result, "receiverLogin", receiverLogin);
                // Only a null result stops here; a non-JSON body such as invalid throws in the
                // parse below and is caught, leaving authtoken unchanged.
                if (result == null)
                    return;
                try {
                    JSONObject jsResult = new JSONObject(result.toString());
                    if (jsResult.has("access_token")) {
                        authtoken[0] = jsResult.getString("access_token");
                        authtoken[1] = jsResult.getString("access_token");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        return receiver;
    }

    @Override
    public JSONObject getFamily(final ServiceHelper.IReceiverResult receiverResult) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Takes its token from Authentication.getInstance, while changeProfile,
            // completeProfile, changePass, forgetPassword and verifyCode create a new
            // Authentication for it.
            new Do(getContext(), Authentication.getInstance(getContext()).getAuthToken(), "OAuth2", "get_family", jsonObject, getFamilyReceiver(receiverResult), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyInfo;
    }

    private ResponseReceiver getFamilyReceiver(final ServiceHelper.IReceiverResult receiverResult) {
        ResponseReceiver getFamilyReceiver = new ResponseReceiver() {
            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                initReceiveData(result, "getFamilyReceiver", receiverResult);
                try {
                    JSONObject jsonResult = new JSONObject(result.toString());
                    if (jsonResult.has("family_info"))
                        familyInfo = jsonResult.optJSONObject("family_info");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return getFamilyReceiver;
    }

    @Override
    public boolean changeProfile(Context context, int userId, String jsonUser,
                                 ServiceHelper.IReceiverResult receiverResult) {
        this.context = context;
        JSONObject jsonObject = null;
        try {
            // The caller's JSON text is parsed into a fresh object, which then gets user_id added
            // as a string, for example 42 becomes "42".
            jsonObject = new JSONObject(jsonUser.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject = jsonObject.put("user_id", String.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authToken = new Authentication(getContext()).getAuthToken();
        // The outcome of the edit reaches the caller only through receiverResult.
        new Do(getContext(), authToken, "OAuth2", "edit", jsonObject, getChangeProfileReceiver(receiverResult), null);

        return changeProfileResult;
    }

    @Override
    public void completeProfile(Context context, JSONObject userProfile,
                                final ServiceHelper.IReceiverResult receiverResult) {
        this.context = context;
        String authToken = new Authentication(getContext()).getAuthToken();

        // Uses the same edit action as changeProfile but sends userProfile as given, without
        // adding a user_id.
        new Do(getContext(), authToken, "OAuth2", "edit", userProfile, new ResponseReceiver() {
            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                initReceiveData(result, "completeProfile", receiverResult);
            }
        }, null);
    }

    private ResponseReceiver getChangeProfileReceiver(final ServiceHelper.IReceiverResult receiverResult) {
        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                initReceiveData(result, "getChangeProfileReceiver", receiverResult);
            }
        };
        return receiver;
    }

    @Override
    public void changePass(int userId, String old_pass, String new_pass, ResponseReceiver changePassReceiver) {
        String passOld = Utils.toMD5(old_pass);
        String passNew = Utils.toMD5(new_pass);
        JSONObject jsonRequest = new JSONObject();
        String authToken = new Authentication(getContext()).getAuthToken();
        try {
            // The user id is sent as a string, and both passwords are hashed before being placed
            // in the request.
            jsonRequest.put("user_id", String.valueOf(userId));
            jsonRequest.put("old_pass", passOld);
            jsonRequest.put("new_pass", passNew);
            jsonRequest.put("client_id", "client_id");
            new Do(getContext(), authToken, "OAuth2", "change_pass", jsonRequest, getChangePassReceiver("client_id", jsonRequest, changePassReceiver), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ResponseReceiver getChangePassReceiver(final String secretKey, final JSONObject requestObject, final ResponseReceiver changePassReceiver) {
        ResponseReceiver receiver = new ResponseReceiver() {

            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                // The caller's receiver gets the raw response before any check, so it must deal
                // with null, invalid and error bodies itself.
                changePassReceiver.gotResponse(callbackObject, result, errors);
                if (result == null || result.toString().equals("{\"Result\":null}") || result.toString().equals("invalid"))
                    return;
                try {
                    JSONObject jsResult = new JSONObject(result.toString());
                    Log.d("getChangePassReceiver", "result length=" + result.length());
                    if (jsResult.has("error")) {
                        jsResult.getString("error");
                        jsResult.getString("error_description");
                        return;
                    } else if (jsResult.has("result")) {
                        jsResult.getString("result");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        return receiver;
    }

    @Override
    public void forgetPassword(String username, ResponseReceiver forgetPassReceiver) {
        JSONObject jsonRequest = new JSONObject();
        String authToken = new Authentication(getContext()).getAuthToken();
        String clubId = "";
        // DEFAULT_CLUB decides club_id: a missing setting leaves an empty string, a setting whose
        // value is null sends the text null, otherwise its value is sent.
        SystemSettingInfo settingInfo = SystemSettingController.getInstance(context).get("DEFAULT_CLUB");
        if (settingInfo != null)
            clubId = settingInfo.getValue() == null ? "null" : settingInfo.getValue();
        try {
            jsonRequest.put("client_id", "client_id");
            jsonRequest.put("username", username);
            jsonRequest.put("club_id", clubId);
            new Do(getContext(), authToken, "OAuth2", "forget_password", jsonRequest, getForgetPassReceiver("client_id", jsonRequest, forgetPassReceiver), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private ResponseReceiver getForgetPassReceiver(final String secretKey, final JSONObject requestObject, final ResponseReceiver
            forgetPassReceiver) {
        ResponseReceiver receiver = new ResponseReceiver() {

            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                // As with the password change receiver, the caller sees every response, including
                // null and invalid ones, before the local checks.
                forgetPassReceiver.gotResponse(callbackObject, result, errors);
                if (result == null || result.toString().equals("{\"Result\":null}") || result.toString().equals("invalid")) {
                    Log.d("getForgetPassReceiver", "error:Invalid Request");
                    return;
                }
                try {
                    JSONObject jsResult = new JSONObject(result.toString());
                    Log.d("getForgetPassReceiver", "result length=" + result.length());
                    if (jsResult.has("error")) {
                        return;
                    } else if (jsResult.has("result")) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return receiver;
    }

    @Override
    public void verifyCode(String verifyCode, String username, String password, JSONObject extra, ResponseReceiver verifyCodeReceiver) {
        // When extra is given it is filled in place, so the caller's object gains or overwrites
        // the four keys below.
        JSONObject jsonRequest = (extra == null) ? new JSONObject() : extra;
        String authToken = new Authentication(getContext()).getAuthToken();
        try {
            jsonRequest.put("client_id", "client_id");
            jsonRequest.put("verify_code", verifyCode);
            jsonRequest.put("username", username);
            // The password is put in the request as passed, with no Utils.toMD5 step as in
            // userLogin.
            jsonRequest.put("password", password);
            new Do(getContext(), authToken, "OAuth2", "verify", jsonRequest, getVerifyCodeReceiver("client_id", jsonRequest, verifyCodeReceiver), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ResponseReceiver getVerifyCodeReceiver(final String secretKey, final JSONObject requestObject, final ResponseReceiver
            verifyCodeReceiver) {
        ResponseReceiver receiver = new ResponseReceiver() {

            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                // The caller's receiver is notified first with whatever arrived, including null.
                verifyCodeReceiver.gotResponse(callbackObject, result, errors);
                if (result == null || result.toString().equals("{\"Result\":null}") || result.toString().equals("invalid")) {
                    Log.d("getVerifyCodeReceiver", "error:Invalid Request");
                    return;
                }
                try {
                    JSONObject jsResult = new JSONObject(result.toString());
                    Log.d("getVerifyCodeReceiver", "result length=" + result.length());
                    if (jsResult.has("error")) {
                        jsResult.getString("error");
                        jsResult.getString("error_description");
                        return;
                    } else if (jsResult.has("result")) {
                        jsResult.getString("result");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        };
        return receiver;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void removeChild(Context context, String dani_id, final ServiceHelper.IReceiverResult receiverResult) {
        try {
            this.context = context;
            JSONObject jsonRequest = new JSONObject();
            // The id is sent under the key child, and the request carries the token from
            // Authentication.getInstance for the context just set.
            jsonRequest.put("child", dani_id);
            // Unlike userLogin and userRegister, no beforeDo is signalled to receiverResult before
            // this request.
            Do.resetCookie();
            new Do(this.context, Authentication.getInstance(this.context).getAuthToken(), "OAuth2", "removeChild", jsonRequest, removeChildReceiver(receiverResult), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Responses are handled only by initReceiveData; nothing is stored on this instance.
     */
    private ResponseReceiver removeChildReceiver(final ServiceHelper.IReceiverResult receiverResult) {
        ResponseReceiver removeChildReceiver = new ResponseReceiver() {
            @Override
            public void gotResponse(Object callbackObject, StringBuffer result, StringBuffer errors) {
                initReceiveData(result, "removeChildReceiver", receiverResult);
            }
        };
        return removeChildReceiver;
    }

}
