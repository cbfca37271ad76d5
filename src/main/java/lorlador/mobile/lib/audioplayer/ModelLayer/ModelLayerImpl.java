/*
 * Serves media from a local store first, then always asks the network layer and saves the network
 * result locally. A listener can therefore be called twice, once with the local copy and once with
 * the network copy. Requests are tagged with the context's class name, and cancelRequest uses the
 * same tag to cancel them.
 */
package lorlador.mobile.lib.audioplayer.ModelLayer;

import android.content.Context;

import lorlador.mobile.lib.audioplayer.ModelLayer.DTOs.MediaDTO;
import lorlador.mobile.lib.audioplayer.ModelLayer.Database.DataLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.Enums.Source;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.NetworkLayer;
import lorlador.mobile.lib.audioplayer.ModelLayer.Network.ResponseAction;

public class ModelLayerImpl implements ModelLayer {
    private NetworkLayer networkLayer;
    private DataLayer dataLayer;

    public ModelLayerImpl(NetworkLayer networkLayer, DataLayer dataLayer) {
        this.networkLayer = networkLayer;
        this.dataLayer = dataLayer;
    }

    @Override
    public void cancelRequest(Context appContext) {
        // The tag must match the one getMediaById builds, so pass a context of the same class as
        // the one that started the request.
        networkLayer.cancelRequestByTag(appContext.getClass().getName());
    }

    @Override
    public void getMediaById(final Context context, final int id, final OnDataLoadListener listener) {
        // A local hit is reported at once but does not skip the network request below.
        MediaDTO media = dataLayer.getMediaById(context, id);
        if (media != null)
            listener.onDataLoaded(media, Source.local);

        String requestTag = context.getClass().getName();
        networkLayer.getMediaById(context, id, requestTag, new ResponseAction<MediaDTO>() {
            @Override
            public void onSuccess(MediaDTO object) {
                listener.onDataLoaded(object, Source.network);
                // The listener receives the network copy before it is saved locally.
                dataLayer.saveMedia(context, object);
            }

            @Override
            public void onError() {
                listener.onFailure();
            }

            @Override
            public void onError(String message) {
                // The error message is dropped; callers only learn that loading failed.
                listener.onFailure();
            }
        });
    }
}
