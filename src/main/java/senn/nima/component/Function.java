/*
 * Static helpers for MD5 hashing, network checks, date parsing and formatting, date differences,
 * lenient int parsing and a device identifier. Date patterns use the simplified Chinese locale.
 * Parse failures are printed and come back as null or 0.
 */
package senn.nima.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Function
{
	/**
	 * md5加密，失败时返回原字符串
	 * @param str
	 * @return
	 */
	public static String MD5(String str)
	{
		MessageDigest m = null;
		String result = str;
		try
		{
			m = MessageDigest.getInstance("MD5");
			m.update(str.getBytes());
			// Signum 1 keeps the digest positive. BigInteger hex drops leading zeros, so a digest
			// that starts with a zero byte gives fewer than 32 characters, unlike Common.Md5.
			result = new BigInteger(1, m.digest()).toString(16);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context){
		// A null context, no active network or an unavailable network all report false.
		if (context != null){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null)
			{
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/*
	 * 用来将字符转换成短日期型
	 * @param String text
	 * @return Date date
	 */
	public static Date GetParseDate(String text){
		Date sDate = null;
		try {
			// DateFormat.parse ignores text after the matched pattern, so a full date-time string
			// also yields midnight of that day; unparseable text returns null.
			sDate = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sDate;
	}
	/*
	 * 用来将字符转换成日期型
	 * @param String text
	 * @return Date date
	 */
	public static Date GetParseDateTime(String text){
		Date sDate = null;
		try {
			sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sDate;
	}
	/*
	 * 获取当前时间
	 * @param void
	 * @return String
	 */
	public static String GetCurrentDateTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		return sdf.format(new Date());
	}
	/*
	 * 获取前一天时间
	 * @param void
	 * @return String
	 */
	public static String GetPreDate(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
		Date sDate = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(sDate);
		calendar.add(Calendar.DATE, -1);
		// Yesterday's date with a fixed time of 01:01:01; called on the 10th it returns the 9th at
		// 01:01:01.
		return formatter.format(calendar.getTime()) + " 01:01:01";
	}
	/*
	 * 获取两个日期相差的天数
	 * @param Date sDate eDate
	 * @return long
	 */
	public static long GetDay(Date sDate, Date eDate){
		// Integer division truncates toward zero: dates 36 hours apart give 1, and the result is
		// negative when sDate is before eDate.
		return (sDate.getTime() - eDate.getTime()) / (1000 * 60 * 60 * 24);
	}
	/*
	 * 获取两个日期相差的小时
	 * @param Date sDate eDate
	 * @return long
	 */
	public static long GetHour(Date sDate, Date eDate){
		return (sDate.getTime() - eDate.getTime()) / (1000 * 60 * 60);
	}
	/*
	 * 获取两个日期相差的分钟
	 * @param Date sDate eDate
	 * @return long
	 */
	public static long GetMinite(Date sDate, Date eDate){
		return (sDate.getTime() - eDate.getTime()) / (1000 * 60);
	}
	public static int ParseInt(String strInt)
	{
		int ret = 0;
		try
		{
			// Any failure, including null or non-numeric text, returns 0, which cannot be told
			// apart from a real "0".
			ret = Integer.parseInt(strInt);
		}
		catch (Exception e)
		{

		}
		return ret;
	}

	/**
	 * 获取唯一设备码
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is empty, the telephony device ID is used instead, and that can itself
		// be null.
		if (TextUtils.isEmpty(android_id))
			android_id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return android_id;
	}
	/**
	 * 获取月日时分
	 * @return
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE).format(new Date());
	}
}
