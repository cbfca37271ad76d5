/*
 * Records microphone audio to WAV files, lists the recordings already saved under a title, and
 * uploads a chosen recording with its details and an optional cover image. The record button
 * alternates between starting or resuming and pausing one OmRecorder session that writes to
 * filePath. Saving closes that session, moves on to a fresh myAudio_ name and renames the finished
 * file after the title. The upload dialog gathers title, publisher and recorder, then streams the
 * audio and image to the server while showing progress. Leaving the screen ends any recording that
 * is in progress.
 */
package lorlador.mobile.dani.shima;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cafe.adriel.androidaudiorecorder.Util;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.upload.FileUploadCallback;
import lorlador.mobile.dani.networking.upload.FileUploadStreaming;
import lorlador.mobile.dani.shima.audio.AdapterMyAudioList;
import lorlador.mobile.dani.shima.model.AudioFile;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import org.json.JSONObject;

/**
 * The activity receives pulled microphone chunks as the recorder's listener and is also registered
 * as a MediaPlayer completion listener.
 */
public class AudioRecorderActivity extends AppCompatActivity implements PullTransport.OnAudioChunkPulledListener, MediaPlayer.OnCompletionListener {

    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_AUTO_START = "autoStart";
    public static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";

    /**
     * Request code for the file picker, handled by the audio branch of onActivityResult.
     */
    private final int REQUEST_CODE_AUDIO = 10001;
    /**
     * Request code for the image chooser started from the dialog's cover image.
     */
    private final int REQUEST_CODE_IMAGE = 10002;

    private Timer timer;
    private MediaPlayer player;

    /**
     * Counts whole seconds while recording; the timer tick increments it and the restart and stop
     * paths set it back to zero.
     */
    private int recorderSecondsElapsed;
    private int playerSecondsElapsed;

    private boolean isRecording;

    private ConstraintLayout contentLayout;
    private TextView tvStatus;
    private TextView timerView;

    private ImageView restartView;
    private ImageView recordView;
    private ImageView playView;

    /**
     * Extension used for new recording names, for renamed saved files and for the list filter.
     */
    private String audioTypeName = ".wav";
    /**
     * File the current or next recording writes to; initNewFileName gives it a fresh timestamped
     * myAudio_ name.
     */
    private String filePath = "";
    /**
     * After initNewFileName this holds the previous filePath, which is the recording saveAudio
     * renames; on the first call it equals filePath.
     */
    private String preFilePath = "";
    /**
     * Cover image path sent with the upload; empty means no photo, and dismissing the dialog
     * clears it.
     */
    private String imageFilePath = "";

    /**
     * Null when no session exists; non-null while recording or paused, which is how
     * resumeRecording chooses between starting and resuming.
     */
    private Recorder recorder;

    private int color;
    private boolean autoStart;
    private boolean keepDisplayOn;

    /**
     * Opens the recorder for a result with recording not started automatically and the screen
     * allowed to sleep.
     */
    public static void navigate(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra(AudioRecorderActivity.EXTRA_FILE_PATH, Environment.getExternalStorageDirectory() + "/recorded_audio.wav");
        intent.putExtra(AudioRecorderActivity.EXTRA_COLOR, Color.parseColor("#546E7A"));
        intent.putExtra(AudioRecorderActivity.EXTRA_AUTO_START, false);
        intent.putExtra(AudioRecorderActivity.EXTRA_KEEP_DISPLAY_ON, false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);

        // The file name is set before any view exists so that the first recording already has a
        // target path.
        color = getResources().getColor(R.color.colorPrimary);
        initNewFileName();

        // A restored state takes priority over the launching intent for the two flags.
        if (savedInstanceState != null) {
            autoStart = savedInstanceState.getBoolean(EXTRA_AUTO_START);
            keepDisplayOn = savedInstanceState.getBoolean(EXTRA_KEEP_DISPLAY_ON);
        } else {
            autoStart = getIntent().getBooleanExtra(EXTRA_AUTO_START, false);
            keepDisplayOn = getIntent().getBooleanExtra(EXTRA_KEEP_DISPLAY_ON, false);
        }

        if (keepDisplayOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        // The list is built after the views so its empty-state view can be toggled.
        initAudioList();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, view -> onBackPressed()));
        contentLayout = (ConstraintLayout) findViewById(R.id.content);

