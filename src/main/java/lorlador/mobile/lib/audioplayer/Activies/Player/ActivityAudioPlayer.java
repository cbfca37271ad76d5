/*
 * Runs the player screen for one media item. configAndStart stores the configuration and passes
 * the media id as an intent extra. onCreate reads that id, binds the views and hands the activity
 * to DependencyRegistry. The presenter then drives the screen through the AudioPlayerView
 * callbacks: media info fills the title and image and builds the PlayerView on first use, and the
 * path of the prepared audio file starts playback and hides the spinner. onDestroy releases the
 * player and passes teardown on to the presenter.
 */
package lorlador.mobile.lib.audioplayer.Activies.Player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import lorlador.mobile.lib.audioplayer.Dependencies.DependencyRegistry;
import lorlador.mobile.lib.audioplayer.Helpers.LocaleUtils;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.ConfigDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.Config;
import lorlador.mobile.lib.audioplayer.R;

import java.util.Locale;

public class ActivityAudioPlayer extends AppCompatActivity implements AudioPlayerView {

    /**
     * Intent extra that carries the media id; onCreate treats a missing extra or the default -1 as
     * no media.
     */
    public final static String KEY_MEDIA_ID = "media_id";

    @BindView(R.id.ivImage)
    ImageView ivTrackImage;
    @BindView(R.id.tvTrackText)
    TextView tvTrackText;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivBackward)
    ImageView ivBackward;
    @BindView(R.id.progress)
    View loadingProgressBar;

    PlayerView playerView;

    private AudioPlayerPresenter presenter;

    //region static methods
    public static void configAndStart(Activity context, int mediaId, ConfigDTO config) {
        // The configuration goes into the static Config before the intent is sent, so it is
        // already in place when the new screen resolves URLs and the audio directory.
        Config.configWith(config);
        Intent intent = new Intent(context, ActivityAudioPlayer.class);
        intent.putExtra(KEY_MEDIA_ID, mediaId);
        context.startActivity(intent);
    }
    //endregion

    //region constructor
    public ActivityAudioPlayer() {
        // The constructor forces an English locale before any lifecycle callback, so resources
        // load in that locale whatever the device setting.
        Locale locale = new Locale("en");
        LocaleUtils.setLocale(locale);
        LocaleUtils.updateConfig(this);
    }
    //endregion

    //region activity lifecycle overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        Intent intent = getIntent();
        // Without a usable id, initialize is skipped, so no views are bound and nothing is
        // injected.
        if (intent != null && intent.hasExtra(KEY_MEDIA_ID)) {
            int mediaId = intent.getIntExtra(KEY_MEDIA_ID, -1);
            if (mediaId != -1) {
                initialize(mediaId);
            }
        }
    }
    //endregion

    //region initialize methods
    protected void initialize(int mediaId) {
        // Views are bound before injection so that any view callback reached during injection
        // finds the bound fields already set.
        ButterKnife.bind(this);
        DependencyRegistry.shared.inject(this, mediaId);
    }

    public void configureWith(AudioPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public void initPlayer() {
        // Wires the player to the bound controls, so it only works after ButterKnife.bind has run.
        playerView = new PlayerView.Builder(ActivityAudioPlayer.this)
                .setPlayButton(ivPlay)
                .setLoadingProgress(loadingProgressBar)
                .setPlayResource(R.drawable.ic_play_button)
                .setPauseResource(R.drawable.ic_pause_button)
                .setForwardButton(ivForward)
                .setBackwardButton(ivBackward)
                .setCurrentTimeTextView(tvCurrentTime)
                .setTotalTimeTextView(tvTotalTime)
                .setSeekBar(seekBar)
                .build();
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    //endregion

    //region view overrides methods
    @Override
    public void updateUI(MediaDTO mediaDTO) {
        // The player is created on the first media info from either source and reused for later
        // calls, for example when local info is followed by network info.
        if (playerView == null) {
            initPlayer();
        }
        tvTrackText.setText(mediaDTO.getTitle());

        // The image link is resolved against the configured base by Config.getCompleteUrl; Picasso
        // loads it asynchronously into the image view.
        String completeUrl = Config.getCompleteUrl(mediaDTO.getImageLink());
        Picasso.get().load(completeUrl).into(ivTrackImage);
    }

    @Override
    public void showMediaLoadingProgress() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaLoadedLocally(MediaDTO mediaDTO) {
        updateUI(mediaDTO);
    }

    @Override
    public void onMediaLoadedFromNetwork(MediaDTO mediaDTO) {
        updateUI(mediaDTO);
    }

    @Override
    public void showLoadingDataFailureMessage() {
        Toast.makeText(this, getString(R.string.error_loading_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAudioDownloadProgress() {

    }

    @Override
    public void updateAudioDownloadProgress(int progress) {

    }

    @Override
    public void setPlayerAudio(String path) {
        // playerView already exists here because the presenter reports media info, which runs
        // updateUI, before it starts the audio download that ends in this call.
        playerView.setAudioPath(path);
        playerView.playMedia();

        // The spinner shown by showMediaLoadingProgress is hidden only once playback has been
        // started.
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        Toast.makeText(this, getString(R.string.error_downloading_data), Toast.LENGTH_SHORT).show();
        // A download or decryption failure closes the screen, while a failure to load media info
        // only shows a toast.
        finish();
    }
    //endregion

    //region container activity lifecycle
    @Override
    protected void onDestroy() {
        // Any exception from releasing the player or tearing down the presenter is printed and
        // skipped, so super.onDestroy still runs.
        try {
            if (playerView != null) {
                playerView.releaseMedia();
            }

            presenter.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    //endregion
}
