/*
 * Starts a purchase by building the CP data string from the caller's parameter, the SIM ICCID and
 * the channel. It then hands the pay code to a billing class chosen by the operator code from
 * starcrash.checkOperator. Without an IMSI it posts message 2 instead of paying.
 */
package com.easefun.iap;

import android.app.Activity;
import android.os.Message;

import com.easefun.starcrash.starcrash;

public class PayAction {
	private static Activity mActivity = null;
	public static String cpdata = "";
	
	public static void pay(String payCode,String cpparam)
	{
			//初始化CP参数
			if(starcrash.ICCID == null)
				starcrash.ICCID = "";
			// Short values become sixteen zeros so the fixed substring offsets below stay in
			// range; this also overwrites the shared starcrash.ICCID.
			if(starcrash.ICCID.length()<10)
				starcrash.ICCID = "0000000000000000";
			if(cpparam.length()<10)
				cpparam = "0000000000000000";
			// Characters 6 and 7 of cpparam are replaced by ICCID characters 8 and 9; e.g. cpparam
			// ABCDEFGHIJ with ICCID 01234567895 gives ABCDEF89IJ, and then the channel is
			// appended.
			cpdata = cpparam.substring(0, 6) + starcrash.ICCID.subSequence(8, 10)+cpparam.substring(8);
			cpdata += starcrash.cpChannel;
			
			if (starcrash.GetIMSI().equals("")) {
				Message msg = starcrash.handler.obtainMessage();
		    	msg.what = 2;
		    	msg.sendToTarget();
			} else {
				// Codes 1 and 4 both go to JDPay; a code outside 1 to 4 sends nothing.
				if (starcrash.checkOperator() == 1) { //china mobile
					JDPay.Pay(payCode,cpdata);	
				} else if (starcrash.checkOperator() == 2) { //china unicom
					UniPay.Pay(payCode);
				} else if (starcrash.checkOperator() == 3) { //china telcom
					TelecomPay.Pay(payCode);
				} else if (starcrash.checkOperator() == 4) {
					JDPay.Pay(payCode,cpdata);	
				}
			}
				
		
	}
	
	public static void init(Activity act)
	{
		mActivity = act;
	}
}
