/*
 * Holds static settings for the server endpoint and the fixed identifiers sent with each request,
 * and builds URLs from them. getDomainUrl joins a relative path onto the API root and
 * getCompleteUrl joins one onto the site root; each strips a single leading slash so the join has
 * no double slash. getDefaultParams bundles the identifiers with the app version code and the
 * device identifier into a JSON object. The version and store-name lookups fall back to defaults
 * when the package or the setting is missing.
 */
package lorlador.mobile.dani.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.Utils;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;

import org.json.JSONObject;

public class Config {

    public static String HASHID_SALT = "HASHID_SALT_PLACEHOLDER";

        /**
         * These fields are public, static and not final, so any code can reassign them, and later
         * calls here and in CustomRequest read the new values.
         */
        public static  String storeName = EnumStoreName.DANI.getValue();
        /**
         * Both roots read the same system property once, at class load, so setting it later has no
         * effect; the value is concatenated as is, so it needs a trailing slash for the joined
         * paths to form.
         */
        public static  String apiUrl = System.getProperty("dani.server.url", "http://server.example/") + "android/do/encrypted/";
        public static  String baseUrl = System.getProperty("dani.server.url", "http://server.example/");
        public static  String profileId = "80556";
        public static  String clubId = "17055";
        public static  String storeId = "16014";
        public static  String communityId = "18";
        public static  String state = "123";


    /**
     * Timeout in milliseconds, used by CustomRequest as its socket timeout.
     */
    public static final int REQUEST_TIMEOUT = 10000;

    public static String getDomainUrl(String relativeUrl) {
        String url;
        // A null or empty path yields the API root itself; for example "/user/list" and
        // "user/list" both become apiUrl + "user/list", while "//x" keeps one slash.
        if (Utils.IsNullOrEmpty(relativeUrl))
            url = apiUrl;
        else if (relativeUrl.startsWith("/"))
            url = apiUrl + relativeUrl.substring(1);
        else
            url = apiUrl + relativeUrl;
        return url;
    }

    public static String getCompleteUrl(String url) {
        String completeUrl = "-";
        // An empty input returns the "-" sentinel rather than null, so callers always get a
        // non-null string.
        if (Utils.IsNullOrEmpty(url)) {
            completeUrl = "-";
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            completeUrl = url;
        } else if (url.startsWith("/")) {
            completeUrl = baseUrl + url.substring(1);
        } else {
            completeUrl = baseUrl + url;
        }
        return completeUrl;
    }

    public static JSONObject getDefaultParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_id", profileId);
            jsonObject.put("club_id", clubId);
            jsonObject.put("store_id", storeId);
            jsonObject.put("community_id", communityId);
            jsonObject.put("client_id", "client_id");
            jsonObject.put("version", getAppVersion(context));
            jsonObject.put("state", state);
            jsonObject.put("imei", Tools.getIMEI(context));
            jsonObject.put("response_type", "token");
            jsonObject.put("debug", "ACME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getAppVersion(Context context) {   // versionCode
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version code stays 0 and "0" is returned.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    public static String getAppVersionName(Context context) {   // versionName
        String versionName = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getStoreName(Context context) {
        // Reads the STORE_NAME system setting and falls back to the DANI enum value when no
        // setting exists; the static storeName field is not consulted.
        SystemSettingInfo systemSettingInfo = SystemSettingController.getInstance(context).get("STORE_NAME");
        if (systemSettingInfo != null)
            return systemSettingInfo.getValue();
        else
            return EnumStoreName.DANI.getValue();
    }
}
