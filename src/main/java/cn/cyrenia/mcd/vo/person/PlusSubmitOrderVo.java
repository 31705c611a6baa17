/*
 * Adds signStr to the WeChat sign fields, so one reply type serves both pay methods.
 */
package cn.cyrenia.mcd.vo.person;

import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;

/**
 * The signed order for the chosen pay type: signStr and sign for Alipay, WeChat's fields for WeChat.
 */
public class PlusSubmitOrderVo extends BuyWeiXinSignVo
{
	private String signStr;

	public String getSignStr() { return signStr; }
}
