/*
 * Reports a load result through a no-argument onSuccess, or through onError.
 */
package lorlador.mobile.dani.simplecropview.callback;

public interface LoadCallback extends Callback {

	void onSuccess();

	@Override
	void onError();

}
