/*
 * Displays one book as a flippable reader. Book JSON comes from the server or, for offline books,
 * from OfflineBookController; loadBookContents turns its pages into listBookDetails in reading
 * order, and FlipAdapter shows one page per FlipView position in portrait and a two-page spread in
 * landscape. Page images are decrypted from files in the book's folder through
 * PageLoadRequestQueue, which downloads a missing file first. Page audio is fetched on demand and
 * played by one shared MediaPlayer that flips the page when a track ends. PageReadTime and a
 * session timer stack reading records locally, and sendReadLogsToServer uploads them on destroy
 * and before the book is finished.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.controllers.ReadPagesStackController;
import lorlador.mobile.dani.controllers.ReadPagesTimeStackController;
import lorlador.mobile.dani.databinding.BookPageStartBinding;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.dani.entities.ReadPageInfo;
import lorlador.mobile.dani.entities.ReadPageTimeInfo;
import lorlador.mobile.dani.enums.EnumDownloadStatus;
import lorlador.mobile.dani.enums.EnumFileType;
import lorlador.mobile.dani.enums.EnumPageHelp;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.utils.BitmapLruCache;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.JustifiedTextView;
import lorlador.mobile.dani.utils.views.flipview.FlipView;
import lorlador.mobile.dani.utils.views.flipview.OverFlipMode;
import lorlador.mobile.eaf.utility.FileManager;
import lorlador.mobile.eaf.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the FlipView and receives its flip and over-flip callbacks; onFlippedToPage
 * is the single entry that moves reading, audio and bookmark state to a new position.
 */
public class _ActivityBookDetail_Flip extends BaseActivity implements FlipView.OnFlipListener, FlipView.OnOverFlipListener {
    /**
     * Result codes handed to OnTaskCompleted by downloadPageImage; PageLoadRequestQueue only logs
     * them, since it re-adds the page either way and the file on disk decides what happens next.
     */
    private static final int DOWNLOAD_STATUS_FAILURE = -1;
    private static final int DOWNLOAD_STATUS_SUCCESS = 1;
    private final String TAG = _ActivityBookDetail_Flip.class.getSimpleName();
    /**
     * Pages in reading order, with a null placeholder where the start or end page view goes;
     * rebuilt by loadBookContents and shared with FlipAdapter, so adapter positions index straight
     * into it.
     */
    private List<BookDetailsInfo> listBookDetails;
    private FlipAdapter mAdapter;
    private int bookId;
    private MySharedPreferences sp;
    private int pageIndex;//page index at end of book when the pages order is reversed it is count - pagenumber - 1 other wise it is pagenumber
    /**
     * Last FlipView position passed to loadPageAfterPageChanged; the bookmark button stores this
     * raw position, not pageIndex.
     */
    private int pageNumber;
    private Book bookInfo;
    /**
     * Raw pages array last received from the cache, the server or the offline record;
     * saveAsOfflineBook writes it out as the offline copy.
     */
    private JSONArray jsBookPages;
    private FlipView mFlipView;
    private Runnable ivReadingHelpRunnable;
    private ImageView ivFavorite;
    private ImageView ivReadOffline;
    private ImageView ivPagesStatus;
    private View ivPagesStatusContainer;
    private ImageView ivBookCover;
    private TextView tvLeftPageNumber;
    private TextView tvRightPageNumber;
    private AppCompatSeekBar seekBar;
    /**
     * Next brightness level, 0 to 3, that setScreenBrightness will apply.
     */
    private int brightnessState;
    private MediaPlayer mediaPlayer;
    /**
     * Page number, as taken by getPageWithNumber, whose audio the play button plays; it can move
     * one past playIndex_flag when playback reaches the second page shown at a position.
     */
    private int playIndex = -1;
    /**
     * Page number of the first page shown at the current position, set by
     * loadPageAfterPageChanged; onConfigurationChanged uses it to find the same page after
     * rotation.
     */
    private int playIndex_flag = -1;
    /**
     * Size in pixels of one page, set by calculateDisplayHeight from the screen and the book's
     * aspect ratio; -1 until the book is loaded.
     */
    private int pageWidth = -1;
    private int pageHeight = -1;
    private ThinDownloadManager downloadManager;
    /**
     * Page number the offline download has reached; it advances only when a page has no file left
     * to fetch.
     */
    private int downloadCounter = 0;
    private String dirImagePath;
    private String dirAudioPath;
    private Dialog progressDialog;
    /**
     * Files shown as done in the offline download dialog; starts at 1, grows for each page file
     * already on disk when the book is loaded, and the later increments for finished or failed
     * downloads stop at fileCount.
     */
    private int fileCounter = 1;
    /**
     * Total number of image and audio files the pages declare, counted in loadBookContents and
     * shown as the dialog's total.
     */
    private int fileCount = 0;
    private ImageView playIcon;
    private ImageView playProgress;
    /**
     * Mode reported by FlipView's mode listener; in mode 2 onBackPressed zooms the FlipView out
     * and taps also show the next and previous buttons.
     */
    private int bookMode = 1;
    /**
     * True only when the user paused audio with the play button; loadPageAfterPageChanged releases
     * such a player on a flip, while a player paused by the flip itself keeps this false so that
     * checkAudio resumes on the new page.
     */
    private boolean mediaPlayerIsPause = false;
    private int orientation;
    private boolean isFullScreen = false;
    private Runnable ivFullScreenRunnable;
    private Runnable ivReadingNextRunnable;
    private Runnable ivReadingPreviousRunnable;
    private Runnable controllerContainerRunnable;

    private int currentUserId;
    /**
     * Created lazily by saveReadPages and restarted for every new position.
     */
    private PageReadTime pageReadTime;
    /**
     * Parity of the last played page number, recorded in playSound and used after a rotation into
     * landscape to step playIndex to the second page of the spread.
     */
    private boolean isLeftPageAudioPlay = false;
    private boolean isRightPageAudioPlay = false;
    /**
     * SharedPreferences key for the book's single bookmark; initExtras appends the real book id.
     */
    private String key_sp_bookmarkPage = "bookmarkPage_0";
    private boolean isReadingTimerStop = false;
    /**
     * Seconds counted by the session timer since the last stopReadingTimer.
     */
    private int readingTimerSecond = 0;
    private Runnable readingTimerRunnable;
    private ImageView ivReadingHelp;
    private ImageView ivReadingNext;
    private ImageView ivReadingPrevious;
    private ImageView ivBrightness;
    private ImageView ivBookmark;

    private ImageView ivFullScreen;
    private View bookControls;
    private View controllerContainer;

    /**
     * Set once the cached response has arrived; if the network request then fails, the activity
     * closes instead of falling back to the offline record, unless the list type is myBook.
     */
    private boolean readFromCache = false;
    /**
     * Offline list the reader was opened from, or null; myBook makes the reader load from the
     * offline record, and any non-null value makes likeBook store the book under the three list
     * keys.
     */
    private FragmentBookListOffline.EnumListType enumListType;

    /**
     * set while the current page is reloaded after a configuration change
     */
    private boolean isConfigurationChanged;
    /**
     * Most recent decrypt task, kept so onDestroy can cancel it.
     */
    private AsyncTask<File, Void, Bitmap> asyncTask;
    /**
     * Full server response; saveAsOfflineBook stores it as the offline book's details.
     */
    private String strBookDetails;
    /**
     * Polling task of the end page; only one is kept because getEndPage removes the previous one
     * before posting a new one.
     */
    private Runnable endPageRunnable;
    /**
     * Set by showDownloadDialog; the offline chain writes fileCounter into it, so the dialog has
     * to exist before the chain starts.
     */
    private TextView tvFileDownloadCounter;
    /**
     * Set by the download dialog's close button and cleared by the next step of the offline
     * download chain, which then stops.
     */
    private boolean cancelOfflineDownload = false;
    /**
     * Loads page bitmaps for the adapter; created in onCreate because FlipAdapter.getView adds
     * every shown page to it.
     */
    private PageLoadRequestQueue decryptQueue;

    public _ActivityBookDetail_Flip() {
        super("ActivityBookDetail");

        // Each runnable fades one control out over 500 ms; they are posted with a delay after a
        // control fades in and removed when the mode or full-screen state changes. They read view
        // fields that findViews assigns, so they may only be posted after findViews has run.
        ivReadingHelpRunnable = () -> {
            ivReadingHelp.setAlpha(1);
            ivReadingHelp.animate().alpha(0).setDuration(500);
        };
        ivFullScreenRunnable = () -> {
            ivFullScreen.setAlpha(1);
            ivFullScreen.animate().alpha(0).setDuration(500);
        };
        ivReadingNextRunnable = () -> {
            ivReadingNext.setAlpha(1);
            ivReadingNext.animate().alpha(0).setDuration(500);
        };
        ivReadingPreviousRunnable = () -> {
            ivReadingPrevious.setAlpha(1);
            ivReadingPrevious.animate().alpha(0).setDuration(500);
        };
        controllerContainerRunnable = () -> {
            controllerContainer.setAlpha(1);
            controllerContainer.animate().alpha(0).setDuration(500);
        };
    }

    public static void _navigate(Activity activity, int bookId) {
        _navigate(activity, bookId, null);
    }

    /**
     * With an expired subscription the user is sent to the subscription screen with a toast and
     * the book is not opened. Otherwise the book id and the list type's enum name go into the
     * intent, where initExtras reads them back with valueOf.
     */
    public static void _navigate(Activity activity, int bookId, FragmentBookListOffline.EnumListType enumListType) {
        Runtime.getRuntime().gc();

        if (Authentication.getInstance(activity).isSubscriptionExpired()) {
            lorlador.mobile.dani.ActivityWithFragment.navigate(activity, 2, activity.getString(R.string.subscription));
            Tools.makeToast(activity, activity.getString(R.string.need_app_subscription), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
            return;
        }
        Intent intent = new Intent(activity, _ActivityBookDetail_Flip.class);
        intent.putExtra("book_id", bookId);
        if (enumListType != null)
            intent.putExtra("enumListType", enumListType.name());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_flip);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        this.currentUserId = Authentication.getInstance(this).getCurrentUserId();
        sp = new MySharedPreferences(this);
        // An empty preference means no level was saved yet, so the reader starts at level 2; a
        // non-numeric value would make parseInt throw.
        String st = sp.getFromPreferences("app_brightness");
        brightnessState = (st.equals("")) ? 2
                : Integer.parseInt(st);

        downloadManager = new ThinDownloadManager();
        decryptQueue = new PageLoadRequestQueue();

        listBookDetails = new ArrayList<>();
        initExtras();
        getBookContentsFromServer();
    }

