package lorlador.mobile.lib.audioplayer.Helpers;

/**
 * Callback base whose empty defaults let subclasses override only the outcomes they need.
 */
public abstract class Task {

    public void onSuccess() {

    }

    public void onSuccess(Object object) {

    }

    public void onFailure() {

    }
}
