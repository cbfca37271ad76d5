/*
 * Stores the app's signed-in users as Android AccountManager accounts of the type named by the
 * accName string resource, with per-user state in each account's user data: access token, pattern,
 * parent flag, profile JSON, subscription JSON and theme JSON. The switch and unlock methods set
 * isActiveUser to "1" on one account and "0" on every other, and getCurrentUser returns the first
 * account carrying "1", so most getters read through whichever account that is. finishLogin and
 * saveFamily create or refresh accounts from server data, while logOut and removeAccount blank
 * accounts and then remove them. SystemSettingController settings and the UserController user
 * table are updated alongside the accounts.
 */
package lorlador.mobile.dani.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Authentication implements IAuthentication {
    /**
     * Holds the last instance built by getInstance; each call replaces it, and all instances read
     * the same AccountManager.
     */
    private static Authentication authentication;
    private Context context;
    private AccountManager mAccountManager;


    /**
     * Builds a fresh instance on every call rather than reusing the stored one, so state held by
     * an earlier instance is never shared.
     */
    public static Authentication getInstance(Context context) {
        authentication = new Authentication(context);
        return authentication;
    }

    public Authentication(Context context) {
        this.context = context;
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Makes the first account whose user_id matches, ignoring case, the active one and clears the
     * flag on every other account. An account with no user_id makes getUserData return null, and
     * equalsIgnoreCase then throws, because this method has no catch.
     */
    public boolean switchUser(String userId) {
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                if (userIdFound.equalsIgnoreCase(userId)) {

                    mAccountManager.setUserData(accounts[i], "isActiveUser", "1");
                    for (int j = 0; j < accounts.length; j++) {
                        if (i != j)
                            mAccountManager.setUserData(accounts[j], "isActiveUser", "0");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the password against the account marked is_parent "1", or against the first account
     * of the type when none is marked. The toMD5 form of the input must equal the stored password
     * exactly, so case counts here.
     */
    public boolean checkParentPassword(String password) {
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            Account parentAccount = getParentAccount();
            // getParentAccount repeats the account lookup; the array fetched above is used only
            // for the empty check and for the fallback.
            String passwordFound = mAccountManager.getPassword(parentAccount != null ? parentAccount : accounts[0]);
            if (Utils.toMD5(password).equals(passwordFound)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Combines ids taken from account data (getParentId, getCurrentUserId) with name, birth date
     * and gender parsed from the active account's stored profile JSON. Any exception while parsing
     * is caught and yields null. optString and optInt give "" and 0 for missing keys.
     */
    public UserInfo getCurrentUserInfo() {
        try {
            JSONObject user = new JSONObject(getUserDetails());
            UserInfo currentUser = new UserInfo();
            currentUser.setParentId(getParentId());
            currentUser.setUserId(getCurrentUserId());
            currentUser.setFirstName(user.optString("first_name"));
            currentUser.setLastname(user.optString("last_name"));
            currentUser.setBirthday(user.optString("birth_date"));
            currentUser.setGender(user.optInt("gender"));
            return currentUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the toMD5 form of the new password on the first account whose user_id matches the
     * active user's id. With no active account the id is 0, so only an account whose user_id is
     * "0" would match.
     */
    public void changePassword(String newPassword) {
        String MD5Password = Utils.toMD5(newPassword);
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String userId = mAccountManager.getUserData(accounts[i], "user_id");
                // getCurrentUserId is called again on every pass of the loop, and each call scans
                // all accounts once more.
                if (userId.equalsIgnoreCase(getCurrentUserId() + "")) {
                    mAccountManager.setPassword(accounts[i], MD5Password);
                    break;
                }
            }
        }
    }

    /**
     * Reads the token from the active account's user data rather than from AccountManager's token
     * store, although finishLogin writes both.
     */
    @Override
    public String getAuthToken() {
        Account account = getCurrentUser();
        if (account != null) {
            return mAccountManager.getUserData(account, "access_token");
        }
        // When no account is active, Do.resetCookie() is called before null is returned.
        Do.resetCookie();
        return null;
    }

    @Override
    public boolean checkPassword(String password) {
        String MD5Password = lorlador.mobile.erunapi.utility.Utils.toMD5(password);
        Account currentAccount = getCurrentUser();
        if (currentAccount != null) {
            if (MD5Password.equalsIgnoreCase(mAccountManager.getPassword(currentAccount)))
                return true;
        }
        return false;
    }


    /**
     * Tells whether any account stores a pattern matching the toMD5 form of the input, without
     * changing which account is active.
     */
    public boolean existPattern(String patternTest) {
        final String md5PatternTest = lorlador.mobile.erunapi.utility.Utils.toMD5(patternTest);
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String patternFound = mAccountManager.getUserData(accounts[i], "pattern");
                if (patternFound.equalsIgnoreCase(md5PatternTest)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean checkUnlockPattern(String patternTest) {
        final String md5PatternTest = lorlador.mobile.erunapi.utility.Utils.toMD5(patternTest);
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String patternFound = mAccountManager.getUserData(accounts[i], "pattern");
                if (patternFound.equalsIgnoreCase(md5PatternTest)) {
                    mAccountManager.setUserData(accounts[i], "isActiveUser", "1");
                    for (int j = 0; j < accounts.length; j++) {
                        if (i != j)
                            mAccountManager.setUserData(accounts[j], "isActiveUser", "0");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the pattern and the user_id to match on the same account before activating it. A
     * missing pattern or user_id throws inside the try and the method returns false.
     */
    public boolean checkUnlockPattern(String patternTest, String userId) {
        try {
            final String md5PatternTest = lorlador.mobile.erunapi.utility.Utils.toMD5(patternTest);
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String patternFound = mAccountManager.getUserData(accounts[i], "pattern");
                    String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                    if (patternFound.equalsIgnoreCase(md5PatternTest) && userIdFound.equalsIgnoreCase(userId)) {
                        mAccountManager.setUserData(accounts[i], "isActiveUser", "1");
                        for (int j = 0; j < accounts.length; j++) {
                            if (i != j)
                                mAccountManager.setUserData(accounts[j], "isActiveUser", "0");
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlocks only an account whose is_parent is "1". For example, a child account with the same
     * pattern is passed over, and false is returned if no parent account matches.
     */
    public boolean changeUserToParent(String patternTest) {
        try {
            final String md5PatternTest = lorlador.mobile.erunapi.utility.Utils.toMD5(patternTest);
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String patternFound = mAccountManager.getUserData(accounts[i], "pattern");
                    String isParent = mAccountManager.getUserData(accounts[i], "is_parent");
                    if (patternFound.equalsIgnoreCase(md5PatternTest) && "1".equals(isParent)) {
                        mAccountManager.setUserData(accounts[i], "isActiveUser", "1");
                        for (int j = 0; j < accounts.length; j++) {
                            if (i != j)
                                mAccountManager.setUserData(accounts[j], "isActiveUser", "0");
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isParent() {
        try {
            Account account = getCurrentUser();
            if (account != null) {
                return lorlador.mobile.erunapi.utility.Utils.toBoolean(mAccountManager.getUserData(account, "is_parent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void removeAccount(String userId) {
        final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        int length = accounts.length;
        if (accounts.length >= 1) {
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                    if (userIdFound.equalsIgnoreCase(userId)) {
                        removeAccount(accounts[i]);
                        break;
                    }
                }
            }
            // account still present: overwrite its data instead
            if (mAccountManager.getAccountsByType(context.getString(R.string.accName)).length == length) {
                UserInfo user = new UserInfo();
                user.setUserId(-1);
                user.setPattern("remove");
                updateAccount(userId, user);
            }
        }
    }

    /**
     * Rewrites every matching account, since the loop has no break. The pattern is stored in its
     * toMD5 form. First name, birth date, gender and image are written into the stored profile
     * JSON, and last_name is left as it was. A missing or invalid stored JSON throws, and the
     * exception is caught, so nothing is written for that account.
     */
    public void updateAccount(String userId, UserInfo user) {
        try {
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                    if (userIdFound.equalsIgnoreCase(userId)) {
                        String jsonString = mAccountManager.getUserData(accounts[i], "bundleUserInfoJson");
                        JSONObject mJsonObject = new JSONObject(jsonString);
                        mAccountManager.setUserData(accounts[i], "pattern", Utils.toMD5(user.getPattern()));
                        mJsonObject.put("first_name", user.getFirstName());
                        mJsonObject.put("birth_date", user.getBirthday());
                        mJsonObject.put("gender", user.getGender());
                        mJsonObject.put("image", user.getPictureUrl());
                        updateJsonInfoUser(mJsonObject.toString(), accounts[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forceChangePattern(int userId, String pattern) {
        String userIdText = String.valueOf(userId);
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                if (userIdFound.equalsIgnoreCase(userIdText)) {
                    mAccountManager.setUserData(accounts[i], "pattern", pattern);
                    break;
                }
            }
        }
    }

    @Override
    public Account getCurrentUser() {
        Account curretUser = null;
        try {
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String isActiveUser = mAccountManager.getUserData(accounts[i], "isActiveUser");
                    if (isActiveUser != null && isActiveUser.equalsIgnoreCase("1")) {
                        curretUser = accounts[i];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curretUser;
    }

    @Override
    public int getCurrentUserId() {
        Account account = getCurrentUser();
        if (account != null) {
            String userIdFound = mAccountManager.getUserData(account, "user_id");
            int userId = lorlador.mobile.erunapi.utility.Utils.toInt32(userIdFound);
            return userId;
        }
        return 0;
    }

    @Override
    public void finishLogin(Intent intent) {
        try {
            Log.d("Erun", "> finishLogin");
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            int clubId = intent.getIntExtra("club_id", 0);
            // String.valueOf never yields an empty string. A missing club_id extra gives "0", so
            // on a user-based club DEFAULT_CLUB is set to "0".
            String clubIdS = String.valueOf(clubId);

            SystemSettingInfo isUserBasedClub = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
            // A null CLUB_IS_USERBASE setting or value throws here, and the catch then skips the
            // whole account update that follows.
            if (isUserBasedClub.getValue().equals("1") && !lorlador.mobile.erunapi.utility.Utils.IsNullOrEmpty(clubIdS)) {
                SystemSettingController.getInstance(context).addUpdate("DEFAULT_CLUB", clubIdS);
            }


            String pattern = null;
            String userId = null;
            String parentId = null;
            // is_parent stays "1" unless parent_id is present, non-null and converts to a number
            // of 0 or less. For example, parent_id "0" gives "0", parent_id "12" keeps "1", and a
            // missing parent_id keeps "1".
            String is_parent = "1";
            String bundleUserInfoJson = null;
            if (intent.hasExtra("bundleUserInfoJson")) {
                bundleUserInfoJson = intent.getStringExtra("bundleUserInfoJson");
                JSONObject jsonObject = new JSONObject(bundleUserInfoJson);
                try {
                    // optString returns "" for a missing key. Without the bundleUserInfoJson
                    // extra, pattern and userId stay null.
                    pattern = jsonObject.optString("pattern");
                    userId = jsonObject.optString("user_id");
                    if (jsonObject.has("parent_id") && !jsonObject.isNull("parent_id")) {
                        parentId = jsonObject.optString("parent_id");
                        if (lorlador.mobile.erunapi.utility.Utils.toInt32(parentId, 0) <= 0) {
                            is_parent = "0";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String mAuthToken = intent.getStringExtra("access_token");
            int first_edit = intent.getIntExtra("first_edit", 0);

            String ststus = null;
            if (intent.hasExtra("is_verified")) {
                ststus = intent.getStringExtra("is_verified");
                if (ststus != null && (!ststus.isEmpty())) {
                    if (ststus.equalsIgnoreCase("need_verify")) {
                    }
                }
            }

            // Accounts are matched by name ignoring case. A new account gets the password extra as
            // received; an existing one has its password overwritten with it.
            Account account = isAccountExsist(username);
            if (account == null) {
                account = new Account(username,
                        context.getString(R.string.accName));

                mAccountManager.addAccountExplicitly(account, password, null);
            } else {
                mAccountManager.setPassword(account, password);
            }
            mAccountManager.setAuthToken(account, "token", mAuthToken);
            mAccountManager.setUserData(account, "access_token", mAuthToken);
            // Only this account is flagged active here. An older account still marked "1" may come
            // earlier in the array, and getCurrentUser would then return that account instead.
            mAccountManager.setUserData(account, "isActiveUser", "1");
            mAccountManager.setUserData(account, "is_verified", "1");
            mAccountManager.setUserData(account, "is_parent", is_parent);

            // The pattern is stored in its toMD5 form so that checkUnlockPattern can compare it
            // with toMD5 of the user's input.
            String md5Pattern = Utils.toMD5(pattern);
            mAccountManager.setUserData(account, "pattern", md5Pattern);
            updateJsonInfoUser(bundleUserInfoJson, account);
            mAccountManager.setUserData(account, "user_id", userId);
            mAccountManager.setUserData(account, "parent_id", parentId);
            mAccountManager.setUserData(account, "first_edit", first_edit + "");



            // Removes the token and the USER_PASS extra from the caller's intent object, so code
            // reading that intent afterwards no longer sees them.
            intent.removeExtra("access_token");
            intent.removeExtra("USER_PASS");

            // LOGIN_WITHOUT_PATTERN is cleared on login here, and logOut sets it back to "1".
            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateJsonInfoUser(String json, Account account) {
        mAccountManager.setUserData(account, "bundleUserInfoJson", json);
    }

    @Override
    public void logOut() {
        try {
            UserController.getInstance(context).deleteAllUser();

            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "1");

            final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts != null) {
                if (accounts.length >= 1) {
                    for (int i = 0; i < accounts.length; i++) {
                        removeAccount(accounts[i]);
                    }
                    SystemSettingInfo isUserBasedClub = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
                    if (isUserBasedClub != null && isUserBasedClub.getValue() != null) {
                        if (isUserBasedClub.getValue().equalsIgnoreCase("1"))
                            SystemSettingController.getInstance(context).update("DEFAULT_CLUB", "");
                    }
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks the token, flags, pattern, profile JSON, ids and password before the asynchronous
     * removal, so reads made before removal finishes see an inactive account with an empty
     * user_id. first_edit, subscription_info and user_custom_theme are not cleared.
     */
    private void removeAccount(Account account) {
        try {
            mAccountManager.setUserData(account, "access_token", "");
            mAccountManager.setUserData(account, "isActiveUser", "0");
            mAccountManager.setUserData(account, "is_verified", "0");
            mAccountManager.setUserData(account, "is_parent", "");
            mAccountManager.setUserData(account, "pattern", "");
            mAccountManager.setUserData(account, "bundleUserInfoJson", "");
            mAccountManager.setUserData(account, "user_id", "");
            mAccountManager.setUserData(account, "parent_id", "");
            mAccountManager.setPassword(account, "");

            mAccountManager.removeAccount(account, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first account whose is_parent is exactly "1", or null when there is none or the
     * lookup throws.
     */
    public Account getParentAccount() {
        try {
            final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    final String isParent = mAccountManager.getUserData(accounts[i], "is_parent");
                    Boolean blIsParent = "1".equals(isParent);
                    if (blIsParent) {
                        return accounts[i];
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getParentId() {
        int parent_id = 0;
        try {
            Account parentAccount = getParentAccount();
            if (parentAccount != null) {
                parent_id = Integer.valueOf(mAccountManager.getUserData(parentAccount, "user_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent_id;
    }

    @Override
    public UserInfo saveFamily(JSONObject obj) {
        // Read before the removal loop, because removing an active non-parent account sets its
        // isActiveUser to "0" and getCurrentUserId would then return 0.
        String parent_id = String.valueOf(getCurrentUserId());
        final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                final String mString = mAccountManager.getUserData(accounts[i], "is_parent");
                // A missing is_parent counts as not a parent, so such accounts are removed as
                // well.
                final Boolean blIsParent = mString != null && mString.equals("1");
                if (!blIsParent) {
                    removeAccount(accounts[i]);
                }
            }
        }

        UserInfo currentUser = null;
        if (obj.has("result")) {
            try {
                final JSONArray result = obj.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    final JSONObject mJsonObject = result.getJSONObject(i);
                    String userId = mJsonObject.optString("user_id");
                    String parentId = mJsonObject.optString("parent_id");
                    if (lorlador.mobile.erunapi.utility.Utils.IsNullOrEmpty(parentId)) {
                        // getInstance builds a new instance here. It reads the same accounts, so
                        // the fallback is the active user's id, or "0" when none is active.
                        parentId = "" + getInstance(context).getCurrentUserId();
                    }
                    String username = mJsonObject.optString("username");
                    String password = mJsonObject.optString("password");
                    String userPattern = mJsonObject.optString("pattern");
                    String fName = mJsonObject.optString("first_name");
                    String lName = mJsonObject.optString("last_name");
                    String pictureUrl = mJsonObject.optString("image");
                    String birthDate = mJsonObject.optString("birth_date");
                    String gender = mJsonObject.optString("gender");
                    String mobile = mJsonObject.optString("mobile");
                    String access_token = mJsonObject.optString("access_token");

                    Account account = isAccountExsist(username);
                    if (account == null) {
                        account = new Account(username,
                                context.getString(R.string.accName));

                        mAccountManager.addAccountExplicitly(account, password, null);
                    } else {
                        mAccountManager.setPassword(account, password);
                    }
                    mAccountManager.setAuthToken(account, "token", access_token);
                    mAccountManager.setUserData(account, "access_token", access_token);
                    // Family accounts are added inactive, and their pattern is stored as received,
                    // without toMD5.
                    mAccountManager.setUserData(account, "isActiveUser", "0");
                    mAccountManager.setUserData(account, "pattern", userPattern);
                    mAccountManager.setUserData(account, "bundleUserInfoJson", mJsonObject.toString());
                    mAccountManager.setUserData(account, "user_id", userId);
                    // The account stores the parent_id read before the loop, while the local table
                    // below gets the entry's own parent_id or its fallback. For example, an entry
                    // with parent_id "7" under active user 3 stores "3" in the account and 7 in
                    // the table.
                    mAccountManager.setUserData(account, "parent_id", parent_id);
                    currentUser = UserController.getInstance(context).addUpdateToDB(userId, username, fName, lName, pictureUrl, userPattern,
                            birthDate, gender, lorlador.mobile.erunapi.utility.Utils.toInt32(parentId), mobile);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return currentUser;
    }

    @Override
    public String getUserDetails() {
        final Account account = getCurrentUser();
        if (account != null) {
            String userInfoJson = mAccountManager.getUserData(account, "bundleUserInfoJson");
            return userInfoJson;
        }
        return null;
    }

    @Override
    public boolean isVerify() {
        final Account account = getCurrentUser();
        if (account != null) {
            final String mString = mAccountManager.getUserData(account, "is_verified");
            if ("1".equalsIgnoreCase(mString)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        final Account account = getCurrentUser();
        if (account == null) return false;
        try {
            String mString = mAccountManager.getUserData(account, "user_id");
            if (mString != null && (!mString.isEmpty())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Account isAccountExsist(String accountName) {
        Account account;
        final Account[] accountManagers = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accountManagers.length >= 1) {
            for (int i = 0; i < accountManagers.length; i++) {
                if (accountManagers[i].name.equalsIgnoreCase(accountName)) {
                    account = accountManagers[i];
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Checks only the first account whose user_id matches. If its stored password is not equal to
     * the toMD5 form of the input, the method returns false without looking at later accounts.
     */
    public boolean switchUserWithPassword(String userId, String password) {
        try {
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                for (int i = 0; i < accounts.length; i++) {
                    String userIdFound = mAccountManager.getUserData(accounts[i], "user_id");
                    if (userIdFound.equalsIgnoreCase(userId)) {

                        String passwordFound = mAccountManager.getPassword(accounts[i]);
                        if (Utils.toMD5(password).equals(passwordFound)) {
                            mAccountManager.setUserData(accounts[i], "isActiveUser", "1");
                            for (int j = 0; j < accounts.length; j++) {
                                if (i != j)
                                    mAccountManager.setUserData(accounts[j], "isActiveUser", "0");
                            }
                            return true;
                        } else
                            return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the local user table from the stored profile JSON of each account with a non-empty
     * user_id. The table is cleared only when at least one account exists, so with no accounts it
     * is left untouched.
     */
    public void syncAccountManagerAndDatabase() {
        try {
            Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts.length >= 1) {
                UserController.getInstance(context).deleteAllUser();
                for (int i = 0; i < accounts.length; i++) {
                    String userId = mAccountManager.getUserData(accounts[i], "user_id");
                    if (!lorlador.mobile.erunapi.utility.Utils.IsNullOrEmpty(userId)) {
                        String jsonString = mAccountManager.getUserData(accounts[i], "bundleUserInfoJson");
                        UserInfo user = new UserInfo(jsonString);
                        UserController.getInstance(context).addOrUpdate(user);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the subscription JSON on the active account only; the call is ignored when no account
     * is active.
     */
    public void updateSubscriptionInfo(String subscriptionInfo) {
        final Account currentUser = getCurrentUser();
        if (currentUser != null) {
            mAccountManager.setUserData(currentUser, "subscription_info", subscriptionInfo);
        }
    }

    public String getSubscriptionInfo() {
        final Account currentUser = getCurrentUser();
        if (currentUser != null) {
            String subscriptionInfo = mAccountManager.getUserData(currentUser, "subscription_info");
            return subscriptionInfo;
        }
        return null;
    }

    /**
     * Returns false when no account is active, when no subscription is stored, or when parsing
     * throws. Otherwise it returns the isExpired field of the parsed SubscriptionInfo.
     */
    public boolean isSubscriptionExpired() {
        try {
            final Account currentUser = getCurrentUser();
            if (currentUser != null) {
                String subscriptionInfo = mAccountManager.getUserData(currentUser, "subscription_info");
                if (lorlador.mobile.erunapi.utility.Utils.IsNullOrEmpty(subscriptionInfo)) {
                    return false;
                }
                SubscriptionInfo subscription = new SubscriptionInfo(new JSONObject(subscriptionInfo));
                return subscription.isExpired;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the theme as JSON on the active account. appTheme must not be null, because getJson
     * is called on it without a check.
     */
    public void updateCurrentUserTheme(AppTheme appTheme) {
        final Account currentUser = getCurrentUser();
        if (currentUser != null) {
            mAccountManager.setUserData(currentUser, "user_custom_theme", appTheme.getJson().toString());
        }
    }

    /**
     * Returns null when no account is active, no theme is stored, or the stored JSON does not
     * parse.
     */
    public AppTheme getCurrentUserTheme() {
        final Account currentUser = getCurrentUser();
        if (currentUser != null) {
            String themeJson = mAccountManager.getUserData(currentUser, "user_custom_theme");
            if (!Tools.isEmpty(themeJson)) {
                try {
                    AppTheme appTheme = new AppTheme(new JSONObject(themeJson));
                    return appTheme;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A first_edit of "1" means the profile is not yet complete. Any other value, including a
     * missing key, counts as complete. For example, finishLogin without the first_edit extra
     * stores "0", so this returns true. With no active account it returns false.
     */
    public boolean isProfileCompleted() {
        try {
            final Account account = getCurrentUser();
            if (account != null) {
                final String mString = mAccountManager.getUserData(account, "first_edit");
                if (mString != null && !mString.isEmpty() && mString.equals("1")) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
