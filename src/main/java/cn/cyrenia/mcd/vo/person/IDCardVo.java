/*
 * An ID card's holder name and number, read-only, filled by Gson.
 */
package cn.cyrenia.mcd.vo.person;

public class IDCardVo
{
	private String idName;
	private String idCard;

	public String getIdName() { return idName; }
	public String getIdCard() { return idCard; }
}
