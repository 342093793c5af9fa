/*
 * Main activity that loads the native starcrash library and installs a main-thread Handler: three
 * message codes go to their own handlers and every other code is passed to StarJNI.sendMessage.
 * onCreate then initializes the user-data and payment helpers, reads the SIM serial and channel,
 * stores the play time and starts NotifyService. The static handler, ICCID, cpChannel and mContext
 * are set only in onCreate, so GetIMSI, checkOperator and init4 work only after the activity has
 * been created.
 */
package com.easefun.starcrash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.easefun.iap.JDPay;
import com.easefun.iap.PayAction;
import com.easefun.iap.StarJNI;
import com.easefun.iap.TelecomPay;
import com.easefun.iap.UniPay;

public class starcrash extends Activity
{
	public final static String AppId = "APP_ID_PLACEHOLDER";
	
	public static Handler handler;
	public static String cpChannel = "";
	public static String ICCID = "";
	private static Context mContext;
	
	static {
		System.loadLibrary("starcrash");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
					TelecomPay.SMSPay();
					break;
				case 8:
					JDPay.SMSPurchase();
					break;
				case 11: //预取uid
					// Runs UserData.getServerUid on a new thread rather than on the main thread
					// the Handler runs on.
					new Thread() {
						public void run() {
							UserData.getServerUid();
						}
					}.start();
					break;
				default:
					StarJNI.sendMessage(msg.what);
					break;
				}
			}
		};
		
		UserData.init(this);
		PayAction.init(this);
		JDPay.init(this);
		UniPay.setContext(this);
		TelecomPay.init(this);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		ICCID = tm.getSimSerialNumber();
		cpChannel = UserData.getChannelId();
		
		//记录游戏时间, 提醒服务以此计算
		SharedPreferencesUtils.init(this);
		// Written before startService, so NotifyService finds this launch's time when it starts.
		SharedPreferencesUtils.setValue(NotifyService.PLAY_LAST_TIME, System.currentTimeMillis());
		startService(new Intent(this, NotifyService.class));
	}
	
	//取得IMSI 无SIM卡返回""
	public static String GetIMSI()
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// getSubscriberId gives null without a SIM; mapping that to "" lets checkOperator call
		// startsWith safely, and such an IMSI falls through to 4.
		if(imsi == null)
			imsi = "";
		return imsi;
	}
	
	//1:中国移动 2:中国联通 3:中国电信 4:其他
	public static int checkOperator()
	{
		String imsi = GetIMSI();
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
				|| imsi.startsWith("46007") || imsi.startsWith("46008"))
			return 1;
		if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009"))
			return 2;
		if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
			return 3;
		return 4;
	}
	
	//取得礼包配置 省份取ICCID第8-10位
	public static void init4()
	{
		String iccid = ICCID == null ? "" : ICCID;
		// Example: ICCID 89860012345678901234 gives substring(8, 10) = "34"; a null ICCID, or one
		// shorter than 10 characters, gives "00".
		String province = iccid.length() < 10 ? "00" : iccid.substring(8, 10);
		new GetSDKSet().GetType(AppId, checkOperator(), province, iccid);
	}
}
