/*
 * Declares the server-side account operations: registration, login, password change and recovery,
 * code verification, profile and family changes. Each operation reports through a
 * ServiceHelper.IReceiverResult or RequestSender.ResponseReceiver callback, and some also return a
 * value directly.
 */
package lorlador.mobile.dani.authentication;

import android.content.Context;

import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

/**
 * Server side authentication and account operations.
 */
public interface IServerAuthenticate {
	public void setContext(Context context);

	public String[] userRegister(Context context, JSONObject data, ServiceHelper.IReceiverResult callback) throws Exception;

	public void changePass(int uid, String oldPass, String newPass, RequestSender.ResponseReceiver callback);

	public void completeProfile(Context context, JSONObject child, ServiceHelper.IReceiverResult callback);

	public void removeChild(Context context, String child, ServiceHelper.IReceiverResult callback);

	public boolean changeProfile(Context context, int uid, String data, ServiceHelper.IReceiverResult receiver);

	public JSONObject getFamily(ServiceHelper.IReceiverResult receiver);

	public void verifyCode(String username, String code, String type, JSONObject user, RequestSender.ResponseReceiver receiver);

	public void forgetPassword(String mobile, RequestSender.ResponseReceiver receiver);

	/**
	 * ErunAuthenticator calls this with a null callback and reads element 0 of the returned array
	 * as the auth token.
	 */
	public String[] userLogin(Context context, String username, String password, ServiceHelper.IReceiverResult callback);
}
