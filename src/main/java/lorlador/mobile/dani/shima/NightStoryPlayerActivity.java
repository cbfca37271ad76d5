/*
 * Plays, one after another, the first-page audio of each book stored in the night-story list, and
 * closes once the list runs out. For each book the audio file is decrypted on a worker thread,
 * written to a temporary file in the cache directory, and its descriptor is given to a new
 * MediaPlayer. The player starts once prepared, and on completion the next book is loaded. A
 * missing file or any failure along the way skips to the next book, so playCounter is the single
 * shared cursor driving the whole sequence.
 */
package lorlador.mobile.dani.shima;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.shima.model.AudioBookInfo;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.Utils;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NightStoryPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    public NightStoryPlayerActivity() {
        super("NightStoryPlayerActivity");
    }

    private MySharedPreferences sp;
    private List<AudioBookInfo> listBooks;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onDestroy so a decryption that finishes after the activity is gone does not create a
     * new player.
     */
    private boolean isDestroyedActivity = false;
    private AsyncTask<File, Void, byte[]> asyncTaskAudio;
    /**
     * Index of the next book to try. It is advanced before each attempt, so skipped or failed
     * books still move it forward, and it is never reset.
     */
    private int playCounter = 0;

    /**
     * Starts the player with request code 0; it takes no extras and reads its list from shared
     * preferences.
     */
    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, NightStoryPlayerActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_story);

        sp = new MySharedPreferences(this);
        listBooks = sp.getAllBooksInNightStory();

        // A null or empty list shows an error toast and closes the activity without playing
        // anything.
        if (listBooks == null || listBooks.size() == 0) {
            Tools.makeToast(this, getString(R.string.no_book_in_night_story), EnumToastType.TOAST_TYPE_ERROR);
            finish();
        } else {
            playNextStory();
        }
    }

    private void playNextStory() {
        // With three books, indexes 0, 1 and 2 are started in turn; the call after the third
        // finishes the activity.
        if (playCounter < listBooks.size()) {
            startLoadAudio(listBooks.get(playCounter++));
        } else {
            finish();
        }
    }

    private void startLoadAudio(AudioBookInfo item) {
        try {
            // The path is the book's sounds folder plus the file name taken from the audio URL of
            // page 1. For book id 7 this gives "<books dir>/7/sounds/<name>". If no page is
            // numbered 1, getPage returns null and the exception lands in the outer catch, which
            // skips the book.
            File file = new File(getBookDir(item.getBook().getId()) + Utils.getFilenameFromUrl(getPage(item).getAudio()));
            // Missing files are skipped synchronously, so a run of missing files recurses through
            // playNextStory until a file is found or the list ends.
            if (file.isDirectory() || !file.exists()) {
                playNextStory();
                return;
            }
            asyncTaskAudio = new AsyncTask<File, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(File... arg0) {
                    byte[] audio = null;
                    try {
                        // Decrypts the whole file into memory, off the UI thread. A failure moves on
                        // from the UI thread.
                        audio = Encryption.getInstance("AES/CBC/NoPadding").decryptByte(file);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        // doInBackground runs off the UI thread, so skipping is posted back to it.
                        // The null result that follows makes onPostExecute do nothing, so the book
                        // is advanced only once.
                        runOnUiThread(() -> playNextStory());
                    }
                    return audio;
                }

                @Override
                protected void onPostExecute(final byte[] audio) {
                    runOnUiThread(() -> {
                        try {
                            // A null result means decryption already failed and was handled above.
                            if (audio != null && !isDestroyedActivity) {
                                initMediaPlayer(getMediaPlayerDataSource(audio));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            playNextStory();
                        }
                    });
                }
            }.execute(file);
        } catch (Exception e) {
            e.printStackTrace();
            playNextStory();
        }
    }

    private void initMediaPlayer(FileDescriptor dataSource) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            playNextStory();
        }
    }

    /**
     * Writes the decrypted bytes to a fresh temporary file in the cache directory (prefix
     * "bootiyar", suffix "mp3") and returns the descriptor of an open input stream on it. The
     * stream is left open so the descriptor stays valid for the player. Returns null if writing or
     * opening fails.
     */
    public FileDescriptor getMediaPlayerDataSource(byte[] decryptedAudio) {
        try {
            File file = File.createTempFile("bootiyar", "mp3", getCacheDir());
            // The temporary file is only removed when the VM exits.
            file.deleteOnExit();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(decryptedAudio);
            }
            FileInputStream fis = new FileInputStream(file);
            return fis.getFD();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the book's own directory as a side effect and returns its "sounds" subfolder path
     * with a trailing slash.
     */
    private String getBookDir(int id) {
        String path = Global.getBooksDirectory(NightStoryPlayerActivity.this) + "/" + id;
        FileManager.createDirectory(path);
        return path + "/sounds/";
    }

    /**
     * Returns the first page numbered 1, or null when the book has none.
     */
    private BookDetailsInfo getPage(AudioBookInfo item) {
        for (BookDetailsInfo page : item.getPages()) {
            if (page.getNumber() == 1) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onAudioFocusChange(int i) {

    }

    /**
     * Returning false makes MediaPlayer call onCompletion after an error, which advances to the
     * next book.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Called after prepareAsync finishes. A failure to start is only logged and does not advance
     * to the next book.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end of each story drives the sequence to the next one.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playNextStory();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            isDestroyedActivity = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
