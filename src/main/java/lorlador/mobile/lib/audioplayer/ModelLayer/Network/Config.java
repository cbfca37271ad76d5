package lorlador.mobile.lib.audioplayer.ModelLayer.Network;

import lorlador.mobile.lib.audioplayer.Helpers.Utils;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.ConfigDTO;

/**
 * The player's current settings, set by the host app before the player starts.
 */
public class Config {
    public static String apiUrl;
    public static String baseUrl;
    public static String authToken;
    public static String directoryPath;
    public static String profileId;
    public static String clubId;
    public static String storeId;
    public static String communityId;
    public static String state;
    public static String version;

    public static void configWith(ConfigDTO config) {
        apiUrl = config.getApiUrl();
        baseUrl = config.getBaseUrl();
        authToken = config.getAuthToken();
        directoryPath = config.getDirectoryPath();
        profileId = config.getProfileId();
        clubId = config.getClubId();
        storeId = config.getStoreId();
        communityId = config.getCommunityId();
        state = config.getState();
        version = config.getVersion();
    }

    /**
     * baseUrl + a relative link; absolute "http:" and "https:" links stay as they are, and an empty link gives
     * "-".
     */
    public static String getCompleteUrl(String url) {
        if (Utils.isEmpty(url))
            return "-";
        if (url.startsWith("http:") || url.startsWith("https:"))
            return url;
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
