/*
 * Main menu screen. It keeps the hoten, manhanvien and dienthoai extras from the intent that
 * launched it and passes them on to every screen its button handlers open; most of those intents
 * also carry a "nhanhang" flag. A restore handler runs ExportImportDB and toasts the result.
 * checkconnectserver first resolves a fixed gateway host and probes its port with
 * IpConfig.isPortOpen. It then saves the resolved address as "ipUrl" in the "MyPref" preferences,
 * which SettingConfigActivity also writes, and hands off to connectServer, which accepts only a
 * JSON "status" of "true".
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.backupDB.ExportImportDB;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.internet.ConnectionDetector;

public class MenuActivity extends ActionBarActivity {

	public static final String LOG_TAG = "MenuActivity";
	private Button bttrahang, btnhanhang;
	private String hoten, manhanvien, dienthoai;
	private Dialog dialog;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	ConnectionDetector connectionDetector;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_layout);
		bttrahang = (Button) findViewById(R.id.bttrahang);
		Intent mIntent = getIntent();
		hoten = mIntent.getStringExtra("hoten");
		manhanvien = mIntent.getStringExtra("manhanvien");
		dienthoai = mIntent.getStringExtra("dienthoai");
		// Allowing everything on the main thread lets checkconnectserver do DNS, socket and HTTP
		// calls on the UI thread; without it Android throws NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		connectionDetector = new ConnectionDetector(getApplicationContext());

	}

	/**
	 * Each handler copies the three stored extras, so they arrive as null if the launching intent
	 * lacked them.
	 */
	public void nhanhangpick(View view) {
		Intent mIntent = new Intent(this, GetBillPickUpActivity.class);
		mIntent.putExtra("hoten", hoten);
		mIntent.putExtra("manhanvien", manhanvien);
		mIntent.putExtra("dienthoai", dienthoai);
		mIntent.putExtra("nhanhang", "true");
		startActivity(mIntent);
	}

	/**
	 * This is the only handler here that sends nhanhang as "false".
	 */
	public void trahang(View view) {
		Intent mIntent = new Intent(this, MainActivity.class);
		mIntent.putExtra("hoten", hoten);
		mIntent.putExtra("manhanvien", manhanvien);
		mIntent.putExtra("dienthoai", dienthoai);
		mIntent.putExtra("nhanhang", "false");
		startActivity(mIntent);
	}

	public void nhanhang(View view) {
		Intent mIntent = new Intent(this, GetBillActivity.class);
		mIntent.putExtra("hoten", hoten);
		mIntent.putExtra("manhanvien", manhanvien);
		mIntent.putExtra("dienthoai", dienthoai);
		mIntent.putExtra("nhanhang", "true");
		startActivity(mIntent);
	}

	public void thongke(View view) {
		Intent mIntent = new Intent(this, UserInfoActivity.class);
		mIntent.putExtra("hoten", hoten);
		mIntent.putExtra("manhanvien", manhanvien);
		mIntent.putExtra("dienthoai", dienthoai);
		mIntent.putExtra("nhanhang", "true");
		startActivity(mIntent);
	}

	/**
	 * Unlike the other handlers, this one sends no nhanhang extra.
	 */
	public void tracuu(View view) {
		Intent mIntent = new Intent(this, SearchBillItemActivity.class);
		mIntent.putExtra("hoten", hoten);
		mIntent.putExtra("manhanvien", manhanvien);
		mIntent.putExtra("dienthoai", dienthoai);
		startActivity(mIntent);
	}

	public void restoreDB(View view) {
		ExportImportDB bk = new ExportImportDB();
		boolean exflag = bk.restoreDb();
		// The toast reads "ImportDB:true" or "ImportDB:false" depending on the restore result.
		Toast.makeText(getApplicationContext(), "ImportDB:" + exflag,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		// The settings item is hidden, and onOptionsItemSelected consumes it if it is ever
		// triggered.
		menu.findItem(R.id.action_settings).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true only when the device is online, the gateway host resolves, its port accepts a
	 * connection within 5000 ms and the HTTP check reports status "true"; any earlier failure
	 * returns false.
	 */
	public boolean checkconnectserver() {
		Boolean flagCheckconnect = false;

		String ipUrl = pref.getString("ipUrl", "");
		String ipPort = pref.getString("ipPort", "");

		if (ipUrl.equals("")) {
			ipUrl = "203.0.113.10";
		}
		// The defaulted port is used for the socket probe and for the HTTP check.
		if (ipPort.equals("")) {
			ipPort = "9998";
		}

		Log.v(LOG_TAG, "ipUrl=" + ipUrl + "\tipPort=" + ipPort);

		Boolean connectServer = false;
		if (connectionDetector.isConnectingToInternet()) {
			InetAddress inetAddress = null;
			try {
				// If resolution fails, inetAddress stays null, so the probe is skipped and the
				// result stays false.
				inetAddress = InetAddress.getByName("gateway.example");
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			if (inetAddress != null) {
				Log.v(LOG_TAG, "domain  :gateway.example");
				try {
					// A stored port that is not an integer makes parseInt throw; the catch toasts
					// serverdisconnect and leaves connectServer false.
					connectServer = IpConfig.isPortOpen(inetAddress.getHostAddress()
							.toString(), Integer.parseInt(ipPort), 5000);
				} catch (Exception e) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
				editor.putString("ipUrl", inetAddress.getHostAddress()
						.toString().trim());

			} else {
				connectServer = false;
			}
			// The commit must happen before the read below, so that the HTTP check uses the
			// address just resolved.
			editor.commit();

			if (connectServer == true) {
				String urlCheck = pref.getString("ipUrl", "");
				String urlCheckPort = ipPort;
				flagCheckconnect = connectServer(urlCheck, urlCheckPort);
			} else {
				Log.v(LOG_TAG, "Can not Post to server");
			}
		}
		return flagCheckconnect;
	}

	public boolean connectServer(String urlCheck, String urlCheckPort) {

		Boolean checkconnect = false;
		HttpResponse response;
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject json = new JSONObject();

		try {

			String url = "http://" + urlCheck + ":" + urlCheckPort
					+ "/fe/api/connectgateway";
			Log.v(LOG_TAG, "connect gateway:http://" + urlCheck + ":"
					+ urlCheckPort);

			final HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");

			response = httpclient.execute(httpGet);

			if (response != null) {

				String respStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject result = new JSONObject(respStr);
				String status = result.getString("status");
				if (status.equals("true")) {
					checkconnect = true;
				}
			}

		} catch (Exception e) {
		}
		return checkconnect;

	}

	/**
	 * Shows the fixed dialoglayoutnointernet1 layout with no title bar and keeps it in the dialog
	 * field.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();
	}

}
