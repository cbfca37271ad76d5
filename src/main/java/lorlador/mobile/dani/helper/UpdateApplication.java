/*
 * Asks the server, through a checkApp request, whether a newer build exists for this package,
 * version code and store id. A reply of exactly "2" starts a forced download at once. "1" shows a
 * confirmation dialog when the user allows downloads, and anything else reports no new version.
 * The APK is saved in the external cache, and completion is reported only when its signature set
 * matches the installed app's. Every outcome goes to IReceiverResult, and the response paths cast
 * context to Activity, so it must be one.
 */
package lorlador.mobile.dani.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.webservice.DownloadFileFromURL;
import lorlador.mobile.erunapi.Config;
import lorlador.mobile.erunapi.webservice.RequestSender;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApplication {
    final private String TAG = "UpdateApplication";
    private static UpdateApplication updateApplication;
    /**
     * Set to false after a verified download and to true after a failed download or a signature
     * mismatch.
     */
    private boolean hasUpdate;
    private boolean isForce;
    private Dialog dialog;
    private Context context;
    private IReceiverResult receiverResult;
    /**
     * Sent both in the checkApp payload and in the download URL.
     */
    private final int STORE_ID = 24;
    /**
     * Defaults to true. When false, optional updates are reported as no new version, but forced
     * ones still download.
     */
    private boolean userAllowInDownload = true;

    public UpdateApplication(Context context, IReceiverResult receiverResult) {
        this.context = context;
        this.receiverResult = receiverResult;
    }

    public boolean isUserAllowInDownload() {
        return userAllowInDownload;
    }

    public void setUserAllowInDownload(boolean userAllowInDownload) {
        this.userAllowInDownload = userAllowInDownload;
    }

    /**
     * Always builds a new instance with the given context and receiver, replacing the static
     * reference.
     */
    public static UpdateApplication getInstance(Context context, IReceiverResult receiverResult) {
        updateApplication = new UpdateApplication(context, receiverResult);

        return updateApplication;
    }

    public void checkUpdate(boolean showResult) {
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package info cannot be read, the method returns without any callback.
        if (pInfo == null)
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("package", context.getPackageName());
            jsonObject.put("versionCode", pInfo.versionCode);
            jsonObject.put("store_id", STORE_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Do object is not kept; the server's reply is handled by the receiver that
        // hasUpdateReciever builds.
        new Do(this.context, "", "store.apk", "checkApp", jsonObject, hasUpdateReciever(showResult, context));
    }

    private RequestSender.ResponseReceiver hasUpdateReciever(final boolean showResult, final Context context) {
        return new RequestSender.ResponseReceiver() {
            @Override
            public void gotResponse(Object caller, StringBuffer result, StringBuffer error) {
                Log.v(TAG, result != null ? "checkUpdate:result=" + result.toString() : "checkUpdate:result=null");
                // A null result ends the check without any callback to receiverResult.
                if (result == null)
                    return;

                String sResult = result.toString();

                // Uses exact string equality. For example, "2" sets isForce, "1" sets hasUpdate,
                // and "1 " or "0" set neither, giving onHasNewVersion(false).
                isForce = sResult.equals("2");
                hasUpdate = sResult.equals("1");

                if (isForce) {
                    startDownloadNewVersionAsForce(context, isForce);
                } else {
                    if (hasUpdate && userAllowInDownload == true) {
                        startDownloadNewVersionAsUsual(context);
                    } else {
                        receiverResult.onHasNewVersion(false);
                    }
                }
            }
        };
    }

    /**
     * Reports the new version and the forced update first, then runs the download on the
     * activity's UI thread.
     */
    private void startDownloadNewVersionAsForce(final Context context, final boolean isForce) {
        this.receiverResult.onHasNewVersion(true);
        receiverResult.onForceUpdate();
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                downloadNewVersion(context, isForce);
            }
        });

    }

    private void startDownloadNewVersionAsUsual(final Context context) {
        this.receiverResult.onHasNewVersion(true);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                showDialogConfirmDownload((Activity) context);
            }
        });
    }

    private void showDialogConfirmDownload(Context context) {
        // The dialog is built once and reused; later calls only show it again, with listeners
        // bound to the first context.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_simple);
            dialog.setCancelable(false);
            TextView text = dialog.findViewById(R.id.text);
            text.setText(context.getString(R.string.newVersionFounded));

            dialog.findViewById(R.id.confirm).setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
                downloadNewVersion(context);
                // Confirm starts a non-forced download. Cancel reports onCancelled with the
                // current isForce, which is false on this path because only optional updates reach
                // the dialog.
                dialog.dismiss();
            }));
            dialog.findViewById(R.id.cancel).setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
                dialog.dismiss();
                receiverResult.onCancelled(isForce);
            }));

            dialog.show();
        } else {
            dialog.show();
        }
    }

    private void downloadNewVersion(final Context context) {
        downloadNewVersion(context, false);
    }

    private void downloadNewVersion(final Context context, final boolean isForce) {
        // Every download writes to the same store.apk path, so a new one replaces the previous
        // file.
        final String FILE_PATH = context.getExternalCacheDir().toString() + "/store.apk";

        new DownloadFileFromURL(context, FILE_PATH) {
            @Override
            protected void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                // Only when HasError() is null or empty is the downloaded file checked against the
                // installed app's signatures.
                if (Utils.IsNullOrEmpty(HasError())) {
                    if (hasSameSignatureAsInstalledApp(context, FILE_PATH)) {
                        receiverResult.onDownloadCompleted(FILE_PATH);
                        hasUpdate = false;
                    } else {
                        hasUpdate = true;
                        receiverResult.onError(isForce, context.getString(R.string.download_failed));
                    }
                } else {
                    // A download that ends with an error string only sets hasUpdate; no callback
                    // is made here.
                    hasUpdate = true;
                }
            }

            @Override
            protected void onCancelled(String file_url) {
                try {
                    // Cancelling a forced download restarts it, which fires onHasNewVersion and
                    // onForceUpdate again, and then onCancelled(true) is also reported.
                    if (isForce)
                        startDownloadNewVersionAsForce(context, isForce);

                    receiverResult.onCancelled(isForce);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected void onError(Exception ex) {
                try {
                    receiverResult.onError(isForce, context.getString(R.string.download_failed));
                    final String errorInfo = getExceptionErrorInfo();
                    final String errorMessage = "DownloadFileFromURL error: \n" + ex.getMessage() + "\n" + errorInfo;
                    // Appends the exception message and the device details below to the app's log
                    // file.
                    Utils.logAppendToFile(errorMessage, true, "LOG_FILE_KEY_PLACEHOLDER".getBytes("UTF-8"));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Builds a multi-line report of the current time (digits converted to English),
            // version code and name, package, device model, SDK, release and IMEI. It throws if
            // the package lookup fails, which onError catches.
            private String getExceptionErrorInfo() throws PackageManager.NameNotFoundException {

                PackageInfo pInfo = ((Activity) context).getPackageManager().getPackageInfo(((Activity) context).getPackageName(), 0);
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String errorInfo = "dateTime: " + Utils.toEnglishDigit(sdf.format(new Date())) + "\n";
                errorInfo += "appVersionCode: " + pInfo.versionCode + "\n";
                errorInfo += "appVersionName: " + pInfo.versionName + "\n";
                errorInfo += "appPackageName: " + pInfo.packageName + "\n";
                errorInfo += "devModel: " + Build.MODEL + "\n";
                errorInfo += "devSdk: " + Build.VERSION.SDK + "\n";
                errorInfo += "devReleaseVersion: " + Build.VERSION.RELEASE + "\n";
                errorInfo += "IMEI: " + Utils.getIMEI(context.getApplicationContext()) + "\n";
                return errorInfo;
            }
        }.execute(Config.RootUrl + "store/apk/download?pkg=" + context.getPackageName() + "&store_id=" + STORE_ID);

    }

    /**
     * Compares the two signature sets without regard to order. For example, an archive for another
     * package returns false before any signature is compared, and missing signatures or any
     * exception also give false.
     */
    private boolean hasSameSignatureAsInstalledApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName))
                return false;
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0)
                return false;
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public interface IReceiverResult {
        void onHasNewVersion(boolean hasNewVersion);
        void onError(boolean isForce, String feedbackMessage);
        void onCancelled(boolean isForce);
        void onDownloadCompleted(String filePath);
        void onForceUpdate();
    }

}
