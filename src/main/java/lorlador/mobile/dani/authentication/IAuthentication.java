package lorlador.mobile.dani.authentication;

import android.accounts.Account;
import android.content.Intent;

import lorlador.mobile.dani.entities.UserInfo;

import org.json.JSONObject;

/**
 * Local account operations of the signed-in family, kept in the AccountManager.
 */
public interface IAuthentication {
    String getAuthToken();

    boolean checkPassword(String password);

    boolean checkUnlockPattern(String patternTest);

    boolean isParent();

    void removeAccount(String userId);

    void forceChangePattern(int userId, String pattern);

    Account getCurrentUser();

    int getCurrentUserId();

    void finishLogin(Intent intent);

    void logOut();

    int getParentId();

    UserInfo saveFamily(JSONObject obj);

    String getUserDetails();

    boolean isVerify();

    boolean isLogin();

    Account isAccountExsist(String accountName);
}
