/*
 * Drives WalletPayAct under Robolectric against the local web service that WebServiceTest starts
 * before each test, checking what the screen shows and how each pay path ends. Each test calls
 * open() first, then clicks views and waits for toasts while the main looper runs. The static paid
 * flags of PayTask and WXAPIFactory decide whether a payment succeeds, and unpaid() clears them
 * after every test. The last test checks PayResult's parsing without the screen.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.ckj11089777.wxapi.WXPayEntryActivity;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.server.WebService;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class WalletPayActTest extends WebServiceTest
{
	/**
	 * Set anew by each open(); every helper below reads the latest screen.
	 */
	private WalletPayAct activity;

	/**
	 * The paid flags are static, so without this reset one test's paid flag would make the next
	 * test's payments succeed.
	 */
	@After
	public void unpaid() {
		PayTask.paid = false;
		WXAPIFactory.paid = false;
	}

	private void open() throws InterruptedException {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the wait below.
		activity = Robolectric.buildActivity(WalletPayAct.class).setup().get();
		// A non-empty title means the page has its data, so tests never click too early; waitUntil
		// fails the test after about 5 s.
		waitUntil(() -> ((TextView) activity.findViewById(R.id.wallet_pay_tv_title)).getText().length() > 0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int background(int id) {
		// Gives the drawable resource the background was made from, so the selected option reads
		// R.drawable.pay_sucess and an unselected one R.drawable.bg_checkbox.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is checked, so an older toast with the same text would satisfy the
		// wait at once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void opensWithDetailAndBenefitGrids() throws Exception {
		open();
		assertEquals("PLUS会员", ((TextView) activity.findViewById(R.id.wallet_pay_tv_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wallet_pay_online_line_alipay).getVisibility());
		// WeChat is selected when the screen opens, before any click.
		assertEquals(R.drawable.pay_sucess, background(R.id.wallet_pay_online_wechat));
		LinearLayout groups = activity.findViewById(R.id.wallet_pay_ll_moneyitem);
		// The second of the two children is the benefits grid, with two items.
		assertEquals(2, groups.getChildCount());
		GridView grid = (GridView) groups.getChildAt(1);
		assertEquals(2, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("专属客服", ((TextView) item.findViewById(R.id.plus_nine_item_tv_name)).getText().toString());
		assertEquals("优先接入", ((TextView) item.findViewById(R.id.plus_nine_item_tv_subtitle)).getText().toString());
	}

	@Test
	public void alipayFailsUnpaidAndClosesPaid() throws Exception {
		open();
		// Clicking the Alipay row moves the selection: Alipay gets pay_sucess and WeChat falls
		// back to bg_checkbox.
		click(R.id.wallet_pay_online_line_alipay);
		assertEquals(R.drawable.pay_sucess, background(R.id.wallet_pay_online_alipay));
		assertEquals(R.drawable.bg_checkbox, background(R.id.wallet_pay_online_wechat));
		click(R.id.wallet_pay_ll_pay);
		// With paid false, PayTask answers resultStatus 6001, which ends in this failure toast
		// while the screen stays open.
		waitForToast("支付失败");
		assertFalse(activity.isFinishing());

		// Now PayTask answers 9000, so the screen reports success, finishes and returns result
		// code 1.
		PayTask.paid = true;
		click(R.id.wallet_pay_ll_pay);
		waitForToast("支付成功");
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	/** Pays with WeChat, then plays WeChat's part: its answer opens WXPayEntryActivity */
	private void payWeChat() throws InterruptedException {
		// Relies on WeChat being the selected method, as it is when the screen opens.
		click(R.id.wallet_pay_ll_pay);
		// A one-slot array lets the lambda keep the intent, since a lambda can capture only
		// effectively final locals.
		Intent[] started = new Intent[1];
		// WXAPIFactory's sendReq calls startActivity, which Robolectric only records, so the
		// intent is polled until it appears.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// Building the activity from the recorded intent, with its errCode extra, plays the
		// system's part in launching it.
		Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
	}

	@Test
	public void weChatFailsUnpaidAndClosesPaid() throws Exception {
		open();
		payWeChat();
		waitForToast("支付失败,请重试");
		assertFalse(activity.isFinishing());
		// Clearing the toast means the next wait needs a new toast, even though the text is the
		// same.
		ShadowToast.reset();
		// A bare pay-result broadcast with no extras is also handled as a failure.
		activity.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").setPackage(activity.getPackageName()));
		waitForToast("支付失败,请重试");
		assertFalse(activity.isFinishing());

		// errCode is 0 this time, so the second payment succeeds and closes the screen with result
		// code 1.
		WXAPIFactory.paid = true;
		payWeChat();
		waitForToast("支付成功");
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void noPayMethodOffered() throws Exception {
		// The replace must match the data file's exact text, with the two flags adjacent and in
		// this form; otherwise nothing changes and the visibility checks fail.
		String data = new String(Files.readAllBytes(Paths.get(WebService.DEFAULT_DATA)), "UTF-8");
		File noPay = File.createTempFile("nopay", ".json");
		noPay.deleteOnExit();
		Files.write(noPay.toPath(), data.replace("\"haveAliPay\":\"1\",\"haveWXPay\":\"1\"", "\"haveAliPay\":\"0\",\"haveWXPay\":\"0\"").getBytes("UTF-8"));
		// Stops the server started by @Before; startService then repoints SERVER_URL, and @After
		// stops the new server through the same field.
		server.stop(0);
		startService(noPay.getPath());
		open();
		assertEquals(View.GONE, activity.findViewById(R.id.wallet_pay_online_line_alipay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.wallet_pay_online_line_wechat).getVisibility());
		click(R.id.wallet_pay_ll_pay);
		// Checked without waiting, because this toast appears during the click itself.
		assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSignRequestAndBack() throws Exception {
		open();
		// Nothing listens on port 1, so the sign request fails; the next test's @Before resets
		// this static URL.
		YYGYContants.SERVER_URL = "http://localhost:1/";
		click(R.id.wallet_pay_ll_pay);
		waitForToast("签名获取失败,请重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back also finishes with result code 1, the same code as a paid order.
		click(R.id.wallet_pay_btn_back);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void payResultReadsResultStatus() {
		// The value in braces after resultStatus is returned wherever the key stands (6001 from
		// the second string), but one nested inside result's braces is not found and gives null,
		// as a null string does.
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={a=\"1\";b=\"2\"}").getResultStatus());
		assertEquals("6001", new PayResult("memo={x};resultStatus={6001}").getResultStatus());
		assertNull(new PayResult("result={resultStatus={9000}}").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());
	}
}
