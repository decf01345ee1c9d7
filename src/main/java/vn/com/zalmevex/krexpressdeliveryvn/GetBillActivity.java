/*
 * Android screen that lists a courier's waybills from a local database, filters them by a typed
 * number, and pulls waybills from an HTTP server into that database, either all at once from the
 * menu or one at a time from a scanned barcode. onCreate wires the views and loads the list.
 * onResume reloads the list and, when onActivityResult has left a scanned number, first checks the
 * server and fetches that waybill. The menu path probes the server, builds IpConfig.httpURL,
 * downloads and inserts waybills, then starts DownloadWaybills, whose timed progress bar ends by
 * calling onResume to refresh the list. Network and DNS calls run on the UI thread, which the
 * StrictMode policy set in onCreate permits.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.adapter.ArrayAdapterListviewOrders;
import vn.com.zalmevex.backupDB.ExportImportDB;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrdersNo;
import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.core.ThongtinvandonAndroidList;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * Employee identity arrives as intent extras; manhanvien is put into the server requests, the
 * inserts and the full-list query, and is forwarded to the detail screen.
 */
public class GetBillActivity extends ActionBarActivity {

	public static final String LOG_TAG = "GetBillActivity.java";
	List<OrdersNo> listviewWet = new ArrayList<OrdersNo>();
	/**
	 * Backs the ListView adapter on most paths; searchBill clears it and onResume replaces it with
	 * a fresh query result.
	 */
	List<ThongtinvandonAndroid> listOrders = new ArrayList<ThongtinvandonAndroid>();
	List<ThongtinvandonAndroid> listOrderssearch = new ArrayList<ThongtinvandonAndroid>();

