/*
 * Declares static native methods through which the Java side passes values such as the IMSI to
 * native code and reads back messages, events and configuration.
 */
package com.easefun.iap;

public class StarJNI
{
	public static native void setMusic(boolean ison); 
	
	public static native void sendMessage(int msg);
	
	public static native int getMessage();
	
	public static native String getLabelString();
	
	public static native String getEventString();
	
	public static native int getEventState();
	
	public static native void setIMSI(String imsi);
	
	public static native int checkOperator();
	
	public static native String getConfigGift();
	
	
}
