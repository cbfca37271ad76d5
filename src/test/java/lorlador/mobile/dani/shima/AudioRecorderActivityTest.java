package lorlador.mobile.dani.shima;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.fragments.FragmentLibraryTest;
import lorlador.mobile.dani.helper.ServiceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderActivityTest extends AppTestBase {

    private MainActivity2 home;
    private Intent opened;
    private AudioRecorderActivity recorder;

    /** A new user opens the recorder by the "+" of the Shoma library's "My story" row. */
    private void openRecorder(String mobile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signUp(mobile);
        home = FragmentLibraryTest.home();
        home.findViewById(R.id.shoma_library).performClick();
        waitFor(() -> FragmentLibraryTest.row(home, 0).getChildCount() > 0
                && FragmentLibraryTest.rowTitle(home, 0).equals(home.getString(R.string.my_story)));
        FragmentLibraryTest.row(home, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        opened = started.intent;
        recorder = Robolectric.buildActivity(AudioRecorderActivity.class, opened).setup().get();
    }

    /** Waits for the upload to finish and looks the title up among the user's books on the server. */
    private void assertUploaded(String title) {
        waitFor(() -> shadowOf(recorder).getResultCode() == Activity.RESULT_OK);
        StringBuilder books = new StringBuilder();
        ServiceHelper.getInstance(recorder).getAllMyBooks(1, 10, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsMessage) {
                books.append(jsMessage.optJSONArray("Result"));
            }
        });
        waitFor(() -> books.length() > 0);
        assertTrue(books.toString(), books.toString().contains(title));
    }

    private void upload(Dialog dialog, String title) {
        ((EditText) dialog.findViewById(R.id.etTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.etPublisher)).setText("Mom");
        ((EditText) dialog.findViewById(R.id.etRecorder)).setText("Me");
        dialog.findViewById(R.id.tvUpload).performClick();
    }

    @Test
    public void recordNameAndUpload() {
        openRecorder("09129000001");
        recorder.findViewById(R.id.start_record).performClick();
        waitFor(() -> recorder.findViewById(R.id.restart).getVisibility() == android.view.View.INVISIBLE
                && ((android.widget.TextView) recorder.findViewById(R.id.status)).getText().toString()
                .equals(recorder.getString(R.string.aar_recording)));
        waitFor(() -> !((android.widget.TextView) recorder.findViewById(R.id.timer)).getText().toString().endsWith("00"));
        recorder.findViewById(R.id.start_record).performClick();
        waitFor(() -> recorder.findViewById(R.id.restart).getVisibility() == android.view.View.VISIBLE);
        recorder.findViewById(R.id.status).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        upload(dialog, "");
        idle();
        assertEquals(recorder.getString(R.string.enter_audio_title), ShadowToast.getTextOfLatestToast());

        upload(dialog, "Bedtime Song");
        assertUploaded("Bedtime Song");

        // Back on the home screen, the "My story" row shows the new story beside its "+".
        shadowOf(home).receiveResult(opened, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        waitFor(() -> FragmentLibraryTest.row(home, 0).getAdapter().getItemCount() == 2
                && FragmentLibraryTest.row(home, 0).findViewHolderForAdapterPosition(1) != null);
        assertEquals(home.getString(R.string.my_story), FragmentLibraryTest.rowTitle(home, 0));
        assertEquals("Bedtime Song", FragmentLibraryTest.title(
                FragmentLibraryTest.row(home, 0).findViewHolderForAdapterPosition(1).itemView));
    }

    @Test
    public void pickedFileUploadsTheSameWay() throws Exception {
        openRecorder("09129000002");
        File wav = new File(Environment.getExternalStorageDirectory(), "picked.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[2048]);
        }
        while (shadowOf(recorder).getNextStartedActivityForResult() != null) ;
        recorder.findViewById(R.id.choose_file).performClick();
        waitFor(() -> shadowOf(recorder).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        shadowOf(recorder).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        upload(ShadowDialog.getLatestDialog(), "Picked Story");
        assertUploaded("Picked Story");
    }
}
