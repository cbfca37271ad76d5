package lorlador.mobile.erunapi;

import android.content.Context;
import android.webkit.WebView;

import lorlador.mobile.erunapi.rundo.RunDo;
import lorlador.mobile.erunapi.webservice.RequestSender.ResponseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of every server call: className/methodName with params, sent as the encrypted
 * envelope {authToken, className, methodName, params} to the server; the decrypted reply reaches
 * the receiver on the main thread (null when there was no connection).
 */
public class ErunAPI {

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params,
                   ResponseReceiver receiver, String cacheStorage, int maxCacheTimeAgeInMinute) {
        send(Config.DoUrl + "encrypted/", context, authToken, className, methodName, params, receiver,
                cacheStorage, maxCacheTimeAgeInMinute);
    }

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params,
                   ResponseReceiver receiver, String cacheStorage) {
        Do(context, authToken, className, methodName, params, receiver, cacheStorage, 0);
    }

    public void DoSSL(Context context, String authToken, String className, String methodName, JSONObject params,
                      ResponseReceiver receiver, String cacheStorage) {
        send((Config.DoUrl + "encrypted/").replaceFirst("^http:", "https:"), context, authToken, className,
                methodName, params, receiver, cacheStorage, 0);
    }

    public void DoWebView(WebView webView, Context context, String authToken, String className, String methodName,
                          JSONObject params, ResponseReceiver receiver, String cacheStorage) {
        DoWebView(webView, context, authToken, className, methodName, params, receiver, cacheStorage, null);
    }

    /**
     * The reply is shown in webView, then handed to the receiver with requesterTag as its caller.
     */
    public void DoWebView(final WebView webView, Context context, String authToken, String className, String methodName,
                          JSONObject params, final ResponseReceiver receiver, String cacheStorage, final String requesterTag) {
        Do(context, authToken, className, methodName, params, (caller, result, error) -> {
            if (result != null)
                webView.loadDataWithBaseURL(Config.RootUrl, result.toString(), "text/html", "UTF-8", null);
            receiver.gotResponse(requesterTag != null ? requesterTag : caller, result, error);
        }, cacheStorage);
    }

    /**
     * The same call without a cache, on the server connection.
     */
    public void DoSocket(Context context, String authToken, String className, String methodName, JSONObject params,
                         ResponseReceiver receiver) {
        Do(context, authToken, className, methodName, params, receiver, null);
    }

    private void send(String url, Context context, String authToken, String className, String methodName,
                      JSONObject params, ResponseReceiver receiver, String cacheStorage, int maxCacheTimeAgeInMinute) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("authToken", authToken == null ? "" : authToken);
            envelope.put("className", className);
            envelope.put("methodName", methodName);
            envelope.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RunDo(url, envelope.toString(), receiver,
                cacheStorage == null ? null : context.getSharedPreferences(cacheStorage, Context.MODE_PRIVATE),
                maxCacheTimeAgeInMinute * 60000L).start();
    }
}
