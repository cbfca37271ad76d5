package lorlador.mobile.dani.networking.upload;

/**
 * Outcome of a FileUploadStreaming post, called on the main thread.
 */
public interface FileUploadCallback {
    void onSuccess(int statusCode, String response);

    void onFailure(int statusCode, String errorResponse, Throwable throwable);
}
