/*
 * Contract for loading a media item by id and cancelling a context's pending requests.
 */
package lorlador.mobile.lib.audioplayer.ModelLayer;

import android.content.Context;

public interface ModelLayer {

    void getMediaById(Context context, int id, OnDataLoadListener listener);

    void cancelRequest(Context context);
}
