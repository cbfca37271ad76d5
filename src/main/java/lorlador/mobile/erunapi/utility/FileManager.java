/*
 * Static helpers that work on file-system paths held as strings: existence checks, directory
 * listing, Base64-to-file saving, splitting and renaming path strings, unique name generation,
 * copying, extension lookup and opening a stream under external storage. The methods share no
 * state; getFileDirectory and getUniqueNameInFolder build on fileExist. Most failures come back as
 * false, null or "" instead of exceptions, and CopyFile discards them silently.
 */
package lorlador.mobile.erunapi.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileManager {

    /**
     * True means only that the path did not exist before the call; mkdir creates just the last
     * path element, so its parent must already exist.
     */
    public static boolean createDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdir();
            return true;
        } else
            return false;
    }

    /**
     * Returns null when the path is not a directory; listFiles can also return null on an I/O
     * error, so callers should check both.
     */
    public static File[] getFiles(String path) {
        File dir = new File(path);
        if (dir.isDirectory())
            return dir.listFiles();
        else
            return null;
    }

    public static File[] getFiles(String path, FileFilter filter) {
        File dir = new File(path);
        if (dir.isDirectory())
            return dir.listFiles(filter);
        else
            return null;
    }

    /**
     * A null base64file writes nothing and still returns true; any decode or I/O exception returns
     * false. An existing file is overwritten, because FileOutputStream truncates it.
     */
    public static boolean fileSaveFromBase64(Context context, String base64file, String filePath) {
        try {
            if (base64file != null) {
                File imageFile = new File(filePath);
                imageFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                try {
                    byte data[] = Base64.decode(base64file, Base64.DEFAULT);
                    outputStream.write(data);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean fileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void fileDelete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean directoryExist(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Returns "" for a missing file; otherwise it cuts at the last '/', e.g. "/sdcard/a/b.txt"
     * gives "/sdcard/a". A path with no '/' makes lastIndexOf return -1, and substring then
     * throws.
     */
    public static String getFileDirectory(String filePath) {
        if (fileExist(filePath)) {
            return filePath.substring(0, filePath.lastIndexOf("/"));
        } else
            return "";
    }

    public static String getFileNameFromFullPath(String fullPath) {

        // With no '/' present, lastIndexOf gives -1, so the start is 0 and the whole string is
        // returned; "a/b/c.png" gives "c.png".
        return fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());
    }

    public static String changeFileType(String fullPath, String toType) {
        // Replaces everything after the last '.', e.g. "dir/pic.jpg" with "png" gives
        // "dir/pic.png"; a path with no '.' makes substring throw.
        String file = fullPath.substring(0, fullPath.lastIndexOf("."));
        file = file + "." + toType;
        return file;
    }

    public static String[] getFileName(String xmlFilePath) {

        if (xmlFilePath == null)
            return null;

        // Returns {directory with every "/assets" removed, name}; "/assets/ui/main.xml" gives
        // {"/ui", "main.xml"}. A separator at index 0 falls to the else branch, so "/main.xml"
        // gives {"", "main.xml"}.
        int separatorPos = xmlFilePath.lastIndexOf("/");
        if (separatorPos > 0)
            return new String[]{xmlFilePath.substring(0, separatorPos).replace("/assets", ""), xmlFilePath.substring(separatorPos + 1, xmlFilePath.length()).replaceAll("/", "")};
        else
            return new String[]{"", xmlFilePath.replaceAll("/", "")};
    }

    public static String getUniqueNameInFolder(String folder, String fileName, String extension) {
        int i = 0;
        // The folder is joined without a separator, so it must end with '/'. Suffixes are tried
        // from _0 upward: if "a_0.txt" and "a_1.txt" exist, the result is "a_2.txt". Only the name
        // is returned, not the folder.
        String path = folder + fileName + "_" + String.valueOf(i) + extension;
        while (FileManager.fileExist(path)) {
            i++;
            path = folder + fileName + "_" + String.valueOf(i) + extension;
        }

        return fileName + "_" + String.valueOf(i) + extension;
    }

    public static void CopyFile(String sourcePath, String destinationPath) {
        try {
            File sd = new File(sourcePath);
            File dd = new File(destinationPath);

            // An unreadable or missing source leaves the destination untouched. Any exception is
            // swallowed, so callers cannot tell whether the copy happened.
            if (sd.canRead() && sd.exists()) {
                FileChannel source = null;
                FileChannel destination = null;
                try {
                    source = new FileInputStream(sd).getChannel();
                    destination = new FileOutputStream(dd).getChannel();
                    destination.transferFrom(source, 0, source.size());
                } finally {
                    // The nested finally closes the destination channel even when closing the
                    // source throws.
                    try {
                        if (source != null)
                            source.close();
                    } finally {
                        if (destination != null)
                            destination.close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Returns the file extension (shorter than 5 characters) rather than a real MIME type
    public static String getMimeType(File file, Context context) {

        // The extension comes after the last '.': "a.tar.gz" gives "gz", "movie.mpeg4" (5 chars)
        // gives null, and "name." gives null because nothing follows the dot.
        String mimeType = null;

        try {
            if (!file.isFile())
                return null;

            String fileName = file.getName();
            if (fileName.contains(".")) {
                int startIndex = fileName.lastIndexOf(".") + 1;
                if (startIndex < fileName.length()) {
                    String extension = fileName.substring(startIndex);
                    if (extension.length() < 5) {
                        mimeType = extension;
                    }
                }
            }
        } catch (Exception e) {

        }

        return mimeType;
    }

    public static InputStream getFileInputStream(String path) {
        // The path is relative to the external storage root. A missing file prints the stack trace
        // and returns null, and the caller must close a returned stream.
        String dir = Environment.getExternalStorageDirectory() + "/" + path;
        File file = new File(dir);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }
}
