package lorlador.mobile.dani.helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.entities.EncryptedData;
import stubserver.StubCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network core as ServiceHelper uses it: envelope out, reply in, errors and a dead server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest extends AppTestBase {

    /** Records which callback a call ended in. */
    static class Receiver extends ServiceHelper.IReceiverResult {
        JSONObject result;
        JSONObject error;
        String message;

        @Override
        public void onReceiveJsResult(JSONObject jsMessage) {
            result = jsMessage;
        }

        @Override
        public void onError(JSONObject jsError, String errorText) {
            error = jsError;
            message = errorText;
        }

        boolean done() {
            return result != null || message != null;
        }
    }

    @Test
    public void callReachesTheServerAndItsAnswerComesBack() {
        Receiver receiver = new Receiver();
        ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).getRegisterCode("09121230001", receiver);
        waitFor(receiver::done);
        assertTrue(receiver.result.optJSONObject("Result").has("code"));
        assertTrue(server.lastSmsCode("09121230001") != null);
    }

    @Test
    public void serverErrorGoesToOnError() {
        Receiver receiver = new Receiver();
        ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).getUserDashboard(receiver);
        waitFor(receiver::done);
        assertNull(receiver.result);
        assertTrue(receiver.error.has("error"));
    }

    @Test
    public void deadServerGivesTheNoConnectionMessage() {
        server.down = true;
        try {
            Receiver receiver = new Receiver();
            ServiceHelper.getInstance(RuntimeEnvironment.getApplication()).getRegisterCode("09121230002", receiver);
            waitFor(receiver::done);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NO_INTERNET_CONNECTION), receiver.message);
        } finally {
            server.down = false;
        }
    }

    @Test
    public void encryptionRoundTripWithTheServer() throws Exception {
        String text = "{\"className\":\"Store.Blocks\",\"params\":\"{\\\"a\\\":\\\"ب\\\"}\"}";
        EncryptedData data = Encryption.getInstance().encryptData(text);
        assertEquals(text, StubCrypto.decrypt(data.getMsgKey() + data.getData()));
        assertEquals(text, Encryption.getInstance().decryptData(StubCrypto.encrypt(text)));
    }
}
