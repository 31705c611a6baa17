/*
 * Receives WeChat's pay callback, rebroadcasts the error code inside the app and closes at once.
 */
package cn.cyrenia.ckj11089777.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the pay result; it is passed on to WalletPayAct as a broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		// handleIntent passes the response carried by this intent back to onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("cn.cyrenia.weixinpayresult");
		intent.putExtra("msg", resp.errCode);
		// Limiting the broadcast to this package means only this app's receivers get the pay
		// result.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
}
