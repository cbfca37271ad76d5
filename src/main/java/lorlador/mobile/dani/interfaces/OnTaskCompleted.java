package lorlador.mobile.dani.interfaces;

/**
 * Reports the end of a background task with a result code (success/failure codes are the caller's).
 */
public interface OnTaskCompleted {
    void onTaskCompleted(int resultCode);
}
