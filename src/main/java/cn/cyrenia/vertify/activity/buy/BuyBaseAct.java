/*
 * Base for pay screens that checks a service reply and, on failure, closes the loading dialog and
 * tells the user.
 */
package cn.cyrenia.vertify.activity.buy;

import android.util.Log;

import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.vertify.activity.AppBaseAct;

public class BuyBaseAct extends AppBaseAct
{
	/**
	 * YYGYContants.checkResult; on failure closes loadDialog and shows failMsg. tag, when given,
	 * names the call in the log.
	 */
	public boolean checkResult(String result, String failMsg, String tag) {
		if (YYGYContants.checkResult(result)) {
			return true;
		}
		if (tag != null) {
			Log.w(tag, failMsg + ": " + result);
		}
		// The subclass must have set loadDialog before a reply can fail.
		loadDialog.dismiss();
		initToast(failMsg);
		return false;
	}
}
