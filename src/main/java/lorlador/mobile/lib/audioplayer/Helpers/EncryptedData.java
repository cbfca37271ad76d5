package lorlador.mobile.lib.audioplayer.Helpers;

/**
 * Output of Encryption.encryptData: the key block that hides the message key, and the hex cipher
 * text. Sent as msgKey + data.
 */
public class EncryptedData {
    private String msgKey;
    private String data;

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
