/*
 * Base activity giving screens a context field, a title-less loading dialog, the saved member,
 * JSON and toast helpers, and a hook for colouring the top menu.
 */
package cn.cyrenia.vertify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.person.UserInfoVo;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Base of the app's screens.
 */
public class AppBaseAct extends Activity
{
	protected Context mContext;
	protected Dialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so subclasses must call super.onCreate before using mContext.
		mContext = this;
	}

	/**
	 * A small dialog showing the text that the user cannot cancel.
	 */
	public Dialog createLoadingDialog(int textId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView textView = new TextView(this);
		// Padding is in raw pixels, not dp.
		textView.setPadding(48, 32, 48, 32);
		textView.setText(textId);
		dialog.setContentView(textView);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * The signed-in member, as the app's sign-in saved it ("info" in the "userinfo" preferences).
	 */
	public UserInfoVo getInfo() {
		// With nothing saved, "{}" parses to a UserInfoVo whose userId is null rather than to
		// null.
		String info = getSharedPreferences("userinfo", MODE_PRIVATE).getString("info", "{}");
		// Unreadable saved text makes parseJson2Vo return null, so callers may get null.
		return (UserInfoVo) JsonParserUtil.parseJson2Vo(info, UserInfoVo.class);
	}

	public String map2Json(Map<String, Object> map) {
		return new Gson().toJson(map);
	}

	public void initToast(String text) {
		initToast(text, Toast.LENGTH_SHORT);
	}

	public void initToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	/**
	 * Colours the top menu after the personal-centre colour; screens override it.
	 */
	public void setTopMenuViewColor() {
	}
}
