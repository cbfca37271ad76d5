/*
 * Plugs the app's account type into Android's AccountManager, supplying auth tokens for two token
 * types. getAuthToken first takes a token cached by AccountManager. If none is cached, it logs in
 * again through AccountGeneral.sServerAuthenticate with the stored password. It returns an error
 * bundle when neither works. getUserAuthToken is the client side: it asks AccountManager for the
 * current user's "token" and waits for the result. The add, confirm, edit and update operations
 * return null.
 */
package lorlador.mobile.dani.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class ErunAuthenticator extends AbstractAccountAuthenticator {
	private String TAG = "ErunAuthenticator";
	private String clientId;
	private Context context;
	private AccountManager mAccountManager;

	public ErunAuthenticator(Context context, String clientId) {
		super(context);
		this.context = context;
		this.clientId = clientId;
		mAccountManager = AccountManager.get(context);
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
		return null;
	}

	// Returns a bundle that contains the auth token.
	// It first checks the AccountManager cache for an auth token.
	// If it can't find one, it re-authenticates the user with the saved password through the server.
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
		Log.d("Erun", TAG + "> getAuthToken");

		// If the caller requested an authToken type we don't support, then
		// return an error
		if (!authTokenType.equals("Read only") && !authTokenType.equals("token")) {
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return result;
		}

		AccountManager am = AccountManager.get(context);

		String[] authToken = {"", ""};
		// peekAuthToken returns only a cached token without contacting the server, or null when
		// none is stored.
		authToken[0] = am.peekAuthToken(account, authTokenType);

		Log.d("Erun", TAG + "> peekAuthToken returned - " + authToken[0]);

		// Lets give another try to authenticate the user
		if (TextUtils.isEmpty(authToken[0])) {
			final String password = am.getPassword(account);
			if (password != null) {
				try {
					Log.d("Erun", TAG + "> re-authenticating with the existing password");
					// userLogin's array replaces the whole authToken array, and element 0 is taken
					// as the new token; a failed login is only printed, leaving the token empty so
					// the error bundle below is returned.
					authToken = AccountGeneral.sServerAuthenticate.userLogin(context, account.name, password, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// If we get an authToken - we return it
		if (!TextUtils.isEmpty(authToken[0])) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken[0]);
			return result;
		}

		final Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ERROR_MESSAGE, "unable to obtain auth token");
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		if ("token".equals(authTokenType))
			return "Full access to an Erun account";
		else if ("Read only".equals(authTokenType))
			return "Read only access to an Erun account";
		else return authTokenType + " (Label)";
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
		final Bundle result = new Bundle();
		// Reports every requested feature as unsupported.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	public String getUserAuthToken() {
		Account currentUser = Authentication.getInstance(context).getCurrentUser();
		// The cast requires context to be an Activity, which AccountManager uses to start any
		// prompt it needs; getResult then blocks the calling thread until a result arrives, and
		// any of the three failures gives null.
		AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(currentUser, "token", null, (Activity) context, null, null);
		try {
			Bundle result = future.getResult();
			return result.getString(AccountManager.KEY_AUTHTOKEN);
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
		// Account removal is always allowed
		Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
		return result;
	}
}
