/*
 * Server settings screen. The user edits the host and port, but only while the checkbox is ticked,
 * and a status label turns red for disconnected or the txtchuatrahang colour for connected.
 * onCreate fills the fields from the "ipDomain" and "ipPort" preferences, with defaults, and runs
 * setconfig straight away when online. config, the button path, follows the same steps: validate
 * the input, resolve the host, probe the port with IpConfig.isPortOpen, save the resolved "ipUrl",
 * "ipPort" and "ipDomain", commit, then let connectServer GET /fe/api/connectgateway and colour
 * the label. Whichever step decides the outcome is the one that writes the label.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.internet.ConnectionDetector;

public class SettingConfigActivity extends ActionBarActivity {

	public static final String LOG_TAG = "SettingConfig.java";
	private EditText ipedittxt, ipportedittxt;
	private Button btconfig;
	private TextView iptxt;
	ConnectionDetector cd;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_config);
		ipedittxt = (EditText) findViewById(R.id.ipedittxt);
		ipportedittxt = (EditText) findViewById(R.id.ipportedittxt);
		iptxt = (TextView) findViewById(R.id.connecttxt);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		btconfig = (Button) findViewById(R.id.btconfig);
		// The checkbox's initial state comes from the layout; the listener below keeps the two
		// fields and the button enabled only while it is ticked.
		if (checkBox.isChecked() == true) {

			ipedittxt.setEnabled(true);
			btconfig.setEnabled(true);
			ipportedittxt.setEnabled(true);
		} else {
			ipedittxt.setEnabled(false);
			btconfig.setEnabled(false);
			ipportedittxt.setEnabled(false);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ipportedittxt.setEnabled(true);
					ipedittxt.setEnabled(true);
					btconfig.setEnabled(true);
				} else {
					ipedittxt.setEnabled(false);
					ipportedittxt.setEnabled(false);
					btconfig.setEnabled(false);
				}

			}
		});
		// Lets setconfig, called from onCreate, do DNS, socket and HTTP work on the UI thread
		// without a NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		String urlCheck = pref.getString("ipUrl", "");
		String urlCheckPort = pref.getString("ipPort", "");
		// ipDomain holds the host as the user typed it and ipUrl the resolved numeric address; the
		// edit field shows the typed form.
		String urlCheckDomain = pref.getString("ipDomain", "");
		if (urlCheckDomain == "") {
			urlCheckDomain = "gateway.example";
		}
		if (urlCheckPort == "") {
			urlCheckPort = "9998";
		}
		// The fields must be filled before setconfig runs, because setconfig reads its host and
		// port from them.
		ipedittxt.setText(urlCheckDomain);
		ipportedittxt.setText(urlCheckPort);
		cd = new ConnectionDetector(getApplicationContext());

		Boolean isInternetPresent = false;
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			setconfig();

		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			showAlertDialog(
					SettingConfigActivity.this,
					"No Internet Connection",
					getApplicationContext().getResources().getString(
							R.string.connectinternet), false);
			// When offline, the label is painted disconnected without any probe.
			iptxt.setText(getApplicationContext().getResources().getString(
					R.string.serverdisconnect));
			iptxt.setTextColor(getApplicationContext().getResources().getColor(
					R.color.white));
			iptxt.setBackgroundColor(getApplicationContext().getResources()
					.getColor(R.color.red));
		}

		ipedittxt.setText(urlCheckDomain);
		ipportedittxt.setText(urlCheckPort);

	}

	/**
	 * Shows the fixed dialoglayoutnointernet1 layout with no title bar and keeps no reference to
	 * it.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		final Dialog dialog = new Dialog(SettingConfigActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();
	}

	public void showAlertDialog1(Context context, String title, String message,
			Boolean status) {
		// A standard alert whose icon is R.drawable.success when status is true and
		// R.drawable.nointernet otherwise; the OK button only dismisses it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting Icon to Dialog
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.nointernet);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * The label shows serverconnect on txtchuatrahang only when the JSON status equals "true"; a
	 * null response, another status, a bad body or any exception shows serverdisconnect on red.
	 */
	public void connectServer(String urlCheck, String urlCheckPort) {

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
					iptxt.setText(getApplicationContext().getResources()
							.getString(R.string.serverconnect));
					iptxt.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.white));
					iptxt.setBackgroundColor(getApplicationContext()
							.getResources().getColor(R.color.txtchuatrahang));
				} else {
					iptxt.setText(getApplicationContext().getResources()
							.getString(R.string.serverdisconnect));
					iptxt.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.white));
					iptxt.setBackgroundColor(getApplicationContext()
							.getResources().getColor(R.color.red));
				}

				Log.v(LOG_TAG, "status:" + status);

			} else {

				iptxt.setText(getApplicationContext().getResources()
						.getString(R.string.serverdisconnect));
				iptxt.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.white));
				iptxt.setBackgroundColor(getApplicationContext().getResources()
						.getColor(R.color.red));

			}

		} catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post to server");
			iptxt.setText(getApplicationContext().getResources().getString(
					R.string.serverdisconnect));
			iptxt.setTextColor(getApplicationContext().getResources().getColor(
					R.color.white));
			iptxt.setBackgroundColor(getApplicationContext().getResources()
					.getColor(R.color.red));
		}

	}

	/**
	 * Button handler. For example, an empty port becomes "0" and fails the >0 test, "80a" fails
	 * the regex, and "8080" with a non-empty host goes on to resolution.
	 */
	public void config(View v) {

		String ipUrl = "", ipPort = "";
		if (ipedittxt.getText().toString().trim().equals("")) {
			ipUrl = "";
		} else {
			ipUrl = ipedittxt.getText().toString().trim();
		}
		if (ipportedittxt.getText().toString().trim().equals("")) {
			ipPort = "0";
		} else {
			ipPort = ipportedittxt.getText().toString().trim();
		}

		// A port that is not one to nine digits shows disconnected, like an empty one.
		if (ipUrl.length() > 0 && ipPort.matches("[0-9]{1,9}") && Long.parseLong(ipPort) > 0) {
			Boolean connectServer = false;
			Boolean isInternetPresent = false;

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				InetAddress inetAddress = null;
				try {
					// An unknown host is only printed; the null check below handles it.
					inetAddress = InetAddress.getByName(ipUrl);
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				if (inetAddress != null) {
					Log.v(LOG_TAG,
							"domain Ip:" + inetAddress.getHostAddress());
					editor.putString("ipUrl", inetAddress
							.getHostAddress().toString());
					connectServer = IpConfig.isPortOpen(inetAddress.getHostAddress()
							.toString(), Integer.parseInt(ipPort), 5000);
					editor.putString("ipPort", ipPort);
					editor.putString("ipDomain", ipUrl);

				} else {
					// On a failed lookup only ipUrl is cleared; the stored ipPort and ipDomain
					// keep their earlier values.
					editor.putString("ipUrl", "");

					connectServer = false;
				}
				// The commit comes before pref is read back, so connectServer receives the address
				// and port just saved.
				editor.commit();
				Log.v(LOG_TAG, "connect server  :" + connectServer);
				if (connectServer == true) {
					String urlCheck = pref.getString("ipUrl", "");
					// Unlike setconfig, this read falls back to "8888" when ipPort is absent.
					String urlCheckPort = pref.getString("ipPort",
							"8888");
					Log.v(LOG_TAG, "urlCheck pref:" + urlCheck + ":"
							+ urlCheckPort);
					connectServer(urlCheck, urlCheckPort);

				} else {
					Log.v(LOG_TAG, "Can not Post to server");
					iptxt.setText(getApplicationContext().getResources()
							.getString(R.string.serverdisconnect));
					iptxt.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.white));
					iptxt.setBackgroundColor(getApplicationContext()
							.getResources().getColor(R.color.red));
				}
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				showAlertDialog(
						SettingConfigActivity.this,
						"No Internet Connection",
						getApplicationContext().getResources().getString(
								R.string.connectinternet), false);
			}
		} else {
			Log.v(LOG_TAG, "Can not Post to server");
			iptxt.setText(getApplicationContext().getResources().getString(
					R.string.serverdisconnect));
			iptxt.setTextColor(getApplicationContext().getResources().getColor(
					R.color.white));
			iptxt.setBackgroundColor(getApplicationContext().getResources()
					.getColor(R.color.red));
		}

	}

	/**
	 * Same flow as config, except that it is called from onCreate without a View and reads ipPort
	 * with an empty fallback; a change to one method must be matched in the other.
	 */
	public void setconfig() {

		String ipUrl = "", ipPort = "";
		if (ipedittxt.getText().toString().trim().equals("")) {
			ipUrl = "";
		} else {
			ipUrl = ipedittxt.getText().toString().trim();
		}
		if (ipportedittxt.getText().toString().trim().equals("")) {
			ipPort = "0";
		} else {
			ipPort = ipportedittxt.getText().toString().trim();
		}

		if (ipUrl.length() > 0 && ipPort.matches("[0-9]{1,9}") && Long.parseLong(ipPort) > 0) {
			Boolean connectServer = false;
			Boolean isInternetPresent = false;

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				InetAddress inetAddress = null;
				try {
					inetAddress = InetAddress.getByName(ipUrl);
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				if (inetAddress != null) {
					Log.v(LOG_TAG,
							"domain Ip:" + inetAddress.getHostAddress());
					editor.putString("ipUrl", inetAddress
							.getHostAddress().toString());
					connectServer = IpConfig.isPortOpen(inetAddress.getHostAddress()
							.toString(), Integer.parseInt(ipPort), 5000);
					editor.putString("ipPort", ipPort);
					editor.putString("ipDomain", ipUrl);

				} else {
					editor.putString("ipUrl", "");

					connectServer = false;
				}
				editor.commit();
				Log.v(LOG_TAG, "connect server  :" + connectServer);
				if (connectServer == true) {
					String urlCheck = pref.getString("ipUrl", "");
					String urlCheckPort = pref.getString("ipPort", "");
					Log.v(LOG_TAG, "urlCheck pref:" + urlCheck + ":"
							+ urlCheckPort);
					connectServer(urlCheck, urlCheckPort);

				} else {
					Log.v(LOG_TAG, "Can not Post to server");
					iptxt.setText(getApplicationContext().getResources()
							.getString(R.string.serverdisconnect));
					iptxt.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.white));
					iptxt.setBackgroundColor(getApplicationContext()
							.getResources().getColor(R.color.red));
				}
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				showAlertDialog(
						SettingConfigActivity.this,
						"No Internet Connection",
						getApplicationContext().getResources().getString(
								R.string.connectinternet), false);
			}
		} else {
			Log.v(LOG_TAG, "Can not Post to server");
			iptxt.setText(getApplicationContext().getResources().getString(
					R.string.serverdisconnect));
			iptxt.setTextColor(getApplicationContext().getResources().getColor(
					R.color.white));
			iptxt.setBackgroundColor(getApplicationContext().getResources()
					.getColor(R.color.red));
		}

	}

	/**
	 * Returns true only when a TCP connect to ip:port completes within timeout milliseconds; any
	 * exception prints its stack trace and returns false. config and setconfig call
	 * IpConfig.isPortOpen instead of this method.
	 */
	public boolean isPortOpen(String ip, int port, int timeout) {
		boolean open = false;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), timeout);
			s.close();
			open = true;
		} catch (ConnectException ce) {
			ce.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return open;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting_config, menu);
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
}
