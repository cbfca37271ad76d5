/*
 * BookDetailsInfo is one page of a book: its number, image and audio URLs, text content and a seen
 * flag, plus download state kept only in memory. It extends Info with JSON as its working format;
 * the XML hooks do nothing or return null. Only id, number, image, audio, content and seen are
 * read and written, so index, download status and the downloaded and failed flags reset whenever a
 * page is rebuilt from JSON.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.enums.EnumDownloadStatus;
import lorlador.mobile.dani.enums.EnumFileType;
import lorlador.mobile.eaf.db.Info;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailsInfo extends Info {
    private int id;
    private int number;//pageNumber of the page
    private String image;//imageUrl of the page
    private String audio;//audioUrl of the page
    private String content;
    private boolean imageDownloaded;
    private boolean audioDownloaded;
    private boolean seen;//marked as read page
    /**
     * downloadStatus and downloadingFile start null and are set only through their setters.
     */
    private EnumDownloadStatus downloadStatus;
    private EnumFileType downloadingFile;
    private boolean imageDownloadFail;
    private boolean audioDownloadFail;
    /**
     * Public and not serialized; callers set it themselves.
     */
    public int index;

    public BookDetailsInfo(JSONObject jsonObject) {
        toObject(jsonObject);
    }

    @Override
    protected void toObjectByXml(String s) {

    }

    /**
     * Parses the text and delegates to the JSONObject overload; unparseable text is printed and
     * leaves every field unchanged.
     */
    @Override
    protected void toObject(String string) {
        try {
            toObject(new JSONObject(string));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toXMLString() {
        return null;
    }

    @Override
    public String toString() {
        // Debug summary showing the page number, both URLs and their downloaded flags.
        return "number=" + number + "--image=" + image + "--isImageDownloaded=" + isImageDownloaded() + "--audio=" + audio + "--isAudioDownloaded=" + isAudioDownloaded();
    }

    /**
     * A null object leaves all fields as they were; missing keys give 0 for ints and "" for
     * strings through the opt getters.
     */
    public void toObject(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        try {
            id = jsonObject.optInt("id");
            number = jsonObject.optInt("number");
            image = jsonObject.optString("image");
            audio = jsonObject.optString("audio");
            content = jsonObject.optString("content");
            // Only an integer 1 marks the page seen; any other value or a missing key gives false.
            seen = jsonObject.optInt("seen") == 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("number", number);
            jsonObject.put("image", image);
            jsonObject.put("audio", audio);
            jsonObject.put("content", content);
            // seen is written as 1 or 0 so toObject reads it back identically.
            jsonObject.put("seen", seen ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toJSONString() {
        // Used for persistence, so only the six fields in toJSONObject survive a save.
        return toJSONObject().toString();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isImageDownloaded() {
        return imageDownloaded;
    }

    public void setImageDownloaded(boolean imageDownloaded) {
        this.imageDownloaded = imageDownloaded;
    }

    public boolean isAudioDownloaded() {
        return audioDownloaded;
    }

    public void setAudioDownloaded(boolean audioDownloaded) {
        this.audioDownloaded = audioDownloaded;
    }

    /**
     * Reports whether the page carries an image URL at all, independent of whether it has been
     * downloaded.
     */
    public boolean hasImage() {
        return !Utils.IsNullOrEmpty(image);
    }

    /**
     * Reports whether the page carries an audio URL at all, independent of whether it has been
     * downloaded.
     */
    public boolean hasAudio() {
        return !Utils.IsNullOrEmpty(audio);
    }

    public EnumDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EnumDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public EnumFileType getDownloadingFile() {
        return downloadingFile;
    }

    public void setDownloadingFile(EnumFileType downloadingFile) {
        this.downloadingFile = downloadingFile;
    }

    /**
     * Failure flags are kept apart from the downloaded flags and are set only through their
     * setters.
     */
    public boolean isImageDownloadFail() {
        return imageDownloadFail;
    }

    public void setImageDownloadFail(boolean imageDownloadFail) {
        this.imageDownloadFail = imageDownloadFail;
    }

    public boolean isAudioDownloadFail() {
        return audioDownloadFail;
    }

    public void setAudioDownloadFail(boolean audioDownloadFail) {
        this.audioDownloadFail = audioDownloadFail;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
