package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * A competition. The raw JSON is kept so the object can travel in an intent as text and be
 * rebuilt with the JSON constructor.
 */
public class Competition {
    private String jsDetails;
    private int id;
    private int leaderboardId;
    private String title;
    private String description;
    private String endDate;
    private String icon;
    private String banner;

    public Competition(JSONObject js) {
        jsDetails = js.toString();
        id = js.optInt("id");
        leaderboardId = js.optInt("leaderboard_id");
        title = js.optString("title");
        description = js.optString("description");
        endDate = js.optString("end_date");
        icon = js.optString("icon");
        banner = js.optString("banner");
    }

    public String toJsonString() {
        return jsDetails;
    }

    public int getId() {
        return id;
    }

    public int getLeaderboardId() {
        return leaderboardId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }
}
