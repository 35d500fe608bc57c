package com.telmerio.player.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.telmerio.player.util.UniqueGenerator;

/**
 * Reacts to push SDK broadcasts by switching on the "action" int in the extras. The payload branch
 * acknowledges the message to the SDK and then shows the payload text as a notification. The
 * client-id branch stores a non-empty id in the static clientId and calls MyPushUtil.launchGetui,
 * which reads that field back to register the device. getTagName builds a "V" version tag and a
 * number from the last four characters of a unique id, converted through convertoTen.
 */
public class GetuiReceiver extends BroadcastReceiver {
    
    private static final String TAG = "GetuiReceiver";
    
    /**
     * Shared static, written here and read by MyPushUtil; it stays null until a non-empty client
     * id arrives.
     */
    public static String clientId;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
        
        case 10001:
            // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");
            //保存透传数据，消息id，任务id
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // smartPush第三方回执调用接口，actionid范围为90000-90999，可根据业务场景执行
            PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            if (payload != null) {
                // The bytes are decoded with the platform default charset, and the same text is
                // used as title, content and payload.
                String text = new String(payload);
                GetuiNotification.notifyNewMessage(context, text, text, text);
            }
            break;

        case 10002:
          //获取ClientID(CID)
          //第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送，以及消息推送结果的统计
            String cid = bundle.getString("clientid");
            Log.e(TAG, "clientid: " + cid);
            // A null or empty id keeps the earlier clientId and skips registration.
            if (!TextUtils.isEmpty(cid)) {
            	clientId = cid;
            	MyPushUtil.launchGetui(context);
			}
            break;
        
        default:
            break;
        }
    }

    private static final String BASE36_DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * 获取tag
     */
    @SuppressWarnings("unused")
    private String[] getTagName(Context context)
    {
    	String[] ret = new String[2];
        
        String PreVersion = "V";
        
    	//内部版本号加前缀"V" tag1使用 
    	try 
    	{
    		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0);
    	    String versionName = pi.versionName;
    	    if (!TextUtils.isEmpty(versionName))
    	    {
    	    	StringBuilder sb = new StringBuilder();
    	    	// Dots are removed and the parts joined, so a version name of 1.2.3 becomes V123.
    	    	String[] split = versionName.split("\\.");
    	    	for (int i = 0; i<split.length; i++)
    	    		sb.append(split[i]);
    	    	ret[0] = PreVersion + sb.toString();
    	    }
    	    else
    	    	ret[0] = PreVersion + "160";
    	    
    	    //使用唯一标示的后4位转成十进制 tag2使用	
            String keycode = UniqueGenerator.getUniqueId(context);
        	int uuidLen = keycode.length();
        	String uuid = keycode.substring(uuidLen - 4);
        	uuid = uuid.toUpperCase();
        	int val = convertoTen(uuid);
     
    	    // Taking the value modulo 1000 keeps at most three digits, so "00ZZ" gives 1295 and
    	    // then the tag "295".
    	    ret[1] = String.valueOf(val%1000);
    	}
    	catch (Exception e) 
    	{	
			//版本号取不到时候的值
    		 ret[0] = PreVersion + "194";
    		 
    		 String keycode = UniqueGenerator.getUniqueId(context);
    		 // Only this fallback path checks the id, and an empty id or one shorter than four
    		 // characters makes the whole result null.
    		 if (TextUtils.isEmpty(keycode))
    			 ret = null;
    		 else{
    			 int strLen = keycode.length();  
     	        if(strLen < 4)
     	        	ret = null;
     	        else{
     	        	String uuid = keycode.substring(strLen - 4);
     	        	uuid = uuid.toUpperCase();
     	        	int val = convertoTen(uuid);
     	        	ret[1] = String.valueOf(val%1000);
     	   	   }
     	   }
    	}
    	
    	return ret;
    }
    
    /**
     * 36进制转十进制
     */
    private int convertoTen(String str)
    {
    	int ret = 0;
    	try
    	{
	    	int strLen = str.length();  
	        String  strTemp = "";  
	        // Characters are read from the right, and each one's index in BASE36_DIGITS is
	        // weighted by 36 raised to its distance from the end, so "1A" gives 10 + 1·36 = 46.
	        for (int i=strLen;i>0;i--) {  
	            strTemp = str.substring(i-1, i);  
	            ret += BASE36_DIGITS.indexOf(strTemp) * (int) Math.pow(36,strLen-i);  
	        }
    	}
    	catch (Exception e) 
    	{
    		// On an exception, the sum built up to that point is returned.
    		e.printStackTrace();
		}
        return ret;  
    }
}
