/*
 * Parses one node of a JSON object into a given Type, which may be a generic TypeToken type.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonParserDyn
{
	/**
	 * The node of the JSON object parsed to type; null when the node is absent.
	 */
	public static <T> T parseItem2Vo(String json, Type type, String node) {
		// Text that is not a JSON object throws here and is not caught.
		JsonElement item = JsonParser.parseString(json).getAsJsonObject().get(node);
		return item == null ? null : new Gson().<T>fromJson(item, type);
	}
}
