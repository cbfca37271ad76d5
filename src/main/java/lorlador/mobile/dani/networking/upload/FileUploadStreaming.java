/*
 * Uploads files and string fields as a multipart POST on a background thread and reports the
 * result on the main thread. Every post overload funnels into the seven-argument form. That form
 * builds the entity in a fresh thread pool, records its total size for progress percentages, and
 * calls upload. upload treats any status of 300 or above as a failure and posts the matching
 * callback through a main-looper Handler. httpPost, executorService and totalSize are overwritten
 * by each post call, so cancel and progress track only the latest upload.
 */
package lorlador.mobile.dani.networking.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileUploadStreaming {
    /**
     * Part name used when no key array is given or its entry for a file is null.
     */
    private static final String DEFAULT_FILE_KEY = "file";

    /**
     * Volatile because the worker thread assigns it while cancel reads it from the caller's
     * thread.
     */
    private volatile HttpPost httpPost;
    private HttpClient mHttpClient;
    private ExecutorService executorService;
    private Handler mHandler;
    /**
     * Byte length of the most recently built entity; the progress listener divides by it.
     */
    private long totalSize;

    public FileUploadStreaming() {
        this.mHttpClient = new DefaultHttpClient();
        // Bound to the main looper, so success and failure callbacks run on the UI thread
        // whichever thread called post.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public FileUploadStreaming(HttpClient client) {
        this.mHttpClient = client;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void post(String url, File file, FileUploadCallback callback) {
        // With no key array, the file is sent under the default "file" part name.
        post(url, null, new File[] { file }, null, null, callback, null);
    }

    public void post(String url, File file, FileUploadCallback callback, TransferData transferCallBack) {
        post(url, null, new File[] { file }, null, null, callback, transferCallBack);
    }

    public void post(String url, String fileKey, File file, FileUploadCallback callback) {
        post(url, new String[] { fileKey }, new File[] { file }, null, null, callback, null);
    }

    public void post(String url, File file, Map<String, String> params, FileUploadCallback callback) {
        post(url, null, new File[] { file }, null, params, callback, null);
    }

    public void post(String url, File file, Map<String, String> params, FileUploadCallback callback, TransferData transferCallBack) {
        post(url, null, new File[] { file }, null, params, callback, transferCallBack);
    }

    public void post(String url, String fileKey, File file, Map<String, String> params, FileUploadCallback callback, TransferData transferCallBack) {
        post(url, new String[]{ fileKey }, new File[] { file }, null, params, callback, transferCallBack);
    }

    public void post(String url, String fileKey, File file, Map<String, String> params, FileUploadCallback callback) {
        post(url, new String[]{ fileKey }, new File[] { file}, null, params, callback, null);
    }

    public void post(String url, String[] fileKeyArray, File[] fileArray, Map<String, String> params, FileUploadCallback callback, TransferData transferCallBack){
        post(url, fileKeyArray, fileArray, null, params, callback, transferCallBack);
    }

    public void post(final String url, final String[] fileKeyArray, final File[] fileArray,
                     final String contentType, final Map<String, String> params,
                     final FileUploadCallback callback,
                     final TransferData transferCallBack){

        // Checked before any threading, so a null callback fails at the call site;
        // transferCallBack may be null.
        if (callback==null) {
            throw new RuntimeException("FileUploadCallback should not be null.");
        }

        // A new pool is created on every call and replaces the previous reference, so cancel
        // reaches only the latest one.
        executorService= Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    httpPost = new HttpPost(url);

                    CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            if (transferCallBack!=null){
                                // Converts bytes to a whole percentage; for example, 25000 of
                                // 100000 bytes gives 25. The progress callback runs on the writing
                                // thread, not through the main-thread Handler.
                                int progress= (int) (num / (double) totalSize * 100);
                                transferCallBack.OnTransferedData(progress);
                            }
                        }
                    });

                    FileBody[] fileBodyArray=new FileBody[fileArray.length];
                    for (int i=0;i<fileArray.length;i++){

                        FileBody tempFileBody=null;

                        // Null file entries add no part.
                        if (fileArray[i]!=null) {


                            if (contentType == null) {
                                tempFileBody = new FileBody(fileArray[i]);
                            } else {
                                tempFileBody = new FileBody(fileArray[i],contentType);
                            }

                            String fileKey=DEFAULT_FILE_KEY;
                            // When a key array is given, it is indexed with the file's position,
                            // so it must be at least as long as the file array.
                            if (fileKeyArray!=null){
                                if (fileKeyArray[i]!=null){
                                    fileKey=fileKeyArray[i];
                                }
                            }

                            multipartContent.addPart(fileKey, tempFileBody);
                        }
                        fileBodyArray[i]=tempFileBody;
                    }

                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Null values are sent as empty strings, encoded as UTF-8.
                            String value = (entry.getValue() != null) ?  entry.getValue() : "";
                            multipartContent.addPart(
                                    entry.getKey(),
                                    new StringBody(value, Charset.forName("UTF-8"))
                            );
                        }
                    }
                    // Taken only after every part is added, so the length covers them all, and
                    // before upload writes the entity, so progress has a divisor.
                    totalSize = multipartContent.getContentLength();
                    httpPost.setEntity(multipartContent);
                    FileUploadStreaming.this.upload(httpPost, callback);
                } catch (UnsupportedEncodingException e) {
                    // This failure is delivered directly on the worker thread, not through the
                    // Handler, with status -1 and a null body.
                    callback.onFailure(-1, null, e);
                }
            }
        });
    }

    /**
     * Shuts down the latest pool with interruption and aborts the latest request; either step is
     * skipped if no upload has been started.
     */
    public void cancel() {
        if (this.executorService!=null){
            this.executorService.shutdownNow();
        }
        if (this.httpPost!=null){
            this.httpPost.abort();
        }

    }



    public interface TransferData{
        /**
         * Receives the percentage computed in post, an int widened to long.
         */
        public void OnTransferedData(long num);
    }


    protected void upload(HttpUriRequest httpRequest, FileUploadCallback callback){
        // If execute throws before a status is read, the failure callback gets -1 and a null body.
        int statusCode = -1;
        String responseString = null;
        try {
            HttpResponse httpResponse = mHttpClient.execute(httpRequest);
            StatusLine status = httpResponse.getStatusLine();
            statusCode = status.getStatusCode();
            // The body is read before the status check, so error replies still pass their text to
            // onFailure.
            responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            // Redirects count as failures too; for example, a 302 throws with its reason phrase
            // and goes to sendFailure with code 302.
            if (statusCode >= 300) {
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            sendSuccess(callback, statusCode, responseString);
        } catch(HttpResponseException e) {
            sendFailure(callback, statusCode, responseString, e);
        } catch(IOException e) {
            sendFailure(callback, statusCode, responseString, e);
        }
    }

    private void sendSuccess(final FileUploadCallback callback, final int statusCode, final String response) {
        // The callback is queued on the main thread, so it runs after this method returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(statusCode, response);
            }
        });
    }

    private void sendFailure(final FileUploadCallback callback, final int statusCode, final String response,
                             final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(statusCode, response, e);
            }
        });
    }
}
