/*
 * Runs the login screen: it fills the form from stored settings, checks the input and signs in
 * through MServerDAO's asynchronous calls, then opens a grid or a list menu activity. onCreate
 * loads the settings into the string fields, which hold "1" or "0". The checkbox listeners, login
 * and onActivityResult write these fields back through MServerSettingInfoDAO.setInitInfo. When a
 * login reply asks for a verification code, getAuthCodeBuffer fetches the image and posts its
 * bytes to handler, and the handler's dialog calls login again with the typed code. With
 * certificate login on, doAuth runs before login, and results from other screens return through
 * onActivityResult under request codes 0 to 3.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentaza.mclient.common.CCITUtil;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.MClientProgressDialog;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.dao.DAOAsyncListener;
import com.rentaza.mclient.dao.DAOReturnObject;
import com.rentaza.mclient.dao.MServerCacheDAO;
import com.rentaza.mclient.dao.MServerDAO;
import com.rentaza.mclient.dao.MServerJsonDAO;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class ActivityLogin extends ActivityBase{
	/**
	 * Message polling interval from settings, kept as text. "0" stops login from starting
	 * ServicePopMessage. Any other value is parsed with Integer.parseInt into the service's
	 * "interval" extra.
	 */
	private String msgInterval;
  	public CheckBox isSavepsdText;
  	public CheckBox isAutoLoginText;
  	private Button loginButton;
  	/**
  	 * Settings flags loaded by refreshSettingInfo. The code compares them with "1" and "0" and
  	 * passes all of them back unchanged on each full setInitInfo write. skinStyle is only passed
  	 * along.
  	 */
  	private String isSaveUserInfo,isSavepsd, isAutoLogin, isVibrated, isHD,isLbs,isGridMenu,isDigitalCert, skinStyle;
  	private UpdateManager mUpdateManager;
  	private EditText partyIdTextView;
  	private EditText userIdTextView;
  	private EditText passwordTextView;
  	/**
  	 * Map taken from the launching intent's "url" extra and handed to the menu activity as a
  	 * HashMap. It starts empty, becomes null when extras exist without "url", and stays empty when
  	 * the intent has no extras.
  	 */
  	private Map<String,Object> actionUrl = new HashMap<String,Object>();
  	/**
  	 * Server address used for login. refreshSettingInfo loads it, backfillLoginInfo and the
  	 * chooser results replace it, and login stores it through setInitInfo before contacting the
  	 * server.
  	 */
  	private String url;
  	//判断是否是走推送过来的
  	private boolean isPush = false;
  	// 登录获取验证码回调handler
  	Handler handler = new Handler()     
  	{      
  	    // Receives the verification image that getAuthCodeBuffer's success callback posts. msg.obj
  	    // holds the raw image bytes, which are decoded into the bitmap shown in the dialog.
  	    public void handleMessage(Message msg)      
  	    {     
  	        super.handleMessage(msg); 
  	        byte[] buffer = (byte[]) msg.obj;
  	        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
  	        LinearLayout linealayout = UICreator.createAuthCodeDialogView(ActivityLogin.this, bitmap);
  	        // The input box is found by view id 1000 inside the view built by UICreator, so that
  	        // id must match what createAuthCodeDialogView assigns.
  	        final EditText editText = (EditText)linealayout.findViewById(1000);
  	        
  			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLogin.this);
  			builder.setTitle("登录验证").setView(linealayout)
  				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  							String authCode = editText.getText().toString().trim();

  							String partyId = partyIdTextView.getText().toString().trim();
  							String userId = userIdTextView.getText().toString().trim().toLowerCase();
  							String password = passwordTextView.getText().toString();

  							// Retries the login with the typed code, re-reading the three fields
  							// and using the current url. The user id is lower-cased as on the
  							// login button path.
  							login(url, partyId, userId, password, authCode, false);
  						}
  					});
  			
  			// Cancel only closes the dialog; login is not retried, and the progress dialog was
  			// already dismissed before the code was fetched.
  			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
  			   public void onClick(DialogInterface dialog, int which) {
  				 
  			   }});
  			builder.show();
  			
  	    }   
  	};      
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
	 // Any exception thrown during setup ends up in the catch below. It shows the exception text
	 // in an alert whose button finishes the activity.
	 try{ 
    	super.onCreate(savedInstanceState);
    
      	
      	setContentView(R.layout.login);
      	
      	UICreator.setLoginBodybackground(this);
      	UICreator.setLoginTableBackground(this);
      	UICreator.setLoginLineBackground(this);

      	// The login button comes from UICreator rather than the layout. The settings branch of
      	// onActivityResult rebuilds it the same way.
      	loginButton = UICreator.createLoginButton(this,false);
      	
      	partyIdTextView = (EditText)findViewById(R.id.partyId);
      	userIdTextView = (EditText)findViewById(R.id.userId);
      	passwordTextView = (EditText)findViewById(R.id.password);
      	
        View  partyRow       = findViewById(R.id.party_row);
        View  line1        = findViewById(R.id.login_line1);
      	

      	isSavepsdText = (CheckBox)findViewById(R.id.isSavepsd);
      	isAutoLoginText = (CheckBox)findViewById(R.id.isAutoLogin);
        
    	// A non-null partyId string resource means the party is fixed. Its row and divider line
    	// are hidden here, and onResume writes the value into the field.
    	String defPartyId = MClientFunction.getStrResById(ActivityLogin.this, R.string.partyId);
    	if(defPartyId != null){
         partyRow.setVisibility(View.GONE);
         line1.setVisibility(View.GONE);
    	}        
      	
      	// These two reads give the listeners below their starting values. refreshSettingInfo later
      	// reloads the full set, including these two.
      	isSavepsd = MServerSettingInfoDAO.getInstance().getSavePsd();
      	isAutoLogin = MServerSettingInfoDAO.getInstance().getAutoLogin();
      	
      	isSavepsdText.setOnClickListener(new View.OnClickListener(){
			  @Override
			public void onClick(View v) {
				  // Unticking save-password also unticks auto login. This mirrors the auto-login
				  // listener, which ticks save-password, so the two boxes never end up with auto
				  // login on and password saving off.
				  if(!isSavepsdText.isChecked()){
					  isAutoLoginText.setChecked(false);
					  isAutoLogin = "0";
				  }
      	 		  isSavepsd = isSavepsdText.isChecked()? "1" : "0";
      	          // Argument order matches the full settings write in onActivityResult; the other
      	          // settings keep their current values.
      	          MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(),isSaveUserInfo, isSavepsd,isAutoLogin, isHD, isVibrated, isLbs,isGridMenu,isDigitalCert, skinStyle,msgInterval, url);
      	      }
      	});
      	
      	isAutoLoginText.setOnClickListener(new View.OnClickListener(){
			  @Override
			public void onClick(View v) {
				  // Turning auto login on forces password saving on.
				  if(isAutoLoginText.isChecked()){
					  isSavepsdText.setChecked(true);
					  isSavepsd = "1";
				  }
				  isAutoLogin = isAutoLoginText.isChecked()? "1" : "0";
      	         // Same write as the save-password listener.
      	         MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(),isSaveUserInfo, isSavepsd,isAutoLogin, isHD, isVibrated, isLbs,isGridMenu,isDigitalCert, skinStyle,msgInterval, url);
		  }    
      	});
      	// The boxes are synced after the listeners are attached. setChecked does not fire an
      	// OnClickListener, so these calls write nothing back to settings.
      	if (isSavepsd.equals("1")){
      		  isSavepsdText.setChecked(true);
      	}else{
      		  isSavepsdText.setChecked(false);
      	}
      	
      	if (isAutoLogin.equals("1")){
      		  isAutoLoginText.setChecked(true);
      	}else{      
     		  isAutoLoginText.setChecked(false);
      	}
        
      	
      	
      	// Every extra is optional. isPush, url, startFlag, getAuthCode and partyId are each read
      	// only when present.
      	Bundle bundle = this.getIntent().getExtras();

      	if(bundle != null){
      		//判断是否存在isPushKey
      		if(bundle.containsKey("isPush")){
      			isPush = bundle.getBoolean("isPush");
      		}
      		//再判断是否存在url
      		if(bundle.containsKey("url")){
      			actionUrl = (Map<String,Object>)bundle.get("url");
      		}else{
      			actionUrl = null;
      		}
      		// startFlag true advances the ViewFlipper to its next view. False is handled as a
      		// logout: the button is disabled and focused, cache files are deleted, the push
      		// service is stopped and the server logout runs. Either callback re-enables the
      		// button.
      		if(bundle.containsKey("startFlag")){
      			boolean startFlag = bundle.getBoolean("startFlag");
      			if(startFlag){
      				ViewFlipper mViewFlipper = (ViewFlipper)findViewById(R.id.loginFlipper);
      			    mViewFlipper.showNext();
      			} else{
      				loginButton.setEnabled(false);
      				loginButton.setFocusableInTouchMode(true);
      				loginButton.requestFocus();
      				MServerCacheDAO.getInstance().deleteAllFiles(getCacheDir());
      				stopService(new Intent(this, ServicePopMessage.class));
      				MServerDAO.getInstance().logout(new DAOAsyncListener(){
      					@Override
      					public void setProgressMessage(String message) {
      					}
      					@Override
      					public void onSuccess(DAOReturnObject returnObject) {
      						loginButton.setEnabled(true);
      						loginButton.clearFocus();
      					}
      					@Override
      					public void onError(DAOReturnObject returnObject) {
      						loginButton.setEnabled(true);
      						loginButton.clearFocus();
      					}
      				});
      			}
      		}
	          
      		// getAuthCode true fetches a verification image right away for the partyId extra. That
      		// opens the code dialog through handler before the user taps login.
      		if(bundle.containsKey("getAuthCode")){
	          boolean isAcode = bundle.getBoolean("getAuthCode");
	          String partyId = bundle.getString("partyId");
    
        	  if(isAcode)
        		  getAuthCodeBuffer(partyId);
	        }
      	}

      	// The order matters. refreshSettingInfo sets url and isSaveUserInfo first, then
      	// backfillLoginInfo reads isSaveUserInfo and may replace url with the last user's address.
      	refreshSettingInfo();
      	backfillLoginInfo();
        //强制reset一下保证在url为null的时候初始化
        
       MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(), null,null,null,null, null, null,null,null,null,null,url);

      	View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        	//清空一下session
		        	MServerJsonDAO.setCookieStore(null);
		        	
		  	      	String partyId = partyIdTextView.getText().toString().trim();
		  	      	String userId = userIdTextView.getText().toString().trim().toLowerCase();
		  	      	String password = passwordTextView.getText().toString();
		      		
	      			// Party id is checked before user id, so a tap shows at most one toast, and
	      			// the password is not checked. Example: party "a" with user "  Bob " passes
	      			// the checks and logs in as userId "bob".
	      			if (partyId.equals("")){
	      	            Toast toast = Toast.makeText(getApplicationContext(), "会员名不能为空!", Toast.LENGTH_SHORT);
	                    toast.show();
	      			} else if (userId.equals("")){
	      	            Toast toast = Toast.makeText(getApplicationContext(), "用户名不能为空!", Toast.LENGTH_SHORT);
	      	            toast.show();
	      			} else{
	      				// With certificate login set to "1", doAuth reads the certificate first
	      				// and calls login itself only after that succeeds.
	      				if ("1".equals(isDigitalCert)){
	      					doAuth(partyId, userId, password);
	      				}else{
	      					login(url, partyId, userId, password, "", false);
	      				}
	      			}
			}
      	};
      	
      	loginButton.setOnClickListener(onClickListener);
      	
      	//推送进入时：只有一个已保存用户则直接登录，多个则让用户选择
      	if(isPush){
      		List<Map<String,Object>> existUserInfoList = MServerSettingInfoDAO.getInstance().getExistUserInfo(getFilesDir());
      		// Size 2 is read as one saved user, taken from index 1; index 0 is skipped. The local
      		// url shadows the field, so this.url keeps its value while login stores the local one
      		// through setInitInfo.
      		if(existUserInfoList.size()==2){
      			Map<String,Object> userInfo = existUserInfoList.get(1);
      			String url=String.valueOf(userInfo.get("url"));
      			String partyId=String.valueOf(userInfo.get("partyId"));
      			String userId=String.valueOf(userInfo.get("userId"));
      			String password=String.valueOf(userInfo.get("password"));
      			login(url,partyId,userId,password,"",false);
      			// Both push branches return here, after the login button got its listener, so
      			// the update check does not run on these paths.
      			return;
      		}else if(existUserInfoList.size()>2){
      			// Request code 1: on RESULT_OK, onActivityResult fills the three fields and url
      			// from the chosen entry but does not log in.
      			Intent intent = new Intent(ActivityLogin.this,ActivityExistUserInfo.class);
      			startActivityForResult(intent,1);
      			return;
      		}
      	}
      	
      	// Reached when the screen was not opened by a push, or when the push saw fewer than two
      	// list entries. checkUpdateInfo receives the fixed party id, which may be null.
      	mUpdateManager = new UpdateManager(ActivityLogin.this);
      	mUpdateManager.checkUpdateInfo(defPartyId);
      	
	  }catch(Exception e){
			e.printStackTrace();
		
			 new AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage(e.toString())
				.setNeutralButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg,
									int which) {
								ActivityLogin.this.finish();
								return;
							}
						}).show();
		}
    }

    /**
     * Reloads every setting field from MServerSettingInfoDAO and sets the global vibration time to
     * 40 when vibration is "1", otherwise 0. It is called from onCreate and when the settings
     * screen returns RESULT_OK.
     */
    public void refreshSettingInfo()
    {
    	
		isSaveUserInfo = MServerSettingInfoDAO.getInstance().getSaveUserInfo();
		isSavepsd = MServerSettingInfoDAO.getInstance().getSavePsd();
      	isAutoLogin = MServerSettingInfoDAO.getInstance().getAutoLogin();
      	isHD = MServerSettingInfoDAO.getInstance().getHD();
      	isVibrated = MServerSettingInfoDAO.getInstance().getVibrated();
      	if(isVibrated.equals("1")){
      		MClientFunction.setVibrateTime(40);
      	}else{
      		MClientFunction.setVibrateTime(0);
      	}
      	isLbs = MServerSettingInfoDAO.getInstance().getLbs();
      	
      	isGridMenu = MServerSettingInfoDAO.getInstance().getGridMenu();//获取菜单风格形式
      	 Log.i("test","Login------------>"+isGridMenu);
      	isDigitalCert = MServerSettingInfoDAO.getInstance().getDigitalCert();
      	skinStyle = MServerSettingInfoDAO.getInstance().getSkinStyle();
      	msgInterval = MServerSettingInfoDAO.getInstance().getMsgInterval();
    	url = MServerSettingInfoDAO.getInstance().getUrl();
    }
    
    /**
     * Fills the form from the last stored user, but only when saving user info is "1". Each key is
     * optional; a missing password, for example, leaves that field as it was. A stored url
     * replaces the url field. It runs in onCreate and when the menu returns 103.
     */
    private void backfillLoginInfo()
    {
		Map lastUserInfo = MServerSettingInfoDAO.getInstance().getLastUserInfo(getFilesDir());
		if (isSaveUserInfo.equals("1")){
	        if (lastUserInfo.containsKey("partyId"))
	        	partyIdTextView.setText(lastUserInfo.get("partyId").toString());
	        if (lastUserInfo.containsKey("userId"))
	        	userIdTextView.setText(lastUserInfo.get("userId").toString());
	        if (lastUserInfo.containsKey("password")){
	        	passwordTextView.setText(lastUserInfo.get("password").toString());
	        }
	        if (lastUserInfo.containsKey("url")){
	        	url = lastUserInfo.get("url").toString();
	        }
	    }		
    }
    
    
	/**
	 * Menu item ids counted up from Menu.FIRST. onCreateOptionsMenu adds ITEM0 to ITEM3.
	 */
	public static final int ITEM0 = Menu.FIRST;
    public static final int ITEM1 = Menu.FIRST + 1;
    public static final int ITEM2 = Menu.FIRST + 2;
    public static final int ITEM3 = Menu.FIRST + 3;
    public static final int ITEM4 = Menu.FIRST + 4;
    public static final int ITEM5 = Menu.FIRST + 5;
    
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM0, 0, "设置");
		menu.add(0, ITEM1, 1, "流量统计");
		menu.add(0, ITEM2, 2, "清除缓存");
		menu.add(0, ITEM3, 3, "关于");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MClientFunction.notifyClicked(this);
		
		// Settings opens with request code 2, and its RESULT_OK reloads the look and the settings.
		// The other items act in place with dialogs or file operations.
		switch(item.getItemId()) 
        {
		    case ITEM0:
		    	
		        Intent intent = new Intent(this, ActivitySetting.class);  
		        startActivityForResult(intent, 2); 
		        break;
		    case ITEM1:
		    	//流量统计
		    	int currentReq = MClientFunction.getReqCurrentStream();
		    	int currentRes = MClientFunction.getResCurrentStream();

		    	int req = 0;
		    	int res = 0;
		    	Map<String,Integer> streamMap = MServerSettingInfoDAO.getInstance().getStreamInfo(MClientFunction.getFileDir());
		    	if (streamMap.containsKey("req"))
		    		req = streamMap.get("req");
		    	if (streamMap.containsKey("res"))
		    		res = streamMap.get("res");

		    	LinearLayout linealayoutStream = UICreator.createCurrentStreamView(this, req, res, currentReq, currentRes);
		    	
		    	new AlertDialog.Builder(ActivityLogin.this)
				.setTitle("        流量统计")
				.setView(linealayoutStream)
				.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,
								int which) {
							return;
						}
				}).setNegativeButton("清空",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,
								int which) {
							// Clearing resets the in-memory counters and deletes stream.info from
							// the app file directory, so the stored totals go too.
							File fileStream = new File(MClientFunction.getFileDir(), "stream.info");
							MClientFunction.clearCurrentStream();
							if(fileStream.exists()){
								fileStream.delete();
							}
							return;
						}
				}).show();
		    	break;
		    case ITEM2:
		    	//清除缓存与文件目录中的数据
		    	MClientFunction.clearCurrentStream();
		    	MServerCacheDAO.getInstance().deleteAllFiles(getCacheDir());
		    	MServerCacheDAO.getInstance().deleteAllFiles(getFilesDir());
		    	getFilesDir().mkdir();
		    	break;
		    case ITEM3:
		    	LinearLayout linealayoutAbout = UICreator.createAboutInfoView(this);
		    	
		    	// The device id and SIM serial are read before the dialog is built, and either may
		    	// be null. Its second button opens a nested dialog that shows them.
		    	TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tMgr.getDeviceId();
				String imsi = tMgr.getSimSerialNumber();

		    	final LinearLayout linealayoutTel = UICreator.createTelInfoView(this, imei, imsi);
		    	
		    	String appName = "     " + getResources().getString(R.string.app_name);
		    	new AlertDialog.Builder(ActivityLogin.this)
				.setTitle(appName)
				.setView(linealayoutAbout)
				.setIcon(R.drawable.mclient_about)
				.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,
								int which) {
							return;
						}
				}).setNegativeButton("手机信息",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg,
								int which) {
					    	new AlertDialog.Builder(ActivityLogin.this)
							.setTitle("     手机信息")
							.setView(linealayoutTel)
							.setIcon(R.drawable.mclient_about)
							.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg,
											int which) {
										return;
									}
							}).show();
							return;
						}
				}).show();
		    	break;
		    default:
		    	break;
		}
		
        return true;
	}   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// On back with certificate login set to "1", CCITUtil.Finalize runs before the default
		// handling closes the screen. The flag is read fresh from settings, not from the field.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			String isDigitalCert = MServerSettingInfoDAO.getInstance().getDigitalCert();
			if(isDigitalCert.equals("1")){
				CCITUtil.Finalize();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
	   @Override
		protected void onResume() {
			super.onResume();

    	    // Runs each time the screen comes back to the front. It re-applies the fixed party id,
    	    // clears the current party id and stops the push service that a successful login may
    	    // have started.
    	    String defPartyId = MClientFunction.getStrResById(this, R.string.partyId);
    	    if(defPartyId != null){
    	    	partyIdTextView.setText(defPartyId);
    	    }
    	    	
 			//清空当前会员id
    	    MClientFunction.setCurrentPartyId(null);
 			//初始关闭推送服务
			stopService(new Intent(this, ServicePopMessage.class));

		}
		
	    @Override
	    protected void onDestroy() {
	    	
	    	// When the screen is destroyed, it asks ActivityManager to restart this app's package
	    	// before the base class clean-up.
	    	finish();

	        ActivityManager mAm = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	        mAm.restartPackage(getPackageName());
	 
	        super.onDestroy();
	    }

	    /**
	     * Signs in asynchronously and opens the menu on success. It first stores url in settings,
	     * shows a modal progress dialog, and sends the device id and SIM serial (empty strings
	     * when null) with the credentials. isDemo true (request code 3) skips saving the account
	     * and clears the form afterwards. authCode is empty except on the retry from the
	     * verification dialog.
	     */
	    private void login(final String url, final String partyId, final String userId, final String password, String authCode, final boolean isDemo){
	    	MClientFunction.notifyClicked(this);
	    	// 设置登录地址链接
	        MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(),null, null,null, null, null, null,null,null,null,null,url);
	  		MClientProgressDialog.show(this, "正在登录...", false, null);
	       	final TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    	final String imei = tMgr.getDeviceId();
	    	final String imsi = tMgr.getSimSerialNumber();
	    	Log.v("apn","ok4");
			MServerDAO.getInstance().loginAsync(partyId, userId, password, imei==null?"":imei, imsi==null?"":imsi, authCode, new DAOAsyncListener(){
				@Override
				public void setProgressMessage(String message) {
					Log.v("apn","setProgressMessage");
					MClientProgressDialog.setMessage(message);
				}
				@Override
				public void onSuccess(DAOReturnObject returnObject) {
					Log.v("apn","onSuccess");
				  	loginButton.setFocusableInTouchMode(false);
				  	loginButton.clearFocus();
				  
			  		@SuppressWarnings("unchecked")
					Map<String,Object> res = (Map<String, Object>)returnObject.getReturnObject();
			  		setLoginStatus(partyId, userId, res);
			  		// setLoginStatus runs before this check, even when a code is still needed. nck
			  		// "1" closes the progress dialog and fetches the code image; the flow picks up
			  		// again in the handler's dialog, which calls login once more with the code.
			  		if(res.get("nck")!=null && "1".equals(res.get("nck"))){
			  			MClientProgressDialog.dismiss();
			  			getAuthCodeBuffer(partyId);
			  		}
			  		else{
	                    //缓存数据
			  			MServerCacheDAO.getInstance().loadCacheFromStore(getFilesDir(),(String)res.get("ldt"), url, partyId, userId);
			    	
			  			//按设置选择网格菜单或列表菜单
			  			Intent intent;
			  			if(isGridMenu.equals("1")){
			  				intent = new Intent(ActivityLogin.this,ActivityGridMenu.class); 
			  			}else{
			  				intent = new Intent(ActivityLogin.this,ActivityMenu.class); 
			  			}
			  			intent.putExtra("url", (HashMap<String,Object>)actionUrl);
			  			intent.putExtra("isPush", isPush);
			  			//取出快捷应用图标
			  			ArrayList<Map<String,Object>> apps = (ArrayList<Map<String,Object>>)res.get("app");
			  			ArrayList<Map<String,Object>> sct = (ArrayList<Map<String,Object>>)res.get("sct");
	                    if(returnObject.getReturnObject()==null || returnObject.getReturnObject().equals("")){
	    	             	intent.putExtra("menuList", "");
			  			}else{
			  				intent.putExtra("menuList", apps);
			  			}
	                    // Sets the shortcut list and flags that the menu screens share. Example: 5
	                    // entries turn on the bar and the more-items flag, 3 entries turn on only
	                    // the bar, and null or 0 entries clear all three.
	                    if(sct!=null && sct.size()>0){
	                    	shortcutField = sct;
	                    	hasShortcutBar = true;
	                    	if(sct.size()>4){
	                    		hasMoreShortcutItem = true;
	                    	}
	                    	else{
	                    		hasMoreShortcutItem = false;
	                    	}
	                    }
	                    else{
	                    	shortcutField = null;
	                    	hasShortcutBar = false;
	                    	hasMoreShortcutItem = false;
	                    }
			  			// Saves the account only when saving user info is on and this is not a
			  			// demo login. isSavepsd goes along with the password, and the last
			  			// argument is "0".
			  			if(isSaveUserInfo.equals("1") && !isDemo){
			  				MServerSettingInfoDAO.getInstance().addUserInfo(getFilesDir(),url,partyId,userId,password,isSavepsd,"0");
			  			}
			  			
						 //给参数信息设为空
						EditText partyIdTextView = (EditText)findViewById(R.id.partyId);
						EditText userIdTextView = (EditText)findViewById(R.id.userId);
						EditText passwordTextView = (EditText)findViewById(R.id.password);
						
			  			// Example: save user "1", save password "0", not a demo: party and user
			  			// stay and only the password is cleared. A demo login clears all three
			  			// whatever the settings are.
			  			if(isSaveUserInfo.equals("0") || isDemo){
			  				partyIdTextView.setText("");
			  				userIdTextView.setText("");
			  				passwordTextView.setText("");
			  			}
			  			if(isSavepsd.equals("0")){
			  				passwordTextView.setText("");
			  			}
	                    intent.putExtra("isApp", true);
	                    intent.putExtra("title", "主菜单");
	                    // Request code 0: the menu's result codes 103 and 104 are handled in
	                    // onActivityResult. The progress dialog is dismissed only after the menu
	                    // activity has been started.
	                    startActivityForResult(intent, 0);
	                    MClientProgressDialog.dismiss();
	                    
	                    final TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        			final String imei = tMgr.getDeviceId();
	        			final String imsi = tMgr.getSimSerialNumber();
	        			final String version = getResources().getString(R.string.version);
	        			
	        			// Reports party, user, url, device ids and the version string after the
	        			// menu has been started. No listener is passed, so its outcome does not
	        			// affect this screen.
	        			MServerDAO.getInstance().sendLoginInfoAsync(partyId, userId, url, imei, imsi, version);
	        			
	        			// Any msgInterval other than "0" must parse as an int. For example, "300"
	        			// starts ServicePopMessage with interval 300.
	        			if(!"0".equals(msgInterval)){
	        				Intent serviceIntent = new Intent(ActivityLogin.this, ServicePopMessage.class);
		        			serviceIntent.putExtra("interval", Integer.parseInt(msgInterval));
			    	        startService(serviceIntent);
	        			}
			  		}
				}
				@Override
				public void onError(DAOReturnObject returnObject) {
					Log.v("apn","onError");
					// On failure the progress dialog closes and the server's message appears; the
					// form keeps what was typed.
					MClientProgressDialog.dismiss();

					loginButton.clearFocus();
					new AlertDialog.Builder(ActivityLogin.this)
					.setTitle(R.string.alert_info)
					.setMessage(returnObject.getReturnMessage())
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg,int which) {
							return;
						}}).show();
				}
			});	
			
	    }
	    /**
	     * Fetches the verification image for a party. The success callback builds no dialog; it
	     * passes the bytes to handler in a Message, and handleMessage creates the dialog. On error
	     * the server's message is shown.
	     */
	    private void getAuthCodeBuffer(String partyId){
	    	MClientProgressDialog.show(this, "正在获取验证码...", false, null);
	    	MServerDAO.getInstance().getLoginAuthCodeAsync(partyId, new DAOAsyncListener(){
				@Override
				public void onSuccess(DAOReturnObject returnObject) {
					byte[] buffer = (byte[])returnObject.getReturnObject();
					
					Message message = new Message();
					message.obj = buffer;
					handler.sendMessage(message);
					
		  			MClientProgressDialog.dismiss();
				}
				@Override
				public void onError(DAOReturnObject returnObject) {
					MClientProgressDialog.dismiss();
		  			
					new AlertDialog.Builder(ActivityLogin.this)
					.setTitle(R.string.alert_info)
					.setMessage(returnObject.getReturnMessage())
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg,int which) {
							return;
						}}).show();
				}
			});	
	    }
	    /**
	     * Certificate step before login. It reads the stored PIN and import flag, stores url, and
	     * asks MServerDAO to authenticate. Only a success with return code 0 marks the certificate
	     * imported and calls login with the same credentials and isDemo false. Any other code only
	     * closes the progress dialog.
	     */
	    private void doAuth(final String partyId, final String userId, final String password){
	    	MClientProgressDialog.show(this, "正在读取证书信息...", false, null);
	    	final String p12CerPIN = MServerSettingInfoDAO.getInstance().getP12PIN(this);
	    	final boolean hasImporCert = MServerSettingInfoDAO.getInstance().hasImportCert(this);
	    			
	    	MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(),null, null,null, null, null, null,null,null,null,null,url);
	    	MServerDAO.getInstance().getAuthentication(hasImporCert, p12CerPIN, new DAOAsyncListener(){
				@Override
				public void setProgressMessage(String message) {
	  	    		MClientProgressDialog.setMessage(message);
				}
				@Override
				public void onSuccess(DAOReturnObject returnObject) {
		  			MClientProgressDialog.dismiss();
	                if (returnObject.getReturnCode()==0){
	                	MServerSettingInfoDAO.getInstance().setImportCert(ActivityLogin.this,true);
	                	login(url, partyId, userId, password, "", false);
	                }
				}
				@Override
				public void onError(DAOReturnObject returnObject) {
					MClientProgressDialog.dismiss();
					loginButton.clearFocus();
					new AlertDialog.Builder(ActivityLogin.this)
					.setTitle(R.string.alert_info)
					.setMessage(returnObject.getReturnMessage())
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg,int which) {
							return;
						}}).show();
				}
			});	
	    }
	    
	    /**
	     * Dispatches on request code: 0 is the menu, 1 the saved-user chooser, 2 settings, and 3
	     * an account returned for immediate login.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	        switch(requestCode) {   
	            case 0:
	                // 103: the form is refilled, and the button stays disabled while cached files
	                // are deleted, the push service is stopped and the server logout runs. Both
	                // callbacks re-enable it and drop its touch focus.
	                if(resultCode==103){
	                	backfillLoginInfo();
	                	
	        	      	loginButton.setEnabled(false);
	        	      	loginButton.setFocusableInTouchMode(true);
	        	      	loginButton.requestFocus();

	                	MServerCacheDAO.getInstance().deleteAllFiles(getCacheDir());
	    				stopService(new Intent(this, ServicePopMessage.class));
	                	MServerDAO.getInstance().logout(new DAOAsyncListener(){
	                		@Override
		      				public void setProgressMessage(String message) {
		      				}
		      				@Override
		      				public void onSuccess(DAOReturnObject returnObject) {
		      					loginButton.setEnabled(true);
		      					loginButton.setFocusableInTouchMode(false);
		      					loginButton.clearFocus();
		      				}
		      				@Override
		      				public void onError(DAOReturnObject returnObject) {
		      					loginButton.setEnabled(true);
		      					loginButton.setFocusableInTouchMode(false);
		      					loginButton.clearFocus();
		      				}
	                	});
	                	return;	
	                } else if(resultCode==104){
	                	// 104: clears the cache, finishes, and starts a logout without waiting for
	                	// its reply. It then pauses 200 ms, restarts the package and, with
	                	// certificate login set to "1", calls CCITUtil.Finalize.
	                	MServerCacheDAO.getInstance().deleteAllFiles(getCacheDir());
	                	
	                	finish();
	                	
	                	MServerDAO.getInstance().logout(new DAOAsyncListener(){
	                		@Override
		      				public void setProgressMessage(String message) {
		      				}
		      				@Override
		      				public void onSuccess(DAOReturnObject returnObject) {
		      				}
		      				@Override
		      				public void onError(DAOReturnObject returnObject) {
		      				}
	                	});
	                	
	                	try
	                	{
	                		Thread.sleep(200);
	                	}
	                	catch(InterruptedException e)
	                	{
	                		e.printStackTrace();
	                	}
	                	
	                	ActivityManager mAm = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	                	mAm.restartPackage(getPackageName());

	        			String isDigitalCert = MServerSettingInfoDAO.getInstance().getDigitalCert();
	        			if(isDigitalCert.equals("1")){
	        				CCITUtil.Finalize();
	        			}
	        			
	        			return;   
	                }
	            // A request-0 result other than 103 or 104 falls through to here. It then acts
	            // only if its result code equals RESULT_OK.
	            case 1:   
	                if(resultCode==Activity.RESULT_OK) {   
	                	Bundle bundle = data.getExtras(); 
	                	String url = bundle.getString("url");
	                	String partyId = bundle.getString("partyId");
	                	String userId = bundle.getString("userId");
	                	String password = bundle.getString("password");
						
						EditText partyIdTextView = (EditText)findViewById(R.id.partyId);
						EditText userIdTextView = (EditText)findViewById(R.id.userId);
						EditText passwordTextView = (EditText)findViewById(R.id.password);
						
	                	partyIdTextView.setText(partyId);
	                	userIdTextView.setText(userId);
	                	passwordTextView.setText(password);
	                	
	                	this.url = url;
	                }   
	                break;   
	            case 2:   
	                // After settings return RESULT_OK, the backgrounds and login button are
	                // rebuilt and all setting fields are reloaded from the DAO.
	                if(resultCode==Activity.RESULT_OK) {  
	                	UICreator.setLoginBodybackground(this);
	                	UICreator.setLoginTableBackground(this);
	                	UICreator.setLoginLineBackground(this);

	                	loginButton = UICreator.createLoginButton(this,false);
	                	
	                	refreshSettingInfo();

	                }   
	                break;
	            case 3:   
	                if(resultCode==Activity.RESULT_OK) {  
	                    Bundle bundle = data.getExtras(); 
	                    String url = bundle.getString("url");
	                    String partyId = bundle.getString("partyId");
	                    String userId = bundle.getString("userId");
	                    String password = bundle.getString("password");
	                 		
	                 		this.partyIdTextView.setText(partyId);
	                 		this.userIdTextView.setText(userId);
	                 		this.passwordTextView.setText(password);
	                 	
	                    this.url = url;
	                        	
	                 	// The chosen url is stored together with the full set of settings before
	                 	// logging in, in the same argument order as the checkbox listeners.
	                 	MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(),isSaveUserInfo, isSavepsd,isAutoLogin, isHD, isVibrated, isLbs,isGridMenu, isDigitalCert,skinStyle,msgInterval, url);
	                        						
	                 	loginButton.setFocusableInTouchMode(true);
	                 	loginButton.requestFocus();	

	                    // Demo login passes isDemo true, so the account is not saved and the form
	                    // is cleared after success. With certificate login on, doAuth runs instead
	                    // and later calls login with isDemo false.
	                    if ("1".equals(isDigitalCert)){
	                    	doAuth(partyId, userId, password);
	                    }else{
	                    	login(url, partyId, userId, password , "", true);
	                    }
	                }      
	                break;
	            default:
	            	break;
	        }   
	    } 

		
	
}
