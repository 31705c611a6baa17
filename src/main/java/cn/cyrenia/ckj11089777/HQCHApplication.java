/*
 * Holds app-wide settings: the client id sent to the service and the personal-centre top colour.
 */
package cn.cyrenia.ckj11089777;

import android.app.Application;

public class HQCHApplication extends Application
{
	/** 应用标识, sent to the web service as appId */
	public static String CLIENT_FLAG = "11089777";
	/** 个人中心顶部菜单颜色 (hex, no #) */
	public static String PERSIONCENTER_TOP_COLOR = "ff6633";
}
