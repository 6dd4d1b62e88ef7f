/*
 * Keeps the app settings in the static settingInfoTmp map, which is seeded with defaults at class
 * load and refreshed from setting.info by loadSettingInfo. setInitInfo changes the map and
 * optionally rewrites the file; the getters read only the map. Saved logins live in user.info as a
 * JSON array of maps, which each user method reads and rewrites whole. stream.info holds the
 * cumulative traffic as req and res properties, and the certificate PINs and import flag sit in
 * the private "cert" SharedPreferences. File errors are logged and treated as empty data.
 */
package com.rentaza.mclient.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentaza.mclient.common.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;

/**
 * 设置信息(setting.info)、已保存用户(user.info)、流量统计(stream.info)与证书 PIN 码
 */
public class MServerSettingInfoDAO {
	/**
	 * SETTING_NAMES and SETTING_DEFAULTS are parallel arrays of 11 entries each; index i of one
	 * matches index i of the other and the value order in setInitInfo.
	 */
	private static final String[] SETTING_NAMES = { "isSaveUserInfo", "isSavepsd", "isAutoLogin", "isHD", "isVibrated", "isLbs", "isGridMenu",
			"isDigitalCert", "skinStyle", "msgInterval", "url" };
	private static final String[] SETTING_DEFAULTS = { "1", "0", "0", "0", "1", "0", "1", "0", "0", "1", "http://127.0.0.1:8080" };

	/** 内存中的设置，按名称保存 */
	public static Map<String, String> settingInfoTmp = new HashMap<String, String>();

	private static MServerSettingInfoDAO instance;

	static {
		// Defaults are in place before any load, so the getters return a value even if
		// loadSettingInfo never runs.
		for (int i = 0; i < SETTING_NAMES.length; i++) {
			settingInfoTmp.put(SETTING_NAMES[i], SETTING_DEFAULTS[i]);
		}
	}

	public static synchronized MServerSettingInfoDAO getInstance() {
		if (instance == null) {
			instance = new MServerSettingInfoDAO();
		}
		return instance;
	}

	/**
	 * 从 dir 中读取设置，文件中没有的项取默认值
	 */
	public void loadSettingInfo(File dir) {
		Properties properties = readProperties(new File(dir, "setting.info"));
		for (int i = 0; i < SETTING_NAMES.length; i++) {
			// Every known name is overwritten, so a missing file resets the map to the defaults;
			// keys in the file that are not in SETTING_NAMES are ignored.
			settingInfoTmp.put(SETTING_NAMES[i], properties.getProperty(SETTING_NAMES[i], SETTING_DEFAULTS[i]));
		}
	}

	/**
	 * 为 null 的参数保持原值；dir 为 null 时只修改内存中的设置
	 */
	public void setInitInfo(File dir, String isSaveUserInfo, String isSavepsd, String isAutoLogin, String isHD, String isVibrated, String isLbs,
			String isGridMenu, String isDigitalCert, String skinStyle, String msgInterval, String url) {
		String[] values = { isSaveUserInfo, isSavepsd, isAutoLogin, isHD, isVibrated, isLbs, isGridMenu, isDigitalCert, skinStyle, msgInterval, url };
		for (int i = 0; i < SETTING_NAMES.length; i++) {
			// A null argument keeps the current value; e.g. passing only skinStyle "1" changes
			// that single entry.
			if (values[i] != null) {
				settingInfoTmp.put(SETTING_NAMES[i], values[i]);
			}
		}
		if (dir != null) {
			Properties properties = new Properties();
			// The whole map is written, not just the changed entries, so the file ends up holding
			// every setting.
			properties.putAll(settingInfoTmp);
			writeProperties(new File(dir, "setting.info"), properties);
		}
	}

	public String getSaveUserInfo() {
		return settingInfoTmp.get("isSaveUserInfo");
	}

	public String getSavePsd() {
		return settingInfoTmp.get("isSavepsd");
	}

	public String getAutoLogin() {
		return settingInfoTmp.get("isAutoLogin");
	}

	public String getHD() {
		return settingInfoTmp.get("isHD");
	}

	public String getVibrated() {
		return settingInfoTmp.get("isVibrated");
	}

	public String getLbs() {
		return settingInfoTmp.get("isLbs");
	}

	public String getGridMenu() {
		return settingInfoTmp.get("isGridMenu");
	}

	public String getDigitalCert() {
		return settingInfoTmp.get("isDigitalCert");
	}

	public String getSkinStyle() {
		return settingInfoTmp.get("skinStyle");
	}

	public String getMsgInterval() {
		return settingInfoTmp.get("msgInterval");
	}

	public String getUrl() {
		return settingInfoTmp.get("url");
	}

	/**
	 * 保存登录用户，同一服务器的同一用户只保留最后一次；不保存密码时不记录密码
	 */
	public void addUserInfo(File dir, String url, String partyId, String userId, String password, String isSavepsd, String selected) {
		// Earlier entries with the same url, party and user are removed before the new one is
		// appended, so the newest login is last; getLastUserInfo relies on this order.
		List<Map<String, Object>> users = readUserInfo(dir);
		Iterator<Map<String, Object>> it = users.iterator();
		while (it.hasNext()) {
			if (isSameUser(it.next(), url, partyId, userId)) {
				it.remove();
			}
		}
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("url", url);
		user.put("partyId", partyId);
		user.put("userId", userId);
		// Unless isSavepsd is "1", the entry has no password key at all.
		if ("1".equals(isSavepsd)) {
			user.put("password", password);
		}
		// selected is stored as a Boolean, unlike the string flags used in the settings.
		user.put("selected", "1".equals(selected));
		users.add(user);
		saveUserInfo(dir, users);
	}

