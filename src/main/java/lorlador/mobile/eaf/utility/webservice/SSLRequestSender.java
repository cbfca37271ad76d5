/*
 * Sends one HTTP request on a background thread and passes the response body and any collected
 * Set-Cookie values to a ResponseReceiver. run() chooses a path from sendMode and the payload: a
 * GET with the payload as query string, an HTTPS POST whose TLS context trusts a loaded key store,
 * or a SOAP POST. Bodies are read as UTF-8 text, or as a length-prefixed two-byte character stream
 * when encodeString is set; image responses are decoded into responseImage and reported with the
 * body "loaded". Each request method returns a two-slot array of body and cookies (cookies null
 * for SOAP), which run() corrects and forwards. start() launches the work, and stop() clears the
 * thread so that a late result is dropped.
 */
package lorlador.mobile.eaf.utility.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.graphic.Image;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runnable so that start() can run it on a thread of its own; a concrete subclass must supply
 * checkProxy.
 */
public abstract class SSLRequestSender implements Runnable
{
    /**
     * Values for sendMode. run() treats any value other than _POST and _WEBSERVICE as a GET.
     */
    public static final int _GET = 1;
    public static final int _POST = 0;
    public static final int _WEBSERVICE = 2;
    /**
     * Passed to Image.createImage when an image response is decoded.
     */
    private Context context;
    // :::::::  متغيرهاي مربوط به پروکسي  :::::::
    protected boolean UseProxy = false;
    /**
     * Proxy settings are read only when UseProxy is true. proxy_Login is Base64-encoded as-is into
     * a Basic Proxy-Authorization header, so it must use the user:password form.
     */
    protected String proxy_IpAddress = "IPAddress";
    protected int proxy_PortNumber = 90;
    protected String proxy_Login = "username:password";
    /**
     * Milliseconds, applied to both connect and read on every connection.
     */
    public static final int _TIME_OUT = 25000;
    //متغيرهاي ارسال و دريافت ديتا
    protected int sendMode = _POST;
    protected final String url;
    /**
     * The payload actually sent. The constructor fills it from param through restSendData.
     */
    protected String sendData;
    protected String param;
    /**
     * Gets exactly one gotResponse call per run, unless stop() cleared the thread first.
     */
    protected RequestSender.ResponseReceiver receiver;
    /**
     * When true, the body is decoded into responseImage instead of text.
     */
    protected final boolean responseIsImage;
    protected Image responseImage;
    /**
     * No constructor sets this, so it is false unless a subclass assigns it. It drops the charset
     * from Content-Type and switches to the length-prefixed two-byte reader.
     */
    protected boolean encodeString;
    /**
     * Sent as the SOAPAction header, only in _WEBSERVICE mode.
     */
    protected final String soapAction;
    /**
     * Also serves as a cancel flag: run() checks it after the request returns.
     */
    private Thread thread;
    /**
     * Sent as the Cookie header only when it is non-null and non-empty.
     */
    private String cookieData;

    /**
     * Only stores its arguments; no network work happens until start() is called.
     */
    public SSLRequestSender(Context context, String url, String param, RequestSender.ResponseReceiver receiver, int sendMode,
                            String soapAction, boolean responseIsImage, String cookieData)
    {
        this.context = context;
        this.url = url;
        this.receiver = receiver;
        this.param = param;
        this.sendMode = sendMode;
        this.soapAction = soapAction;
        this.responseIsImage = responseIsImage;
        this.cookieData = cookieData;
        restSendData();
    }

    public SSLRequestSender(Context context, String url, String param, RequestSender.ResponseReceiver receiver, int sendMode,
                            String soapAction, boolean responseIsImage)
    {
        // The empty cookie string means no Cookie header is sent.
        this(context, url, param, receiver, sendMode, soapAction, responseIsImage, "");
    }

    private void restSendData()
    {
        sendData = param;
    }

