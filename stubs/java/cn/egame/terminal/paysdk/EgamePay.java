/*
 * Stand-in for China Telecom's game billing SDK, which no registry serves. It bills nothing:
 * every purchase answers unpaid (payFailed) unless a test sets answer.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay
{
	public static final int PAID = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;
	
	/** what pay answers: PAID, FAILED or CANCELLED */
	public static int answer = FAILED;
	
	public static void init(Activity activity)
	{
	}
	
	public static void pay(Activity activity, Map<String, String> payParams, EgamePayListener listener)
	{
		if (answer == PAID)
			listener.paySuccess(payParams);
		else if (answer == CANCELLED)
			listener.payCancel(payParams);
		else
			listener.payFailed(payParams, -1);
	}
}
