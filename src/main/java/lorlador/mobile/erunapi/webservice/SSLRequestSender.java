/*
 * Runs one HTTP request on a background thread and hands the response body and any Set-Cookie
 * values to a RequestSender.ResponseReceiver. start() creates the thread, and run() picks a path
 * from sendMode and the send data: a GET with the data as query string, a POST over TLS with trust
 * managers built from a key store, or a SOAP POST. Each path returns a two-element array holding
 * the body and the cookie text. Image responses are decoded into responseImage and reported with
 * the body "loaded". stop() clears the thread reference, which makes run() drop its result instead
 * of calling the receiver. The static helpers build the SOAP envelope a caller passes as param for
 * the web-service mode.
 */
package lorlador.mobile.erunapi.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import lorlador.mobile.erunapi.utility.Image;
import lorlador.mobile.erunapi.utility.Utils;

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

public abstract class SSLRequestSender implements Runnable
{
	/**
	 * Values for sendMode; run() treats any value other than _POST and _WEBSERVICE the same as
	 * _GET.
	 */
	public static final int _POST = 0;
	public static final int _GET = 1;
	public static final int _WEBSERVICE = 2;
	/**
	 * Used as both the connect and the read timeout on each of the three request paths, so every
	 * phase of a stalled request waits about 25 seconds before failing.
	 */
	public static final int _TIME_OUT = 25 * 1000; // connection timeout in milliseconds

	/**
	 * Set by the image branches on the worker thread before the receiver is called, so read it
	 * from gotResponse or later.
	 */
	protected Image responseImage;
	protected String sendData;
	/**
	 * When true, GET bodies and POST bodies with a known length are read in the length-prefixed
	 * two-byte format instead of as UTF-8 text, and Content-Type is sent without a charset; the
	 * SOAP path ignores it.
	 */
	protected boolean encodeString;
	/**
	 * Sent verbatim as the Cookie header by the GET and POST paths when non-empty; the SOAP path
	 * does not send it.
	 */
	private String cookieData;

	private Context context;
	protected String param;
	protected final String url;
	/**
	 * When set, all three request paths connect through an HTTP proxy at proxy_IpAddress and
	 * proxy_PortNumber and add a Basic Proxy-Authorization header built from proxy_Login.
	 */
	protected boolean UseProxy = false;
	protected String proxy_IpAddress = "IPAddress";
	protected int proxy_PortNumber = 90;
	/**
	 * Turned into bytes with the platform default charset, then Base64-encoded without line breaks
	 * after the word Basic.
	 */
	protected String proxy_Login = "username:password";
	protected int sendMode = _POST;
	/**
	 * Called once per run() unless stop() has cleared the thread reference first.
	 */
	protected RequestSender.ResponseReceiver receiver;
	protected final String soapAction;
	/**
	 * Chooses the image branches, which decode the body with Image.createImage and report "loaded"
	 * instead of text.
	 */
	protected final boolean responseIsImage;

	abstract protected void checkProxy();

	public SSLRequestSender(Context context, String url, String param, RequestSender.ResponseReceiver receiver, int mode, String soapAction, boolean responseIsImage)
	{
		this(context, url, param, receiver, mode, soapAction, responseIsImage, "");
	}

	/**
	 * cookieData may be null or empty, in which case no Cookie header is sent; nothing connects
	 * until start() or run() is called.
	 */
	public SSLRequestSender(Context context, String url, String param, RequestSender.ResponseReceiver receiver, int mode, String soapAction, boolean responseIsImage, String cookieData)
	{
		this.context = context;
		this.url = url;
		this.receiver = receiver;
		this.param = param;
		this.sendMode = mode;
		this.soapAction = soapAction;
		this.responseIsImage = responseIsImage;
		this.cookieData = cookieData;
		restSendData();
	}

	/**
	 * Copies param into sendData, the string the request methods actually send.
	 */
	private void restSendData()
	{
		sendData = param;
	}

	public Image getResponseImage()
	{
		return responseImage;
	}

	private Thread thread;