    /**
     * Books from the myBook list open only from the local offline record. Others are requested
     * from the server: the cached response only stores the pages array and marks readFromCache,
     * while the network response builds bookInfo, runs initBook and loads the pages, so the reader
     * is built only from a network answer or the offline record.
     */
    private void getBookContentsFromServer() {
        if (enumListType != null && enumListType == FragmentBookListOffline.EnumListType.myBook) {
            getBookFromDB();
        } else
            ServiceHelper.getInstance(this).getBookContents(bookId, new CustomRequest.ResponseAction() {

                @Override
                public void onCacheLoadAction(String response) {
                    try {
                        Tools.hideLoading();
                        readFromCache = true;
                        JSONObject js = new JSONObject(response);
                        jsBookPages = js.getJSONArray("pages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.book_contents_is_not_found),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
                    }
                }

                @Override
                public void onResponseAction(String response) {
                    try {
                        Tools.hideLoading();
                        JSONObject js = new JSONObject(response);
                        // The whole response is kept for saveAsOfflineBook, then the same order as
                        // in getBookFromDB follows: bookInfo first, then initBook, then the pages.
                        strBookDetails = js.toString();
                        bookInfo = new Book(js.getJSONObject("product"));
                        bookInfo.setFinished(js.getJSONObject("info").optBoolean("finished"));
                        initBook();
                        loadBookContents(js.getJSONArray("pages"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.book_contents_is_not_found),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
                        finish();
                    }
                }

                @Override
                public void beforeAction() {
                    Tools.showLoading(_ActivityBookDetail_Flip.this);
                    super.beforeAction();
                }

                @Override
                public void onErrorAction(String message, String errorType) {
                    super.onErrorAction(message, errorType);
                    Tools.hideLoading();
                    // Short-circuit: when a cached copy was seen and the book is not from myBook,
                    // the activity closes without trying the offline record; otherwise
                    // getBookFromDB tries the offline copy and the activity closes only if that
                    // fails.
                    if ((readFromCache && enumListType != FragmentBookListOffline.EnumListType.myBook) || !getBookFromDB())
                        finish();
                }
            });
    }

    private void initExtras() {
        try {
            // An absent extra reads as 0, which is treated as an error.
            bookId = getIntent().getIntExtra("book_id", 0);
            if (bookId == 0) {
                Tools.makeToast(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                finish();
            }
            // The key includes the book id, so each book keeps its own bookmark.
            key_sp_bookmarkPage = "bookmarkPage_" + bookId;
            if (getIntent().hasExtra("enumListType"))
                enumListType = FragmentBookListOffline.EnumListType.valueOf(getIntent().getStringExtra("enumListType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: page sizes need bookInfo, findViews sets the favourite icon from
     * bookInfo, the image and audio folders must exist before loadBookContents looks for files in
     * them, and setScreenBrightness uses ivBrightness found by findViews. Calling
     * setScreenBrightness here re-applies the saved level and moves brightnessState one step on.
     */
    public void initBook() {
        calculateDisplayHeight();
        findViews();
        initBooksDirectory();
        setScreenBrightness();
        initDownloadViews();
        checkPageHelp(EnumPageHelp.BookReader.getValue(), false);
    }

    /**
     * With no pages loaded yet the server is not asked and a please-wait toast is shown. The
     * server toggles the like and answers with a Result object whose Type is Like or Unlike;
     * another Type leaves the flag as it was. When the reader came from a list, the book JSON is
     * stored under the favorite, myBook and recent keys, and the offline record is updated before
     * the icon is redrawn.
     */
    private void likeBook() {
        if (listBookDetails == null || listBookDetails.size() == 0) {
            Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.please_wait), EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        ServiceHelper.getInstance(this).likeBook("" + bookId, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                try {
                    JSONObject Result = js.optJSONObject("Result");
                    // optJSONObject gives null when Result is absent; the resulting
                    // NullPointerException lands in the catch and nothing is saved or redrawn. A
                    // Result lacking either key also stops here.
                    if (!Result.has("Result") || !Result.has("Type"))
                        return;
                    if (Result.optString("Type").equals("Like"))
                        bookInfo.setLiked(true);
                    else if (Result.optString("Type").equals("Unlike"))
                        bookInfo.setLiked(false);

                    if (enumListType != null) {
                        sp.saveToPreferences(FragmentBookListOffline.EnumListType.favorite.name(), bookInfo.toJsonObject().toString());
                        sp.saveToPreferences(FragmentBookListOffline.EnumListType.myBook.name(), bookInfo.toJsonObject().toString());
                        sp.saveToPreferences(FragmentBookListOffline.EnumListType.recent.name(), bookInfo.toJsonObject().toString());
                    }
                    updateOfflineBook();
                    ivFavorite.setImageResource(bookInfo.isLiked() ? R.drawable.ic_favorite_black_24dp
                            : R.drawable.ic_favorite_border_black_24dp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                super.beforeDo();
                Tools.showLoading(_ActivityBookDetail_Flip.this);
            }

            @Override
            public void onReceiveResult(StringBuffer sb) {
                super.onReceiveResult(sb);
                Tools.hideLoading();
            }
        });
    }

    private void updateOfflineBook() {
        try {
            OfflineBookController.getInstance(this).update(Authentication.getInstance(_ActivityBookDetail_Flip.this).getCurrentUserId(), bookId, bookInfo.toJsonObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the controls and wires their clicks; it reads bookInfo for the favourite icon, so
     * it must run after bookInfo is set. An exception is printed and the views after it stay
     * unset.
     */
    private void findViews() {
        try {
            tvLeftPageNumber = (TextView) findViewById(R.id.acBookDetails_leftPageNumber);
            tvRightPageNumber = (TextView) findViewById(R.id.acBookDetails_rightPageNumber);
            bookControls = findViewById(R.id.book_controls);

            ivPagesStatus = findViewById(R.id.read_pages_status);
            ivPagesStatusContainer = findViewById(R.id.read_pages_status_container);
            ivPagesStatusContainer.setOnClickListener(new MyOnClickListener(this, R.raw.click_1,
                    view -> Tools.makeToast(this, getString(R.string.wait_for_read_time_to_be_passed), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_NORMAL)));

            ivBookCover = findViewById(R.id.book_cover);
            ivReadOffline = findViewById(R.id.ivOffline);

            ivBrightness = findViewById(R.id.brightness);
            ivBrightness.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> setScreenBrightness()));

            ivFavorite = findViewById(R.id.favorite);
            ivFavorite.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> likeBook()));
            ivFavorite.setImageResource(bookInfo.isLiked() ? R.drawable.ic_favorite_black_24dp
                    : R.drawable.ic_favorite_border_black_24dp);

            ivBookmark = findViewById(R.id.bookmark);
            // The bookmark button stores the raw FlipView position as a string, the same value
            // initBookmarkPage compares against.
            ivBookmark.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> bookmarkPage(pageNumber + "")));

            ivReadingHelp = findViewById(R.id.reading_help);
            ivReadingHelp.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> showReadingHelpDialog()));

            ivFullScreen = findViewById(R.id.full_screen);
            // The full-screen overlay button reuses onBackPressed, which leaves full screen in
            // mode 1 and zooms out in mode 2.
            ivFullScreen.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> onBackPressed()));

            ivReadingNext = findViewById(R.id.next);
            // Next and previous move one FlipView position; in a right-to-left book the list is
            // reversed, so +1 goes backward in reading order.
            ivReadingNext.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> mFlipView.smoothFlipTo(mFlipView.getCurrentPage() + 1)));

