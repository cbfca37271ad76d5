package lorlador.mobile.dani.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account manager the authenticator that owns the app's account type.
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ErunAuthenticator(this, "client_id").getIBinder();
    }
}