    // :::::::  متدهاي مطلق  :::::::
    public Image getResponseImage()
    {
        // Set only by the image paths. It stays null for text responses, or keeps the image from
        // an earlier run.
        return responseImage;
    }

    public void run()
    {
        StringBuffer[] result = null;
        try
        {
            // In _POST mode an empty payload is sent as a GET with no query string. A non-empty
            // payload goes through the HTTPS POST path.
            if (sendMode == _POST)
            {
                if (sendData.length() == 0)
                    result = PerformGETRequest(url, sendData);
                else
                    result = PerformPOSTRequest(url, sendData);
            }
            else if (sendMode == _WEBSERVICE)
                result = PerformWebServiceRequest(url, sendData);
            else
                result = PerformGETRequest(url, sendData);
        }
        catch (Exception e)
        {
            // result stays null here, so the receiver below gets (null, null). The GET path
            // catches its own errors, but the POST and SOAP paths throw up to here.
            e.printStackTrace();
        }

        // a stopped request delivers no response
        if (thread == null)
            return;
        Utils.log(thread + "x");
        // A null result means an exception was thrown. A non-null array may still hold a null
        // body, which is passed on unchanged.
        if (result != null)
        {
            if (result[0] != null)
            {
                // Only the body text is corrected. On image paths the body is the marker "loaded".
                String temp = Utils.currectFarsiText(result[0].toString());
                result[0] = new StringBuffer(temp);
            }
            // result[1] holds the joined Set-Cookie values, or null for SOAP requests.
            receiver.gotResponse(this, result[0], result[1]);

        }
        else
            receiver.gotResponse(this, null, null);
    }

