package lorlador.mobile.eaf.db.setting;

import lorlador.mobile.eaf.db.Info;

import org.json.JSONObject;

/**
 * One row of the systemSetting table: a key and its value.
 */
public class SystemSettingInfo extends Info {

    // No field initializers: Info(String) fills the fields before they would run.
    private long id;
    private String key;
    private String value;

    public SystemSettingInfo() {
    }

    public SystemSettingInfo(String json) {
        super(json);
    }

    /**
     * Reads the keys "key" and "value".
     */
    @Override
    protected void toObject(String jsonStr) {
        try {
            JSONObject js = new JSONObject(jsonStr);
            key = js.optString("key");
            value = js.optString("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toObjectByXml(String xmlStr) {

    }

    @Override
    public String toJSONString() {
        return null;
    }

    @Override
    public String toXMLString() {
        return null;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
