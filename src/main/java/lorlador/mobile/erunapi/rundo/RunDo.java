package lorlador.mobile.erunapi.rundo;

import android.content.SharedPreferences;

import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.entities.EncryptedData;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One encrypted call: posts data=keyBlock+ciphertext of the envelope, decrypts the {"Result":...}
 * reply for the receiver and keeps the cookie session that all calls share. With a cache, a reply
 * younger than maxCacheAgeMillis is answered from it and a failed connection gets the stored copy.
 */
public class RunDo extends RequestSender {
    private static final String TIME = "@time";
    private static StringBuffer cookies = new StringBuffer();
    private final SharedPreferences cache;
    private final String cacheKey;
    private final long maxCacheAgeMillis;

    public RunDo(String url, String envelope, ResponseReceiver receiver, SharedPreferences cache, long maxCacheAgeMillis) {
        // key block and hex cipher text are alphanumeric: no form escaping needed
        super(url, "data=" + encrypt(envelope), receiver, getCookies().toString());
        this.cache = cache;
        this.cacheKey = envelope;
        this.maxCacheAgeMillis = maxCacheAgeMillis;
    }

    public static synchronized void resetCookie() {
        cookies = new StringBuffer();
    }

    public static synchronized StringBuffer getCookies() {
        return cookies;
    }

    private static String encrypt(String envelope) {
        EncryptedData data = Encryption.getInstance().encryptData(envelope);
        return data.getMsgKey() + data.getData();
    }

    @Override
    public void start() {
        if (cache != null && cache.contains(cacheKey)
                && System.currentTimeMillis() - cache.getLong(cacheKey + TIME, 0) < maxCacheAgeMillis)
            deliver(new StringBuffer(cache.getString(cacheKey, "")), null);
        else
            super.start();
    }

    @Override
    protected StringBuffer gotResult(StringBuffer reply, StringBuffer head) {
        synchronized (RunDo.class) {
            if (head.length() > 0)
                cookies = head;
        }
        if (reply == null)
            return cache != null && cache.contains(cacheKey) ? new StringBuffer(cache.getString(cacheKey, "")) : null;
        try {
            JSONObject json = new JSONObject(reply.toString());
            if (json.isNull("Result"))
                return reply;
            String payload = Encryption.getInstance().decryptData(json.getString("Result"));
            if (payload == null)
                return null;
            if (cache != null)
                cache.edit().putString(cacheKey, payload).putLong(cacheKey + TIME, System.currentTimeMillis()).apply();
            return new StringBuffer(payload);
        } catch (JSONException e) {
            // "invalid" (HTTP error) goes on as it is; any other text is no answer
            return reply.toString().equals("invalid") ? reply : null;
        }
    }
}
