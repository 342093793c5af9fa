/*
 * Talks to a web activity service: builds GET URLs from HTTPURL, an act name, query parameters and
 * an MD5 sign over AppKey plus some of those values, fetches them through HttpUtil, and turns the
 * JSON replies into flat comma- and semicolon-joined strings or integer report codes. Static state
 * links the calls: init must supply the Activity first, getServerUid fills uid, getAinfo fills
 * gid, sendStartPlayData fills rid, and later requests send those values. Outcomes are posted to
 * starcrash.handler as message codes, with 10 when there is no network and 12 when a reply is
 * empty or cannot be used.
 */
package com.easefun.starcrash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData 
{	
	/**
	 * AppKey is the first part of every sign input but is never appended to a URL itself.
	 */
	public final static String AppKey = "APP_KEY_PLACEHOLDER";
	/**
	 * Each act name is appended straight after the "act=" here, e.g. HTTPURL + "login".
	 */
	public final static String HTTPURL = "http://activity.example/activity.php?act=";
	
	/**
	 * Every device, package and network helper dereferences this, so calling any of them before
	 * init throws a NullPointerException.
	 */
	private static Activity mcontext;
	/**
	 * uid is set by getServerUid, gid by getAinfo (the last activity listed), rid by
	 * sendStartPlayData; each stays "" until then and is sent as is.
	 */
	private static String uid = "";
	private static String gid = "";
	private static String rid = "";
	private static String loginData = "";
	/**
	 * Set only by preGetUid and cleared at the end of every getServerUid call made while online;
	 * while it is true, a failed getServerUid posts no message 12.
	 */
	private static boolean isPreGetUid = false;
	
	public static void init(Activity context)
	{
		mcontext = context;
	}
	
	public static void preGetUid()
	{
		// The message is obtained in any case but sent, with what 11, only when a network is
		// connected; offline the flag stays false and nothing is posted.
		Message msg = starcrash.handler.obtainMessage();
    	if(getNetworkAvailable())
    	{
    		isPreGetUid = true;
	    	msg.what = 11; //预取uid
	    	msg.sendToTarget();
    	}
	}
	
	public static String getUid()
	{
		// Returns the cached "uid,activity" string, not the uid field; it is "" before the first
		// successful login and keeps the last good value after later failures.
		return loginData;
	}
	
	//登录需要uid
	public static String getServerUid()
	{
		// Returns "uid,activity" on success, e.g. reply {"uid":"42","activity":"3"} gives "42,3",
		// which is also cached in loginData; returns "" when offline or when the reply is null,
		// not JSON or lacks a key.
		String ret;
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    		
    		ret = "";
    	}else
    	{
	        //login取得UID
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("login");
	        String imei = GetIMEI();
	        strb.append("&imei=");
	        strb.append(imei);
	        String mac = GetLocalMacAddress();
	        strb.append("&mac=");
	        strb.append(mac);
	        String cid = getChannelId();
	        strb.append("&channelid=");
	        strb.append(cid);
	        String sign = "";
	        try {
				// The sign input joins AppKey, imei, mac and channel id with no separators; on
				// IOException the sign stays "" and the request is still sent.
				sign = MD5Util.getMD5String(AppKey+imei+mac+cid);
			} catch (IOException e) {
				e.printStackTrace();
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        //请求登录
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        ret = hp.getSimpleString();
	        if(ret==null)
	        	ret = "";
	        
	        try {
				JSONObject json = new JSONObject(ret);
				// If "uid" parses but "activity" is missing, uid is already updated while ret
				// becomes "" and loginData keeps its previous value.
				uid  = json.getString("uid");
				ret = uid + ",";
				ret = ret + json.getString("activity");
				loginData = ret;
			} catch (JSONException e) {
				e.printStackTrace();
				ret = "";
			}
	        
	        // A failure during a pre-fetch is silent; the flag is then reset so the next call
	        // reports failures again.
	        if(!isPreGetUid && ret.equals(""))
	        {
	        	Message msg = starcrash.handler.obtainMessage();
	        	msg.what = 12; //网络超时
	        	msg.sendToTarget();
	        }
	        
	        isPreGetUid = false;
    	}
        
        return ret;
	}
	
//2.游戏登记
	//1：开始游戏
	public static int sendStartPlayData()
	{
		// Returns -1 when offline or signing fails, -2 when the reply is empty, not JSON or has no
		// numeric reportcode, otherwise the server's reportcode; code 3 also posts message 16.
		int code = -1;
		String ret = "";
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    	}
    	else
    	{
			//start取得RID
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("dekaron");
	        
	        strb.append("&gid=");
	        strb.append(gid);
	        strb.append("&uid=");
	        strb.append(uid);
	        strb.append("&action=");
	        strb.append("1");
	        
	        String sign = "";
	        try {
				// The sign covers only uid, gid and the action "1".
				sign = MD5Util.getMD5String(AppKey+uid+gid+"1");
			} catch (IOException e) {
				e.printStackTrace();
				return code;
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        ret = hp.getSimpleString();
	        if(ret==null)
	        	ret = "";
	        
			// reportcode is read before rid, so a reply with a reportcode but no rid returns that
			// code while rid keeps its earlier value.
			code = -2;
			try {
				JSONObject json = new JSONObject(ret);
				code  = Integer.valueOf(json.getString("reportcode"));
				
				rid = json.getString("rid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// An empty reply both returns -2 and posts message 12.
			if(ret.equals(""))
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 12; //网络超时
				msg.sendToTarget();
			}
			
			if(code==3)
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 16;
				msg.sendToTarget();
			}
    	}
		return code;
	}
	
	// 2:游戏结束
	public static int sendOverPlayData(String record,String content)
	{
		// Sends the rid stored by sendStartPlayData, so that call must come first; return codes
		// match sendStartPlayData's, but code 3 posts no message 16.
		int code = -1;
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    	}
    	else
    	{
			//over取得刷新UI内容
			String ret = "";
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("dekaron");
	        strb.append("&gid=");
	        strb.append(gid);
	        strb.append("&uid=");
	        strb.append(uid);
	        strb.append("&rid=");
	        strb.append(rid);
	        strb.append("&record=");
	        // record and content are URI-encoded here and are left out of the sign, which covers
	        // only uid, gid and action "2".
	        strb.append(Uri.encode(record));
	        strb.append("&message=");
	        strb.append(Uri.encode(content));
	        strb.append("&action=");
	        strb.append("2");
	        String sign = "";
	        try {
				sign = MD5Util.getMD5String(AppKey+uid+gid+"2");
			} catch (IOException e) {
				e.printStackTrace();
				return code;
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        ret = hp.getSimpleString();
	        if(ret==null)
	        	ret = "";
	        
		        
			try {
				JSONObject json = new JSONObject(ret);
				code  = Integer.valueOf(json.getString("reportcode"));
			} catch (Exception e) {
				e.printStackTrace();
				code = -2;
			}
			
			if(ret.equals(""))
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 12; //网络超时
				msg.sendToTarget();
			}
    	}
		return code;
	}
	
	
