package com.easefun.starcrash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: gives the phone a SIM (-Dimsi, -Diccid), starts starcrash and prints what it holds. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		// Without -Dimsi or -Diccid, a China Mobile SIM is used.
		starcrash app = launch(System.getProperty("imsi", "460001234567890"),
				System.getProperty("iccid", "89860012345678901234"));
		System.out.println("started:  " + app.getComponentName().getClassName());
		System.out.println("IMSI:     " + starcrash.GetIMSI());
		System.out.println("operator: " + starcrash.checkOperator());
		System.out.println("ICCID:    " + starcrash.ICCID);
		System.out.println("channel:  " + starcrash.cpChannel);
		System.out.println("service:  " + shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
	
	/** Gives the phone the SIM, then takes starcrash through its start. */
	public static starcrash launch(String imsi, String iccid)
	{
		// The SIM must be set before launch: onCreate reads the ICCID only once, though
		// checkOperator reads the IMSI on every call.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setSimSerialNumber(iccid);
		// setup takes the activity through create, start and resume, so onCreate has run when this
		// returns.
		return Robolectric.buildActivity(starcrash.class).setup().get();
	}
}
