/*
 * Binds a list of IDCardVo records to rows that show the holder's name and ID number, next to a
 * right-hand panel with edit and delete areas. getView inflates idcard_list_item only when no
 * recycled row is offered, keeps the row's child views in an IDCardViewHolder stored as its tag,
 * and on every call rebinds the text and click handlers for the current position. Delete clicks go
 * to the onRightItemClickListener and edit clicks to the onRightItem2ClickListener, each with the
 * clicked view and position. Both listener fields are read when a click happens, so setting them
 * after rows exist still takes effect.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.mcd.vo.person.IDCardVo;
import cn.cyrenia.vertify.adapter.TMyHistoryAdapter;

import java.util.ArrayList;

/**
 * 身份证列表适配器
 */
public class IDCardListAdapter extends BaseAdapter
{

	private ArrayList<IDCardVo> idCardList;
	private LayoutInflater inflater;
	/**
	 * Width given to the right-hand panel of each newly inflated row; the left part is laid out to
	 * fill the parent.
	 */
	private int itemWidth = 0;
	private TMyHistoryAdapter.onRightItemClickListener rightItemClickListener = null;
	private TMyHistoryAdapter.onRightItem2ClickListener rightItem2ClickListener = null;

	/**
	 * The list is kept by reference, so callers that change it must call notifyDataSetChanged for
	 * the rows to follow.
	 */
	public IDCardListAdapter(Context context, ArrayList<IDCardVo> idCardList, int itemWidth)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.idCardList = idCardList;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount()
	{
		return idCardList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return idCardList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		IDCardViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.idcard_list_item, null);
			viewHolder = new IDCardViewHolder();

			viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_left);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_right);
			viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.item_right_edit);
			viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.item_right_delete);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.buy_addresslist_item_ll_root);
			viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.buy_addresslist_item_img_arrow);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.idcard_item_tv_name);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.idcard_item_tv_number);

			// Sizes are applied only at inflation, so a recycled row keeps the widths it was built
			// with.
			LinearLayout.LayoutParams frontParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			viewHolder.leftLayout.setLayoutParams(frontParams);
			LinearLayout.LayoutParams afterParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.FILL_PARENT);
			viewHolder.rightLayout.setLayoutParams(afterParams);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (IDCardViewHolder) convertView.getTag();
		}

		IDCardVo item = idCardList.get(position);
		// A null entry skips binding, so a recycled row keeps the text and handlers of the item it
		// last showed.
		if (null != item)
		{
			viewHolder.nameView.setText(item.getIdName());
			viewHolder.numberView.setText("身份证:" + item.getIdCard());

			// Handlers are replaced on every bind because a recycled row would otherwise report
			// the position it was built for; the final position captured here is what reaches the
			// listener.
			viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (rightItemClickListener != null)
					{
						rightItemClickListener.onRightItemClick(v, position);
					}
				}
			});

			viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightItem2ClickListener != null) {
						rightItem2ClickListener.onRightItem2Click(v, position);
					}
					
				}
			});
			
		}

		return convertView;
	}

	public void setOnRightItemClickListener(TMyHistoryAdapter.onRightItemClickListener listener)
	{
		rightItemClickListener = listener;
	}

	public TMyHistoryAdapter.onRightItem2ClickListener getOnRightItem2ClickListener() {
		return rightItem2ClickListener;
	}
	public void setOnRightItem2ClickListener(TMyHistoryAdapter.onRightItem2ClickListener listener) {
		rightItem2ClickListener = listener;
	}
	
	static class IDCardViewHolder
	{
		RelativeLayout leftLayout;
		LinearLayout rightLayout;
		LinearLayout editLayout;
		LinearLayout deleteLayout;
		LinearLayout rootLayout;
		ImageView arrowView;
		TextView nameView;
		TextView numberView;
	}
}
