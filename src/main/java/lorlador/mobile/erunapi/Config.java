package lorlador.mobile.erunapi;

/**
 * Server addresses: RootUrl is the server (system property dani.server.url, else the code's
 * host), DoUrl the call endpoint under it.
 */
public class Config {
    public static String RootUrl = System.getProperty("dani.server.url", "http://server.example/");
    public static String DoUrl = RootUrl + "android/do/";
    public static final long wakeLockDurationWhenScreenIsOff = 60 * 1000;

    /**
     * A link the server gave, made absolute on RootUrl; an absolute link is kept as it is.
     */
    public static String getDomainUrl(String relativeUrl) {
        if (relativeUrl == null)
            return RootUrl;
        if (relativeUrl.startsWith("http"))
            return relativeUrl;
        return RootUrl + (relativeUrl.startsWith("/") ? relativeUrl.substring(1) : relativeUrl);
    }
}
