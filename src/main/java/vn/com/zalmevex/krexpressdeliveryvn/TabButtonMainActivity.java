/*
 * Looks up a shipment by an order number that the user either types into a dialog or scans as a
 * barcode, fetches its details from a configurable HTTP server, and shows them on two tabs: a
 * details panel and a list of tracking steps. Input reaches the lookup through the fields sovd and
 * scanContent, and onResume consumes them. onResume first runs checkconnectserver, which resolves
 * and probes the server and stores its address. xemthongtin then clears the screen, calls
 * ApiGetCustomerInfo to fill thongtinPOD, thongtinCUSINFO, thongtinHHINFO and listorder, and
 * renders them. sendEMail later turns the same shared state, plus sovdEmail, into an HTML message
 * for an email app; the HTTP requests are synchronous and run on the main thread, which the
 * StrictMode policy set in onCreate permits.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.zalmevex.adapter.ArrayAdapterListviewInfoOrdersTracking;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.ThongtinCUSINFO;
import vn.com.zalmevex.core.ThongtinHHINFO;
import vn.com.zalmevex.core.ThongtinPOD;
import vn.com.zalmevex.core.ThongtinvandonInfoOrder;
import vn.com.zalmevex.internet.ConnectionDetector;

public class TabButtonMainActivity extends ActionBarActivity {

	public static final String LOG_TAG = "TabButtonMain.java";
	private Button btthongtin, bthanhtrinh, btsearch, btsearchbarcode;
	private Dialog dialog;
	/**
	 * sovd holds a number typed in the search dialog and scanContent a scanned one; onResume looks
	 * up whichever is non-empty, preferring sovd, and sovdEmail keeps the last chosen value for
	 * the email subject and body.
	 */
	private String sovdEmail = "", scanContent = "", sovd = "";
	/**
	 * Tracking steps appended by ApiGetCustomerInfo, one per element of the server's Tracking
	 * array; the list adapter, the tab handlers and sendEMail all read it.
	 */
	private List<ThongtinvandonInfoOrder> listorder = new ArrayList<ThongtinvandonInfoOrder>();
	private ScrollView scrollView;
	private ListView listView;
	/**
	 * Screen size in pixels, read once in onCreate; the width sizes the tabs and the search field.
	 */
	private int mheight, mwidth;
	private EditText editText;
	private TextView sovandon, dichvu, hanghoa, khoiluong, trangthai, 
	  nguoigui, tutinh, nguoinhan,dentinh, ngaytrahang, ghichu, textView, OrderNumber;
	private ArrayAdapterListviewInfoOrdersTracking adapterListorders;
	private ImageView imagetab1, imagetab2;
	private RelativeLayout mainbody, relativemail, relativeLayout;
	/**
	 * editor writes into pref; checkconnectserver stores the resolved server address through it.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private ConnectionDetector cd;

	/**
	 * Results of the last lookup; xemthongtin sets all three to null before each request, so a
	 * failed or partial response leaves them null rather than holding the previous order's data.
	 */
	private ThongtinPOD thongtinPOD;
	private ThongtinCUSINFO thongtinCUSINFO;
	private ThongtinHHINFO thongtinHHINFO;
	private String so_van_don;
	private Boolean isInternetPresent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which otherwise throws because
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_button_main);

		// Display.getWidth and getHeight give the full display size in pixels; only the width
		// feeds the layout below.
		Display display = getWindowManager().getDefaultDisplay();
		mwidth = display.getWidth(); // deprecated
		mheight = display.getHeight(); // deprecated
		Log.v(LOG_TAG, "width:" + mwidth + "- height:" + mheight);

		btthongtin = (Button) findViewById(R.id.bttab1);
		bthanhtrinh = (Button) findViewById(R.id.bttab2);


		scrollView = (ScrollView) findViewById(R.id.scrollView);
		relativeLayout = (RelativeLayout) findViewById(R.id.mainlistview);
		mainbody = (RelativeLayout) findViewById(R.id.mainbody);
		imagetab1 = (ImageView) findViewById(R.id.imagetab1);
		imagetab2 = (ImageView) findViewById(R.id.imagetab2);
		listView = (ListView) findViewById(R.id.list);

		sovandon = (TextView) findViewById(R.id.TextViewsovandon);
		dichvu = (TextView) findViewById(R.id.dichvu);
		hanghoa = (TextView) findViewById(R.id.hanghoa);
		khoiluong = (TextView) findViewById(R.id.khoiluong);
		trangthai = (TextView) findViewById(R.id.sovandon);
		nguoigui = (TextView) findViewById(R.id.nguoigui);
		tutinh = (TextView) findViewById(R.id.tutinh);
		nguoinhan = (TextView) findViewById(R.id.nguoinhan);
		dentinh = (TextView) findViewById(R.id.dentinh);
		ngaytrahang = (TextView) findViewById(R.id.ngaytrahang);
		ghichu = (TextView) findViewById(R.id.ghichu);
		
		
		btsearch = (Button) findViewById(R.id.btsearch);
		btsearchbarcode = (Button) findViewById(R.id.btsearchbarcode);

		// Start on the details tab: the scroll view and body are shown, the tracking list is
		// hidden, and the indicator image sits under the first tab.
		scrollView.setVisibility(View.VISIBLE);
		scrollView.setFocusable(true);
		mainbody.setVisibility(View.VISIBLE);
		mainbody.setFocusable(true);
		relativeLayout.setVisibility(View.INVISIBLE);
		relativeLayout.setFocusable(true);
		imagetab1.setVisibility(View.VISIBLE);
		imagetab2.setVisibility(View.INVISIBLE);
		OrderNumber = (TextView) findViewById(R.id.TextViewOrderNumber);
		
		relativemail = (RelativeLayout) findViewById(R.id.relativemail);

		// Each tab button and its indicator image take half of the screen width, e.g. 1080 px
		// gives 540 px each, so the two tabs together span the screen.
		ViewGroup.LayoutParams ttparams = btthongtin.getLayoutParams();
		ttparams.width = mwidth / 2;
		btthongtin.setLayoutParams(ttparams);
		ViewGroup.LayoutParams htparams = bthanhtrinh.getLayoutParams();
		htparams.width = mwidth / 2;
		bthanhtrinh.setLayoutParams(htparams);
		ViewGroup.LayoutParams tabsparams = imagetab1.getLayoutParams();
		tabsparams.width = mwidth / 2;
		imagetab1.setLayoutParams(tabsparams);
		ViewGroup.LayoutParams tab2params = imagetab2.getLayoutParams();
		tab2params.width = mwidth / 2;
		imagetab2.setLayoutParams(tab2params);

		// permitAll lifts the thread policy checks, so the synchronous DNS lookup and HTTP
		// requests made from click handlers and onResume do not raise the network-on-main-thread
		// error.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Shared Preferences
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();

		//Internet status
		cd = new ConnectionDetector(getApplicationContext());
		// Check for internet
		try {
			isInternetPresent = cd.isConnectingToInternet();
		} catch (Exception e) {
			System.out.print(e.toString());	
		}
		if(listorder.size()>0){
			adapterListorders = new ArrayAdapterListviewInfoOrdersTracking(this, listorder);
			listView.setAdapter(adapterListorders);
		}
		
	}

	/**
	 * Shows the order identified by sovandon: it empties every field, switches to the details tab,
	 * runs the request synchronously, then fills each panel from whichever result objects the
	 * response produced. Both callers in onResume run checkconnectserver first, so "ipUrl" in
	 * preferences is current when the request URL is built.
	 */
	public void xemthongtin(String sovandon) {
		OrderNumber.setText(sovandon);
		this.sovandon.setText(sovandon);
		khoiluong.setText("");
		ghichu.setText("");
		ngaytrahang.setText("");
		dichvu.setText("");
		hanghoa.setText("");
		nguoigui.setText("");
		tutinh.setText("");
		nguoinhan.setText("");
		dentinh.setText("");
		// Clearing these before the request is what lets the null checks below tell that this
		// response lacked a section.
		thongtinPOD = null;
		thongtinCUSINFO = null;
		thongtinHHINFO = null;
		
		scrollView.setVisibility(View.VISIBLE);
		scrollView.setFocusable(true);
		mainbody.setVisibility(View.VISIBLE);
		mainbody.setFocusable(true);
		relativeLayout.setVisibility(View.INVISIBLE);
		relativeLayout.setFocusable(false);
		imagetab1.setVisibility(View.VISIBLE);
		imagetab2.setVisibility(View.INVISIBLE);

		// Empties the adapter of the previous order's rows before the new request.
		if (adapterListorders != null) {
			adapterListorders.clear();
			listView.setAdapter(adapterListorders);
		}

		// Load the order details from the server
		ApiGetCustomerInfo(sovandon);
		// The status label depends on the consignee of the POD record. A non-blank value selects
		// trangthaithanhcong on the txtchuatrahang background and shows the email panel; a blank
		// value selects trangthaivanchuyen on txtdatrahang and hides it. A consignee of "  " trims
		// to length 0 and takes the second branch.
		if (thongtinPOD != null) {
			// Weight is shown as returned, plus a tab and the unit, e.g. "2.5" becomes "2.5\t Kg".
			khoiluong.setText(thongtinPOD.getWeight() + "\t Kg");
			if (thongtinPOD.getConsignee().trim().length() > 0) {
				trangthai
						.setVisibility(View.VISIBLE);
				trangthai.setText(getApplicationContext().getResources()
						.getString(R.string.trangthaithanhcong));
				trangthai
						.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.white));
				trangthai.setBackgroundColor(getResources().getColor(
						R.color.txtchuatrahang));
				relativemail.setVisibility(View.VISIBLE);
			} else{
				trangthai
						.setVisibility(View.VISIBLE);
				trangthai
						.setText(getApplicationContext().getResources()
								.getString(R.string.trangthaivanchuyen));
				trangthai
						.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.white));
				trangthai.setBackgroundColor(getResources().getColor(
						R.color.txtdatrahang));
				relativemail.setVisibility(View.INVISIBLE);
			}
			ngaytrahang.setText(thongtinPOD.getStatus_date());
			ghichu.setText(thongtinPOD.getConsignee());
		} else{
			// No POD record was parsed, because the array was empty or the request or parsing
			// failed before reaching it: show trangthaikhongtontai in red and hide the email
			// panel.
			relativemail.setVisibility(View.INVISIBLE);
			trangthai.setText(getApplicationContext().getResources().getString(R.string.trangthaikhongtontai));
			trangthai.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			trangthai.setBackgroundColor(getResources().getColor(R.color.red));
		}
		if (thongtinHHINFO != null) {
			dichvu.setText(thongtinHHINFO.getTendv());
			hanghoa.setText(thongtinHHINFO.getHanghoa());
		} 
		if (thongtinCUSINFO != null) {
			nguoigui.setText(thongtinCUSINFO.getNguoigui());
			tutinh.setText(thongtinCUSINFO.getTentutinh());
			nguoinhan.setText(thongtinCUSINFO.getNguoinhan());
			dentinh.setText(thongtinCUSINFO.getTendentinh());
		}
		Log.v(LOG_TAG, "listOrders:" + listorder.size());
		
			// Rebuild the adapter over listorder whenever it has rows, so the list view reflects
			// the entries just appended.
			if (listorder.size() > 0) {
				adapterListorders = new ArrayAdapterListviewInfoOrdersTracking(
						this, listorder);
				listView.setAdapter(adapterListorders);
			} 
	}

	/**
	 * Click handler for the details tab; the email panel is shown here only when there is a POD
	 * record with a non-blank consignee and at least one tracking row.
	 */
	public void btthongtinclick(View v) {
		mainbody.setVisibility(View.VISIBLE);
		mainbody.setFocusable(true);
		scrollView.setVisibility(View.VISIBLE);
		scrollView.setFocusable(true);
		relativeLayout.setVisibility(View.INVISIBLE);
		relativeLayout.setFocusable(false);
		imagetab1.setVisibility(View.VISIBLE);
		imagetab2.setVisibility(View.INVISIBLE);
		if(thongtinPOD!=null){
			if (thongtinPOD.getConsignee().trim().length() > 0&&listorder.size()>0) {
				relativemail.setVisibility(View.VISIBLE);
			} else {
				relativemail.setVisibility(View.INVISIBLE);
			}
		} else {
			relativemail.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Click handler for the tracking tab: hides the details and email panels and shows the list
	 * only when it has rows, so an order without tracking leaves the body area empty under the
	 * second tab's indicator.
	 */
	public void bthanhtrinhclick(View v) {
		relativemail.setVisibility(View.INVISIBLE);
		mainbody.setVisibility(View.INVISIBLE);
		mainbody.setFocusable(false);
		scrollView.setVisibility(View.INVISIBLE);
		scrollView.setFocusable(false);
		
				if(listorder.size()>0){
					relativeLayout.setVisibility(View.VISIBLE);
					relativeLayout.setFocusable(true);	
				}
		imagetab1.setVisibility(View.INVISIBLE);
		imagetab2.setVisibility(View.VISIBLE);
	}

	/**
	 * Barcode button handler: the scanner is launched only after both the connectivity check and
	 * the server probe pass; the scanned text arrives later in onActivityResult.
	 */
	public void scanBarcode(View view) {
		isInternetPresent = cd.isConnectingToInternet();
		// Check for internet
		if (isInternetPresent) {
			if(checkconnectserver()){
				Log.v(LOG_TAG, "sovandon:" + sovandon
						+ "\t"+sovandon.length());
					// instantiate ZXing integration class
					IntentIntegrator scanIntegrator = new IntentIntegrator(this);
					// start scanning
					scanIntegrator.initiateScan();
			}
		} else {
			showAlertDialog(this, "NO INTERNET CONNECTION", getApplicationContext()
					.getResources().getString(R.string.connectinternet),
					false);
		}
	}

	/**
	 * When the scanner activity returns, this runs before onResume, so storing the text in
	 * scanContent lets onResume look it up. parseActivityResult returns null for results that do
	 * not belong to the scanner request, and those are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// retrieve scan result
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);

		if (scanningResult != null) {
			// we have a result
			scanContent = scanningResult.getContents();
			// A cancelled scan yields null contents; mapping that to "" keeps the trim in onResume
			// from failing and skips the lookup.
			scanContent = scanContent == null ? "" : scanContent;

		}
	}
	/**
	 * Search button handler: after the same two checks as scanBarcode, it opens a dialog whose
	 * text field is three quarters of the screen width. The multiplication comes first, so 1081 px
	 * gives 3243 / 4 = 810 px. The dialog's search button hands the dialog to searchvandon.
	 */
	public void dialogGetSVD(View view){
		isInternetPresent = cd.isConnectingToInternet();
		// Check for internet
		if (isInternetPresent) {
			if(checkconnectserver()){
				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialoglayoutdeliveryformtracking);
				Button dialogButtonSearch = (Button) dialog
						.findViewById(R.id.btsearchvandon);
				// Kept in a field because searchvandon reads the typed text from it after the
				// listener fires.
				editText = (EditText) dialog.findViewById(R.id.editText);
				ViewGroup.LayoutParams dialogedittextparams = editText
						.getLayoutParams();
				dialogedittextparams.width = mwidth * 3 / 4;
				editText.setLayoutParams(dialogedittextparams);
				dialogButtonSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dialog is read from the field when the button is clicked, not captured
						// when the listener is created.
						searchvandon(dialog);
					}
				});
				dialog.show();
			}
		} else {
			showAlertDialog(this, "NO INTERNET CONNECTION", getApplicationContext()
					.getResources().getString(R.string.connectinternet),
					false);
		}
	}
	
	/**
	 * Opens the info dialog at the full width of the activity window and 85 percent of its height,
	 * e.g. a 1920 px tall window gives 1632 px.
	 */
	public void dialogGetInfo(View view) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutinfoform);
		dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(),
				(int) (getWindow().peekDecorView().getHeight() * 0.85));
		dialog.show();
	}

	/**
	 * Takes the text from the search dialog. A blank or whitespace entry keeps the dialog open
	 * with the thongbao message. Otherwise the trimmed value goes into sovd, the dialog closes,
	 * and onResume is called directly so the lookup runs at once rather than on the next resume.
	 */
	public void searchvandon(Dialog dlg) {
		String sovndon = editText.getText().toString();
		Log.v(LOG_TAG, "sovd:" + sovndon + "\t");
		textView = (TextView) dlg.findViewById(R.id.txtthongbao);
		if (sovndon.trim().length() > 0) {
			sovd = sovndon.trim();
			dlg.dismiss();
			textView.setText("");
			onResume();
		} else{
			textView.setText(getApplicationContext().getResources().getString(
					R.string.thongbao));
		}
	}

	/**
	 * The lookup entry point, reached on every resume and directly from searchvandon. A typed
	 * number takes precedence over a scanned one. sovd is cleared only after a successful server
	 * check, so after a failed check it is looked up again on the next resume, while scanContent
	 * is cleared on every call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(LOG_TAG, "onResume:"+sovd+"\t");
		if (sovd.length() > 0) {
			// sovdEmail is set before the server check, so it changes even when no lookup follows.
			sovdEmail = sovd;
			if(checkconnectserver()){
			xemthongtin(sovd);
			sovd = "";
		} 
		} else if (scanContent.trim().length() > 0) {
			sovdEmail = scanContent.trim();
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.sovandon2)
							+ "\t" + scanContent, Toast.LENGTH_SHORT).show();
			Log.v(LOG_TAG, "scanContent:" + scanContent);
			if(checkconnectserver()){
			xemthongtin(scanContent.trim());
		}  
		} 
		scanContent = "";
	}

	public String ApiGetCustomerInfo(String sovandon) {
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		String idim = "";
		try {
			dato.put("sovandon", sovandon);
			String data = dato.toString();

			Log.v(LOG_TAG, "Post data:"+data);

			String urlCheck = pref.getString("ipUrl", "");
			String urlCheckPort = pref.getString("ipPort", "");
			if(urlCheck.equals("")){
				urlCheck = "203.0.113.10";
			}
			if(urlCheckPort.equals("")){
				urlCheckPort = "9998";
			}
			// IpConfig.httpURL is a static field that is overwritten on each call with the base
			// URL built here.
			IpConfig.httpURL = "http://" + urlCheck + ":"+ urlCheckPort;
			String url1 = IpConfig.httpURL
					+ "/fe/api/GetStatusPOD/";

			// Uri.encode percent-escapes the number so it forms a single path segment, e.g. "AB
			// 12/3" becomes "AB%2012%2F3".
			String input = url1 + Uri.encode(sovandon);
			Log.v(LOG_TAG, "Post url:"+input);
			HttpGet httpGet = new HttpGet(input);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = null;
			// A failed request shows the loginfailserver toast and leaves response null, so the
			// steps below end in the outer catch and no result field is set.
			try {
				response = httpclient.execute(httpGet);
			} catch (Exception e) {

				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.loginfailserver), Toast.LENGTH_SHORT)
						.show();
			}

			String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.v(LOG_TAG, "respStr:"+respStr);

			// The body must be a JSON object holding four arrays: POD, CusInfo, Tracking and
			// HHInfo. If any of them is missing, getJSONArray throws and the outer catch ends
			// parsing before any section is stored.
			JSONObject jObject = new JSONObject(respStr);
			JSONArray arrayPOD = jObject.getJSONArray("POD");
			JSONArray arrayCUSINFO = jObject.getJSONArray("CusInfo");
			JSONArray arrayTRACKING = jObject.getJSONArray("Tracking");
			JSONArray arrayHH = jObject.getJSONArray("HHInfo");
			Log.v(LOG_TAG, "arrayPOD=" + arrayPOD.toString());
			Log.v(LOG_TAG, "arrayCUSINFO=" + arrayCUSINFO.toString());
			Log.v(LOG_TAG, "arrayTRACKING=" + arrayTRACKING.toString());
			// Only the first element of HHInfo, POD and CusInfo is read; each field is read in its
			// own try, so a missing key becomes "" instead of dropping the whole record.
			if (arrayHH.length() > 0) {
				JSONObject jsonObjectHHINFO = arrayHH.getJSONObject(0);
				Log.v(LOG_TAG, "jsonObjectHHINFO="
						+ jsonObjectHHINFO.toString());
				String hanghoa = "";
				try {
					hanghoa = jsonObjectHHINFO.getString("hanghoa");
				} catch (Exception e) {
				}
				String tendv = "";
				try {
					tendv = jsonObjectHHINFO.getString("tendv");
				} catch (Exception e) {
				}
				thongtinHHINFO = new ThongtinHHINFO(hanghoa, tendv);
				Log.v(LOG_TAG, "POD:" + "hanghoa=" + hanghoa + "\t" + "tendv="
						+ tendv + "\t");
			}
			if (arrayPOD.length() > 0) {
				JSONObject jsonObjectPOD = arrayPOD.getJSONObject(0);
				Log.v(LOG_TAG, "jsonObjectPOD=" + jsonObjectPOD.toString());
				String status_date = "";
				try {
					status_date = jsonObjectPOD.getString("status_date");
				} catch (Exception e) {
				}
				String weight = "";
				try {
					weight = jsonObjectPOD.getString("weight");
				} catch (Exception e) {
				}
				String consignee = "";
				try {
					consignee = jsonObjectPOD.getString("consignee");
				} catch (Exception e) {
				}
				thongtinPOD = new ThongtinPOD(status_date, weight, consignee);
				Log.v(LOG_TAG, "POD:" + "status_date=" + status_date + "\t"
						+ "weight=" + weight + "\t" + "consignee=" + consignee);
			}

			if (arrayCUSINFO.length() > 0) {
				JSONObject jsonObjectCUSINFO = arrayCUSINFO.getJSONObject(0);
				Log.v(LOG_TAG, "jsonObjectCUSINFO="
						+ jsonObjectCUSINFO.toString());
				String tentutinh = "";
				try {
					tentutinh = jsonObjectCUSINFO.getString("tentutinh");
				} catch (Exception e) {
				}
				String nguoigui = "";
				try {
					// The sender name is read from the key "nguoigoi" and the sender address from
					// "diachinguoigoi".
					nguoigui = jsonObjectCUSINFO.getString("nguoigoi");
				} catch (Exception e) {
				}
				String diachinguoigui = "";
				try {
					diachinguoigui = jsonObjectCUSINFO
							.getString("diachinguoigoi");
				} catch (Exception e) {
				}
				String tendentinh = "";
				try {
					tendentinh = jsonObjectCUSINFO.getString("tendentinh");
				} catch (Exception e) {
				}
				String nguoinhan = "";
				try {
					nguoinhan = jsonObjectCUSINFO.getString("nguoinhan");
				} catch (Exception e) {
				}
				String diachinguoinhan = "";
				try {
					diachinguoinhan = jsonObjectCUSINFO
							.getString("diachinguoinhan");
				} catch (Exception e) {
				}
				thongtinCUSINFO = new ThongtinCUSINFO(tentutinh, nguoigui,
						diachinguoigui, tendentinh, nguoinhan, diachinguoinhan);
				Log.v(LOG_TAG, "nguoi gui:" + "\ttentutinh=" + tentutinh + "\t"
						+ "nguoigui=" + nguoigui + "\t" + "diachinguoigui="
						+ diachinguoigui);

				Log.v(LOG_TAG, "nguoi nhan:" + "\ttendentinh=" + tendentinh
						+ "\t" + "nguoinhan=" + nguoinhan + "\t"
						+ "diachinguoinhan=" + diachinguoinhan);

			}

			// Every Tracking element becomes a ThongtinvandonInfoOrder appended to listorder.
			// status_date, is_scan_in and warehouse are required: a missing one throws out of the
			// loop, so rows before it stay in the list and the rest are skipped. delivery_man and
			// phone_number default to "".
			if (arrayTRACKING.length() > 0) {
				for (int i = 0; i < arrayTRACKING.length(); i++) {
					JSONObject jsonObjectTRACKING = arrayTRACKING
							.getJSONObject(i);
					Log.v(LOG_TAG, "jsonObjectTRACKING=" + i + "\t"
							+ jsonObjectTRACKING.toString());
					String status_date = jsonObjectTRACKING
							.getString("status_date");
					String is_scan_in = jsonObjectTRACKING
							.getString("is_scan_in");
					String warehouse = jsonObjectTRACKING
							.getString("warehouse");
					String delivery_man = "";
					try {
						delivery_man = jsonObjectTRACKING
								.getString("delivery_man");
					} catch (Exception e) {
					}
					String phone_number = "";
					try {
						phone_number = jsonObjectTRACKING
								.getString("phone_number");
					} catch (Exception e) {
					}

					ThongtinvandonInfoOrder ttvd = new ThongtinvandonInfoOrder(
							status_date, is_scan_in, warehouse, delivery_man,
							phone_number);
					listorder.add(ttvd);
					Log.v(LOG_TAG, "TRACKING" + i + ":\t" + "status_date="
							+ status_date + "\t" + "is_scan_in=" + is_scan_in
							+ "\t" + "warehouse=" + warehouse + "\t"
							+ "delivery_man=" + delivery_man + "\t"
							+ "phone_number=" + phone_number);
				}
			}

			Gson gson = new Gson();
		} catch (Exception e) {
			// Any network or parsing failure lands here; result fields set before the failure keep
			// their values.
			Log.v(LOG_TAG, "Can not Get Image Id");
			e.printStackTrace();
		}
		return idim;
	}

	/**
	 * Replaces the shared dialog field with a new untitled dialog built from the
	 * dialoglayoutnointernet layout and shows it.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet);
		
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_activity2, menu);
		// The inflated menu keeps its action_settings item hidden.
		menu.findItem(R.id.action_settings).setVisible(false);
		return true;
	}

	/**
	 * Builds an HTML summary of the last lookup and offers it to an email app through a chooser.
	 * thongtinPOD is read without a fallback, so this depends on a POD record being present, which
	 * is the case in which xemthongtin and btthongtinclick make the email panel visible.
	 */
	public void sendEMail(View v) {
		// a bill may come without goods or customer details: those lines stay empty
		if (thongtinHHINFO == null) thongtinHHINFO = new ThongtinHHINFO("", "");
		if (thongtinCUSINFO == null) thongtinCUSINFO = new ThongtinCUSINFO("", "", "", "", "", "");
		String to = "";
		String subject = "Order Tracking - " + sovdEmail;
		
		StringBuilder stringitemlist = new StringBuilder();
		// One paragraph per tracking step, in list order. Every step but the last is marked with a
		// down arrow and followed by a separator line, and the last gets a filled circle, so the
		// route reads top to bottom. With a single row the loop runs zero times and only the
		// circle entry is written.
		if(listorder.size()>0){
			stringitemlist.append("<br /> <h3><font color=\"#ec6c00\">" + getApplicationContext().getResources().getString(R.string.hanhtrinhinfo)+"</font></h3>\n");
				for (int i = 0; i < listorder.size() - 1; i++) {
					StringBuilder stringitem = new StringBuilder();
					// An is_scan_in of "N" picks the xuatkho label; any other value picks nhapkho.
					String s = listorder.get(i).getIs_scan_in().equals("N") ? getApplicationContext().getResources().getString(R.string.xuatkho) : getApplicationContext().getResources().getString(R.string.nhapkho);
					// After trimming, status_date must be at least 16 characters long. Characters
					// 0 to 9 are shown as the date and 11 to 15 as the time, so a value shaped
					// yyyy-MM-dd HH:mm:ss yields its yyyy-MM-dd and HH:mm parts; a shorter value
					// throws StringIndexOutOfBoundsException.
					stringitem.append("        <p>\n"+ "            &darr; "+ listorder.get(i).getWarehouse() + " <br />\n"+ "            &#8226; <small>" + listorder.get(i).getStatus_date().trim()
									.substring(0, 10)
									+ "</small> &nbsp; &#8226; <small>"
									+ listorder.get(i).getStatus_date().trim()
											.substring(11, 16)
									+ "</small> &nbsp; &#8226; <small>"
									+ s + "</small>\n"+ "        </p>\n"
									+ "        <p><font color=\"#ededed\">------------------------------------------</font></p>\n"
									+ "        <p>\n");
					stringitemlist.append(stringitem + "\n");
				}
				String s = listorder.get(listorder.size() - 1).getIs_scan_in()
						.equals("N") ? getApplicationContext().getResources().getString(R.string.xuatkho) : getApplicationContext().getResources().getString(R.string.nhapkho);
				stringitemlist.append("<p>\n"+ "            &#9679; "+ listorder.get(listorder.size() - 1).getWarehouse()+ " <br />\n"+ "            &#8226; <small>"
								+ listorder.get(listorder.size() - 1).getStatus_date().trim()
										.substring(0, 10)
								+ "</small> &nbsp; &#8226; <small>"
								+ listorder.get(listorder.size() - 1)
										.getStatus_date().trim()
										.substring(11, 16)
								+ "</small> &nbsp; &#8226; <small>" + s
								+ "</small>\n" + "        </p>");
		}
			Log.v(LOG_TAG, "stringitemlist=" + stringitemlist.toString());

			// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email;
			// Html.fromHtml turns the markup into styled text for EXTRA_TEXT.
			Intent email = new Intent(Intent.ACTION_SENDTO);
			email.setType("text/html");
			email.setData(Uri.parse("mailto:"));
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(
					Intent.EXTRA_TEXT,
					Html.fromHtml("<h3><font color=\"#ec6c00\">"
									+ getApplicationContext().getResources()
											.getString(
													R.string.thongtinvandoninfo)
									+ "</font></h3>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.sovandoninfo)
									+ ": "
									+ sovdEmail
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.dichvuinfo)
									+ ": "
									+ thongtinHHINFO.getTendv()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.hanghoainfo)
									+ ":"
									+ thongtinHHINFO.getHanghoa()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.khoiluonginfo)
									+ ": "
									+ thongtinPOD.getWeight()
									+ "\t Kg</p>\n"
									+ "        <p><font color=\"#ededed\">------------------------------------------</font></p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.nguoiguiinfo)
									+ ": "
									+ thongtinCUSINFO.getNguoigui()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.tutinhinfo)
									+ ": "
									+ thongtinCUSINFO.getTentutinh()
									+ "</p>\n"
									+ "        <p><font color=\"#ededed\">------------------------------------------</font></p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.nguoinhaninfo)
									+ ": "
									+ thongtinCUSINFO.getNguoinhan()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.dentinhinfo)
									+ ": "
									+ thongtinCUSINFO.getTendentinh()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.ghichuinfo)
									+ ": "
									+ thongtinPOD.getConsignee()
									+ "</p>\n"
									+ "        <p>"
									+ getApplicationContext().getResources()
											.getString(R.string.ngaytrahanginfo)
									+ ": "
									+ thongtinPOD.getStatus_date()
									+ "</p>\n"
									+ "        \n"
									+ "        <br />\n"
									+ stringitemlist.toString() + "<br />"));
			startActivity(Intent.createChooser(email, getApplicationContext()
					.getResources().getString(R.string.selectemailclient)));
	}

	/**
	 * Returns true only when connectServer succeeds. It first resolves a fixed host name, then
	 * passes the resolved address, the configured port and 5000 to IpConfig.isPortOpen, whose
	 * result gates the next step. It saves the resolved address as "ipUrl" for ApiGetCustomerInfo
	 * and finally calls connectServer with it.
	 */
	public boolean checkconnectserver() {
		Boolean flagCheckconnect = false;
		String ipUrl = pref.getString("ipUrl", "");
		String ipPort = pref.getString("ipPort", "");
		// Empty preferences fall back to the same default host and port that ApiGetCustomerInfo
		// uses.
		if (ipUrl.equals("")) {
			ipUrl = "203.0.113.10";
		}
		if (ipPort.equals("")) {
			ipPort = "9998";
		}
		Log.v(LOG_TAG, "ipUrl="+ipUrl+"\tipPort="+ipPort);
			boolean connectserver = false;
			Boolean status = false;
			// This local shadows the field of the same name; the field is not updated by this
			// method.
			Boolean isInternetPresent = false;
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				InetAddress address = null;
				try {
					// An unresolvable name leaves address null. Nothing is then written to
					// preferences, connectserver stays false, and the method returns false after
					// the serverdisconnect toast.
					address = InetAddress.getByName("gateway.example");
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				if (address != null) {
					Log.v(LOG_TAG, "domain Ip:" + address.getHostAddress());

					try {
						// A non-numeric stored port makes Integer.parseInt throw; the catch shows
						// serverdisconnect and connectserver stays false.
						connectserver = IpConfig.isPortOpen(address.getHostAddress()
								.toString(), Integer.parseInt(ipPort), 5000);
						} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								getApplicationContext().getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
					}
					// Stored even when the port check failed, so later requests target the freshly
					// resolved address.
					editor.putString("ipUrl", (address.getHostAddress()
							.toString()).trim());

				}
				editor.commit();
				Log.v(LOG_TAG, "connect server  :" + connectserver);
				if (connectserver) {
					// Reads back the address just committed, so connectServer and
					// ApiGetCustomerInfo use the same host.
					String urlCheck = pref.getString("ipUrl", "");

					String urlCheckPort = ipPort;
					Log.v(LOG_TAG, "urlCheck pref:" + urlCheck + ":"
							+ urlCheckPort);
					flagCheckconnect = connectServer(urlCheck, urlCheckPort);

				}else{
					Log.v(LOG_TAG, "Can not Post to server");
					Toast.makeText(getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
				}
			} else {
				// No connectivity: shows the no-internet dialog and returns false.
				showAlertDialog(this, "NO INTERNET CONNECTION", getApplicationContext().getResources().getString(R.string.connectinternet),
				false);
			}
		return flagCheckconnect;
	}
	
	@SuppressWarnings("deprecation")
	public boolean connectServer(String urlCheck, String urlCheckPort) {
		Boolean checkconnect = false;
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {
			Log.v(LOG_TAG, "connect gateway:http://" + urlCheck + ":"
					+ urlCheckPort);
			String url1 = "http://" + urlCheck + ":" + urlCheckPort
					+ "/fe/api/connectgateway";

			HttpGet httpGet = new HttpGet(url1);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = httpclient.execute(httpGet);
			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject jObject = new JSONObject(respStr);
				String status = jObject.getString("status");
				if (status.equals("true")) {
					checkconnect = true;
				}else{
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
					Log.v(LOG_TAG, "status:" + status);
			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post to server");
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.serverdisconnect), Toast.LENGTH_SHORT)
					.show();
		}
		return checkconnect;
	}

	/**
	 * Consumes the hidden settings item; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
