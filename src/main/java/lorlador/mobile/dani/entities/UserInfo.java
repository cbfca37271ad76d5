/*
 * Holds a user's profile and account data and maps it to and from JSON text. toObject accepts
 * several spellings of the same field, such as name, firstname or first_name, so records in
 * different key styles fill the same fields, while toJSONString writes one fixed set of keys.
 * Login and form fields such as username, password, confirmPassword and passwrodOk, together with
 * checked, childTime and id, are set only through their setters. The class is Serializable, but
 * the image Uri is transient and is dropped when an instance is serialized.
 */
package lorlador.mobile.dani.entities;

import android.net.Uri;

import lorlador.mobile.dani.enums.EnumFamily;
import lorlador.mobile.eaf.db.Info;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo extends Info implements Serializable {
    public boolean checked;
    private int id;
    private int userId;
    private String firstname;
    private String lastname;
    private String createdOn;
    private String pattern;
    private String picture;
    private int gender;
    private String birthday;
    private String username;
    private String password;
    private int isDeleted;
    private int parentId;
    private EnumFamily relation;
    private String activationCode;
    private boolean isActive;
    private String introducerId;
    private String mobileNum;
    private String banner;
    /**
     * Transient, so Java serialization skips it and a deserialized instance has it null.
     */
    private transient Uri ImageUri;
    private float childTime;
    private boolean passwrodOk;
    private String confirmPassword;

    public UserInfo() {
    }

    /**
     * Parses the given text at once; if it is not a JSON object, toObject swallows the error and
     * every field keeps its default.
     */
    public UserInfo(String js) {
        toObject(js);
    }

    public float getChildTime() {
        return childTime;
    }

    public void setChildTime(float childTime) {
        this.childTime = childTime;
    }

    public boolean isPasswrodOk() {
        return passwrodOk;
    }

    public void setPasswrodOk(boolean passwrodOk) {
        this.passwrodOk = passwrodOk;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) {
        username = userName;
    }

    public String getPassWord() {
        return password;
    }

    public void setPassWord(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * Each alternative key is tried only when the earlier ones are absent, as checked with has;
     * any exception is swallowed without logging.
     */
    @Override
    protected void toObject(String jsonContent) {
        try {
            JSONObject js = new JSONObject(jsonContent);
            // Example: {"first_name":"x"} has neither name nor firstname, so the first name
            // becomes x.
            setFirstName(js.has("name") ? js.optString("name") : js.has("firstname") ? js.optString("firstname") : js.optString("first_name"));
            // When neither picture nor image exists, the picture is set to an empty string.
            setPicture(js.has("picture") ? js.optString("picture") : js.optString("image"));
            setBirthday(js.has("birthday") ? js.optString("birthday") : js.optString("birth_date"));
            setGender(js.optInt("gender"));
            setCreatedOn(js.optString("insert"));
            setPattern(js.optString("pattern"));
            setUserId(js.has("userId") ? js.optInt("userId") : js.optInt("user_id"));
            setDeleted(js.optInt("isDeleted"));
            setLastname(js.has("lastname") ? js.optString("lastname") : js.optString("last_name"));
            setParentId(js.has("parentId") ? js.optInt("parentId") : js.optInt("parent_id"));
            setActivationCode(js.optString("activationCode"));
            // Any positive value counts as active: 1 or 2 give true, while 0, a negative value or
            // a missing key give false.
            setActive(js.optInt("isActive") > 0);
            setIntroducerId(js.optString("intruducerId"));
            setMobileNum(js.optString("mobile"));
            setBanner(js.optString("banner"));
            // Runs last, so when relation is missing or not an enum constant name, valueOf throws
            // and relation stays unchanged while every other field is already set.
            setRelation(EnumFamily.valueOf(js.optString("relation")));
        } catch (Exception e) {
        }
    }

    @Override
    protected void toObjectByXml(String xmlContent) {

    }

    /**
     * Returns the JSON text, or an empty string if any put throws. Null fields are dropped by
     * org.json's put rather than written as null.
     */
    @Override
    public String toJSONString() {
        JSONObject js = new JSONObject();
        try {
            js.put("firstname", getFirstName());
            js.put("picture", getPicture());
            js.put("birthday", getBirthday());
            js.put("gender", getGender());
            js.put("insert", getCreatedOn());
            js.put("pattern", getPattern());
            js.put("userId", getUserId());
            // isDeleted() returns the stored int, so the value goes out as a number, not a
            // boolean.
            js.put("isDeleted", isDeleted());
            js.put("lastname", getLastname());
            js.put("parentId", getParentId());
            js.put("relation", getRelation());
            js.put("activationCode", getActivationCode());
            // Written as 1 or 0, so toObject's greater-than-zero check reads it back as the same
            // boolean.
            js.put("isActive", isActive() ? 1 : 0);
            js.put("introducerId", getIntroducerId());
            js.put("mobileNum", getMobileNum());
            js.put("banner", getBanner());
            return js.toString();
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public String toXMLString() {
        // Always returns an empty string.
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstname;
    }

    public void setFirstName(String firstName) {
        this.firstname = firstName;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the same field as getPicture.
     */
    public String getPictureUrl() {
        return picture;
    }

    public void setPicture(String pictureUrl) {
        this.picture = pictureUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the int flag as stored; toObject fills it from isDeleted, with 0 when that key is
     * absent.
     */
    public int isDeleted() {
        return isDeleted;
    }

    public void setDeleted(int deleted) {
        isDeleted = deleted;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public EnumFamily getRelation() {
        return relation;
    }

    public void setRelation(EnumFamily relation) {
        this.relation = relation;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getIntroducerId() {
        return introducerId;
    }

    public void setIntroducerId(String introducerId) {
        this.introducerId = introducerId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Uri getImageUri() {
        return ImageUri;
    }

    public void setImageUri(Uri imageUri) {
        ImageUri = imageUri;
    }

}
