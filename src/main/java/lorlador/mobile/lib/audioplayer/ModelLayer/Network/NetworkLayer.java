package lorlador.mobile.lib.audioplayer.ModelLayer.Network;

import android.content.Context;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;

public interface NetworkLayer {

    void getMediaById(Context context, int id, String requestTag, ResponseAction<MediaDTO> action);

    /**
     * Results of requests made with this tag are no longer delivered.
     */
    void cancelRequestByTag(String requestTag);
}
