package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's open SDK: the app's link to WeChat.
 */
public interface IWXAPI
{
	boolean registerApp(String appId);

	/**
	 * Takes only a PayReq here; WeChat's IWXAPI.sendReq takes any BaseReq.
	 */
	boolean sendReq(PayReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
