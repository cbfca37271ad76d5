package lorlador.mobile.dani.interfaces;

public interface onReadyListener {
    void onReady();
}
