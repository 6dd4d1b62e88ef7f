/*
 * Holds process-wide static state and small helpers. init copies the files directory, screen width
 * and package name from an Activity; until then getFileDir, getWidthPixels and getPackageName
 * return null or 0. addStream keeps byte counters for the current session and also forwards each
 * amount to MServerSettingInfoDAO for the stored totals once fileDir is set. The remaining methods
 * are conversions: dp to pixels, byte counts to text, and file extensions to icons.
 */
package com.rentaza.mclient.common;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.ImageView;

import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;

/**
 * 公共方法：文件目录、屏幕宽度、点击震动、流量统计、单位换算
 */
public class MClientFunction {
	private static File fileDir;
	private static int widthPixels;
	private static String packageName;
	private static String currentPartyId;
	/**
	 * Vibration length in milliseconds; a value of 0 or below turns click feedback off.
	 */
	private static int vibrateTime = 0;
	private static int reqCurrentStream = 0;
	private static int resCurrentStream = 0;

	public static void init(Activity activity) {
		fileDir = activity.getFilesDir();
		widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		packageName = activity.getPackageName();
	}

	/**
	 * 取字符串资源，空字符串返回 null
	 */
	public static String getStrResById(Context context, int id) {
		String str = context.getResources().getString(id);
		// An empty resource string becomes null, so callers test a single case.
		return (str == null || str.length() == 0) ? null : str;
	}

	public static void setVibrateTime(int time) {
		vibrateTime = time;
	}

	public static void notifyClicked(Context context) {
		if (vibrateTime > 0) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(vibrateTime);
			}
		}
	}

	/**
	 * 记录一次请求的收发字节数，本次流量与 stream.info 中的累计流量同时增加
	 */
	public static synchronized void addStream(int req, int res) {
		reqCurrentStream += req;
		resCurrentStream += res;
		// Before init the counters still grow in memory, but nothing is added to stream.info.
		if (fileDir != null) {
			MServerSettingInfoDAO.getInstance().addStreamInfo(fileDir, req, res);
		}
	}

	public static int getReqCurrentStream() {
		return reqCurrentStream;
	}

	public static int getResCurrentStream() {
		return resCurrentStream;
	}

	/**
	 * Resets only the session counters; the totals in stream.info stay.
	 */
	public static synchronized void clearCurrentStream() {
		reqCurrentStream = 0;
		resCurrentStream = 0;
	}

	public static File getFileDir() {
		return fileDir;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setCurrentPartyId(String partyId) {
		currentPartyId = partyId;
	}

	public static int getWidthPixels() {
		return widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating, so the result rounds to nearest: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String convertByte2String(int size) {
		// Below 1024 the count is printed as it is, e.g. 512B; 1536 gives 1.50KB and 3145728 gives
		// 3.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.2fKB", size / 1024f);
		}
		return String.format("%.2fMB", size / 1024f / 1024f);
	}

	/**
	 * 按文件类型(扩展名)设置图标
	 */
	public static void setImageViewDrawable(ImageView imageView, String fileType) {
		int resId;
		// Matching is case-sensitive, so "PDF" falls through to file_other; fileType must not be
		// null.
		if (fileType.equals("doc") || fileType.equals("docx") || fileType.equals("wps")) {
			resId = R.drawable.file_doc;
		} else if (fileType.equals("xls") || fileType.equals("xlsx") || fileType.equals("et")) {
			resId = R.drawable.file_xls;
		} else if (fileType.equals("pdf")) {
			resId = R.drawable.file_pdf;
		} else if (fileType.equals("txt")) {
			resId = R.drawable.file_txt;
		} else if (fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("png") || fileType.equals("gif") || fileType.equals("bmp")) {
			resId = R.drawable.file_img;
		} else if (fileType.equals("zip") || fileType.equals("rar") || fileType.equals("7z")) {
			resId = R.drawable.file_zip;
		} else {
			resId = R.drawable.file_other;
		}
		imageView.setImageResource(resId);
	}
}
