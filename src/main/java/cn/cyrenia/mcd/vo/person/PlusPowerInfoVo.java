/*
 * Holds one benefit's name, description and picture url, all read-only text.
 */
package cn.cyrenia.mcd.vo.person;

/**
 * One benefit of the plus package.
 */
public class PlusPowerInfoVo
{
	private String name;
	private String description;
	private String picUrl;

	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getPicUrl() { return picUrl; }
}
