/*
 * Lazily created singleton that turns each server action into a named request. The public methods
 * put their arguments into a form map and call requestAsync, which runs MServerJsonDAO on a new
 * thread and posts the result to the main looper; there deliver calls onSuccess for code 0 and
 * onError otherwise. getAuthentication follows the same thread-then-post path but calls the
 * certificate module instead of the server. When the listener is null, as in sendLoginInfoAsync,
 * the request is still sent and its result is dropped.
 */
package com.rentaza.mclient.dao;

import android.os.Handler;
import android.os.Looper;

import com.ccit.phone.CCITPSM;
import com.rentaza.mclient.common.CCITUtil;
import com.rentaza.mclient.common.MClientFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器访问，请求在后台线程执行，结果回到主线程：code 为 0 调 onSuccess，否则调 onError
 */
public class MServerDAO {
	private static MServerDAO instance;

	public static synchronized MServerDAO getInstance() {
		if (instance == null) {
			instance = new MServerDAO();
		}
		return instance;
	}

	public void loginAsync(String partyId, String userId, String password, String imei, String imsi, String authCode, DAOAsyncListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partyId", partyId);
		params.put("userId", userId);
		params.put("password", password);
		params.put("imei", imei);
		params.put("imsi", imsi);
		params.put("authCode", authCode);
		requestAsync("login", params, false, listener);
	}

	public void logout(DAOAsyncListener listener) {
		// Null params are accepted: request then sends an empty form.
		requestAsync("logout", null, false, listener);
	}

	public void sendLoginInfoAsync(String partyId, String userId, String url, String imei, String imsi, String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partyId", partyId);
		params.put("userId", userId);
		params.put("url", url);
		// imei and imsi become empty strings here so that the form values for them are not null.
		params.put("imei", imei == null ? "" : imei);
		params.put("imsi", imsi == null ? "" : imsi);
		params.put("version", version);
		// No listener is given, so the reply is discarded once the request finishes.
		requestAsync("logininfo", params, false, null);
	}

	/**
	 * 成功时 getReturnObject 为验证码图片的字节
	 */
	public void getLoginAuthCodeAsync(String partyId, DAOAsyncListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partyId", partyId);
		requestAsync("authcode", params, true, listener);
	}

	public void getNodeAsync(String nid, String id, List<String> ft, Map<String, ?> param, DAOAsyncListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nid", nid == null ? "" : nid);
		params.put("id", id == null ? "" : id);
		StringBuilder fields = new StringBuilder();
		// Joins the fields with commas, e.g. [a, b, c] gives "a,b,c". An empty list gives an empty
		// string, and a null list throws.
		for (String field : ft) {
			fields.append(fields.length() == 0 ? "" : ",").append(field);
		}
		params.put("ft", fields.toString());
		params.put("param", new JSONObject(param).toString());
		requestAsync("node", params, false, listener);
	}

	/**
	 * 成功时 getReturnObject 为最新版本信息：version 版本号，file 安装包文件名
	 */
	public void getVersionInfoAsync(String partyId, DAOAsyncListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partyId", partyId);
		requestAsync("version", params, false, listener);
	}

	/**
	 * 成功时 getReturnObject 为安装包的字节
	 */
	public void downloadAsync(DAOAsyncListener listener) {
		requestAsync("download", null, true, listener);
	}

	/**
	 * 证书认证：未导入时先导入证书，再用 PIN 码登录证书模块，成功返回 code 0
	 */
	public void getAuthentication(final boolean hasImportCert, final String pin, final DAOAsyncListener listener) {
		// The Handler is bound to the main looper, so callbacks run on the UI thread whichever
		// thread calls this method.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				DAOReturnObject result;
				// The checks run in order and stop at the first failure: initialisation, then
				// import (only when hasImportCert is false, with a nonzero return counting as
				// failure), then login with the same pin.
				if (!CCITUtil.Initialize(MClientFunction.getPackageName())) {
					result = new DAOReturnObject(-1, "证书模块初始化失败", null);
				} else if (!hasImportCert && CCITPSM.CMW_ImportCert(pin) != 0) {
					result = new DAOReturnObject(-1, "证书导入失败，请检查PIN码", null);
				} else if (!CCITUtil.Login(pin)) {
					result = new DAOReturnObject(-1, "证书登录失败，请检查PIN码", null);
				} else {
					result = new DAOReturnObject(0, "", null);
				}
				// Unlike requestAsync, nothing checks the listener for null here, so a listener
				// must be supplied.
				deliver(handler, result, listener);
			}
		}.start();
	}

	private void requestAsync(final String name, final Map<String, String> params, final boolean isBinary, final DAOAsyncListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// isBinary selects getBytes, which keeps a body that is not JSON as raw bytes,
				// instead of getJson, which always parses the body.
				DAOReturnObject result = isBinary ? MServerJsonDAO.getBytes(name, params) : MServerJsonDAO.getJson(name, params);
				if (listener != null) {
					deliver(handler, result, listener);
				}
			}
		}.start();
	}

	private static void deliver(Handler handler, final DAOReturnObject result, final DAOAsyncListener listener) {
		// The Runnable captures the result and listener and runs on the main looper, so the
		// listener methods may touch views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result.getReturnCode() == 0) {
					listener.onSuccess(result);
				} else {
					listener.onError(result);
				}
			}
		});
	}
}
