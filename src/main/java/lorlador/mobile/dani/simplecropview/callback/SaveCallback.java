/*
 * Reports a save result: onSuccess receives a Uri, onError reports failure.
 */
package lorlador.mobile.dani.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

	void onSuccess(Uri uri);

	@Override
	void onError();

}
