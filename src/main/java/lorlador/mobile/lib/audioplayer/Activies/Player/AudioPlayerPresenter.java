/*
 * Coordinates the player screen between the view and the interactor. Construction shows the
 * spinner and requests media info; each delivery of info is stored, reported to the view according
 * to its source and then used to start the audio download at most once. Download callbacks are
 * passed on to the view until onDestroy, which cancels the interactor's work and drops both
 * references.
 */
package lorlador.mobile.lib.audioplayer.Activies.Player;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.Audio;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Enums.Source;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.Config;

public class AudioPlayerPresenter {

    private AudioPlayerView audioPlayerView;
    private AudioPlayerInteractor interactor;

    private MediaDTO mediaDTO;
    /**
     * Guards against a second download when info arrives more than once, for example first from
     * local storage and then from the network.
     */
    private boolean downloadStarted = false;

    //region constructor
    public AudioPlayerPresenter(AudioPlayerView audioPlayerView, AudioPlayerInteractor interactor) {
        this.audioPlayerView = audioPlayerView;
        this.interactor = interactor;

        // Work starts inside the constructor, so the view must already be able to show its spinner
        // when the presenter is built.
        init();
    }
    //endregion

    //region initialize methods
    private void init() {
        audioPlayerView.showMediaLoadingProgress();
        interactor.loadMediaInfo(new AudioPlayerInteractor.OnMediaLoadListener() {
            @Override
            public void onMediaLoaded(MediaDTO mediaDTO, Source source) {
                AudioPlayerPresenter.this.mediaDTO = mediaDTO;

                switch (source) {
                    case local:
                        audioPlayerView.onMediaLoadedLocally(mediaDTO);
                        break;
                    case network:
                        audioPlayerView.onMediaLoadedFromNetwork(mediaDTO);
                        break;
                }

                // Runs after every info delivery; the guard inside decides whether a download
                // actually starts.
                startAudioDownload();
            }

            @Override
            public void onFailure() {
                audioPlayerView.showLoadingDataFailureMessage();
            }
        });
    }

    private void startAudioDownload() {
        if (downloadStarted || mediaDTO == null) {
            return;
        }

        // use the audio numbered 1
        String audioLink = "";
        // Takes the first audio whose number is 1; for numbers [2, 1, 1] that is the second entry,
        // and with no match the link stays empty.
        if (mediaDTO.getAudioList().size() > 0) {
            for (Audio audio : mediaDTO.getAudioList()) {
                if (audio.getNumber() == 1) {
                    audioLink = audio.getLink();
                    break;
                }
            }
        }

        // Info without that audio (a stored copy) leaves the request to info that arrives later.
        if (audioLink.isEmpty()) {
            return;
        }

        // The flag is set only once a link exists, so info that lacks the audio does not block a
        // later attempt.
        downloadStarted = true;

        String completeUrl = Config.getCompleteUrl(audioLink);

        interactor.loadAudio(completeUrl, new AudioPlayerInteractor.OnAudioDownloadListener() {
            @Override
            public void onDownloadStart() {
                // audioPlayerView is null after onDestroy, so any callback that arrives later is
                // dropped.
                if (audioPlayerView != null) {
                    audioPlayerView.showAudioDownloadProgress();
                }
            }

            @Override
            public void onProgress(int totalProgress) {
                if (audioPlayerView != null) {
                    audioPlayerView.updateAudioDownloadProgress(totalProgress);
                }
            }

            @Override
            public void onAudioDownloaded(String path) {
                if (audioPlayerView != null) {
                    audioPlayerView.setPlayerAudio(path);
                }
            }

            @Override
            public void onFailure() {
                if (audioPlayerView != null) {
                    audioPlayerView.onFailure();
                }
            }
        });
    }
    //endregion

    //region container lifecycle methods
    void onDestroy() {
        // The interactor is cancelled before the references are dropped, because it cannot be
        // reached afterwards.
        interactor.onDestroy();
        interactor = null;
        audioPlayerView = null;
    }
    //endregion
}
