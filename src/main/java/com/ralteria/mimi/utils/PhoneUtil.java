/*
 * Launches the platform SMS composer and dialer through intents, and reads the device ID from
 * TelephonyManager.
 */
package com.ralteria.mimi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	/**
	 * Opens the messaging screen with the number and text filled in; nothing is sent until the
	 * user acts there.
	 */
	public static void sendMess(Context mContext,String nums,String mess){
		Intent inent = new Intent(Intent.ACTION_VIEW);
		inent.putExtra("address", nums);
		inent.putExtra("sms_body", mess);
		inent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(inent);
	}
	public static void callPhone(Context mContext,String num){
		Intent phone = new Intent();
		// ACTION_DIAL only fills in the dialer, so no call is placed without the user.
		phone.setAction("android.intent.action.DIAL");
		phone.setData(Uri.parse("tel:" + num));
		mContext.startActivity(phone);
	}
	//返回设备ID；  
	public static String getImieStatus(Context context) {  
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	    // Reading the device ID needs the phone-state permission.
	    return tm.getDeviceId();  
	}  
	
}
