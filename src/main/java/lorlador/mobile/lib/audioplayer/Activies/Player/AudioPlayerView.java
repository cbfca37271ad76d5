/*
 * Callbacks the presenter uses to drive the player screen: media info, loading and download
 * progress, the path of the playable audio file, and failures.
 */
package lorlador.mobile.lib.audioplayer.Activies.Player;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;

public interface AudioPlayerView {
    void updateUI(MediaDTO mediaDTO);

    void showMediaLoadingProgress();

    void onMediaLoadedLocally(MediaDTO mediaDTO);

    void onMediaLoadedFromNetwork(MediaDTO mediaDTO);

    void showLoadingDataFailureMessage();

    void showAudioDownloadProgress();

    void updateAudioDownloadProgress(int progress);

    void setPlayerAudio(String path);

    void onFailure();
}