	/**
	 * Exceptions from the request methods are printed and leave response null, which reaches the
	 * receiver as two nulls. The thread check comes after the request, so a stopped request still
	 * finishes but its result is discarded; calling run() directly without start() also delivers
	 * nothing.
	 */
	public void run()
	{
		StringBuffer[] response = null;
		try
		{
			if (sendMode == _POST)
			{
				// An empty body sends a GET with no query string instead of a POST.
				if (sendData.length() == 0) response = PerformGETRequest(url, sendData);
				else response = PerformPOSTRequest(url, sendData);
			}
			else if (sendMode == _WEBSERVICE)
				response = PerformWebServiceRequest(url, sendData);
			else
				response = PerformGETRequest(url, sendData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (this.thread == null)
			return;
		if (response != null)
		{
			// A failed GET or SOAP request gives a null body, so only non-null text goes through
			// Utils.currectFarsiText before delivery.
			if (response[0] != null)
			{
				String temp = Utils.currectFarsiText(response[0].toString());
				response[0] = new StringBuffer(temp);
			}
			// response[1] carries the joined Set-Cookie values, or null from the SOAP path.
			receiver.gotResponse(this, response[0], response[1]);
		}
		else
		{
			receiver.gotResponse(this, null, null);
		}
	}

	/**
	 * Each call creates a new thread and replaces the reference that run() and stop() check.
	 */
	public void start()
	{
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Clearing the reference is what keeps run() from calling the receiver once the request
	 * returns.
	 */
	public void stop()
	{
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Appends params after a question mark only when non-empty, e.g. base x with a=1 requests
	 * x?a=1. Unlike the POST path it installs no SSL socket factory. Any failure is printed and
	 * returns a null body with the cookies read so far; the finally block disconnects on every
	 * return.
	 */
	private StringBuffer[] PerformGETRequest(String url_, String params) throws Exception
	{
		InputStream is = null;
		HttpURLConnection con = null;
		int intTimeoutMillis = _TIME_OUT; // milliseconds
		Proxy instProxy = null;
		if (UseProxy)
		{
			InetSocketAddress sockaddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
			instProxy = new Proxy(Proxy.Type.HTTP, sockaddr);
		}
		StringBuffer head = new StringBuffer();
		try
		{
			if (UseProxy)
				con = (HttpURLConnection) new URL(url_ + ((params.length() > 0) ? ("?" + params) : "")).openConnection(instProxy);
			else
				con = (HttpURLConnection) new URL(url_ + ((params.length() > 0) ? ("?" + params) : "")).openConnection();
			con.setRequestMethod("GET");
			if (UseProxy)
				con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
			con.setReadTimeout(intTimeoutMillis);
			con.setConnectTimeout(intTimeoutMillis);
			if (cookieData != null && cookieData.length() > 0)
				con.setRequestProperty("Cookie", this.cookieData);
			if (responseIsImage)
			{
				// getContentLength() opens the connection, so every request header must already be
				// set. A length of zero or less, such as -1 when the server sends none, falls back
				// to createImage, which reads until end of stream.
				final int len = con.getContentLength();
				if (len <= 0) return createImage(con);
				is = new BufferedInputStream(con.getInputStream());
				byte[] byte_imagedata = readImageData(is, len);
				responseImage = Image.createImage(context, byte_imagedata, 0, byte_imagedata.length);
				addCookies(con, head);
				if (con != null) con.disconnect();
				return new StringBuffer[]
				{ new StringBuffer("loaded"), head };
			}
			if (encodeString) con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			else con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			con.connect();
			is = new BufferedInputStream(con.getInputStream());
			addCookies(con, head);
			return new StringBuffer[]
			{ readConnectionStream(is, 0), head };
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (con != null) con.disconnect();
		}
		return new StringBuffer[]
		{ null, head };
	}

	/**
	 * The URL must be https, because the connection is cast to HttpsURLConnection and a
	 * ClassCastException reaches run(), which reports nulls. The TLS context gets the key store's
	 * trust managers and no key managers, so no client certificate is offered. Exceptions
	 * propagate to run().
	 */
	private StringBuffer[] PerformPOSTRequest(String url_, String sendData) throws Exception
	{
		Proxy instProxy = null;
		HttpsURLConnection httpConnection;
		if (UseProxy)
		{
			InetSocketAddress sockaddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
			instProxy = new Proxy(Proxy.Type.HTTP, sockaddr);
			httpConnection = (HttpsURLConnection) new URL(url_).openConnection(instProxy);
		}
		else httpConnection = (HttpsURLConnection) new URL(url_).openConnection();
		TrustManager[] trustAllCerts = getTrustManager();
		SSLContext sslcontext = SSLContext.getInstance("TLS");
		sslcontext.init(null, trustAllCerts, new SecureRandom());
		httpConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
		httpConnection.setRequestMethod("POST");
		if (UseProxy) httpConnection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
		if ((this.cookieData != null) && (this.cookieData.length() > 0)) httpConnection.setRequestProperty("Cookie", this.cookieData);
		httpConnection.setRequestProperty("User-Agent", "HttpMidlet/0.2");
		httpConnection.setReadTimeout(_TIME_OUT);
		httpConnection.setConnectTimeout(_TIME_OUT);
		// *==================================== preparing header ======================================================
		StringBuffer header = new StringBuffer();
		// Accept is set and getContentLength() called before any body is written, so the image
		// request goes out without a body.
		if (responseIsImage)
		{
			httpConnection.setRequestProperty("Accept", "image/png");
			final int len = httpConnection.getContentLength();
			if (len <= 0) return createImage(httpConnection);
			InputStream is = httpConnection.getInputStream();
			byte[] byte_imagedata = readImageData(is, len);
			responseImage = Image.createImage(context, byte_imagedata, 0, byte_imagedata.length);
			addCookies(httpConnection, header);
			if (httpConnection != null) httpConnection.disconnect();
			return new StringBuffer[]
			{ new StringBuffer("loaded"), header };
		}
		if (encodeString) httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		else httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		try
		{
			byte[] requestData = sendData.getBytes("UTF-8");
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			// *==================================== writing data to server ======================================================
			if (sendData.length() > 0)
			{
				httpConnection.setRequestProperty("Content-length", "" + requestData.length);
				OutputStream output = httpConnection.getOutputStream();
				output.write(requestData);
				output.flush();
			}
			// *==================================== reading result from server  ======================================================
			StringBuffer responseData;
			// Any status other than 200 yields the text "invalid" and collects no cookies.
			if (httpConnection.getResponseCode() == 200)
			{
				addCookies(httpConnection, header);
				int dataLength = httpConnection.getContentLength();
				Reader reader;
				InputStream input = httpConnection.getInputStream();
				// The unknown-length check comes first, so an encoded response without
				// Content-Length is still read as UTF-8 text.
				if (dataLength == -1) // content length unknown
				{
					reader = new InputStreamReader(input, "UTF-8");
					int ch = -1;
					responseData = new StringBuffer();
					while ((ch = reader.read()) != -1)
						responseData.append((char) ch);
				}
				else if (!encodeString)
				{
					reader = new InputStreamReader(input, "UTF-8");
					int ch = -1;
					responseData = new StringBuffer();
					while ((ch = reader.read()) != -1)
						responseData.append((char) ch);
				}
				else
				{
					// encoded response: 4-byte little-endian char count, then two bytes per char with the low byte shifted by -1/+1 alternately
					DataInputStream dis = new DataInputStream(input);
					// For the count bytes 03 00 00 00, b2 = 0*256+3 = 3, b3 = 0*256+0 = 0 and
					// vsize = 0*65536+3 = 3 chars.
					int b1 = dis.readUnsignedByte();
					int b2 = (dis.readUnsignedByte() * 256) + b1;
					b1 = dis.readUnsignedByte();
					int b3 = (dis.readUnsignedByte() * 256) + b1;
					int vsize = (b3 * 65536) + b2;
					responseData = new StringBuffer();
					int ch;
					boolean x = false;
					for (int i = 0; i < vsize; i++)
					{
						// The first char's low byte is lowered by 1, the next raised by 1,
						// alternating; e.g. bytes 66,0 give 65 and then bytes 64,0 give 65 again.
						ch = dis.readUnsignedByte() + (x ? 1 : -1);
						x = !x;
						ch += dis.readUnsignedByte() * 256;
						responseData.append((char) ch);
						setProgrss(i, vsize);
					}
				}
			}
			else responseData = new StringBuffer("invalid");
			return new StringBuffer[]
			{ responseData, header };
		}
		finally
		{
			if (httpConnection != null) httpConnection.disconnect();
		}
	}

	/**
	 * Loads a JKS key store from a file path with a fixed password and returns the PKIX trust
	 * managers built from it, which check server chains against its certificates. The stream is
	 * closed even if load() throws, and any failure propagates out of PerformPOSTRequest.
	 */
	private TrustManager[] getTrustManager() throws NoSuchAlgorithmException, KeyStoreException, FileNotFoundException, IOException,
			CertificateException
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		KeyStore store = KeyStore.getInstance("JKS");
		String keyStoreFilePath = "<path to your key store>";
		FileInputStream keyStoreInputStream = new FileInputStream(keyStoreFilePath);
		String storePass = "password";
		char[] password = storePass.toCharArray();
		try
		{
			store.load(keyStoreInputStream, password);
		}
		finally
		{
			keyStoreInputStream.close();
		}
		tmf.init(store);
		return tmf.getTrustManagers();
	}

	/**
	 * Starts at index 1, skipping index 0, which HttpURLConnection may use for the status line,
	 * and stops at the first index with no key. Matching is case-sensitive. Headers "a=1; Path=/"
	 * and "b=2" become "a=1; Path=/; b=2", and text already in head is kept and extended.
	 */
	private void addCookies(HttpURLConnection response, StringBuffer head)
	{
		int i = 1;
		while (true)
		{
			String headerKey = response.getHeaderFieldKey(i);
			if (headerKey == null) break;
			if (headerKey.equals("Set-Cookie"))
			{
				if (head.length() > 0)
					head.append("; ");
				head.append(response.getHeaderField(i));
			}
			i++;
		}
	}

	private void setProgrss(int progress, int total)
	{
	}

	/**
	 * Reads exactly len bytes in chunks of up to 8192; e.g. len 20000 takes reads of 8192, 8192
	 * and 3616 when each read fills its request. An early end of stream throws EOFException.
	 */
	private static byte[] readImageData(InputStream is, int len) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] b = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = is.read(b, 0, Math.min(b.length, remaining));
			if (n < 0) throw new EOFException();
			baos.write(b, 0, n);
			remaining -= n;
		}
		return baos.toByteArray();
	}

