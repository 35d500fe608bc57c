/*
 * Reads device and subscriber identifiers: an OpenUDID, the telephony device id, the subscriber id
 * and the MAC address of the current Wi-Fi connection. Each getter works on its own, reading a
 * system service or the library on every call without caching.
 */
package com.telmerio.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.OpenUDID.OpenUDID_manager;

public class UniqueGenerator {
	
	public static String getUniqueId(Context mContext) {  
        return OpenUDID_manager.getOpenUDID();  
    }  
	
	public static String getDeviceId(Context mContext) {
		/*
		 * IMEI（International Mobile Equipment Identity），是国际移动设备身份码的缩写， 
		 * 国际移动装备辨识码，是由15位数字组成的”电子串号”，它与每台手机一一对应，而且该
		 * 码是全世界唯一的。
		 */
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Can return null, for example on a device without telephony; reading it needs the
		// phone-state permission.
		return tm.getDeviceId();
	}
	
	public static String getIMSI(Context mContext) {
		/*
		 * IMSI（International Mobile Subscriber Identification Number）是区别移动用户的标志，
		 * 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成。
		 */
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	
	/**
	 * 获得当前连接wifi的MAC地址
	 * @param mContext
	 * @return
	 */
	public static String getWifiMac(Context mContext) {
		String wifiMac = null;
		try {
			ConnectivityManager connManger;
			connManger = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, and the next line throws. The catch turns that
			// into a null result, so the MAC is not read in that case.
			NetworkInfo active_info = connManger.getActiveNetworkInfo();
			active_info.isAvailable();
			active_info.isConnected();
			active_info.isConnectedOrConnecting();
			WifiManager wifiMgr = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
			if (info != null) {
				wifiMac = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiMac;
	}

}
