package lorlador.mobile.lib.audioplayer.ModelLayer.Network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import lorlador.mobile.lib.audioplayer.Helpers.EncryptedData;
import lorlador.mobile.lib.audioplayer.Helpers.Encryption;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Translation.TranslationLayer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Fetches media with the server's encrypted call (ebook.books/pages): the request envelope is
 * encrypted into the form field "data", and the reply's "Result" is decrypted to the media JSON.
 * Requests run on a background thread; results arrive on the main thread.
 */
public class NetworkLayerImpl implements NetworkLayer {
    private static final int TIMEOUT = 10000;

    private Gson gson;
    private TranslationLayer translationLayer;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Live flags of the requests made per tag; only touched on the main thread.
     */
    private final Map<String, List<AtomicBoolean>> requests = new HashMap<>();

    public NetworkLayerImpl(Gson gson, TranslationLayer translationLayer) {
        this.gson = gson;
        this.translationLayer = translationLayer;
    }

    @Override
    public void getMediaById(Context context, int id, String requestTag, final ResponseAction<MediaDTO> action) {
        final AtomicBoolean live = new AtomicBoolean(true);
        List<AtomicBoolean> tagged = requests.get(requestTag);
        if (tagged == null) {
            tagged = new ArrayList<>();
            requests.put(requestTag, tagged);
        }
        tagged.add(live);
        final String envelope = createEnvelope(id);
        executor.execute(() -> {
            String payload = null;
            try {
                payload = post(envelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = payload;
            mainHandler.post(() -> {
                if (live.get())
                    deliver(result, action);
            });
        });
    }

    @Override
    public void cancelRequestByTag(String requestTag) {
        List<AtomicBoolean> tagged = requests.remove(requestTag);
        if (tagged != null) {
            for (AtomicBoolean live : tagged)
                live.set(false);
        }
    }

    /**
     * {authToken, className, methodName, params} with params (the product id plus the app's
     * default values) as JSON text.
     */
    private String createEnvelope(int id) {
        JsonObject params = new JsonObject();
        params.addProperty("product_id", id);
        params.addProperty("profile_id", Config.profileId);
        params.addProperty("club_id", Config.clubId);
        params.addProperty("store_id", Config.storeId);
        params.addProperty("community_id", Config.communityId);
        params.addProperty("client_id", "client_id");
        params.addProperty("version", Config.version);
        params.addProperty("state", Config.state);
        params.addProperty("response_type", "token");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("authToken", Config.authToken != null ? Config.authToken : "");
        envelope.addProperty("className", "ebook.books");
        envelope.addProperty("methodName", "pages");
        envelope.addProperty("params", gson.toJson(params));
        return gson.toJson(envelope);
    }

    /**
     * Posts the encrypted envelope and returns the decrypted payload, or null when the server
     * does not answer with HTTP 200.
     */
    private String post(String envelope) throws Exception {
        EncryptedData encData = Encryption.getInstance().encryptData(envelope);
        byte[] body = ("data=" + URLEncoder.encode(encData.getMsgKey() + encData.getData(), "UTF-8")).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.apiUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            JsonObject reply = gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class);
            return Encryption.getInstance().decryptData(reply.get("Result").getAsString());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An error object reports its error_description; anything that is not a media object is an
     * error without a message.
     */
    private void deliver(String payload, ResponseAction<MediaDTO> action) {
        if (payload == null || payload.equals("null") || payload.equals("invalid")) {
            action.onError();
            return;
        }
        try {
            JSONObject js = new JSONObject(payload);
            if (js.has("error")) {
                action.onError(js.optString("error_description"));
                return;
            }
        } catch (Exception e) {
            action.onError();
            return;
        }
        MediaDTO media = translationLayer.toMediaDTO(payload);
        if (media != null)
            action.onSuccess(media);
        else
            action.onError();
    }
}
