/*
 * Declares the two loading-indicator callbacks a screen must provide.
 */
package lorlador.mobile.dani.shima;

public interface BaseView {
    void showLoading();
    void hideLoading();
}
