package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK, which is not served here: no payment is made. pay() answers unpaid
 * (6001, cancelled) unless a test's own call sets paid.
 */
public class PayTask
{
	/** Set only by a test */
	public static boolean paid;

	/**
	 * The activity goes unused here; Alipay's PayTask uses it to show its own pay screen.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}
}