	/**
	 * Used when the server gives no positive Content-Length: reads the whole body in 128-byte
	 * chunks until read() returns no data. Any failure while reading or decoding is rethrown as a
	 * plain IOException. It disconnects the connection itself before returning.
	 */
	private StringBuffer[] createImage(HttpURLConnection response) throws IOException
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			byte[] b = new byte[128];
			InputStream stream = response.getInputStream();
			while ((ch = stream.read(b)) > 0) baos.write(b, 0, ch);
			stream.close();
			responseImage = Image.createImage(context, baos.toByteArray(), 0, baos.size());
			baos.close();
		}
		catch (Exception e)
		{
			throw new IOException(">>>> EXIR : Can not read image");
		}
		StringBuffer head = new StringBuffer();
		addCookies(response, head);
		if (response != null) response.disconnect();
		return new StringBuffer[]
		{ new StringBuffer("loaded"), head };
	}

	/**
	 * Posts data as a SOAP body with the SOAPAction header and no cookies; the second element of
	 * the result is always null. A non-200 status gives "invalid" and an exception while reading
	 * gives a null body.
	 */
	private StringBuffer[] PerformWebServiceRequest(String url_, String data) throws Exception
	{
		int intTimeoutMillis = _TIME_OUT;
		HttpURLConnection con = null;
		Proxy instProxy = null;
		if (UseProxy)
		{
			InetSocketAddress sockaddr = new InetSocketAddress(proxy_IpAddress, proxy_PortNumber);
			instProxy = new Proxy(Proxy.Type.HTTP, sockaddr);
		}
		if (UseProxy) con = (HttpURLConnection) new URL(url_).openConnection(instProxy);
		else con = (HttpURLConnection) new URL(url_).openConnection();
		byte[] dataBytes = data.getBytes("UTF-8");
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setRequestProperty("SOAPAction", soapAction);
		con.setRequestProperty("Content-length", "" + dataBytes.length);
		con.setRequestProperty("User-Agent", "HttpMidlet/0.2");
		if (UseProxy) con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(proxy_Login.getBytes(), Base64.NO_WRAP));
		con.setReadTimeout(intTimeoutMillis);
		con.setConnectTimeout(intTimeoutMillis);
		try
		{
			con.setDoInput(true);
			con.setDoOutput(true);
			if (data.length() > 0)
			{
				OutputStream out = con.getOutputStream();
				out.write(dataBytes);
				out.flush();
				out.close();
			}
		}
		catch (Exception e)
		{
			// write failures are ignored; reading the response below reports the error
		}
		StringBuffer sBuff;
		int intRespCode = 0;
		try
		{
			intRespCode = con.getResponseCode();
			con.getErrorStream();
			if (intRespCode == HttpURLConnection.HTTP_OK)
			{
				final int len = con.getContentLength();
				InputStream is = con.getInputStream();
				if (len == -1)
				{
					InputStreamReader reader = new InputStreamReader(is, "UTF-8");
					int ch = -1;
					sBuff = new StringBuffer();
					while ((ch = reader.read()) != -1)
						sBuff.append((char) ch);
				}
				else
				{
					// With a known length the text is read in 2048-char blocks; the progress count
					// is in chars while len is in bytes, so the two differ for multibyte text.
					Reader reader = new InputStreamReader(is, "UTF-8");
					StringWriter writer = new StringWriter();
					char[] b = new char[2048];
					int j, progress = 0;
					while ((j = reader.read(b)) >= 0)
					{
						writer.write(b, 0, j);
						progress += j;
						setProgrss(progress, len);
					}
					writer.close();
					sBuff = new StringBuffer(writer.toString());
				}
			}
			else sBuff = new StringBuffer("invalid");
		}
		catch (Exception ex)
		{
			sBuff = null;
		}
		if (con != null) con.disconnect();
		return new StringBuffer[]
		{ sBuff, null };
	}

	/**
	 * Reads the whole stream as UTF-8 text, or in the encoded format when encodeString is set, the
	 * same format decoded inline in PerformPOSTRequest. responseCode only feeds the progress
	 * callback.
	 */
	private StringBuffer readConnectionStream(InputStream input, int responseCode) throws IOException, UnsupportedEncodingException
	{
		StringBuffer responseData = new StringBuffer();
		if (!encodeString)
		{
			Reader reader = new InputStreamReader(input, "UTF-8");
			StringWriter writer = new StringWriter();
			char[] b = new char[1024];
			int j, progress = 0;
			while ((j = reader.read(b)) >= 0)
			{
				writer.write(b, 0, j);
				progress += j;
				setProgrss(progress, responseCode);
			}
			writer.close();
			responseData = new StringBuffer(writer.toString());
			return responseData;
		}
		else
		{
			// encoded response: 4-byte little-endian char count, then two bytes per char with the low byte shifted by -1/+1 alternately
			DataInputStream dis = new DataInputStream(input);
			int b1 = dis.readUnsignedByte();
			int b2 = (dis.readUnsignedByte() * 256) + b1;
			b1 = dis.readUnsignedByte();
			int b3 = (dis.readUnsignedByte() * 256) + b1;
			int vsize = (b3 * 65536) + b2;
			responseData = new StringBuffer();
			int ch;
			boolean x = false;
			for (int i = 0; i < vsize; i++)
			{
				ch = dis.readUnsignedByte() + (x ? 1 : -1);
				x = !x;
				ch += dis.readUnsignedByte() * 256;
				responseData.append((char) ch);
				setProgrss(i, vsize);
			}
			return responseData;
		}
	}

	/**
	 * Returns an XML declaration and a SOAP envelope whose body holds one webMethod element in a
	 * fixed default namespace, wrapping the parameters; webMethod is inserted unescaped.
	 */
	public static String prepareWebServiceInputXML(Vector<String> webServiceParams, String webMethod)
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' "
				+ "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
				+ "xmlns:xsd='http://www.w3.org/2001/XMLSchema'>");
		sb.append("<SOAP-ENV:Body>");
		sb.append("<" + webMethod + " xmlns=\"http://tempuri.org/\">");
		sb.append(prepareWebServiceParams(webServiceParams));
		sb.append("</" + webMethod + ">");
		sb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return sb.toString();
	}

	/**
	 * Expects an even number of entries, since an odd count makes the last elementAt(i + 1) throw.
	 * Names are written as given, values escaped, and a null value becomes the text null. E.g. id,
	 * 5, name, a<b gives an id element holding 5 and a name element holding a&lt;b.
	 */
	private static String prepareWebServiceParams(Vector<String> webServiceParams)
	{
		if (webServiceParams == null) return "";
		int i = 0;
		int size = webServiceParams.size();
		StringBuffer SB = new StringBuffer();
		String param;
		// entries alternate: element name, then its value
		while (i < size)
		{
			param = webServiceParams.elementAt(i);
			SB.append("<" + param + ">");
			// The value is escaped, so markup in it stays text inside its element.
			SB.append(TextUtils.htmlEncode(String.valueOf(webServiceParams.elementAt(i + 1))));
			SB.append("</" + param + ">");
			i += 2;
		}
		return SB.toString();
	}
}
