/*
 * Colour and number helpers; text colour and button backgrounds follow whether the personal-centre
 * top colour is dark by perceived brightness.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj11089777.HQCHApplication;

public class FunctionPublic
{
	/**
	 * color is hex without the #; parseColor throws on text it cannot read.
	 */
	public static void setBackgroundColor(String color, View view) {
		view.setBackgroundColor(Color.parseColor("#" + color));
	}

	public static void setTextColor(TextView textView, String color) {
		textView.setTextColor(Color.parseColor("#" + color));
	}

	/**
	 * Every TextView under root gets white text on a dark top colour and dark text on a light one.
	 */
	public static void setTextColorFromRootView(View root) {
		if (root instanceof TextView) {
			// Recursion covers nested groups; Button extends TextView, so buttons are recoloured
			// too, while other views are skipped.
			setTextColor((TextView) root, isTopColorDark() ? "ffffff" : "333333");
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTextColorFromRootView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Gives the button darkRes on a dark top colour, lightRes on a light one.
	 */
	public static void setButtonBg(Context context, Button button, int darkRes, int lightRes) {
		button.setBackground(context.getDrawable(isTopColorDark() ? darkRes : lightRes));
	}

	/**
	 * 0 when the text is not a number.
	 */
	public static int str2int(String text) {
		try {
			// " 12 " gives 12 after trim; null throws on trim and, like "12a", yields 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isTopColorDark() {
		// For the default ff6633: 255*299 + 102*587 + 51*114 = 141933, /1000 = 141, not below 128,
		// so it counts as light.
		int color = Color.parseColor("#" + HQCHApplication.PERSIONCENTER_TOP_COLOR);
		// Perceived brightness (ITU-R 601 weights), 0 to 255
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
	}
}
