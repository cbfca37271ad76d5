/*
 * Sends an encrypted POST through Volley to the fixed API root and decrypts the reply. The
 * constructor packs the auth token, the target class and method names, and the caller's parameters
 * merged with the Config defaults into one map. It then sets the retry policy, fires beforeAction,
 * and at once replays any cached reply. getParams encrypts that whole map into a single "data"
 * field when Volley builds the body. The response listener decrypts the "Result" field and routes
 * it to the error path or to onResponseAction, caching successful payloads when asked.
 */
package lorlador.mobile.dani.networking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.entities.EncryptedData;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends StringRequest {

    private Context context;
    private Map<String, String> requestParams;

    public CustomRequest(final Context context, String controllerClassName, String controllerMethodName,
                         Map<String, String> params, final String tag, final ResponseAction action) {
        // Delegates with caching off and a null cache key.
        this(context, controllerClassName, controllerMethodName, params, tag, action, false, null);
    }

    public CustomRequest(final Context context, String controllerClassName, String controllerMethodName,
                         Map<String, String> params, final String tag, final ResponseAction action,
                         final boolean cacheEnable, final String cacheKey) {
        // The URL is always Config.apiUrl; the controller class and method travel inside the
        // encrypted body, not in the path.
        super(Method.POST
                , Config.apiUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading indicator is hidden before any parsing, so it is dismissed on every
                // outcome, including JSON errors.
                Tools.hideLoading();
                try {
                    Log.d("Encrypted Response: ", "----" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be a JSON object with a "Result" string; if the field is
                    // absent, getString throws a JSONException, which the catch below reports
                    // through onErrorAction.
                    String result = jsonObject.getString("Result");
                    String resultStr = Encryption.getInstance().decryptData(result);
                    // Three failure signals are recognized: a null decrypt result, the literal
                    // "null", and the literal "invalid".
                    if (resultStr != null && !resultStr.equals("null") && !resultStr.equals("invalid")) {
                        // This is a plain substring test on the whole decrypted text, so any
                        // payload containing that word, even inside a value, takes the error path.
                        if (resultStr.contains("show_error")) {
                            JSONObject jsonError = new JSONObject(resultStr);
                            String error_description = jsonError.optString("error_description");
                            action.onErrorAction(tag, error_description);
                            Toast.makeText(context, error_description, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only successful payloads reach the cache, so error replies never
                            // overwrite a stored value.
                            if (cacheEnable)
                                new MySharedPreferences(context).saveToPreferences(cacheKey, resultStr);

                            Log.d("Response - " + tag + ": ", "----" + resultStr);
                            action.onResponseAction(resultStr);
                        }
                    } else {
                        action.onErrorAction(tag, "Invalid Request!");
                        Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON parse failures end here with no toast; this handler catches only
                    // JSONException.
                    action.onErrorAction(tag, e.getMessage());
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Tools.hideLoading();
                // A null error is reported as "Unknown Error!".
                action.onErrorAction(tag, volleyError != null ? volleyError.getMessage() : "Unknown Error!");
            }
        });

        // The context must be set before getAuthorizedParams runs, because that method reads it
        // for the version code and the IMEI.
        this.context = context;
        requestParams = new HashMap<>();
        requestParams.put("authToken", Authentication.getInstance(context).getAuthToken());
        requestParams.put("className", controllerClassName);
        requestParams.put("methodName", controllerMethodName);
        String authParams = getAuthorizedParams(params);
        // The merged parameters go in as a JSON string nested inside the outer map, so they are
        // serialized twice by the time getParams runs.
        requestParams.put("params", authParams);
        int socketTimeout = Config.REQUEST_TIMEOUT;
        // Volley allows one retry after the first attempt. With the default backoff multiplier of
        // 1, the retry's timeout grows from 10000 to 20000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
        // beforeAction runs synchronously inside the constructor, before the request is queued and
        // before any cached reply is delivered.
        action.beforeAction();

        // When a cached string exists, onCacheLoadAction runs now, and by default it calls
        // onResponseAction. The callback can therefore fire twice: once with cached data and again
        // when the network replies.
        String cached = new MySharedPreferences(context).getFromPreferences(cacheKey);
        if (!TextUtils.isEmpty(cached))
            action.onCacheLoadAction(cached);

        // the auth token is kept out of the log
        Map<String, String> loggedParams = new HashMap<>(requestParams);
        // Only a copy loses the token, so the map that is sent still carries it.
        loggedParams.remove("authToken");
        Log.i("Request: ", "----" + Config.apiUrl + " _ " + loggedParams);
    }

    private String getAuthorizedParams(Map<String, String> params) {
        // The caller's entries come first and the defaults are put afterwards, so a default
        // overwrites a caller key of the same name; for example, a caller store_id of "5" becomes
        // Config.storeId.
        JSONObject jsonObject = (params != null) ? new JSONObject(params) : new JSONObject();
        try {
            jsonObject.put("profile_id", Config.profileId);
            jsonObject.put("club_id", Config.clubId);
            jsonObject.put("store_id", Config.storeId);
            jsonObject.put("community_id", Config.communityId);
            jsonObject.put("client_id", "client_id");
            jsonObject.put("version", Config.getAppVersion(context));
            jsonObject.put("state", Config.state);
            jsonObject.put("imei", Tools.getIMEI(context));
            jsonObject.put("response_type", "token");
            jsonObject.put("debug", "ACME");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected Map<String, String> getParams() {
        JSONObject jsonParams = new JSONObject(requestParams);
        Map<String, String> params = new HashMap<>();
        EncryptedData encData = Encryption.getInstance().encryptData(jsonParams.toString());
        // The message key is prefixed directly onto the ciphertext with no separator, forming the
        // single posted "data" value.
        params.put("data", encData.getMsgKey() + encData.getData());
        Log.i("Encrypted Params: ", "----" + params);
        return params;
    }

    /**
     * Subclasses must supply onResponseAction. The other hooks default to replaying cached data,
     * doing nothing before the send, and logging errors.
     */
    public static abstract class ResponseAction {
        public abstract void onResponseAction(String response);

        public void onCacheLoadAction(String response) {
            Log.d("Cached Response: ", "----" + response);
            // By default, cached data is treated the same as a live reply; override this to tell
            // the two apart.
            onResponseAction(response);
        }

        public void beforeAction() {
        }

        public void onErrorAction(String tag, String error_description) {
            Log.e("Error - " + tag + ": ", "----" + error_description);
        }
    }

}
