package lorlador.mobile.lib.audioplayer.ModelLayer.Database;

import android.content.Context;
import android.content.SharedPreferences;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Translation.TranslationLayer;

/**
 * Keeps the last media JSON received for each id in a preferences file of its own.
 */
public class DataLayerImpl implements DataLayer {
    private static final String PREFERENCES_NAME = "audio_player_media";

    private TranslationLayer translationLayer;

    public DataLayerImpl(TranslationLayer translationLayer) {
        this.translationLayer = translationLayer;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public MediaDTO getMediaById(Context context, int id) {
        String json = getPreferences(context).getString(String.valueOf(id), null);
        return json == null ? null : translationLayer.toMediaDTO(json);
    }

    @Override
    public void saveMedia(Context context, MediaDTO media) {
        getPreferences(context).edit().putString(String.valueOf(media.getId()), translationLayer.toJson(media)).apply();
    }
}
