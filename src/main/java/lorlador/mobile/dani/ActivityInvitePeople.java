/*
 * Shows an invite screen themed from Global.getAppTheme() and fetches the invite text from
 * ServiceHelper.getInviteMessage. The copy, Telegram, SMS and share buttons get their click
 * handlers only inside that request's callback, so they do nothing until the response arrives.
 * Each handler sends the same "body" string from the response's "Result" object.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Share;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class ActivityInvitePeople extends BaseActivity {
    @BindView(R.id.app_background)
    ImageView appBackground;

    @BindView(R.id.copy_to_clip_board)
    ImageView copyToClipboard;

    @BindView(R.id.telegram)
    ImageView telegram;

    @BindView(R.id.send_message)
    ImageView sendMessage;

    @BindView(R.id.share)
    ImageView share;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    public ActivityInvitePeople() {
        super("ActivityInvitePeople");
    }

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityInvitePeople.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        // The background image is decoded from the file path held by the current theme, and the
        // theme colour is drawn behind it.
        appBackground.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        appBackground.setBackgroundColor(Global.getAppTheme().appBackgroundColor);
        findViewById(R.id.action_bar).setBackgroundColor(Global.getAppTheme().colorPrimary);

        title.setText(getString(R.string.invite_friend));
        // Back sets the slide-out transition before finish(), so the screen closes with that
        // animation instead of the default one.
        backBtn.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v-> {
            overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
            finish();
        }));
        ServiceHelper.getInstance(this).getInviteMessage(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject resultResponse) {
                // The invite text is read once here and captured by all four handlers below, so
                // every button shares the same string.
                JSONObject result = resultResponse.optJSONObject("Result");
                String invite = result.optString("body");
                copyToClipboard.setOnClickListener(new MyOnClickListener(ActivityInvitePeople.this, R.raw.click_2, v->{
                    // The clip's label is the invite_friend string and its content is the invite
                    // body; a success toast confirms the copy.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipdata = ClipData.newPlainText(getString(R.string.invite_friend), invite);
                    clipboard.setPrimaryClip(clipdata);
                    Tools.makeToast(ActivityInvitePeople.this, getString(R.string.text_copied_in_clipboard), EnumToastType.TOAST_TYPE_SUCCESS);
                }));
                telegram.setOnClickListener(new MyOnClickListener(ActivityInvitePeople.this, R.raw.click_2, v->{
                    Share.sendMessage(ActivityInvitePeople.this, invite, 3);
                }));
                sendMessage.setOnClickListener(new MyOnClickListener(ActivityInvitePeople.this, R.raw.click_2, v->{
                    // ACTION_VIEW on a bare "sms:" URI with the sms_body extra opens a messaging
                    // app with the text filled in and no recipient chosen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body",invite);

                    startActivity(intent);
                }));
                share.setOnClickListener(new MyOnClickListener(ActivityInvitePeople.this, R.raw.click_2, v->{
                    // A plain-text ACTION_SEND is wrapped in a chooser titled with the app name,
                    // so the user picks the target app each time.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, invite);

                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
                }));
            }
        });

    }
}
