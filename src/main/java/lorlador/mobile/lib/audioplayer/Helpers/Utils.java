/*
 * Static helpers for blank-string checks, file and directory handling, and taking the last path
 * segment of a URL.
 */
package lorlador.mobile.lib.audioplayer.Helpers;

import java.io.File;

public class Utils {

    public static boolean isEmpty(String string) {
        // The literal text "null" also counts as empty.
        return (string == null || string.equals("null") || string.length() == 0);
    }

    public static boolean createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        // Returns false when the path already exists, so false does not always mean failure.
        return false;
    }

    public static boolean deleteDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            // File.delete removes only files or empty directories, so a directory with contents is
            // left and false is returned.
            return file.delete();
        }
        return false;
    }

    public static boolean fileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static String getFilenameFromUrl(String url) {
        String newUrl = url.replace("http://", "");
        String[] segments = newUrl.split("/");
        return segments[segments.length - 1];
    }
}
