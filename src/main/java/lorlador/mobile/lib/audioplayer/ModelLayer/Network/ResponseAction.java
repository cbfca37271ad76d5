package lorlador.mobile.lib.audioplayer.ModelLayer.Network;

/**
 * Result of a network call, delivered on the main thread.
 */
public interface ResponseAction<T> {
    void onSuccess(T object);

    void onError();

    void onError(String message);
}
