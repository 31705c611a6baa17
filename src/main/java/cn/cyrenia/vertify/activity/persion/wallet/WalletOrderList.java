/*
 * Shows the signed-in member's takeaway orders in a pull-to-refresh list, split into all,
 * pending-review and refund tabs, and lets each row delete, review, reorder, request or view a
 * refund, or open the shop. List and delete requests go through WebServicePool with the shared
 * OrderResultHandler, which tells the replies apart by msg.what. List replies feed updateList,
 * which merges a page into orders, refreshes the tab counts and rewires the row buttons.
 * currentPage and orderType are the shared state: tab switches, pull-down, successful deletes and
 * returns from child screens reset currentPage to 1 and reload.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.HQCHApplication;
import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.take_away.TakeAwayEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeAwayOrderDetail;
import cn.cyrenia.vertify.activity.take_away.TakeawayChcekSingleEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundApply;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundSchedule;
import cn.cyrenia.vertify.activity.take_away.TakeawayShopDetail;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayOrderListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalletOrderList extends AppBaseAct implements View.OnClickListener
{

	/**
	 * Request ids come back as msg.what in OrderResultHandler, so the two must stay distinct.
	 */
	private final int listRequestId = 1;// 外卖订单请求
	private final String listMethod = "takeawayOrderList";

	private final int deleteRequestId = 2;// 删除订单方法
	private final String deleteMethod = "takeawayDeleteOrder";

	private LoadDataProgress dataProgress;
	private OrderResultHandler resultHandler;

	private RelativeLayout topMenuLayout;
	private PullDownListView listView;
	private LinearLayout topBarLayout;
	private LinearLayout emptyLayout;

	private ArrayList<TakewayOrderListVo> orders = new ArrayList<TakewayOrderListVo>();

	private TextView allTab;
	private TextView refundTab;
	private TextView waitCommTab;

	/**
	 * Server filter code set by the tab handlers: "0" all, "1" pending review, "3" refund.
	 */
	private String orderType = "0";

	private int waitCommCount;
	private int refundCount;
	/**
	 * Total order count as text from the last list reply, passed to the list footer together with
	 * the loaded size.
	 */
	private String totalCount;

	/**
	 * 1-based page requested next; reset to 1 to rebuild the list from the start, advanced by
	 * updateList after a full page.
	 */
	private int currentPage = 1;
	private final int pageSize = 10;
	private View allLine;
	private View refundLine;
	private View waitCommLine;

	private Button backButton;
	private TakeawayOrderListAdapter orderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_orderlist_layout);
		// With no "type" extra this is null, which hides the tab bar below and sends a null type
		// in the list request.
		orderType = getIntent().getStringExtra("type");
		loadDialog = createLoadingDialog(R.string.loaddata);
		initViews();
	}

	private void initViews() {
		topMenuLayout = (RelativeLayout) findViewById(R.id.takeaway_orderlist_topmenubg);
		allTab = (TextView) findViewById(R.id.takeaway_orderlist_tv_all);
		refundTab = (TextView) findViewById(R.id.takeaway_orderlist_tv_refund);
		waitCommTab = (TextView) findViewById(R.id.takeaway_orderlist_tv_waitcomm);
		allLine = findViewById(R.id.takeaway_orderlist_line_all);
		refundLine = findViewById(R.id.takeaway_orderlist_line_refund);
		waitCommLine = findViewById(R.id.takeaway_orderlist_line_waitcomm);
		listView = (PullDownListView) findViewById(R.id.takeaway_orderlist_listview);
		backButton = (Button) findViewById(R.id.takeaway_orderlist_btn_back);
		topBarLayout = (LinearLayout) findViewById(R.id.takeaway_orderlist_ll_topbar);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_new_null);
		resultHandler = new OrderResultHandler();
		dataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, allLine);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, waitCommLine);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, refundLine);

		backButton.setOnClickListener(this);

		allTab.setOnClickListener(this);
		refundTab.setOnClickListener(this);
		waitCommTab.setOnClickListener(this);

		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

			@Override
			public void onFootRefresh() {
				// Loading more keeps currentPage, which updateList has already moved past the last
				// full page.
				loadOrders(listRequestId);
			}
		});

		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				loadOrders(listRequestId);
			}
		}, true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent intent = new Intent(WalletOrderList.this, TakeAwayOrderDetail.class);
				// Orders are read at position minus one, so the row reported as position 1 maps to
				// the first order.
				intent.putExtra("orderId", orders.get(position - 1).getOrderId());
				startActivityForResult(intent, 0);
			}
		});

		// Tabs appear only when the screen opens on the all-orders filter; any other type shows
		// that list alone.
		if (!"0".equals(orderType))
		{
			topBarLayout.setVisibility(View.GONE);
		}

		loadOrders(listRequestId);

		setTopMenuViewColor();
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);

		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);// 设置返回按钮图片背景
	}

	/**
	 * Builds the list request from the member id, the current orderType, currentPage and pageSize,
	 * with waitPayOrder always sent as "1"; the reply arrives in OrderResultHandler under
	 * nRequestType.
	 */
	private void loadOrders(int nRequestType) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("type", orderType);
		map.put("currPage", currentPage);
		map.put("waitPayOrder", "1");
		map.put("pageSize", pageSize);

		WebServicePool webServiceP = new WebServicePool(nRequestType, resultHandler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.TAKE_AWAY, listMethod);
		webServiceP.doRequest(webServiceP);

	}

	/**
	 * Only sends the delete; the handler reloads the list from page 1 once the server confirms.
	 */
	private void deleteOrder(int nRequestType, String orderId) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		WebServicePool webServiceP = new WebServicePool(nRequestType, resultHandler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.TAKE_AWAY, deleteMethod);
		webServiceP.doRequest(webServiceP);

	}

	/**
	 * Created in initViews on the activity's thread, so handleMessage runs there and can update
	 * views directly.
	 */
	class OrderResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The reply travels in the message bundle under "soresult" and holds either a marker
			// such as NO_DATA or WEB_ERROR, or the JSON body.
			String soResult = msg.getData().getString("soresult");
			switch (msg.what) {
				case listRequestId:
					// Both refresh indicators are stopped before any check, so a failed load does
					// not leave the list spinning.
					listView.onHeadRefreshComplete();
					listView.onFootRefreshComplete();
					if (WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult))
					{
						dataProgress.showError(R.string.loadfail, true, false, "255");
						// Retry shows the loading state and repeats the request with the same
						// currentPage and orderType.
						dataProgress.setInterfaceRef(new IReloadDataProgress() {

							@Override
							public void reloadData() {
								dataProgress.show(R.string.loaddata, true, true, "255");
								loadOrders(listRequestId);
							}
						});
						return;
					}
					if (YYGYContants.checkResult(soResult))
					{
						dataProgress.hidden();
					}
					else
					{
						dataProgress.showError(R.string.loadfail, true, false, "255");
						dataProgress.setInterfaceRef(new IReloadDataProgress() {

							@Override
							public void reloadData() {
								dataProgress.show(R.string.loaddata, true, true, "255");
								loadOrders(listRequestId);
							}
						});
						return;
					}

					// Orders come from the "orderList" node and the counts from sibling nodes;
					// Integer.valueOf needs both counts as numeric text.
					ArrayList<TakewayOrderListVo> orderList = JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<TakewayOrderListVo>>() {
					}.getType(), "orderList");

					waitCommCount = Integer.valueOf(JsonParserBuy.parseNodeResult(soResult, "waitCommCount"));
					refundCount = Integer.valueOf(JsonParserBuy.parseNodeResult(soResult, "refundCount"));
					totalCount = JsonParserBuy.parseNodeResult(soResult, "count");
					updateList(orderList);
					break;
				case deleteRequestId:
					// Dismisses the dialog shown in onDelClick whether or not the delete
					// succeeded.
					loadDialog.dismiss();
					if (YYGYContants.checkResult(soResult))
					{
						currentPage = 1;
						loadOrders(listRequestId);
					}
					else
					{
						initToast("订单删除失败");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Applies one list reply: tab badges, merging the page into orders, creating or refreshing the
	 * adapter, rewiring row buttons, then the empty view and footer.
	 */
	private void updateList(ArrayList<TakewayOrderListVo> orderList) {
		if (waitCommCount > 0)
		{
			// A zero count drops the bracketed number, e.g. 3 gives "待评价(3)" and 0 gives "待评价".
			waitCommTab.setText("待评价(" + waitCommCount + ")");
		}
		else
		{
			waitCommTab.setText("待评价");
		}

		if (refundCount > 0)
		{
			refundTab.setText("退单(" + refundCount + ")");
		}
		else
		{
			refundTab.setText("退单");
		}

		// Page 1 means a fresh load, so earlier orders are cleared before the new batch is added.
		if (currentPage == 1)
		{
			orders.clear();
		}

		if (orderList != null && orderList.size() > 0)
		{
			orders.addAll(orderList);
			// currentPage advances only when a batch is a full page of pageSize orders. A shorter
			// batch is the last page and leaves it unchanged.
			if (orderList.size() == pageSize)
			{
				// With pageSize 10, a first reply of 10 orders moves currentPage to 2; a second
				// reply of 4 brings orders to 14 and leaves currentPage at 2.
				currentPage++;
			}
		}

		// The adapter is built once around the orders list itself, so later pages only need
		// notifyDataSetChanged.
		if (orderAdapter == null)
		{
			orderAdapter = new TakeawayOrderListAdapter(orders, this);
			listView.setAdapter(orderAdapter);
		}
		else
		{
			orderAdapter.notifyDataSetChanged();
		}

		// The listener is set again on every reply; each callback reads orders by pos when
		// clicked, so it sees the current list.
		orderAdapter.setOrderBtnClickListener(new TakeawayOrderListAdapter.OrderBtnClickListener() {

			// 删除
			@Override
			public void onDelClick(int pos) {
				loadDialog.show();
				// The order id is read at click time; the row stays until the reload that follows
				// a successful delete.
				deleteOrder(deleteRequestId, orders.get(pos).getOrderId());
			}

			// 评价
			@Override
			public void onCommClick(int pos) {
				Intent intent = new Intent(WalletOrderList.this, TakeAwayEvaluate.class);

				intent.putExtra("orderId", orders.get(pos).getOrderId());// 订单号
				intent.putExtra("productList", orders.get(pos).getProductList());
				intent.putExtra("deliveryName", orders.get(pos).getDeliveryName());
				intent.putExtra("arrivalsTimes", orders.get(pos).getServiceTime());
				intent.putExtra("deliveryPicUrl", orders.get(pos).getDeliveryPicUrl());
				intent.putExtra("shopName", orders.get(pos).getShopName());
				intent.putExtra("type", orders.get(pos).getType());
				intent.putExtra("isMerchantDelivery", orders.get(pos).getIsMerchantDelivery());
				startActivityForResult(intent, 1);
			}

			// 再来一单
			@Override
			public void onOnemoreClick(int pos) {
				Intent intent = new Intent(WalletOrderList.this, TakeawayShopDetail.class);
				intent.putExtra("shopId", orders.get(pos).getShopId());
				startActivityForResult(intent, 3);
			}

			// 查看评价
			@Override
			public void onCheckCommClick(int pos) {

				Intent intent = new Intent(WalletOrderList.this, TakeawayChcekSingleEvaluate.class);

				intent.putExtra("orderId", orders.get(pos).getOrderId());// 订单号
				intent.putExtra("shopId", orders.get(pos).getShopId());
				startActivityForResult(intent, 2);
			}

			// 查看退单
			@Override
			public void onRefundDetailClick(int pos) {
				Intent intent = new Intent(WalletOrderList.this, TakeawayRefundSchedule.class);
				intent.putExtra("orderId", orders.get(pos).getOrderId());// 订单号
				intent.putExtra("shopId", orders.get(pos).getShopId());
				startActivityForResult(intent, 4);
			}

			@Override
			public void onApplyRefund(int pos)
			{
				Intent intent = new Intent(WalletOrderList.this, TakeawayRefundApply.class);
				intent.putExtra("shopId", orders.get(pos).getShopId());
				intent.putExtra("orderId", orders.get(pos).getOrderId());
				intent.putExtra("payType", orders.get(pos).getPayType());
				intent.putExtra("orderStatus", orders.get(pos).getOrderStatus());
				intent.putExtra("productList", orders.get(pos).getProductList());
				startActivityForResult(intent, 5);
			}

			@Override
			public void onShopClick(int pos) {
				Intent intent = new Intent(WalletOrderList.this, TakeawayShopDetail.class);
				intent.putExtra("shopId", orders.get(pos).getShopId());
				// Unlike the other actions this uses startActivity, so returning from the shop
				// does not trigger the reload in onActivityResult.
				startActivity(intent);
			}

		});

		// The empty view follows the merged list, so an empty later page keeps previously loaded
		// orders visible.
		if (orders != null && orders.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyLayout.setVisibility(View.GONE);
		}

		if (orders != null && orders.size() > 0)
		{
			// The footer gets the server total and the loaded count, e.g. 14 and 14; with no
			// orders both are 0.
			listView.onFootNodata(FunctionPublic.str2int(totalCount), orders.size());
		}
		else
		{
			listView.onFootNodata(0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.takeaway_orderlist_btn_back:
				finish();
				break;
			// Each tab sets its filter code, shows its own text in 333333 with its underline, dims
			// the others to 666666 and reloads from page 1.
			case R.id.takeaway_orderlist_tv_all:
				orderType = "0";
				FunctionPublic.setTextColor(allTab, "333333");
				FunctionPublic.setTextColor(waitCommTab, "666666");
				FunctionPublic.setTextColor(refundTab, "666666");
				allLine.setVisibility(View.VISIBLE);
				waitCommLine.setVisibility(View.GONE);
				refundLine.setVisibility(View.GONE);
				currentPage = 1;
				loadOrders(listRequestId);
				break;
			case R.id.takeaway_orderlist_tv_refund:
				orderType = "3";
				FunctionPublic.setTextColor(allTab, "666666");
				FunctionPublic.setTextColor(waitCommTab, "666666");
				FunctionPublic.setTextColor(refundTab, "333333");
				allLine.setVisibility(View.GONE);
				waitCommLine.setVisibility(View.GONE);
				refundLine.setVisibility(View.VISIBLE);
				currentPage = 1;
				loadOrders(listRequestId);
				break;
			case R.id.takeaway_orderlist_tv_waitcomm:

				orderType = "1";
				FunctionPublic.setTextColor(allTab, "666666");
				FunctionPublic.setTextColor(waitCommTab, "333333");
				FunctionPublic.setTextColor(refundTab, "666666");
				allLine.setVisibility(View.GONE);
				waitCommLine.setVisibility(View.VISIBLE);
				refundLine.setVisibility(View.GONE);
				currentPage = 1;
				loadOrders(listRequestId);
				break;
			default:
				break;
		}
	}

	/**
	 * Any return from a child screen, whatever the request code or result, reloads the current tab
	 * from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		currentPage = 1;
		loadOrders(listRequestId);
	}

}
