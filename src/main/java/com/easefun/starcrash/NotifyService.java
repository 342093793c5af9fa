/*
 * Background service that shows reminder notifications based on the days passed since the stored
 * last play time. onStartCommand starts one polling thread that calls checkTimer every 30 seconds
 * until onDestroy clears isRunning. checkTimer picks a message by time of day and day count.
 * postMessage lets each reminder key fire once per midnight reset by storing a flag through
 * SharedPreferencesUtils. MyHandler passes the text to the main thread, where sendNotifMessage
 * shows it.
 */
package com.easefun.starcrash;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.landarel.XbirdsSec.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class NotifyService extends Service {
	
	private static final String TAG = "NotifyService";
	
	private NotificationManager messageNotificationManager;
	
	private static final int DELAYER_TIME = 30*1000;
	
	public static final String PLAY_LAST_TIME ="PLAY_LAST_TIME";
	
	private Handler handler;
	
	/**
	 * volatile so the polling thread sees the false written by onDestroy; the loop then ends after
	 * its current sleep.
	 */
	private volatile boolean isRunning = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferencesUtils.init(this);
		
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		  
		// Created in onCreate, which runs on the main thread, so notifications are built there and
		// not on the polling thread.
		handler = new MyHandler(this);
		
		isRunning = false;
	}
	
	private static class MyHandler extends Handler{

        /**
         * A weak reference lets the service be collected while messages are still queued; such
         * messages are then dropped.
         */
        private final WeakReference<NotifyService> mService;
        
        public MyHandler(NotifyService service) {
              mService = new WeakReference<NotifyService>(service);
        }

        
              
        @Override  
        public void handleMessage(Message msg) {
              NotifyService service = mService.get();
              if (service != null) {
                 super.handleMessage(msg);
            	 service.sendNotifMessage(msg.obj==null?"":msg.obj.toString());  
             }

        }
    }
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps repeated start commands from starting a second polling thread.
		if(!isRunning){
			isRunning = true;
			
			new Thread(){
				public void run() {
					while(isRunning){
						try {
							checkTimer();
							// An exception from checkTimer or the sleep is printed and the loop
							// continues.
							Thread.sleep(DELAYER_TIME);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
		
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	public void checkTimer(){
		Date date =new Date();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		int sec = Calendar.getInstance().get(Calendar.SECOND);
		long playTime = date.getTime();
		// With no stored time the current time is the default, so days is 0 and no reminder fires.
		long lastPlayTime = SharedPreferencesUtils.getLong(PLAY_LAST_TIME, playTime);
		
		// Whole days by integer division, e.g. 36 hours since the last play gives 1.
		int days = (int)((playTime - lastPlayTime) / (1000 * 3600 * 24));
		
		// During the minute 00:00 the per-key flags are cleared, so each reminder can fire again
		// on the next day.
		if(hour == 0 && min == 0){
			SharedPreferencesUtils.setValue(String.valueOf(700), 0);
		    SharedPreferencesUtils.setValue(String.valueOf(2101), 0);
		    SharedPreferencesUtils.setValue(String.valueOf(1235), 0);
		    SharedPreferencesUtils.setValue(String.valueOf(2101), 0);
		}
		
		
		// The 30-second poll visits each one-minute window about twice and the 8 to 10 window many
		// times, so the flag stored by postMessage is what limits each key to one notification per
		// reset. The 21:01 and 19:56 reminders share key 2101, so at most one of them shows
		// between resets.
		if(hour >= 8 && hour <= 10 && days == 1){
			postMessage(String.valueOf(700), "状态满满的~~，来挑战自己吧！");
		}else if(hour == 21 && min == 1){
			if(days >= 1 && days <= 2){
				postMessage(String.valueOf(2101), "小鸟们已经蠢蠢欲动了，赶紧来拿高分吧！");
			}
		
		}else if(hour == 12 && min == 35){
			// Fires only on day 4 or day 6.
			if(days > 2 && days <= 6 && days % 2 == 0){
				postMessage(String.valueOf(1235), "你有一次免费抽奖的机会呢，快来试试手气吧！");
			}
		}else if(hour == 19 && min == 56){
			// Fires on days 9, 12, 15 and so on.
			if(days > 6 && days % 3 == 0){
				postMessage(String.valueOf(2101), "你有好几天没有玩天天消小鸟了，快来看看");
			}
		}
		
	}
	
	
	public void postMessage(String key , String message){
		int isAlert = SharedPreferencesUtils.getInt(key ,0);
		
		if(isAlert == 0){//0未提示
			// The flag is stored before posting, so a later poll in the same window finds 1 and
			// skips.
			SharedPreferencesUtils.setValue(key, 1);
			handler.obtainMessage(0, message).sendToTarget();
		}
	}
	
	public void sendNotifMessage(String obj){
		// Auto-cancel removes the notification on tap, and the PendingIntent below opens the
		// starcrash activity.
		Notification messageNotification = new Notification();
		messageNotification.icon = R.drawable.icon;
		messageNotification.tickerText = getString(R.string.app_name) + "的新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		//点击跳转到游戏
		Intent messageIntent = new Intent(this, starcrash.class);
		
		PendingIntent messagePendingIntent = PendingIntent.getActivity(this,
				0, messageIntent, 0);
		
		messageNotification.setLatestEventInfo(this, messageNotification.tickerText,  obj, messagePendingIntent);
		
		// A fixed id of 2 means a new reminder replaces any one still showing.
		messageNotificationManager.notify(2, messageNotification);
	}

}
