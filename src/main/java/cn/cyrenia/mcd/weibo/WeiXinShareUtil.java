/*
 * Wraps the WeChat API for one appId: the constructor registers the app, then weiXinPay turns a
 * signed order into a PayReq.
 */
package cn.cyrenia.mcd.weibo;

import android.content.Context;

import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends requests to WeChat for appId.
 */
public class WeiXinShareUtil
{
	private IWXAPI api;

	public WeiXinShareUtil(Context context, String appId) {
		api = WXAPIFactory.createWXAPI(context, appId);
		// Registering here means every later sendReq goes out under an already-registered appId.
		api.registerApp(appId);
	}

	/**
	 * Asks WeChat to pay the signed order; WXPayEntryActivity receives the result.
	 */
	public void weiXinPay(BuyWeiXinSignVo sign) {
		PayReq req = new PayReq();
		// appId comes from the signed order, not from the constructor's argument.
		req.appId = sign.getAppid();
		req.partnerId = sign.getPartnerid();
		req.prepayId = sign.getPrepayid();
		req.packageValue = sign.getPackageStr();
		req.nonceStr = sign.getNoncestr();
		req.timeStamp = sign.getTimestamp();
		req.sign = sign.getSign();
		api.sendReq(req);
	}
}
