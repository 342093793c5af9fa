/*
 * Robolectric tests of the starcrash activity and UserData's device helpers. Launching with a
 * given SIM must fill ICCID and cpChannel, store the play time and start NotifyService. The
 * Handler must pass unclaimed codes to the game, and checkOperator must follow the IMSI prefix.
 * The network check must follow ConnectivityManager state, and having no network must tell the
 * game 10.
 */
package com.easefun.starcrash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.easefun.iap.StarJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StarcrashTest
{
	@Test
	public void launchReadsTheSimAndChannelAndStartsTheReminders()
	{
		starcrash app = Start.launch("460011234567890", "89860112345678901234");
		
		assertEquals(2, starcrash.checkOperator());
		assertEquals("89860112345678901234", starcrash.ICCID);
		assertEquals("MZ001", starcrash.cpChannel);
		// getNextStartedService reads the intent that onCreate passed to startService.
		assertEquals(NotifyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		long played = SharedPreferencesUtils.getLong(NotifyService.PLAY_LAST_TIME, 0);
		// Allows a minute of slack between the time stored at launch and the time read here.
		assertEquals(System.currentTimeMillis(), played, 60 * 1000);
		// every other code goes to the game
		starcrash.handler.obtainMessage(16).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, StarJNI.getMessage());
	}
	
	@Test
	public void checkOperatorFollowsTheImsi()
	{
		String[] imsis = {"460021234567890", "460061234567890", "460111234567890", "310260123456789", ""};
		int[] operators = {1, 2, 3, 4, 4};
		// Launched once so that mContext is set; the loop then changes the subscriber id on the
		// same TelephonyManager, which GetIMSI reads afresh on each call.
		Start.launch(imsis[0], "");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(tm).setSubscriberId(imsis[i]);
			assertEquals(imsis[i], operators[i], starcrash.checkOperator());
		}
		// A null subscriber id, as with no SIM, must come back as "".
		shadowOf(tm).setSubscriberId(null);
		assertEquals("", starcrash.GetIMSI());
	}
	
	@Test
	public void deviceAndAppFacts()
	{
		Start.launch("460001234567890", "89860012345678901234");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		
		String mac = UserData.GetLocalMacAddress();
		// 17 is the length of a MAC written as six two-digit groups joined by five colons; UUID is
		// the device id followed by that MAC without its colons.
		assertEquals(17, mac.length());
		assertEquals("861234567890123" + mac.replace(":", ""), UserData.UUID());
		assertEquals("1.0", UserData.getVersion());
		assertEquals("com.landarel.XbirdsSec", UserData.getPkgName());
		assertEquals("MZ001", UserData.getChannelId());
		assertEquals(true, UserData.getNetworkAvailable());
		// Both networks are connected, then the mobile entry is removed, and the check must still
		// report true.
		setNetwork(true);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(true, UserData.getNetworkAvailable());
	}
	
	@Test
	public void noNetworkTellsTheGame10()
	{
		Start.launch("460001234567890", "89860012345678901234");
		setNetwork(false);
		
		assertEquals(false, UserData.getNetworkAvailable());
		assertEquals("", UserData.getRank());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, StarJNI.getMessage());
	}
	
	/**
	 * Sets wifi and mobile together to one state, so disconnecting leaves no network available.
	 */
	static void setNetwork(boolean connected)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detail,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detail,
				ConnectivityManager.TYPE_MOBILE, 0, true, state));
	}
}
