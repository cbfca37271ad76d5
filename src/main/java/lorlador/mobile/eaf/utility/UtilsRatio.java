/*
 * Scales a length from a 320 by 480 reference to the values Utils.getWidth and Utils.getHeight
 * return, multiplying by their ratio and truncating.
 */
package lorlador.mobile.eaf.utility;

import android.content.Context;

public class UtilsRatio {
	private static final float pixelWidth = 320.0F;
	private static final float pixelHeight = 480.0F;

	public static int getCurrentWidth(int pixelX, Context context) {
		// If Utils.getWidth returns 720 the ratio is 2.25, so 100 becomes 225. The int cast drops
		// fractions.
		float xRatio = Utils.getWidth(context) / pixelWidth;
		return (int) (pixelX * xRatio);
	}

	public static int getCurrentHeight(int pixelX, Context context) {
		float xRatio = Utils.getHeight(context) / pixelHeight;
		return (int) (pixelX * xRatio);
	}
}
