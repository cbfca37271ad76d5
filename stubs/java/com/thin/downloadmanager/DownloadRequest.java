// Stand-in for ThinDownloadManager (com.thin.downloadmanager): one download (source Uri, headers, destination, listener).
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {

    public enum Priority { LOW, NORMAL, HIGH }

    final Uri uri;
    final Map<String, String> headers = new HashMap<>();
    Uri destinationUri;
    Priority priority = Priority.NORMAL;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    Object downloadContext;
    DownloadStatusListener downloadListener;
    DownloadStatusListenerV1 statusListener;
    int id;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.downloadListener = listener;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.statusListener = listener;
        return this;
    }
}
