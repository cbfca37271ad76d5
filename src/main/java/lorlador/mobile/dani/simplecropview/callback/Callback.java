/*
 * Base callback type; each subtype adds its own success method beside onError.
 */
package lorlador.mobile.dani.simplecropview.callback;

public interface Callback {

	void onError();

}
