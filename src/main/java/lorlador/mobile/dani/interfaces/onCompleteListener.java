/*
 * Callback interface with one no-argument method for implementers to fill in.
 */
package lorlador.mobile.dani.interfaces;

public interface onCompleteListener {
    void onComplete();
}
