/*
 * Drives the wallet order list against the service at SERVER_URL: loading, tabs, paging, pull
 * refresh, reload on return, navigation, delete and retry. Replies arrive asynchronously, so each
 * step waits on a visible condition before asserting.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.take_away.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletOrderListTest extends WebServiceTest
{
	private WalletOrderList activity;
	private PullDownListView listView;

	/** Opens the screen with type and, when loaded, waits for its first page */
	private void open(String type, boolean loaded) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletOrderList.class).putExtra("type", type);
		// setup takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(WalletOrderList.class, intent).setup().get();
		listView = activity.findViewById(R.id.takeaway_orderlist_listview);
		if (loaded) {
			waitUntil(() -> activity.findViewById(R.id.wid_loaddata).getVisibility() == View.GONE);
		}
	}

	private ListAdapter orders() {
		// The header and footer make the list wrap the order adapter; unwrapping gives positions
		// without the header.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	private TakewayOrderListVo order(int position) {
		return (TakewayOrderListVo) orders().getItem(position);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithFirstPageAndCounts() throws Exception {
		open("0", true);
		// The first page holds 10 orders; the tab labels count the status 1 and 3 orders.
		assertEquals(10, orders().getCount());
		assertEquals("待评价(2)", text(activity.getWindow().getDecorView(), R.id.takeaway_orderlist_tv_waitcomm));
		assertEquals("退单(2)", text(activity.getWindow().getDecorView(), R.id.takeaway_orderlist_tv_refund));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_new_null).getVisibility());
		View row = orders().getView(0, null, listView);
		assertEquals("老王面馆 待评价 牛肉面x1", text(row, R.id.takeaway_orderlist_item_tv_shop) + " "
				+ text(row, R.id.takeaway_orderlist_item_tv_status) + " " + text(row, R.id.takeaway_orderlist_item_tv_products));
	}

	@Test
	public void tabsReloadWithTheirType() throws Exception {
		open("0", true);
		// Each tab: its id, the orderStatus its orders should share (null for all) and the
		// expected count.
		for (Object[] tab : new Object[][] { { R.id.takeaway_orderlist_tv_refund, "3", 2 },
				{ R.id.takeaway_orderlist_tv_waitcomm, "1", 2 }, { R.id.takeaway_orderlist_tv_all, null, 10 } }) {
			activity.findViewById((Integer) tab[0]).performClick();
			// Waiting on count and first status together keeps the previous tab's list from
			// passing while the new reply is pending.
			waitUntil(() -> orders().getCount() == (Integer) tab[2] && (tab[1] == null || tab[1].equals(order(0).getOrderStatus())));
			assertEquals(tab[1] == null ? "2" : tab[1], order(1).getOrderStatus());
			// The tapped tab's text turns 0xff333333, the dark text colour.
			assertEquals(0xff333333, ((TextView) activity.findViewById((Integer) tab[0])).getCurrentTextColor());
		}
		// As member m2 the refund tab has no orders, so the empty view shows.
		signIn("m2");
		activity.findViewById(R.id.takeaway_orderlist_tv_refund).performClick();
		waitUntil(() -> activity.findViewById(R.id.ll_new_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void otherTypesHideTheTabs() throws Exception {
		open("1", true);
		assertEquals(View.GONE, activity.findViewById(R.id.takeaway_orderlist_ll_topbar).getVisibility());
		assertEquals(2, orders().getCount());
	}

	@Test
	public void footerLoadsNextPageAndPullOrReturnReloadsFirst() throws Exception {
		open("0", true);
		// The footer is the wrapping adapter's last position; PullDownListView's constructor gave
		// it the click handler.
		View footer = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
		footer.performClick();
		// The service holds 11 orders, so one tap adds T011 and the footer then shows its end
		// text.
		waitUntil(() -> orders().getCount() == 11);
		assertEquals("T011", order(10).getOrderId());
		assertEquals("没有更多了", ((TextView) footer).getText().toString());

		// DOWN at y 10, MOVE and UP at 600: a 590-pixel drag past refreshDistance, which reloads
		// only the first page.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			listView.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		waitUntil(() -> orders().getCount() == 10);

		footer.performClick();
		waitUntil(() -> orders().getCount() == 11);
		// Position 1 is the first order, as the header takes position 0.
		listView.performItemClick(null, 1, 0);
		// Even a cancelled return from the detail screen reloads the list to its first 10.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		waitUntil(() -> orders().getCount() == 10);
	}

	@Test
	public void rowOpensDetailAndButtonsOpenTheirScreens() throws Exception {
		open("0", true);
		listView.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TakeAwayOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("T001", detail.getStringExtra("orderId"));

		// Row 1 is the second order, T002 of shop S02 with status 2; each button passes one of its
		// fields.
		View row = orders().getView(1, null, listView);
		// Each entry: clicked view, expected screen, extra name and its value.
		Object[][] buttons = { { R.id.takeaway_orderlist_item_btn_comm, TakeAwayEvaluate.class, "shopName", "川味小厨" },
				{ R.id.takeaway_orderlist_item_btn_onemore, TakeawayShopDetail.class, "shopId", "S02" },
				{ R.id.takeaway_orderlist_item_btn_checkcomm, TakeawayChcekSingleEvaluate.class, "orderId", "T002" },
				{ R.id.takeaway_orderlist_item_btn_refunddetail, TakeawayRefundSchedule.class, "orderId", "T002" },
				{ R.id.takeaway_orderlist_item_btn_applyrefund, TakeawayRefundApply.class, "orderStatus", "2" },
				{ R.id.takeaway_orderlist_item_tv_shop, TakeawayShopDetail.class, "shopId", "S02" } };
		for (Object[] button : buttons) {
			row.findViewById((Integer) button[0]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
			assertEquals(button[3], intent.getStringExtra((String) button[2]));
		}
	}

	@Test
	public void deleteRemovesTheOrder() throws Exception {
		open("0", true);
		// Deleting T001, a status 1 order, moves T002 to the top and lowers the waitcomm count
		// from 2 to 1.
		orders().getView(0, null, listView).findViewById(R.id.takeaway_orderlist_item_btn_del).performClick();
		waitUntil(() -> "T002".equals(order(0).getOrderId()));
		assertEquals("待评价(1)", text(activity.getWindow().getDecorView(), R.id.takeaway_orderlist_tv_waitcomm));
	}

	@Test
	public void failureShowsRetryThatReloads() throws Exception {
		String url = YYGYContants.SERVER_URL;
		// Port 1 makes the call fail, so WebServicePool reports WEB_ERROR and the cover shows the
		// load-fail text.
		YYGYContants.SERVER_URL = "http://localhost:1/";
		open("0", false);
		// Child 1 is the TextView, as LoadDataProgress adds its spinner first.
		TextView progressText = (TextView) ((ViewGroup) activity.findViewById(R.id.wid_loaddata)).getChildAt(1);
		waitUntil(() -> activity.getString(R.string.loadfail).equals(progressText.getText().toString()));

		// SERVER_URL is shared static state, so it is restored before the retry, which needs the
		// real server.
		YYGYContants.SERVER_URL = url;
		// The cover is in its error state, so the tap calls reloadData.
		activity.findViewById(R.id.wid_loaddata).performClick();
		waitUntil(() -> activity.findViewById(R.id.wid_loaddata).getVisibility() == View.GONE);
		assertEquals(10, orders().getCount());

		activity.findViewById(R.id.takeaway_orderlist_btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
