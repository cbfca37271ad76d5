/*
 * Wraps backend calls of the app as methods that build a JSON parameter object, call the
 * receiver's beforeDo, and hand the service package, action name, parameters and auth token to Do
 * together with a response receiver made by receiverDefault. Replies come back through
 * gotResponse, which runs on the UI thread when the held context is an Activity, parses the body
 * and routes it to onReceiveJsResult or onError of an IReceiverResult. Typed wrappers for chat,
 * comments and competitions sit on top of private raw calls and turn the Result field into entity
 * lists or simple values. A shared instance is available through getInstance, and its context
 * serves every call made on it.
 */
package lorlador.mobile.dani.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import lorlador.mobile.dani.IAB.utils.Purchase;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.database.message.ChatMessageEntity;
import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.entities.CommentInfo;
import lorlador.mobile.dani.entities.Competition;
import lorlador.mobile.dani.enums.EnumSortField;
import lorlador.mobile.dani.enums.EnumSortType;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.receiver.ReceiverResult;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceHelper {
    /**
     * Shared instance returned by getInstance; it keeps whichever context was passed when it was
     * first created.
     */
    private static ServiceHelper exirServiceHelper;
    /**
     * Its presence in a reply is what makes gotResponse call onReceiveJsResult, and the typed
     * wrappers read their payload from the same key.
     */
    public final static String KEY_RESPONSE_RESULT = "Result";
    private final String TAG = "ServiceHelper";
    /**
     * Used for string resources, passed to Do and Authentication, and checked in receiverDefault
     * to decide whether replies are posted to the UI thread.
     */
    private Context context;

    /**
     * Public, so a caller can also build an instance bound to its own context instead of the
     * shared one.
     */
    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance; on later calls the context argument is ignored, so every
     * user of getInstance works with the first context given. The null check and the assignment
     * are not synchronized.
     */
    public static ServiceHelper getInstance(Context context) {
        if (exirServiceHelper == null)
            exirServiceHelper = new ServiceHelper(context);
        return exirServiceHelper;
    }

    /**
     * Adapts an IReceiverResult to the RequestSender callback; method is only a label for the log
     * line in gotResponse, and a null receiver is allowed.
     */
    private RequestSender.ResponseReceiver receiverDefault(IReceiverResult receiver, String method) {

        return new RequestSender.ResponseReceiver() {
            // Only the response buffer is used; the result object and exp buffer from the sender
            // are ignored.
            @Override
            public void gotResponse(Object result, final StringBuffer buffer, StringBuffer exp) {

                // With an Activity context the reply is handled on its UI thread, so receivers may
                // touch views; with any other context it runs on whatever thread the sender calls
                // back on.
                if (context instanceof Activity) {
                    // runOnUiThread
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServiceHelper.this.gotResponse(buffer, method, receiver);
                        }
                    });
                } else {
                    ServiceHelper.this.gotResponse(buffer, method, receiver);
                }
            }
        };
    }

    /**
     * Order of callbacks: the raw buffer first, then onError or onReceiveJsResult; both can happen
     * only when onReceiveJsResult itself throws, which lands in the catch below.
     */
    private void gotResponse(StringBuffer buffer, String method, IReceiverResult receiver) {
        try {
            // Logged before the null receiver check, so calls made without a receiver still leave
            // a trace in the log.
            Log.v(TAG, (buffer != null ? method + ":result=" + buffer.toString() : "result=null"));
            // A null receiver means the caller wants no callbacks; the reply is only logged.
            if (receiver == null)
                return;
            // Called even when buffer is null and before any parsing, so an override must accept
            // null.
            receiver.onReceiveResult(buffer);
            // A null buffer is reported with the no-internet text, the same text used for parse
            // failures.
            if (buffer == null) {
                receiver.onError(null, context.getString(R.string.NO_INTERNET_CONNECTION));
                return;
            }
            JSONObject res = new JSONObject(buffer.toString());
            // A server error reply carries an "error" key; its error_description, or "" when
            // absent, becomes the error text and the whole reply is passed as jsError. A body with
            // neither "error" nor "Result" produces no further callback.
            if (res.has("error")) {
                receiver.onError(res, res.optString("error_description"));
            } else if (res.has(KEY_RESPONSE_RESULT))
                receiver.onReceiveJsResult(res);
        } catch (Exception ex) {
            // Reached for bodies that are not JSON objects and also for exceptions thrown inside
            // the receiver's own callbacks, so an exception in onReceiveJsResult is followed by
            // onError with the no-internet text.
            ex.printStackTrace();
            receiver.onError(null, context.getString(R.string.NO_INTERNET_CONNECTION));
        }
    }

    /**
     * Same pattern as the request methods below: beforeDo runs after the parameters are built and
     * just before Do is constructed, and any exception from building parameters, reading the token
     * or constructing Do becomes onError with the no_connect_to_server text. An empty parameter
     * object is sent here.
     */
    public void getUserPreferences(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            String method = "getUserPreferences";
            if (receiver != null)
                receiver.beforeDo();
            // The token is read from Authentication at call time, so whatever it holds when the
            // method runs is what this request carries.
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Ebook.Customers", "preferences", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Lists blocks through Store.Blocks list; the reply reaches the receiver unparsed as the whole
     * JSON object.
     */
    public void getLibraryBookCategories(int parentBlockId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("parent_id", parentBlockId);
            String method = "getLibraryBookCategories";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Store.Blocks", "list", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * block_id is sent as the string the caller gives; page and limit are passed through unchanged
     * with no bounds check.
     */
    public void getBlockBooks(String block_id, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("block_id", block_id);
            registerParams.put("page", page);
            registerParams.put("limit", limit);
            String method = "getBlockBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Store.Blocks", "products", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Same as getMyBooks with competitionId 0, so competition_id is sent as 0 rather than left
     * out.
     */
    public void getAllMyBooks(int page, int limit, IReceiverResult receiver) {
        getMyBooks(0, page, limit, receiver);
    }

    public void getMyBooks(int competitionId, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("competition_id", competitionId);
            registerParams.put("page", page);
            registerParams.put("limit", limit);
            // This label only appears in the log line, so replies to this call are logged under
            // getBlockBooks.
            String method = "getBlockBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "ebook.books", "myBooks", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * productId travels as content_id; the log label is addContentToCompetition.
     */
    public void addBookToCompetition(int productId, int competitionId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("competition_id", competitionId);
            registerParams.put("content_id", productId);
            String method = "addContentToCompetition";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "competition.competition", "addContent", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * The page size is fixed at 20; only the page number is chosen by the caller.
     */
    public void getBookLikes(int page, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("page", page);
            registerParams.put("limit", 20);
            String method = "getBookLikes";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "store.products", "productLikes", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Each filter is added only when it has content: searchText and tags when not null or empty,
     * sort values when the enum is not null. For example searchText "" with tags "" and both sorts
     * null sends just page and limit.
     */
    public void searchLibraryBooks(String searchText, String tags, EnumSortField sortField,
                                   EnumSortType sortType, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            if (!TextUtils.isEmpty(searchText))
                registerParams.put("search", searchText);
            if (!TextUtils.isEmpty(tags))
                registerParams.put("tags", tags);
            // getValue supplies the value each sort enum is sent as.
            if (sortField != null)
                registerParams.put("sort_field", sortField.getValue());
            if (sortType != null)
                registerParams.put("sort_type", sortType.getValue());
            registerParams.put("page", page);
            registerParams.put("limit", limit);
            String method = "searchLibraryBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "store.products", "search", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * likeBook and unlikeBook differ only in the action name; both send the id string as
     * product_id.
     */
    public void likeBook(String consignationBookId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("product_id", consignationBookId);
            String method = "likeBook";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "store.products", "like", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    public void unlikeBook(String consignationBookId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("product_id", consignationBookId);
            String method = "unlikeBook";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "store.products", "unlike", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * The gallery id is fixed in code, so every caller of getSlides asks for the same gallery.
     */
    public void getSlides(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            // client_id is the literal text "client_id" here and in the other calls that send it;
            // it is not read from configuration.
            registerParams.put("client_id", "client_id");
            registerParams.put("gallery_id", 4089);
            String method = "getSlides";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Social.Galleries", "getGalleryItems", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Goes through Do and IReceiverResult; the overload below asks for the same ebook.books pages
     * through CustomRequest instead.
     */
    public void getBookContents(int consignationBookId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("product_id", consignationBookId);
            String method = "getBookContents";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "ebook.books", "pages", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Goes through AppController's request queue instead of Do, with no try/catch and no beforeDo,
     * and sends the id as a string in a map. The last argument is a per-book key built from the
     * id, e.g. id 42 gives "book_42".
     */
    public void getBookContents(int consignationBookId, CustomRequest.ResponseAction responseAction) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", String.valueOf(consignationBookId));
        CustomRequest apiRequest = new CustomRequest(context, "ebook.books", "pages",
                params, "getBookContents", responseAction, true, "book_" + consignationBookId);
        AppController.getInstance().addToRequestQueue(apiRequest);
    }

    //----------------------------------------client api ----------------------------------------------------
    // ------------------------------------ دریافت پاسخ اعتبار سنجی ----------------------
    public void getRegisterCode(String mobile, IReceiverResult receiver) {
        // Passes an empty string where most calls pass the auth token; the mobile number is sent
        // as given with no format check.
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("mobile", mobile);
            String method = "getRegisterCode";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, "", "Social.Customers", "getRegisterCode", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    // ------------------------------------تایید کد کاربر ----------------------
    public void verifyRegisterCode(String code, IReceiverResult receiver) {
        // Also passes an empty token; the code is sent as given and the reply arrives unparsed.
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("code", code);
            String method = "verifyRegisterCode";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, "", "Social.Customers", "verifyRegisterCode", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * userId is sent as user_id to Social.Customers getProfile, with the auth token of the current
     * session.
     */
    public void getUserDetails(int userId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("user_id", userId);
            String method = "getUserDetails";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Social.Customers", "getProfile", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Sends only the auth token and an empty parameter object.
     */
    public void getUserDashboard(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            String method = "getUserDashboard";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Ebook.Customers", "dashboard", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Uses a null user id, so user_id is left out, and page 1.
     */
    public void getReadBooks(IReceiverResult receiver) {
        getReadBooks(null, 1, receiver);
    }

    public void getReadBooks(String userId, int page, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            // user_id is added only for a non-empty id; the page size is fixed at 10 whatever the
            // user.
            if (!Utils.IsNullOrEmpty(userId))
                registerParams.put("user_id", userId);
            registerParams.put("page", page);
            registerParams.put("limit", 10);
            String method = "getReadBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Ebook.Customers", "readBooks", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * getSubscriptionInfo and getSubscriptionExpireDate send only client_id and differ just in the
     * action, get versus getExpireDate.
     */
    public void getSubscriptionInfo(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            String method = "getSubscriptionInfo";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Customers", "get", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    public void getSubscriptionExpireDate(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            String method = "getSubscriptionExpireDate";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Customers", "getExpireDate", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * isPaid is sent as generate_code, and store_name comes from Config for the held context.
     */
    public void getSubscriptionList(IReceiverResult receiver, boolean isPaid) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("generate_code", isPaid);
            registerParams.put("store_name", Config.getStoreName(context));
            String method = "getSubscriptionList";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Subscriptions", "list", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * The code is sent as given to getCodeInfo; no validation happens on this side.
     */
    public void getSubscriptionCodeInfo(String code, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("code", code);
            String method = "getSubscriptionCodeInfo";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Subscriptions", "getCodeInfo", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Page size fixed at 20 for the code list.
     */
    public void getSubscriptionCodeList(int page, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("page", page);
            registerParams.put("limit", 20);
            String method = "getSubscriptionCodeList";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Subscriptions", "listCodes", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Goes to Store.Codes register, unlike the code info and code list calls, which use
     * Subscription.Subscriptions.
     */
    public void registerSubscriptionCode(String code, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("code", code);
            String method = "registerSubscriptionCode";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Store.Codes", "register", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Forwards package name, token and SKU of the purchase as package_name, purchase_token and
     * product_id. A null purchase throws inside the try before beforeDo, so the receiver gets only
     * onError.
     */
    public void consumeBazaarSubscription(Purchase purchase, IReceiverResult receiver, boolean isPaid) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("generate_code", isPaid);
            registerParams.put("package_name", purchase.getPackageName());
            registerParams.put("purchase_token", purchase.getToken());
            registerParams.put("product_id", purchase.getSku());
            String method = "consumeBazaarSubscription";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Subscriptions", "buyFromBazaar", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Page size fixed at 20 on store.drive list.
     */
    public void getUserBooks(int page, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("page", page);
            registerParams.put("limit", 20);
            String method = "getUserBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "store.drive", "list", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Page size fixed at 10 on Ebook.Customers recentBooks.
     */
    public void getRecentBooks(int page, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("page", page);
            registerParams.put("limit", 10);
            String method = "getRecentBooks";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Ebook.Customers", "recentBooks", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * No method variable here; the log label is passed inline to receiverDefault.
     */
    public void getUserNotifications(int lastMessageId, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);
            params.put("limit", limit);
            // lastMessageId 0 means no anchor and is sent as an empty string; any other value goes
            // as a number, e.g. 0 gives "" and 57 gives 57.
            params.put("last_message_id", lastMessageId == 0 ? "" : lastMessageId);

            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Inbox.Messages", "list", params,
                    receiverDefault(receiver, "getUserNotifications"), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Passes a null book stack, which JSONObject.put treats as removing the key, so only
     * page_stack is sent.
     */
    public void sendBookReadData(JSONArray pageIdStack, IReceiverResult receiver) {
        sendBookReadData(pageIdStack, null, receiver);
    }

    public void sendBookReadData(JSONArray pageIdStack, JSONArray bookIdStack, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            // page_id is always "0"; the pages read travel in page_stack.
            registerParams.put("page_id", "0");
            registerParams.put("page_stack", pageIdStack);
            // A null bookIdStack removes book_stack rather than sending a null value.
            registerParams.put("book_stack", bookIdStack);
            String method = "sendBookReadData";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Ebook.Books", "readPage", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * bookId is sent as a string under book_id to Ebook.Books finish.
     */
    public void finishBook(String bookId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("book_id", bookId);
            String method = "finishBook";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(), "Ebook.Books",
                    "finish", registerParams, receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * The store name from Config is sent as third_party.
     */
    public void getInviteMessage(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("third_party", Config.getStoreName(context));
            String method = "getInviteMessage";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Social.Customers", "getInviteMessage", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Empty token and empty parameters; the reply arrives unparsed.
     */
    public void getTemplates(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            String method = "getTemplates";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, "", "Ebook.Template", "getTemplates", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * While the DEVICEINFO setting reads "1" (compared ignoring case), the method returns before
     * beforeDo and no callback of any kind is made. Nothing in this class writes that setting.
     */
    public void sendDeviceInfo(WindowManager windowManager, IReceiverResult receiver) {
        try {
            SystemSettingInfo settingInfo = SystemSettingController.getInstance(context).get("DEVICEINFO");
            // A setting that exists with a null value throws here and ends in onError.
            if (settingInfo != null && settingInfo.getValue().equalsIgnoreCase("1"))
                return;
            JSONObject registerParams = new JSONObject();
            // Built by Utils from the context and the window manager passed in, so the caller must
            // supply one.
            registerParams.put("device_info", Utils.getDeviceInfo(context, windowManager));
            String method = "sendDeviceInfo";
            if (receiver != null)
                receiver.beforeDo();
            // Empty token, as with the registration and template calls.
            new Do(context, "", "system", "device", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    //---------------------------------------------------------------------------------
    public void getGamificationInfo(IReceiverResult receiver) {
        // Asks Gamification.LeaderBoards getStat with only client_id; the reply reaches the
        // receiver unparsed.
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            String method = "getGamificationInfo";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Gamification.LeaderBoards", "getStat", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Asks listProducts on the same service with only client_id.
     */
    public void getCoinPackages(IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            String method = "getCoinPackages";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Gamification.LeaderBoards", "listProducts", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Same purchase forwarding as consumeBazaarSubscription but with no generate_code, against
     * Gamification.LeaderBoards buyFromBazaar; a null purchase gives only onError.
     */
    public void consumeBazaarCoinPack(Purchase purchase, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("package_name", purchase.getPackageName());
            registerParams.put("purchase_token", purchase.getToken());
            registerParams.put("product_id", purchase.getSku());
            String method = "consumeBazaarCoinPack";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Gamification.LeaderBoards", "buyFromBazaar", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * The product_id parameter is sent as subscription_id to buyByCoin.
     */
    public void subscribeByCoins(String product_id, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("subscription_id", product_id);
            String method = "subscribeByCoins";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Subscription.Subscriptions", "buyByCoin", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * action_type and score_type are fixed, so score is the only variable part; e.g. score 5 sends
     * point 5 with score_type coin.
     */
    public void sendTaplighReward(int score, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("action_type", "tapligh");
            registerParams.put("score_type", "coin");
            registerParams.put("point", score);
            String method = "sendTaplighReward";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Gamification.LeaderBoards", "addPoint", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    /**
     * Passes leaderBoardId 0.
     */
    public void getLeaderBoard(int page, IReceiverResult receiver) {
        getLeaderBoard(page, 0, receiver);
    }

    /**
     * leader_board_id is always sent, 0 included; no limit is sent, only page.
     */
    public void getLeaderBoard(int page, int leaderBoardId, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("client_id", "client_id");
            registerParams.put("page", page);
            registerParams.put("leader_board_id", leaderBoardId);
            String method = "getLeaderBoard";
            if (receiver != null)
                receiver.beforeDo();
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    "Gamification.LeaderBoards", "getLeaderBoard", registerParams,
                    receiverDefault(receiver, method), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }

    //---------------------------------------------------------------------------------
    private void getChatList(int groupId, int lastMessageId, int page, int limit, IReceiverResult receiver) {
        // page is sent as a string while limit and group_id are numbers; lastMessageId 0 is sent
        // as "" as in getUserNotifications. Failures here use the error_occurred text, not
        // no_connect_to_server.
        try {
            JSONObject params = new JSONObject();
            params.put("page", page + "");
            params.put("limit", limit);
            params.put("group_id", groupId);
            params.put("last_message_id", lastMessageId == 0 ? "" : lastMessageId);

            String servicePackage = "Messaging.Groups";
            String method = "readGroupMessage";
            if (receiver != null)
                receiver.beforeDo();
            // The log label becomes "API(Messaging.Groups:readGroupMessage)".
            String msg = "API(%s:%s)";
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    servicePackage, method, params,
                    receiverDefault(receiver, String.format(msg, servicePackage, method)), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.error_occurred));
        }
    }

    /**
     * This fills the caller's list in place. Page 1 of a full load (no lastMessageId) clears it
     * first; later pages and newer messages append, so the same list must be passed for every page
     * of one group. Each parsed message is also inserted
     * into messageDao when one is given. receiver must not be null.
     */
    public void getChatList(final MessageDao messageDao, final int group_id, int lastMessageId,
                            final int page, int limit, final ArrayList<ChatMessageEntity> list,
                            final ReceiverResult.ReceiverChatMessages receiver) {

        // The adapter overrides only onReceiveJsResult, so beforeDo and errors reported by
        // gotResponse (no connection, server error) reach the base methods that do nothing; only a
        // missing Result array or a parse failure reaches receiver.onError.
        getChatList(group_id, lastMessageId, page, limit, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMsg) {
                try {
                    JSONArray jsArray = jsMsg.optJSONArray(KEY_RESPONSE_RESULT);
                    // Result missing or not an array.
                    if (jsArray == null) {
                        receiver.onError(null, context.getString(R.string.error));
                        return;
                    } else if (jsArray.length() == 0) {
                        // An empty page hands back a fresh empty list and leaves the caller's list
                        // untouched, even on page 1.
                        receiver.onReceiveList(new ArrayList<ChatMessageEntity>());
                        return;
                    }
                    // Clearing happens only after a non-empty page arrives; e.g. page 1 with
                    // lastMessageId 0 replaces the contents, while page 2 or lastMessageId 57
                    // appends.
                    if (page == 1 && lastMessageId == 0)
                        list.clear();
                    // Read once per reply and given to every entity built from it.
                    int userId = Authentication.getInstance(context).getCurrentUserId();
                    for (int i = 0; i < jsArray.length(); i++) {
                        ChatMessageEntity info = new ChatMessageEntity(jsArray.optJSONObject(i), userId);
                        // group_id comes from the request, not the reply, so every message is
                        // tagged with the requested group.
                        info.setGroup_id(group_id);
                        list.add(info);
                        if (messageDao != null) {
                            // Each message is inserted as it is parsed, on the thread that handles
                            // the reply, which is the UI thread when the context is an Activity.
                            messageDao.insertAll(info);
                        }
                    }
                    // The same list object passed in is handed back, holding old plus new entries
                    // when appending.
                    receiver.onReceiveList(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure mid-loop leaves the entries added so far in the list and in
                    // messageDao.
                    receiver.onError(null, context.getString(R.string.error));
                }
            }
        });
    }

    /**
     * This maps the sendMessage reply. Status "success" gives onResponse(true, id), any other
     * status gives onResponse(false, 0), and a missing Result object or status gives onError, as do
     * transport and server errors.
     */
    public void sendMessageToGroup(final int groupId, String title, String messageBody,
                                   final ReceiverResult.ReceiverSendGroupChatMessage receiver) {
        // Only onReceiveJsResult and onError are adapted; beforeDo is not forwarded to receiver.
        sendMessageToGroup(groupId, title, messageBody, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMsg) {
                try {
                    JSONObject jsMessage = jsMsg.optJSONObject(KEY_RESPONSE_RESULT);
                    if (jsMessage == null) {
                        receiver.onError(null, context.getString(R.string.error_occurred));
                        return;
                    }

                    if (jsMessage.has("status")) {
                        // Compared exactly, so any other spelling or case of success counts as
                        // failure.
                        boolean success = jsMessage.optString("status").equals("success");
                        if (success) {
                            // The id is read with optInt, so a missing id gives 0 even on success.
                            receiver.onResponse(true, jsMessage.optInt("id"));
                        } else
                            receiver.onResponse(false, 0);
                    } else {
                        receiver.onError(null, context.getString(R.string.error_occurred));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    receiver.onError(null, context.getString(R.string.error_occurred));
                }
            }

            @Override
            public void onError(JSONObject jsError, String errorText) {
                receiver.onError(jsError, errorText);
            }
        });
    }

    /**
     * Title and message body go as given; failures here use the error_occurred text.
     */
    public void sendMessageToGroup(int group_id, String title, String messageBody, IReceiverResult receiver) {
        try {
            JSONObject params = new JSONObject();
            params.put("client_id", "client_id");
            params.put("group_id", group_id);
            params.put("title", title);
            params.put("message_body", messageBody);

            String servicePackage = "Messaging.Message";
            String method = "sendMessage";
            if (receiver != null)
                receiver.beforeDo();
            String msg = "API(%s:%s)";
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    servicePackage, method, params,
                    receiverDefault(receiver, String.format(msg, servicePackage, method)), null);
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.error_occurred));
        }
    }

    //------------------------------------------ addComment ----------------------------------------------------
    private void addComment(int product_id, String comment, int rate, IReceiverResult receiver) {
        // This Do call has no trailing null argument, unlike the calls above, so it goes through a
        // different Do constructor.
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("product_id", product_id);
            registerParams.put("text", comment);
            registerParams.put("rate", rate);

            String servicePackage = "Store.Products";
            String method = "comment";
            if (receiver != null)
                receiver.beforeDo();
            String msg = "API(%s:%s)";
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    servicePackage, method, registerParams,
                    receiverDefault(receiver, String.format(msg, servicePackage, method)));
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.error_occurred));
        }
    }

    /**
     * Success needs Result to be an object whose own Result is 1; e.g.
     * {"Result":{"Result":1,"Prod_Rate":"4.2"}} gives onReceive("4.2"), while an inner Result of 0
     * gives onError with that object and empty text.
     */
    public void addComment(int product_id, String comment, int rate, final ReceiverAddComment receiver) {
        addComment(product_id, comment, rate, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMessage) {
                try {
                    JSONObject jsResult = jsMessage.optJSONObject(KEY_RESPONSE_RESULT);
                    // A Result that is an array or a number makes jsResult null, which counts as
                    // failure and passes null to onError.
                    boolean successStatus = jsResult != null && jsResult.optInt("Result") == 1;
                    String newRateAvg = jsResult != null ? jsResult.optString("Prod_Rate") : "";
                    if (successStatus)
                        receiver.onReceive(newRateAvg);
                    else
                        receiver.onError(jsResult, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (receiver != null)
                        receiver.onError(null, "");
                }
            }

            // Forwarded so the caller sees the request start; the raw addComment calls this just
            // before Do.
            @Override
            public void beforeDo() {
                receiver.beforeDo();
            }

            @Override
            public void onError(JSONObject jsError, String errorText) {
                // Forwarded first; the base onError that follows does nothing.
                receiver.onError(jsError, errorText);
                super.onError(jsError, errorText);
            }
        });
    }

    /**
     * sort is fixed at 1; product_type is sent only when positive, so 0 or a negative value leaves
     * it out.
     */
    private void getProductComments(int productId, int productType, int page, int limit, IReceiverResult receiver) {
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("product_id", productId);
            registerParams.put("page", page);
            registerParams.put("limit", limit);
            registerParams.put("sort", 1);
            if (productType > 0)
                registerParams.put("product_type", productType);

            String servicePackage = "Store.Products";
            String method = "comments";
            if (receiver != null)
                receiver.beforeDo();
            String msg = "API(%s:%s)";
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    servicePackage, method, registerParams,
                    receiverDefault(receiver, String.format(msg, servicePackage, method)));
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.error_occurred));
        }
    }

    /**
     * An empty Result array yields an empty list passed to onReceiveList.
     */
    public void getProductComments(int productId, int productType, int page, int limit, final ReceiverProductComments receiver) {
        getProductComments(productId, productType, page, limit, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMessage) {
                try {
                    List<CommentInfo> list = new ArrayList<>();
                    // Result is read as text and parsed again, so a missing Result (read as "") or
                    // an object value throws and ends in onError with error_occurred.
                    JSONArray jsArray = new JSONArray(jsMessage.optString(KEY_RESPONSE_RESULT));
                    for (int i = 0; i < jsArray.length(); i++)
                        list.add(new CommentInfo(jsArray.optJSONObject(i)));
                    receiver.onReceiveList(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (receiver != null)
                        receiver.onError(null, context.getString(R.string.error_occurred));
                }
            }

            @Override
            public void beforeDo() {
                // The base beforeDo and onError do nothing, so calling super first changes nothing
                // today.
                super.beforeDo();
                receiver.beforeDo();
            }

            @Override
            public void onError(JSONObject jsError, String errorText) {
                super.onError(jsError, errorText);
                receiver.onError(jsError, errorText);
            }
        });
    }

    //------------------------------------------ getCompetitions ----------------------------------------------------

    private void getCompetitions(int page, int limit, IReceiverResult receiver) {
        // Same request shape as the comments call but with no product fields; sort is fixed at 1.
        try {
            JSONObject registerParams = new JSONObject();
            registerParams.put("page", page);
            registerParams.put("limit", limit);
            registerParams.put("sort", 1);

            String servicePackage = "competition.competition";
            String method = "list";
            if (receiver != null)
                receiver.beforeDo();
            String msg = "API(%s:%s)";
            new Do(context, Authentication.getInstance(context).getAuthToken(),
                    servicePackage, method, registerParams,
                    receiverDefault(receiver, String.format(msg, servicePackage, method)));
        } catch (Exception e) {
            e.printStackTrace();
            if (receiver != null)
                receiver.onError(null, context.getString(R.string.error_occurred));
        }
    }

    /**
     * Parses the reply like getProductComments, building Competition entries instead of
     * CommentInfo.
     */
    public void getCompetitions(int page, int limit, final ReceiverCompetitions receiver) {
        getCompetitions(page, limit, new IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMessage) {
                try {
                    List<Competition> list = new ArrayList<>();
                    JSONArray jsArray = new JSONArray(jsMessage.optString(KEY_RESPONSE_RESULT));
                    for (int i = 0; i < jsArray.length(); i++)
                        list.add(new Competition(jsArray.optJSONObject(i)));
                    receiver.onReceiveList(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (receiver != null)
                        receiver.onError(null, context.getString(R.string.error_occurred));
                }
            }

            @Override
            public void beforeDo() {
                super.beforeDo();
                receiver.beforeDo();
            }

            @Override
            public void onError(JSONObject jsError, String errorText) {
                super.onError(jsError, errorText);
                receiver.onError(jsError, errorText);
            }
        });
    }

    /**
     * Concrete subclasses must still implement onReceiveJsResult, which stays abstract; the
     * wrappers here call only the typed method plus beforeDo and onError.
     */
    public static abstract class ReceiverAddComment extends IReceiverResult {
        public abstract void onReceive(String rateAverage);
    }

    public static abstract class ReceiverCompetitions extends IReceiverResult {
        public abstract void onReceiveList(List<Competition> list);
    }

    public static abstract class ReceiverProductComments extends IReceiverResult {
        public abstract void onReceiveList(List<CommentInfo> list);
    }

    /**
     * Callback base for every request; only onReceiveJsResult must be implemented, the rest do
     * nothing unless overridden.
     */
    public static abstract class IReceiverResult {
        public void beforeDo() {
        }

        /**
         * Receives the whole reply object, with the payload under KEY_RESPONSE_RESULT, only when
         * the reply has that key and no "error" key.
         */
        public abstract void onReceiveJsResult(JSONObject jsMessage);

        /**
         * Gets the raw body, possibly null, before any parsing.
         */
        public void onReceiveResult(StringBuffer resultBuffer) {
        }

        /**
         * jsError is the full reply for server errors and null for connection or parse failures.
         */
        public void onError(JSONObject jsError, String errorText) {
        }

        public void onServerFailure() {
        }

        public void onOtherFailure() {
        }

        public void onErrorAction(String message, String errorType) {
        }
    }
}
