/*
 * Holds one theme template's id, package URL and thumbnail URL, and, once that template's folder
 * exists on external storage, the colors read from its colors.json and the file paths of its
 * background and tab icons. loadAppThemeList builds themes from the "Result" array stored in
 * shared preferences under "app_theme_list", and each constructor loads colors only if the
 * template folder is already present. downloadTemplate fetches the package zip, unpacks it into
 * templates/<id>/, hands the zip to Tools.deleteDir, loads the theme and reports 1 or -1.
 * getDefaultTemplate uses the first stored theme, else template 0, unpacking the bundled
 * default_theme.zip asset when template 0 is missing.
 */
package lorlador.mobile.dani.entities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTheme {
    /**
     * Names the subfolder under the templates directory that holds this theme's files; 0 is the
     * default template.
     */
    public int templateId;
    public String templateUrl;
    public String thumbnailUrl;
    /**
     * Color fields are ARGB ints from Color.parseColor and stay 0 until initTheme gets past their
     * assignment.
     */
    public int colorPrimary, colorPrimaryDim, colorPrimaryDark, colorAlter, colorAlterDark;
    public int colorLightBlue, colorDarkBlue;
    public int colorTextPrimary, colorTextPrimaryDark; // Alternative Text Color
    public int colorTextGrayLight, colorTextGrayDark; // Text in Gray-Light & Gray Dark
    public int appBackgroundColor;
    /**
     * appBackground and the tabIcon fields hold local file paths under templates/<id>/, not URLs.
     */
    public String appBackground;
    public String tabIconProfile, tabIconGamification, tabIconLibrary, tabIconSearch, tabIconMyLibrary, tabIconSetting;

    /**
     * Builds the default theme: templateId stays 0 and the URLs stay null, and colors load only
     * when the folder for template 0 exists.
     */
    public AppTheme() {
        if (templateExist(0))
            initTheme(0);
    }

    /**
     * A missing Template_ID gives 0, so such an entry reads its colors from the default template's
     * folder.
     */
    public AppTheme(JSONObject job) {
        templateId = job.optInt("Template_ID", 0);
        templateUrl = job.optString("Package");
        thumbnailUrl = job.optString("Thumbnail");

        if (templateExist(templateId))
            initTheme(templateId);
    }

    /**
     * Writes the same three keys the JSON constructor reads, so a round trip keeps the template
     * identity; colors are not stored and are reloaded from disk. Returns null if a put throws.
     */
    public JSONObject getJson() {
        try {
            JSONObject job = new JSONObject();
            job.put("Template_ID", templateId);
            job.put("Package", templateUrl);
            job.put("Thumbnail", thumbnailUrl);
            return job;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each color key missing from colors.json falls back to its hard-coded hex default. Any
     * exception, such as a missing file or a color string parseColor rejects, is printed and ends
     * loading, so fields assigned before it keep new values and later ones keep old values; for
     * example a bad ColorAlter leaves colorPrimary to colorPrimaryDark set but colorAlter, the
     * rest of the colors and every image path unset.
     */
    private void initTheme(int templateId) {
        String templatePath = getTemplatesDirectory() + "/" + templateId + "/";
        try {
            String jsonString = Tools.loadStringFromPath(templatePath + "colors.json");
            JSONObject job = new JSONObject(jsonString);
            colorPrimary = Color.parseColor(job.optString("ColorPrimary", "#FF00EBCA"));
            // The dim variant is derived from colorPrimary via Tools.changeColorOpacity with 25,
            // not read from the file.
            colorPrimaryDim = Tools.changeColorOpacity(colorPrimary, 25);
            colorPrimaryDark = Color.parseColor(job.optString("ColorPrimaryDark", "#00D5C7"));
            colorAlter = Color.parseColor(job.optString("ColorAlter", "#01C4FE"));
            colorAlterDark = Color.parseColor(job.optString("ColorAlterDark", "#01A8EA"));
            colorLightBlue = Color.parseColor(job.optString("ColorLightBlue", "#8AC2CC"));
            colorDarkBlue = Color.parseColor(job.optString("ColorDarkBlue", "#67879D"));
            colorTextPrimary = Color.parseColor(job.optString("ColorTextPrimary", "#EC9022"));
            colorTextPrimaryDark = Color.parseColor(job.optString("ColorTextPrimaryDark", "#9B4400"));
            colorTextGrayLight = Color.parseColor(job.optString("ColorTextGrayLight", "#B3B3B3"));
            colorTextGrayDark = Color.parseColor(job.optString("ColorTextGrayDark", "#7D7D7E"));
            appBackgroundColor = Color.parseColor(job.optString("AppBackgroundColor", "#e9fff9"));

            // Image paths are composed without checking that the files exist in the unpacked
            // template.
            appBackground = templatePath + "theme_bg.png";
            tabIconProfile = templatePath + "tab_icon_profile.png";
            tabIconGamification = templatePath + "tab_icon_gamification.png";
            tabIconLibrary = templatePath + "tab_icon_library.png";
            tabIconSearch = templatePath + "tab_icon_search.png";
            tabIconMyLibrary = templatePath + "tab_icon_my_library.png";
            tabIconSetting = templatePath + "tab_icon_setting.png";

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The zip is saved under the templates directory using the last segment of templateUrl, so
     * "x/y/t.zip" lands at templates/t.zip; templateUrl must be non-null. The request carries the
     * current Auth-Token and a default retry policy.
     */
    public void downloadTemplate(OnTaskCompleted onTaskCompleted) {
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        String[] uriSplit = templateUrl.split("/");
        final Uri destinationUri = Uri.parse(getTemplatesDirectory() + "/" + uriSplit[uriSplit.length - 1]);
        Uri downloadUri = Uri.parse(Config.getCompleteUrl(templateUrl));
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .addCustomHeader("Auth-Token", Authentication.getInstance(AppController.getInstance()).getAuthToken())
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext(this)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        // The manager is created per call, so both completion callbacks release it
                        // after this single request.
                        downloadManager.release();
                        // Extraction must precede deleting the zip, and initTheme must follow
                        // extraction so colors.json exists when it is read.
                        extractTemplate(destinationUri.getPath(), templateId);
                        Tools.deleteDir(destinationUri.getPath());
                        initTheme(templateId);
                        onTaskCompleted.onTaskCompleted(1);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        downloadManager.release();
                        // Failures leave the theme fields unchanged and report -1 to the caller.
                        Log.e("DownloadTemplate", errorMessage);
                        onTaskCompleted.onTaskCompleted(-1);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                    }
                });
        downloadManager.add(downloadRequest);


    }

    /**
     * True when templates/<templateId>/ is present, meaning downloadTemplate or the default
     * extraction already ran for this id.
     */
    public boolean exist() {
        return templateExist(templateId);
    }


    // Static Methods..
    private static String getTemplatesDirectory() {
        try {
            String templatesDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/" + AppController.getInstance().getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(templatesDir);
            templatesDir = templatesDir + "/.templates";
            FileManager.createDirectory(templatesDir);
            return templatesDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The target folder is cleared before unzipping so files left by an earlier package for the
     * same id don't remain.
     */
    private static String extractTemplate(String zipFile, int id) {
        String extractPath = getTemplatesDirectory() + "/" + id + "/";
        Tools.deleteDir(extractPath);
        FileManager.createDirectory(extractPath);
        Tools.unpackZip(zipFile, extractPath);
        return extractPath;
    }

    /**
     * Checks only that the folder exists, not that colors.json or the images are inside it.
     */
    private static boolean templateExist(int templateId) {
        String templatePath = getTemplatesDirectory() + "/" + templateId + "/";
        File file = new File(templatePath);
        return file.exists();
    }

    /**
     * Returns null only when copying or opening the bundled asset throws IOException.
     */
    public static AppTheme getDefaultTemplate() {
        ArrayList<AppTheme> themes = loadAppThemeList();
        // The first stored entry is used only if its template folder is already on disk.
        if (themes.size() > 0 && themes.get(0).exist()) {
            // Default Template == 0
            return themes.get(0);
        } else {
            // Check Default Template
            if (templateExist(0))
                return new AppTheme();
            else {
                try {
                    // Extract Default template.
                    String destDir = getTemplatesDirectory() + "default_theme.zip";
                    // Copies the asset in 1024-byte chunks until read returns no more bytes, then
                    // flushes and closes both streams before extracting.
                    InputStream in = AppController.getInstance().getAssets().open("default_theme.zip");
                    OutputStream out = new FileOutputStream(destDir);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // Unpacked into folder 0, so the following new AppTheme() finds it and loads
                    // its colors.
                    extractTemplate(destDir, 0);
                    Tools.deleteDir(destDir);
                    return new AppTheme();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns an empty list when nothing is stored; if a JSONException occurs midway, the themes
     * parsed so far are kept and returned.
     */
    public static ArrayList<AppTheme> loadAppThemeList() {
        ArrayList<AppTheme> themes = new ArrayList<>();
        String jString = new MySharedPreferences(AppController.getInstance()).getFromPreferences("app_theme_list");
        if (!Tools.isEmpty(jString)) {
            try {
                JSONObject jObject = new JSONObject(jString);
                JSONArray resultArray = jObject.getJSONArray("Result");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject job = resultArray.getJSONObject(i);
                    themes.add(new AppTheme(job));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return themes;
    }

}
