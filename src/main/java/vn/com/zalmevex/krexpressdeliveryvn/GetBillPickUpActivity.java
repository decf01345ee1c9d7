/*
 * Lists the stored pickup orders for the staff member in the intent and sends a chosen waybill to
 * the next screen. onCreate wires the search field, the list and the ENTER key, then downloads new
 * assignments through ApiGetOrderPickup before the first onResume fills the list. Every edit of
 * the field reruns searchBill, which sets a new adapter over the filtered or the full list. A
 * scanned barcode is only stored in onActivityResult and is acted on in onResume. getBillPickup
 * picks between the pickup form and the photo screen and clears the field, which refreshes the
 * list.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import vn.com.zalmevex.adapter.ArrayAdapterListviewOrdersPickup;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.core.OrderPickupGet;
import vn.com.zalmevex.core.OrderPickupList;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * Pickup list: this month's k_order_pickup rows, with the staff's assigned pickups downloaded from the gateway on
 * opening. A waybill tapped, entered (ENTER) or scanned opens the
 * pickup form when the parcel has its pickup photo or a customer code, otherwise the bill photo first.
 */
public class GetBillPickUpActivity extends ActionBarActivity {

	public static final String LOG_TAG = "GetBillPickUpActivity.java";
	/**
	 * After each searchBill, listOrders and listOrderssearch are the same list, and the adapter is
	 * built over it.
	 */
	List<OrderPickup> listOrders = new ArrayList<OrderPickup>();
	List<OrderPickup> listOrderssearch = new ArrayList<OrderPickup>();