    /**
     * Every call creates a new thread, so calling it twice sends the request twice and only the
     * latest thread is kept for stop().
     */
    public void start()
    {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * After thread is set to null, run() returns without calling the receiver, even if the request
     * itself completes.
     */
    public void stop()
    {
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    // :::::::  متدهاي مربوط به کلاس  :::::::
    private StringBuffer[] PerformGETRequest(String theURL, String theData)
    {
        // Stays null if an exception occurs before the body is read; the catch returns it that
        // way.
        StringBuffer result = null;
        Proxy proxy = null;
        StringBuffer cookies = new StringBuffer();
        HttpURLConnection con = null;
        if (UseProxy)
        {
            // The proxy is built once here and reused by openConnection below.
            InetSocketAddress proxyAddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
        }
        try
        {
            //  تنظيمات مربوط به ارسال ديتا به صورت متن
            if (UseProxy)
                con = (HttpURLConnection) new URL(theURL + ((theData.length() > 0) ? ("?" + theData) : ("")))
                        .openConnection(proxy);
            else
                con = (HttpURLConnection) new URL(theURL + ((theData.length() > 0) ? ("?" + theData) : "")).openConnection();
            con.setRequestMethod("GET");
            if (UseProxy)
                con.setRequestProperty("Proxy-Authorization", "Basic "
                        + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
            con.setReadTimeout(_TIME_OUT);
            con.setConnectTimeout(_TIME_OUT);
            if (cookieData != null && cookieData.length() > 0)
                con.setRequestProperty("Cookie", cookieData);
            // getContentLength connects to the server. It returns -1 when the server sends no
            // length.
            if (responseIsImage)
            {
                int size = con.getContentLength();
                // With no usable length, createImage reads the stream to its end. Otherwise
                // exactly size bytes are read.
                if (size <= 0)
                    return createImage(con);
                else
                {
                    InputStream is = new BufferedInputStream(con.getInputStream());
                    byte[] data = readBytes(is, size);
                    responseImage = Image.createImage(context, data, 0, data.length);
                    addCookies(con, cookies);
                    // "loaded" stands in for the body so that run() still has text to correct and
                    // forward.
                    return new StringBuffer[]{new StringBuffer("loaded"), cookies};
                }
            }
            else
            {
                // Content-Type carries a charset only when the body is not in the encoded form.
                if (encodeString)
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                else
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                con.connect();
                InputStream is = new BufferedInputStream(con.getInputStream());
                // Cookies are collected from the headers before the body is read.
                addCookies(con, cookies);
                // Size 0 only feeds progress reporting. The encoded branch reads its own length
                // from the stream.
                result = readConnectionStream(is, 0);
                return new StringBuffer[]{result, cookies};
            }
        }
        catch (Exception e)
        {
            // Returns whatever was gathered: the body is null unless reading finished, and cookies
            // may already be partly filled.
            e.printStackTrace();
            return new StringBuffer[]{result, cookies};
        }
        finally
        {
            // Runs after the return value is built, on both the success and failure paths.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * The cast needs an https URL, so any other scheme throws. Exceptions are not caught here;
     * they reach run(), which reports (null, null).
     */
    private StringBuffer[] PerformPOSTRequest(String theURL, String theData) throws Exception
    {
        HttpsURLConnection httpsConn = null;
        StringBuffer cookies = new StringBuffer();
        Proxy proxy = null;
        if (UseProxy)
        {
            InetSocketAddress proxyAddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            httpsConn = (HttpsURLConnection) new URL(theURL).openConnection(proxy);
        }
        else
        {
            httpsConn = (HttpsURLConnection) new URL(theURL).openConnection();
        }

        // The null key managers mean no client certificate is offered. The server is checked only
        // against the trust managers from getTrustManager.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, getTrustManager(), new SecureRandom());
        httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
        httpsConn.setRequestMethod("POST");
        if (UseProxy)
            httpsConn.setRequestProperty("Proxy-Authorization", "Basic "
                    + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
        if (cookieData != null && cookieData.length() > 0)
            httpsConn.setRequestProperty("Cookie", cookieData);
        httpsConn.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        httpsConn.setReadTimeout(_TIME_OUT);
        httpsConn.setConnectTimeout(_TIME_OUT);

        // The image branch sends no request body. It connects as soon as getContentLength is
        // called.
        if (responseIsImage)
        {
            httpsConn.setRequestProperty("Accept", "image/png");
            int size = httpsConn.getContentLength();
            if (size <= 0)
                return createImage(httpsConn);
            else
            {
                InputStream is = httpsConn.getInputStream();
                byte[] data = readBytes(is, size);
                responseImage = Image.createImage(context, data, 0, data.length);
                addCookies(httpsConn, cookies);
                // Needed here because this branch returns before the try/finally that disconnects
                // below.
                if (httpsConn != null)
                    httpsConn.disconnect();
                return new StringBuffer[]{new StringBuffer("loaded"), cookies};
            }
        }

        if (encodeString)
            httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        else
            httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        StringBuffer result = null;
        byte[] dataBytes = null;
        // Content-length counts UTF-8 bytes, not chars. For example, a payload of "é" has length 1
        // but sends 2 bytes.
        dataBytes = theData.getBytes("UTF-8");
        httpsConn.setDoInput(true);
        httpsConn.setDoOutput(true);
        try
        {
        // Only an empty payload skips the write, and run() never sends an empty payload down this
        // path.
        if (theData.length() > 0)
        {
            httpsConn.setRequestProperty("Content-length", "" + dataBytes.length);
            OutputStream out = httpsConn.getOutputStream();
            out.write(dataBytes);
            out.flush();
        }
        // Any status other than 200 gives the body "invalid" with empty cookies.
        if (httpsConn.getResponseCode() == HttpsURLConnection.HTTP_OK)
        {
            addCookies(httpsConn, cookies);
            int contentLength = httpsConn.getContentLength();
            InputStream inputStream = httpsConn.getInputStream();
            // With an unknown length, the body is read as UTF-8 one char at a time, whatever
            // encodeString says.
            if (contentLength == -1)
            {
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                result = new StringBuffer();
                int nextByte;
                while ((nextByte = reader.read()) != -1)
                    result.append((char) nextByte);
            }
            else if (!encodeString)
            {
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                result = new StringBuffer();
                int nextByte;
                while ((nextByte = reader.read()) != -1)
                    result.append((char) nextByte);
            }
            else
            {
                // encoded body: 4-byte little-endian char count, then 2 bytes per char with the low byte shifted by -1/+1 alternately
                DataInputStream dis = new DataInputStream(inputStream);
                int[] buff = new int[4];
                buff[0] = dis.readUnsignedByte();
                buff[1] = dis.readUnsignedByte();
                buff[2] = dis.readUnsignedByte();
                buff[3] = dis.readUnsignedByte();
                // The 4 bytes form a little-endian count. For example, bytes 3, 1, 0, 0 give 3 +
                // 256 = 259 chars to read.
                int size = buff[0] + (buff[1] * 256) + (buff[2] * 256 * 256) + (buff[3] * 256 * 256 * 256);
                result = new StringBuffer();
                boolean isFirst = true;
                // A stream shorter than the count makes readUnsignedByte throw EOFException, which
                // reaches run().
                for (int i = 0; i < size; i++)
                {
                    int b1 = dis.readUnsignedByte();
                    int b2 = dis.readUnsignedByte();
                    // The first char has its low byte reduced by 1, the second raised by 1, and so
                    // on in turn. For example, bytes 66, 0 on the first char give 65. A low byte
                    // of 0 on a reduced char gives b2*256 - 1, which borrows from the high byte.
                    if (isFirst)
                        b1--;
                    else
                        b1++;
                    isFirst = !isFirst;
                    result.append((char) (b1 + b2 * 256));
                    setProgrss(i, size);
                }
            }
        }
        else
            result = new StringBuffer("invalid");
        }
        finally
        {
            // Disconnects on both normal return and exception.
            if (httpsConn != null)
                httpsConn.disconnect();
        }
        return new StringBuffer[]{result, cookies};
    }

    /**
     * Loads a JKS key store from a file and password and builds PKIX trust managers from it. The
     * HTTPS POST then accepts only servers whose certificates chain to that store. A missing file
     * or wrong password throws up to run().
     */
    private TrustManager[] getTrustManager() throws NoSuchAlgorithmException, KeyStoreException, FileNotFoundException,
            IOException, CertificateException
    {
        // Create a KeyStore containing our trusted CAs
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        FileInputStream certificateIs = new FileInputStream("<path to your key store>");
        try
        {
            keyStore.load(certificateIs, "password".toCharArray());
        }
        finally
        {
            // The stream is closed even when load throws.
            certificateIs.close();
        }
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    /**
     * Joins every Set-Cookie header value into one string separated by "; ". For example, headers
     * "a=1; Path=/" and "b=2" give "a=1; Path=/; b=2", with attributes kept.
     */
    private void addCookies(HttpURLConnection con, StringBuffer cookies)
    {
        // Starts at 1 because the loop stops at the first null key, and HttpURLConnection reports
        // the status line at index 0 with a null key.
        int index = 1;
        while (true)
        {
            String key = con.getHeaderFieldKey(index);
            if (key == null)
                break;
            // The match is case-sensitive, so only headers named exactly Set-Cookie are collected.
            if (key.equals(SetCookie))
            {
                if (cookies.length() > 0)
                    cookies.append("; ");
                cookies.append(con.getHeaderField(index));
            }
            index++;
        }
    }

    /**
     * Reads the whole stream in 128-byte chunks, decodes it into responseImage, and then collects
     * cookies.
     */
    private StringBuffer[] createImage(HttpURLConnection con) throws IOException
    {
        try
        {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            byte[] chunk = new byte[128];
            int bytesRead;
            InputStream stream = con.getInputStream();
            // read returns -1 at end of stream. It can return 0 only for an empty buffer, which
            // chunk never is.
            while ((bytesRead = stream.read(chunk)) > 0)
            {
                bais.write(chunk, 0, bytesRead);
            }
            stream.close();
            responseImage = Image.createImage(context, bais.toByteArray(), 0, bais.size());
            bais.close();
        }
        catch (Exception e)
        {
            // Any read or decode failure becomes this IOException. The GET path catches it; the
            // POST path passes it to run().
            throw new IOException(">>>> EXIR : Can not read image");
        }
        // Cookies are taken after the body has been read, just before disconnecting.
        StringBuffer cookies = new StringBuffer();
        addCookies(con, cookies);
        if (con != null)
            con.disconnect();
        return new StringBuffer[]{new StringBuffer("loaded"), cookies};
    }

    /**
     * A plain HttpURLConnection, so both http and https URLs work. No custom trust managers are
     * set here.
     */
    private StringBuffer[] PerformWebServiceRequest(String theURL, String theData) throws Exception
    {
        StringBuffer result = null;
        HttpURLConnection httpConn = null;
        Proxy proxy = null;
        if (UseProxy)
        {
            InetSocketAddress proxyAddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
        }

        if (UseProxy)
            httpConn = (HttpURLConnection) new URL(theURL).openConnection(proxy);
        else
            httpConn = (HttpURLConnection) new URL(theURL).openConnection();

        // Content-length below counts these UTF-8 bytes, not the chars in theData.
        byte[] dataBytes = theData.getBytes("UTF-8");
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        httpConn.setRequestProperty("SOAPAction", soapAction);
        httpConn.setRequestProperty("Content-length", "" + dataBytes.length);
        httpConn.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        if (UseProxy)
            httpConn.setRequestProperty("Proxy-Authorization", "Basic "
                    + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
        httpConn.setReadTimeout(_TIME_OUT);
        httpConn.setConnectTimeout(_TIME_OUT);

        try
        {
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            if (theData.length() > 0)
            {
                OutputStream out = httpConn.getOutputStream();
                out.write(dataBytes);
                out.flush();
                // The stream is closed so the request body is complete before the response code is
                // read.
                out.close();
            }
        }
        catch (Exception e)
        {
            // write failures are ignored; the response code is read below
        }
        try
        {
            // Reading the response code sends the request if the write above failed or was
            // skipped.
            int responseCode = httpConn.getResponseCode();
            InputStream error = httpConn.getErrorStream();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                int contentLength = httpConn.getContentLength();
                InputStream inputStream = httpConn.getInputStream();
                // With a known length the body is read in 2048-char chunks, reporting progress.
                // Otherwise it is read one char at a time.
                if (contentLength != -1)
                {
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    StringWriter writer = new StringWriter();
                    char[] read = new char[2048];
                    int n;
                    int totalRead = 0;
                    while ((n = reader.read(read)) >= 0)
                    {
                        writer.write(read, 0, n);
                        totalRead += n;
                        setProgrss(totalRead, contentLength);
                    }
                    writer.close();
                    result = new StringBuffer(writer.toString());
                }
                else
                {
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    result = new StringBuffer();
                    int nextByte;
                    while ((nextByte = reader.read()) != -1)
                        result.append((char) nextByte);
                }
            }
            else
            {
                // A non-200 status yields the literal body "invalid".
                result = new StringBuffer("invalid");
            }
        }
        catch (Exception e)
        {
            // Any failure while reading gives a null body; run() then calls the receiver with
            // (null, null).
            result = null;
        }
        finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
        // The cookie slot is always null, since this path never calls addCookies.
        return new StringBuffer[]{result, null};
    }

    /**
     * size is used only for progress. The encoded branch replaces it with the count read from the
     * stream.
     */
    private StringBuffer readConnectionStream(InputStream is, int size) throws IOException, UnsupportedEncodingException
    {
        StringBuffer strBuff = new StringBuffer();
        if (!encodeString)
        {
            Reader reader = new InputStreamReader(is, "UTF-8");
            StringWriter writer = new StringWriter();
            char[] read = new char[1024];
            int n;
            int totalRead = 0;
            while ((n = reader.read(read)) >= 0)
            {
                writer.write(read, 0, n);
                totalRead += n;
                setProgrss(totalRead, size);
            }
            writer.close();
            strBuff = new StringBuffer(writer.toString());
        }
        else
        {
            // encoded body: 4-byte little-endian char count, then 2 bytes per char with the low byte shifted by -1/+1 alternately
            DataInputStream dis = new DataInputStream(is);
            int b1 = dis.readUnsignedByte();
            int b2 = dis.readUnsignedByte();
            int b3 = dis.readUnsignedByte();
            int b4 = dis.readUnsignedByte();
            // Little-endian count. For example, bytes 0, 1, 0, 0 give 256 chars.
            size = b1 + (b2 * 256) + (b3 * 256 * 256) + (b4 * 256 * 256 * 256);
            boolean isFirst = true;
            for (int i = 0; i < size; i++)
            {
                b1 = dis.readUnsignedByte();
                b2 = dis.readUnsignedByte();
                // Same alternating shift as the encoded reader in PerformPOSTRequest: the first
                // char has its low byte reduced, the next raised.
                if (isFirst)
                    b1 -= 1;
                else
                    b1 += 1;
                isFirst = !isFirst;
                strBuff.append((char) (b1 + b2 * 256));
                setProgrss(i, size);
            }

        }
        return strBuff;
    }

    /**
     * Called by the read loops with the amount read so far and the expected total.
     */
    private void setProgrss(int progress, int max)
    {
    }

    // reads exactly size bytes, growing the buffer only as data arrives
    private static byte[] readBytes(InputStream is, int size) throws IOException
    {
        // Each read asks for at most what is still missing, so no bytes past size are consumed.
        // For example, size 10000 takes reads of at most 4096, 4096 and 1808.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int remaining = size;
        while (remaining > 0)
        {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            // A stream that ends before size bytes arrive throws EOFException instead of returning
            // a short array.
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * The only abstract member, so a concrete subclass needs to supply just this method.
     */
    protected abstract void checkProxy();

    /**
     * Header name matched exactly by addCookies.
     */
    private static final String SetCookie = "Set-Cookie";

    /**
     * Wraps the escaped parameter elements in a SOAP 1.1 envelope under an element named
     * webServiceName. For example, params a, 1 with name Op give a body of <Op
     * xmlns=...><a>1</a></Op>. webServiceName is inserted unescaped.
     */
    public static String prepareWebServiceInputXML(Vector<String> params, String webServiceName)
    {
        StringBuffer xmlInput = new StringBuffer();
        xmlInput.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlInput.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' "
                + "xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' " + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
                + "xmlns:xsd='http://www.w3.org/2001/XMLSchema'>" + "<SOAP-ENV:Body>");
        xmlInput.append("<" + webServiceName + " xmlns=\"http://tempuri.org/\">");
        xmlInput.append(prepareWebServiceParams(params));
        xmlInput.append("</" + webServiceName + ">");
        xmlInput.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        return xmlInput.toString();
    }

    // params holds alternating element names and values
    private static String prepareWebServiceParams(Vector<String> params)
    {
        // A null list yields an empty operation element.
        if (params == null)
            return "";
        StringBuffer xml = new StringBuffer();
        String temp;
        int length = params.size();
        // The size must be even. An odd count makes elementAt(i + 1) throw on the last name.
        for (int i = 0; i < length; i = i + 2)
        {
            // Names are inserted unescaped. A null value becomes the text "null" through
            // String.valueOf.
            temp = params.elementAt(i);
            // The value is escaped, so markup in it stays text inside its element.
            xml.append("<" + temp + ">" + TextUtils.htmlEncode(String.valueOf(params.elementAt(i + 1))) + "</" + temp + ">");
        }
        // Elements are emitted in list order with no separators between them.
        return xml.toString();
    }
}
