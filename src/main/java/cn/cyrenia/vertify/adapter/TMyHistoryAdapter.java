/*
 * Declares two row-panel click callbacks, each given the tapped view and its position.
 */
package cn.cyrenia.vertify.adapter;

import android.view.View;

public class TMyHistoryAdapter
{
	public interface onRightItemClickListener
	{
		void onRightItemClick(View v, int position);
	}

	public interface onRightItem2ClickListener
	{
		void onRightItem2Click(View v, int position);
	}
}
