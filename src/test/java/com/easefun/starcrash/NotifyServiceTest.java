/*
 * Robolectric tests of NotifyService's reminder check. Each case stores a last-play time some days
 * back and shifts the default time zone so that the wall clock reads a chosen time of day. It then
 * runs checkTimer and reads notification id 2. A repeat check at the same time posts nothing, and
 * a check at 0:00 lets the evening reminder post again.
 */
package com.easefun.starcrash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.landarel.XbirdsSec.R;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest
{
	private static final long DAY = 24 * 3600 * 1000L;
	private final TimeZone zone = TimeZone.getDefault();
	private NotifyService service;
	private NotificationManager notifications;
	
	@Before
	public void startTheGameAndTheService()
	{
		Start.launch("460001234567890", "89860012345678901234");
		service = Robolectric.buildService(NotifyService.class).create().get();
		notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@After
	public void restoreTheZone()
	{
		TimeZone.setDefault(zone);
	}
	
	/** Runs checkTimer at the given local time of day, the last play the given days back; gives what it posted. */
	private Notification check(int hour, int minute, int daysBack)
	{
		long now = System.currentTimeMillis();
		// The extra hour keeps the gap just over the whole days asked for.
		SharedPreferencesUtils.setValue(NotifyService.PLAY_LAST_TIME, now - daysBack * DAY - 3600 * 1000L);
		long local = (hour * 60 + minute) * 60 * 1000L + 10 * 1000L;
		// Finds the zone offset that makes now read as the wanted local time. Example: for 09:30
		// with now at 02:00 UTC into its day, local = 34,210,000 ms and now % DAY = 7,200,000, so
		// offset = 27,010,000 ms (about +7.5 h). Offsets past half a day are taken as negative, so
		// the zone stays within ±12 h.
		long offset = ((local - now % DAY) % DAY + DAY) % DAY;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "local"));
		notifications.cancelAll();
		service.checkTimer();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getNotification(2);
	}
	
	@Test
	public void morningReminderPostsOnceADayAfterThePlay()
	{
		Notification n = check(9, 30, 1);
		assertEquals("starcrash的新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("状态满满的~~，来挑战自己吧！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(null, check(9, 30, 1));
	}
	
	@Test
	public void eveningReminderAndTheMidnightReset()
	{
		assertEquals(null, check(21, 1, 3));
		assertEquals("小鸟们已经蠢蠢欲动了，赶紧来拿高分吧！",
				check(21, 1, 2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(null, check(21, 1, 2));
		assertEquals(null, check(0, 0, 2));
		assertEquals("小鸟们已经蠢蠢欲动了，赶紧来拿高分吧！",
				check(21, 1, 2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
