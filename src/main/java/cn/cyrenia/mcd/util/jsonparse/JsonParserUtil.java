/*
 * Parses a whole JSON text into a class with Gson, turning any parse failure into null.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.Gson;

public class JsonParserUtil
{
	/**
	 * The JSON object as a cls; null when the text is not one.
	 */
	public static Object parseJson2Vo(String json, Class<?> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
