/*
 * Read-only plus package reply; Gson sets its private fields directly, as there are no setters.
 */
package cn.cyrenia.mcd.vo.person;

import java.util.ArrayList;

/**
 * The plus package: its name, the pay methods offered ("1") and its benefit groups.
 */
public class PlusDetailInfoVo
{
	private String plusName;
	private String haveAliPay;
	private String haveWXPay;
	/**
	 * Each inner list is one group of benefits, shown together.
	 */
	private ArrayList<ArrayList<PlusPowerInfoVo>> vipeQuitiesList;

	public String getPlusName() { return plusName; }
	public String getHaveAliPay() { return haveAliPay; }
	public String getHaveWXPay() { return haveWXPay; }
	public ArrayList<ArrayList<PlusPowerInfoVo>> getVipeQuitiesList() { return vipeQuitiesList; }
}
