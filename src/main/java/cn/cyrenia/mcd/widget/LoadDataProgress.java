/*
 * A cover panel: show puts up text and an optional spinner, showError marks the error state,
 * hidden removes the panel, and a tap in the error state asks the IReloadDataProgress to reload.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.R;

/**
 * Covers the content while it loads; after an error a tap on it reloads.
 */
public class LoadDataProgress extends LinearLayout implements View.OnClickListener
{
	private ProgressBar progressBar;
	private TextView textView;
	private boolean error;
	private IReloadDataProgress reloadRef;

	public LoadDataProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#666666"));
		addView(progressBar);
		addView(textView);
		setOnClickListener(this);
		// Starts visible with the loading text on opaque white, so content stays covered until
		// hidden is called.
		show(R.string.loaddata, true, true, "255");
	}

	/**
	 * Shows the text, with a spinner when progress; clickable keeps taps from the views below.
	 * bgAlpha is the white background's alpha, "0" to "255".
	 */
	public void show(int textId, boolean clickable, boolean progress, String bgAlpha) {
		error = false;
		textView.setText(textId);
		progressBar.setVisibility(progress ? VISIBLE : GONE);
		setClickable(clickable);
		// parseInt throws on non-numeric text; "128" gives a half-transparent white.
		setBackgroundColor(Color.argb(Integer.parseInt(bgAlpha), 255, 255, 255));
		setVisibility(VISIBLE);
	}

	/**
	 * As show, without a spinner; a tap calls the IReloadDataProgress.
	 */
	public void showError(int textId, boolean clickable, boolean progress, String bgAlpha) {
		show(textId, clickable, false, bgAlpha);
		// Set after show, which clears it, so the error state survives the call.
		error = true;
	}

	public void hidden() {
		setVisibility(GONE);
	}

	public void setInterfaceRef(IReloadDataProgress reloadRef) {
		this.reloadRef = reloadRef;
	}

	@Override
	public void onClick(View v) {
		// A touch reaches here only when the last show set clickable to true.
		if (error && reloadRef != null) {
			reloadRef.reloadData();
		}
	}
}