	public Map<String, Object> getLastUserInfo(File dir) {
		List<Map<String, Object>> users = readUserInfo(dir);
		// A new empty map is returned when nothing is saved, so callers never receive null.
		return users.isEmpty() ? new HashMap<String, Object>() : users.get(users.size() - 1);
	}

	/**
	 * 当前服务器的已保存用户：第 0 项为 flag "url" 的标题行，其后为 flag "data" 的用户行
	 */
	public List<Map<String, Object>> getExistUserInfo(File dir) {
		List<Map<String, Object>> userInfoList = new ArrayList<Map<String, Object>>();
		// The header row is added even when no user matches, so the list has at least one entry.
		Map<String, Object> head = new HashMap<String, Object>();
		head.put("flag", "url");
		head.put("url", getUrl());
		userInfoList.add(head);
		for (Map<String, Object> user : readUserInfo(dir)) {
			// Users are compared with the current in-memory url; rows for other servers are left
			// out, and the matching rows keep their file order.
			if (getUrl().equals(user.get("url"))) {
				user.put("flag", "data");
				userInfoList.add(user);
			}
		}
		return userInfoList;
	}

	/**
	 * 把列表中用户行的选中状态写回 user.info
	 */
	public void writeUserInfo(File dir, List<Map<String, Object>> userInfoList) {
		List<Map<String, Object>> users = readUserInfo(dir);
		for (Map<String, Object> userInfo : userInfoList) {
			for (Map<String, Object> user : users) {
				// Only rows flagged "data" are matched, so the header row is skipped, and saved
				// users absent from the list keep their selection.
				if ("data".equals(userInfo.get("flag"))
						&& isSameUser(user, (String) userInfo.get("url"), (String) userInfo.get("partyId"), (String) userInfo.get("userId"))) {
					user.put("selected", userInfo.get("selected"));
				}
			}
		}
		saveUserInfo(dir, users);
	}

	/**
	 * 累计流量，键为 req(发送) 与 res(接收)
	 */
	public Map<String, Integer> getStreamInfo(File dir) {
		Properties properties = readProperties(new File(dir, "stream.info"));
		Map<String, Integer> streamMap = new HashMap<String, Integer>();
		for (String key : properties.stringPropertyNames()) {
			// A stored value that is not an integer makes Integer.valueOf throw
			// NumberFormatException.
			streamMap.put(key, Integer.valueOf(properties.getProperty(key)));
		}
		return streamMap;
	}

	/**
	 * Synchronized so that two calls cannot both read the same totals and lose an increment;
	 * MClientFunction.addStream reaches here from request threads.
	 */
	public synchronized void addStreamInfo(File dir, int req, int res) {
		Map<String, Integer> streamMap = getStreamInfo(dir);
		Properties properties = new Properties();
		// The new total is the stored value plus this amount, counting from 0 when the key is
		// absent: a stored req of 1000 plus 250 writes 1250.
		properties.setProperty("req", String.valueOf(req + (streamMap.containsKey("req") ? streamMap.get("req") : 0)));
		properties.setProperty("res", String.valueOf(res + (streamMap.containsKey("res") ? streamMap.get("res") : 0)));
		writeProperties(new File(dir, "stream.info"), properties);
	}

	public String getP12PIN(Context context) {
		// Returns an empty string, not null, when no PIN is stored.
		return getCertPreferences(context).getString("p12PIN", "");
	}

	public void setP12PIN(Context context, String pin) {
		// commit writes synchronously before returning.
		getCertPreferences(context).edit().putString("p12PIN", pin).commit();
	}

	public String getUserPIN(Context context) {
		return getCertPreferences(context).getString("userPIN", "");
	}

	public void setUserPIN(Context context, String pin) {
		getCertPreferences(context).edit().putString("userPIN", pin).commit();
	}

	public boolean hasImportCert(Context context) {
		return getCertPreferences(context).getBoolean("importCert", false);
	}

	public void setImportCert(Context context, boolean isImport) {
		getCertPreferences(context).edit().putBoolean("importCert", isImport).commit();
	}

	private SharedPreferences getCertPreferences(Context context) {
		return context.getSharedPreferences("cert", Context.MODE_PRIVATE);
	}

	private boolean isSameUser(Map<String, Object> user, String url, String partyId, String userId) {
		// String.valueOf turns a null argument into "null", which matches only a stored value that
		// is that same text.
		return String.valueOf(url).equals(user.get("url")) && String.valueOf(partyId).equals(user.get("partyId"))
				&& String.valueOf(userId).equals(user.get("userId"));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> readUserInfo(File dir) {
		File file = new File(dir, "user.info");
		try {
			if (file.exists()) {
				// The array is converted through JsonUtil, so each user comes back as a HashMap
				// and a stored selected flag comes back as a Boolean.
				return (List<Map<String, Object>>) JsonUtil.json2Object(new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
			}
		} catch (Exception e) {
			// A missing, unreadable or malformed file yields a new empty list, and a later save by
			// a caller replaces the file.
			e.printStackTrace();
		}
		return new ArrayList<Map<String, Object>>();
	}

	private void saveUserInfo(File dir, List<Map<String, Object>> users) {
		try {
			// new JSONArray(users) serialises each map as a JSON object, so the file can be parsed
			// again by readUserInfo.
			Files.write(new File(dir, "user.info").toPath(), new JSONArray(users).toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Properties readProperties(File file) {
		Properties properties = new Properties();
		if (file.exists()) {
			try {
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				properties.load(reader);
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	private void writeProperties(File file, Properties properties) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			properties.store(writer, null);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
