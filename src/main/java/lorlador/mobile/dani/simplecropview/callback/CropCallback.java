/*
 * Reports a crop result: onSuccess receives the cropped Bitmap, onError reports failure.
 */
package lorlador.mobile.dani.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

	void onSuccess(Bitmap cropped);

	@Override
	void onError();

}
