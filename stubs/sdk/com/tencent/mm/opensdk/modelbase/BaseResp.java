package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's open SDK: a response, errCode 0 when paid, -2 when cancelled.
 */
public class BaseResp
{
	/**
	 * Only errCode here; WeChat's BaseResp is abstract and also carries errStr and more.
	 */
	public int errCode;
}
