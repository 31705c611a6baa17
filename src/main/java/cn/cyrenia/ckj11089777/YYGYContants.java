/*
 * Holds the service address and paths, and judges whether a service reply counts as success.
 */
package cn.cyrenia.ckj11089777;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class YYGYContants
{
	/** The web service's address, this machine by default */
	public static String SERVER_URL = "http://localhost:8089/";

	/** Service paths under SERVER_URL */
	public static final String TAKE_AWAY = "ws/takeaway";
	public static final String BUY_SUBURL_MEMBER = "ws/member";

	/**
	 * True when the reply is JSON whose "result" node is "1".
	 */
	public static boolean checkResult(String result) {
		try {
			// A numeric 1 passes too, since getAsString gives "1"; null or non-object text throws
			// and yields false.
			JsonElement node = JsonParser.parseString(result).getAsJsonObject().get("result");
			return node != null && "1".equals(node.getAsString());
		} catch (Exception e) {
			return false;
		}
	}
}
