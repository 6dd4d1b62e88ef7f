package com.rentaza.mclient.activityhnlt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.rentaza.mclient.common.JsonUtil;
import com.rentaza.mclient.common.MClientException;
import com.rentaza.mclient.dao.DAOReturnObject;
import com.rentaza.mclient.dao.MServerJsonDAO;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePopMessage extends Service {
	private NotificationManager notificationManager;
	
	private static final int MESG_REQUEST = 1;
	private long updateTimes;
	private String ctime;
	
	private Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AsyncMsgTask msgTask = new AsyncMsgTask();
			msgTask.execute("");
			
			sendMessageDelayed(this.obtainMessage(MESG_REQUEST), updateTimes);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle b = intent.getExtras(); 
		int interval  = b.getInt("interval"); 
		updateTimes = 60*5*1000;
		if(interval == 1){
			updateTimes = 60*5*1000;
		}else if(interval == 2) {
			updateTimes = 60*10*1000;
		}
		msgHandler.removeMessages(MESG_REQUEST);
		msgHandler.sendEmptyMessage(MESG_REQUEST); 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		msgHandler.removeMessages(MESG_REQUEST);
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}
	}
	
	private void notifyMsgIncoming(ArrayList<HashMap<String, String>> recordList) {
		// 未读消息个数
		int msgnum = recordList.size();
		if ( (notificationManager == null) || (msgnum == 0)) 
			return;
		Intent intent = new Intent(this, ActivityPopMessage.class);
		intent.putExtra("recordList", recordList);
		
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.number = msgnum;
		notification.tickerText = "有新消息!";
		notification.icon = R.drawable.mclient_about;
		//PendingIntent 在点击通知后执行的操作
		notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), "您有"+msgnum+"条未读消息", PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		notificationManager.notify(1, notification);
	}
	
	public class AsyncMsgTask extends AsyncTask<String, String, DAOReturnObject> {
		
		String url;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(ctime == null){
				url =MServerSettingInfoDAO.getInstance().getUrl()+"/beapp/" + "message";
			}else{
				url =MServerSettingInfoDAO.getInstance().getUrl()+"/beapp/" + "message?ctime="+ctime;
			}
		}
		
		@Override
		protected DAOReturnObject doInBackground(String... params) {
			try {
				HttpGet httpRequest = new HttpGet(url);
				httpRequest.setHeader("Accept", "application/json"); //只接受内容类型为"application/json"的响应
				httpRequest.setHeader("Content-type", "application/x-www-form-urlencoded"); //发送数据的内容类型，服务器可根据该内容类型来解析收到的参数
				
				HttpContext localContext = new BasicHttpContext();
		 
				//cookie已经存在的情况下，发请求时带上保存的会话
				if (MServerJsonDAO.getCookieStore() != null) {
					CookieStore cookieStore = MServerJsonDAO.getCookieStore(); //保存的Session
					localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore); //保存在LocalContext中
				}
				
				byte[] bytes;
				HttpResponse httpResponse;
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(httpRequest, localContext); //取得本次访问的响应数据对象
					if(httpResponse.getStatusLine().getStatusCode() != 200) {
						return null;
					}
					
					bytes = EntityUtils.toByteArray(httpResponse.getEntity());  //转换成字节数组
					if (MServerJsonDAO.getCookieStore() == null) {
						MServerJsonDAO.setCookieStore(httpClient.getCookieStore());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		 
				JSONObject jo = null;
				Map<String,Object> map = null;
				try {
					Log.d("ServicePopMessage", "response JSON:\n" + new String(bytes,0,bytes.length,"UTF-8")); //响应数据的JSON字符串
					jo = new JSONObject(new String(bytes,0,bytes.length,"UTF-8"));
					map = (Map<String, Object>)JsonUtil.json2Object(jo);
				} catch (JSONException e) {
					Log.e("M-Client", "接收数据出错!", e);
					throw new MClientException("接收数据出错:"+e.getMessage(), e);
				}
				
				DAOReturnObject returnObj = new DAOReturnObject(Integer.parseInt((String)map.get("code")), (String)map.get("msg"), map.get("res"));
		 
				return returnObj; 
				
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(DAOReturnObject dro) {
			if(dro == null){
				Log.d("error", "get message error");
				return;
			}
			if(dro.getReturnCode() == 0 && dro.getReturnObject() != null) {
				Map<String, Object> res = (Map<String, Object>)dro.getReturnObject();
				ArrayList<HashMap<String, String>> recordList = (ArrayList<HashMap<String, String>> )res.get("r");
				notifyMsgIncoming(recordList);
				if(res.get("ctime")!= null ){
					ctime = (String)res.get("ctime");
				}
			}
		}
	}
}