	private ArrayAdapterListviewOrdersPickup adapterListorders;
	private ListView listView;
	private EditText editText;
	private DatabaseController apicontroller;
	/**
	 * Holds a scan result between onActivityResult and the next onResume; an empty value means
	 * there is nothing to handle.
	 */
	private String scanContent = "";
	private String hoten, manhanvien, dienthoai, nhanhang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_bill_pick_up);
		Intent intent = getIntent();
		hoten = intent.getStringExtra("hoten");
		manhanvien = intent.getStringExtra("manhanvien");
		dienthoai = intent.getStringExtra("dienthoai");
		nhanhang = intent.getStringExtra("nhanhang");
		Log.v(LOG_TAG, "manhanvien:" + manhanvien + " dienthoai:" + dienthoai + "hoten:" + hoten + "nhanhang:" + nhanhang);
		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.editText);
		editText.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				boolean bhandled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Log.v(LOG_TAG, "KeyEvent.KEYCODE_ENTER:" + keyCode);
					String sovandon = editText.getText().toString().trim();
					// ENTER on an empty field does nothing, but the key is still consumed.
					if (sovandon.length() > 0) {
						getBillPickup(sovandon);
					}
					bhandled = true;
				}
				return bhandled;
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchBill();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				OrderPickup item = (OrderPickup) listView.getItemAtPosition(position);
				Log.v(LOG_TAG, "setOnItemClickListener:" + item.getSo_van_don() + " selected");
				getBillPickup(item.getSo_van_don());
			}
		});

		// db controller
		this.apicontroller = new DatabaseController(this);
		// Runs the download in onCreate, before onResume calls searchBill, so new assignments
		// appear in the first list.
		ApiGetOrderPickup();
	}

	// With the gateway reachable, the staff's assigned pickups the phone does not have yet are stored
	// (local_status stays 0); offline, the list shows what is stored.
	public void ApiGetOrderPickup() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		String urlCheck = pref.getString("ipUrl", "");
		String urlCheckPort = pref.getString("ipPort", "");
		// Any of these ends the download: host or port not set, no active network, or
		// IpConfig.isPortOpen failing for the host and parsed port, with 5000 passed as its
		// timeout argument.
		if (urlCheck.equals("") || urlCheckPort.equals("") || !new ConnectionDetector(this).isConnectingToInternet()
				|| !IpConfig.isPortOpen(urlCheck, Integer.parseInt(urlCheckPort), 5000)) {
			return;
		}
		IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;
		try {
			JSONObject dato = new JSONObject();
			dato.put("manhanvien", manhanvien);
			// The staff code is sent as a URL-encoded JSON object in the data query parameter; for
			// example, {"manhanvien":"NV1"} becomes %7B%22manhanvien%22%3A%22NV1%22%7D.
			HttpGet httpGet = new HttpGet(IpConfig.httpURL + "/fe/api/GetOrderpickup?data=" + URLEncoder.encode(dato.toString(), "utf-8"));
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = new DefaultHttpClient().execute(httpGet);
			String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			OrderPickupList pickups = new Gson().fromJson(respStr, OrderPickupList.class);
			for (OrderPickupGet item : pickups.getData()) {
				// Only waybills with no stored row are inserted, and existing rows are left
				// unchanged, so repeated downloads add no duplicates.
				if (apicontroller.checkOrderPickNo(item.getWaybill_number()) == 0) {
					apicontroller.insertOrderPickupInfor(item.getWaybill_number(), manhanvien, "", "", item.getCustomer_name(),
							item.getSender_fulladdress(), item.getCustomer_code(), "", item.getSender_province(),
							item.getReceiver_province(), item.getPayment_type(), "", "");
				}
			}
		} catch (Exception e) {
			// Any failure in the request, the reply or the parsing ends the loop here; rows
			// inserted before the failure stay stored.
			Log.v(LOG_TAG, "Can not get order pickup");
		}
	}

	public void searchBill() {
		String ordernum = editText.getText().toString().trim();
		if (ordernum.length() > 0) {
			// A non-empty trimmed text filters the rows through GetOrderPickupInforDB; an empty
			// one shows the whole list.
			listOrderssearch = GetOrderPickupInforDB(ordernum);
			Log.v(LOG_TAG, "searchBill:" + ordernum);
		} else {
			listOrderssearch = GetOrderPickupDB();
		}
		listOrders = listOrderssearch;
		// A new adapter is built on every call instead of the old one's data being updated.
		adapterListorders = new ArrayAdapterListviewOrdersPickup(this, listOrders);
		listView.setAdapter(adapterListorders);
	}

	// A waybill tapped, typed or scanned opens the form at once when the parcel has its pickup photo or its row has a
	// customer code (the form's "Lấy hàng thành công" takes the photo); otherwise the photo is taken first, then the form.
	public void getBillPickup(String sovandon) {
		int image = apicontroller.checkImagePickupNo(sovandon, "Y");
		List<OrderPickup> rows = apicontroller.GetOrderPickupOneInforDB(sovandon);
		Log.v(LOG_TAG, "getBillPickup:" + sovandon + " image:" + image + " rows:" + rows.size());
		Intent intent;
		// Either a stored pickup photo flagged Y or a non-empty customer code on the first
		// matching row opens the form. For example, with no photo and an empty ma_khach, the photo
		// screen opens instead.
		if (image > 0 || (rows.size() > 0 && rows.get(0).getMa_khach().length() > 0)) {
			intent = new Intent(GetBillPickUpActivity.this, PickupActivity.class);
		} else {
			intent = new Intent(GetBillPickUpActivity.this, TakePictureBillPickupActivity.class);
		}
		intent.putExtra("so_van_don", sovandon);
		intent.putExtra("ma_nhan_vien", manhanvien);
		startActivity(intent);
		// Clearing the field fires afterTextChanged, so searchBill shows the full list again.
		editText.setText("");
	}

	// product barcode mode
	public void scanBarcode(View v) {
		IntentIntegrator scanIntegrator = new IntentIntegrator(this);
		scanIntegrator.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			// parseActivityResult gives null for other request codes, so only scanner results are
			// kept. A cancelled scan has null contents, which are turned into an empty string.
			this.scanContent = scanningResult.getContents();
			this.scanContent = this.scanContent == null ? "" : this.scanContent;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the scanner, onResume runs after onActivityResult, so the stored scan is
		// handled here.
		if (this.scanContent.trim().length() > 0) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sovandon) + this.scanContent,
					Toast.LENGTH_SHORT).show();
			String sovandon = this.scanContent.trim();
			// Cleared before getBillPickup, so coming back from the next screen does not open the
			// same waybill again.
			this.scanContent = "";
			getBillPickup(sovandon);
		}
		// The list is read again from the database each time the screen comes back.
		searchBill();
	}

	public List<OrderPickup> GetOrderPickupDB() {
		List<OrderPickup> listorders = new ArrayList<OrderPickup>();
		try {
			// A database exception is printed and an empty list is returned, so the screen shows
			// no rows instead of failing.
			listorders = this.apicontroller.GetOrderpickup();
		} catch (Exception e) {
			System.out.println("can not read db.");
		}
		return listorders;
	}

	public List<OrderPickup> GetOrderPickupInforDB(String ordernum) {
		List<OrderPickup> listorders = new ArrayList<OrderPickup>();
		try {
			listorders = this.apicontroller.GetOrderPickupInforDB(ordernum);
		} catch (Exception e) {
			System.out.println("can not read db.");
		}
		return listorders;
	}
}
