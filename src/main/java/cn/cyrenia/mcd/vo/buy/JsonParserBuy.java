/*
 * Reads one node of a JSON object as text, and inherits parseJson2Vo for whole objects.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonParserBuy extends JsonParserUtil
{
	/**
	 * The node of the JSON object as text; null when it is absent.
	 */
	public static String parseNodeResult(String json, String node) {
		JsonElement item = JsonParser.parseString(json).getAsJsonObject().get(node);
		if (item == null || item.isJsonNull()) {
			return null;
		}
		// Strings come back without quotes; objects and arrays come back as JSON text, e.g.
		// {"a":1}.
		return item.isJsonPrimitive() ? item.getAsString() : item.toString();
	}
}