	private ArrayAdapterListviewOrders adapter;
	private ArrayAdapterListviewOrders adapterListorders;
	private Dialog dialog;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Button btmenu, btnsearch, barcode;
	private ListView listView;
	private EditText editText;
	private DatabaseController apicontroller;
	/**
	 * Last parsed server response, shared across threads: DownloadWaybills.onPreExecute replaces
	 * it, doInBackground reads it, and the timer thread clears its inner list once the bar
	 * finishes.
	 */
	private ThongtinvandonAndroidList tnlist;
	private List<String> valuesList = new ArrayList<String>();
	/**
	 * Written by onActivityResult and never null; onResume clears it only after a lookup runs, so
	 * a failed connectivity or server check leaves it set and the same number is tried again on
	 * the next resume.
	 */
	private String scanContent = "";
	private boolean check = false;
	private DownloadWaybills mtask;
	private static String file_url = "";
	private ProgressDialog barProgressDialog;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from background threads
	 * update the progress dialog on the UI thread.
	 */
	private Handler updateBarHandler;
	private Button btmenudialog;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	private String hoten, manhanvien, dienthoai,nhanhang;
	private int width, height;
	/**
	 * Reset at the start of each ApiGetSoThongtinVandon call, so its size is the count from that
	 * call's download alone.
	 */
	private List<ThongtinvandonAndroid> thongtinvandonAndroids = new ArrayList<ThongtinvandonAndroid>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_bill);
		width = getWindow().peekDecorView().getWidth();
		height = getWindow().peekDecorView().getHeight();
		Log.v(LOG_TAG, "width:" + width + "- height:" + height);
		updateBarHandler = new Handler();
		// HTTP and DNS calls run from click handlers, onResume and onPreExecute on the main
		// thread; without this permissive policy Android throws NetworkOnMainThreadException on
		// them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		cd = new ConnectionDetector(getApplicationContext());
		// Holds ipUrl and ipPort; checkconnectserver writes the resolved server address back
		// through this editor.
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		this.editor = pref.edit();
		Intent intent = getIntent();
		hoten = intent.getStringExtra("hoten");
		manhanvien = intent.getStringExtra("manhanvien");
		dienthoai = intent.getStringExtra("dienthoai");
		nhanhang = intent.getStringExtra("nhanhang");
		listView = (ListView) findViewById(R.id.list);
		Log.v(LOG_TAG, "manhanvien:" + manhanvien + " dienthoai:" + dienthoai + "hoten:" + hoten + "nhanhang:" + nhanhang);
		editText = (EditText) findViewById(R.id.editText);
		// Pressing Enter in the search box runs searchBill; returning true consumes the key event
		// so it is not passed on to the EditText.
		editText.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				boolean bhandled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					Log.v(LOG_TAG, "KeyEvent.KEYCODE_ENTER:" + keyCode);
					searchBill(v);
					bhandled = true;
				}
				return bhandled;
			}
		});

		// Opens the detail screen for the tapped waybill, then empties the search box so it
		// matches the full list that onResume reloads on return.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ThongtinvandonAndroid item = (ThongtinvandonAndroid) listView.getItemAtPosition(position);
				Log.v(LOG_TAG, "setOnItemClickListener:" + item.getSo_VAN_DON() + " selected");
				Intent intent = new Intent(GetBillActivity.this, OrderInforDetailActivity.class);
				intent.putExtra("so_van_don", item.getSo_VAN_DON());
				intent.putExtra("ma_nhan_vien", manhanvien);
				intent.putExtra("dien_thoai", dienthoai);
				intent.putExtra("nhan_hang", nhanhang);
				startActivity(intent);
				editText.setText("");
			}
		});

		// db controller
		this.apicontroller = new DatabaseController(this);
		// The adapter is set here only when rows exist; onResume, which the platform calls right
		// after onCreate, reloads and sets an adapter unconditionally, so the empty case is still
		// covered.
		listOrders = GetOrderInforDB();
		Log.v(LOG_TAG, "listOrders:" + listOrders.size());
		if (listOrders.size() > 0) {
			adapterListorders = new ArrayAdapterListviewOrders(this, listOrders);
			listView.setAdapter(adapterListorders);
		}

		Log.v(LOG_TAG, "MainActivity start");
	}

	/**
	 * Input is trimmed first, so " 123 " queries by "123". Matches are shown through a new
	 * adapter; no match shows an empty list plus a toast; a blank box falls back to the employee's
	 * full list. listOrders is cleared on every branch, which also empties any adapter still bound
	 * to it.
	 */
	public void searchBill(View view) {
		String ordernum = editText.getText().toString().trim();
		if (ordernum.length() > 0) {
			listOrderssearch = GetOrderInforDB(ordernum);
			Log.v(LOG_TAG, "searchBill:" + ordernum);
			if (listOrderssearch.size() > 0) {
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this, listOrderssearch);
			} else {
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this, listOrders);
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			listOrderssearch = GetOrderInforDB();
			listOrders.clear();
			adapterListorders = new ArrayAdapterListviewOrders(this, listOrderssearch);
		}
		adapterListorders.notifyDataSetChanged();
		listView.setAdapter(adapterListorders);
	}

	/**
	 * Delegates to ExportImportDB.exportDb and turns its boolean result into a success or failure
	 * toast; no list is refreshed afterwards.
	 */
	public void backupDB() {
		ExportImportDB exportdb = new ExportImportDB();
		boolean exflag = exportdb.exportDb();
		if (exflag) {

			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.action_backupsuccess),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.action_backupunsuccess),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Delegates to ExportImportDB.restoreDb and reports the boolean result as a toast; the visible
	 * list is not reloaded here, so restored rows appear on the next onResume or search.
	 */
	public void restoreDB() {
		ExportImportDB importdb = new ExportImportDB();
		boolean exflag = importdb.restoreDb();
		if (exflag) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.action_restoresuccess),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.action_restoreunsuccess),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the employee's name, code and phone from the intent extras in a title-less dialog kept
	 * in the dialog field, so onDestroy can dismiss it.
	 */
	public void showdialog(View v) {
		dialog = new Dialog(this);
		// no tile for the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnhanvien);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		// set values for custom dialog components - text and button
		TextView txttieude = (TextView) dialog.findViewById(R.id.txttieude);
		TextView txttennhanvien = (TextView) dialog.findViewById(R.id.txtghichuhoten);
		TextView txtmanhanvien = (TextView) dialog.findViewById(R.id.txtghichumanhanvien);
		TextView txtdienthoai = (TextView) dialog.findViewById(R.id.txtghichusodienthoai);
		txttennhanvien.setText(hoten);
		txtmanhanvien.setText(manhanvien);
		txtdienthoai.setText(dienthoai);
		Button dialogButtonthoat = (Button) dialog.findViewById(R.id.dialogButtonThoat);
		dialogButtonthoat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Full screen width and 60% of its height; a 1080x1920 decor view gives a 1080x1152
		// dialog.
		dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(), (int) (0.6 * getWindow().peekDecorView().getHeight()));
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// Dismissing the dialog field before destruction avoids a leaked-window error; the local
		// dialogs created in onOptionsItemSelected and onKeyDown are not covered by this.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The JSON built first is only logged; the request carries just the URL-encoded employee code
	 * appended to the path. Each returned waybill is inserted when its number is new and updated
	 * otherwise.
	 */
	public void ApiGetThongtinVandon() {
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {

			dato.put("FPT_XUAT_NHAP_KHO_ID", 1560326);
			dato.put("SO_VAN_DON", "25252525");
			dato.put("CHUYEN_HOAN", "1");
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/api/GetSovandonAD/";
			String input = url1 + URLEncoder.encode(manhanvien, "utf-8");
			Log.v(LOG_TAG, "Post url:" + input);
			HttpGet httpGet = new HttpGet(input);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			// Send the request; It will immediately return the response in HttpResponse object

			HttpResponse response = httpclient.execute(httpGet);
			String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is a JSON array; stripping its first and last characters removes the
			// brackets so the leading object can be parsed, and a missing dia_CHI_NGUOI_NHAN key
			// throws into the outer catch, skipping every insert.
			JSONObject jObject = new JSONObject(respStr.substring(1, respStr.length() - 1));
			String dia_CHI_NGUOI_NHAN = jObject.getString("dia_CHI_NGUOI_NHAN");
			// Wrapping the array lets Gson map it onto ThongtinvandonAndroidList, for example
			// [{...},{...}] becomes {"listvandon":[{...},{...}]}.
			String json = "{\"listvandon\":" + respStr + "}";
			Gson gson = new Gson();
			tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class);
			ThongtinvandonAndroid tn = tnlist.getListvandon().get(0);

			boolean insertOderSuccess = false;
			for (ThongtinvandonAndroid item : tnlist.getListvandon()) {
				// A count of 0 means the number is not stored yet, so it is inserted; otherwise
				// the row is updated. An insert that throws is skipped by continue, so no log line
				// is written for it.
				int count = this.apicontroller.checkOrderNo(item.getSo_VAN_DON());
				Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
				if (count == 0) {
					try {
						insertOderSuccess = this.apicontroller.insertOrderInfor(item, manhanvien);
					} catch (Exception e) {
						insertOderSuccess = false;
						continue;
					}
				} else {
					this.apicontroller.updateOrderInfor(item, manhanvien);
				}
				if (insertOderSuccess) {
					Log.v(LOG_TAG, "insert order successoderno" + item.getSo_VAN_DON());
				} else {
					Log.v(LOG_TAG, "insert order failoderno" + item.getSo_VAN_DON() + item.getThe_TICH());
				}

			}
			Log.v(LOG_TAG, "Post OK respStr" + respStr + "JSONObject:" + dia_CHI_NGUOI_NHAN);
			Log.v(LOG_TAG, "Post OK json" + json + "Gson:" + tn.getDia_CHI_NGUOI_GUI());
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the employee's waybills, inserts those whose numbers are not stored yet, and
	 * returns how many the server sent; the menu's OK handler uses that count to decide whether to
	 * start DownloadWaybills.
	 */
	public int ApiGetSoThongtinVandon() {
		// a failed or empty download counts no waybills
		thongtinvandonAndroids = new ArrayList<ThongtinvandonAndroid>();
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {

			dato.put("manhanvien", manhanvien);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);
			String url1 = IpConfig.httpURL + "/fe/api/GetsovandonAD?data=";
			// The employee code travels as URL-encoded JSON in the data parameter, for example
			// {"manhanvien":"E1"} becomes %7B%22manhanvien%22%3A%22E1%22%7D.
			String input = url1 + URLEncoder.encode(data, "utf-8");
			Log.v(LOG_TAG, "Post url:" + input);
			HttpGet httpGet = new HttpGet(input);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			// Send the request; It will immediately return the response in HttpResponse object
			HttpResponse response = null;
			// A failed request shows a server toast and leaves response null, so the method
			// returns 0.
			try {
				response = httpclient.execute(httpGet);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.loginfailserver),
						Toast.LENGTH_SHORT).show();
			}

			if (response != null) {
				// extract response message
				String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				String json = "{\"listvandon\":" + respStr + "}";
				Gson gson = new Gson();
				tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class);
				// Read before the size check, so an empty array makes get(0) throw; the outer
				// catch absorbs it and the method returns 0.
				ThongtinvandonAndroid tn = tnlist.getListvandon().get(0);

				boolean insertOderSuccess = false;
				if (tnlist.getListvandon().size() > 0) {
					thongtinvandonAndroids = tnlist.getListvandon();
					for (ThongtinvandonAndroid item : tnlist.getListvandon()) {
						// Unlike ApiGetThongtinVandon, rows already stored are left unchanged
						// here.
						int count = this.apicontroller.checkOrderNo(item.getSo_VAN_DON());
						Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
						if (count == 0) {
							try {
								insertOderSuccess = this.apicontroller.insertOrderInfor(item, manhanvien);
							} catch (Exception e) {
								insertOderSuccess = false;
								continue;
							}
						}
						if (insertOderSuccess) {
							Log.v(LOG_TAG, "insert order successoderno" + item.getSo_VAN_DON());
						} else {
							Log.v(LOG_TAG, "insert order failoderno" + item.getSo_VAN_DON() + item.getThe_TICH());
						}

					}
					Log.v(LOG_TAG, "Post OK json" + json + "Gson:" + tn.getDia_CHI_NGUOI_GUI());
				}

			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}
		return thongtinvandonAndroids.size();
	}

	/**
	 * Fetches one waybill, by the number from a barcode scan, with the employee code and number
	 * sent together as URL-encoded JSON, and inserts it only when it is not stored yet. It uses
	 * whatever IpConfig.httpURL holds; in this class only the menu download path assigns it.
	 */
	public void ApiGetThongtinVandonId(String sovandon) {
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {
			dato.put("manhanvien", manhanvien);
			dato.put("sovandon", sovandon);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);
			String url1 = IpConfig.httpURL + "/fe/api/GetvandonAD?data=";
			String input = url1 + URLEncoder.encode(data, "utf-8");
			Log.v(LOG_TAG, "Post url:" + input);
			HttpGet httpGet = new HttpGet(input);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			// Send the request; It will immediately return the response in HttpResponse object
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpGet);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.loginfailserver),
						Toast.LENGTH_SHORT).show();
			}

			if (response != null) {
				// extract response message
				String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Brackets are stripped so the leading object can be parsed; if it lacks
				// dia_CHI_NGUOI_NHAN the exception skips every insert.
				JSONObject jObject = new JSONObject(respStr.substring(1, respStr.length() - 1));
				String dia_CHI_NGUOI_NHAN = jObject.getString("dia_CHI_NGUOI_NHAN");
				String json = "{\"listvandon\":" + respStr + "}";
				Gson gson = new Gson();
				tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class);
				ThongtinvandonAndroid tn = tnlist.getListvandon().get(0);

				boolean insertOderSuccess = false;
				for (ThongtinvandonAndroid item : tnlist.getListvandon()) {
					int count = this.apicontroller.checkOrderNo(item.getSo_VAN_DON());
					Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
					if (count == 0) {
						try {
							insertOderSuccess = this.apicontroller.insertOrderInfor(item, manhanvien);
						} catch (Exception e) {
							insertOderSuccess = false;
							continue;
						}
					}
					if (insertOderSuccess) {
						Log.v(LOG_TAG, "insert order successoderno" + item.getSo_VAN_DON());
					} else {
						Log.v(LOG_TAG, "insert order failoderno" + item.getSo_VAN_DON() + item.getThe_TICH());
					}

				}
				Log.v(LOG_TAG, "Post OK respStr" + respStr + "JSONObject:" + dia_CHI_NGUOI_NHAN);
				Log.v(LOG_TAG, "Post OK json" + json + "Gson:" + tn.getDia_CHI_NGUOI_GUI());
			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}
	}

	/**
	 * Reads stored order numbers and toasts each one, or "no results" when none were read; a read
	 * error is printed and leaves the list empty.
	 */
	public List<OrdersNo> readRecord() {
		List<OrdersNo> listwet = new ArrayList<OrdersNo>();
		try {
			listwet = this.apicontroller.readOrderDB();
		} catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		if (listwet.size() > 0) {
			for (OrdersNo w : listwet) {
				String orderno = w.getOrderno();
				Toast.makeText(getApplicationContext(), orderno, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "no results", Toast.LENGTH_SHORT).show();
		}

		return listwet;
	}

	/**
	 * Queries the local rows for the current employee, with the second argument true; a database
	 * error is printed and yields an empty list, and an empty result shows the no-result toast, so
	 * callers need not toast again.
	 */
	public List<ThongtinvandonAndroid> GetOrderInforDB() {
		List<ThongtinvandonAndroid> listorders = new ArrayList<ThongtinvandonAndroid>();
		try {
			listorders = this.apicontroller.GetOrderInforDB(manhanvien, true);
		} catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		if (listorders.size() > 0) {
			for (ThongtinvandonAndroid w : listorders) {
				w.getSo_VAN_DON();
			}
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult),
					Toast.LENGTH_SHORT).show();
		}

		return listorders;
	}

	/**
	 * Looks rows up by the typed number, passing only that number to the controller; errors and
	 * empty results are handled as in the no-argument overload.
	 */
	public List<ThongtinvandonAndroid> GetOrderInforDB(String ordernum) {
		List<ThongtinvandonAndroid> listorders = new ArrayList<ThongtinvandonAndroid>();
		try {
			listorders = this.apicontroller.GetOrderInforDB(ordernum);
		} catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		if (listorders.size() > 0) {
			for (ThongtinvandonAndroid w : listorders) {
				w.getSo_VAN_DON();
			}
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult),
					Toast.LENGTH_SHORT).show();
		}

		return listorders;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_get_bill, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.getALLVD) {
			isInternetPresent = cd.isConnectingToInternet();
			// check for Internet status
			if (isInternetPresent) {
				if (checkconnectserver()) {
					// After checkconnectserver succeeds, ipUrl holds the address it just resolved
					// and committed; the port falls back to its own default here when none is
					// stored.
					String urlCheck = pref.getString("ipUrl", "");
					String urlCheckPort = pref.getString("ipPort", "");
					if (urlCheck.equals("")) {
						urlCheck = "172.21.174.34";
					}
					if (urlCheckPort.equals("")) {
						urlCheckPort = "7777";
					}
					IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;
					Log.v(LOG_TAG, " IpConfig.httpURL:" + IpConfig.httpURL);
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialoglayoutgetbill);

					// set values for custom dialog components - buttons
					Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
					dialogButtonOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Order matters: the dialog closes, the download and inserts run
							// synchronously, and only a positive count starts the progress task,
							// which fetches the list again to size its bar.
							int orderCount = ApiGetSoThongtinVandon();
							if (orderCount > 0) {
								mtask = new DownloadWaybills();
								mtask.execute(file_url);
							} else {
								Toast.makeText(getApplicationContext(),
										getApplicationContext().getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
							}
						}
					});

					Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
					dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// Full width and 30% of the screen height; a 1920-pixel-high decor view gives
					// a 576-pixel-high dialog.
					dialog.getWindow()
							.setLayout(getWindow().peekDecorView().getWidth(), (int) (0.3 * getWindow().peekDecorView().getHeight()));
					dialog.show();
				}
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				showAlertDialog(GetBillActivity.this, "NO INTERNET CONNECTION",
						getApplicationContext().getResources().getString(R.string.connectinternet), false);
			}
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Shows the no-internet dialog; the arguments are not used.
	 * */

	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message, Boolean status) {

		// Stored in the shared dialog field so onDestroy can dismiss it.
		dialog = new Dialog(this);
		// no tile for the dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();
	}

	/**
	 * Two-stage server check. It resolves a fixed host name, probes that address on the stored or
	 * default port through IpConfig.isPortOpen, commits the resolved address as ipUrl, and then
	 * calls connectServer for an HTTP confirmation. It returns true only when both stages pass;
	 * without a network it shows the no-internet dialog and returns false.
	 */
	public boolean checkconnectserver() {
		Boolean flagCheckconnect = false;
		// The stored or default ipUrl is only logged; the host actually probed is the one resolved
		// below.
		String ipUrl = pref.getString("ipUrl", "");
		String ipPort = pref.getString("ipPort", "");
		if (ipUrl.equals("")) {
			ipUrl = "203.0.113.10";
		}
		if (ipPort.equals("")) {
			ipPort = "9998";
		}
		Log.v(LOG_TAG, "ipUrl=" + ipUrl + "\tipPort=" + ipPort);
		Boolean connectserver = false;
		// Check if Internet present
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			InetAddress address = null;
			try {
				// A failed lookup leaves address null, so the check fails without probing.
				address = InetAddress.getByName("gateway.example");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			if (address != null) {
				Log.v(LOG_TAG, "domain Ip:" + address.getHostAddress());
				try {
					// A non-numeric stored port makes parseInt throw; the catch shows a toast and
					// connectserver stays false, yet the resolved address is still stored below.
					connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
				}
				this.editor.putString("ipUrl", address.getHostAddress().toString().trim());
			} else {
				connectserver = false;
			}
			// Committed even when the probe fails, so the resolved address persists either way.
			this.editor.commit();
			Log.v(LOG_TAG, "connect server  :" + connectserver);
			if (connectserver) {
				String urlCheck = pref.getString("ipUrl", "");
				String urlCheckPort = ipPort;
				Log.v(LOG_TAG, "urlCheck pref:" + urlCheck + ":" + urlCheckPort);
				flagCheckconnect = this.connectServer(urlCheck, urlCheckPort);
			} else {
				Log.v(LOG_TAG, "Can not Post to server");
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.serverdisconnect),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			showAlertDialog(GetBillActivity.this, "NO INTERNET CONNECTION",
					getApplicationContext().getResources().getString(R.string.connectinternet), false);
		}
		return flagCheckconnect;
	}

	/**
	 * Calls /fe/api/connectgateway on the given host and port and succeeds only when the body is
	 * JSON whose status reads "true". Any other status shows a toast, and an unreachable host, a
	 * non-JSON body or a missing status lands in the catch; all of these return false.
	 */
	public boolean connectServer(String urlCheck, String urlCheckPort) {
		Boolean checkconnect = false;
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {
			Log.v(LOG_TAG, "connect gateway:http://" + urlCheck + ":" + urlCheckPort);
			String url1 = "http://" + urlCheck + ":" + urlCheckPort + "/fe/api/connectgateway";
			HttpGet httpGet = new HttpGet(url1);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");

			// Send the request; It will immediately return the response in HttpResponse object
			HttpResponse response = httpclient.execute(httpGet);
			if (response != null) {
				// extract response message
				String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				String status = new JSONObject(respStr).getString("status");
				if (status.equals("true")) {
					checkconnect = true;
				} else {
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
				Log.v(LOG_TAG, "status:" + status);

			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post to server");
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.serverdisconnect),
					Toast.LENGTH_SHORT).show();
		}

		return checkconnect;
	}

	/************************************* DownloadWaybills Class **************************************************************************/
	private class DownloadWaybills extends AsyncTask<String, String, String> {

		/**
		 * Runs on the UI thread before doInBackground. It fetches the waybill list again, stores
		 * it in tnlist and sizes the bar to its length; a failed fetch leaves tnlist null and sets
		 * the maximum to 0.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i(LOG_TAG, "onPreExecute Called");

			barProgressDialog = new ProgressDialog(GetBillActivity.this);
			barProgressDialog.setTitle("SHIPPING APP");
			barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			barProgressDialog.setProgress(0);
			GetBillActivity.this.tnlist = null;
			try {
				GetBillActivity.this.tnlist = ApiGetLengthSoThongtinVandon();
			} catch (Exception e) {

			}

			if (GetBillActivity.this.tnlist != null) {
				Log.v(LOG_TAG, "tnlist size=" + GetBillActivity.this.tnlist.getListvandon().size());
				barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloadingtotal) + "\t"
						+ GetBillActivity.this.tnlist.getListvandon().size() + "\n" + getApplicationContext().getResources().getString(R.string.downloading));
				barProgressDialog.setMax(GetBillActivity.this.tnlist.getListvandon().size());
			} else {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult),
						Toast.LENGTH_SHORT).show();

				barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloadingtotal) + "\t" + 0 + "\n"
						+ getApplicationContext().getResources().getString(R.string.downloading));
				barProgressDialog.setMax(0);
			}

			// With cancelling disabled, the bar closes only through the dismiss calls in this task
			// or its timer thread.
			barProgressDialog.setCancelable(false);
			barProgressDialog.setCanceledOnTouchOutside(false);

			barProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.i(LOG_TAG, "onPostExecute Called");
			// Calling onResume directly reruns the whole refresh, including a pending scan lookup,
			// and rebuilds the list adapter from the database.
			GetBillActivity.this.onResume();
			Log.i(LOG_TAG, "GetBillActivity.this.onResume() Called");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			Log.i(LOG_TAG, "onProgressUpdate Called");
			barProgressDialog.incrementProgressBy(1);
			if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
				barProgressDialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... f_url) {

			Log.i(LOG_TAG, "doInBackground Called");

			if (GetBillActivity.this.tnlist != null && GetBillActivity.this.tnlist.getListvandon().size() > 0) {
				// Advances the bar once per second, independent of any database work; with 12
				// waybills the bar reaches its maximum and closes after about 12 seconds.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							while (true) {
								if (barProgressDialog.getProgress() > barProgressDialog.getMax()) {
									return;
								}
								Thread.sleep(1000);
								// The increment is posted to the main-thread handler because the
								// dialog is a UI object.
								updateBarHandler.post(new Runnable() {
									public void run() {
										barProgressDialog.incrementProgressBy(1);
									}
								});
								Log.v(LOG_TAG, "  barProgressDialog.getProgress()=" + barProgressDialog.getProgress());
								if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
									barProgressDialog.dismiss();
									break;
								}
							}
							// After the loop ends, onCancelled is called directly and only runs
							// the superclass method; the downloaded list is then cleared.
							mtask.onCancelled();
							GetBillActivity.this.tnlist.getListvandon().clear();
						} catch (Exception e) {
						}
					}
				}).start();
			} else {
				// With no waybills there is nothing to animate, so the bar closes at once.
				barProgressDialog.dismiss();
			}
			return String.valueOf(check);
		}

	}

	@SuppressWarnings("deprecation")
	public void launchBarDialog(int max) {

		barProgressDialog = new ProgressDialog(GetBillActivity.this);
		barProgressDialog.setTitle("SHIPPING APP");
		barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloading));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		barProgressDialog.setMax(max);
		barProgressDialog.show();
		ApiGetSoThongtinVandon();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					while (true) {
						if (barProgressDialog.getProgress() > barProgressDialog.getMax()) {
							break;
						}
						Thread.sleep(500);
						updateBarHandler.post(new Runnable() {

							public void run() {
								barProgressDialog.incrementProgressBy(1);
							}
						});

						if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
							barProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {

				}
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialoglayoutdeliveryform);

			Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
			dialogButtonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetBillActivity.this.finish();
					dialog.dismiss();
				}
			});

			Button dialogButtoncancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
			dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(), (int) (0.3 * getWindow().peekDecorView().getHeight()));
			dialog.show();
			// Returning true consumes Back, so the activity stays open until OK is pressed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// product barcode mode
	public void scanBarcode(View v) {
		// Starts a barcode scan through the ZXing integration; the result comes back through
		// onActivityResult, which the platform calls before onResume.
		IntentIntegrator scanIntegrator = new IntentIntegrator(this);
		scanIntegrator.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from the scan, and those are
		// ignored.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			this.scanContent = scanningResult.getContents();
			// A cancelled scan has null contents; mapping it to "" keeps the trim in onResume from
			// throwing.
			this.scanContent = this.scanContent == null ? "" : this.scanContent;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.scanContent.trim().length() > 0) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sovandon) + this.scanContent,
					Toast.LENGTH_SHORT).show();
			isInternetPresent = cd.isConnectingToInternet();
			// check for Internet status
			if (isInternetPresent) {
				if (checkconnectserver()) {
					ApiGetThongtinVandonId(this.scanContent.trim());
					Log.v(LOG_TAG, "scanContent:" + this.scanContent);
					// Cleared only after the fetch, so a failed server check keeps the number for
					// the next resume.
					this.scanContent = "";

				}
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				showAlertDialog(GetBillActivity.this, "NO INTERNET CONNECTION",
						getApplicationContext().getResources().getString(R.string.connectinternet), false);
			}
			listOrders.clear();
			listOrders = GetOrderInforDB();
			adapterListorders = new ArrayAdapterListviewOrders(this, listOrders);
			adapterListorders.notifyDataSetChanged();
			listView.setAdapter(adapterListorders);
		} else {
			listOrders.clear();
			listOrders = GetOrderInforDB();
			adapterListorders = new ArrayAdapterListviewOrders(this, listOrders);
			adapterListorders.notifyDataSetChanged();
			listView.setAdapter(adapterListorders);
		}

	}

	/**
	 * Sends the same request as ApiGetSoThongtinVandon but writes nothing to the database. It
	 * returns the parsed list, or null when the request or parsing fails, since every exception is
	 * swallowed.
	 */
	public ThongtinvandonAndroidList ApiGetLengthSoThongtinVandon() {
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		ThongtinvandonAndroidList tnvdlist = null;
		try {

			dato.put("manhanvien", manhanvien);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);
			String url1 = IpConfig.httpURL + "/fe/api/GetsovandonAD?data=";
			String input = url1 + URLEncoder.encode(data, "utf-8");
			Log.v(LOG_TAG, "Post url:" + input);
			HttpGet httpGet = new HttpGet(input);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			// Send the request; It will immediately return the response in HttpResponse object
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpGet);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.loginfailserver),
						Toast.LENGTH_SHORT).show();
			}

			if (response != null) {
				// extract response message
				String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject jObject = new JSONObject(respStr.substring(1, respStr.length() - 1));
				// The value is discarded, but the call still fails when the leading object lacks
				// this key, and the method then returns null.
				jObject.getString("dia_CHI_NGUOI_NHAN");
				String json = "{\"listvandon\":" + respStr + "}";
				Gson gson = new Gson();
				tnvdlist = gson.fromJson(json, ThongtinvandonAndroidList.class);

			}
		} catch (Exception e) {
		}
		return tnvdlist;
	}

	/**
	 * Inserts one waybill only when its trimmed number is not stored yet; the item itself goes to
	 * the insert unchanged. An insert that throws is swallowed and logged as a failure, and stored
	 * numbers are never updated here.
	 */
	public void ApiInsertThongtinVandon(ThongtinvandonAndroid item) {
		boolean insertOderSuccess = false;
		int count = this.apicontroller.checkOrderNo(item.getSo_VAN_DON().trim());
		Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
		if (count == 0) {
			try {
				insertOderSuccess = this.apicontroller.insertOrderInfor(item, manhanvien);
			} catch (Exception e) {
			}
		}

		if (insertOderSuccess) {
			Log.v(LOG_TAG, "insert order successoderno" + item.getSo_VAN_DON());
		} else {
			Log.v(LOG_TAG, "insert order failoderno" + item.getSo_VAN_DON());
		}
	}

}
