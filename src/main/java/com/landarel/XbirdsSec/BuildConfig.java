package com.landarel.XbirdsSec;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