//3.首页信息
	//"activity_info":"系列参数" 活动信息字段 每个活动一组字段 至少一组
	//"name":"活动名称"
    //"date_time":"活动日期xxx"
    //"rank":"当前排名" 未登录返回 -1
    //"mday":"每日抽奖"
    //"pday":"剩余次数"
    //"prize1"~"prize4":"奖品"
	//"count":"参与人数"
	//"gid":"活动id"
	//状态{"20":"未开始","21":"报名中","22":"提交","23":"结束"}
	//"record":"首页最好记录"
	public static String getAinfo()
	{
		// Needs a uid: with uid empty it posts 13 and returns "" without a request and without
		// message 12.
		String ret;
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    		
    		ret = "";
    	}else if(uid.equals(""))
    	{
    		//uid为空 请求登录
    		Message msg = starcrash.handler.obtainMessage();
    		msg.what = 13;
    		msg.sendToTarget();
    		
    		ret = "";
    	}else
    	{
			//取得首页信息
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("activity_main");
	        strb.append("&uid=");
	        strb.append(uid);
	        String cid = getChannelId();
	        strb.append("&channelid=");
	        strb.append(cid);
	        String sign = "";
	        try {
				sign = MD5Util.getMD5String(AppKey+uid+cid);
			} catch (IOException e) {
				e.printStackTrace();
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        ret = hp.getSimpleString();
	        if(ret==null)
	        	ret = "";
	        
	        // Drops anything after the last closing brace; with no brace, lastIndexOf gives -1,
	        // substring(0,0) gives "", parsing fails and message 12 is posted.
	        ret = ret.substring(0,ret.lastIndexOf("}")+1);
	        
	        try {
	        	JSONObject json = new JSONObject(ret);
	        	int code = Integer.valueOf(json.getString("reportcode"));
	        	//非1状态,则非正确返回状态
	        	if(code != 1)
	        	{
	        		// This early return hands back the reportcode as text, e.g. "2", and skips the
	        		// empty-reply check, so no message 12 is posted.
	        		ret = code+"";
	        		return ret;
	        	}
	        	
				JSONArray activityArray = json.getJSONArray("activity_info");
				ret = "";
				if (activityArray.length()>0){
					// Each activity adds 13 fields (name, date_time, rank, mday, pday, prize1 to
					// prize4, count, status, activity, gid) joined by commas and closed by ";", so
					// two activities give "a1 fields;a2 fields;" before the trailing record and
					// rank.
					for(int i=0; i < activityArray.length(); i++){
						JSONObject activityJson = activityArray.getJSONObject(i);
						ret = ret + activityJson.getString("name") + ",";
						ret = ret + activityJson.getString("date_time") + ",";
						ret = ret + activityJson.getString("rank") + ",";
						ret = ret + activityJson.getString("mday") + ",";
						ret = ret + activityJson.getString("pday") + ",";
						ret = ret + activityJson.getString("prize1") + ",";
						ret = ret + activityJson.getString("prize2") + ",";
						ret = ret + activityJson.getString("prize3") + ",";
						ret = ret + activityJson.getString("prize4") + ",";
						
						ret = ret + activityJson.getString("count") + ",";
						// gid is overwritten on each entry, so after the loop it holds the last
						// activity's gid, which getRank, sendTelNum and both play calls then send.
						gid = activityJson.getString("gid");
						ret = ret + activityJson.getString("status") + ",";
						ret = ret + activityJson.getString("activity") + ",";
						ret = ret  + activityJson.getString("gid");
						ret = ret + ";";
					}
				}
				// With an empty activity array the result is just "record,rank".
				ret = ret + json.getString("record") + ",";
				ret = ret + json.getString("rank");
				
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
			
			if(ret.equals(""))
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 12; //网络超时
				msg.sendToTarget();
			}
		}
        
        return ret;
	}

