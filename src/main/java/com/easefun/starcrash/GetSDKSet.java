/*
 * Asks a route server which SDK setting to use and records the gift configuration from the same
 * reply. GetType signs appid, op, province and ICCID with an MD5 over a fixed prefix plus those
 * values. It then fetches the reply over HTTP and reads sdkset, setup and condition from its JSON.
 * getConfigGift returns the stored configuration, calling starcrash.init4 first while the field
 * still holds its initial -1.
 */
package com.easefun.starcrash;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSDKSet {


	/**
	 * Stays -1 until a reply with nonzero setup is parsed; it then becomes 1 for setup 1, a bit
	 * mask from condition for setup 2, and 0 for any other value.
	 */
	private static int _configGift = -1;

	public int GetType(String appid, int op, String provinceid, String iccid) {
		StringBuilder strb = new StringBuilder();
		strb.append("SIGN_SALT_PLACEHOLDER");
		strb.append(appid);
		strb.append(Integer.toString(op));
		strb.append(provinceid);
		strb.append(iccid);
		
		String sign = "";
		try {
			// On IOException the sign stays empty and the request is still sent.
			sign = MD5Util.getMD5String(strb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		HttpUtil hp = new HttpUtil(
				"http://sdk.example/newsdkroute.php?appid="+appid+"&op="+op+"&channelid="+iccid+"&provinces="+provinceid+"&sign="+sign);
		
		
		String ret = hp.getSimpleString();
		
		int sdkset = 0;
		
		try {
			if (ret == null)
			{
				// A null reply selects setting 0 and leaves the gift configuration untouched.
				sdkset = 0;
			}
				
			else
			{
				
				JSONObject json = new JSONObject(ret);
				sdkset = json.getInt("sdkset");
				
				// gift config
				int _isSetUp = json.getInt("setup");
				if (_isSetUp != 0) {
					
					// Setup 2 is folded into the condition-list branch, while setup 0 skips the
					// whole gift block and keeps the previous value.
					if (_isSetUp == 2)
						_isSetUp = 0;
					
					_configGift = 0;
					_configGift &= _isSetUp;
					
					if (_isSetUp == 0) {
						String configStr = json.getString("condition");
						String[] data = configStr.split(",");
						
						// Example: condition 1,3 sets bits 1 and 3, giving 10; an entry outside 1
						// to 6 sets bit 0 instead.
						if (data != null && !data[0].equals("")) {
							for (int i = 0; i < data.length && data[i] != null; i++) {
								int k = Integer.valueOf(data[i]);
								int tmp = 0;
								switch (k) {
								case 1 :
									tmp = 1;
									break;
								case 2 :
									tmp = 2;
									break;
								case 3 :
									tmp = 3;
									break;
								case 4 :
									tmp = 4;
									break;
								case 5 :
									tmp = 5;
									break;
								case 6 :
									tmp = 6;
									break;
								default :
									break;
								}
								
								_configGift |= (1 << tmp);
							}
						}
					} else if (_isSetUp == 1) {
						// all open
						_configGift = 1;
					}
				}
			}
			
			
		}catch(JSONException jse){
			// A JSON error returns 0, but gift values written before the error stay changed.
			sdkset = 0;
		}
		
		
		return sdkset;
	}
	
	// get gift config
	public static int getConfigGift() {
		if (_configGift == -1) {
			starcrash.init4();
		}
		
		return _configGift;
	}
	
}
