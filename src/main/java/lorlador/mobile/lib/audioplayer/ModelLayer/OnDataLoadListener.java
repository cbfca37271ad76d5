/*
 * Callback for loaded data, tagged with its source, or for a failure.
 */
package lorlador.mobile.lib.audioplayer.ModelLayer;

import lorlador.mobile.lib.audioplayer.ModelLayer.Enums.Source;

public interface OnDataLoadListener {
    void onDataLoaded(Object data, Source source);

    void onFailure();
}
