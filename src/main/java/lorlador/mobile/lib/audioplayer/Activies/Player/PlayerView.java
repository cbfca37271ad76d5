package lorlador.mobile.lib.audioplayer.Activies.Player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import lorlador.mobile.lib.audioplayer.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Drives one MediaPlayer and keeps the given views in step with it. Seek bar units are whole
 * seconds: max is the duration in seconds and progress is multiplied by 1000 before seeking.
 */
public class PlayerView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    private MediaPlayer mediaPlayer;
    private Handler handler;
    private Runnable runnable;

    private Context context;
    private final ImageView ivPlay;
    private View loadingProgressBar;
    private final View ivForward;
    private final View ivBackward;
    private final TextView tvCurrentTime;
    private final TextView tvTotalTime;
    private SeekBar seekBar;

    private int playResource;
    private int pauseResource;

    private String audioPath;
    private int resumePosition;           //used to save current position of media playback, to resume
    private int totalPlayTime = 0;
    private int trackDuration;

    public interface OnMediaProgressListener {
        void onProgress(int duration, int currentPosition, int totalPlayTime);

        void onCompletion();
    }

    private OnMediaProgressListener mOnMediaProgressListener;

    private PlayerView(Context context, ImageView ivPlay, View loadingProgressBar, View ivForward, View ivBackward, TextView tvCurrentTime, TextView tvTotalTime, SeekBar seekBar, int playResource, int pauseResource, String audioPath) {
        this.context = context;
        this.ivPlay = ivPlay;
        this.loadingProgressBar = loadingProgressBar;
        this.ivForward = ivForward;
        this.ivBackward = ivBackward;
        this.tvCurrentTime = tvCurrentTime;
        this.tvTotalTime = tvTotalTime;
        this.seekBar = seekBar;
        this.playResource = playResource;
        this.pauseResource = pauseResource;
        this.audioPath = audioPath;
        initViews();
    }

    private void initViews() {
        ivPlay.setOnClickListener(v -> {
            // The player is only created by playMedia(), so clicks before that do nothing.
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                pauseMedia();
            } else {
                playMedia();
            }
        });

        if (ivForward != null)
            ivForward.setOnClickListener(v -> forwardBackward(10));

        if (ivBackward != null)
            ivBackward.setOnClickListener(v -> forwardBackward(-10));

        if (seekBar != null)
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the per-second tick also calls setProgress, and
                    // seeking on it would feed back into the player.
                    if (mediaPlayer != null && fromUser)
                        mediaPlayer.seekTo(progress * 1000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
    }

    /**
     * Skips by seconds relative to the seek bar, clamped to [0, max]. With progress 95, max 100
     * and +10 it seeks to 100000 ms. Does nothing without a seek bar.
     */
    private void forwardBackward(int seconds) {
        if (mediaPlayer == null || seekBar == null) return;
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        int skip = progress + seconds;
        if (seconds > 0)
            mediaPlayer.seekTo(skip <= max ? skip * 1000 : max * 1000);
        else
            mediaPlayer.seekTo(skip >= 0 ? skip * 1000 : 0);
    }

    //Media Player
    private void initMediaPlayer() {
        // The context must be an Activity, because the tick is first posted with runOnUiThread.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        // reset() returns the player to the idle state, which setDataSource() requires.
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (audioPath != null && !audioPath.isEmpty())
                mediaPlayer.setDataSource(audioPath);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure it returns before prepareAsync(), so the progress tick is never started.
            return;
        }
        // Playback starts in onPrepared(), not here.
        mediaPlayer.prepareAsync();
        // Runs once a second and reposts itself until its callbacks are removed.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    if (seekBar != null)
                        seekBar.setProgress(currentPosition);
                    if (tvCurrentTime != null) {
                        int seconds = currentPosition % 60;
                        int minute = (currentPosition / 60) % 60;
                        // Wraps at 24 hours. For example, 3725 s shows "01:02:05", and anything
                        // under an hour shows "MM:SS".
                        int hour = (currentPosition / 3600) % 24;
                        tvCurrentTime.setText(hour > 0 ?
                                String.format(Locale.US, "%02d:%02d:%02d", hour, minute, seconds) :
                                String.format(Locale.US, "%02d:%02d", minute, seconds));

                    }
                    // Counts seconds actually spent playing, one per tick, independent of seeks.
                    if (mediaPlayer.isPlaying())
                        totalPlayTime++;

                    if (mOnMediaProgressListener != null) {
                        mOnMediaProgressListener.onProgress(trackDuration, currentPosition, totalPlayTime);
                    }
                }

                // Created on the first run, which is on the UI thread, so reposts stay on the UI
                // thread.
                if (handler == null)
                    handler = new Handler();
                handler.postDelayed(runnable, 1000);
            }
        };
        ((Activity) context).runOnUiThread(runnable);
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * The first call only creates and prepares the player; later calls start it if it is paused.
     */
    public void playMedia() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else if (!mediaPlayer.isPlaying()) {
            ivPlay.setImageResource(pauseResource);
            mediaPlayer.start();
        }
    }

    public void stopMedia() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            ivPlay.setImageResource(playResource);
            mediaPlayer.stop();
        }
    }

    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivPlay.setImageResource(playResource);
            mediaPlayer.pause();
            // Saved so that resumeMedia() can seek back to it.
            resumePosition = mediaPlayer.getCurrentPosition();
        }
    }

    public void resumeMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(resumePosition);
            ivPlay.setImageResource(pauseResource);
            mediaPlayer.start();
        }
    }

    public void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so the next playMedia() builds a fresh player.
            mediaPlayer = null;
        }
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }

    //Media Player listeners
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ivPlay.setImageResource(playResource);
        if (mOnMediaProgressListener != null)
            mOnMediaProgressListener.onCompletion();

        // Stops the tick, so totalPlayTime and the progress callbacks stop at completion.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion().
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.INVISIBLE);
            // Whole seconds, truncated. For example, 125900 ms gives 125.
            trackDuration = mp.getDuration() / 1000;
            if (seekBar != null) seekBar.setMax(trackDuration);
            mp.start();
            ivPlay.setImageResource(pauseResource);
            if (tvTotalTime != null) {
                int seconds = trackDuration % 60;
                int minute = (trackDuration / 60) % 60;
                int hour = (trackDuration / 3600) % 24;
                tvTotalTime.setText(hour > 0 ?
                        String.format(Locale.US, "%02d:%02d:%02d", hour, minute, seconds) :
                        String.format(Locale.US, "%02d:%02d", minute, seconds));
            }
        } catch (Exception ex) {
            // Failures while updating views are logged and not rethrown.
            ex.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public int getTotalPlayTime() {
        return totalPlayTime;
    }

    public int getTrackDuration() {
        return trackDuration;
    }

    public void setOnMediaProgressListener(OnMediaProgressListener onMediaProgressListener) {
        this.mOnMediaProgressListener = onMediaProgressListener;
    }

    public static class Builder {

        Context context;
        private ImageView playButton;
        private View loadingProgressBar;
        private View forwardButton;
        private View backwardButton;
        private TextView currentTimeTextView;
        private TextView totalTimeTextView;
        private SeekBar seekBar;
        /**
         * Default icons; either one can be replaced through its setter.
         */
        private int playResource = R.drawable.ic_play_button;
        private int pauseResource = R.drawable.ic_pause_button;
        private String audioPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPlayButton(ImageView playButton) {
            this.playButton = playButton;
            return this;
        }

        public Builder setLoadingProgress(View loadingProgressBar) {
            this.loadingProgressBar = loadingProgressBar;
            return this;
        }

        public Builder setPlayResource(int playResource) {
            this.playResource = playResource;
            return this;
        }

        public Builder setPauseResource(int pauseResource) {
            this.pauseResource = pauseResource;
            return this;
        }

        public Builder setForwardButton(View forwardButton) {
            this.forwardButton = forwardButton;
            return this;
        }

        public Builder setBackwardButton(View backwardButton) {
            this.backwardButton = backwardButton;
            return this;
        }

        public Builder setCurrentTimeTextView(TextView currentTimeTextView) {
            this.currentTimeTextView = currentTimeTextView;
            return this;
        }

        public Builder setTotalTimeTextView(TextView totalTimeTextView) {
            this.totalTimeTextView = totalTimeTextView;
            return this;
        }

        public Builder setSeekBar(SeekBar seekBar) {
            this.seekBar = seekBar;
            return this;
        }

        public Builder setAudioPath(String audioPath) {
            this.audioPath = audioPath;
            return this;
        }

        /**
         * Only the context and the play button are required; every other view may be left null.
         */
        public PlayerView build() {
            if (context == null)
                throw new IllegalArgumentException("context must not be null.");
            if (this.playButton == null)
                throw new IllegalArgumentException("ivPlay must not be null. set ivPlay using setPlayButton()");
            return new PlayerView(this.context, this.playButton, this.loadingProgressBar, this.forwardButton, this.backwardButton, this.currentTimeTextView, this.totalTimeTextView, seekBar, this.playResource, this.pauseResource, this.audioPath);
        }
    }
}