//4.排名界面
	//code 1
	//"rank_info":"系列参数" 排名信息字段
	//"uid":"头像"
	//"record":"记录"
	//"rank"排名
	//"info"无数据 提示语
	public static String getRank()
	{
		// Unlike getAinfo this does not check uid; the result is "uid,record;" per entry followed
		// by the top-level activity value, e.g. "7,120;9,95;" plus activity.
		String ret;
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    		
    		ret = "";
    	}
    	else
    	{
			//取得排名
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("rank");
	        strb.append("&uid=");
	        strb.append(uid);
	        strb.append("&gid=");
	        strb.append(gid);
	        String sign = "";
	        try {
				sign = MD5Util.getMD5String(AppKey+uid+gid);
			} catch (IOException e) {
				e.printStackTrace();
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        ret= hp.getSimpleString();
	        try {
	        	if(ret==null)
		        	ret = "";
	        	
	        	JSONObject json = new JSONObject(ret);
	        	StringBuffer strbuf = new StringBuffer();
				JSONArray rankArray = json.getJSONArray("rank_info");
				if (rankArray.length()>0){
					for(int i=0; i < rankArray.length(); i++){
						JSONObject rankJson = rankArray.getJSONObject(i);
						strbuf.append(rankJson.getString("uid"));
						strbuf.append(",");
						strbuf.append(rankJson.getString("record"));
						strbuf.append(";");
					}
				}
				strbuf.append(json.getString("activity"));
				ret = strbuf.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
				ret = "";
			}
			
			if(ret.equals(""))
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 12; //网络超时
				msg.sendToTarget();
			}
    	}
			
		return ret;
	}
	
	//5、提交手机号 type {"1":"登录","2":"更新"}
		///mob 电话
		///uid 用户id
		///gid 活动id
		///返回 reportcode　1成功
	public static int sendTelNum(String telnum,int type)
	{
		// Returns -1 when offline, -2 when the reply cannot be parsed, otherwise the reportcode;
		// the sign uses AppKey, uid and gid, as getRank does.
		int code = -1;
		if(!getNetworkAvailable())
		{
			Message msg = starcrash.handler.obtainMessage();
    		msg.what = 10; //网络不可用
    		msg.sendToTarget();
    	}
    	else
    	{
			StringBuffer strb = new StringBuffer();
			strb.append(HTTPURL);
	        strb.append("mob");
	        strb.append("&uid=");
	        strb.append(uid);
	        strb.append("&gid=");
	        strb.append(gid);
	        strb.append("&mob=");
	        strb.append(telnum);
	        String sign = "";
	        try {
				sign = MD5Util.getMD5String(AppKey+uid+gid);
			} catch (IOException e) {
				e.printStackTrace();
			}
	        strb.append("&sign=");
	        strb.append(sign);
	        HttpUtil hp = new  HttpUtil(strb.toString());
	        String ret = hp.getSimpleString();
	        if(ret==null)
	        	ret = "";
	        
				// Exactly one outcome message follows: 12 for an empty reply, else 14 when
				// reportcode is 1, else 15, with 14 and 15 carrying type in arg1.
				try {
					JSONObject json = new JSONObject(ret);
					code  = Integer.valueOf(json.getString("reportcode"));
				} catch (JSONException e) {
					e.printStackTrace();
					code = -2;
				}
			
			//如果提交失败	(这里只负责提交数据,不负责解码数据.如果数据错误由外部处理)
			if(ret.equals(""))
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 12; //网络超时
				msg.sendToTarget();
			}else if(code == 1)
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 14; //提交成功
				msg.arg1 = type;
				msg.sendToTarget();
			}else
			{
				Message msg = starcrash.handler.obtainMessage();
				msg.what = 15; //提交失败
				msg.arg1 = type;
				msg.sendToTarget();
			}
		}
		
		return code;
	}
	
	//取得手机IMEI
	public static String GetIMEI()
	{
        // getDeviceId may return null, which is mapped to "" so URLs and signs never contain
        // "null" from here.
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);      
        String imei = tm.getDeviceId();
        if(imei == null)
        	imei = "";
        return imei;
	}
	
	public static String GetLocalMacAddress()
	{
        // Reads the MAC of the current Wi-Fi connection info; null becomes "".
        WifiManager wifi = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        if(mac == null)
        	mac = "";
        return mac;
	}
	
	//取得手机UUID
	public static String UUID()
	{
		// Joins IMEI and MAC without colons, e.g. IMEI "123" and MAC "aa:bb:cc" give "123aabbcc".
		String uuid = GetIMEI();
        if(uuid == null)
        	uuid = "";
		String macAddr = GetLocalMacAddress();
		return uuid + macAddr.replaceAll(":", "");
	}
	
	//取得当前版本
	public static String getVersion()
	{
		String versionName;
        try 
        {
        	PackageManager manager = mcontext.getPackageManager();
        	// Any exception during the lookup yields "".
        	PackageInfo info = manager.getPackageInfo(mcontext.getPackageName(), 0);  

        	versionName = info.versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        	versionName = "";
        }
        return versionName;
	}
	
	//取得包名
	public static String getPkgName()
	{
		return mcontext.getPackageName();
	}
	
	public static String getChannelId()
	{
		String channel = "";
		try {
			// Reads the "MZ_CHANNEL" string from the application's manifest meta-data; if there is
			// no meta-data at all, the exception is caught and "" is returned.
			channel = mcontext.getPackageManager().getApplicationInfo(getPkgName(),PackageManager.GET_META_DATA).metaData.getString("MZ_CHANNEL");
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return channel;
	}
	
	public static boolean getNetworkAvailable()
	{
		// True when the Wi-Fi or the mobile network reports CONNECTED; a null NetworkInfo counts
		// as not connected and no other network types are checked.
		boolean success = false;
	    ConnectivityManager connManager = (ConnectivityManager)mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
	    if (NetworkInfo.State.CONNECTED == wifiState) {  
	    	success = true;  
	    }  
	  
	    NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
	    if (NetworkInfo.State.CONNECTED == mobileState) {  
	    	success = true;  
	    }
	    
	    return success;
	}
}