        // Status
        tvStatus = (TextView) findViewById(R.id.status);

        // Timer
        timerView = (TextView) findViewById(R.id.timer);

        // Restart recording
        restartView = (ImageView) findViewById(R.id.restart);
        // Restart stops the session and resets the timer display without saving anything.
        restartView.setOnClickListener(view -> AudioRecorderActivity.this.restartRecording());

        // Record
        recordView = (ImageView) findViewById(R.id.start_record);
        recordView.setOnClickListener(view -> toggleRecording());

        // Play
        playView = (ImageView) findViewById(R.id.play);
        playView.setOnClickListener(view -> togglePlaying());

        // Restart and play stay hidden until the first pause gives them something to act on.
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);

        findViewById(R.id.choose_file).setOnClickListener(new MyOnClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only names ending in mp3 or wav are listed, and the result comes back
                    // through onActivityResult under REQUEST_CODE_AUDIO.
                    new MaterialFilePicker()
                            .withActivity(AudioRecorderActivity.this)
                            // Request code for activity results
                            .withRequestCode(REQUEST_CODE_AUDIO)
                            // Filtering files by file name using regexp
                            .withFilter(Pattern.compile("^.*.(mp3|wav)$"))
                            .withFilterDirectories(false)
                            .withHiddenFiles(true) // Show hidden files and folders
                            .start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    private void initAudioList() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(AudioRecorderActivity.this));
        final List<AudioFile> list = new ArrayList<>();
        // The filter both decides and collects: each accepted file is added to list as a side
        // effect, so list is complete once getFiles returns.
        FileManager.getFiles(Global.getMyAudioDirectory(this), new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Unsaved recordings keep their myAudio_ prefix and are hidden; only WAV files
                // renamed by a save appear, for example lesson.wav but not myAudio_123.wav.
                boolean accept = !file.getName().startsWith("myAudio_") && file.getName().endsWith(audioTypeName);
                if (accept) {
                    list.add(new AudioFile(file));
                }
                return accept;
            }
        });
        findViewById(R.id.empty_list).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        // Deleting an item rechecks the same list so the empty-state view appears when the last
        // file goes.
        AdapterMyAudioList adapterMyAudioList = new AdapterMyAudioList(this, list) {
            @Override
            protected void onFileDeleted(AudioFile audioFile, int position) {
                super.onFileDeleted(audioFile, position);
                findViewById(R.id.empty_list).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        // Uploading from the list opens the same dialog used for a new recording.
        adapterMyAudioList.setOnUploadButtonClickListener(new AdapterMyAudioList.OnUploadButtonClickListener() {
            @Override
            public void onItemClicked(final AudioFile audioFile, View view) {
                showAddBookDialog(audioFile);
            }
        });
        // A new adapter is set on each call, so saveAudioClicked calling this again shows the
        // renamed file.
        recyclerView.setAdapter(adapterMyAudioList);
    }

    /**
     * The shift is ordered: preFilePath takes the old name before filePath is replaced, so a later
     * rename can still find the finished recording.
     */
    private void initNewFileName() {
        preFilePath = filePath;
        filePath = Global.getMyAudioDirectory(this) + "/myAudio_" + new Date().getTime() + audioTypeName;
        if (preFilePath.isEmpty()) {
            preFilePath = filePath;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Starting here, after onCreate has built the views, lets the toggle update them; the
        // isRecording check avoids pausing a session that is already running.
        if (autoStart && !isRecording) {
            toggleRecording();
        }
    }

    @Override
    protected void onPause() {
        // Pausing the activity ends the recording session, so returning later starts a new one.
        restartRecording();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        restartRecording();
        // The cancelled result is set while the activity is being destroyed.
        setResult(Activity.RESULT_CANCELED);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current path, colour and both flags; onCreate reads back only the two flags.
        savedInstanceState.putString(EXTRA_FILE_PATH, filePath);
        savedInstanceState.putInt(EXTRA_COLOR, color);
        savedInstanceState.putBoolean(EXTRA_AUTO_START, autoStart);
        savedInstanceState.putBoolean(EXTRA_KEEP_DISPLAY_ON, keepDisplayOn);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
        if (isRecording) {
            audioChunk.maxAmplitude();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Returns true only when the renamed file exists under the title; a failed rename shows the
     * invalid-name toast, and a missing source file returns false with no message.
     */
    private boolean saveAudio(AudioFile audioFile, String fileName) {
        try {
            // The session is closed before the rename so the recorder is no longer writing to the
            // file being moved.
            stopRecording();
            // After this call preFilePath names the just-finished recording and filePath is a
            // fresh name for the next one.
            initNewFileName();
            try {
                File file = new File(Global.getMyAudioDirectory(this), fileName + audioTypeName);
                // A clash with an existing name appends the current millis, for example lesson
                // becomes lesson_ followed by a timestamp.
                if (file.exists() && file.isFile()) {
                    fileName = fileName + "_" + new Date().getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File file = new File(preFilePath);
            if (file.exists()) {
                File file2 = new File(Global.getMyAudioDirectory(AudioRecorderActivity.this), fileName + audioTypeName);
                if (file.renameTo(file2)) {
                    // The caller's AudioFile now points at the renamed file, which is what the
                    // upload then sends.
                    audioFile.file = file2;
                    tvStatus.setVisibility(View.INVISIBLE);
                    return true;
                } else {
                    Tools.showToast(AudioRecorderActivity.this, getString(R.string.file_name_invalid), EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showToast(AudioRecorderActivity.this, getString(R.string.error_in_save_file), EnumToastType.TOAST_TYPE_ERROR);
        }
        return false;
    }

    private void convertToMP3() {

    }

    public void toggleRecording() {
        // The toggle runs after a 100 ms delay through Util.wait, and it reads isRecording only
        // when it runs.
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }
        });
    }

    /*
    * ====================================
    *                       P l a y e r
    * ====================================
    * */
    public void togglePlaying() {
        // The recording is stopped and closed before the preview plays from filePath.
        stopRecording();
        Tools.showDemoAudioDialog(this, getString(R.string.my_voice), filePath);
    }

    /*
    * ====================================
    *                       R e c o r d e r
    * ====================================
    * */
    public void restartRecording() {
        // The session is stopped whether it is running or paused, since a paused session still
        // holds a recorder.
        if (isRecording || recorder != null) {
            stopRecording();
        }

        tvStatus.setVisibility(View.INVISIBLE);
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.drawable.ic_record);
        // Only the display and counters are reset; filePath is unchanged, so the next record press
        // starts a new recorder on the same path.
        timerView.setText("00 : 00 : 00");

        recorderSecondsElapsed = 0;
        playerSecondsElapsed = 0;
    }

    private void resumeRecording() {
        try {
            // The flag is set first so timer ticks and incoming chunks count as recording.
            isRecording = true;
            tvStatus.setText(R.string.aar_recording);
            tvStatus.setTextColor(getResources().getColor(R.color.white));
            tvStatus.setVisibility(View.VISIBLE);
            // While recording, tapping the status text does nothing; pauseRecording later replaces
            // this with the save action.
            tvStatus.setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
            restartView.setVisibility(View.INVISIBLE);
            playView.setVisibility(View.INVISIBLE);
            recordView.setImageResource(R.drawable.ic_pause_voice);

            // A null recorder means a new session, so a new WAV recorder on filePath is created
            // and the display starts from zero; otherwise the paused session continues.
            if (recorder == null) {
                timerView.setText("00 : 00 : 00");
                recorder = OmRecorder.wav(new PullTransport.Default(mic(), AudioRecorderActivity.this), new File(filePath));
                recorder.startRecording();
            } else {
                recorder.resumeRecording();
            }
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            recorder = null;
            restartRecording();
        }
    }

    private PullableSource mic() {
        // Captures from the microphone as mono 16-bit PCM at 44100 Hz.
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }

    private void pauseRecording() {
        isRecording = false;
        tvStatus.setText(R.string.aar_save);
        // In the paused state the status text becomes the save action, which closes the session
        // and offers the dialog for the file at filePath.
        tvStatus.setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                playView.setVisibility(View.INVISIBLE);
                // The AudioFile is built before any rename, and saveAudio later points it at the
                // titled file.
                showAddBookDialog(new AudioFile(new File(filePath)));
            }
        }));
        tvStatus.setTextColor(getResources().getColor(R.color.blue_light));
        tvStatus.setVisibility(View.VISIBLE);
        restartView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        recordView.setImageResource(R.drawable.ic_record);
        playView.setImageResource(R.drawable.ic_play_voice);

        if (recorder != null) {
            // Only pauses; the recorder stays non-null so resumeRecording continues the same file.
            recorder.pauseRecording();
        }
        stopTimer();
    }

    private void stopRecording() {
        try {
            isRecording = false;
            recorderSecondsElapsed = 0;
            // Nulling the recorder after stopping makes the next record press start a new session
            // instead of resuming.
            if (recorder != null){
                recorder.stopRecording();
                recorder = null;
            }
            stopTimer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * ====================================
    *                              U t i l i t i e s
    * ====================================
    * */
    private boolean isPlaying() {
        try {
            // Counts as playing only when a player exists, is playing and no recording runs; any
            // exception from the player is treated as not playing.
            return player != null && player.isPlaying() && !isRecording;
        } catch (Exception e) {
            return false;
        }
    }

    private void startTimer() {
        // Cancelling first keeps at most one timer ticking, since start is called on each resume.
        stopTimer();

        timer = new Timer();
        // First tick after one second, then every second, on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // The field is cleared so stopTimer can be called again with no effect and startTimer
            // can create a new timer.
            timer.purge();
            timer = null;
        }
    }

    private void updateTimer() {
        // Timer ticks arrive off the main thread, so the counter and text change inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording takes priority over playback; for example after 65 ticks while
                // recording, recorderSecondsElapsed is 65 and is formatted by Util.formatSeconds.
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timerView.setText(Util.formatSeconds(recorderSecondsElapsed));
                } else if (isPlaying()) {
                    playerSecondsElapsed++;
                    timerView.setText(Util.formatSeconds(playerSecondsElapsed));
                }
            }
        });
    }

    /*
     * ====================================
     *                       U P L O A D   B O O K
     * ====================================
     * */
    private Dialog dialogAddAudio;

    /**
     * Builds a full-screen, untitled dialog for one AudioFile; an empty duration marks a recording
     * not yet saved under a title.
     */
    private void showAddBookDialog(final AudioFile audioFile) {
        dialogAddAudio = new Dialog(AudioRecorderActivity.this);
        dialogAddAudio.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddAudio.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialogAddAudio.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAddAudio.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCffffff")));
        dialogAddAudio.setContentView(R.layout.dialog_add_book);
        dialogAddAudio.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogAddAudio.setCanceledOnTouchOutside(true);
        dialogAddAudio.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialogAddAudio.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddAudio.dismiss();
            }
        }));

        final EditText etTitle = (EditText) dialogAddAudio.findViewById(R.id.etTitle);

        final EditText etPublisher = (EditText) dialogAddAudio.findViewById(R.id.etPublisher);
        try {
            UserInfo userInfo = Authentication.getInstance(this).getCurrentUserInfo();
            // Publisher is prefilled with the signed-in user's first and last name; if that fails
            // the field is left empty.
            etPublisher.setText(userInfo.getFirstName() + " " + userInfo.getLastname());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditText etRecorder = (EditText) dialogAddAudio.findViewById(R.id.etRecorder);

        if (!audioFile.fileName.isEmpty()) {
            etTitle.setText(audioFile.fileName);
        }

        dialogAddAudio.findViewById(R.id.tvUpload).setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unsaved recording is first saved under the entered title, so the upload sends
                // the renamed file.
                if (audioFile.duration.isEmpty()) {
                    saveAudioClicked(etTitle, audioFile);
                }
                String title = etTitle.getText().toString();
                // Title, publisher and recorder are checked in that order, and the first empty one
                // gets focus and stops the upload.
                if (title.isEmpty()) {
                    Tools.showToast(AudioRecorderActivity.this, getString(R.string.enter_audio_title), EnumToastType.TOAST_TYPE_ERROR);
                    etTitle.requestFocus();
                    return;
                }

                String publisher = etPublisher.getText().toString();
                if (publisher.isEmpty()) {
                    Tools.showToast(AudioRecorderActivity.this, getString(R.string.enter_audio_publisher), EnumToastType.TOAST_TYPE_ERROR);
                    etPublisher.requestFocus();
                    return;
                }

                String recorder = etRecorder.getText().toString();
                if (recorder.isEmpty()) {
                    Tools.showToast(AudioRecorderActivity.this, getString(R.string.enter_audio_recorder), EnumToastType.TOAST_TYPE_ERROR);
                    etRecorder.requestFocus();
                    return;
                }
                uploadFile(audioFile.file.getPath(), title, publisher, recorder, dialogAddAudio);
            }
        }));

        // Saved or picked files already have a duration, so the separate save button is removed.
        if (!audioFile.duration.isEmpty()) {
            dialogAddAudio.findViewById(R.id.tvSave).setVisibility(View.GONE);
        } else {
            dialogAddAudio.findViewById(R.id.tvSave).setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAudioClicked(etTitle, audioFile);
                }
            }));
        }

        dialogAddAudio.findViewById(R.id.ivImage).setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image returns under REQUEST_CODE_IMAGE and is then shown in ivImage.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image_for_book)), REQUEST_CODE_IMAGE);
            }
        }));
        // A Dialog holds one dismiss listener, so this replaces the empty one set earlier; each
        // dismissal drops the chosen cover image.
        dialogAddAudio.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imageFilePath = "";
            }
        });
        dialogAddAudio.show();
    }

    /**
     * Needs a non-empty title; on a successful save the duration is set so later dialogs treat the
     * file as saved, and the list is rebuilt to show it.
     */
    private void saveAudioClicked(EditText etTitle, AudioFile audioFile) {
        String title = etTitle.getText().toString();
        if (title.isEmpty()) {
            Tools.showToast(AudioRecorderActivity.this, getString(R.string.enter_audio_title), EnumToastType.TOAST_TYPE_ERROR);
            etTitle.requestFocus();
            return;
        }
        if (saveAudio(audioFile, title)) {
            audioFile.duration = "00:00";
            initAudioList();
            Tools.showToast(AudioRecorderActivity.this, getString(R.string.file_save_success), EnumToastType.TOAST_TYPE_SUCCESS);
        }
    }

    /**
     * Sends one multipart request holding the audio, an optional photo and form fields naming the
     * server method, with book details inside a JSON params field.
     */
    public void uploadFile(String filePath, final String title, final String publisher, final String recorder, final Dialog dialog) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("authToken", Authentication.getInstance(AudioRecorderActivity.this).getAuthToken());
            params.put("className", "ebook.books");
            params.put("methodName", "addBook");

            // Book details are added on top of the app's default request parameters.
            JSONObject paramsData = Config.getDefaultParams(AudioRecorderActivity.this);
            paramsData.put("title", title);
            paramsData.put("publisher", publisher);
            paramsData.put("recorder", recorder);
            params.put("params", paramsData.toString());
            final FileUploadStreaming fileUploadFacade = new FileUploadStreaming();

            File fileAudio = new File(filePath);
            File fileImage = null;
            // With no image chosen the photo entry stays null and is still passed next to the
            // audio file.
            if (imageFilePath != null && !imageFilePath.isEmpty()) {
                fileImage = new File(imageFilePath);
            }

            FileUploadCallback callback = new FileUploadCallback() {
                @Override
                public void onSuccess(int statusCode, final String response) {
                    try {
                        Log.d("bootiyar:Upload", "onSuccess:code=" + statusCode + "--response=" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing Result object or a book_id of zero or below falls through to
                        // the catch, so the user sees the upload error toast.
                        int book_id = jsonObject.optJSONObject("Result").optInt("book_id");
                        if (book_id <= 0) {
                            throw new Exception("bookId is 0");
                        }

                        // RESULT_OK is set only after the server returns a positive book_id.
                        setResult(Activity.RESULT_OK);
                        Tools.showToast(AudioRecorderActivity.this, getString(R.string.file_upload_success), EnumToastType.TOAST_TYPE_SUCCESS);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tvUploadCount = dialog.findViewById(R.id.tvUploadCount);
                                tvUploadCount.setText("100");
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tools.showToast(AudioRecorderActivity.this, getString(R.string.error_in_upload), EnumToastType.TOAST_TYPE_ERROR);
                    }
                }

                @Override
                public void onFailure(int statusCode, final String response, Throwable throwable) {
                    Log.d("bootiyar:Upload", "onFailure:code=" + statusCode + "--response=" + response);
                    Tools.showToast(AudioRecorderActivity.this, getString(R.string.error_in_upload), EnumToastType.TOAST_TYPE_ERROR);
                    throwable.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed upload hides the progress panel and leaves the dialog open
                            // for a retry.
                            dialog.findViewById(R.id.rlUpload).setVisibility(View.GONE);
                        }
                    });
                }
            };
            // Part names and files are matched by position: audio first, photo second.
            fileUploadFacade.post(lorlador.mobile.erunapi.Config.DoUrl, new String[]{"audio", "photo"}, new File[]{fileAudio, fileImage}, params,
                    callback, new FileUploadStreaming.TransferData() {
                        @Override
                        public void OnTransferedData(final long percent) {
                            Log.d("bootiyar:Upload", "OnTransferedData:" + percent);
                            // Progress arrives from the upload code and is moved onto the UI
                            // thread before any view changes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUploadView(fileUploadFacade, dialog, percent);
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUploadView(final FileUploadStreaming fileUploadFacade, final Dialog dialog, long percent) {
        // The first progress report (percent 1) shows the panel and connects the cancel button.
        // Later reports only update the number.
        if (percent == 1) {
            dialog.findViewById(R.id.rlUpload).setVisibility(View.VISIBLE);

            View progress_front = dialog.findViewById(R.id.progress_front);
            progress_front.startAnimation(AnimationUtils.loadAnimation(AudioRecorderActivity.this, R.anim.progress_anim));

            dialog.findViewById(R.id.tvUploadCancel).setOnClickListener(new MyOnClickListener(AudioRecorderActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fileUploadFacade.cancel();
                    dialog.findViewById(R.id.rlUpload).setVisibility(View.GONE);
                }
            }));
        }

        // Values below 100 are shown as they arrive, for example 1 then 57; the success callback
        // writes 100 before closing the dialog.
        if (percent < 100) {
            TextView tvUploadCount = dialog.findViewById(R.id.tvUploadCount);
            tvUploadCount.setText("" + percent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks are ignored, and a failure inside either branch is only
        // logged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_IMAGE) {
                    Uri selectedImage = data.getData();

                    // The resolved path is what uploadFile later attaches as the photo.
                    imageFilePath = getRealPathFromURI(selectedImage);

                    if (dialogAddAudio != null) {
                        ImageView ivImage = (ImageView) dialogAddAudio.findViewById(R.id.ivImage);
                        Picasso.get().load(selectedImage).into(ivImage);
                    }
                }
                if (requestCode == REQUEST_CODE_AUDIO) {
                    // The picker returns a plain path, and setting a duration treats the file as
                    // saved, so the dialog hides Save and uploads it directly.
                    String filePath = data.getStringExtra("result_file_path");
                    AudioFile audioFile = new AudioFile(new File(filePath));
                    audioFile.duration = "00:00";
                    showAddBookDialog(audioFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a cursor the URI's own path is used; otherwise the DATA column of the first row, and
     * the cursor is always closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String fileName = cursor.getString(index);
                return fileName;
            } finally {
                cursor.close();
            }
        }
    }
}
