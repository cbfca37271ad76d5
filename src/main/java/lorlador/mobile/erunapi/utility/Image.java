/*
 * A BitmapDrawable subclass built around an Android Bitmap, with static factories that make images
 * from a solid colour, a file path, an encoded byte array or an int pixel array. Pixel arrays are
 * packed ARGB ints turned into ARGB_8888 bitmaps. getRGB checks a pixel-read request against the
 * image and array bounds. The file-path and Bitmap factories wrap constructor failures in
 * IOException.
 */
package lorlador.mobile.erunapi.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class Image extends BitmapDrawable {

	private Context context;

	public Image(Context context) {
		this.context = context;
	}

	public Image(Context context, String filepath) {
		super(context.getResources(), filepath);
		this.context = context;
	}

	public Image(Context context, Bitmap image) {
		super(context.getResources(), image);
		this.context = context;
	}

	public static Image createImage(Context context, int width, int height) {
		int predefined[] = new int[width * height];
		for (int i = 0; i < predefined.length; i++) {
			// 0xFFFFFFFF is opaque white in ARGB, so a 2×3 image gets six white pixels.
			predefined[i] = 0xFFFFFFFF;
		}

		Bitmap bm = Bitmap.createBitmap(predefined, width, height, Bitmap.Config.ARGB_8888);

		return new Image(context, bm);
	}

	public static Image createImage(Context context, int width, int height, int argb) {
		int predefined[] = new int[width * height];
		for (int i = 0; i < predefined.length; i++) {
			// argb is one packed 0xAARRGGBB value that is repeated for every pixel.
			predefined[i] = argb;
		}

		Bitmap bm = Bitmap.createBitmap(predefined, width, height, Bitmap.Config.ARGB_8888);

		return new Image(context, bm);
	}

	public int getWidth() {
		try {
			// When the drawable has no bitmap, as with the Context-only constructor, getBitmap
			// returns null and the caught exception makes the width 1. getHeight has no such guard
			// and throws.
			return super.getBitmap().getWidth();
		} catch (Exception ex) {
			return 1;
		}
	}

	public int getHeight() {
		return super.getBitmap().getHeight();
	}

	public static Image createImage(Context context, final String filepath) throws IOException {
		try {
			return new Image(context, filepath);
		} catch (Exception ex) {
			// The original exception is dropped; callers see only an IOException with the message
			// "error".
			throw new IOException("error");
		}
	}

	public static Image createImage(Context context, Bitmap image) throws IOException {
		try {
			return new Image(context, image);
		} catch (Exception ex) {
			throw new IOException("error");
		}
	}

	public static Image createImage(Context context, byte[] buffer, int offset, int length) {
		// decodeByteArray returns null for undecodable bytes, and the Image is still built around
		// that null bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, offset, length);
		return new Image(context, bitmap);
	}

	// Only validates the arguments; no pixels are copied
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0)
			return;

		// Checks run in a fixed order: area bounds, then scanlength, then null array, then array
		// indices. Example: offset 0, scanlength 4, width 3, height 3 needs 0+4·2+3 = 11 ≤
		// rgbData.length.
		if (x < 0 || y < 0 || x + width > getWidth() || y + height > getHeight()) {
			throw new IllegalArgumentException("Specified area exceeds bounds of image");
		}
		if ((scanlength < 0 ? -scanlength : scanlength) < width) {
			throw new IllegalArgumentException("abs value of scanlength is less than width");
		}

		if (rgbData == null) {
			throw new NullPointerException("null rgbData");
		}

		if (offset < 0 || offset + width > rgbData.length)
			throw new ArrayIndexOutOfBoundsException();

		if (scanlength < 0) {
			// A negative scanlength walks rows backwards, so the last row start must not go below
			// 0: offset 10, scanlength −4, height 3 gives 10−8 = 2.
			if (offset + scanlength * (height - 1) < 0) {
				throw new ArrayIndexOutOfBoundsException();
			}
		} else if (offset + scanlength * (height - 1) + width > rgbData.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public static Image createRGBImage(Context context, int[] rgb, int width, int height, boolean processAlpha) {
		if (rgb == null)
			throw new NullPointerException();

		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException();

		int[] newRgbData;
		// With processAlpha true, the caller's array goes straight to createBitmap. Otherwise a
		// copy has alpha forced opaque: 0x00123456 becomes 0xFF123456. rgb must hold at least
		// width·height ints.
		if (processAlpha)
			newRgbData = rgb;
		else {
			newRgbData = new int[rgb.length];
			for (int i = 0; i < rgb.length; i++) {
				newRgbData[i] = rgb[i] | 0xff000000;
			}
		}

		Bitmap bm = Bitmap.createBitmap(newRgbData, width, height, Bitmap.Config.ARGB_8888);

		return new Image(context, bm);
	}

	public static Image createImage(Image image) {
		return null;
	}

	public void dispose() {
		try {
			super.finalize();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
