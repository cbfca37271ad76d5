/*
 * Drives app startup behind a splash video. It shows the installed version and asks for
 * phone-state and storage permissions. It then prepares the local database and starts the startup
 * work: log upload, update check, help caching and device-info reporting. The update check leads
 * to checkLogin, which picks the next screen and stores it as task. Navigation happens only in
 * finishTask, once the video has completed and a task is set, so whichever of the two arrives last
 * triggers the move and closes this activity. Declining permissions or cancelling from the
 * forced-update retry dialog ends the activity instead.
 */
package lorlador.mobile.dani;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.helper.UpdateApplication;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.networking.upload.FileUploadCallback;
import lorlador.mobile.dani.networking.upload.FileUploadStreaming;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.PermissionUtils;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends BaseActivity {

    /**
     * Set only by the video completion listener. Together with task, it gates finishTask.
     */
    private boolean videoFinished = false;

    /**
     * The next-screen action chosen by checkLogin. It stays null until then, so a finished video
     * alone does not navigate.
     */
    private FinishTask task;
    /**
     * Login state captured once at creation and passed to each safeCall.
     */
    private boolean enableOffline;

    public ActivitySplash() {
        super("ActivitySplash");
    }

    private MySharedPreferences sp;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        sp = new MySharedPreferences(this);
        enableOffline = Authentication.getInstance(this).isLogin();
        // If the package lookup throws NameNotFoundException, the error is only logged and the
        // version text keeps its layout value.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.app_version)).setText(getString(R.string.app_version_, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        VideoView videoview = (VideoView) findViewById(R.id.videoView);
        // Plays the bundled raw splash resource through an android.resource URI built from the
        // package name and the resource id.
        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
        // Completion may come before or after checkLogin has set task; finishTask handles both
        // orders.
        videoview.setOnCompletionListener(mediaPlayer -> {
            videoFinished = true;
            finishTask();
        });
        videoview.start();
        initialize();
    }

    private void initialize() {
        // The inner work runs only after all three permissions are granted. Cancelling closes the
        // splash.
        PermissionUtils.getInstance(this).safeCall(new Command() {
            @Override
            public void onExecute() {
                // The database is set up before the calls below, which read and write settings
                // through SystemSettingController.
                AppController.initialDataBase(ActivitySplash.this, "123");

                ActivitySplash.this.safeCall(new Command() {
                    @Override
                    public void onExecute() {
                        uploadLogFile();
                        // checkUpdate is the call whose callbacks eventually reach checkLogin and
                        // navigation.
                        checkUpdate();
                        loadAppHelp();
                        sendDeviceInfo();

                    }
                }, false, enableOffline);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ActivitySplash.this.finish();
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Applies the default theme at once, then fetches templates and continues with checkUpdate on
     * a response. Only the first entry of the Result array is examined.
     */
    private void loadAppThemes() {
        initAppTheme();
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(ActivitySplash.this)
                        .getTemplates(new ServiceHelper.IReceiverResult() {
                            @Override
                            public void onReceiveJsResult(JSONObject jsObj) {
                                // Cached before parsing, so the raw list is kept even if parsing
                                // below fails.
                                sp.saveToPreferences("app_theme_list", jsObj.toString());
                                checkUpdate();
                                try {
                                    JSONArray data_templates = jsObj.getJSONArray("Result");
                                    if (data_templates.length() > 0) {
                                        AppTheme app_theme = new AppTheme(data_templates.getJSONObject(0));
                                        // A template that already exists is applied at once.
                                        // Otherwise it is downloaded and applied only when the
                                        // callback reports state 1.
                                        if (app_theme.exist()) initAppTheme();
                                        else
                                            app_theme.downloadTemplate(state -> {
                                                if (state == 1) {
                                                    initAppTheme();
                                                }
                                            });
                                    }
                                } catch (Exception e) {
                                    // A malformed response still goes on to the update check.
                                    checkUpdate();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(JSONObject jsObj, String msg) {
                                // The no-network dialog is built on the UI thread. It cannot be
                                // cancelled, so try again, which reruns the whole theme load, is
                                // its only way out.
                                runOnUiThread(() -> {
                                    final Dialog alert = new Dialog(ActivitySplash.this);
                                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    alert.setContentView(R.layout.dialog_no_network_connection);
                                    alert.setCancelable(false);
                                    alert.findViewById(R.id.try_again).setOnClickListener(
                                            new MyOnClickListener(ActivitySplash.this, R.raw.click_1, v -> {
                                                alert.dismiss();
                                                loadAppThemes();
                                            }));
                                    alert.show();
                                });
                            }
                        });

            }

            @Override
            public void onCancel() {
                ActivitySplash.this.finish();
            }
        }, false, enableOffline);

    }

    private void loadAppHelp() {
        // Copies the bundled help.json asset into preferences under app_help.
        String help = Tools.loadStringFromAsset(this, "help.json");
        sp.saveToPreferences("app_help", help);
    }

    private void initAppTheme() {
        Global.setAppTheme(AppTheme.getDefaultTemplate());

        // Status and navigation bar colors can only be set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    public interface FinishTask {
        void onExecute();
    }

    private void checkLogin() {
        overridePendingTransition(R.anim.fade_in, R.anim.nude);
        // Preview mode always leads to the intro screen and skips the login branch below.
        if (isPreviewMode()) {
            runOnUiThread(() -> {
                task = () -> ActivityIntro.navigate(ActivitySplash.this);
                finishTask();
            });
            return;
        }
        if (allowRun()) {
            // task is assigned and finishTask called on the UI thread because checkLogin is
            // reached from update callbacks. If the video is still playing, the completion
            // listener runs the stored task later.
            runOnUiThread(() -> {
                task = () -> {
                    // Logged-in users go to the switch-user screen when SWITCH_USER is "1", and
                    // otherwise to the main screen opened on R.id.library. Everyone else goes to
                    // the intro.
                    if (Authentication.getInstance(ActivitySplash.this).isLogin()) {
                        if (showActivitySwitchUser()) ActivitySwitchUser.navigate(ActivitySplash.this);
                        else
                            MainActivity2.navigate(ActivitySplash.this, R.id.library);
                        overridePendingTransition(R.anim.fade_in, R.anim.nude);
                    } else ActivityIntro.navigate(ActivitySplash.this);
                };
                finishTask();
            });
        } else finish();
    }

    private void syncUsersWithNabaat(String jsonArray) {
        try {
            // All stored users are deleted before parsing. If parsing fails part way, only the
            // users added before the failure remain, and a bad JSON string leaves none.
            UserController.getInstance(this).deleteAllUser();
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                UserInfo user = new UserInfo(array.optJSONObject(i).toString());
                UserController.getInstance(this).add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No new version, or a non-forced cancel, continues to checkLogin. An error shows the retry
     * dialog, and a finished download launches the package installer. A forced cancel and
     * onForceUpdate do nothing here, which leaves the splash open.
     */
    private void checkUpdate() {
        try {
            UpdateApplication.getInstance(this, new UpdateApplication.IReceiverResult() {
                @Override
                public void onHasNewVersion(boolean hasNewVersion) {
                    if (!hasNewVersion) checkLogin();
                }

                @Override
                public void onError(boolean forceUpdate, String error) {
                    // Error callbacks may arrive off the UI thread, so the dialog is posted to it.
                    runOnUiThread(() -> showRetryUpdateDialog(forceUpdate, error));
                }

                @Override
                public void onForceUpdate() {


                }

                @Override
                public void onCancelled(boolean forceUpdate) {
                    if (!forceUpdate) checkLogin();
                }

                @Override
                public void onDownloadCompleted(String path) {
                    try {
                        Tools.makeToast(ActivitySplash.this, getString(R.string.downloadSuccess),
                                EnumToastType.TOAST_TYPE_SUCCESS);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(path);
                            Uri apkURI = FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationInfo().packageName + ".provider", file);
                            install.setDataAndType(apkURI,
                                    "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            install.setDataAndType(Uri.parse("file://" + path),
                                    "application/vnd.android.package-archive");
                        }
                        startActivityForResult(install, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).checkUpdate(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRetryUpdateDialog(boolean forceUpdate, String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        // A forced update makes the dialog non-cancelable, so the user must choose retry or
        // cancel. Cancel then closes the splash instead of continuing to login.
        dialog.setCancelable(!forceUpdate);
        ((TextView) dialog.findViewById(R.id.text)).setText(message);
        ((TextView) dialog.findViewById(R.id.confirm)).setText(getString(R.string.try_again));
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            dialog.dismiss();
            checkUpdate();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (forceUpdate) finish();
            else checkLogin();
        });
        dialog.show();
    }

    private boolean showActivitySwitchUser() {
        try {
            SystemSettingInfo setting = SystemSettingController.getInstance(this).get("SWITCH_USER");
            // True only when the SWITCH_USER setting exists and holds "1". Any lookup error counts
            // as false.
            return setting != null && setting.getValue().equals("1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void finishTask() {
        // Both conditions must hold. The earlier of the video end and checkLogin therefore waits
        // for the later one, which then navigates and closes the splash.
        if (videoFinished && task != null) {
            task.onExecute();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Drops any pending callback on handler before the default back handling closes the
        // screen.
        if (handler != null) handler.removeCallbacks(runnable);
        super.onBackPressed();
    }

    private void uploadLogFile() {
        try {
            // Nothing is sent when the log file is absent or there is no network, so the file
            // waits for a later launch.
            if (!new File("sdcard/log.txt").exists()) return;
            if (!Utils.isNetworkConnected(this)) return;
            final File file = new File("sdcard/log.txt");

            Map<String, String> params = new HashMap<>();
            // These are form parameters sent alongside the file. The JSON built below is added as
            // a single params string.
            params.put("authToken", Authentication.getInstance(this).getAuthToken());
            params.put("className", "system");
            params.put("methodName", "log");

            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("state", "123");
                paramsJson.put("response_type", "token");
                paramsJson.put("client_id", "client_id");

                SystemSettingInfo community = SystemSettingController.getInstance(this).get("DEFAULT_COMMUNITY");
                // A missing DEFAULT_COMMUNITY or DEFAULT_CLUB setting is sent as -1.
                paramsJson.put("community_id", community != null ? community.getValue() : Integer.valueOf(-1));
                SystemSettingInfo club = SystemSettingController.getInstance(this).get("DEFAULT_CLUB");
                paramsJson.put("club_id", club != null ? club.getValue() : Integer.valueOf(-1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.put("params", paramsJson.toString());

            FileUploadStreaming fileUploadStreaming = new FileUploadStreaming();
            FileUploadCallback fileUploadCallback = new FileUploadCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // The log is deleted only after a successful upload. On failure it stays for
                    // the next attempt.
                    file.delete();
                }

                @Override
                public void onFailure(int statusCode, String errorResponse, Throwable trowable) {
                }
            };
            // The file is posted under the field name file to Config.DoUrl together with params.
            fileUploadStreaming.post(Config.DoUrl, "file", file, params, fileUploadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendDeviceInfo() {
        ServiceHelper.getInstance(this).sendDeviceInfo(getWindowManager(), new
                ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject jsObj) {
                        try {
                            // Records DEVICEINFO = 1 in settings once a result arrives. Errors and
                            // the other callbacks are ignored.
                            SystemSettingController.getInstance(ActivitySplash.this).addUpdate("DEVICEINFO", "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveResult(StringBuffer object) {

                    }

                    @Override
                    public void onError(JSONObject jsObj, String msg) {

                    }

                    @Override
                    public void beforeDo() {

                    }
                });
    }

    /**
     * True when the stored preview_mode value equals the empty string and nobody is logged in.
     */
    public boolean isPreviewMode() {
        return sp.getFromPreferences("preview_mode").equals("")
                && !Authentication.getInstance(this).isLogin();
    }

    private boolean allowRun() {
        return true;
    }
}
