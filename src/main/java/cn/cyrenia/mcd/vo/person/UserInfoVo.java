/*
 * The member's id, read from saved JSON by AppBaseAct.getInfo.
 */
package cn.cyrenia.mcd.vo.person;

/**
 * The signed-in member.
 */
public class UserInfoVo
{
	private String userId;

	public String getUserId() { return userId; }
}
