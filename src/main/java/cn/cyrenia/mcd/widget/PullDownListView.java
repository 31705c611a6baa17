/*
 * Pull and footer loads each set a busy flag and call their listener once; the caller clears it
 * with onHeadRefreshComplete, or onFootNodata after each page, and repeat gestures are ignored
 * until then.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that refreshes and a "load more" footer. Neither can be
 * selected, so item positions are one ahead of adapter positions.
 */
public class PullDownListView extends ListView
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	public interface OnFootRefreshListener
	{
		void onFootRefresh();
	}

	private TextView headView;
	private TextView footView;
	private int padding;
	private float refreshDistance;
	private OnRefreshListener refreshListener;
	private OnFootRefreshListener footRefreshListener;
	private boolean pullEnabled;
	private boolean refreshing;
	private boolean footLoading;
	private boolean hasMore;
	private float downY = -1;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 12 dp of resting padding and a 60 dp release threshold in pixels; at density 2 that is
		// 24 and 120.
		padding = (int) (12 * density);
		refreshDistance = 60 * density;
		headView = createTextView("下拉刷新");
		footView = createTextView("");
		// Added before any adapter is set, so the list wraps its adapter in a
		// HeaderViewListAdapter; false makes these rows unselectable.
		addHeaderView(headView, null, false);
		addFooterView(footView, null, false);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasMore starts false, so the footer does nothing until onFootNodata reports
				// unloaded items; footLoading blocks a second tap mid-load.
				if (hasMore && !footLoading && footRefreshListener != null) {
					footLoading = true;
					footView.setText("加载中…");
					footRefreshListener.onFootRefresh();
				}
			}
		});
	}

	private TextView createTextView(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, padding, 0, padding);
		view.setTextColor(Color.parseColor("#999999"));
		view.setText(text);
		return view;
	}

	public void setonRefreshListener(OnRefreshListener listener, boolean pullEnabled) {
		refreshListener = listener;
		this.pullEnabled = pullEnabled;
	}

	public void setonFootRefreshListener(OnFootRefreshListener listener) {
		footRefreshListener = listener;
	}

	public void onHeadRefreshComplete() {
		refreshing = false;
		headView.setText("下拉刷新");
	}

	public void onFootRefreshComplete() {
		footLoading = false;
		footView.setText(hasMore ? "加载更多" : "没有更多了");
	}

	/**
	 * The footer offers more while fewer than total are loaded.
	 */
	public void onFootNodata(int total, int loaded) {
		// For total 11 and loaded 10 the footer offers more; at 11 of 11 it shows the end text.
		hasMore = loaded < total;
		onFootRefreshComplete();
	}

	/**
	 * A drag down from the top past refreshDistance, released, refreshes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pull = ev.getY() - downY;
		boolean pulling = pullEnabled && !refreshing && downY >= 0;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when the first row is showing; -1 marks no pull.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pulling) {
					// The header grows by half the drag: 200 pixels down adds 100 pixels of top
					// padding; dragging up adds nothing.
					headView.setPadding(0, padding + (int) Math.max(0, pull / 2), 0, padding);
					headView.setText(pull > refreshDistance ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pulling && pull > refreshDistance && refreshListener != null) {
					refreshing = true;
					headView.setText("正在刷新…");
					refreshListener.onRefresh();
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Release and cancel both restore the resting padding and end tracking, whether or
				// not a refresh started.
				headView.setPadding(0, padding, 0, padding);
				downY = -1;
				break;
			default:
				break;
		}
		// The ListView still gets every event, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
