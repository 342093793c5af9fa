package com.easefun.starcrash;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSDKSet {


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
			sign = MD5Util.getMD5String(strb.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		String s = Integer.toString(op);
		
		
		HttpUtil hp1 = new HttpUtil(
				"http://sdk.example/newsdkroute.php?appid="+appid+"&op="+s+"&channelid="+iccid+"&provinces="+provinceid+"&sign="+sign);
		
		
		String ret ="";
		ret = hp1.getSimpleString();
		
		int i = 0;
		
		try {
			if (ret == null)
			{
				i = 0;
			}
				
			else
			{
				
				JSONObject json = new JSONObject(ret);
				i = json.getInt("sdkset");
				
				// gift config
				int _isSetUp = json.getInt("setup");
				if (_isSetUp != 0) {
					
					if (_isSetUp == 2)
						_isSetUp = 0;
					
					_configGift = 0;
					_configGift &= _isSetUp;
					
					if (_isSetUp == 0) {
						String configStr = json.getString("condition");
						String[] data = configStr.split(",");
						
						if (data != null && !data[0].equals("")) {
							for (int i1 = 0; i1 < data.length && data[i1] != null; i1++) {
								int k = Integer.valueOf(data[i1]);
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
			i = 0;
		}
		
		
		return i;
	}
	
	// get gift config
	public static int getConfigGift() {
		if (_configGift == -1) {
			starcrash.init4();
		}
		
		return _configGift;
	}
	
}
