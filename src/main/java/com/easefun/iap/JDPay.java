/*
 * Runs billing through the GameInterface SDK in two steps: Pay keeps the pay code and CP data in
 * static fields and posts message 8 to starcrash.handler, and SMSPurchase later reads those fields
 * to start billing. init must run first, because SMSPurchase does nothing while the activity is
 * null.
 */
package com.easefun.iap;

import android.app.Activity;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

import com.easefun.starcrash.starcrash;

public class JDPay
{
	private static String pcode;
	private static Activity mContext = null; 
	private static String cpparas;
	public static void init(Activity context)
	{
		mContext = context ;
		GameInterface.initializeApp(context);
	}
	
	public static void Pay(String payCode, String cpdata)
	{
		// A second Pay before SMSPurchase runs replaces the code and data that get billed.
		pcode = payCode;
		cpparas = cpdata;
		
		Message msg = starcrash.handler.obtainMessage();
    	msg.what = 8;
    	msg.sendToTarget();
	}

	public static void SMSPurchase() {
		if (mContext != null) {
			
			GameInterface.doBilling(mContext, true, true, pcode, cpparas, new GameInterface.IPayCallback() {

				public void onResult(int resultCode, String billingIndex, Object obj) {
					// Result code 1 posts message 4, code 2 posts 5 and any other code posts 6, so
					// each callback sends exactly one message.
					switch (resultCode) {
					case 1:
						Message msg = starcrash.handler.obtainMessage();
				    	msg.what = 4;
				    	msg.sendToTarget();
						break;

					case 2:
						Message msg1 = starcrash.handler.obtainMessage();
						msg1.what = 5;
				    	msg1.sendToTarget();
						break;
					default:
						Message msg2 = starcrash.handler.obtainMessage();
				    	msg2.what = 6;
				    	msg2.sendToTarget();
				    	break;
					}
					
				}
				
			});
		}
	}
}
