package lorlador.mobile.lib.audioplayer.ModelLayer.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a media item: its number and the link of its audio file.
 */
public class Audio {
    private int number;
    @SerializedName("audio")
    private String link;

    public int getNumber() {
        return number;
    }

    public String getLink() {
        return link;
    }
}
