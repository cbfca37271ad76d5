package lorlador.mobile.dani.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.enums.EnumMessageStatus;
import lorlador.mobile.dani.utils.MySharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentChatTest extends AppTestBase {

    static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void supportChatSendsAndShowsRepliesAndHomeCountsThem() {
        signUp("09120001201");
        Context app = RuntimeEnvironment.getApplication();
        ActivityWithFragment settings = open(ActivityWithFragment.FRAGMENT_PREFERENCES);
        Intent chatIntent = clickStarts(((android.view.ViewGroup) settings.findViewById(R.id.container)).getChildAt(2));
        assertEquals(3, chatIntent.getIntExtra(ActivityWithFragment.FRAGMENT_ID, 0));

        ActivityWithFragment chat = Robolectric.buildActivity(ActivityWithFragment.class, chatIntent).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        chat.findViewById(R.id.send).performClick();
        assertEquals("an empty message is not sent", 0, list.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.input)).setText("سلام، کتاب باز نمی‌شود");
        chat.findViewById(R.id.send).performClick();
        MessageDao dao = AppDatabase.getAppDatabase(app).messageDao();
        waitFor(() -> dao.getCount(1164) == 1);
        assertEquals(EnumMessageStatus.Sent.getValue(), dao.getAll(1164).get(0).getMess_status());
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());

        // a reply on the server shows when the chat is opened again
        server.addChatReply("دوباره امتحان کنید");
        RecyclerView again = Robolectric.buildActivity(ActivityWithFragment.class, chatIntent).setup().get()
                .findViewById(R.id.recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 2 && again.findViewHolderForAdapterPosition(1) != null);
        assertEquals("سلام، کتاب باز نمی‌شود", text(again, 0));
        assertEquals("دوباره امتحان کنید", text(again, 1));
        assertEquals(2, dao.getCount(1164));

        // the home screen polls the chat: a new reply is stored, counted unread and notified
        server.addChatReply("درست شد؟");
        Robolectric.buildActivity(MainActivity2.class).setup();
        waitFor(() -> dao.getCount(1164) == 3);
        assertEquals(1, new MySharedPreferences(app).getFromIntegerPreferences("message_count"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(dao.getLastMessageId(1164).getMessage_id_pk());
        assertEquals(app.getString(R.string.support_response), shadowOf(n).getContentTitle().toString());
        assertEquals("درست شد؟", shadowOf(n).getContentText().toString());
    }
}
