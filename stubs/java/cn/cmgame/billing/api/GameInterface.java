/*
 * Stand-in for China Mobile's game billing SDK, which no registry serves. It sends no SMS and
 * bills nothing: every purchase answers unpaid (2, failed) unless a test sets answer.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface
{
	/** what doBilling answers: 1 paid, 2 failed, any other cancelled */
	public static int answer = 2;
	
	public interface IPayCallback
	{
		void onResult(int resultCode, String billingIndex, Object obj);
	}
	
	public static void initializeApp(Activity activity)
	{
	}
	
	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback)
	{
		callback.onResult(answer, billingIndex, null);
	}
}
