/*
 * Forwards server calls to ErunAPI after filling default request fields into the caller's JSON
 * object. Each constructor that takes arguments, and each Do method, first stores the context,
 * then runs getDefaultParams, which edits the given object in place and returns it. The store,
 * club, profile and community ids come from system settings and only fill keys the caller left
 * out. The other fixed fields are always overwritten. Constructing with arguments sends the
 * request at once; the static cookie methods delegate to RunDo and use no instance state.
 */
package lorlador.mobile.dani.networking;

import android.content.Context;
import android.webkit.WebView;

import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.erunapi.ErunAPI;
import lorlador.mobile.erunapi.rundo.RunDo;
import lorlador.mobile.erunapi.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

public class Do {

    /**
     * getDefaultParams reads this field for settings, the IMEI and package info. Every entry point
     * assigns it first, and the no-argument constructor leaves it null.
     */
    private Context context;

    /**
     * Creates an instance without sending anything. The Do methods below then each supply their
     * own context.
     */
    public Do() {

    }

    public Do(Context context, String authToken, String className, String methodName,
              JSONObject params, RequestSender.ResponseReceiver callback, String cacheStorage, int maxCacheTimeAgeInMinute) {
        this.context = context;
        // Building this object sends the request, passing the cache storage and its maximum age in
        // minutes straight through.
        new ErunAPI().Do(context, authToken, className, methodName, getDefaultParams(params),
                callback, cacheStorage, maxCacheTimeAgeInMinute);
    }

    public Do(Context context, String authToken, String className, String methodName,
              JSONObject params, RequestSender.ResponseReceiver callback, String cacheStorage) {
        this.context = context;
        new ErunAPI().Do(context, authToken, className, methodName, getDefaultParams(params),
                callback, cacheStorage);
    }

    public Do(Context context, String authToken, String className, String methodName,
              JSONObject params, RequestSender.ResponseReceiver callback) {
        this.context = context;
        // This form sends with no cache storage.
        new ErunAPI().Do(context, authToken, className, methodName, getDefaultParams(params),
                callback, null);
    }

    /**
     * Mutates and returns the caller's object. If params is null, the first put throws; the outer
     * catch swallows it and null is returned.
     */
    private JSONObject getDefaultParams(JSONObject params) {
        try {
            SystemSettingInfo defaultStore = SystemSettingController
                    .getInstance(context).get("DEFAULT_STORE");
            // A missing setting gives an empty string, not null, so the key is still added when
            // the caller omits it.
            String storeId = (defaultStore != null) ? defaultStore.getValue() : "";
            SystemSettingInfo defaultClub = SystemSettingController
                    .getInstance(context).get("DEFAULT_CLUB");
            String clubId = (defaultClub != null) ? defaultClub.getValue() : "";
            SystemSettingInfo defaultProfile = SystemSettingController
                    .getInstance(context).get("DEFAULT_PROFILE");
            String profileId = (defaultProfile != null) ? defaultProfile.getValue() : "";
            SystemSettingInfo defaultCommunity = SystemSettingController
                    .getInstance(context).get("DEFAULT_COMMUNITY");
            String communityId = (defaultCommunity != null) ? defaultCommunity.getValue() : "";

            // client_id, imei, debug, version, state and response_type are overwritten
            // unconditionally. The four ids are added only when absent, so caller values win; for
            // example, {"store_id":"7"} keeps 7 while club_id gets DEFAULT_CLUB or "".
            params.put("client_id", "client_id");
            if (!params.has("store_id"))
                params.put("store_id", storeId);
            if (!params.has("club_id"))
                params.put("club_id", clubId);
            if (!params.has("profile_id"))
                params.put("profile_id", profileId);
            if (!params.has("community_id"))
                params.put("community_id", communityId);
            params.put("imei", Utils.getIMEI(context));
            params.put("debug", "ACME");
            try {
                // The version is stored as an int version code. Its own catch keeps a lookup
                // failure from skipping the state and response_type fields after it.
                params.put("version", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("state", "123");
            params.put("response_type", "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    public void DoSSL(Context context, String authToken, String className, String methodName,
                      JSONObject params, RequestSender.ResponseReceiver receiver, String cacheStorageName) {
        // Each method reassigns the context, so one instance can be reused and the latest call's
        // context is the one used for defaults.
        this.context = context;
        new ErunAPI().DoSSL(context, authToken, className, methodName, getDefaultParams(params),
                receiver, cacheStorageName);
    }

    public void DoWebView(WebView webView, Context context, String authToken, String className,
                          String methodName, JSONObject params, RequestSender.ResponseReceiver callback, String cacheStorage) {
        this.context = context;
        new ErunAPI().DoWebView(webView, context, authToken, className, methodName, getDefaultParams(params),
                callback, cacheStorage);
    }

    public void DoWebView(WebView webView, Context context, String authToken, String className,
                          String methodName, JSONObject params, RequestSender.ResponseReceiver callback, String cacheStorage, String requesterTag) {
        this.context = context;
        // Same as the overload above, with requesterTag passed through unchanged.
        new ErunAPI().DoWebView(webView, context, authToken, className, methodName, getDefaultParams(params),
                callback, cacheStorage, requesterTag);
    }

    public void DoSocket(Context context, String authToken, String className, String methodName,
                         JSONObject params, RequestSender.ResponseReceiver callback) {
        this.context = context;
        new ErunAPI().DoSocket(context, authToken, className, methodName, getDefaultParams(params), callback);
    }


    public static void resetCookie() {
        RunDo.resetCookie();
    }
    public static StringBuffer getCookies() {
        return RunDo.getCookies();
    }
}
