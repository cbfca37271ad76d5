/*
 * Static helpers for files and paths: existence checks, creating and listing directories, slicing
 * path strings, writing Base64 data to a file, copying files through channels and opening files
 * under external storage. The methods keep no state and do not depend on each other's call order.
 * Most failures come back as false, null or "" rather than as exceptions. The path helpers split
 * on the last "/" or "." in the string.
 */
package lorlador.mobile.eaf.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileManager {
	/**
	 * The result tells whether the path was absent before the call, not whether mkdir succeeded.
	 * mkdir creates only the last path element.
	 */
	public static boolean createDirectory(final String directory) {
		final File f = new File(directory);
		if (!f.exists()) {
			f.mkdir();
			return true;
		} else
			return false;
	}

	/**
	 * Returns null when the address is not a directory.
	 */
	public static File[] getFiles(final String address) {
		final File file = new File(address);
		if (file.isDirectory())
			return file.listFiles();
		else
			return null;
	}

	public static File[] getFiles(final String address, final FileFilter fileFilter) {
		final File file = new File(address);
		if (file.isDirectory())
			return file.listFiles(fileFilter);
		else
			return null;
	}

	/**
	 * A null base64 writes nothing and still returns true. Any exception during the write returns
	 * false.
	 */
	public static boolean fileSaveFromBase64(final Context ctx, final String base64, final String path) {
		FileOutputStream fos = null;
		if (base64 != null) {
			try {
				File f = new File(path);
				// An existing file is kept here, and FileOutputStream then truncates it before the
				// write.
				f.createNewFile();

				fos = new FileOutputStream(f);
				fos.write(Base64.decode(base64, Base64.DEFAULT));
				fos.flush();
				fos.close();
			} catch (Exception e) {
				return false;
			} finally {
				// The stream was already closed on success; closing it again here covers the
				// exception path, and any error is ignored.
				closeQuietly(fos);
			}
		}
		return true;
	}

	public static boolean fileExist(final String address) {
		File file = new File(address);
		if (file.exists())
			return true;
		else
			return false;
	}

	public static void fileDelete(final String address) {
		File f = new File(address);
		if (f.exists())
			f.delete();
	}

	public static boolean directoryExist(final String address) {
		File f = new File(address);
		return f.exists() && f.isDirectory();
	}

	/**
	 * Only for an existing file, this cuts at the last slash, so "/sdcard/a/b.txt" gives
	 * "/sdcard/a".
	 */
	public static String getFileDirectory(final String address) {
		if (fileExist(address))
			return address.substring(0, address.lastIndexOf("/"));
		else
			return "";
	}

	public static String getFileNameFromFullPath(final String address) {
		// With no slash, lastIndexOf gives -1, so the whole string comes back.
		return address.substring(address.lastIndexOf("/") + 1, address.length());
	}

	public static String changeFileType(final String address, final String newType) {
		// "x/a.jpg" with "png" gives "x/a.png". A path with no dot makes substring throw.
		return address.substring(0, address.lastIndexOf(".")) + "." + newType;
	}

	/**
	 * Returns {directory, name} with "/assets" removed from the directory, so "/assets/img/a.png"
	 * gives {"/img", "a.png"}. A slash only at index 0 takes the else branch, so "/a.png" gives
	 * {"", "a.png"}.
	 */
	public static String[] getFileName(final String path) {
		if (path == null)
			return null;
		final int slashIndex = path.lastIndexOf("/");
		String[] names = new String[2];
		if (slashIndex > 0) {
			names[0] = path.substring(0, slashIndex).replace("/assets", "");
			names[1] = path.substring(slashIndex + 1, path.length()).replaceAll("/", "");
		} else {
			names[0] = "";
			names[1] = path.replaceAll("/", "");
		}
		return names;
	}

	/**
	 * The folder is joined directly to the name, so it must end with a separator. Only the name is
	 * returned: with pic_0.jpg and pic_1.jpg present, the result is "pic_2.jpg".
	 */
	public static String getUniqueNameInFolder(final String folder, final String prefix, final String extentionWithDot) {
		int index = 0;
		String result = folder + prefix + "_" + String.valueOf(index) + extentionWithDot;
		while (fileExist(result))
			result = folder + prefix + "_" + String.valueOf(++index) + extentionWithDot;

		return prefix + "_" + String.valueOf(index) + extentionWithDot;
	}

	public static void CopyFile(final String fromPath, final String toPath) {
		FileInputStream fromStream = null;
		FileOutputStream toStream = null;
		try {
			File from = new File(fromPath);
			File to = new File(toPath);

			// Nothing is copied unless the source is readable, and exceptions are swallowed, so
			// the caller gets no result signal.
			if (from.canRead())
				if (from.exists()) {
					fromStream = new FileInputStream(from);
					FileChannel fc = fromStream.getChannel();
					toStream = new FileOutputStream(to);
					FileChannel toChannel = toStream.getChannel();
					// Copies fc.size() bytes into the target starting at its position 0.
					toChannel.transferFrom(fc, 0, fc.size());
					fc.close();
					toChannel.close();
				}

		} catch (Exception e) {
		} finally {
			closeQuietly(fromStream);
			closeQuietly(toStream);
		}
	}

	private static void closeQuietly(final Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static InputStream getFileInputStream(String path) {
		// The path is taken relative to the external storage root. A missing file returns null
		// after printing the stack trace.
		String add = Environment.getExternalStorageDirectory() + "/" + path;
		File f = new File(add);
		try {
			return new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Returns the file extension (shorter than 5 characters) or null
	public static String getMimeType(final File file, Context context) {

		try {
			if (!file.isFile()) {
				return null;
			}

			String fileName = file.getName();
			if (fileName.contains(".")) {
				int index = fileName.lastIndexOf(".") + 1;
				if (index < fileName.length()) {
					String extention = fileName.substring(index);
					// "jpeg" is returned, but "xhtml" returns null. A name ending in "." fails the
					// index check and also returns null.
					if (extention.length() < 5) {
						return extention;
					}
				}
			}

		} catch (Exception e) {
		}
		return null;
	}
}
