/*
 * Runs billing through the Utils pay SDK. Pay stores the code and posts payThread to the UI
 * thread, where SMSPurchase starts the payment with the stored activity and code. setContext must
 * be called first, because it creates payThread and sets the activity that Pay and SMSPurchase
 * both use.
 */
package com.easefun.iap;

import android.app.Activity;
import android.os.Message;

import com.easefun.starcrash.starcrash;
import com.unicom.dcLoader.Utils;

public class UniPay
{
	private static Activity mContext;
	
	public static void setContext(Activity context)
	{
		mContext = context;
		payThread = new Runnable()
	    {

            public void run()
            {
                 UniPay.SMSPurchase();

            }
        };
		  
	}
	static Runnable payThread;
	private static String pcode;
	/**
	 * Result flag 1 posts message 4, flag 2 posts 5 and flag 3 posts 6; the last two carry the
	 * SDK's text in obj, and any other flag posts nothing.
	 */
	public static void SMSPurchase()
    {
		Utils.getInstances().pay(mContext,
				pcode,
   				
                new Utils.UnipayPayResultListener()
                {
                    @Override
                    public void PayResult(String paycode, int flag,
                            int resultcode, String msg)
                    {
                        if (flag == 1)
                        {
                        	Message msg1 = starcrash.handler.obtainMessage();
							msg1.what = 4;
					    	msg1.sendToTarget();
                        }
                        else if (flag == 2)
                        {
                        	Message msg1 = starcrash.handler.obtainMessage();
							msg1.what = 5;
							msg1.obj = msg;
					    	msg1.sendToTarget();
                        }
                        else if (flag == 3)
                        {
                        	Message msg1 = starcrash.handler.obtainMessage();
							msg1.what = 6;
							msg1.obj = msg;
					    	msg1.sendToTarget();
                        }
                    }
                });
        
    }
	public static void Pay(String payCode)
	{
		pcode = payCode;
		// runOnUiThread runs payThread at once when called on the UI thread and queues it
		// otherwise, so pcode must be set first; a second Pay before a queued run changes which
		// code is billed.
		mContext.runOnUiThread(payThread);
		
	}
	
}
