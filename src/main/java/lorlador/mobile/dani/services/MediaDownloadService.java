package lorlador.mobile.dani.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.lib.audioplayer.Helpers.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaDownloadService extends Service {

    public static String KEY_MEDIA_ID = "media_id";
    public static String KEY_MEDIA_TITLE = "media_title";
    public static String KEY_MEDIA_LINK = "media_link";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startService(Context context, int mediaId, String mediaTitle, String mediaLink) {
        Intent serviceIntent = new Intent(context, MediaDownloadService.class);
        serviceIntent.putExtra(KEY_MEDIA_ID, mediaId);
        serviceIntent.putExtra(KEY_MEDIA_TITLE, mediaTitle);
        serviceIntent.putExtra(KEY_MEDIA_LINK, mediaLink);
        context.startService(serviceIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing id falls back to 0, which also keys the "media_0" flag below. Each start keeps
        // its own media, as downloads may overlap.
        final int mediaId = intent.getIntExtra(KEY_MEDIA_ID, 0);
        final String mediaTitle = intent.getStringExtra(KEY_MEDIA_TITLE);
        final String mediaLink = intent.getStringExtra(KEY_MEDIA_LINK);

        MySharedPreferences sp = new MySharedPreferences(this);
        // "downloaded" is written only after the final copy succeeds, so a failed or interrupted
        // download is requested again on the next start.
        String status = sp.getFromPreferences("media_" + mediaId);
        if (status.equals("downloaded"))
            return START_NOT_STICKY;

        Uri Download_Uri = Uri.parse(Config.getCompleteUrl(mediaLink));

        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Set the title of this download, to be displayed in notifications.
        request.setTitle(mediaTitle);
        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDescription(getString(R.string.downloaing_story));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //Download to a temporary "_"-prefixed file in the media's public directory
        request.setDestinationInExternalPublicDir(String.format(getString(R.string.string_directory), mediaId), "_" + Utils.getFilenameFromUrl(mediaLink));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                // The broadcast is sent for every download; only this start's one is handled here.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId)
                    return;
                try {
                    // Rebuilds the temporary path. It has to name the same "_"-prefixed file the
                    // request downloads into, or nothing is moved.
                    String src = Tools.getBookDir(ctxt, mediaId) + "_" + Utils.getFilenameFromUrl(mediaLink);
                    File srcFile = new File(src);
                    // A missing temporary file leaves the flag unset; the service still stops
                    // below.
                    if (srcFile.exists()) {
                        String dest = Tools.getBookDir(ctxt, mediaId) + Utils.getFilenameFromUrl(mediaLink);
                        File destFile = new File(dest);
                        if (destFile.exists())
                            destFile.delete();

                        // Copies and then deletes instead of renaming. An IOException during the
                        // copy skips the delete and the flag.
                        copy(srcFile, destFile);
                        srcFile.delete();
                        MySharedPreferences sp = new MySharedPreferences(ctxt);
                        sp.saveToPreferences("media_" + mediaId, "downloaded");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stops after this download, whether or not the move succeeded, unless the service
                // was started again for another one.
                stopSelf(startId);
            }
        };
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Not restarted after the process is killed. DownloadManager may still finish the file,
        // but no receiver is left to move it.
        return START_NOT_STICKY;
    }

    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Ends when read returns -1 at end of file; only the bytes read are written, so
                // the last partial buffer is copied exactly.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }
}
