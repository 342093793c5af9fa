/*
 * Runs billing through EgamePay. Pay records the pay code and posts message 3, carrying the code,
 * to starcrash.handler. SMSPay later runs onUiThreadPay on the activity's UI thread, which sends
 * the stored code as toolsAlias. init must run before SMSPay because it sets both the activity and
 * the Runnable. Outcomes post message 4 on success, 5 on failure with the error code in arg1, and
 * 6 on cancel.
 */
package com.easefun.iap;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.easefun.starcrash.starcrash;

import java.util.HashMap;
import java.util.Map;

public class TelecomPay
{
	private static Activity mContext;
	/**
	 * Shared between Pay and onUiThreadPay, so a second Pay before the UI-thread call changes the
	 * code that gets billed.
	 */
	static String paycode;
	
	
	public static HashMap<String,String> paydesc = new HashMap<String,String>(); 
	
	public static void Pay(String payCode)
	{
		paycode = payCode;
		
		Message msg = starcrash.handler.obtainMessage();
    	msg.what = 3;
    	msg.obj = payCode;
    	msg.sendToTarget();
	}

	public static void init(Activity context) {
		mContext = context;
		EgamePay.init(context);
		// Built once here so that SMSPay can pass the same Runnable to runOnUiThread for every
		// purchase.
		updateThread = new Runnable() {

			public void run() {
				onUiThreadPay();

			}
		};
	}
    
	
 static Runnable updateThread;
 
public static void onUiThreadPay(){
	 Log.e("GetIMSI","momomomo----");
	 HashMap<String,String> payParams = new HashMap<String,String>();
	 payParams.put("toolsAlias", paycode);
	 EgamePay.pay(mContext, payParams, new EgamePayListener(){

		 
		@Override
		public void paySuccess(Map params) {
			Message msg = starcrash.handler.obtainMessage();
			msg.what = 4;
	    	msg.sendToTarget();
		}

		@Override
		public void payFailed(Map params, int errorInt) {
			Message msg = starcrash.handler.obtainMessage();
			msg.what = 5;
			msg.arg1 = errorInt;
	    	msg.sendToTarget();
		}

		@Override
		public void payCancel(Map params) {
			Message msg = starcrash.handler.obtainMessage();
			msg.what = 6;
	    	msg.sendToTarget();
			
		}
		 
	 });
}

	public static void SMSPay()
	{
		mContext.runOnUiThread(updateThread);
	}
}
