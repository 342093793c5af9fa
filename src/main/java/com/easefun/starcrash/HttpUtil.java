/*
 * Fetches a URL with a GET through HttpURLConnection and gives the whole body as a UTF-8 string.
 * Connect and read each time out after 10 seconds, and a non-200 status, an empty body or any
 * exception all give null.
 */
package com.easefun.starcrash;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{
	private static final int TIMEOUT = 10*1000;
	
	private String url;
	
	public HttpUtil(String url)
	{
		this.url = url;
	}
	
	//取得返回内容 无内容返回null
	public String getSimpleString()
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			String ret = out.toString("UTF-8");
			// An empty body is folded into null as well, so callers need to test only for null.
			return ret.length() == 0 ? null : ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
