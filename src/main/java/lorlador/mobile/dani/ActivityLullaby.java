/*
 * Plays the user's saved night-story audiobooks one after another, each preceded by a short
 * lullaby effect, and edits the daily night-story alarm time. Books are loaded from
 * MySharedPreferences into two parallel lists: listBooks, with page data, drives playback, and
 * listItems feeds the grid adapter. Starting playback expands a background view and, after a
 * delay, calls playNextStory. That method advances playCounter, decrypts the book's first-page
 * audio on a background task, plays a sound effect, and then hands the bytes to a MediaPlayer
 * through a temporary cache file. Completion, a missing file or a caught failure loops back into
 * playNextStory; stopStory ends the loop by clearing isExpanded.
 */
package lorlador.mobile.dani;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.shawnlin.numberpicker.NumberPicker;

import lorlador.mobile.dani.adapter.AdapterLullaby;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.shima.audio.ActivityPlayer;
import lorlador.mobile.dani.shima.model.AudioBookInfo;
import lorlador.mobile.dani.simplecropview.util.Utils;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityLullaby extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Intent extra that, when true, makes onCreate start playback right after the list is loaded.
     */
    public static final String KEY_AUTO_PLAY = "auto_play";
    private MySharedPreferences sp;
    @BindView(R.id.back_btn)
    ImageView backBtn;

    @BindView(R.id.progress)
    ContentLoadingProgressBar progress;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.moon)
    View moon;

    @BindView(R.id.background)
    View background;

    @BindView(R.id.music_toggle)
    View musicToggle;

    @BindView(R.id.play)
    ImageView play;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * The grid adapter that displays listItems.
     */
    private AdapterLullaby adapter;
    /**
     * True while playback is running. Queued playNextStory calls and decrypt results check it, and
     * the play button uses it to choose between start and stop.
     */
    private boolean isExpanded = false;
    private int screenHeight;
    /**
     * Height of the background while playback is stopped, set to 40% of the screen; starting
     * animates it to screenHeight + 30.
     */
    private int bgExpandedHeight;
    private List<Book> listItems = new ArrayList<>();
    /**
     * Full book records, including pages, in the same order as listItems; playback indexes into
     * this list rather than the adapter's list.
     */
    private List<AudioBookInfo> listBooks;
    private AsyncTask<File, Void, byte[]> asyncTaskAudio;
    /**
     * Set in onDestroy so a decryption result that arrives afterwards is not played.
     */
    boolean isDestroyedActivity = false;
    private MediaPlayer mediaPlayer;
    /**
     * Index of the next book in listBooks to load. It is incremented before loading, so during a
     * book it equals the number of books started so far.
     */
    private int playCounter = 0;
    /**
     * Pool of opening effects; one is picked at random for the first book.
     */
    private int[] lullabyStarter = {R.raw.lullaby_1, R.raw.lullaby_2, R.raw.lullaby_3, R.raw.lullaby_4, R.raw.lullaby_5, R.raw.lullaby_6, R.raw.lullaby_7};

    public ActivityLullaby() {
        super("ActivityLullaby");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityLullaby.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lullaby);
        ButterKnife.bind(this);
        sp = new MySharedPreferences(this);
        // initViews must run before getNightStoryBooks, because that method calls
        // notifyDataSetChanged on the adapter created in initList.
        initViews();

        getNightStoryBooks();
        if (getIntent().getBooleanExtra(KEY_AUTO_PLAY, false))
            startStory();
    }

    private void initViews() {
        backBtn.setOnClickListener(new MyOnClickListener(this, v -> onBackPressed()));
        initTime();
        initList();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // For example, a 2000 px tall screen gives a stopped background height of 800 px.
        bgExpandedHeight = (screenHeight * 40) / 100;

        ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
        layoutParams.height = bgExpandedHeight;
        background.setLayoutParams(layoutParams);
    }

    private void initTime() {
        // Shows the stored alarm time as zero-padded HH:MM; hour 7 and minute 5 display as
        // "07:05".
        tvTime.setText(String.format("%02d", sp.getNightStoryTimeHour()) + ":" + String.format("%02d", sp.getNightStoryTimeMin()));
    }

    private void initList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AdapterLullaby(this, listItems);
        adapter.setOnItemClickListener(new AdapterLullaby.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {
                // Tapping a book opens it in the full player by id; removal goes through the
                // confirm dialog.
                ActivityPlayer.navigate(ActivityLullaby.this, book.getId());
            }

            @Override
            public void onItemRemoveClicked(Book book, int position) {
                showRemoveBookDialog(book, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showRemoveBookDialog(Book book, int position) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);

        TextView text = dialog.findViewById(R.id.text);
        text.setText(R.string.remove_book_from_lullaby_list);

        // Confirming removes the book from the night-story preferences, deletes the current user's
        // offline copy, and drops it from the displayed list at the adapter position.
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            sp.removeBookFromNightStory(book.getId());
            int userId = Authentication.getInstance(ActivityLullaby.this).getCurrentUserId();
            OfflineBookController.getInstance(ActivityLullaby.this).delete(userId, book.getId());
            listItems.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void getNightStoryBooks() {
        // The load is synchronous from preferences, so the progress bar is shown only for the
        // length of this call.
        progress.show();
        listItems.clear();
        listBooks = sp.getAllBooksInNightStory();
        for (AudioBookInfo audioBookInfo : listBooks) {
            listItems.add(audioBookInfo.getBook());
        }
        adapter.notifyDataSetChanged();
        progress.hide();
    }

    @OnClick(R.id.play)
    public void onClickPlay() {
        if (!isExpanded) {
            startStory();
        } else {
            stopStory();
        }
    }

    private void startStory() {
        // With no saved books, only an error toast is shown and the screen stays collapsed.
        if (listBooks != null && listBooks.size() > 0) {
            isExpanded = true;
            animateBackground(bgExpandedHeight, screenHeight + 30);
            toggleState(isExpanded);
            // The 2000 ms delay lets the 1000 ms expand animation finish before the first effect
            // starts.
            play.postDelayed(() -> playNextStory(), 2000);
        } else {
            Tools.makeToast(this, getString(R.string.no_book_in_night_story), EnumToastType.TOAST_TYPE_ERROR);
        }
    }

    private void stopStory() {
        // Resetting the counter means the next start begins again at the first book. Clearing
        // isExpanded at once makes any queued playNextStory or pending decrypt result do nothing.
        playCounter = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isExpanded = false;
        // The collapse animation and icon change wait 2000 ms, the same delay as the start
        // sequence.
        play.postDelayed(() -> {
            animateBackground(screenHeight + 30, bgExpandedHeight);
            toggleState(isExpanded);
        }, 2000);
    }

    @OnClick(R.id.timeSet)
    public void onTimeSetClick() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99ffffff")));
        dialog.setContentView(R.layout.dialog_set_time_night_story);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        // Dismissing the dialog, by submit or outside touch, refreshes the time label from the
        // stored values.
        dialog.setOnDismissListener(dialogInterface -> {
            initTime();
        });

        SwitchCompat stateSwitch = dialog.findViewById(R.id.state_switch);
        TextView stateText = dialog.findViewById(R.id.state_text);
        NumberPicker hourPicker = dialog.findViewById(R.id.hour_picker);
        NumberPicker minutePicker = dialog.findViewById(R.id.minute_picker);
        hourPicker.setTypeface(Typeface.createFromAsset(getAssets(), Global.appFontNum));
        minutePicker.setTypeface(Typeface.createFromAsset(getAssets(), Global.appFontNum));

        // Turning the switch on or off enables or disables scrolling of both pickers and loads the
        // stored hour and minute into them. A stored value is applied only when it is zero or
        // more.
        stateSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            hourPicker.setScrollerEnabled(checked);
            minutePicker.setScrollerEnabled(checked);
            stateText.setText(getString(checked ? R.string.status_active : R.string.off));
            if (sp.getNightStoryTimeHour() >= 0)
                hourPicker.setValue(sp.getNightStoryTimeHour());
            if (sp.getNightStoryTimeMin() >= 0)
                minutePicker.setValue(sp.getNightStoryTimeMin());
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> {
            // The switch state and both picker values are saved together; the alarm is then
            // started or cancelled to match the switch.
            sp.setNightStoryStatus(stateSwitch.isChecked(), hourPicker.getValue(), minutePicker.getValue());
            dialog.dismiss();
            if (stateSwitch.isChecked())
                Global.startAlarm(this);
            else
                Global.cancelAlarm(this);

        }));
        // This is set after the listener is attached so that, when the saved state is active, the
        // change fires the listener and fills the pickers.
        stateSwitch.setChecked(sp.isNightStoryActive());
        dialog.show();
    }

    private void animateBackground(int from, int to) {
        // Animates the background's layout height between the two pixel values over 1000 ms,
        // setting new layout params on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
            layoutParams.height = val;
            background.setLayoutParams(layoutParams);
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void toggleState(boolean isExpanded) {
        if (isExpanded) {
            play.setImageResource(R.drawable.ic_pause);
            // When expanding, the moon and music views fade in 500 ms later, and the title and
            // back icon fade from black to white over 500 ms.
            musicToggle.postDelayed(() -> {
                musicToggle.setVisibility(View.VISIBLE);
                musicToggle.startAnimation(AnimationUtils.loadAnimation(ActivityLullaby.this, R.anim.fade_in));
                moon.setVisibility(View.VISIBLE);
                moon.startAnimation(AnimationUtils.loadAnimation(ActivityLullaby.this, R.anim.fade_in));

                Utils.animateTextViewColor(title, Color.BLACK, Color.WHITE, 500);
                Utils.animateImageViewColor(backBtn,Color.BLACK, Color.WHITE, 500);
            }, 500);
        } else {
            // When collapsing, everything reverses at once with no delay, and the colours go from
            // white back to black.
            play.setImageResource(R.drawable.ic_play);
            musicToggle.startAnimation(AnimationUtils.loadAnimation(ActivityLullaby.this, R.anim.fade_out));
            musicToggle.setVisibility(View.GONE);
            moon.startAnimation(AnimationUtils.loadAnimation(ActivityLullaby.this, R.anim.fade_out));
            moon.setVisibility(View.GONE);

            Utils.animateTextViewColor(title, Color.WHITE, Color.BLACK, 500);
            Utils.animateImageViewColor(backBtn,Color.WHITE, Color.BLACK, 500);
        }
    }

    final void playNextStory() {
        // Nothing is played once the user has stopped: a queued start or a failed book may call
        // this later. After the last book, one more effect plays and then playback stops.
        if (!isExpanded)
            return;
        // Example with three books: three calls load the books at indexes 0, 1 and 2. The fourth
        // call finds playCounter == 3, plays a closing effect, and then stops.
        if (playCounter < listBooks.size()) {
            AudioBookInfo info = listBooks.get(playCounter++);
            startLoadAudio(info);
        } else {
            playLullabySoundEffect(new Command() {
                @Override
                public void onExecute() {
                    stopStory();
                }
            });
        }
    }

    private void startLoadAudio(AudioBookInfo info) {
        try {
            // The audio file is the book's directory plus the filename taken from the URL of page
            // 1's audio. A book with no page 1 makes getPage return null, and the outer catch then
            // skips to the next book.
            File file = new File(Tools.getBookDir(this, info.getBook().getId()) + lorlador.mobile.dani.utils.Utils.getFilenameFromUrl(getPage(info).getAudio()));
            // A missing file, or a directory in its place, skips this book at once; the counter
            // has already moved past it.
            if (file.isDirectory() || !file.exists()) {
                playNextStory();
                return;
            }
            // Decrypt the stored audio off the main thread, then play it after a lullaby effect
            asyncTaskAudio = new AsyncTask<File, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(File... form) {
                    byte[] bytes = null;
                    try {
                        // On failure, playback moves on to the next book on the UI thread and null
                        // is returned, so this book is not played.
                        bytes = Encryption.getInstance("AES/CBC/NoPadding").decryptByte(file);
                    } catch (Exception | Error ex) {
                        ex.printStackTrace();
                        runOnUiThread(() -> playNextStory());
                    }

                    return bytes;
                }

                @Override
                protected void onPostExecute(final byte[] bytes) {
                    runOnUiThread(() -> {
                        try {
                            // The result is played only if decryption succeeded, the screen still
                            // exists and the user has not stopped. Otherwise it is dropped and the
                            // chain ends here.
                            if (bytes != null && !isDestroyedActivity && isExpanded) {
                                playLullabySoundEffect(new Command() {
                                    @Override
                                    public void onExecute() {
                                        // The effect's completion listener runs this, so the book
                                        // starts only after the effect has finished.
                                        FileDescriptor fileDescriptor = getMediaPlayerDataSource(bytes);
                                        initMediaPlayer(fileDescriptor);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            playNextStory();
                        }
                    });
                }
            };
            asyncTaskAudio.execute(file);
        } catch (Exception exp) {
            exp.printStackTrace();
            playNextStory();
        }
    }

    final void playLullabySoundEffect(Command command) {
        // Any previous player, book or effect, is released before the effect player replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        int soundEffect;
        // playCounter is 1 while the first book is being started, so only that book, or the
        // closing effect of a one-book list, gets a random opening effect. Later books and the
        // closing effect of longer lists use R.raw.beyneghese.
        if (playCounter <= 1) {
            Random random = new Random();
            soundEffect = lullabyStarter[random.nextInt(lullabyStarter.length)];
        } else {
            soundEffect = R.raw.beyneghese;
        }

        mediaPlayer = MediaPlayer.create(this, soundEffect);
        // The command runs when the effect ends, either playing the decrypted book or stopping
        // after the last book.
        mediaPlayer.setOnCompletionListener(mediaPlayer -> command.onExecute());
        mediaPlayer.start();
    }

    final void initMediaPlayer(FileDescriptor fileDescriptor) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            // This activity receives all player callbacks. prepareAsync returns at once, and
            // onPrepared starts playback; any setup exception skips to the next book.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            playNextStory();
        }
    }

    public FileDescriptor getMediaPlayerDataSource(byte[] bytes) {
        try {
            // The decrypted bytes are written to a temporary file in the cache directory, which is
            // deleted when the process exits.
            File tempMp3 = File.createTempFile("bootiyar", "mp3", getCacheDir());
            tempMp3.deleteOnExit();
            try (FileOutputStream fos = new FileOutputStream(tempMp3)) {
                fos.write(bytes);
            }
            // The input stream is left open, so the returned descriptor stays valid for
            // setDataSource. On IOException the method returns null instead.
            FileInputStream fis = new FileInputStream(tempMp3);
            return fis.getFD();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private BookDetailsInfo getPage(AudioBookInfo book) {
        for (BookDetailsInfo pageInfo : book.getPages()) {
            // Returns the first page numbered 1 in list order, or null if the book has none.
            if (pageInfo.getNumber() == 1) {
                return pageInfo;
            }
        }
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            // Runs once prepareAsync has finished and starts playback of the book.
            player.start();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The end of each book chains straight into the next one, or into the closing effect after
        // the last book.
        playNextStory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The player is released and the flag is set, so later decryption results are ignored.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            isDestroyedActivity = true;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false means MediaPlayer also calls onCompletion after an error, so a failed
        // book advances to the next one.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
