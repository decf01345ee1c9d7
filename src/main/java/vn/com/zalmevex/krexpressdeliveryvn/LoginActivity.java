/*
 * Signs a user in, first against users stored in a local database and then, when the local lookup
 * finds no row, against a remote server. login reads the entered employee code and looks it up
 * through DatabaseController; if the stored device identifier equals this device's, MenuActivity
 * opens at once. Otherwise LoginTask checks that the server host resolves and its port is open,
 * then postApiLogin posts the code and caches any accepted user locally. Server host and port are
 * read from and written back to the "MyPref" shared preferences and published through
 * IpConfig.httpURL. Two repeating broadcast alarms, keyed by request codes 1001 and 1002, are
 * stopped while this screen is resumed or stopped, and a delayed callback posted from onDestroy
 * restarts them.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

public class LoginActivity extends ActionBarActivity{
	public static final String LOG_TAG = "LoginActivity.java";
	
	private EditText username = null;
	private EditText password = null;
	private Button login;
	private TextView textView;

	private AlarmManager manager;

	private PendingIntent alarmIntentimagePickup;
	private PendingIntent pendingIntent;

	/**
	 * start, stop and check all reuse these two Intent objects, so each PendingIntent.getBroadcast
	 * call with the same request code matches the same pending intent.
	 */
	Intent intent;
	Intent intentpick;

	ConnectionDetector cd;

	private DatabaseController apicontroller;

	Boolean isInternetPresent = false;
	private int progressStatus = 0;
	private ProgressDialog progress;
	String usernameStr = "";
	String passwordStr = "";
	Thread thread;
	LoginTask loginTask;
	List<Boolean> flaglist = new ArrayList<Boolean>();

	/**
	 * Holds the LoginTask result code: 1 accepted, 2 rejected, 0 no usable server answer.
	 */
	int flagcheck = 0;
	/**
	 * postApiLogin fills these on the background thread, and onPostExecute then reads them on the
	 * UI thread to build the MenuActivity extras.
	 */
	String manhanvien;
	String dienthoai;
	String hoten;
	private int height;
	private int width;

	private String urlCheck;
	private String urlCheckPort;
	private TelephonyManager tm;
	private String imeiNo;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		 // permitAll turns off StrictMode thread checks, so disk or network work on the main
		 // thread, such as the local user lookup in login, is not reported.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                 .permitAll().build();
         StrictMode.setThreadPolicy(policy);
		Log.v(LOG_TAG, "LoginActivity start");
		width = this.getWindow().peekDecorView().getWidth();
		height = this.getWindow().peekDecorView().getHeight();

		Log.v(LOG_TAG, "width:"+width+"- height:"+height);

		login = (Button) findViewById(R.id.button1);
		// With the button hidden, the Enter key listener below is the path into login that this
		// class sets up.
		login.setVisibility(View.INVISIBLE);
		username = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		textView = (TextView) findViewById(R.id.textView5);
		username.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Handling only ACTION_DOWN runs login once per key press rather than also on
                // release; returning true consumes Enter so the field does not handle it too.
                if(event.getAction()==KeyEvent.ACTION_DOWN)
                {
                    switch(keyCode){
                        case KeyEvent.KEYCODE_ENTER:
                        	Log.v(LOG_TAG, "KeyEvent.KEYCODE_ENTER:"+keyCode);
                        	login(v);
                            return true;
                        default:
                        	break;
                    }
                }
                return false;
            }
        });
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); 
		editor = pref.edit();
		// An empty stored value falls back to a default host and to port 9998; for example, a
		// stored port of 8080 gives a base URL ending in ":8080".
		urlCheck = pref.getString("ipUrl", "");
		urlCheckPort = pref.getString("ipPort", "");
		urlCheck = (urlCheck=="")?"203.0.113.79":urlCheck;
		urlCheckPort = (urlCheckPort=="")?"9998":urlCheckPort;
		IpConfig.httpURL = "http://" + urlCheck + ":"+ urlCheckPort;
		Log.v(LOG_TAG, " IpConfig.httpURL:"+ IpConfig.httpURL);
		
		progress = new ProgressDialog(this);
		apicontroller = new DatabaseController(this);

		cd = new ConnectionDetector(getApplicationContext());

		manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		intent = new Intent(this, AlarmReceiverCurrent.class);

		intentpick = new Intent(this, AlarmReceiverCurrentPickup.class);
		
		// tm must be assigned before getImei runs, because getImei reads it.
		tm =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
		imeiNo = getImei();	
		Log.v(LOG_TAG, "Imei:"+imeiNo);
		
	}
	
	/**
	 * The interval is 1000 * 60 * 20 = 1,200,000 ms, or 20 minutes; the first broadcast is due
	 * immediately, and RTC_WAKEUP wakes the device for it. FLAG_CANCEL_CURRENT replaces any
	 * pending intent already held under request code 1001.
	 */
	public void startAlarmReceiver() {
		int interval = 1000 * 60 * 20;// millisec*sec*min
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
	}

	/**
	 * Same schedule as startAlarmReceiver, under request code 1002 with the pickup receiver's
	 * Intent.
	 */
	public void startAlarmReceiverpick() {
		int intervalpick = 1000 * 60 * 20;// millisec*sec*min
	    PendingIntent pendingIntentpick = PendingIntent.getBroadcast(this, 1002, intentpick, PendingIntent.FLAG_CANCEL_CURRENT);
	    manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalpick, pendingIntentpick);
	}

	/**
	 * Building a matching PendingIntent lets AlarmManager.cancel find the scheduled alarm.
	 * Cancelling the PendingIntent itself makes the FLAG_NO_CREATE lookup in checkAlarmReceiver
	 * return null afterwards.
	 */
	public void stopAlarmReceiver() {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);	
		manager.cancel(pendingIntent);
	    pendingIntent.cancel();
	}

	public void stopAlarmReceiverpick() {
		PendingIntent pendingIntentpick = PendingIntent.getBroadcast(this, 1002, intentpick, PendingIntent.FLAG_CANCEL_CURRENT);
	    manager.cancel(pendingIntentpick);
	    pendingIntentpick.cancel();
	}

	/**
	 * FLAG_NO_CREATE returns null instead of creating one, so true means a pending intent for
	 * request code 1001 still exists; that stands in for "alarm scheduled".
	 */
	public boolean checkAlarmReceiver() {
	    boolean alarmRunning = (PendingIntent.getBroadcast(this, 1001, 
	        intent, PendingIntent.FLAG_NO_CREATE) != null);
	        
	    return alarmRunning;
	}

	public boolean checkAlarmReceiverpick() {
		boolean alarmRunning = (PendingIntent.getBroadcast(this, 1002, 
		        intentpick, PendingIntent.FLAG_NO_CREATE) != null);
		        
		return alarmRunning;
	}

	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper;
	 * onDestroy relies on this.
	 */
	final Handler handler = new Handler();
	private Runnable myRunnable = null;

	/**
	 * Each alarm is stopped when present and then started, so every call restarts its 20-minute
	 * cycle from now. Pickup is handled before delivery.
	 */
	public void startAlarm() {
		Log.v(LOG_TAG, "startAlarm() begin");
		Log.v(LOG_TAG, "Pickup Alarm begin");
		if(checkAlarmReceiverpick() == true) {
			// turn off current alarm
			stopAlarmReceiverpick();
			Log.d(LOG_TAG, "alarm is 1" + "Pick " + (checkAlarmReceiverpick() ? "" : "not") + " working...");
			// turn on new alarm
			startAlarmReceiverpick();
			Log.d(LOG_TAG, "alarm is 2" + "Pick " + (checkAlarmReceiverpick() ? "" : "not") + " working...");
		}
		else {
			startAlarmReceiverpick();
			Log.d(LOG_TAG, "alarm is 3"+ "Pick " + (checkAlarmReceiverpick() ? "" : "not") + " working...");
		}
		Log.v(LOG_TAG, "Pickup Alarm end");
		
		Log.v(LOG_TAG, "Delivery Alarm begin");
		if(checkAlarmReceiver() == true) {
			// turn off current alarm
			stopAlarmReceiver();
			Log.d(LOG_TAG, "alarm is 1" + "Del " + (checkAlarmReceiver() ? "" : "not") + " working...");		
			// turn on new alarm
			startAlarmReceiver();
			Log.d(LOG_TAG, "alarm is 2"+ "Del " + (checkAlarmReceiver() ? "" : "not") + " working...");
		}
		else {
			startAlarmReceiver();
			Log.d(LOG_TAG, "alarm is 3"+ "Del " + (checkAlarmReceiver() ? "" : "not") + " working...");
		}
		Log.v(LOG_TAG, "Delivery Alarm end");
		Log.v(LOG_TAG, "startAlarm()and");
	}

	/**
	 * Cancels only alarms whose pending intent exists, using the same request codes as startAlarm.
	 */
	public void stopAlarm() {
		Log.d(LOG_TAG, "  stopAlarm() begin");
		if(checkAlarmReceiver() == true)
		{
			// turn off current alarm
			stopAlarmReceiver();
			Log.d(LOG_TAG, "   stop Alarm is 4"+ "Del " + (checkAlarmReceiver() ? "" : "not") + " working...");
		}
		if(checkAlarmReceiverpick() == true)
		{
			// turn off current alarm
			stopAlarmReceiverpick();
			Log.d(LOG_TAG, "   stop Alarm is 4"+ "Pick " + (checkAlarmReceiverpick() ? "" : "not") + " working...");
		}
		Log.d(LOG_TAG, "  stopAlarm() end");
	}

	public void cancelAlarm() {
		if (manager != null) {
			// Cancel alarms
			manager.cancel(pendingIntent);
		}
	}

	/**
	 * Uses the telephony device ID and falls back to Settings.Secure.ANDROID_ID when that is null
	 * or empty. login and postApiLogin compare the result with the stored and the server-sent
	 * identifier.
	 */
	public String getImei()
	{
		String identifier = null; 
		if (tm != null) 
		    identifier = tm.getDeviceId();
			    
		if (identifier == null || identifier.length() == 0) 
		{
			identifier  = Settings.Secure.getString(this.getContentResolver(), 
		            Settings.Secure.ANDROID_ID);
		}
		String mPhoneNumber = tm.getLine1Number();
		String simSerialNumber = tm.getSimSerialNumber(); 
		Log.v("TakePhotoActivity", " identifier:"+identifier+"\nmPhoneNumber:"+mPhoneNumber+
				"\ngetSimSerialNumber:"+simSerialNumber+"\n");
		return identifier;
	}


	/**
	 * An empty trimmed code does nothing. A local row with a matching identifier logs in offline.
	 * A local row with a different identifier shows loginfail. No local row hands off to LoginTask
	 * when online, or shows the no-connection dialog when offline.
	 */
	public void login(View view) {

		usernameStr = username.getText().toString().trim();
		passwordStr = password.getText().toString().trim();
		if (usernameStr.length() > 0) {
			List<UserLogin> listuserlogin = new ArrayList<UserLogin>();
			// Only the first returned row is used below.
			listuserlogin = apicontroller.Getk_user(usernameStr);
			Log.v(LOG_TAG, "listuserlogin count" + listuserlogin.size());
			if (listuserlogin.size() > 0) {
				String ManNVUserList = listuserlogin.get(0).getManhanvien();
				String imeigetlist= listuserlogin.get(0).getImei();
				if(imeigetlist.equals(imeiNo))
				{
					// Alarms are stopped before the menu opens, as in LoginTask's success branch.
					stopAlarm();
					Intent intent = new Intent(this, MenuActivity.class);	
					intent.putExtra("hoten", listuserlogin.get(0).getHoten());
					intent.putExtra("manhanvien", listuserlogin.get(0).getManhanvien());
					intent.putExtra("dienthoai", listuserlogin.get(0).getDienthoai());
					Log.v(LOG_TAG, "listuserlogin" + listuserlogin.get(0).getHoten()+listuserlogin.get(0).getManhanvien()+listuserlogin.get(0).getDienthoai());
					startActivity(intent);						
					progressStatus = 0;
					progress.dismiss();
					username.setText("");
					password.setText("");
					usernameStr = "";
					passwordStr = "";	
				}
				else
				{
					Toast.makeText(getApplicationContext(), getApplicationContext()
					.getResources().getString(R.string.loginfail),
					Toast.LENGTH_SHORT).show();
				}
			} else {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// LoginTask checks the server in the background, then logs in
					try {
						// Exceptions from starting the task are swallowed, so a failure here gives
						// no message.
						loginTask = new LoginTask();
						loginTask.execute();
					} catch (Exception e) {
					}
				} else {
					// Internet connection is not present
					// Ask user to connect to Internet
					showAlertDialog(LoginActivity.this, "NO INTERNET CONNECTION",
					getApplicationContext().getResources().getString(R.string.connectinternet),
					 false);
				}

			}
		}

	}

	
	/**
	 * Runs postApiLogin on a new thread through dobackgroundthread; the returned flag is not
	 * passed back to the UI.
	 */
	private void processing() {
		// for doing the background thread this code is needed
		thread = new Thread(null, dobackgroundthread, "Background");
		thread.start();

	}
	private void dobackgroundthreadprocessing() {
		try {
			postApiLogin(usernameStr, passwordStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * setDefaultUncaughtExceptionHandler applies to every thread in the process, so after this
	 * runs, any uncaught exception ends the process with exit status 10.
	 */
	private Runnable dobackgroundthread = new Runnable() {
		public void run() {
			// set the priority of the thread as background
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
			{ 
			    @Override
			    public void uncaughtException(Thread thread,Throwable ex) {
				
				Intent restartApp = new Intent(getApplicationContext(),LoginActivity.class);

				System.exit(10);
			    }
			});
			// this is the method in which background process performed
			try {
				dobackgroundthreadprocessing();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};	
	
	/**
	 * The icon depends on status: success when true, nointernet otherwise. AlertDialog buttons
	 * dismiss the dialog by default, so the empty listener just closes it.
	 */
	public void showAlertDialog1(Context context, String title, String message,
	 Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(title);

			alertDialog.setMessage(message);

			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.nointernet);

			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
			});
			alertDialog.show();

	}	
	/**
	 * Returns 1 when the server accepts, 2 when it rejects, and 0 when there is no response or any
	 * exception occurs. The preferences are read again here so that a host saved by
	 * checkconnectserver just before is used.
	 */
	public int postApiLogin(String manv, String matkhau) {
		urlCheck = pref.getString("ipUrl", "");
		urlCheckPort = pref.getString("ipPort", "");
		urlCheck = (urlCheck=="")?"203.0.113.79":urlCheck;
		urlCheckPort = (urlCheckPort=="")?"9998":urlCheckPort;
		IpConfig.httpURL = "http://" + urlCheck + ":"+ urlCheckPort;
		Log.v(LOG_TAG, " IpConfig.httpURL:"+ IpConfig.httpURL);
		String respStr = "";
		flaglist.clear();
		int flagpost = 0;

		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato;

		HttpPost httpPost;
		HttpResponse response = null;
		String url1 = "";
		
		int count = 0;

		dato = new JSONObject();
		try {
			dato.put("manhanvien", manv);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);
			// The employee code travels as a URL-encoded JSON query parameter; for example,
			// {"manhanvien":"A1"} becomes %7B%22manhanvien%22%3A%22A1%22%7D after "?data=".
			url1 = IpConfig.httpURL + "/fe/api/postUsernamePasswordAD?data=";
			String input = url1 + URLEncoder.encode(data, "utf-8");
			httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");
			// A failed request is swallowed, which leaves response null and leads to the flagpost
			// 0 branch.
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
			}
			
			if (response != null) {
				respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject jObject = new JSONObject(respStr);
				// getString throws when a key is missing; the outer catch then returns 0.
				String password = jObject.getString("password");
				String imei = jObject.getString("imei");
				Log.v(LOG_TAG, "respStr:" + respStr+"\timeiNo="+imeiNo);
				
				// Both conditions must hold. For example, {"password":"true","imei":"X"} gives 1
				// only when imeiNo is "X"; any other combination gives 2.
				if (password.equals("true")&& imei.equals(imeiNo)) {
					flagpost = 1;
					manhanvien = jObject.getString("manhanvien");
					// The server sends the text "null" for an absent value, and that becomes an
					// empty string.
					hoten = jObject.getString("hoten").equals("null")?"":jObject.getString("hoten");
					dienthoai = jObject.getString("dienthoai").equals("null")?"":jObject.getString("dienthoai");
					UserLogin us = new UserLogin(hoten,
							manhanvien, dienthoai,imeiNo);
				    // The user is inserted only when checkUser returns 0, so a repeat login does
				    // not add a second row; the next login can then succeed offline.
				    count = apicontroller.checkUser(manhanvien,imeiNo);
				    if(count==0)
				    {
				    	boolean insertUserlogin = apicontroller.insertUser(us);
						Log.v(LOG_TAG,"insert User login:"+insertUserlogin);
				    }					
				} else {
					flagpost = 2;
					manhanvien = "";
					hoten = "";
					dienthoai = "";
				}

				Log.v(LOG_TAG, "respStr:" + respStr + password
						+ manhanvien + hoten + dienthoai + imei);

			} else {
				Log.v(LOG_TAG, ("Can not connect to server"));
				flagpost = 0;
			}

		} catch (Exception e) {
			Log.v(LOG_TAG, ("Can not Post userpass to server"));
			flagpost = 0;
		}
		
		return flagpost;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		return true;
	}
	/**
	 * The settings item opens SettingConfigActivity, where the server preferences are presumably
	 * edited. Other items fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean flag = false;
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, SettingConfigActivity.class);
			 
			startActivity(intent);
			flag = true;
		}

		return flag || super.onOptionsItemSelected(item);
	}
	  @Override
	  protected void onResume() {
	    super.onResume();
	    Log.v(LOG_TAG, "  super.onResume() stopAlarm begin");
	    stopAlarm();
	    Log.v(LOG_TAG, " super.onResume() stopAlarm end");
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    Log.v(LOG_TAG, "super.onStop() begin");
	    stopAlarm();
	    Log.v(LOG_TAG, "super.onStop() end");
	  }

	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	    Log.v(LOG_TAG, "super.onDestroy() startAlarm begin");
	    myRunnable = new Runnable() {
		    public void run()
		    {

		      Log.v(LOG_TAG, "after 15 m");
		      startAlarm();
		    }
		  };
		handler.postDelayed(myRunnable, 90000);
	    Log.v(LOG_TAG, "super.onDestroy() startAlarm end");
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	    return super.onKeyDown(keyCode, event);
	  }

	/**
	 * The progress dialog cannot be cancelled. It stays up until onPostExecute dismisses it on the
	 * UI thread.
	 */
	private class LoginTask extends AsyncTask<Void, Integer, Integer> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage(getString(R.string.logindialog));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * flag stays 0 when checkconnectserver returns false or an exception is caught, so
		 * postApiLogin runs only when the server port was found open.
		 */
		protected Integer doInBackground(Void... params) {
			int flag = 0;
			Log.v(LOG_TAG, " doInBackground postApiLogin");
			try {
				if (checkconnectserver() == true) {
					flag = postApiLogin(usernameStr, passwordStr);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			return flag;
		}

		/**
		 * 1 clears the fields and opens MenuActivity with the names set by postApiLogin. 2 shows
		 * loginfail. Any other positive value, and 0, show loginfailserver.
		 */
		protected void onPostExecute(Integer result) {
			flagcheck = result;
			dialog.dismiss();
			loginTask.onCancelled();
			Log.v(LOG_TAG, " flag check= "+flagcheck);
			if(flagcheck>0){
				if(flagcheck==1)
				{
					stopAlarm();
					Log.v(LOG_TAG, " case 1 ");
					usernameStr = "";
					passwordStr = "";
					username.setText("");
					password.setText("");
					Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
					intent.putExtra("hoten", hoten);
					intent.putExtra("manhanvien", manhanvien);
					intent.putExtra("dienthoai", dienthoai);
					startActivity(intent);
				}
				else if(flagcheck==2)
				{
					Log.v(LOG_TAG, " case 2 ");
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.loginfail), Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Log.v(LOG_TAG, " case 3 ");
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.loginfailserver), Toast.LENGTH_SHORT)
							.show();
				}
			}
			else
			{
				Log.v(LOG_TAG, " case 4 ");
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.loginfailserver), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Resolves the stored domain, or a default one when empty, and saves the resolved address as
	 * ipUrl. It then checks the port with a timeout argument of 5000. commit writes synchronously,
	 * so postApiLogin sees the new ipUrl when it rereads the preferences.
	 */
	public boolean checkconnectserver() {
		Boolean checkconnect = false;
		InetAddress address = null;
		boolean connectserver = false;
		String ipDomain = pref.getString("ipDomain", "");
		String ipPort = pref.getString("ipPort", "");
		ipDomain = (ipDomain.equals(""))?"gateway.example":ipDomain;
		ipPort = (ipPort.equals(""))?"9998":ipPort;
		Log.v(LOG_TAG, "ipDomain="+ipDomain+"\tipPort="+ipPort);
		checkconnect = false;
		if (cd.isConnectingToInternet()) {
			try {
				address = InetAddress.getByName(ipDomain);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			if (address != null) {
				Log.v(LOG_TAG, "domain Ip:" + address.getHostAddress());
				editor.putString("ipUrl", address.getHostAddress().toString());
				try {
					// A port such as "abc" makes parseInt throw; the catch shows serverdisconnect
					// and connectserver stays false.
					connectserver = IpConfig.isPortOpen(address
							.getHostAddress().toString(), Integer
							.parseInt(ipPort), 5000);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getApplicationContext()
							.getResources().getString(
									R.string.serverdisconnect), Toast.LENGTH_SHORT)
							.show();
				}
				
				editor.putString("ipPort", ipPort);
				editor.putString("ipDomain", ipDomain);
				} else {
					connectserver = false;
				
				}
			editor.commit();
			Log.v(LOG_TAG, "connect server  :" + connectserver);
		} else {
			showAlertDialog(LoginActivity.this, "NO INTERNET CONNECTION",
					getApplicationContext().getResources().getString(
							R.string.connectinternet), false);
		}
		return connectserver;
	}

	/**
	 * Sends a GET to /fe/api/connectgateway and returns true only when the JSON field "status" is
	 * the text "true". A different status, or any exception, shows serverdisconnect and returns
	 * false.
	 */
	public boolean connectServer(String urlCheck,String urlCheckPort) {
		String respStr = "";

		Boolean checkconnect = false;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			Log.v(LOG_TAG, ("connect gateway:" + "http://" + urlCheck + ":" + urlCheckPort));
			String url1 = "http://" + urlCheck + ":"+urlCheckPort+"/fe/api/connectgateway";
			HttpGet httpGet = new HttpGet(url1);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = httpclient.execute(httpGet);
			String status = "";
			if (response != null) {
				respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject jObject = new JSONObject(respStr);

				status = jObject.getString("status");
				if (status.equals("true")) {
					checkconnect = true;
				} else {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}

				Log.v(LOG_TAG, "status:" + status);

			}

		

		} catch (Exception e) {
			Log.v(LOG_TAG, ("Can not Post to server"));
			Toast.makeText(getApplicationContext(), getApplicationContext()
					.getResources().getString(R.string.serverdisconnect),
					Toast.LENGTH_SHORT).show();
		}

		return checkconnect;
	}

	/**
	 * Shows a Dialog with no title bar whose content comes from the dialoglayoutnointernet1
	 * layout.
	 */
	public void showAlertDialog(Context context, String title,
			String message, Boolean status) {
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();
	}
}
