package lorlador.mobile.erunapi.webservice;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plain HTTP sibling of SSLRequestSender: POSTs param as a form on a background thread and
 * hands the reply to the receiver on the main thread. The reply is the body on HTTP 200,
 * "invalid" on any other status and null when the connection failed.
 */
public class RequestSender implements Runnable {
    private static final int _TIME_OUT = 25 * 1000; // connection timeout in milliseconds

    private final String url;
    private final String param;
    private final ResponseReceiver receiver;
    private final String cookieData;

    public RequestSender(String url, String param, ResponseReceiver receiver, String cookieData) {
        this.url = url;
        this.param = param;
        this.receiver = receiver;
        this.cookieData = cookieData;
    }

    public void start() {
        new Thread(this).start();
    }

    public void run() {
        StringBuffer cookies = new StringBuffer();
        deliver(gotResult(perform(cookies), cookies), cookies);
    }

    /**
     * Runs on the background thread before the receiver is called; subclasses turn the reply into
     * what their receiver expects. cookies holds the reply's Set-Cookie values ("a=1; b=2").
     */
    protected StringBuffer gotResult(StringBuffer result, StringBuffer cookies) {
        return result;
    }

    protected void deliver(final StringBuffer result, final StringBuffer cookies) {
        new Handler(Looper.getMainLooper()).post(() -> receiver.gotResponse(this, result, cookies));
    }

    private StringBuffer perform(StringBuffer cookies) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setReadTimeout(_TIME_OUT);
            con.setConnectTimeout(_TIME_OUT);
            if (cookieData.length() > 0)
                con.setRequestProperty("Cookie", cookieData);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.close();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                return new StringBuffer("invalid");
            for (int i = 1; con.getHeaderFieldKey(i) != null; i++)
                if (con.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie"))
                    cookies.append(cookies.length() > 0 ? "; " : "").append(con.getHeaderField(i).split(";")[0]);
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return new StringBuffer(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    public interface ResponseReceiver {
        void gotResponse(Object caller, StringBuffer result, StringBuffer error);
    }
}
