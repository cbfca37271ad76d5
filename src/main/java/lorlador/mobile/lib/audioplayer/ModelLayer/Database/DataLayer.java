package lorlador.mobile.lib.audioplayer.ModelLayer.Database;

import android.content.Context;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;

public interface DataLayer {

    /**
     * The media stored for this id, or null when none is stored.
     */
    MediaDTO getMediaById(Context context, int id);

    void saveMedia(Context context, MediaDTO media);
}
