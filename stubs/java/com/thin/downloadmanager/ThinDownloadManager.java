// Stand-in for ThinDownloadManager (com.thin.downloadmanager): downloads each request over HttpURLConnection on its own
// background thread into the destination path, and reports progress, completion or failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThinDownloadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> running = new ArrayList<>();
    private int lastId = 0;

    public int add(final DownloadRequest request) {
        synchronized (running) {
            request.id = ++lastId;
            running.add(request);
        }
        Thread thread = new Thread(() -> run(request), "ThinDownload-" + request.id);
        thread.setDaemon(true);
        thread.start();
        return request.id;
    }

    /** Stops every pending download; a cancelled request gets no more callbacks and leaves no partial file. */
    public void cancelAll() {
        synchronized (running) {
            for (DownloadRequest request : running) {
                request.cancelled = true;
            }
            running.clear();
        }
    }

    /** Stops every pending download; this stand-in runs each download on its own thread, so no other thread is left to stop. */
    public void release() {
        cancelAll();
    }

    private void run(DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        int errorCode = 0;
        String errorMessage = null;
        for (int attempt = 0; attempt <= request.retryPolicy.maxRetries && !request.cancelled; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                connection.setConnectTimeout(request.retryPolicy.timeoutMs);
                connection.setReadTimeout(request.retryPolicy.timeoutMs);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                errorCode = connection.getResponseCode();
                if (errorCode / 100 != 2) {
                    errorMessage = "HTTP " + errorCode + " for " + request.uri;
                    if (errorCode / 100 == 4) break;
                    continue;
                }
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.cancelled) break;
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(request, total, done, progress);
                        }
                    }
                }
                if (request.cancelled) break;
                finish(request, 0, null);
                return;
            } catch (IOException e) {
                errorCode = -1;
                errorMessage = e.toString();
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        file.delete();
        if (!request.cancelled) finish(request, errorCode, errorMessage);
    }

    private void postProgress(final DownloadRequest request, final long total, final long done, final int progress) {
        mainHandler.post(() -> {
            if (request.cancelled) return;
            if (request.downloadListener != null) request.downloadListener.onProgress(request.id, total, done, progress);
            if (request.statusListener != null) request.statusListener.onProgress(request, total, done, progress);
        });
    }

    /** errorCode 0 reports completion, anything else (an HTTP status, or -1 for an I/O error) failure. */
    private void finish(final DownloadRequest request, final int errorCode, final String errorMessage) {
        synchronized (running) {
            running.remove(request);
        }
        mainHandler.post(() -> {
            if (request.cancelled) return;
            if (errorCode == 0) {
                if (request.downloadListener != null) request.downloadListener.onDownloadComplete(request.id);
                if (request.statusListener != null) request.statusListener.onDownloadComplete(request);
            } else {
                if (request.downloadListener != null) request.downloadListener.onDownloadFailed(request.id, errorCode, errorMessage);
                if (request.statusListener != null) request.statusListener.onDownloadFailed(request, errorCode, errorMessage);
            }
        });
    }
}
