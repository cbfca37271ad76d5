/*
 * Hosts the audio-book player screen on top of the shared audio-player library and adds like,
 * night-story, comment, info and finish-book actions to it. Callers enter through navigate, which
 * checks sign-in and subscription before starting the activity with the book id. onCreate
 * configures the library, binds the views, then starts loading the book. The base class calls
 * updateUI, the download-progress hooks and setPlayerAudio, which fill the mediaDTO field and
 * audioDownloaded. Click handlers and onDestroy read that shared state, so most actions do nothing
 * until mediaDTO has arrived.
 */
package lorlador.mobile.dani.shima.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;

import lorlador.mobile.dani.ActivityBadgeDetail;
import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.services.MediaDownloadService;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.lib.audioplayer.Activies.Player.ActivityAudioPlayer;
import lorlador.mobile.lib.audioplayer.Activies.Player.PlayerView;
import lorlador.mobile.lib.audioplayer.Helpers.Task;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.Audio;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.ConfigDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlayer extends ActivityAudioPlayer implements PlayerView.OnMediaProgressListener {
    private static final String KEY_AUDIO_BOOK_ID = "audio_book_id";
    /**
     * Read from the intent extra; it is -1 when the extra is missing.
     */
    private int audioBookId;
    private MySharedPreferences sp;
    private ImageView ivInfo;
    private ImageView ivComment;
    private ImageView ivLike;
    private ImageView ivLikeNight;
    private CircleProgressBar loadingProgressBar;
    private View finishBook;
    private View finishBookText;
    private View finishBookIcon;

    /**
     * Opens the player with the sign-in and subscription checks applied.
     */
    public static void navigate(Activity from, int audioBookId) {
        ActivityPlayer.navigate(from, audioBookId, false);
    }

    /**
     * When ignoreAccess is false, a signed-out user only gets an error toast. An expired
     * subscription opens the subscription screen and shows a toast. In both cases the player is
     * not started.
     */
    public static void navigate(Activity from, int audioBookId, boolean ignoreAccess) {
        if (!ignoreAccess) {
            if (!Authentication.getInstance(from).isLogin()) {
                Tools.makeToast(from, from.getString(R.string.sign_in_to_access_book), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                return;
            }
            if (Authentication.getInstance(from).isSubscriptionExpired()) {
                ActivityWithFragment.navigate(from, 2, from.getString(R.string.subscription));
                Tools.makeToast(from, from.getString(R.string.need_app_subscription), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                return;
            }
        }
        Intent intent = new Intent(from, ActivityPlayer.class);
        intent.putExtra(KEY_AUDIO_BOOK_ID, audioBookId);
        from.startActivity(intent);
    }

    /**
     * Copies app settings, the current auth token and this book's directory into the library's
     * global network config. It must run after audioBookId is read and before initialize, because
     * the directory path depends on the id.
     */
    private void setConfig() {
        ConfigDTO config = new ConfigDTO();
        config.setBaseUrl(Config.baseUrl);
        config.setApiUrl(Config.apiUrl);
        config.setAuthToken(Authentication.getInstance(this).getAuthToken());
        config.setHashIdSalt(Config.HASHID_SALT);
        config.setProfileId(Config.profileId);
        config.setClubId(Config.clubId);
        config.setStoreId(Config.storeId);
        config.setCommunityId(Config.communityId);
        config.setState(Config.state);
        config.setVersion(Config.getAppVersion(this));
        config.setDirectoryPath(Tools.getBookDir(this, audioBookId));
        lorlador.mobile.lib.audioplayer.ModelLayer.Network.Config.configWith(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        sp = new MySharedPreferences(this);
        audioBookId = getIntent().getIntExtra(KEY_AUDIO_BOOK_ID, -1);
        // The order matters: the config needs audioBookId, and initialize needs the config and the
        // bound views.
        setConfig();
        initViews();
        initialize(audioBookId);
    }

    private void initViews() {
        ivInfo = findViewById(R.id.ivInfo);
        ivComment = findViewById(R.id.ivComment);
        ivLike = findViewById(R.id.ivLike);
        ivLikeNight = findViewById(R.id.ivLikeNight);
        loadingProgressBar = findViewById(R.id.progress);
        loadingProgressBar.setProgress(2);
        finishBook = findViewById(R.id.finish_book);
        finishBookText = findViewById(R.id.finish_book_text);
        finishBookIcon = findViewById(R.id.finish_book_icon);

        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, view -> onBackPressed()));
        ivInfo.setOnClickListener(new MyOnClickListener(this, view -> {
            // mediaDTO stays null until updateUI runs, so taps made before the book has loaded are
            // ignored.
            if (mediaDTO != null) {
                ActivityBookDetail.navigate(this, mediaDTO.getRawData().toString());
            }
        }));
        ivComment.setOnClickListener(new MyOnClickListener(this, v -> {
            if (mediaDTO != null) {
                // After the comment is sent, the callback hides the loading view and shows a
                // success toast on the UI thread.
                Tools.showAddCommentDialog(this, mediaDTO.getId(), mediaDTO.getTitle(), mediaDTO.getImageLink(), new Task() {
                    @Override
                    public void onSuccess(Object result) {
                        runOnUiThread(() -> {
                            Tools.hideLoading(ActivityPlayer.this);
                            Tools.showToast(ActivityPlayer.this, getString(R.string.comment_sent),
                                    EnumToastType.TOAST_TYPE_SUCCESS);
                        });
                    }
                });
            }
        }));
        ivLike.setOnClickListener(new MyOnClickListener(this, view -> onLikeButtonClicked()));
        ivLikeNight.setOnClickListener(new MyOnClickListener(this, view -> onNightStoryButtonClicked()));
        // This view's progress listener is registered in updateUI after mediaDTO is assigned. A
        // book already marked finished only gets a toast and no second request.
        finishBook.setOnClickListener(v -> {
            if (mediaDTO.isFinished()) {
                Tools.makeToast(this, getString(R.string.already_finished), Toast.LENGTH_LONG,
                        EnumToastType.TOAST_TYPE_NORMAL);
            } else {
                finishReadingBook();
            }
        });
    }

    /**
     * Keeps this class's own mediaDTO copy in step with what the base class shows. It sets the
     * like and night-story icons from the DTO and from shared preferences, then subscribes to
     * playback progress.
     */
    @Override
    public void updateUI(MediaDTO mediaDTO) {
        super.updateUI(mediaDTO);
        this.mediaDTO = mediaDTO;
        ivLike.setImageResource(mediaDTO.isLiked() ? R.drawable.ic_like_fill : R.drawable.ic_like_empty);
        ivLikeNight.setImageResource(
                sp.isBookInNightStory(mediaDTO.getId()) ?
                        R.drawable.ic_night_fill : R.drawable.ic_night_empty
        );
        getPlayerView().setOnMediaProgressListener(this);
    }

    @Override
    public void showAudioDownloadProgress() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation));
    }

    @Override
    public void updateAudioDownloadProgress(int percent) {
        loadingProgressBar.setProgress(percent);
    }

    @Override
    public void onCompletion() {
    }

    private boolean audioDownloaded = false;

    /**
     * The library calls this once the audio file is ready. It records that the audio is available
     * locally, which onDestroy checks, and stops and hides the spinner.
     */
    @Override
    public void setPlayerAudio(String path) {
        super.setPlayerAudio(path);
        audioDownloaded = true;
        loadingProgressBar.clearAnimation();
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * The guard on visibility means the fade and bounce animations play only once. Example:
     * duration 600 and play time 541 give about 0.902, which is over 0.9, so the button appears.
     * The totalDuration > 0 check stops a zero duration from producing Infinity and showing the
     * button.
     */
    @Override
    public void onProgress(int totalDuration, int currentTime, int totalPlayTime) {
        // show the finish button once more than 90% has been played
        if (finishBook.getVisibility() != View.VISIBLE) {
            if (totalDuration > 0 && (float) totalPlayTime / (float) totalDuration > 0.9) {
                finishBook.setVisibility(View.VISIBLE);
                finishBookText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                finishBookIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_in));
            }
        }
    }

    /**
     * Flips the icon right away, before the server replies. A reply of Type "Like" or "Unlike"
     * then updates the DTO's liked flag. Any parse exception is printed and the icon is left as it
     * is.
     */
    private void onLikeButtonClicked() {
        if (mediaDTO == null) return;

        ivLike.setImageResource(mediaDTO.isLiked() ? R.drawable.ic_like_empty : R.drawable.ic_like_fill);
        ServiceHelper.getInstance(this).likeBook(mediaDTO.getId() + "", new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject result) {
                try {
                    JSONObject jsonObject = result.optJSONObject("Result");
                    if (jsonObject.has("Result") && jsonObject.has("Type")) {
                        if (jsonObject.optString("Type").equals("Like")) {
                            mediaDTO.setLiked(true);
                        } else if (jsonObject.optString("Type").equals("Unlike")) {
                            mediaDTO.setLiked(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                super.beforeDo();
            }

            @Override
            public void onReceiveResult(StringBuffer response) {
                super.onReceiveResult(response);
            }

            // mediaDTO.isLiked() has not changed at this point, so this puts the icon back to its
            // state before the tap.
            @Override
            public void onError(JSONObject result, String errorMessage) {
                super.onError(result, errorMessage);
                ActivityPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivLike.setImageResource(mediaDTO.isLiked() ? R.drawable.ic_like_fill : R.drawable.ic_like_empty);
                    }
                });
            }
        });
    }

    private MediaDTO mediaDTO;

    /**
     * Toggles the book in the night-story list kept in shared preferences, flipping the icon
     * first. Removing it also deletes the current user's offline copy. Adding it stores the book's
     * raw JSON, and that can fail once Global.max_book_in_nightstory books are already saved.
     */
    private void onNightStoryButtonClicked() {
        if (mediaDTO == null) return;
        boolean isInNightStories = sp.isBookInNightStory(mediaDTO.getId());
        ivLikeNight.setImageResource(isInNightStories ? R.drawable.ic_night_empty : R.drawable.ic_night_fill);
        if (isInNightStories) {
            sp.removeBookFromNightStory(mediaDTO.getId());
            OfflineBookController.getInstance(this).delete(Authentication.getInstance(this).getCurrentUserId(), mediaDTO.getId());
        } else {
            boolean isAdded = sp.addBookToNightStory(mediaDTO.getId(), mediaDTO.getRawData().toString());
            if (!isAdded) {
                Tools.showToast(this, String.format(getString(R.string.max_book_in_night_story), String.valueOf(Global.max_book_in_nightstory)), EnumToastType.TOAST_TYPE_ERROR);
                // When the add fails, the icon that was already flipped to filled is set back to
                // empty.
                ivLikeNight.setImageResource(R.drawable.ic_night_empty);
            } else {
                Tools.showToast(this, getString(R.string.add_this_book_night_story), EnumToastType.TOAST_TYPE_SUCCESS);
                ivLikeNight.setImageResource(R.drawable.ic_night_fill);
            }
        }
    }

    /**
     * beforeDo shows the loading view, and both outcomes hide it. On success the "point" object
     * provides the title and description for the badge screen.
     */
    private void finishReadingBook() {
        ServiceHelper.getInstance(this).finishBook(String.valueOf(mediaDTO.getId()), new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                Tools.hideLoading();
                try {
                    JSONObject result = js.getJSONObject("Result");

                    // A missing "result" field counts as false and shows the generic error toast.
                    if (result.optBoolean("result", false)) {
                        JSONObject badge = result.getJSONObject("point");
                        int id = R.drawable.ic_badge_finish_book;
                        ActivityBadgeDetail.navigate(ActivityPlayer.this, id, badge.optString("title"), badge.optString("description"));
                    } else {
                        Tools.makeToast(ActivityPlayer.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.makeToast(ActivityPlayer.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                }


            }

            @Override
            public void beforeDo() {
                Tools.showLoading(ActivityPlayer.this);
            }

            @Override
            public void onError(JSONObject result, String errorMessage) {
                Tools.hideLoading();
                Tools.makeToast(ActivityPlayer.this, errorMessage, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    /**
     * Looks for the track numbered 1 and starts MediaDownloadService with its link. If no such
     * track exists, the link stays empty and no service is started.
     */
    private void downloadAudioInBackground() {
        String link = "";
        if (mediaDTO.getAudioList().size() > 0) {
            for (Audio audio : mediaDTO.getAudioList()) {
                if (audio.getNumber() == 1) {
                    link = audio.getLink();
                    break;
                }
            }
        }
        if (!link.isEmpty()) {
            MediaDownloadService.startService(this, mediaDTO.getId(), mediaDTO.getTitle(), link);
        }
    }

    /**
     * A book that is in the night-story list but whose audio never became ready here is handed to
     * the background download service when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaDTO != null) {
            if (sp.isBookInNightStory(mediaDTO.getId())) {
                if (!audioDownloaded) {
                    downloadAudioInBackground();
                }
            }
        }
    }
}
