/*
 * Shows the parent account followed by its children in a horizontal list and switches the
 * signed-in user to the one tapped. The parent account needs a password entered in a full-screen
 * dialog, while a child account is switched to at once. While the screen is open, the SWITCH_USER
 * system setting holds "1". After a successful switch the setting is set to "0", this screen
 * finishes and MainActivity2 opens on the profile destination. The back button only works when the
 * screen was launched with back_press_enabled set to true.
 */
package lorlador.mobile.dani;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.adapter.AdapterSwitchUser;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySwitchUser extends BaseActivity {

    private View btnSubmit;

    private AdapterSwitchUser adapterSwitchUser;

    /**
     * Read from the launch intent in onCreate. When false, back presses only show a toast, so the
     * user has to pick an account to leave the screen.
     */
    private boolean backPressEnabled = false;

    /**
     * Launches with back press disabled.
     */
    public static void navigate(Context context) {
        navigate(context, false);
    }

    public static void navigate(Context context, boolean backPressEnabled) {
        Intent intent = new Intent(context, ActivitySwitchUser.class);
        intent.putExtra("back_press_enabled", backPressEnabled);
        context.startActivity(intent);
    }

    public ActivitySwitchUser() {
        super("ActivitySwitchUser");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_user);

        // A missing extra counts as false, so the back button stays blocked.
        backPressEnabled = getIntent().getBooleanExtra("back_press_enabled", false);

        loadUsers();

        // Records that a switch is in progress. This is only reset to "0" after a successful
        // switch in one of the click paths.
        setSystemSetting(true);
    }

    /**
     * Writes "1" for true and "0" for false under the key SWITCH_USER. Any exception is printed
     * and swallowed, so a settings failure never stops the UI flow.
     */
    private void setSystemSetting(boolean isOpen) {
        try {
            SystemSettingController systemSettingController = SystemSettingController.getInstance(this);
            systemSettingController.addUpdate("SWITCH_USER", (isOpen ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUsers() {
        List<UserInfo> items = new ArrayList<>();

        // The parent goes at index 0, then every child of the authenticated parent id, which is
        // turned into a String by concatenating it with "".
        items.add(UserController.getInstance(this).getParent());
        items.addAll(UserController.getInstance(this).getAllChild("" + Authentication.getInstance(this).getParentId()));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The third argument reverses the layout, so index 0 (the parent) is placed at the end
        // edge of the horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterSwitchUser = new AdapterSwitchUser(this, items) {
            @Override
            protected void OnItemClickListener(UserInfo obj, int position) {
                super.OnItemClickListener(obj, position);
                // The parent is recognised by comparing ids with the authenticated parent id, not
                // by its position in the list.
                boolean isParent = obj.getUserId() == Authentication.getInstance(ActivitySwitchUser.this).getParentId();
                if (isParent) {
                    showPassDialog(obj);
                } else {
                    // If switchUser returns false, nothing else happens and the screen stays open.
                    if (Authentication.getInstance(ActivitySwitchUser.this).switchUser("" + obj.getUserId())) {
                        setSystemSetting(false);
                        // Finishing before navigating closes this screen instead of leaving it
                        // under the main screen.
                        finish();//ActivitySwitchUser
                        MainActivity2.navigate(ActivitySwitchUser.this, R.id.profile);
                    }
                }
            }
        });
    }

    private void showPassDialog(UserInfo userInfo) {
        final Dialog dialog = new Dialog(ActivitySwitchUser.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A semi-transparent white background, together with the MATCH_PARENT layout below, lets
        // the dialog cover the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99ffffff")));
        dialog.setContentView(R.layout.dialog_get_password);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.cancel).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            dialog.dismiss();
        }));

        EditText etPassword = dialog.findViewById(R.id.password);
        dialog.findViewById(R.id.confirm).setOnClickListener(new MyOnClickListener(ActivitySwitchUser.this, R.raw.click_2, v -> {
            String password = etPassword.getText().toString();
            // An empty password shows a toast and leaves the dialog open without calling
            // authentication.
            if (Utils.IsNullOrEmpty(password)) {
                Tools.makeToast(ActivitySwitchUser.this, getString(R.string.enter_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                return;
            }

            //Perform Switch User
            if (Authentication.getInstance(ActivitySwitchUser.this).switchUserWithPassword("" + userInfo.getUserId(), password)) {
                setSystemSetting(false);
                // On success, the dismiss and navigation run 1000 ms later through the inherited
                // handler. The task is kept in the inherited runnable field.
                handler.postDelayed(runnable = () -> {
                    dialog.dismiss();
                    finish();//ActivitySwitchUser
                    MainActivity2.navigate(ActivitySwitchUser.this, R.id.profile);
                }, 1000);
            } else {
                // A rejected password keeps the dialog open so the user can try again.
                Tools.makeToast(ActivitySwitchUser.this, getString(R.string.invalid_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            }
        }));

        dialog.findViewById(R.id.forget_password).setOnClickListener(new MyOnClickListener(ActivitySwitchUser.this, R.raw.click_1, v -> {
            // Opens the forgot-password screen with the flag set to true, leaving this dialog in
            // place underneath.
            ActivityForgetPassword.navigate(ActivitySwitchUser.this, true);
        }));

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Only a launch that passed true lets the user go back without choosing an account.
        if (backPressEnabled) {
            super.onBackPressed();
        } else {
            Tools.makeToast(ActivitySwitchUser.this, getString(R.string.switch_accoumt_message), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        }
    }

}
