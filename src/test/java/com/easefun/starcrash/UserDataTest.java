/*
 * Robolectric tests of UserData and GetSDKSet against a fresh GameServer on loopback, which the
 * app reaches through the http.proxyHost and http.proxyPort system properties. Before each test,
 * reflection clears the cached uid, gid, loginData and _configGift, so no result carries over from
 * an earlier test. told drains the main looper before reading StarJNI, so codes posted to the main
 * thread have arrived.
 */
package com.easefun.starcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easefun.iap.StarJNI;

import example.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest
{
	private GameServer server;
	
	@Before
	public void startAgainstANewServer() throws Exception
	{
		Start.launch("460001234567890", "89860012345678901234");
		reset(UserData.class, "uid", "");
		reset(UserData.class, "gid", "");
		reset(UserData.class, "loginData", "");
		reset(GetSDKSet.class, "_configGift", -1);
		// Setup 2 with condition "1,3" is the default; tests that need another route answer call
		// serve again.
		serve(2, "1,3");
	}
	
	@After
	public void stop()
	{
		server.stop();
	}
	
	private void serve(int setup, String condition) throws Exception
	{
		if (server != null)
			server.stop();
		server = new GameServer(setup, condition);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 0 lets the server take a free port, which then becomes the proxy port.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
	}
	
	private static void reset(Class<?> c, String field, Object value) throws Exception
	{
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		// The receiver is null because each field reset here is static.
		f.set(null, value);
	}
	
	/** What the game was last told, once the main thread has run what was posted. */
	private static int told()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return StarJNI.getMessage();
	}
	
	@Test
	public void giftConfigAsksTheRouteServerOnce()
	{
		// Condition "1,3" becomes a bit mask: bit 1 plus bit 3 = 2 + 8 = 10. The same 10 comes
		// back after the server stops, so the value is cached after the first ask.
		assertEquals((1 << 1) | (1 << 3), GetSDKSet.getConfigGift());
		server.stop();
		assertEquals(10, GetSDKSet.getConfigGift());
	}
	
	@Test
	public void giftConfigAllOpenOrUnknown() throws Exception
	{
		serve(1, "");
		assertEquals(1, GetSDKSet.getConfigGift());
		reset(GetSDKSet.class, "_configGift", -1);
		server.stop();
		assertEquals(-1, GetSDKSet.getConfigGift());
	}
	
	@Test
	public void preGetUidLogsInOffTheMainThread() throws Exception
	{
		UserData.preGetUid();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 100 × 50 ms = 5 s for the uid to appear, since preGetUid's login completes
		// on another thread.
		for (int i = 0; i < 100 && UserData.getUid().equals(""); i++)
			Thread.sleep(50);
		// The server hands out 10001 as its first uid and reports 2 activities.
		assertEquals("10001,2", UserData.getUid());
		assertEquals("10001,2", UserData.getServerUid());
	}
	
	@Test
	public void homeInfoHoldsEveryActivity()
	{
		UserData.getServerUid();
		assertEquals("week,12.07-12.13,-1,1,5,phone,pad,card50,card10,0,21,best record of the week,1;"
				+ "month,12.01-12.31,-1,1,3,tv,phone,card100,card20,0,22,best record of the month,2;0,-1",
				UserData.getAinfo());
	}
	
	@Test
	public void playsAreRegisteredAndRanked()
	{
		UserData.getServerUid();
		UserData.getAinfo();
		assertEquals(1, UserData.sendStartPlayData());
		assertEquals(1, UserData.sendOverPlayData("120", "good"));
		assertEquals(1, UserData.sendStartPlayData());
		assertEquals(1, UserData.sendOverPlayData("350", "better"));
		// Records are ranked best first, 350 before 120, and the reply ends with the activity's
		// name.
		assertEquals("10001,350;10001,120;month", UserData.getRank());
		assertTrue(UserData.getAinfo().endsWith(";month,12.01-12.31,1,1,3,tv,phone,card100,card20,1,22,best record of the month,2;350,1"));
	}
	
	@Test
	public void playWithoutAnActivityTellsTheGame16()
	{
		UserData.getServerUid();
		assertEquals(3, UserData.sendStartPlayData());
		assertEquals(16, told());
	}
	
	@Test
	public void phoneNumberStoredOrRefused()
	{
		UserData.getServerUid();
		UserData.getAinfo();
		assertEquals(1, UserData.sendTelNum("13800138000", 1));
		assertEquals(14, told());
		assertEquals(2, UserData.sendTelNum("", 2));
		assertEquals(15, told());
	}
	
	@Test
	public void homeInfoWithoutUidTellsTheGame13AndNoReplyTells12()
	{
		assertEquals("", UserData.getAinfo());
		assertEquals(13, told());
		server.stop();
		assertEquals("", UserData.getServerUid());
		assertEquals(12, told());
	}
}
