/*
 * Holds one chat message parsed from a JSON object and turns it back into JSON text. The JSON
 * constructor stores the viewing user's id first, then toObject copies each key with the opt
 * getters and marks the message Sent when its publisher is that user, otherwise Received.
 * jsContent keeps the raw input text until getJsContent rebuilds it from seven fields, and
 * toJSONString returns whatever jsContent holds at that moment. The fields id, group_id and
 * msg_status are not read from JSON and change only through their setters.
 */
package lorlador.mobile.dani.database.message;

import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.eaf.db.Info;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageEntity extends Info {
    /**
     * Holds the raw JSON text from toObject or setJsContent, or the reduced seven-key form once
     * getJsContent has run.
     */
    private String jsContent;
    private int id;

    private int message_id_pk;

    private String mess_publisher;
    private int publisher_id;
    private String publish_type;
    private String destination_id;
    private String message_importance;
    private String message_channels;
    private String keepinqueue;
    private String mess_type;
    private String mess_title;
    private String mess_body;
    private String mess_icon;
    private String mess_attachment;
    private String mess_datetime;
    private String sticker_id_fk;

    /**
     * Compared with publisher_id to choose chatType; only the JSON constructor assigns it, so
     * after the no-argument constructor it stays 0.
     */
    private int userId;
    private int group_id;
    private int mess_status;
    /**
     * Separate from the numeric mess_status and never read from JSON, so it stays null until
     * setMsg_status is called.
     */
    private String msg_status;
    private int chatType;    // value of EnumChatType.getValue()

    @Override
    protected void toObjectByXml(String rec) {
    }

    @Override
    public String toJSONString() {
        // Returns the stored text without rebuilding it, so it matches getJsContent output only
        // after getJsContent has been called.
        return jsContent;
    }

    @Override
    public String toXMLString() {
        return null;
    }

    public String getJsContent() {
        // Rebuilds jsContent from the current fields, including chatType
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_id_pk", message_id_pk);
            jsonObject.put("publisher_id", publisher_id);
            jsonObject.put("mess_type", mess_type);
            jsonObject.put("mess_body", mess_body);
            jsonObject.put("mess_datetime", mess_datetime);
            jsonObject.put("mess_status", mess_status);
            jsonObject.put("chatType", chatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overwrites the stored raw JSON, so keys outside the seven above, such as mess_title or
        // mess_attachment, are missing from later toJSONString output.
        jsContent = jsonObject.toString();
        return jsContent;
    }

    public void setJsContent(String jsonParam) {
        this.jsContent = jsonParam;
    }

    public ChatMessageEntity() {

    }

    public ChatMessageEntity(JSONObject result, int userId) {
        // userId has to be assigned before toObject runs, because toObject compares it with
        // publisher_id to choose chatType.
        this.userId = userId;
        toObject(result);
    }

    @Override
    protected void toObject(String c) {
        try {
            JSONObject result = new JSONObject(c);
            toObject(result);
        } catch (Exception e) {
            // Malformed text is only logged, and every field, jsContent included, keeps its
            // earlier value.
            e.printStackTrace();
        }
    }

    protected void toObject(JSONObject result) {
        // Stored before any field is parsed, so the exact input is kept even if a later step
        // throws.
        jsContent = result.toString();
        try {
            // optInt yields 0 for a missing or non-numeric message id, so parsing continues.
            message_id_pk = result.optInt("message_id_pk");
            // optString turns a missing key into an empty string.
            mess_publisher = result.optString("mess_publisher");
            // A missing publisher_id becomes 0, which equals the default userId of 0 and so yields
            // Sent for entities that never received a user id.
            publisher_id = result.optInt("publisher_id");
            publish_type = result.optString("publish_type");
            destination_id = result.optString("destination_id");
            message_importance = result.optString("message_importance");
            message_channels = result.optString("message_channels");
            keepinqueue = result.optString("keepinqueue");
            mess_type = result.optString("mess_type");
            mess_title = result.optString("mess_title");
            mess_body = result.optString("mess_body");
            mess_icon = result.optString("mess_icon");
            mess_attachment = result.optString("mess_attachment");
            mess_datetime = result.optString("mess_datetime");
            sticker_id_fk = result.optString("sticker_id_fk");
            // A missing or non-numeric status yields 0, so chatType is still set below.
            mess_status = result.optInt("mess_status");

            // With userId 7, a publisher_id of 7 gives Sent and a publisher_id of 12 gives
            // Received.
            if (userId == publisher_id) {
                chatType = EnumChatType.Sent.getValue();
            } else {
                chatType = EnumChatType.Received.getValue();
            }
        } catch (Exception ex) {
            // The exception is only logged, and chatType keeps its earlier value when it happens
            // before the branch above.
            ex.printStackTrace();
        }
    }



    //------------------------------------------- Getter And Setter -------------------------------------------------//
    public int getMessage_id_pk() {
        return message_id_pk;
    }

    public void setMessage_id_pk(int message_id_pk) {
        this.message_id_pk = message_id_pk;
    }

    public String getMess_publisher() {
        return mess_publisher;
    }

    public void setMess_publisher(String mess_publisher) {
        this.mess_publisher = mess_publisher;
    }

    public int getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(int publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(String publish_type) {
        this.publish_type = publish_type;
    }

    public String getDestination_id() {
        return destination_id;
    }

    public void setDestination_id(String destination_id) {
        this.destination_id = destination_id;
    }

    public String getMessage_importance() {
        return message_importance;
    }

    public void setMessage_importance(String message_importance) {
        this.message_importance = message_importance;
    }

    public String getMessage_channels() {
        return message_channels;
    }

    public void setMessage_channels(String message_channels) {
        this.message_channels = message_channels;
    }

    public String getKeepinqueue() {
        return keepinqueue;
    }

    public void setKeepinqueue(String keepinqueue) {
        this.keepinqueue = keepinqueue;
    }

    public String getMess_type() {
        return mess_type;
    }

    public void setMess_type(String mess_type) {
        this.mess_type = mess_type;
    }

    public String getMess_title() {
        return mess_title;
    }

    public void setMess_title(String mess_title) {
        this.mess_title = mess_title;
    }

    public String getMess_body() {
        return mess_body;
    }

    public void setMess_body(String mess_body) {
        this.mess_body = mess_body;
    }

    public String getMess_icon() {
        return mess_icon;
    }

    public void setMess_icon(String mess_icon) {
        this.mess_icon = mess_icon;
    }

    public String getMess_attachment() {
        return mess_attachment;
    }

    public void setMess_attachment(String mess_attachment) {
        this.mess_attachment = mess_attachment;
    }

    public String getSticker_id_fk() {
        return sticker_id_fk;
    }

    public void setSticker_id_fk(String sticker_id_fk) {
        this.sticker_id_fk = sticker_id_fk;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        // userId is only set through the constructor
    }

    public int getMess_status() {
        return mess_status;
    }

    public void setMess_status(int mess_status) {
        this.mess_status = mess_status;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    /**
     * Maps the stored int back to an enum through EnumChatType.byValue, while getChatType returns
     * the raw int.
     */
    public EnumChatType _getChatType() {
        return EnumChatType.byValue(chatType);
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Stores the enum's int value, which _getChatType later maps back to the enum.
     */
    public void _setChatType(EnumChatType chatType) {
        this.chatType = chatType.getValue();
    }

    public String getMess_datetime() {
        return mess_datetime;
    }

    public void setMess_datetime(String mess_datetime) {
        this.mess_datetime = mess_datetime;
    }

    /**
     * group_id is not parsed from JSON and stays 0 until setGroup_id is called.
     */
    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    /**
     * id is separate from message_id_pk and is not parsed from JSON.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
