package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * A search tag: its id is sent as the tags filter and its title is shown.
 */
public class Tag {
    public int id;
    public String text;

    public Tag(JSONObject js) {
        id = js.optInt("id");
        text = js.optString("title");
    }
}
