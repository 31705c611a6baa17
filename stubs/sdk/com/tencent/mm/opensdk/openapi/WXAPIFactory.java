package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's open SDK and the WeChat app, neither of which is here: no payment is
 * made. sendReq answers at once by opening the app's wxapi.WXPayEntryActivity, unpaid (errCode
 * -2) unless a test's own call sets paid.
 */
public class WXAPIFactory
{
	/** Set only by a test */
	public static boolean paid;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra("errCode", paid ? 0 : -2);
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			// Accepts any intent as WeChat's answer, always returning true and giving errCode -1
			// when the extra is absent; WeChat's SDK checks the intent first.
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
