/*
 * Supplies the presenter with media info and a playable audio file. Media info comes from
 * ModelLayer; audio is reused from the audio directory when a preference marker says it was
 * downloaded and the file exists, and otherwise it is fetched with ThinDownloadManager using the
 * configured auth token. Either way the file is decrypted on a background AsyncTask into a
 * temporary cache file, whose path is reported on the main thread. The constructor prepares the
 * directory, the presenter calls loadMediaInfo and then loadAudio, and onDestroy cancels whatever
 * is still running.
 */
package lorlador.mobile.lib.audioplayer.Activies.Player;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.lib.audioplayer.Helpers.Encryption;
import lorlador.mobile.lib.audioplayer.Helpers.MySharedPreferences;
import lorlador.mobile.lib.audioplayer.Helpers.Task;
import lorlador.mobile.lib.audioplayer.Helpers.Utils;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Enums.Source;
import lorlador.mobile.lib.audioplayer.ModelLayer.ModelLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.Config;
import lorlador.mobile.lib.audioplayer.ModelLayer.OnDataLoadListener;

import java.io.File;
import java.io.FileOutputStream;

public class AudioPlayerInteractor {

    private Context context;
    private int mediaId;

    /**
     * Holds one marker per media id under the key "media_" plus the id, for example "media_42",
     * set to "downloaded" once a download completes.
     */
    private MySharedPreferences sp;
    /**
     * After initDirectory this always ends with "/", so a file name can be appended directly.
     */
    private String dirAudioPath;

    private ModelLayer modelLayer;
    private ThinDownloadManager downloadManager;

    /**
     * Only the most recent decryption task is kept, so that onDestroy can cancel it.
     */
    private AsyncTask<File, Void, File> asyncTask;

    //region constructor
    public AudioPlayerInteractor(Context context, int mediaId, ModelLayer modelLayer, ThinDownloadManager downloadManager) {
        this.context = context;
        this.mediaId = mediaId;
        this.modelLayer = modelLayer;
        this.downloadManager = downloadManager;

        sp = new MySharedPreferences(context);

        initDirectory();
    }
    //endregion

    //region initialize methods
    private void initDirectory() {
        // audio path
        if (!Utils.isEmpty(Config.directoryPath)) {
            // A directory set in Config takes precedence over the default.
            dirAudioPath = Config.directoryPath;
        } else {
            // The default is a "sounds" folder inside the app's cache directory.
            dirAudioPath = context.getCacheDir() + "/sounds";
        }

        Utils.createDirectory(dirAudioPath);
        // The slash is added after the directory is created, so "/cache/sounds" becomes
        // "/cache/sounds/" and a name such as "track.mp3" is appended directly.
        dirAudioPath = dirAudioPath + "/";
    }
    //endregion

    //region fetcher methods accessible from presenter
    void loadMediaInfo(final OnMediaLoadListener listener) {
        // The model layer's untyped result is cast to MediaDTO before it reaches the presenter.
        modelLayer.getMediaById(context, mediaId, new OnDataLoadListener() {
            @Override
            public void onDataLoaded(Object data, Source source) {
                listener.onMediaLoaded((MediaDTO)data, source);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
    }

    void loadAudio(final String url, final OnAudioDownloadListener listener) {
        String mediaDownloaded = sp.getFromPreferences("media_" + this.mediaId);
        boolean isDownloaded = mediaDownloaded.equals("downloaded");

        final Uri downloadUri = Uri.parse(url);
        // The local copy is named by Utils.getFilenameFromUrl, so the same URL always maps to the
        // same file in the audio directory.
        final Uri destinationUri = Uri.parse(dirAudioPath + Utils.getFilenameFromUrl(url));
        // Both the marker and the file must be present; a marker with no file, or a file with no
        // marker, leads to a fresh download.
        if (isDownloaded && Utils.fileExist(destinationUri.toString())) {
            prepareAudioFile(destinationUri.getPath(), new Task() {
                @Override
                public void onSuccess(Object data) {
                    listener.onAudioDownloaded((String)data);
                }

                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            });
        } else {
            // delete old file if exists!
            if (Utils.fileExist(destinationUri.toString())) {
                // Any leftover file is removed before a new download writes to the same path.
                Utils.deleteDirectory(destinationUri.toString());
            }

            // create download request builder
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .addCustomHeader("Auth-Token", Config.authToken)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setStatusListener(new DownloadStatusListenerV1() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                            // The marker is written only when the download completes and before
                            // decryption, so a later visit reuses the file even if this decryption
                            // fails.
                            sp.saveToPreferences("media_" + mediaId, "downloaded");
                            prepareAudioFile(destinationUri.getPath(), new Task() {
                                @Override
                                public void onSuccess(Object data) {
                                    listener.onAudioDownloaded((String)data);
                                }

                                @Override
                                public void onFailure() {
                                    listener.onFailure();
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                            listener.onFailure();
                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                            listener.onProgress(progress);
                        }
                    });

            // The view is told that the download started before the request is queued, so that
            // notice comes ahead of any progress callback.
            listener.onDownloadStart();
            downloadManager.add(downloadRequest);
        }
    }

    /**
     * Decryption runs off the main thread, and onPostExecute reports back on the main thread; a
     * null result file means failure.
     */
    private void prepareAudioFile(final String path, final Task task) {
        File file = new File(path);

        asyncTask = new AsyncTask<File, Void, File>() {
            @Override
            protected File doInBackground(File... files) {
                File file = files[0];
                File fileAudio = null;

                Encryption instance;
                try {
                    // Any Exception or Error while decrypting leaves fileAudio null, which
                    // onPostExecute turns into task.onFailure.
                    instance = Encryption.getInstance("AES/CBC/NoPadding");
                    byte[] decrypted = instance.decryptByte(file);

                    // Every decryption writes the same cache file, so each playback overwrites the
                    // previous temporary copy.
                    fileAudio = new File(context.getCacheDir() + "/temp.mp3");
                    fileAudio.deleteOnExit();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(fileAudio);
                        fos.write(decrypted);
                    } catch (Exception | Error e) {
                        // A failed write discards the result, so a partly written file is never
                        // reported.
                        fileAudio = null;
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                return fileAudio;
            }

            @Override
            protected void onPostExecute(File file) {
                if (file != null) {
                    String path = file.getPath();
                    task.onSuccess(path);
                } else {
                    task.onFailure();
                }
            }
        };
        asyncTask.execute(file);
    }
    //endregion

    //region container life cycle methods
    void onDestroy() {
        // Cancels the pending model request, every queued download and the decryption task, so no
        // listener is called after teardown through these paths.
        modelLayer.cancelRequest(context);
        downloadManager.cancelAll();
        sp = null;

        if (asyncTask != null) {
            // Once cancelled, AsyncTask does not call onPostExecute, so the task callbacks are
            // skipped.
            asyncTask.cancel(true);
        }
    }
    //endregion

    //region OnMediaLoadListener listener interface
    interface OnMediaLoadListener {
        void onMediaLoaded(MediaDTO mediaDTO, Source source);

        void onFailure();
    }
    //endregion

    interface OnAudioDownloadListener {
        void onDownloadStart();

        /**
         * Receives the progress value exactly as the download manager reports it.
         */
        void onProgress(int totalProgress);

        /**
         * The path is the decrypted temporary file, not the downloaded file.
         */
        void onAudioDownloaded(String path);

        void onFailure();
    }
}
