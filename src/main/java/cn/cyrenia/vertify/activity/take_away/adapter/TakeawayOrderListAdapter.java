/*
 * Each row shows shop, status label and products; seven clickable views share one onClick, where
 * the view id picks the listener method and the view tag carries the row's adapter position.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;

import java.util.ArrayList;

/**
 * One row an order: shop, status, products and the order's buttons. Buttons report the adapter
 * position.
 */
public class TakeawayOrderListAdapter extends BaseAdapter implements View.OnClickListener
{
	public interface OrderBtnClickListener
	{
		void onDelClick(int pos);

		void onCommClick(int pos);

		void onOnemoreClick(int pos);

		void onCheckCommClick(int pos);

		void onRefundDetailClick(int pos);

		void onApplyRefund(int pos);

		void onShopClick(int pos);
	}

	/**
	 * Every id must exist in the row layout: getView sets a tag and listener on each, and a
	 * missing one would throw.
	 */
	private static final int[] CLICK_IDS = { R.id.takeaway_orderlist_item_tv_shop, R.id.takeaway_orderlist_item_btn_del,
			R.id.takeaway_orderlist_item_btn_comm, R.id.takeaway_orderlist_item_btn_onemore,
			R.id.takeaway_orderlist_item_btn_checkcomm, R.id.takeaway_orderlist_item_btn_refunddetail,
			R.id.takeaway_orderlist_item_btn_applyrefund };

	/**
	 * Held by reference, not copied, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TakewayOrderListVo> orders;
	private LayoutInflater inflater;
	private OrderBtnClickListener orderBtnClickListener;

	public TakeawayOrderListAdapter(ArrayList<TakewayOrderListVo> orders, Context context) {
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	public void setOrderBtnClickListener(OrderBtnClickListener listener) {
		orderBtnClickListener = listener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so all text and tags are rewritten below, not only on inflate.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.takeaway_orderlist_item, parent, false);
		}
		TakewayOrderListVo order = orders.get(position);
		// Status "1" and "3" get their own labels; any other value, null included, shows the third
		// one.
		String status = order.getOrderStatus();
		((TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_shop)).setText(order.getShopName());
		((TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_status))
				.setText("1".equals(status) ? "待评价" : "3".equals(status) ? "退单" : "已完成");
		((TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_products)).setText(order.getProductList());
		for (int id : CLICK_IDS) {
			View view = convertView.findViewById(id);
			// Stored on every bind, so a recycled row reports the order it now shows.
			view.setTag(position);
			view.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (orderBtnClickListener == null) {
			return;
		}
		// An adapter position with no header offset; 0 is the first order.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.takeaway_orderlist_item_btn_del:
				orderBtnClickListener.onDelClick(pos);
				break;
			case R.id.takeaway_orderlist_item_btn_comm:
				orderBtnClickListener.onCommClick(pos);
				break;
			case R.id.takeaway_orderlist_item_btn_onemore:
				orderBtnClickListener.onOnemoreClick(pos);
				break;
			case R.id.takeaway_orderlist_item_btn_checkcomm:
				orderBtnClickListener.onCheckCommClick(pos);
				break;
			case R.id.takeaway_orderlist_item_btn_refunddetail:
				orderBtnClickListener.onRefundDetailClick(pos);
				break;
			case R.id.takeaway_orderlist_item_btn_applyrefund:
				orderBtnClickListener.onApplyRefund(pos);
				break;
			// Only the shop name reaches default, as every other id in CLICK_IDS has its own case.
			default:
				orderBtnClickListener.onShopClick(pos);
				break;
		}
	}
}
