/*
 * Robolectric tests of PayAction. Each purchase launches starcrash with a given SIM, pays, drains
 * the main looper and reads the last code StarJNI holds, while the billing stubs' static answer
 * fields choose the outcome. unpaid sets those answers back to failed after each test.
 */
package com.easefun.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.easefun.starcrash.Start;
import com.easefun.starcrash.starcrash;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActionTest
{
	@After
	public void unpaid()
	{
		GameInterface.answer = 2;
		Utils.answer = 2;
		EgamePay.answer = EgamePay.FAILED;
	}
	
	private static int buy(String imsi)
	{
		Start.launch(imsi, "89860012345678901234");
		StarJNI.sendMessage(0);
		PayAction.pay("001", "1234567890123456");
		shadowOf(Looper.getMainLooper()).idle();
		return StarJNI.getMessage();
	}
	
	@Test
	public void buyingWithAChinaMobileSimTellsTheGameUnpaid()
	{
		assertEquals(5, buy("460001234567890"));
	}
	
	@Test
	public void eachOperatorRoutesToItsSdkAndItsAnswerReachesTheGame()
	{
		GameInterface.answer = 1;
		EgamePay.answer = EgamePay.CANCELLED;
		Utils.answer = 2;
		assertEquals(4, buy("310260123456789")); // other: China Mobile's SDK, paid
		assertEquals(6, buy("460031234567890")); // China Telecom, cancelled
		assertEquals(5, buy("460011234567890")); // China Unicom, failed
		assertEquals(2, buy(""));                // no SIM
		EgamePay.answer = EgamePay.PAID;
		Utils.answer = 3;
		assertEquals(4, buy("460051234567890"));
		assertEquals(6, buy("460091234567890"));
	}
	
	@Test
	public void cpdataJoinsCpparamIccidAndChannel()
	{
		Start.launch("460001234567890", "89860012345678901234");
		PayAction.pay("001", "1234567890123456");
		// Traced from the asserts: the characters at index 6-7 of cpparam, "78", become "34" (the
		// ICCID's characters 8-9), and channel MZ001 is appended. With a null ICCID and cpparam
		// "123", the result is sixteen zeros plus the channel.
		assertEquals("1234563490123456MZ001", PayAction.cpdata);
		
		starcrash.ICCID = null;
		PayAction.pay("001", "123");
		assertEquals("0000000000000000MZ001", PayAction.cpdata);
	}
}
