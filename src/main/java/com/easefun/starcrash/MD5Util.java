/*
 * Hashes a string's UTF-8 bytes with MD5 and gives the 32-character lowercase hex digest; a
 * missing MD5 provider surfaces as IOException.
 */
package com.easefun.starcrash;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util
{
	//32位小写MD5
	public static String getMD5String(String s) throws IOException
	{
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		byte[] digest = md.digest(s.getBytes("UTF-8"));
		StringBuilder strb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops a negative byte from sign-extending, so each byte always
			// gives exactly two hex digits.
			strb.append(String.format("%02x", b & 0xff));
		}
		return strb.toString();
	}
}
