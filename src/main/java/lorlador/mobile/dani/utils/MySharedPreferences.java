/*
 * Stores app settings in the default SharedPreferences: string, int and boolean values saved
 * through one shared editor, an unread-message counter, a mute flag and a night-story feature. The
 * night-story list is a JSON array string under KEY_NIGHT_STORY. Each element holds an "id" and
 * the book's JSON text under "audioBook". The add, check, remove and list methods each re-read and
 * re-parse that string, so each call sees the last committed write. Schedule settings live apart,
 * as one JSON object under KEY_NIGHT_STORY_STATUS with status, timeHour and timeMin.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.shima.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySharedPreferences {
    /**
     * Preference keys used by the night-story and mute methods below.
     */
    public static String KEY_NIGHT_STORY = "night_story";
    public static String KEY_NIGHT_STORY_STATUS = "night_story_status";
    public static String KEY_SOUND_MUTE = "sound_mute";
    public SharedPreferences sharedPreferences;
    /**
     * One editor, created in the constructor, is reused by every save, and each save commits at
     * once, so the next read sees the new value.
     */
    public SharedPreferences.Editor editor;

    public MySharedPreferences(Context context) {
        // Resolves the default preferences file through the application context rather than the
        // passed-in context.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = sharedPreferences.edit();
    }

    public void saveToPreferences(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveToPreferences(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveToPreferences(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }


    public String getFromPreferences(String key) {
        // A missing key reads as the empty string, which the night-story methods treat as no
        // stored data.
        return sharedPreferences.getString(key, "");
    }

    public int getFromIntegerPreferences(String key) {
        // A missing integer reads as 0, so the first addUnreadMessageCount counts up from zero.
        return sharedPreferences.getInt(key, 0);
    }

    public void setUnreadMessageCount(int count) {
        saveToPreferences("message_count", count);
    }

    public void addUnreadMessageCount(int count) {
        // Read, add, then write: with 3 stored and count 2, this saves 5.
        int providMessageCount = getFromIntegerPreferences("message_count");
        setUnreadMessageCount(providMessageCount + count);
    }


    /**
     * Returns true when the book is stored or already present. Returns false when the list is full
     * or building or parsing the JSON throws. The size check comes before the duplicate check, so
     * when the list holds Global.max_book_in_nightstory entries, even a book already in it returns
     * false.
     */
    public boolean addBookToNightStory(int id, String jsonStr) {
        try {

            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            // The book JSON is kept as a string value, not a nested object, and
            // getAllBooksInNightStory reads it back with optString.
            obj.put("audioBook", jsonStr);

            String previousData = getFromPreferences(KEY_NIGHT_STORY);
            if (previousData != null && !previousData.isEmpty()) {
                jsonArray = new JSONArray(previousData);

                if (jsonArray.length() >= Global.max_book_in_nightstory) {
                    return false;
                } else if (isBookInNightStory(id)) {
                    return true;
                } else jsonArray.put(obj);
            } else {
                // With no stored list, the new array holds only this entry.
                jsonArray.put(obj);
            }

            saveToPreferences(KEY_NIGHT_STORY, jsonArray.toString());

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean isBookInNightStory(int id) {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY);
            if (previousData == null || previousData.isEmpty()) return false;

            JSONArray jsonArray = new JSONArray(previousData);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object element, and optInt on it then throws
                // NullPointerException, which the catch turns into a false result.
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp.optInt("id") == id)
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Rebuilds the array without any entry whose id matches, so duplicate entries are all removed.
     */
    public void removeBookFromNightStory(int id) {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY);
            if (previousData == null || previousData.isEmpty()) return;

            JSONArray jsonArray = new JSONArray(previousData);
            JSONArray jsonArray2 = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp.optInt("id") != id)
                    jsonArray2.put(temp);
            }

            // An emptied list is saved as "" rather than "[]", which matches the empty-string
            // checks the other methods use for no list.
            previousData = jsonArray2.length() == 0 ? "" : jsonArray2.toString();
            saveToPreferences(KEY_NIGHT_STORY, previousData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Performs the same lookup as isBookInNightStory and returns only whether the id is present,
     * not the book data.
     */
    public boolean getBookInfoInNightStory(int id) {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY);
            if (previousData == null || previousData.isEmpty()) return false;

            JSONArray jsonArray = new JSONArray(previousData);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp.optInt("id") == id)
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public List<AudioBookInfo> getAllBooksInNightStory() {
        List<AudioBookInfo> audioBookList = new ArrayList<AudioBookInfo>();
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY);
            if (previousData == null || previousData.isEmpty()) return audioBookList;

            JSONArray jsonArray = new JSONArray(previousData);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                // Each element's "audioBook" string goes to the AudioBookInfo constructor, and a
                // missing key passes optString's "" default. If parsing fails partway through, the
                // books already added are still returned.
                AudioBookInfo book = new AudioBookInfo(temp.optString("audioBook"));
                audioBookList.add(book);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return audioBookList;
    }

    /**
     * Merges into any saved status object, so keys other than these three survive, and the whole
     * object is written back on each call.
     */
    public void setNightStoryStatus(boolean status, int hour, int min) {
        try {
            JSONObject obj = new JSONObject();
            String previousData = getFromPreferences(KEY_NIGHT_STORY_STATUS);
            if (previousData != null && !previousData.isEmpty()) {
                obj = new JSONObject(previousData);
            }

            obj.put("status", status);
            obj.put("timeHour", hour);
            obj.put("timeMin", min);

            saveToPreferences(KEY_NIGHT_STORY_STATUS, obj.toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isNightStoryActive() {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY_STATUS);

            // Before any status is saved the stored value is "". JSONObject rejects it with
            // JSONException, so this returns false, and the hour and minute getters fall back to 0
            // the same way.
            JSONObject jsonObj = new JSONObject(previousData);
            return jsonObj.optBoolean("status");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public int getNightStoryTimeHour() {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY_STATUS);

            JSONObject jsonObj = new JSONObject(previousData);
            return jsonObj.optInt("timeHour");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    public int getNightStoryTimeMin() {
        try {
            String previousData = getFromPreferences(KEY_NIGHT_STORY_STATUS);

            JSONObject jsonObj = new JSONObject(previousData);
            return jsonObj.optInt("timeMin");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    public boolean isSoundMute(){
        // Defaults to not muted when the key was never saved.
        return sharedPreferences.getBoolean(KEY_SOUND_MUTE, false);
    }

    public void setSoundMute(boolean status){
        saveToPreferences(KEY_SOUND_MUTE, status);
    }

}
