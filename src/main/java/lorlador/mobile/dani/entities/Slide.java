package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * One slider item of the library gallery. A slide without tag_id opens nothing.
 */
public class Slide {
    public String title;
    public String tagId;
    public String imageUrl;

    public Slide(JSONObject js) {
        title = js.optString("title");
        tagId = js.optString("tag_id");
        imageUrl = js.optString("image");
    }
}
