/*
 * Sends one blocking form POST per call to the configured url plus "/beapp/" and the action name,
 * and turns the reply into a DAOReturnObject. A static cookieStore keeps the session between
 * calls: the first request adopts its client's store and later requests reuse it, and the store
 * can be read or replaced from outside. Each completed exchange adds its approximate sent and
 * received byte counts to MClientFunction's traffic counters.
 */
package com.rentaza.mclient.dao;

import com.rentaza.mclient.common.JsonUtil;
import com.rentaza.mclient.common.MClientFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 以表单方式向 url + "/beapp/" + name 发送请求，会话由 cookieStore 保持，并统计收发流量
 */
public class MServerJsonDAO {
	private static CookieStore cookieStore;

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStore(CookieStore cookieStore) {
		MServerJsonDAO.cookieStore = cookieStore;
	}

	public static DAOReturnObject getJson(String name, Map<String, String> params) {
		return request(name, params, false);
	}

	/**
	 * 取二进制数据（验证码图片、安装包），服务器回 JSON 时按 code/msg 处理
	 */
	public static DAOReturnObject getBytes(String name, Map<String, String> params) {
		return request(name, params, true);
	}

	private static DAOReturnObject request(String name, Map<String, String> params, boolean isBinary) {
		// The base url is read from the in-memory settings at each call, so a changed url takes
		// effect on the next request.
		String url = MServerSettingInfoDAO.getInstance().getUrl() + "/beapp/" + name;
		byte[] bytes;
		HttpResponse httpResponse;
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
			}
			// Parameters are form-encoded as UTF-8, so Chinese values reach the server intact.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
			httpRequest.setEntity(entity);

			DefaultHttpClient htc = new DefaultHttpClient();
			// The connect timeout is 10 seconds and the read timeout 30 seconds; hitting either
			// one lands in the catch below.
			HttpConnectionParams.setConnectionTimeout(htc.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(htc.getParams(), 30000);
			// A new client is built for each call, so the session survives only because this store
			// is handed to every client.
			if (cookieStore == null) {
				cookieStore = htc.getCookieStore();
			} else {
				htc.setCookieStore(cookieStore);
			}
			httpResponse = htc.execute(httpRequest);
			bytes = EntityUtils.toByteArray(httpResponse.getEntity());
			// The sent size is estimated as the url length plus the form body length, not the full
			// HTTP message.
			MClientFunction.addStream(url.length() + (int) entity.getContentLength(), bytes.length);
		} catch (Exception e) {
			// Any failure up to here, including timeouts and malformed urls, becomes code -1 with
			// a fixed message.
			return new DAOReturnObject(-1, "无法连接服务器，请检查网络或服务器地址", null);
		}
		// Any status other than 200 is reported with its number, e.g. "服务器出错:500", before the body
		// is examined.
		if (httpResponse.getStatusLine().getStatusCode() != 200) {
			return new DAOReturnObject(-1, "服务器出错:" + httpResponse.getStatusLine().getStatusCode(), null);
		}
		Header contentType = httpResponse.getFirstHeader("Content-Type");
		// For binary calls, a body whose Content-Type is missing or is not application/json is
		// returned as bytes with code 0. A JSON body falls through so that the server's code and
		// msg are reported.
		if (isBinary && (contentType == null || !contentType.getValue().startsWith("application/json"))) {
			return new DAOReturnObject(0, "", bytes);
		}
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) JsonUtil.json2Object(new JSONObject(new String(bytes, "UTF-8")));
			// code must be a JSON string holding an integer. A numeric code, a missing code or a
			// body of another shape throws and is reported as a receive error with -1.
			return new DAOReturnObject(Integer.parseInt((String) map.get("code")), (String) map.get("msg"), map.get("res"));
		} catch (Exception e) {
			return new DAOReturnObject(-1, "接收数据出错:" + e.getMessage(), null);
		}
	}
}
