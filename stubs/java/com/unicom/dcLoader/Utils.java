/*
 * Stand-in for China Unicom's billing SDK, which no registry serves. It bills nothing: every
 * purchase answers unpaid (flag 2, failed) unless a test sets answer.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils
{
	private static Utils instance = new Utils();
	
	/** the flag that pay answers: 1 paid, 2 failed, 3 cancelled */
	public static int answer = 2;
	
	public interface UnipayPayResultListener
	{
		void PayResult(String paycode, int flag, int resultcode, String msg);
	}
	
	public static Utils getInstances()
	{
		return instance;
	}
	
	public void pay(Context context, String paycode, UnipayPayResultListener listener)
	{
		listener.PayResult(paycode, answer, answer == 1 ? 0 : -1, answer == 1 ? "paid" : "unpaid");
	}
}
