package lorlador.mobile.lib.audioplayer.ModelLayer.DTOs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A media item read from the raw ebook.books/pages object: product {id, title, image},
 * info.finished, liked and the pages' audio. The raw object is kept as received.
 */
public class MediaDTO {
    private JSONObject rawData;
    private List<Audio> audioList;
    private int id;
    private String title;
    private String imageLink;
    private boolean finished;
    private boolean liked;

    public MediaDTO(JSONObject rawData, List<Audio> audioList) throws JSONException {
        this.rawData = rawData;
        this.audioList = audioList;
        JSONObject product = rawData.getJSONObject("product");
        id = product.optInt("id");
        title = product.optString("title");
        imageLink = product.optString("image");
        JSONObject info = rawData.optJSONObject("info");
        finished = info != null && info.optBoolean("finished");
        liked = rawData.optBoolean("liked");
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public List<Audio> getAudioList() {
        return audioList;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
