/*
 * An ImageView that fetches a bitmap on a new thread per call and posts it back to the UI thread.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a picture from the web.
 */
public class RemoteImageView extends ImageView
{
	private String imageUrl;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the picture off the main thread; a view given another url meanwhile keeps that one.
	 */
	public void setImageUrl(final String url) {
		imageUrl = url;
		// Clears the old picture at once so a recycled view never shows the previous url's image
		// while loading.
		setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					post(new Runnable() {
						@Override
						public void run() {
							// Compared on the UI thread, where setImageUrl also writes imageUrl;
							// an undecodable image arrives as null and leaves the view empty.
							if (url.equals(imageUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// the view stays empty
				}
			}
		}).start();
	}
}
