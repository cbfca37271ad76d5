package lorlador.mobile.lib.audioplayer.ModelLayer.Translation;

import com.google.gson.Gson;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.Audio;
import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts between the media JSON text (the ebook.books/pages object) and MediaDTO.
 */
public class TranslationLayer {
    private Gson gson;

    public TranslationLayer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Null when the text is not a media object with a product.
     */
    public MediaDTO toMediaDTO(String json) {
        try {
            JSONObject rawData = new JSONObject(json);
            JSONArray pages = rawData.optJSONArray("pages");
            Audio[] audios = gson.fromJson(pages != null ? pages.toString() : "[]", Audio[].class);
            return new MediaDTO(rawData, Arrays.asList(audios));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(MediaDTO media) {
        return media.getRawData().toString();
    }
}
