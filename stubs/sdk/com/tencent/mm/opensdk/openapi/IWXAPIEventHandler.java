package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's open SDK: receives WeChat's response.
 */
public interface IWXAPIEventHandler
{
	/**
	 * Only onResp here; WeChat's handler also declares onReq.
	 */
	void onResp(BaseResp resp);
}
