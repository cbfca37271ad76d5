// Stand-in for ThinDownloadManager (com.thin.downloadmanager): timeout and retry count of one request.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int timeoutMs = 5000;
    final int maxRetries = 1;
}
