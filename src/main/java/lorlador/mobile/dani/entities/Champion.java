package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * One leader board member.
 */
public class Champion {
    public String fullName;
    public int score;
    public int rank;
    public String avatar;

    public Champion(JSONObject js) {
        fullName = js.optString("full_name");
        score = js.optInt("score");
        rank = js.optInt("rank");
        avatar = js.optString("avatar");
    }
}
