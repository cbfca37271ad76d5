/*
 * Thin wrappers around org.json for reading one field, reading a boolean flag and turning XML into
 * JSON. Parse errors are printed and replaced by fallback values rather than thrown.
 */
package lorlador.mobile.eaf.utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

// class for simpler work with JSON
public class JM {
	public static String getNodeValue(String jsonString, String node) {
		try {
			// optString yields "" for a missing key. Malformed JSON falls through to the literal
			// "error getNodeValue".
			return new JSONObject(jsonString).optString(node).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "error getNodeValue";
	}

	public static boolean getBoolean(String jsonString) {
		// Only the exact strings "1" and "true" count as true, so "True" and "yes" are false.
		return jsonString != null && jsonString.length() > 0 && (jsonString.equals("1") || jsonString.equals("true"));
	}

	public static String getJsonStringByXML(String xml) {
		try {
			return XML.toJSONObject(xml).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static JSONObject getJsonObjectByXML(String xml) {
		try {
			return XML.toJSONObject(xml);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