            ivReadingPrevious = findViewById(R.id.previous);
            ivReadingPrevious.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> mFlipView.smoothFlipTo(mFlipView.getCurrentPage() - 1)));

            // The play button stays hidden until checkAudio finds audio on a shown page whose
            // image is already on disk.
            findViewById(R.id.controllers_play_btn).setVisibility(View.GONE);
            playIcon = findViewById(R.id.play_icon);
            playProgress = findViewById(R.id.play_progress);
            // Three cases on tap: a playing track is paused and remembered as user-paused; a
            // user-paused track resumes; otherwise playback starts at playIndex, which must lie
            // between 0 and playIndex_flag + 1, the second page shown at the position.
            playIcon.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, view -> {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayerIsPause = true;
                        mediaPlayer.pause();
                    } else if (mediaPlayer != null && mediaPlayerIsPause) {
                        mediaPlayerIsPause = false;
                        mediaPlayer.start();
                    } else {
                        if (playIndex < 0 || playIndex > playIndex_flag + 1)
                            return;
                        BookDetailsInfo currentPage = getPageWithNumber(playIndex);
                        boolean audioDownloaded = currentPage.isAudioDownloaded();

                        // A page without audio: on the first page shown, playIndex moves to the
                        // next page and the button taps itself once more; a second page without
                        // audio then shows the no-audio toast. Example: a landscape spread with
                        // playIndex_flag 3 and no audio on page 3 gives playIndex 4, and page 4 is
                        // tried.
                        if (!currentPage.hasAudio()) {
                            if (playIndex == playIndex_flag) {
                                playIndex++;
                                playIcon.performClick();
                            } else
                                Tools.makeToast(this, getString(R.string.no_audio_file), EnumToastType.TOAST_TYPE_ERROR);
                            return;
                        }
                        // Audio not yet on disk is downloaded first; downloadAudioComplete plays
                        // it if its page is still playIndex.
                        if (audioDownloaded == false)
                            downloadPageAudio(currentPage);
                        else
                            playSound(currentPage);
                    }
                    updatePlayAudioView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }));

            if (Global.getAppTheme() != null)
                findViewById(R.id.root).setBackgroundColor(Global.getAppTheme().colorPrimary);

            findViewById(R.id.community)
                    .setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.commingSoon), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL)));
            controllerContainer = findViewById(R.id.controllers_container);
            // The page slider fades out 5 s after the reader appears; later taps bring it back for
            // 3 s.
            controllerContainer.postDelayed(controllerContainerRunnable, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filled bookmark icon is shown only when the stored bookmark string equals page exactly.
     */
    private void initBookmarkPage(final String page) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ivBookmark.setImageResource(isBookmarkPage(page) ? R.drawable.bookmark_btn
                        : R.drawable.bookmark_btn_off);
            }
        });
    }

    private boolean isBookmarkPage(String pageIndex) {
        String lastBookmarkPage = sp.getFromPreferences(key_sp_bookmarkPage);
        return (lastBookmarkPage != null && lastBookmarkPage.equals(pageIndex));
    }

    /**
     * The stored value is the position string written by bookmarkPage, or an empty string after a
     * bookmark was cleared; defaultIndex is the fallback given to Utils.toInt32.
     */
    private int getBookmarkPage(int defaultIndex) {
        String lastBookmarkPage = sp.getFromPreferences(key_sp_bookmarkPage);
        Log.d("bookmarkpage", "getBookmarkPage==" + lastBookmarkPage);
        return Utils.toInt32(lastBookmarkPage, defaultIndex);
    }

    /**
     * One bookmark per book, toggled: tapping at the bookmarked position stores an empty string,
     * tapping elsewhere replaces it. Example: with "5" stored, a tap at position 5 stores "" and a
     * tap at position 7 stores "7".
     */
    private void bookmarkPage(String pageIndex) {
        boolean isBookmarkPage = isBookmarkPage(pageIndex);
        sp.saveToPreferences(key_sp_bookmarkPage, (!isBookmarkPage) ? ("" + pageIndex) : "");

        initBookmarkPage(pageIndex);
    }

    /**
     * Builds the book's images and sounds folders under the books directory, one folder per book
     * id; both paths end with a slash so a file name from getFilenameFromUrl can be appended
     * directly.
     */
    private void initBooksDirectory() {
        try {
            String booksDirectory = Global.getBooksDirectory(this);
            String sourceDir = booksDirectory + "/" + bookId;
            FileManager.createDirectory(sourceDir);
            String imagesDirectory = sourceDir + "/images";
            FileManager.createDirectory(imagesDirectory);
            dirImagePath = imagesDirectory + "/";

            String audiosDirectory = sourceDir + "/sounds";
            FileManager.createDirectory(audiosDirectory);
            dirAudioPath = audiosDirectory + "/";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenBrightness() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The level is saved before the switch, so the stored value is the level this call applies
        // and the next launch applies it again. Levels map 0 to brightness 0, 1 to 0.3, 2 to 0.6
        // and 3 to 1.0, and each call advances one level, wrapping from 3 to 0. Example: stored
        // "2" applies 0.6 and leaves brightnessState at 3, so the next tap saves "3" and applies
        // 1.0.
        sp.saveToPreferences("app_brightness", "" + brightnessState);
        // cycle through the four brightness levels
        switch (brightnessState) {
            case 0:
                ivBrightness.setImageResource(R.drawable.ic_brightness_5_black_24dp);
                layoutParams.screenBrightness = 0;
                brightnessState = 1;
                break;
            case 1:
                ivBrightness.setImageResource(R.drawable.ic_brightness_4_black_24dp);
                layoutParams.screenBrightness = (float) 0.3;
                brightnessState = 2;
                break;
            case 2:
                ivBrightness.setImageResource(R.drawable.ic_brightness_6_black_24dp);
                layoutParams.screenBrightness = (float) 0.6;
                brightnessState = 3;
                break;
            case 3:
                ivBrightness.setImageResource(R.drawable.ic_brightness_7_black_24dp);
                layoutParams.screenBrightness = (float) 1.0;
                brightnessState = 0;
                break;
        }
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Portrait: a page fills the screen width with the book's aspect ratio, so 1080 px and a
     * 600x800 book give 1080x1440. Landscape fits two pages side by side; the larger of the height
     * ratio and the double-width ratio decides whether height or half the width limits the page.
     * Example: a 1200x1600 book on a 2400x1080 screen gives rateY about 1.48 and rateX 1.0, so
     * pageHeight is 1080 and pageWidth 810. Book width and height must be non-zero, or the integer
     * divisions throw ArithmeticException.
     */
    private void calculateDisplayHeight() {
        // Store current orientation
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageWidth = width;
            pageHeight = width * bookInfo.getHeight() / bookInfo.getWidth();
        } else {
            float rateY;
            float rateX;
            if (bookInfo.getHeight() > height) {
                rateY = (float) bookInfo.getHeight() / height;
                rateX = ((float) bookInfo.getWidth() * 2) / width;
            } else {
                rateY = (float) height / bookInfo.getHeight();
                rateX = ((float) width / bookInfo.getWidth()) * 2;
            }
            if (rateY > rateX) {
                pageHeight = height;
                pageWidth = height * bookInfo.getWidth() / bookInfo.getHeight();
            } else {
                pageWidth = width / 2;
                pageHeight = pageWidth * bookInfo.getHeight() / bookInfo.getWidth();
            }
        }
    }

    private void initDownloadViews() {
        // The offline download starts only when pages are loaded and OfflineBookController allows
        // another offline book; it walks from page number 0, and pages whose files are already on
        // disk pass quickly because downloadPageOffline finds nothing to fetch or an existing
        // file.
        ivReadOffline.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            if (listBookDetails == null || listBookDetails.size() <= 0) {
                Tools.makeToast(this, getString(R.string.please_wait), EnumToastType.TOAST_TYPE_ERROR);
                return;
            }
            if (OfflineBookController.getInstance(this).canSaveOfflineBook(currentUserId)) {
                // The dialog comes first because the chain writes into its counter view.
                showDownloadDialog();
                downloadCounter = 0;
                downloadBookPagesOffline(downloadCounter);
            } else
                Tools.makeToast(this, getString(R.string.save_offline_over), EnumToastType.TOAST_TYPE_ERROR);
        }));
    }

    /**
     * Returns false when there is no offline record or it has no pages, or on any exception, which
     * lets the error path close the activity; on success it builds the reader exactly as the
     * network response does.
     */
    private boolean getBookFromDB() {
        try {
            OfflineBookInfo offlineBook = OfflineBookController.getInstance(this).getByUserIdAndProductId(currentUserId, bookId);
            if (offlineBook == null || offlineBook.getJsPages() == null)
                return false;

            JSONObject js = offlineBook.getJsDetails();
            bookInfo = new Book(js.getJSONObject("product"));
            bookInfo.setFinished(js.getJSONObject("info").optBoolean("finished"));
            initBook();
            loadBookContents(offlineBook.getJsPages());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds listBookDetails in reading order: a left-to-right book keeps the JSON order, a
     * right-to-left book is read from the end, so its list is reversed. Each page adds its image
     * and audio to fileCount and is flagged as downloaded when the file is already in the book's
     * folder. An empty array shows a toast and finishes, and the second check keeps the rest from
     * running.
     */
    private void loadBookContents(JSONArray jsPages) {
        try {
            listBookDetails = new ArrayList<>();
            jsBookPages = jsPages;
            if (jsPages.length() <= 0) {
                Tools.makeToast(this, getString(R.string.book_contents_is_not_found), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
                finish();
            }
            if (jsPages.length() > 0) {
                int increase = bookInfo.isLeftToRight() ? 1 : -1;
                for (int x = bookInfo.isLeftToRight() ? 0 : jsPages.length() - 1; bookInfo.isLeftToRight() ? x < jsPages.length() : x >= 0; x += increase) {
                    JSONObject js = jsPages.optJSONObject(x);
                    BookDetailsInfo page = new BookDetailsInfo(js);
                    if (page.hasImage())
                        fileCount++;
                    if (page.hasAudio())
                        fileCount++;

                    File imageFile = new File(dirImagePath + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(page.getImage()));
                    if (!imageFile.isDirectory() && imageFile.exists()) {
                        page.setImageDownloaded(true);
                        fileCounter++;
                    }
                    File audioFile = new File(dirAudioPath + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(page.getAudio()));
                    if (!audioFile.isDirectory() && audioFile.exists()) {
                        page.setAudioDownloaded(true);
                        fileCounter++;
                    }
                    listBookDetails.add(page);
                }
                // A null placeholder is put first for a left-to-right book, and for a
                // right-to-left book only when the page count is even. Example: left-to-right with
                // 4 pages gives [null,p1,p2,p3,p4]; right-to-left with 4 gives [null,p4,p3,p2,p1];
                // right-to-left with 5 gives [p5,p4,p3,p2,p1]. FlipAdapter covers the
                // placeholder's slot with the start or end page view, and getPageWithNumber maps
                // page numbers around it.
                if (this.bookInfo.isLeftToRight() || listBookDetails.size() % 2 == 0)
                    listBookDetails.add(0, null);
                initBooksView(listBookDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once: a later call, such as the one after an offline download, returns because
     * mAdapter exists. The starting position is 0 for left-to-right and the last position for
     * right-to-left, replaced by an Integer retained from the previous instance if there is one,
     * and finally by a saved bookmark.
     */
    private void initBooksView(List<BookDetailsInfo> list) {
        if (mAdapter != null)
            return;
        mFlipView = findViewById(R.id.flip_view);
        mFlipView.setPreLoadEnabled(true);

        mAdapter = new FlipAdapter(listBookDetails, bookInfo);
        mFlipView.setAdapter(mAdapter);
        mFlipView.setOnFlipListener(this);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setEmptyView(findViewById(R.id.empty_view));
        mFlipView.setOnOverFlipListener(this);
        mFlipView.setShadowEnabled(false);
        mFlipView.setOnDoubleTapListener(this::toggleFullScreenMode);
        mFlipView.setOnTapListener(this::showBookProgress);
        // Mode 1 hides the overlay buttons fully transparent so the next tap can fade them in;
        // mode 2 forces full screen and removes them from the layout. Every mode change rebinds
        // the pages.
        mFlipView.setOnModeChangeListener(mode -> {
            bookMode = mode;
            switch (mode) {
                case 1:
                    ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
                    ivReadingHelp.setVisibility(View.INVISIBLE);
                    ivReadingHelp.setAlpha(0);
                    ivFullScreen.removeCallbacks(ivFullScreenRunnable);
                    ivFullScreen.setVisibility(View.INVISIBLE);
                    ivFullScreen.setAlpha(0);
                    ivReadingNext.removeCallbacks(ivReadingNextRunnable);
                    ivReadingNext.setVisibility(View.INVISIBLE);
                    ivReadingNext.setAlpha(0);
                    ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
                    ivReadingPrevious.setVisibility(View.INVISIBLE);
                    ivReadingPrevious.setAlpha(0);
                    break;
                case 2:
                    if (!isFullScreen)
                        toggleFullScreenMode();
                    ivReadingHelp.setVisibility(View.GONE);
                    ivFullScreen.setVisibility(View.GONE);
                    ivReadingNext.setVisibility(View.GONE);
                    ivReadingPrevious.setVisibility(View.GONE);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        });
        int pageIndex_flag = bookInfo.isLeftToRight() ? 0 : mAdapter.getCount() - 1;
        if (getLastNonConfigurationInstance() != null) {
            pageIndex_flag = (int) getLastNonConfigurationInstance();
        }
        // Page sizes are applied before the first flip so the first rows are laid out at the right
        // size.
        scaleBook();
        // Only a left-to-right book runs the page setup for position 0 here, before the bookmark
        // flip.
        if (bookInfo.isLeftToRight())
            loadPageAfterPageChanged(0);
        // The queue is emptied and its cache evicted before the first flip; cancelAll leaves it
        // paused, so the pages added while flipping restart it through add.
        decryptQueue.cancelAll();

        findViewById(R.id.root).setVisibility(View.VISIBLE);
        mFlipView.flipTo(getBookmarkPage(pageIndex_flag));
        decryptQueue.start();
        if (ivBookmark.getVisibility() == View.GONE)
            ivBookmark.setVisibility(View.VISIBLE);
        seekBar = findViewById(R.id.progress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Global.getAppTheme() != null) {
            seekBar.getProgressDrawable().setColorFilter(getResources()
                    .getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            seekBar.getThumb().setColorFilter(getResources().getColor(
                    R.color.white), PorterDuff.Mode.SRC_IN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            seekBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        setSeekBarValues();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    mFlipView.smoothFlipTo(bookInfo.isLeftToRight() ? seekBar
                            .getProgress() : mAdapter.getCount()
                            - 1 - seekBar.getProgress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        if (!bookInfo.isLeftToRight())
            seekBar.setRotationY(180);
    }

    /**
     * The labels put page 1 and the last page on the sides that match the reading direction, and
     * the maximum is the number of positions minus one. Progress is set from pageNumber, the raw
     * position, while loadPageAfterPageChanged sets it from pageIndex.
     */
    private void setSeekBarValues() {
        if (bookInfo.isLeftToRight()) {
            tvLeftPageNumber.setText(getString(R.string.pageLabel) + " 1");
            tvRightPageNumber.setText(mAdapter.getCount() - 1 + " " + getString(R.string.pageLabel));
        } else {
            tvRightPageNumber.setText(getString(R.string.pageLabel) + " 1");
            tvLeftPageNumber.setText(mAdapter.getCount() - 1 + " " + getString(R.string.pageLabel));
        }
        seekBar.setMax(mAdapter.getCount() - 1);
        seekBar.setProgress(pageNumber);
    }

    /**
     * Ends the foreground session: the tick chain stops, the seconds counted are stacked as one
     * ReadPageTimeInfo with the user's token for sendReadLogsToServer, and the counter restarts at
     * 0. Called from onPause and before finishing the book. Example: 90 s in the foreground give a
     * record with read time "90".
     */
    private void stopReadingTimer() {
        try {
            isReadingTimerStop = true;
            handler.removeCallbacks(readingTimerRunnable);
            ReadPageTimeInfo readPageTimeInfo = new ReadPageTimeInfo();
            readPageTimeInfo.setUserId(Authentication.getInstance(this).getCurrentUserId());
            readPageTimeInfo.setBookId(bookId);
            readPageTimeInfo.setReadTime(readingTimerSecond + "");
            readPageTimeInfo.setUserToken(Authentication.getInstance(this).getAuthToken());

            ReadPagesTimeStackController.getInstance(this).add(readPageTimeInfo);
            readingTimerSecond = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started from onResume; ticks once a second through the handler inherited from the base
     * activity until stopReadingTimer sets the stop flag and removes the pending tick.
     */
    private void startReadingTimer() {
        isReadingTimerStop = false;
        handler.postDelayed(readingTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (isReadingTimerStop)
                    return;
                readingTimerSecond++;
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Leaving full screen shows the book controls and takes the overlay buttons out of the layout;
     * entering hides the controls and makes the overlay buttons invisible at alpha 0, the state
     * showControllerButtons looks for before fading them in. Taps then show the overlay buttons in
     * full screen and the page slider otherwise, and scaleBook resizes the page area for the new
     * state.
     */
    private void toggleFullScreenMode() {
        if (isFullScreen) {
            bookControls.setVisibility(View.VISIBLE);
            ivPagesStatusContainer.setVisibility(View.VISIBLE);
            ivReadOffline.setVisibility(View.VISIBLE);
            ivBrightness.setVisibility(View.VISIBLE);
            ivFavorite.setVisibility(View.VISIBLE);

            ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
            ivReadingHelp.setVisibility(View.GONE);
            ivReadingHelp.setAlpha(1);
            ivFullScreen.removeCallbacks(ivFullScreenRunnable);
            ivFullScreen.setVisibility(View.GONE);
            ivFullScreen.setAlpha(1);
            ivReadingNext.removeCallbacks(ivReadingNextRunnable);
            ivReadingNext.setVisibility(View.GONE);
            ivReadingNext.setAlpha(1);
            ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
            ivReadingPrevious.setVisibility(View.GONE);
            ivReadingPrevious.setAlpha(1);
            controllerContainer.setVisibility(View.INVISIBLE);
            controllerContainer.setAlpha(0);
            mFlipView.setOnTapListener(this::showBookProgress);
        } else {
            controllerContainer.removeCallbacks(ivFullScreenRunnable);
            controllerContainer.setVisibility(View.GONE);
            bookControls.setVisibility(View.GONE);
            ivPagesStatusContainer.setVisibility(View.GONE);
            ivReadOffline.setVisibility(View.GONE);
            ivBrightness.setVisibility(View.GONE);
            ivFavorite.setVisibility(View.GONE);

            ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
            ivReadingHelp.setVisibility(View.INVISIBLE);
            ivReadingHelp.setAlpha(0);
            ivFullScreen.removeCallbacks(ivFullScreenRunnable);
            ivFullScreen.setVisibility(View.INVISIBLE);
            ivFullScreen.setAlpha(0);
            ivReadingNext.removeCallbacks(ivReadingNextRunnable);
            ivReadingNext.setVisibility(View.INVISIBLE);
            ivReadingNext.setAlpha(0);
            ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
            ivReadingPrevious.setVisibility(View.INVISIBLE);
            ivReadingPrevious.setAlpha(0);
            mFlipView.setOnTapListener(this::showControllerButtons);
        }
        isFullScreen = !isFullScreen;
        scaleBook();
    }

    /**
     * A control fades in only when it is fully transparent, so a tap during a fade does not queue
     * another fade-out; each fades out again 3 s later. Next and previous appear only in mode 2.
     */
    private void showControllerButtons() {
        if (ivFullScreen.getAlpha() == 0) {
            ivFullScreen.setVisibility(View.VISIBLE);
            ivFullScreen.setAlpha(0);
            ivFullScreen.animate().alpha(1).setDuration(500);
            ivFullScreen.postDelayed(ivFullScreenRunnable, 3 * 1000);
        }
        if (ivReadingHelp.getAlpha() == 0) {
            ivReadingHelp.setVisibility(View.VISIBLE);
            ivReadingHelp.setAlpha(0);
            ivReadingHelp.animate().alpha(1).setDuration(500);
            ivReadingHelp.postDelayed(ivReadingHelpRunnable, 3 * 1000);
        }
        if (bookMode == 2) {
            if (ivReadingNext.getAlpha() == 0) {
                ivReadingNext.setVisibility(View.VISIBLE);
                ivReadingNext.setAlpha(0);
                ivReadingNext.animate().alpha(1).setDuration(500);
                ivReadingNext.postDelayed(ivReadingNextRunnable, 3 * 1000);
            }
            if (ivReadingPrevious.getAlpha() == 0) {
                ivReadingPrevious.setVisibility(View.VISIBLE);
                ivReadingPrevious.setAlpha(0);
                ivReadingPrevious.animate().alpha(1).setDuration(500);
                ivReadingPrevious.postDelayed(ivReadingPreviousRunnable, 3 * 1000);
            }
        }
    }

    /**
     * Same fade-in rule for the page slider container, which hides again after 3 s.
     */
    private void showBookProgress() {
        if (controllerContainer.getAlpha() == 0) {
            controllerContainer.setVisibility(View.VISIBLE);
            controllerContainer.setAlpha(0);
            controllerContainer.animate().alpha(1).setDuration(500);
            controllerContainer.postDelayed(controllerContainerRunnable, 3 * 1000);
        }
    }

    /**
     * Full screen gives the controls the full page height. Otherwise 60 dp come off the page
     * height and the width scales with it, and in landscape the cover spans two pages. Example:
     * 810x1080 pages where 60 dp are 120 px give 720x960 and a cover 1440 wide in landscape. The
     * adapter is then told the mode, which rebinds every shown page.
     */
    private void scaleBook() {
        if (isFullScreen)
            bookControls.getLayoutParams().height = pageHeight;
        else {
            int scale = 6;
            int pHeight = pageHeight - (int) Tools.dp2px(getResources(), scale * 10);
            int pWidth = pageWidth * pHeight / pageHeight;
            ivBookCover.getLayoutParams().height = pHeight;
            ivBookCover.getLayoutParams().width = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 * pWidth : pWidth;
            bookControls.getLayoutParams().height = pHeight;
        }
        mAdapter.fullScreen(isFullScreen);
        if (ivBookCover.getVisibility() == View.GONE) {
            ivBookCover.setVisibility(View.VISIBLE);
            findViewById(R.id.book_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the page's audio only if its file is on disk. The MediaPlayer is created once and
     * reused through reset, and prepare runs synchronously on the calling thread. When playback
     * starts on the first page shown, the audio of page numbers playIndex + 2 and playIndex + 3 is
     * fetched ahead if missing.
     */
    private void playSound(BookDetailsInfo info) {
        try {
            File audioFile = new File(dirAudioPath + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(info.getAudio()));
            if (!audioFile.isDirectory() && audioFile.exists()) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    mediaPlayerIsPause = false;
                                    // In landscape, when the first page of a spread ends at any
                                    // position but the first, playback moves to the second page,
                                    // downloading it if needed. Otherwise the page is marked seen,
                                    // a read record is stacked, and the view flips one step in
                                    // reading order: forward for left-to-right, backward in
                                    // position for right-to-left. Example: for pages 3 and 4, page
                                    // 3 ending starts page 4, and page 4 ending records it and
                                    // opens the next spread.
                                    if (orientation == Configuration.ORIENTATION_LANDSCAPE && playIndex == playIndex_flag
                                            && playIndex_flag != 0) {
                                        BookDetailsInfo currentPage = getPageWithNumber(++playIndex);
                                        Log.d(TAG, "mediaPlayer onCompletion:currentPage:id="
                                                + currentPage.getNumber() + "audio="
                                                + currentPage.getAudio());

                                        if (currentPage.hasAudio() == true) {
                                            if (!currentPage.isAudioDownloaded())
                                                downloadPageAudio(currentPage);
                                            else
                                                playSound(currentPage);
                                        }
                                    } else {
                                        BookDetailsInfo currentPage = getPageWithNumber(playIndex);
                                        currentPage.setSeen(true);
                                        ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, currentPage.getId(),
                                                Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken());
                                        ReadPagesStackController.getInstance(_ActivityBookDetail_Flip.this).add(readPageInfo);
                                        if (bookInfo.isLeftToRight())
                                            mFlipView.smoothFlipTo(mFlipView.getCurrentPage() + 1);
                                        else
                                            mFlipView.smoothFlipTo(mFlipView.getCurrentPage() - 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(audioFile));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Parity of the page number now playing, kept so that loadPageAfterPageChanged
                    // can pick the right page of the spread after a rotation.
                    isLeftPageAudioPlay = (playIndex % 2 == 0);
                    isRightPageAudioPlay = (playIndex % 2 != 0);
                    mediaPlayerIsPause = false;

                    if (playIndex == playIndex_flag && listBookDetails.size() > playIndex + 2) {
                        BookDetailsInfo page = getPageWithNumber(playIndex + 2);
                        if (page != null && page.hasAudio() && !page.isAudioDownloaded())
                            downloadPageAudio(page);
                        if (listBookDetails.size() > playIndex + 3) {
                            page = getPageWithNumber(playIndex + 3);
                            if (page != null && page.hasAudio() && !page.isAudioDownloaded())
                                downloadPageAudio(page);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updatePlayAudioView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because it is also reached from download and playback callbacks; the
     * icon shows pause only while the player is actually playing.
     */
    private void updatePlayAudioView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        playIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                    else
                        playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing before a pages array exists or when the controller refuses another offline
     * book; otherwise stores the details and pages JSON that getBookFromDB reads back.
     */
    private void saveAsOfflineBook() {
        try {
            if (jsBookPages == null)
                return;
            if (OfflineBookController.getInstance(this).canSaveOfflineBook(currentUserId))
                OfflineBookController.getInstance(this).addOrUpdate(currentUserId, bookId, strBookDetails, jsBookPages.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one page image for PageLoadRequestQueue. An empty URL reports failure at once, and
     * an existing target file reports success without a request. The request carries the user's
     * auth token, and the page is marked downloading so the offline chain skips it meanwhile.
     */
    private void downloadPageImage(BookDetailsInfo info, final OnTaskCompleted onTaskCompleted) {
        try {
            final String link = Config.getCompleteUrl(info.getImage());
            if (Utils.IsNullOrEmpty(link)) {
                onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_FAILURE);
                return;
            }
            Uri downloadUri = Uri.parse(link);
            final Uri destinationUri = Uri.parse(dirImagePath
                    + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(link));
            if (FileManager.fileExist(destinationUri.toString())) {
                downloadImageComplete(info, onTaskCompleted);
                return;
            }
            Log.d("bookreader_download_image", "start:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .addCustomHeader("Auth-Token", Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken())
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {

                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("bookreader_download_image", "onDownloadComplete:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link);
                            downloadImageComplete(info, onTaskCompleted);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode,
                                                     String errorMessage) {
                            Log.d("bookreader_download_image", "onDownloadFailed:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link + "\r\ncause=" + errorMessage);
                            if (onTaskCompleted != null)
                                onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_FAILURE);
                        }

                        @Override
                        public void onProgress(int id, long totalBytes,
                                               long downloadedBytes, int progress) {
                        }
                    });

            info.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is reported before the flag is set, which works because the queue re-adds the page
     * and checks the file on disk rather than this flag. While the play button is hidden,
     * checkAudio runs again, since the button appears only for pages whose image is downloaded.
     */
    private void downloadImageComplete(final BookDetailsInfo info, final OnTaskCompleted onTaskCompleted) {
        if (onTaskCompleted != null)
            onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_SUCCESS);
        info.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                info.setImageDownloaded(true);
                if (findViewById(R.id.controllers_play_btn).getVisibility() == View.GONE)
                    checkAudio();
            }
        });
    }

    /**
     * Downloads one page's audio; a file already on disk goes straight to downloadAudioComplete.
     * The spinner on the play button is started through post so it runs on the UI thread. A
     * failure stops the spinner, flags the page and shows a toast, with no retry here.
     */
    private void downloadPageAudio(BookDetailsInfo info) {
        try {
            String link = Config.getCompleteUrl(info.getAudio());
            Uri downloadUri = Uri.parse(link);
            Uri destinationUri = Uri.parse(dirAudioPath + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(link));
            if (FileManager.fileExist(destinationUri.toString())) {
                downloadAudioComplete(info);
                return;
            }
            playProgress.post(new Runnable() {

                @Override
                public void run() {
                    playProgress.startAnimation(AnimationUtils.loadAnimation(
                            _ActivityBookDetail_Flip.this,
                            R.anim.rotate));
                    playProgress.setVisibility(View.VISIBLE);
                }
            });
            Log.d("bookreader_download_audio", "start:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link);
            DownloadRequest indexRequest = new DownloadRequest(downloadUri)
                    .addCustomHeader("Auth-Token", Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken())
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {

                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("bookreader_download_audio", "onDownloadComplete:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link);
                            downloadAudioComplete(info);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode,
                                                     String errorMessage) {
                            Log.d("bookreader_download_audio", "onDownloadFailed:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link + "\r\ncause=" + errorMessage);
                            Log.d(TAG, "onDownloadAudioFailed:" + errorMessage);
                            playProgress.clearAnimation();
                            playProgress.setVisibility(View.GONE);
                            info.setAudioDownloadFail(true);
                            Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.audio_not_found), EnumToastType.TOAST_TYPE_ERROR);
                        }

                        @Override
                        public void onProgress(int id, long totalBytes,
                                               long downloadedBytes, int progress) {

                        }
                    });
            info.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(indexRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the finished file when it belongs to playIndex, or to the next page while the player
     * exists and is idle. When playIndex equals playIndex_flag, the next page's audio is fetched
     * ahead if it is missing.
     */
    private void downloadAudioComplete(final BookDetailsInfo info) {
        info.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                info.setAudioDownloaded(true);
                if (playProgress.getVisibility() == View.VISIBLE) {
                    playProgress.clearAnimation();
                    playProgress.setVisibility(View.GONE);
                }
                if (playIndex < listBookDetails.size() && getPageWithNumber(playIndex) != null && info.getId() == getPageWithNumber(playIndex).getId())
                    playSound(info);

                if (playIndex + 1 < listBookDetails.size() && getPageWithNumber(playIndex + 1) != null
                        && info.getId() == getPageWithNumber(playIndex + 1).getId()
                        && mediaPlayer != null && !mediaPlayer.isPlaying())
                    playSound(info);

                if (playIndex == playIndex_flag) {
                    BookDetailsInfo nextInfo = getPageWithNumber(playIndex + 1);
                    if (nextInfo != null && nextInfo.hasAudio() && !nextInfo.isAudioDownloaded())
                        downloadPageAudio(nextInfo);
                }
            }
        });
    }

    /**
     * Offline download loop, one file per step through callbacks. Starting at page number counter,
     * entries that map to no page (the placeholder or out of range) are skipped. Past the last
     * page the dialog closes, the view is built if it was not yet, and the book is saved offline.
     * A pending cancel is consumed here and stops the chain without saving.
     */
    private void downloadBookPagesOffline(int counter) {
        BookDetailsInfo pageInfo = null;
        try {
            while (pageInfo == null && counter < listBookDetails.size()) {
                tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                pageInfo = getPageWithNumber(counter);
                if (pageInfo == null) {
                    if (fileCounter + 1 <= fileCount)
                        fileCounter++;
                    counter++;
                }
            }
            if (counter >= listBookDetails.size()) {
                Tools.makeToast(this, getString(R.string.book_saved_successfully), 2000, EnumToastType.TOAST_TYPE_SUCCESS);
                progressDialog.dismiss();
                initBooksView(listBookDetails);
                saveAsOfflineBook();
                return;
            }
            if (cancelOfflineDownload) {
                cancelOfflineDownload = false;
                Tools.makeToast(this, getString(R.string.download_book_cancelled), 2000, EnumToastType.TOAST_TYPE_ERROR);
                return;
            }
            downloadPageOffline(pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one file for the page: the image if it is missing and has not failed, else the audio
     * if missing. With nothing to fetch, or while a download for this page is in progress, the
     * chain moves to the next page. A failed image leaves downloadCounter alone so the next step
     * fetches the same page's audio; a failed audio moves on.
     */
    private void downloadPageOffline(BookDetailsInfo info) {
        try {
            String link = "";
            if (info.hasImage() && !info.isImageDownloaded() && !info.isImageDownloadFail())
                link = Config.getCompleteUrl(info.getImage());
            else if (info.hasAudio() && !info.isAudioDownloaded())
                link = Config.getCompleteUrl(info.getAudio());
            if (Utils.IsNullOrEmpty(link) || info.getDownloadStatus() == EnumDownloadStatus.downloading) {
                downloadBookPagesOffline(++downloadCounter);
                return;
            }
            Uri downloadUri = Uri.parse(link);
            // The destination follows the file chosen above: an image goes to the image folder,
            // an audio file to the audio folder.
            final Uri destinationUri = Uri.parse((info.hasImage() && !info.isImageDownloaded() && !info.isImageDownloadFail() ? dirImagePath : dirAudioPath)
                    + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(link));
            if (FileManager.fileExist(destinationUri.toString())) {
                downloadOfflineComplete(info);
                return;
            }
            Log.d("bookreader_download", "start:number:" + info.getNumber() + "- " + link.substring(link.length() - 3) + " - link = " + link);
            String finalLink = link;
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .addCustomHeader("Auth-Token", Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken())
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {

                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("bookreader_download", "onDownloadComplete:number:" + info.getNumber() + "- " + finalLink.substring(finalLink.length() - 3) + " - link = " + finalLink);
                            downloadOfflineComplete(info);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode,
                                                     String errorMessage) {
                            Log.d("bookreader_download", "onDownloadFailed:number:" + info.getNumber() + "- " + finalLink.substring(finalLink.length() - 3) + " - link = " + finalLink + "\r\ncause=" + errorMessage);
                            info.setDownloadStatus(EnumDownloadStatus.fail);
                            Log.d(TAG, "onDownloadFailed:" + errorMessage);
                            switch (info.getDownloadingFile()) {
                                case image: {
                                    info.setImageDownloadFail(true);
                                    break;
                                }
                                case audio: {
                                    playProgress.clearAnimation();
                                    playProgress.setVisibility(View.GONE);
                                    info.setAudioDownloadFail(true);
                                    break;
                                }
                            }
                            if (fileCounter + 1 <= fileCount)
                                fileCounter++;
                            tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                            if (info.isAudioDownloadFail())
                                downloadCounter++;
                            downloadBookPagesOffline(downloadCounter);
                        }

                        @Override
                        public void onProgress(int id, long totalBytes,
                                               long downloadedBytes, int progress) {
                        }
                    });
            // The chosen file type is recorded so the failure callback knows which flag to set.
            info.setDownloadingFile(info.hasImage() && !info.isImageDownloaded() && !info.isImageDownloadFail() ? EnumFileType.image : EnumFileType.audio);
            info.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the pending file as downloaded, using the same image-then-audio order as
     * downloadPageOffline, and moves to the next page only when the page has nothing left.
     * Example: a page with both files takes two steps, the image first with downloadCounter
     * unchanged, then the audio, which moves it on.
     */
    private void downloadOfflineComplete(final BookDetailsInfo info) {
        info.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (fileCounter + 1 <= fileCount)
                    fileCounter++;
                tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                if (info.hasImage() && !info.isImageDownloaded() && !info.isImageDownloadFail()) {
                    info.setImageDownloaded(true);
                    if (!info.hasAudio() || info.isAudioDownloaded())
                        downloadCounter++;
                } else if (info.hasAudio() && !info.isAudioDownloaded()) {
                    info.setAudioDownloaded(true);
                    downloadCounter++;
                }
                downloadBookPagesOffline(downloadCounter);
            }
        });
    }

    /**
     * Indexes listBookDetails directly rather than by page number; gives null past the end so the
     * adapter can leave one half of a spread empty.
     */
    private BookDetailsInfo getPageInfo(int position) {
        if (listBookDetails.size() == 0 || (position >= listBookDetails.size()))
            return null;
        return listBookDetails.get(position);
    }

    /**
     * Each call restarts the timer for the pages now shown.
     */
    private void saveReadPages(boolean startTimer, BookDetailsInfo... pages) {
        if (pageReadTime == null)
            pageReadTime = new PageReadTime(orientation == Configuration.ORIENTATION_LANDSCAPE);
        pageReadTime.init(startTimer, pages);
    }

    /**
     * Called for every new FlipView position. Unless a rotation caused it, audio playing at the
     * flip is paused but kept so checkAudio continues on the new page, while a player the user had
     * paused is released. The position becomes pageIndex in reading order, and playIndex the first
     * page number shown: in landscape 0 for pageIndex 0 and 2 x pageIndex - 1 after it, in
     * portrait pageIndex - 1 for left-to-right and pageIndex for right-to-left. Example: landscape
     * pageIndex 2 shows pages 3 and 4.
     */
    private void loadPageAfterPageChanged(int pageIndex) {
        pageNumber = pageIndex;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isConfigurationChanged) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            mediaPlayerIsPause = false;
                        }
                        if (mediaPlayerIsPause && mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    _ActivityBookDetail_Flip.this.pageIndex = bookInfo.isLeftToRight() ? pageIndex
                            : mAdapter.getCount() - pageIndex - 1;

                    if (seekBar != null)
                        seekBar.setProgress(_ActivityBookDetail_Flip.this.pageIndex);
                    playIndex = orientation == Configuration.ORIENTATION_LANDSCAPE ? (_ActivityBookDetail_Flip.this.pageIndex == 0 ? 0
                            : _ActivityBookDetail_Flip.this.pageIndex * 2 - 1)
                            : (bookInfo.isLeftToRight() ? (_ActivityBookDetail_Flip.this.pageIndex - 1)
                            : _ActivityBookDetail_Flip.this.pageIndex);
                    playIndex_flag = playIndex;

                    // The first and last positions do not wait for the read timer, and any page
                    // passed there is recorded at once. In landscape a second page is passed only
                    // when playIndex_flag is not 0.
                    boolean startTimer = (pageIndex != 0 && pageIndex != mAdapter.getCount() - 1);
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        saveReadPages(startTimer,
                                getPageWithNumber(playIndex_flag),
                                (playIndex_flag == 0) ? null : getPageWithNumber(playIndex_flag + 1));
                    else
                        saveReadPages(startTimer, getPageWithNumber(playIndex_flag));

                    Log.d("bookreader", "mAdapter.getNewCount()="
                            + mAdapter.getCount() + "----position=" + pageIndex
                            + "----pageIndex=" + _ActivityBookDetail_Flip.this.pageIndex
                            + "----playIndex_flag=" + playIndex_flag);
                    // After a rotation into landscape, playIndex steps to the spread's second page
                    // when the last played page had the parity recorded for that direction, and
                    // the flag is cleared.
                    if (isConfigurationChanged
                            && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (!bookInfo.isLeftToRight() && isLeftPageAudioPlay) {
                            playIndex++;
                            isLeftPageAudioPlay = false;
                        }
                        if (bookInfo.isLeftToRight() && isRightPageAudioPlay) {
                            playIndex++;
                            isRightPageAudioPlay = false;
                        }
                    }
                    initBookmarkPage(pageIndex + "");
                    if (bookInfo.isLeftToRight())
                        tvLeftPageNumber.setText(getString(R.string.pageLabel)
                                + " " + ((playIndex > 0) ? _ActivityBookDetail_Flip.this.pageIndex : 1));
                    else
                        tvRightPageNumber
                                .setText(getString(R.string.pageLabel)
                                        + " "
                                        + ((playIndex > 0) ? _ActivityBookDetail_Flip.this.pageIndex : 1));
                    // checkAudio is skipped on the position change a rotation causes, and the
                    // rotation flag is cleared so the next real flip behaves normally.
                    if (!isConfigurationChanged)
                        checkAudio();
                    isConfigurationChanged = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a page number to listBookDetails: left-to-right uses number + 1, skipping the leading
     * placeholder, and right-to-left counts from the end of the reversed list. Example:
     * right-to-left [null,p4,p3,p2,p1] gives p1 for 0 and null for 4. An index out of range is
     * caught and gives null.
     */
    private BookDetailsInfo getPageWithNumber(int index) {
        BookDetailsInfo info = null;
        try {
            info = bookInfo.isLeftToRight() ? listBookDetails.get(index + 1) : listBookDetails.get(listBookDetails.size() - index - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Hides the play button, then shows it when the current page, or in landscape the next one,
     * has audio and its image on disk. If a player exists and was not paused by the user, playback
     * continues at once, with playIndex moved to the second page when the first has no audio.
     */
    private void checkAudio() {
        findViewById(R.id.controllers_play_btn).setVisibility(View.GONE);
        BookDetailsInfo info = getPageWithNumber(playIndex);
        BookDetailsInfo info2 = getPageWithNumber(playIndex + 1);
        if ((playIndex < listBookDetails.size()) && (info != null)
                && info.hasAudio() && info.isImageDownloaded()
                || ((orientation == Configuration.ORIENTATION_LANDSCAPE) && playIndex + 1 < listBookDetails.size()
                && info2 != null && info2.hasAudio()
                && info2.isImageDownloaded())) {
            findViewById(R.id.controllers_play_btn).setVisibility(View.VISIBLE);
            if (mediaPlayer != null && !mediaPlayerIsPause) {
                if (info == null || !info.hasAudio())
                    info = getPageWithNumber(++playIndex);
                playSound(info);
            }
        }
    }

    @Override
    public void onPause() {
        // The session time is stopped and stored before the activity pauses; playing audio is
        // paused too but not marked as user-paused.
        stopReadingTimer();
        super.onPause();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();
            updatePlayAudioView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startReadingTimer();
    }

    /**
     * Minimum-viewing timer for the pages at the current position. It counts one step a second; at
     * 5 s, or 10 s when two unseen pages are shown, the pages are marked seen and stacked as read
     * records and the blinking status icon stops. The second page counts only while in landscape.
     */
    private class PageReadTime {
        public int time = 0;
        public Handler handler = new Handler();
        public BookDetailsInfo firstPage;
        public BookDetailsInfo secondPage;
        public boolean isLandscape;
        private Runnable runnable;
        private boolean stoptimer = false;
        private int minTimePerPage_sec = 5;

        public PageReadTime(boolean isLandscape) {
            this.isLandscape = isLandscape;
            runnable = new Runnable() {
                @Override
                public void run() {

                    if (stoptimer) {
                        return;
                    }
                    Log.d("bookreader_timerReadPage", "time=" + time);

                    time++;
                    if (timeIsAccepted()) {
                        finishTimer();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
        }

        /**
         * Records each shown page, the second only in landscape, then stops the tick chain and
         * resets the count.
         */
        private void finishTimer() {
            if (firstPage != null) {
                ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, firstPage.getId(), Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken());
                ReadPagesStackController.getInstance(_ActivityBookDetail_Flip.this).add(readPageInfo);
                firstPage.setSeen(true);
                Log.d("bookreader_timerReadPage", "num=" + firstPage.getNumber() + "____pageId=" + readPageInfo.getPageId());
            }
            if (secondPage != null && isLandscape) {
                ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, secondPage.getId(), Authentication.getInstance(_ActivityBookDetail_Flip.this).getAuthToken());
                ReadPagesStackController.getInstance(_ActivityBookDetail_Flip.this).add(readPageInfo);
                secondPage.setSeen(true);
                Log.d("bookreader_timerReadPage", "num=" + secondPage.getNumber() + "____pageId=" + readPageInfo.getPageId());
            }

            setPageReadStatus(true);
            stoptimer = true;
            time = 0;
        }

        /**
         * Example: a landscape spread with both pages unseen needs 10 ticks; with one of them
         * seen, 5.
         */
        public boolean timeIsAccepted() {
            int acceptTime = minTimePerPage_sec;
            if (firstPage != null && !firstPage.isSeen() && secondPage != null && !secondPage.isSeen())
                acceptTime *= 2;
            return time >= acceptTime;
        }

        public void startTimer() {
            Log.d("bookreader_timerReadPage", "startTimer");
            handler.postDelayed(runnable, 1000);
        }

        public void stopTimer() {
            stoptimer = true;
        }

        /**
         * Cancels any pending tick and starts over for the new pages. When all shown pages are
         * already seen no timer runs; otherwise the status icon blinks until finishTimer. With
         * startTimer false the pages are recorded at once.
         */
        public void init(boolean startTimer, BookDetailsInfo... pages) {
            handler.removeCallbacks(runnable);
            stoptimer = false;
            time = 0;

            firstPage = pages != null && pages.length > 0 ? pages[0] : null;
            secondPage = pages != null && pages.length > 1 ? pages[1] : null;

            if (startTimer) {
                if (firstPage != null && firstPage.isSeen() && (secondPage == null || secondPage.isSeen())) {
                    setPageReadStatus(true);
                } else {
                    setPageReadStatus(false);
                    startTimer();
                }
            } else {
                setPageReadStatus(true);
                finishTimer();
            }
        }
    }

    /**
     * Adapter over listBookDetails in which a position holds one entry in portrait and two in
     * landscape; the first and last positions carry the start and end page views.
     */
    private class FlipAdapter extends BaseAdapter {
        private List<BookDetailsInfo> listItems;
        private LayoutInflater inflater;
        private boolean fullScreen;

        public FlipAdapter(List<BookDetailsInfo> list, Book bookInfo) {
            this.listItems = list;
            this.inflater = LayoutInflater.from(_ActivityBookDetail_Flip.this);
        }

        @Override
        public int getCount() {
            // Landscape rounds up so an odd list still gets a last spread with one page, e.g. 5
            // entries give 3 positions; any other orientation value gives no positions.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                return listItems.size() % 2 == 0 ? listItems.size() / 2 : listItems.size() / 2 + 1;
            else if (orientation == Configuration.ORIENTATION_PORTRAIT)
                return listItems.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the list entry at the raw index, even in landscape where a position covers
            // two entries.
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Inflates a fresh row on each call; convertView is not used. Landscape puts list
            // index 2p+1 in the first slot and 2p in the second; portrait puts index p in the
            // second slot and hides the first. Every entry goes to decryptQueue, which shows a
            // cached bitmap at once or loads it.
            View rowView = inflater.inflate(R.layout.book_page, parent, false);

            FrameLayout page1Container = rowView.findViewById(R.id.page_1_container);
            FrameLayout page2Container = rowView.findViewById(R.id.page_2_container);

            ImageView page1 = rowView.findViewById(R.id.page_1);
            ImageView page2 = rowView.findViewById(R.id.page_2);

            ContentLoadingProgressBar progress1 = rowView.findViewById(R.id.page_1_progress);
            ContentLoadingProgressBar progress2 = rowView.findViewById(R.id.page_2_progress);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                BookDetailsInfo info1 = getPageInfo(position * 2 + 1);
                decryptQueue.add(new PageToLoad(info1, page1, progress1));
                BookDetailsInfo info2 = getPageInfo(position * 2);
                decryptQueue.add(new PageToLoad(info2, page2, progress2));
                page2Container.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                final BookDetailsInfo info1 = getPageInfo(position);
                decryptQueue.add(new PageToLoad(info1, page2, progress2));
                page1Container.setVisibility(View.GONE);
            }

            // Position 0 swaps the second slot for the start page in a left-to-right book and for
            // the end page otherwise; the last position swaps the first slot for the end page in a
            // left-to-right book and for the start page otherwise.
            if (position == 0) {
                page2Container.removeView(page2);
                page2Container.removeView(progress2);
                View startPage = bookInfo.isLeftToRight() ? getStartPage(page2Container) : getEndPage(page2Container);
                page2Container.addView(startPage);
            } else if (position == getCount() - 1) {
                page1Container.removeView(page1);
                page1Container.removeView(progress1);
                View endPage = bookInfo.isLeftToRight() ? getEndPage(page1Container) : getStartPage(page1Container);
                page1Container.addView(endPage);
            }

            if (fullScreen) {
                page1Container.getLayoutParams().height = pageHeight;
                page1Container.getLayoutParams().width = pageWidth;
                page2Container.getLayoutParams().height = pageHeight;
                page2Container.getLayoutParams().width = pageWidth;
                page1Container.setPadding(0, 0, 0, 0);
                page2Container.setPadding(0, 0, 0, 0);
            } else {
                // Outside full screen the same 60 dp height cut as scaleBook applies, less a 7 dp
                // gap at top and bottom; each page loses one gap in width in landscape and two in
                // portrait. Padding goes on the inner side of each slot.
                int paddingGap = (int) Tools.dp2px(getResources(), 7);
                int pHeight = pageHeight - (int) Tools.dp2px(getResources(), 10 * 6);
                int pWidth = pageWidth * pHeight / pageHeight;
                page1Container.getLayoutParams().height = pHeight - 2 * paddingGap;
                page1Container.getLayoutParams().width = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? pWidth - paddingGap : pWidth - 2 * paddingGap;
                page2Container.getLayoutParams().height = pHeight - 2 * paddingGap;
                page2Container.getLayoutParams().width = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? pWidth - paddingGap : pWidth - 2 * paddingGap;
                page1Container.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.book_page_padding), 0);
                page2Container.setPadding(getResources().getDimensionPixelSize(R.dimen.book_page_padding), 0, 0, 0);

            }
            return rowView;
        }

        void fullScreen(boolean b) {
            // Rebinding every shown position makes the page sizes follow the new mode.
            this.fullScreen = b;
            notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        class MyViewHolder {
            ImageView page1, page2;
            ContentLoadingProgressBar progress1, progress2;

            MyViewHolder(View rowView) {
                page1 = rowView.findViewById(R.id.page_1);
                page2 = rowView.findViewById(R.id.page_2);
                progress1 = rowView.findViewById(R.id.page_1_progress);
                progress2 = rowView.findViewById(R.id.page_2_progress);
            }
        }
    }

    /**
     * One page to show in one ImageView with its spinner. The id is the page id, or 0 for the
     * placeholder, and serves as the download queue's duplicate key.
     */
    private class PageToLoad {
        private BookDetailsInfo bookDetailsInfo;
        private ImageView pageImage;
        private ContentLoadingProgressBar progress;
        private int id;

        public PageToLoad(BookDetailsInfo bookDetailsInfo, ImageView pageImage, ContentLoadingProgressBar progress) {
            this.bookDetailsInfo = bookDetailsInfo;
            this.pageImage = pageImage;
            this.progress = progress;
            setId(bookDetailsInfo == null ? 0 : bookDetailsInfo.getId());
        }

        public BookDetailsInfo getBookDetailsInfo() {
            return bookDetailsInfo;
        }

        public ImageView getPageImage() {
            return pageImage;
        }

        public ContentLoadingProgressBar getProgress() {
            return progress;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Serial loader for page bitmaps. Pages whose image file exists are decrypted one at a time on
     * AsyncTask and cached by page id in an LRU cache; missing files go to a second queue that
     * downloads one at a time and then re-adds the page, so it comes back through the decrypt
     * path.
     */
    private class PageLoadRequestQueue {
        private final Queue<PageToLoad> toLoadQueue;
        private final Queue<PageToLoad> downloadQueue;
        private final List<Integer> downloadIds;
        private boolean isPaused = false;
        private boolean isDownloadPaused = true;
        private BitmapLruCache bitmapLruCache;

        public PageLoadRequestQueue() {
            this.toLoadQueue = new LinkedList<>();
            this.downloadQueue = new LinkedList<>();
            this.downloadIds = new ArrayList<>();
            this.bitmapLruCache = new BitmapLruCache();
        }

        void add(PageToLoad pageToLoad) {
            // The image is hidden first. A placeholder page only hides its spinner, a cache hit
            // shows the image at once, and otherwise the page is queued and the loader restarted
            // if idle. isPaused starts false, so pages added before the first start or cancelAll
            // only wait in the queue.
            pageToLoad.getPageImage().setVisibility(View.GONE);
            if (pageToLoad.getBookDetailsInfo() != null) {
                if (loadImageFromCache(pageToLoad)) {
                    pageToLoad.getPageImage().setVisibility(View.VISIBLE);
                    pageToLoad.getProgress().setVisibility(View.GONE);
                } else {
                    synchronized (toLoadQueue) {
                        toLoadQueue.add(pageToLoad);
                    }
                    if (isPaused)
                        start();
                }
            } else
                pageToLoad.getProgress().setVisibility(View.GONE);
        }

        boolean loadImageFromCache(final PageToLoad pageToLoad) {
            // Outside full screen a scaled copy at pageWidth x pageHeight is made on every hit; in
            // full screen the cached bitmap is used as it is.
            Bitmap bitmap = bitmapLruCache.getBitmap(String.valueOf(pageToLoad.bookDetailsInfo.getId()));
            if (bitmap != null) {
                if (!isFullScreen)
                    pageToLoad.getPageImage().setImageBitmap(Bitmap.createScaledBitmap(bitmap, pageWidth, pageHeight, false));
                else
                    pageToLoad.getPageImage().setImageBitmap(bitmap);
                return true;
            } else return false;
        }

        public void start() {
            startNext();
        }

        private void startNext() {
            // Takes one page at a time; isPaused tells add whether the chain must be restarted.
            if (toLoadQueue.size() > 0) {
                isPaused = false;
                startLoad(toLoadQueue.remove());
            } else {
                isPaused = true;
            }
        }

        private void startLoad(final PageToLoad pageToLoad) {
            // A missing file moves the page to the download queue and the decrypt chain goes on
            // with the next page. Otherwise the file bytes are decrypted off the UI thread into a
            // Bitmap; any error leaves it null and the spinner stays.
            try {
                File imageFile = new File(dirImagePath + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(pageToLoad.getBookDetailsInfo().getImage()));
                if (imageFile.isDirectory() || !imageFile.exists()) {
                    addToDownloadQueue(pageToLoad);
                    startNext();
                    return;
                }
                asyncTask = new AsyncTask<File, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(File... params) {
                        Bitmap bitmap = null;
                        try {
                            Encryption encryption = Encryption.getInstance("AES/CBC/NoPadding");
                            bitmap = encryption.decryptData(Tools.fileToBytes(imageFile));
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(final Bitmap bitmap) {
                        // The next decrypt starts before this result is shown; a decoded bitmap is
                        // cached first and then shown through loadImageFromCache, so it gets the
                        // same scaling as a cache hit.
                        startNext();
                        runOnUiThread(() -> {
                            if (bitmap != null && pageToLoad.getPageImage() != null) {
                                String key = String.valueOf(pageToLoad.getBookDetailsInfo().getId());
                                bitmapLruCache.putBitmap(key, bitmap);
                                loadImageFromCache(pageToLoad);

                                pageToLoad.getPageImage().setVisibility(View.VISIBLE);
                                pageToLoad.getProgress().setVisibility(View.GONE);
                            }
                        });
                    }
                };
                asyncTask.execute(imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void addToDownloadQueue(PageToLoad pageToLoad) {
            // Each page id is queued at most once for the queue's life, since ids are never
            // removed; a page whose download failed is therefore not queued again.
            // isDownloadPaused starts true, so the first page starts the chain.
            if (downloadIds.contains(pageToLoad.getId()))
                return;
            synchronized (downloadQueue) {
                downloadQueue.add(pageToLoad);
                downloadIds.add(pageToLoad.getId());
            }
            if (isDownloadPaused)
                startNextDownload();
        }

        private void startNextDownload() {
            if (downloadQueue.size() > 0) {
                isDownloadPaused = false;
                startDownload(downloadQueue.remove());
            } else {
                isDownloadPaused = true;
            }
        }

        private void startDownload(final PageToLoad pageToLoad) {
            // Whatever the result, the page is added again: after success its file exists and it
            // is decrypted; after failure startLoad finds no file and addToDownloadQueue drops it
            // as a duplicate. Then the next download starts.
            downloadPageImage(pageToLoad.getBookDetailsInfo(), resultCode -> {
                String status = resultCode == DOWNLOAD_STATUS_SUCCESS ? "success" : "fail";
                Log.i("Download", "### finish download: " + pageToLoad.getId() + " _ status: " + status);
                add(pageToLoad);

                startNextDownload();
            });
        }

        private void cancelAll() {
            // Empties the decrypt queue, evicts the cache and marks the loader idle; the download
            // queue and its ids are kept.
            synchronized (toLoadQueue) {
                toLoadQueue.clear();
            }
            this.bitmapLruCache.evictAll();
            isPaused = true;
        }
    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode,
                           boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {
        Log.i("onOverFlip", "overFlipDistance = " + overFlipDistance);
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // Each new position updates page, audio, timer and bookmark state; outside full screen the
        // page slider shows again for a moment.
        Log.i("onFlippedToPage", "page: " + position);
        loadPageAfterPageChanged(position);
        if (!isFullScreen)
            showBookProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Recomputes page sizes and the slider for the new orientation, then flips to the
            // position that shows page playIndex_flag again. Portrait left-to-right uses
            // playIndex_flag + 1, since position 0 is the start page. Landscape left-to-right
            // halves it: page 3 gives (3 + 1) / 2 = position 2, the spread of pages 3 and 4.
            // isConfigurationChanged makes the resulting page change keep the audio going.
            orientation = newConfig.orientation;
            // The read timer keeps its pages but counts a second page only in landscape.
            if (pageReadTime != null)
                pageReadTime.isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
            saveMediaPlayerState();
            isConfigurationChanged = true;
            calculateDisplayHeight();
            scaleBook();
            Log.e("bookreader", "mAdapter.getNewCount()=" + mAdapter.getCount()
                    + "----pageIndex=" + pageIndex + "----playIndex_flag="
                    + playIndex_flag);
            setSeekBarValues();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (bookInfo.isLeftToRight())
                    mFlipView.flipTo(playIndex_flag + 1);
                else {
                    // Example: a right-to-left book of 5 entries showing pages 3 and 4 in
                    // landscape opens position 5 - 3 - 1 = 1 (page 3) in portrait, or position 0
                    // (page 4) when audio had already reached page 4.
                    if (playIndex == playIndex_flag)
                        mFlipView.flipTo(mAdapter.getCount() - playIndex_flag - 1);
                    else
                        mFlipView.flipTo(mAdapter.getCount() - playIndex_flag - 2);
                }

            } else {
                if (bookInfo.isLeftToRight()) {
                    mFlipView.flipTo((playIndex_flag + 1) / 2);
                } else {
                    // Example: a right-to-left book of 5 entries on page 3 opens (5 - 3 - 1) / 2 =
                    // position 0, which holds list entries 1 and 0, pages 3 and 4.
                    mFlipView.flipTo((listBookDetails.size() - playIndex_flag - 1) / 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void saveMediaPlayerState() {
        if (mediaPlayer != null)
            mediaPlayer.isPlaying();
    }

    public View getStartPage(ViewGroup parent) {
        // Builds the start page with title, writer, publisher, optional description and age range;
        // writer and publisher use LinkMovementMethod so links in their text can be tapped.
        BookPageStartBinding bookPageStartBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.book_page_start, parent, false);
        bookPageStartBinding.setAppTheme(Global.getAppTheme());
        View view = bookPageStartBinding.getRoot();

        TextView bookTitle = view.findViewById(R.id.title);
        bookTitle.setText(bookInfo.getName());

        TextView tvTitle = view.findViewById(R.id.writer);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(bookInfo.getWriter(this));

        tvTitle = view.findViewById(R.id.publisher);
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(bookInfo.getPublisher(this));

        if (Tools.isEmpty(bookInfo.getDescription()))
            view.findViewById(R.id.description_scroll).setVisibility(View.GONE);
        else {
            Drawable back = getResources().getDrawable(R.drawable.bg_radius_line_normal);
            back.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);
            view.findViewById(R.id.description_scroll).setBackgroundDrawable(back);

            JustifiedTextView tvDes = view.findViewById(R.id.description);
            // The mask drops the alpha byte, so a theme colour of 0xFF1A2B3C is passed as
            // "#1A2B3C".
            tvDes.setText(bookInfo.getDescription(), String.format("#%06X", 0xFFFFFF & Global.getAppTheme().colorDarkBlue));
        }

        TextView tvAgeRange = view.findViewById(R.id.age_range);
        tvAgeRange.setText(String.format(getString(R.string._age_range), bookInfo.getAgeRange()));

        return view;
    }

    public View getEndPage(ViewGroup parent) {
        // Builds the end page and polls every 2 s until all pages count as read. The percentage is
        // 2 plus the pages marked seen, over the list size minus one, capped at 100. Example: 11
        // entries (placeholder plus 10 pages) with 6 seen give 8 * 100 / 10 = 80. At 100 the
        // finish button turns green and finishes the book unless it is already finished; below 100
        // it only shows a toast and the poll is posted again.
        if (handler != null)
            handler.removeCallbacks(endPageRunnable);
        View view = getLayoutInflater().inflate(R.layout.book_page_end, parent, false);
        View finishButton = view.findViewById(R.id.finish_book);
        int listSize = listBookDetails.size() - 1;

        endPageRunnable = () -> {
            int readPageCount = 2;
            for (BookDetailsInfo info : listBookDetails) {
                if (info != null && info.isSeen())
                    readPageCount++;
            }
            int readPercent = (readPageCount * 100) / listSize;
            if (readPercent > 100) readPercent = 100;
            ((TextView) view.findViewById(R.id.read_count)).setText(String.format(getString(R.string._read_percent), readPercent));

            if (readPercent == 100) {
                finishButton.setBackgroundResource(R.drawable.bg_radius_green_extra);
                finishButton.setOnClickListener(v -> {
                    if (bookInfo.isFinished())
                        Tools.makeToast(this, getString(R.string.already_finished), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_NORMAL);
                    else
                        finishReadingBook();
                });
            } else {
                finishButton.setBackgroundResource(R.drawable.bg_radius_gray_extra);
                finishButton.setOnClickListener(v -> Tools.makeToast(this, getString(R.string.read_all_pages), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR));
                handler.postDelayed(endPageRunnable, 2 * 1000);
            }
        };
        handler.postDelayed(endPageRunnable, 2 * 1000);

        return view;
    }

    private void finishReadingBook() {
        // The session time is stored first so it goes out with the logs; finishBook is called only
        // after the server accepts them, because sendReadLogsToServer calls back only on a true
        // Result.
        stopReadingTimer();
        sendReadLogsToServer(resultCode -> ServiceHelper.getInstance(this).finishBook(String.valueOf(bookInfo.getId()), new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                super.beforeDo();
                Tools.showLoading(_ActivityBookDetail_Flip.this);
            }

            @Override
            public void onReceiveJsResult(JSONObject js) {
                Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string._book_finish_msg), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
            }

            @Override
            public void onServerFailure() {
                Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.server_error_msg), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            }

            @Override
            public void onOtherFailure() {
                Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.unknown_error_msg), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            }

            @Override
            public void onErrorAction(String message, String error_type) {
                super.onErrorAction(message, error_type);
                Tools.makeToast(_ActivityBookDetail_Flip.this, getString(R.string.unknown_error_msg), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            }
        }));

    }

    public void setPageReadStatus(boolean isRead) {
        // The status icon blinks while the shown pages are not yet read and stops when they are.
        if (isRead) {
            ivPagesStatus.clearAnimation();
        } else {
            ivPagesStatus.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fade_in_out_infinite));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first zooms out in mode 2, then leaves full screen in mode 1, and only then closes
        // the reader.
        if (bookMode == 2)
            mFlipView.zoomOut();
        else if (bookMode == 1 && isFullScreen)
            toggleFullScreenMode();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, cancels all downloads and queued decrypts, and cancels the running
        // decrypt task without interrupting it, so its onPostExecute is skipped. Stacked read
        // records are sent without a callback, and the read timer and end-page poll stop before
        // the base class is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        downloadManager.cancelAll();
        downloadManager.release();
        decryptQueue.cancelAll();
        if (asyncTask != null)
            asyncTask.cancel(false);
        sendReadLogsToServer(null);

        if (pageReadTime != null)
            pageReadTime.stoptimer = true;

        if (handler != null)
            handler.removeCallbacks(endPageRunnable);

        super.onDestroy();
    }

    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Uploads every stacked read-page record, as page id and user token, and every reading-time
     * record in one request. Only a response with Result true deletes both stacks and calls
     * onTaskCompleted with 0; after any other outcome the records stay for the next send.
     */
    private void sendReadLogsToServer(OnTaskCompleted onTaskCompleted) {
        try {
            List<ReadPageInfo> readPageInfos = ReadPagesStackController.getInstance(getApplicationContext()).getAll();
            List<ReadPageTimeInfo> readPageTimeInfos = ReadPagesTimeStackController.getInstance(getApplicationContext()).getAll();

            JSONArray pagesArrayJS = new JSONArray();
            JSONArray logsArrayJS = new JSONArray();
            for (ReadPageInfo info : readPageInfos) {
                JSONObject jo = new JSONObject();
                jo.put("page_id", info.getPageId());
                jo.put("user_token", info.getUserToken());
                pagesArrayJS.put(jo);
            }
            for (ReadPageTimeInfo info : readPageTimeInfos) {
                logsArrayJS.put(info.toJsonObject());
            }
            ServiceHelper.getInstance(this).sendBookReadData(pagesArrayJS, logsArrayJS, new ServiceHelper.IReceiverResult() {

                @Override
                public void onReceiveJsResult(JSONObject js) {
                    if (js.optBoolean("Result", false) == true) {
                        ReadPagesStackController.getInstance(getApplicationContext()).deleteAll();
                        ReadPagesTimeStackController.getInstance(getApplicationContext()).deleteAll();
                        if (onTaskCompleted != null)
                            onTaskCompleted.onTaskCompleted(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadDialog() {
        // Full-screen progress dialog that the back key cannot close, showing fileCount as the
        // total and fileCounter as progress. The close button cancels every request in
        // downloadManager, including the reader's own page downloads, and sets the flag read by
        // the next step of the chain. Dismissing rebinds the adapter so newly saved images appear.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_download_progress);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.setCancelable(false);
        progressDialog.findViewById(R.id.progress_front).startAnimation(
                AnimationUtils
                        .loadAnimation(this, R.anim.progress_anim));
        ((TextView) progressDialog.findViewById(R.id.total_count)).setText(String.valueOf(fileCount));
        tvFileDownloadCounter = (TextView) progressDialog.findViewById(R.id.downloaded_count);
        if (listBookDetails != null)
            tvFileDownloadCounter.setText(String.valueOf(fileCounter));

        progressDialog.findViewById(R.id.btn_close).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            downloadManager.cancelAll();
            cancelOfflineDownload = true;
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }));
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdapter.notifyDataSetChanged();
            }
        });
        progressDialog.show();
    }

    private void showReadingHelpDialog() {
        // Full-screen help overlay closed by a tap anywhere on it.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_reading_help);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        d.setCancelable(true);
        d.findViewById(R.id.root).setOnClickListener(v -> d.dismiss());

        d.show();
    }

    private void showDialogRating() {
        MySharedPreferences sp = new MySharedPreferences(this);
        String request_comment = sp.getFromPreferences("request_comment");
        int request_comment_counter = sp.getFromIntegerPreferences("request_comment_counter");
        if (request_comment_counter != 0 || request_comment.equals("never"))
            return;

        Tools.showDialogRating(this, false);
    }

}
