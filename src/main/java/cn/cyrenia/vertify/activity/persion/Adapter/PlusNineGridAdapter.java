/*
 * Supplies grid cells for a list of PlusPowerInfoVo entries, each showing a remote icon, a name
 * and a description. getView inflates plus_nine_item only when no recycled view is offered, keeps
 * the three child views in a PlusNineGridViewHolder stored as the view's tag, and then fills them
 * from the entry at the given position.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;
import cn.cyrenia.mcd.vo.person.PlusPowerInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.List;

public class PlusNineGridAdapter extends BaseAdapter{

	private Context context;
	private List<PlusPowerInfoVo> powerInfoList;
	LayoutInflater inflater; 

	public PlusNineGridAdapter(Context context,List powerInfoList)
	{
		this.context = context;
		this.powerInfoList = powerInfoList;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return powerInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return powerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id refers to the same entry only while the
		// list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlusNineGridViewHolder  nineGridViewHolder;
		if (convertView!=null)
		{
			nineGridViewHolder= (PlusNineGridViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.plus_nine_item,null);
			nineGridViewHolder  = new PlusNineGridViewHolder();
			nineGridViewHolder.iconView = (RemoteImageView) convertView.findViewById(R.id.plus_nine_item_img_icon);
			nineGridViewHolder.nameView = (TextView) convertView.findViewById(R.id.plus_nine_item_tv_name);
			nineGridViewHolder.subtitleView = (TextView)convertView.findViewById(R.id.plus_nine_item_tv_subtitle);
			convertView.setTag(nineGridViewHolder);
		}
		nineGridViewHolder.nameView.setText(powerInfoList.get(position).getName());
		nineGridViewHolder.subtitleView.setText(powerInfoList.get(position).getDescription());

		// The image URL is set on every bind, so a recycled cell is pointed at the picture of the
		// entry it now shows.
		nineGridViewHolder.iconView.setImageUrl(powerInfoList.get(position).getPicUrl());
		return convertView;
	}
	class PlusNineGridViewHolder{
		RemoteImageView iconView;
		TextView nameView;
		TextView subtitleView;
	}
}
