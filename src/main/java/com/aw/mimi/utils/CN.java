/*
 * Static helpers shared across the app: screen-size and dp/pixel conversion, logging to logcat
 * plus per-tag HTML files on external storage, date parsing and formatting (including relative
 * labels such as yesterday or minutes ago), turning server JSON replies into RT result codes, and
 * small UI chores such as toasts, dialogs, keyboard control and aspect-ratio resizing. The class
 * holds no fields, so its methods need no call order; results depend only on arguments, the clock
 * and Android services. Date parse failures come back as an RTT carrying RT.FORMAT_ILLEGAL, and
 * the simpler toDate overloads turn that into a caller-supplied default.
 */
package com.aw.mimi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteria.android.utils.ToastAlone;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CN {
	
	/**
	 * Multiplies by the screen density and rounds half up by adding 0.5 before truncating: with
	 * density 1.5, 10 dip gives 15.0 + 0.5 = 15.5, truncated to 15, and 11 dip gives 16.5 + 0.5 =
	 * 17.
	 */
	public static int dip2px(Context ctx, float dipValue) { 
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
	} 
	
	/**
	 * Inverse of dip2px: divides by density and rounds half up, so 100 px at density 1.5 is 66.67
	 * + 0.5, truncated to 67; converting 67 back gives 101, so a round trip can drift by a pixel.
	 */
	public static int px2dip(Context ctx, float pxValue) { 
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
	} 
	
	public static int getWindowWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}
	
	public static int getWindowHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}
	
	/**
	 * Screen width in dip, rounded by px2dip; 1080 px at density 3 gives 360.
	 */
	public static int getWindowDipWidth(Context context) {
		return px2dip(context, getDisplayMetrics(context).widthPixels);
	}
	
	public static int getWindowDipHeight(Context context) {
		return px2dip(context, getDisplayMetrics(context).heightPixels);
	}
	
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
	
	/**
	 * Returns Integer.MAX_VALUE when the package lookup fails, so a comparison against a minimum
	 * required version passes in that case.
	 */
	public static int getPackageVersionCode(Context context) {
		int versionCode = Integer.MAX_VALUE;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Appends the elements in array order; a null array throws NullPointerException, and the
	 * collection's own rules decide what happens to duplicates.
	 */
	public static <T> void addRange(Collection<T> collection, T[] array) {
		for (int i = 0; i < array.length; i++) {
			collection.add(array[i]);
		}
	}
	
	/**
	 * Logs under the fixed tag, so the entry lands in that tag's shared log file.
	 */
	public static void Log(String message) {
		final String TAG = "allyworld";
		Log(TAG, message);
	}
	
	/**
	 * Writes the message to logcat at verbose level and appends it to <tag>.html under
	 * allyworld/log on external storage, creating the folder first; null or empty messages are
	 * dropped entirely, with nothing written to either place.
	 */
	public static void Log(String tag, String message) {
		if (!TextUtils.isEmpty(message)) {
			Log.v(tag, message);
			try {
				// Folder plus tag form the file name, so each tag gets its own file, and opening
				// the writer in append mode keeps earlier entries.
				String path = android.os.Environment.getExternalStorageDirectory().toString() + "/allyworld/log/";
				createFolderIfNotExists(path);
				FileWriter fw = new FileWriter(path + tag + ".html", true);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM.dd HH:mm ss.SSSSS");
				Date curDate = new Date(System.currentTimeMillis());
				String time = formatter.format(curDate);
			    fw.write(time + " | " + message);
			    // Entries end with an HTML line break rather than a newline, so the file reads one
			    // entry per line when opened in a browser.
			    fw.write("<br/>");
			    fw.flush();
			    fw.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends tag and message joined by "->" as an error report to the Umeng analytics service.
	 */
	public static void reportErrorToServer(Context context, String tag, String message) {
		MobclickAgent.reportError(context, tag + "->" + message);
	}
	
	/**
	 * Returns true whenever the path already exists, even if it is a file rather than a folder;
	 * otherwise returns the result of mkdirs, which also creates missing parent folders.
	 */
	public static boolean createFolderIfNotExists(String path) {
		File file = new File(path);
		if (file.exists()) return true; 
		return file.mkdirs();
	}
	
	public static void LogPair(String name, String value) {
		Log("allyworld", name + "->" + value);
	}
	
	/**
	 * Prints the stack trace, then logs only the exception's class name and message under the
	 * default tag.
	 */
	public static void Log(Exception exception) {
		exception.printStackTrace();
		LogPair(exception.getClass().getName(), exception.getMessage());
	}
	
	/**
	 * Writes the code and description on one line, e.g. "RT.ID=60009;Description=...".
	 */
	public static void Log(RT result) {
		Log("RT.ID=" + result.getID() + ";Description=" + result.getDescription() + ".");
	}
	
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    
	public static String getRootDirectory() {
        return Environment.getRootDirectory().toString();
	}
	
	public static String getDownloadCacheDirectory() {
		return Environment.getDownloadCacheDirectory().toString();
	}
	
	/**
	 * Encodes as PNG; the quality argument has no effect on this lossless format, so the result
	 * can be large.
	 */
	public static byte[] BitmapToBytes(Bitmap bm) {
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
	  return baos.toByteArray();
	}
	
	/**
	 * Empty input returns null without decoding, and bytes that are not a decodable image also
	 * give null from BitmapFactory, so callers must null-check either way; a null array throws.
	 */
	public static Bitmap BytesToBimap(byte[] bytes) {
        if (bytes.length == 0) return null; 
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
	
	/**
	 * Parses "yyyy-MM-dd", falling back to the current time when parsing fails.
	 */
	public static Date toDate(String date) {
		return toDate(date, new Date());
	}
	
	/**
	 * Parses with the fixed "yyyy-MM-dd" pattern and hides any failure behind defaultValue;
	 * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
	 * instead of failing.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date toDate(String date, Date defaultValue) {
		RTT<Date> result = toDate(date, "yyyy-MM-dd");
		if (result.isOK()) {
			return result.getTag();
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * A new SimpleDateFormat per call avoids sharing that non-thread-safe class between threads;
	 * text that does not match yields an RTT with RT.FORMAT_ILLEGAL and the parser's message,
	 * while text that starts with a match parses and any trailing characters are ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	public static RTT<Date> toDate(String date, String format) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		try {
			Date tag = f.parse(date);
			return new RTT<Date>(tag);
		} catch (ParseException e) {
			e.printStackTrace();
			return new RTT<Date>(RT.FORMAT_ILLEGAL, e.getMessage());
		}
	}
	
	/**
	 * Formats with the device's default locale, unlike getDateString, which pins Locale.CHINA.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String toString(Date date, String format) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		return f.format(date);
	}
	
	/**
	 * Takes the picker's year, month and day but keeps the hour, minute, second and millisecond of
	 * the moment the calendar was created, so two calls for the same picked day return different
	 * Dates.
	 */
	public static Date toDate(DatePicker picker) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return calendar.getTime();
	}
	
    /**
     * optInt yields 0 when ResultID is missing or not a number, and 0 is RT's OK code, so such a
     * reply counts as success.
     */
    public static RT toRT(JSONObject jo) {
    	return new RT(jo.optInt("ResultID"), jo.optString("ResultDescription"));
    }

    /**
     * A failed request passes its own code and description through; a successful one is decoded
     * from its JSON payload, so the server's ResultID decides the final status.
     */
    public static RT toRT(RTT<JSONObject> r) {
    	if (r.isOK()) {
    		return toRT(r.getTag());
    	} else {
    		return new RT(r.getID(), r.getDescription());
    	}
    }
	
	public static boolean isEmpty(CharSequence source) {
		return TextUtils.isEmpty(source);
	}
	
	public static boolean isNotEmpty(CharSequence source) {
		return !TextUtils.isEmpty(source);
	}
	
	/**
	 * Trims first, so a field holding only spaces counts as empty.
	 */
	public static boolean isEmpty(EditText edtText) {
		String value = edtText.getText().toString().trim();
		return TextUtils.isEmpty(value);
	}
	
	public static String getTrimmedText(EditText edtText) {
		return edtText.getText().toString().trim();
	}
	
	/**
	 * Reads an app-private file in 1 KB chunks into memory and decodes it with the platform
	 * default charset; a missing file or a read error returns null.
	 */
	private static String readFile(Context context, String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			byte[] b = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while ((len = fis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.close();
			fis.close();
			return bos.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void saveFile(Context context, String source, String fileName) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(source.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setSharedPreferencesValue(Context context, String name) {
		SharedPreferences spUser = context.getSharedPreferences(name, Context.MODE_PRIVATE); 
		SharedPreferences.Editor e = spUser.edit();
		e.putString("user", "");
		e.commit();
	}
	
	/**
	 * Reads a string from the named private preferences file, returning defaultValue when the key
	 * is absent.
	 */
	public static String getSharedPreferencesValue(Context context, String spName, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	/**
	 * A WebView serves as the toast's custom view so HTML markup renders inside it; the toast
	 * stays up for the long duration.
	 */
	public static void ToastShowHTML(Context ctx, String html) { 
		WebView wv = new WebView(ctx);
        wv.loadData(html, "text/html", "utf-8");
        Toast showToast = new Toast(ctx);
        showToast.setView(wv);
        showToast.setDuration(Toast.LENGTH_LONG);
        showToast.show();
	} 
	
	/**
	 * Returns null instead of throwing for a null list or a position outside 0..size-1, so a null
	 * result can also mean the list holds null at that position.
	 */
	public static <E> E getItem(List<E> list, int position) {
		if ((list != null) && 
				(position >= 0) && 
			    (list.size() > position)
				) {
				return list.get(position);
		} else {
			return null; 
		}
	} 
	
	/**
	 * Uses the view's current width as the target; on a view that has not been laid out yet,
	 * getWidth() is 0 and the height becomes 0.
	 */
	public static void setScaledHeight(View v, int width, int height) {
		setScaledHeight(v, v.getWidth(), width, height, false);
	} 
	
	/**
	 * width and height only give the aspect ratio; the new height is destValue * height / width
	 * with integer division, so destValue 300 at 16:9 gives 2700 / 16 = 168. A zero width throws
	 * ArithmeticException, and the view must already have layout params.
	 */
	public static void setScaledHeight(View v, int destValue, int width, int height, boolean alsoSetWidth) {
		final ViewGroup.LayoutParams tlp = v.getLayoutParams();
        tlp.height = (destValue * height) / width;
        if (alsoSetWidth) {
        	tlp.width = destValue;
        }
        v.setLayoutParams(tlp);
	}
	
	public static void setScaledWidth(View v, int width, int height) {
		setScaledWidth(v, v.getHeight(), width, height, false);
	}
	
	/**
	 * Mirror of setScaledHeight: new width is destValue * width / height, e.g. destValue 90 at
	 * 16:9 gives 1440 / 9 = 160; height must be non-zero.
	 */
	public static void setScaledWidth(View v, int destValue, int width, int height, boolean alsoSetHeight) {
		final ViewGroup.LayoutParams tlp = v.getLayoutParams();
        tlp.width = (destValue * width) / height;
        if (alsoSetHeight) {
        	tlp.height = destValue;
        }
		v.setLayoutParams(tlp);
	}
	
	/**
	 * Passes no activity, so confirming the dialog leaves the caller running.
	 */
	public static void showExclamationDialog(Context context, String message) {
		showExclamationDialog(context, message, null);
	}
	
	/**
	 * Passes the activity itself as the one to finish, so confirming also closes that screen; Java
	 * picks this overload whenever the argument's static type is Activity.
	 */
	public static void showExclamationDialog(Activity activity, String message) {
		showExclamationDialog(activity, message, activity);
	}
	
	/**
	 * With setCancelable(false) the back key and outside taps do not dismiss the dialog, so the
	 * confirm button is the only exit; it cancels the dialog, then finishes tobeFinish when one
	 * was given.
	 */
	public static void showExclamationDialog(Context context, String message, final Activity tobeFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统消息");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (tobeFinish != null) {
					tobeFinish.finish();
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * A NullPointerException is shown by its class name instead of its message; other exceptions
	 * show getMessage(), which may be null.
	 */
	public static void showException(Context context, Exception ex) {
    	if (ex instanceof NullPointerException) {
    		ToastAlone.show(context,  "NullPointerException");
    	} else {
    		ToastAlone.show(context, ex.getMessage());
    	}
	}
	
	/**
	 * Pins Locale.CHINA so month and weekday names do not follow the device language.
	 */
	private static String getDateString(Date date, String formate) {
		return new SimpleDateFormat(formate, Locale.CHINA).format(date);
	}

	/**
	 * Formats a time in the given format.
	 * 
	 * @param millisecond
	 *            from 1970-01-01 00:00:00
	 * @return Date String in the given format
	 */
	public static String getDateString(long millisecond, String formate) {
		Date temp = new Date(millisecond);
		return getDateString(temp, formate);
	}

	/**
	 * Formats a time as "MM-dd HH:mm".
	 * 
	 * @param millisecond
	 *            from 1970-01-01 00:00:00
	 * @return Date String format "MM-dd HH:mm"
	 */
	public static String getDateString(long millisecond) {
		String formate = "MM-dd HH:mm";
		Date temp = new Date(millisecond);
		return getDateString(temp, formate);
	}
	
	/**
	 * Formats a time as "MM-dd HH:mm:ss".
	 * 
	 * @param millisecond
	 *            from 1970-01-01 00:00:00
	 * @return Date String format "MM-dd HH:mm:ss"
	 */
	public static String getDateStringWithSecond(long millisecond) {
		String formate = "MM-dd HH:mm:ss";
		Date temp = new Date(millisecond);
		return getDateString(temp, formate);
	}

	/**
	 * @return seconds from 1970-01-01 00:00:00
	 */
	public static long getUnixTimestamp() {
		// Whole seconds since the epoch; integer division drops the milliseconds.
		Date time = new Date();
		return time.getTime()/1000;
	}

	/**
	 * Formats a unix timestamp in the given format.
	 * 
	 * @param second
	 *            unix timestamp in seconds
	 * @param format
	 *            time format
	 * @return Date String format
	 */
	public static String getTimeString(long second, String format) {
		// Multiplies by 1000 because Calendar works in milliseconds; the formatter uses the
		// default locale and time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(second * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}
	
	/**
	 * @param date
	 * @return time || date
	 */
	public static String getDateKindString(Date date) {

		// current first supplies the day fields for the three midnight boundaries below, and is
		// later reused to hold the date being classified.
		Calendar current = Calendar.getInstance();
		
		Calendar today = Calendar.getInstance();    //今天
		
		today.set(Calendar.YEAR, current.get(Calendar.YEAR));
		today.set(Calendar.MONTH, current.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH,current.get(Calendar.DAY_OF_MONTH));
		//  Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
		today.set( Calendar.HOUR_OF_DAY, 0);
		today.set( Calendar.MINUTE, 0);
		today.set( Calendar.SECOND, 0);

		Calendar yesterday = Calendar.getInstance();    //昨天

		yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
		yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
		// Subtracting from DAY_OF_MONTH relies on Calendar's lenient mode: day 0 becomes the last
		// day of the previous month, so the boundary also holds at the start of a month.
		yesterday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH) - 1);
		yesterday.set( Calendar.HOUR_OF_DAY, 0);
		yesterday.set( Calendar.MINUTE, 0);
		yesterday.set( Calendar.SECOND, 0);

		Calendar beforeyesterday = Calendar.getInstance();    //前天

		beforeyesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
		beforeyesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
		beforeyesterday.set(Calendar.DAY_OF_MONTH,current.get(Calendar.DAY_OF_MONTH) - 2);
		beforeyesterday.set( Calendar.HOUR_OF_DAY, 0);
		beforeyesterday.set( Calendar.MINUTE, 0);
		beforeyesterday.set( Calendar.SECOND, 0);

		current.setTime(date);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(date);
		
		
		 // Checks run from newest to oldest: a time after today's midnight shows only HH:mm (the
		 // part after the space), one within yesterday shows 昨天, one within the day before shows
		 // 前天, and anything older shows the first ten characters, yyyy-MM-dd. A time at 09:30
		 // today returns "09:30"; both Chinese labels keep a trailing space.
		 if(current.after(today)){
	        	time = time.split(" ")[1];
	        }else if(current.before(today) && current.after(yesterday)){
	            time = "昨天 ";
	        }else if(current.before(today) && current.after(beforeyesterday)){
	                 time="前天 ";
	        }else{
	        	time = time.substring(0,10);
	        }
		 
	        return time;

	}
	
	/**
	 * @param second unix timestamp in seconds
	 * @return time || date
	 */
	public static String getDateTimeKindString(long second) {

		// disparity is the age in whole seconds, measured against the device clock.
		long currentmillTime = System.currentTimeMillis();
		long disparity = currentmillTime / 1000 - second;
		
		String result = "";
		
		// The first bucket that fits wins: a future timestamp gives a single tab, 125 s gives 125
		// / 60 = 2 分钟前, 7200 s gives 2 小时前, 24 to 48 hours gives 昨天 and 48 to 72 hours gives 前天.
		// These labels go by elapsed hours, not calendar days as in getDateKindString.
		if(disparity < 0){
			result = "\t";
		} else if (disparity < 60) {
			result = disparity + "秒前";
		} else if(disparity < 60*60){
			result = disparity / 60 + "分钟前";
		} else if (disparity < 60*60*24) {
			int hour = (int) (disparity / 60 / 60);
			result = hour + "小时前".toString();
		} else if(disparity < 60*60*24*2){
			result = "昨天";
		} else if(disparity < 60*60*24*3){
			result = "前天";
		}else{
			// Beyond 72 hours, converts seconds to milliseconds and formats in full with
			// Locale.CHINA.
			result =  getDateString( second * 1000,"yyyy-MM-dd HH:mm" );
		}
		return result;

	}
	
	/**
	 * 强制弹出输入法
	 * */
	public static void showInputMethod(Activity activity) {
		// 强制显示或者关闭系统键盘
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so if the keyboard is already showing, this
		// call hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**强行隐藏输入法*/
	public static void hideInputMethod(Activity activity) {
		// getCurrentFocus() returns null when no view has focus; the resulting exception is caught
		// and printed, and the keyboard stays as it was.
		try {
			// 强制隐藏或者关闭系统键盘
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**把View从原父布局移出，作为ListView的表头*/
	public static void moveToListViewHeader(View view,ListView listView) {
		// 获得父布局
		ViewGroup vg = (ViewGroup) view.getParent();
		// 从父布局中移除
		vg.removeView(view);
		// 换成ListView可用的布局参数
		android.widget.AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				view.getLayoutParams());
		// ListView needs AbsListView.LayoutParams on its children; the copy keeps the original
		// width and height. The view must already have a parent ViewGroup, otherwise vg is null
		// and the removal throws.
		view.setLayoutParams(param);
		// 放入ListView中
		listView.addHeaderView(view);
	}
	
	/**
	 * Values above 10000 are shown in units of 万 (ten thousand) with one decimal, dropping a
	 * trailing ".0": 12345 gives "1.2万", 20000 gives "2万", and 19999 rounds to "2.0" and so also
	 * gives "2万"; 10000 itself is not above the limit and prints as "10000".
	 */
	public static String getIntegerText(int intValue)
	{
		String retValue = "";
		if (intValue > 10000)
		{
			float v = (float)(intValue*1.0/10000.0);
			retValue = String.format("%.1f", v); 
			if(retValue.endsWith(".0"))
				retValue = retValue.substring(0,retValue.length() - 2);
			retValue = retValue+"万";
			return retValue;
		}
		else{
			return String.valueOf(intValue);
		}
	}
	
	/**
	 * Treats null the same as a collection with no elements.
	 */
	public static boolean isEmpty(Collection collection) {
		if (collection == null || collection.size() <= 0)
			return true;
		else
			return false;
	}
	
	public static boolean isNotEmpty(Collection collection) {
		if (collection == null || collection.size() <= 0)
			return false;
		else
			return true;
	}
	
	/**判断字符串是否是整数*/
	public static boolean isInteger(String value) {
		// Accepts an optional leading + or - followed only by decimal digits; a match does not
		// guarantee the value fits in an int, so ToInteger may still fall back to its default. A
		// null value throws.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(value).matches();
	}

	/**判断字符串是否相等，区分大小写*/
	public static boolean isStringsEquals(String value1, String value2) {
		return isStringsEquals(value1, value2, false);
	} 

	/**判断字符串是否相等，可以选择是否区分大小写*/
	public static boolean isStringsEquals(String value1, String value2, boolean ignoreCase) {
		// Two nulls count as equal and exactly one null as unequal; otherwise equals or
		// equalsIgnoreCase decides.
		if (value1 == null) {
			if (value2 == null) {
				return true;
			} else {
				return false;
			}
		} else {
			if (value2 == null) {
				return false;
			} else {
				if (ignoreCase) {
					return value1.equalsIgnoreCase(value2);
				} else {
					return value1.equals(value2);
				}
			}
		}
	} 
	
	/**
	 * 添加Fragment
	 * @param container 需要加入的容器
	 * */
	public static void addFragmentToActivity(Fragment fragment,FragmentActivity context, int container, String key){
		// Adds rather than replaces, so fragments already in the container stay beneath the new
		// one; the back-stack entry under key lets the back button undo the add. commit runs
		// asynchronously and throws IllegalStateException if the activity has already saved its
		// state.
		FragmentManager fragmentManager = context.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(container, fragment);
		//加入回退栈
		fragmentTransaction.addToBackStack(key);
		fragmentTransaction.commit();
	}
	
	/**string to Integer*/
	public static int ToInteger(String num) {
		// Falls back to 0, so a failed parse and the text "0" give the same result.
		return ToInteger(num, 0);
	}
	
	/**string to Integer*/
	public static int ToInteger(String num,int defaultValue) {
		// Null or empty text, non-numeric text and values outside the int range all return
		// defaultValue, because any parse exception is swallowed; "12a" and "3000000000" both give
		// the default.
		int retervalue = defaultValue;
		if(!isEmpty(num)){
			try
			{
				retervalue = Integer.parseInt(num);
			} catch (Exception e) {
			}
		}
		return retervalue;
	}

	/**
	 * value must not be null, because equals is called on it; a null case simply never matches.
	 */
	public static String caseStringThenString(String value, String case1, String then1, String elseV) {
		if (value.equals(case1)) {
			return then1;
		} else {
			return elseV;
		}
	}

	/**
	 * Cases are tested in order and the first match wins, so when case1 equals case2, then2 is
	 * never returned.
	 */
	public static String caseStringThenString(String value, String case1, String then1, String case2, String then2, String elseV) {
		if (value.equals(case1)) {
			return then1;
		} else if (value.equals(case2)) {
			return then2;
		} else {
			return elseV;
		}
	} 

	public static String caseStringThenString(String value, String case1, String then1, String case2, String then2, String case3, String then3, String elseV) {
		if (value.equals(case1)) {
			return then1;
		} else if (value.equals(case2)) {
			return then2;
		} else if (value.equals(case3)) {
			return then3;
		} else {
			return elseV;
		}
	}

	/**
	 * Integer counterpart: compares with == and returns the text of the first matching case, or
	 * elseV.
	 */
	public static String caseIntegerThenString(int value, int case1, String then1, String elseV) {
		if (value == case1) {
			return then1;
		} else {
			return elseV;
		}
	} 

	public static String caseIntegerThenString(int value, int case1, String then1, int case2, String then2, String elseV) {
		if (value == case1) {
			return then1;
		} else if (value == case2) {
			return then2;
		} else {
			return elseV;
		}
	} 

	public static String caseIntegerThenString(int value, int case1, String then1, int case2, String then2, int case3, String then3, String elseV) {
		if (value == case1) {
			return then1;
		} else if (value == case2) {
			return then2;
		} else if (value == case3) {
			return then3;
		} else {
			return elseV;
		}
	} 

	/**
	 * Checks the raw text without trimming, so whitespace alone counts as filled in; when the text
	 * is empty, shows message as a toast, moves focus to the view and returns false.
	 */
	public static boolean checkEmptyTextView(Context context, TextView view, String message){
		Boolean flag = true;
		String value = view.getText().toString();

		if (CN.isEmpty(value)) {
			CN.showToast(context, message);
			view.requestFocus();
			flag = false;
		}
		return flag;
	}
}
