/*
 * Shows and edits one pickup order, identified by the so_van_don extra and pre-filled from its
 * local database row when one exists. The user can confirm it, mark it successful or mark it
 * failed. onCreate binds the views and wires checkbox, spinner and key listeners that show, hide,
 * enable and colour fields. It then sets IpConfig.httpURL from preferences, loads the row, and
 * picks a lock state from trang_thai_local, ma_khach and so_bill. The spinner listeners keep
 * matinhgui, matinhnhan and htttoan in step with the selections. The three action methods copy the
 * form into fields and either forward them as extras to another activity or validate and save them
 * through saveOrderPickup, which is followed by an image-upload alarm. postOrderPickupInfo sends
 * one order to the server at IpConfig.httpURL as URL-encoded JSON.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.database.DatabaseController;

public class PickupActivity extends ActionBarActivity {
	/**
	 * Public and static so that the static saveOrderPickup can log under the same tag.
	 */
	public static final String LOG_TAG = "PickupActivity.java";
	/**
	 * The label views switch between darkorange, for the fields that currently apply, and
	 * darkSlateGray, for those that do not; every mode change in this class recolours them.
	 */
	private TextView tvsovandon, khachgoi, diachi, makhach, txtcheckbox,txtsotien,txtsobill,txtghepbill;
	private CheckBox checkBox,checkBoxBill;

	/**
	 * tentinh/matinh and httt/mahttt are parallel resource arrays. The spinner position chosen on
	 * a name array is used directly as an index into the matching code array, and position 0 is
	 * treated as no selection.
	 */
	private String[] tentinh, matinh,httt,mahttt;
	/**
	 * These lists wrap the code arrays via Arrays.asList so that indexOf can turn a stored code
	 * back into a spinner position when a saved row is loaded.
	 */
	private List<String> tentinhlist;
	private List<String> mahtttlist;
	private List<String> matinhlist;
	private Spinner spinnertinhgui, spinnertinhnhan,spinnerhttt;
	private ArrayAdapter<String> adapter,adapterhttt;
	/**
	 * buttondongy is shown in the editable modes, while buttonthanhcong and buttonthatbai replace
	 * it once the customer code is fixed; the layout routes them to the public action methods
	 * below.
	 */
	private Button buttondongy, buttonthanhcong, buttonthatbai;
	
	private Button btnbarcode;

	private EditText kl, sokien, khachhang, diachi1, makhach1, sodoc,sotien,editTextghepbill;
	/**
	 * Filled from the form by pickupSuccess, pickupUnSuccess and getwaybill just before they are
	 * forwarded or saved. trang_thai_local starts as "" and is overwritten from the loaded row.
	 */
	private String so_van_don, ma_nhan_vien, khoi_luong,
			so_kien, khach_hang, dia_chi, ma_khach,
			so_doc, tinh_gui, tinh_nhan, trang_thai,
			trang_thai_local = "", thanh_toan, so_tien;
	/**
	 * Set only by the spinner listeners, and "" whenever position 0 is selected; getwaybill
	 * rejects an empty matinhgui, matinhnhan or htttoan.
	 */
	private String matinhgui,matinhnhan,htttoan;
	/**
	 * The ma_khach of the loaded row. An empty value selects the name-and-address mode in
	 * onCreate, and any other value selects the fixed-customer mode.
	 */
	private String ma_khach_check;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * Result of the database lookup by so_van_don; only its first element is read.
	 */
	private List<OrderPickup> listorderpickup = new ArrayList<OrderPickup>();
	private List<OrderPickup> listorderpickupone = new ArrayList<OrderPickup>();
	private DatabaseController apicontroller;
	private AlarmManager alarmMgr;
	/**
	 * Broadcast intents for alarm receivers; onStopPickup schedules alarmIntentimage.
	 */
	private PendingIntent alarmIntent,alarmIntentimage,alarmOrientIntent;
	/**
	 * Set to true in getwaybill once at least one image is recorded for so_van_don, and not set
	 * back to false while this activity lives, so a later attempt is not blocked again.
	 */
	private boolean takepic = false;
	
	private MenuItem settingsItem;
	/**
	 * The last non-empty barcode content; a cancelled scan leaves "" here.
	 */
	private String scanContent="";
	private String so_bill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call, otherwise every lookup returns
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup);
		tvsovandon = (TextView) findViewById(R.id.txtsovandon);
		khachgoi = (TextView) findViewById(R.id.txttenkhachhang);
		diachi = (TextView) findViewById(R.id.txttendiachi);
		makhach = (TextView) findViewById(R.id.txtmakhachhang);
		txtcheckbox = (TextView) findViewById(R.id.txtcheckbox);
		txtsotien = (TextView) findViewById(R.id.txtsotien);
		
		kl = (EditText) findViewById(R.id.editText001);
		sokien = (EditText) findViewById(R.id.editText002);
		khachhang = (EditText) findViewById(R.id.editText003);
		diachi1 = (EditText) findViewById(R.id.editText004);
		makhach1 = (EditText) findViewById(R.id.editText005);
		sodoc = (EditText) findViewById(R.id.editText006);
		sotien = (EditText) findViewById(R.id.editText007);
		
		editTextghepbill = (EditText) findViewById(R.id.editTextbill);
		btnbarcode = (Button) findViewById(R.id.btscanbarcode);
		
		txtghepbill = (TextView) findViewById(R.id.txtcheckboxbill);
		txtsobill = (TextView) findViewById(R.id.txttenkhachhangbill);
		
		// A fresh form starts in customer-code mode: the name and address inputs and their labels
		// are hidden and disabled until checkBox is ticked.
		khachhang.setEnabled(false);
		diachi1.setEnabled(false);
		khachhang.setVisibility(View.GONE);
		diachi1.setVisibility(View.GONE);
		khachgoi.setVisibility(View.GONE);
		diachi.setVisibility(View.GONE);
		
		//alarm pickup time
		Intent intenttimer = new Intent(this, AlarmReceiverPickupCurrent.class);
		// Each PendingIntent targets a different receiver class, so the shared request code 0
		// still yields three distinct intents.
		alarmIntent = PendingIntent.getBroadcast(this, 0, intenttimer, 0);
		
		Intent intentOrienttimer = new Intent(this, AlarmReceiverPickupOrient.class);
		alarmOrientIntent = PendingIntent.getBroadcast(this, 0, intentOrienttimer, 0);
		
		//alarm upload image pickup
		Intent intenttimerimage = new Intent(this, AlarmReceiverImagePickup.class);
		alarmIntentimage = PendingIntent.getBroadcast(this, 0, intenttimerimage, 0);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBoxBill = (CheckBox) findViewById(R.id.checkboxbill);
		
		// Ticking checkBoxBill reveals and enables the bill number input and the scan button.
		// Unticking hides them and clears editTextghepbill, because all three action methods read
		// the bill number straight from that input; a leftover value would otherwise still be
		// sent.
		checkBoxBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBoxBill.isChecked()) {
					editTextghepbill.setVisibility(View.VISIBLE);
					btnbarcode.setVisibility(View.VISIBLE);
					txtsobill.setVisibility(View.VISIBLE);
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					editTextghepbill.setEnabled(true);
					btnbarcode.setEnabled(true);
				}else{
					txtsobill.setVisibility(View.INVISIBLE);
					editTextghepbill.setVisibility(View.INVISIBLE);
					btnbarcode.setVisibility(View.INVISIBLE);
					editTextghepbill.setText("");
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					editTextghepbill.setEnabled(false);
					btnbarcode.setEnabled(false);
					
				}
			}
		});
		// Switches between the two customer modes. Ticked means name and address entry, with the
		// code cleared and hidden; unticked means code entry, with name and address cleared.
		// Either way the form returns to showing only buttondongy, so the success and fail buttons
		// reappear only after a reload.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					buttondongy.setVisibility(View.VISIBLE);
					buttonthanhcong.setVisibility(View.INVISIBLE);
					buttonthatbai.setVisibility(View.INVISIBLE);

					// Clearing the code here means getwaybill sends an empty ma_khach in
					// name-and-address mode.
					makhach1.setText("");
					makhach.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					diachi.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));

					khachhang.setEnabled(true);
					diachi1.setEnabled(true);
					makhach1.setEnabled(false);

					makhach1.setVisibility(View.GONE);
					makhach.setVisibility(View.GONE);

					khachhang.setVisibility(View.VISIBLE);
					khachgoi.setVisibility(View.VISIBLE);
					diachi1.setVisibility(View.VISIBLE);
					diachi.setVisibility(View.VISIBLE);

				} else {
					buttondongy.setVisibility(View.VISIBLE);
					buttonthanhcong.setVisibility(View.INVISIBLE);
					buttonthatbai.setVisibility(View.INVISIBLE);
					makhach1.setVisibility(View.VISIBLE);
					makhach.setVisibility(View.VISIBLE);
					// Clearing these keeps a name or address typed in the other mode from being
					// saved alongside a customer code.
					khachhang.setText("");
					diachi1.setText("");

					makhach.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					diachi.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					khachhang.setEnabled(false);
					diachi1.setEnabled(false);
					makhach1.setEnabled(true);

					khachhang.setVisibility(View.GONE);
					khachgoi.setVisibility(View.GONE);
					diachi1.setVisibility(View.GONE);
					diachi.setVisibility(View.GONE);

				}
			}
		});

		// These buttons are assigned after the checkbox listeners were created. This is safe
		// because the listeners only dereference them when clicked, and clicks arrive after
		// onCreate returns.
		buttondongy = (Button) findViewById(R.id.dialogButtonOk);
		buttonthanhcong = (Button) findViewById(R.id.btpickupsuccess);
		buttonthatbai = (Button) findViewById(R.id.btpickupfail);

		// The name and code arrays must have the same length and order, or a selection resolves to
		// the wrong code or goes out of range.
		tentinh = getResources().getStringArray(R.array.tentinh);
		matinh = getResources().getStringArray(R.array.matinh);
		
		httt = getResources().getStringArray(R.array.httt);
		mahttt = getResources().getStringArray(R.array.mahttt);
		tentinhlist = Arrays.asList(tentinh);
		matinhlist = Arrays.asList(matinh);
		mahtttlist = Arrays.asList(mahttt);

		spinnertinhgui = (Spinner) findViewById(R.id.spinnertinhgui);
		spinnertinhnhan = (Spinner) findViewById(R.id.spinnertinhnhan);
		spinnerhttt = (Spinner) findViewById(R.id.spinnerhttt);

		adapterhttt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,httt);
		adapterhttt.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		spinnerhttt.setAdapter(adapterhttt);
		
		// Android also delivers onItemSelected for the initial and programmatic selections after
		// layout. So the setSelection call in onCreate runs this code for the loaded row, which is
		// why the equality test with thanh_toan below matters.
		spinnerhttt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view,
		                                int position, long id) {
		       // The saved row's own payment type keeps its loaded amount; another one clears it.
		       if(position==0){
		    	   htttoan ="";
		       }else {
		    	   htttoan = mahttt[position];
		       }
		       
			   // The amount field is shown only for position 1 with no customer code entered. For
			   // example, with makhach1 blank, choosing position 1 shows sotien; typing a code and
			   // choosing position 1 again hides it.
			   if(position==1){
					if(makhach1.getText().toString().trim().length()==0){
						sotien.setVisibility(View.VISIBLE);
						txtsotien.setVisibility(View.VISIBLE);
						if (!mahttt[position].equals(thanh_toan)) sotien.setText("");
						sotien.setEnabled(true);
						txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					}else{
						sotien.setVisibility(View.GONE);
						txtsotien.setVisibility(View.GONE);
						if (!mahttt[position].equals(thanh_toan)) sotien.setText("");
						sotien.setEnabled(false);
						txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					}
				}else{
					sotien.setVisibility(View.GONE);
					txtsotien.setVisibility(View.GONE);
					if (!mahttt[position].equals(thanh_toan)) sotien.setText("");
					sotien.setEnabled(false);
					txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
			   }
		    	   
		    }

		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});
		
		// Pressing Enter in the customer code field recomputes amount visibility, this time by
		// whether htttoan contains "NG". Returning true consumes Enter; other keys return false
		// and reach the EditText normally.
		makhach1.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                switch (keyCode) {
	                case KeyEvent.KEYCODE_ENTER:
						Log.v(LOG_TAG, "keyCode:"+keyCode);
						if(makhach1.getText().toString().trim().length()==0 && htttoan.contains("NG")){
								sotien.setVisibility(View.VISIBLE);
								txtsotien.setVisibility(View.VISIBLE);
								sotien.setEnabled(true);
								txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
							}else{
								// Hiding the amount also clears it, so getwaybill then reads the
								// amount as "0".
								sotien.setVisibility(View.INVISIBLE);
								txtsotien.setVisibility(View.INVISIBLE);
								sotien.setText("");
								sotien.setEnabled(false);
								txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
						}
	                    
	                    return true;
	                default:
	                    break;
	                }
	            }
				return false;
	        }
	    });

		// Both province spinners share one adapter, so they always list the same names in the same
		// order.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,tentinh);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
		spinnertinhgui.setAdapter(adapter);
		
		spinnertinhgui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view,
		                                int position, long id) {
		       // The first entry means nothing chosen, so matinhgui becomes "" and getwaybill
		       // stops at its sender-province check.
		       if(position==0){
		    	   matinhgui ="";
		       }else {
		    	   matinhgui = matinh[position];
		       }
		    }

		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});
		
		spinnertinhnhan.setAdapter(adapter);
		spinnertinhnhan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view,
		                                int position, long id) {
		    	// Same mapping as the sender spinner: position 0 gives "", otherwise the code at
		    	// the same index of matinh.
		    	if(position==0){
		    		matinhnhan ="";
		    	}else {
		    		matinhnhan = matinh[position];
		    	}
		    	
		    }

		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		String urlCheck = pref.getString("ipUrl", "");
		String urlCheckPort = pref.getString("ipPort", "");
		urlCheck = "".equals(urlCheck) ? "172.21.174.34" : urlCheck;
		urlCheckPort = "".equals(urlCheckPort) ? "7777" : urlCheckPort;
		IpConfig.httpURL = "http://" + urlCheck+":"+urlCheckPort;
		
		Log.v(LOG_TAG," IpConfig.httpURL:"+IpConfig.httpURL);
		
		// permitAll lets the database and HTTP work in this class run on the UI thread. Without
		// it, the blocking httpclient.execute in postOrderPickupInfo would be rejected on the main
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		apicontroller = new DatabaseController(this);
		// The order number from the extras is the key for the database lookup and is passed on to
		// every activity started from here.
		Intent intent = getIntent();
		so_van_don = intent.getStringExtra("so_van_don");
		ma_nhan_vien = intent.getStringExtra("ma_nhan_vien");
		
		Log.v(LOG_TAG, "so_van_don:" + so_van_don + "--ma_nhan_vien:"+ ma_nhan_vien);

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		// The stored makhachhang is read here only for the log line below.
		String makhachhang = pref.getString("makhachhang", "");
		
		Log.v(LOG_TAG, "makhachhang:" + makhachhang);
		tvsovandon.setText(so_van_don);
		makhach1.setText("");

		listorderpickup = apicontroller.GetOrderPickupOneInforDB(so_van_don);
		Log.v(LOG_TAG, "listorderpickup:" + listorderpickup.size());
		// A saved row exists: the bill checkbox is offered and every input is pre-filled from the
		// first row.
		if (listorderpickup.size() > 0) {

			checkBoxBill.setVisibility(View.VISIBLE);
			txtghepbill.setVisibility(View.VISIBLE);
			Log.v(LOG_TAG, "listorderpickup.size()"+ listorderpickup.size());
			kl.setText(listorderpickup.get(0).getKhoi_luong());
			sokien.setText(listorderpickup.get(0).getSo_kien());
			khachhang.setText(listorderpickup.get(0).getKhach_hang());
			diachi1.setText(listorderpickup.get(0).getDia_chi());
			makhach1.setText(listorderpickup.get(0).getMa_khach());
			sodoc.setText(listorderpickup.get(0).getSo_doc());
			sotien.setText(listorderpickup.get(0).getSo_tien());
			editTextghepbill.setText(listorderpickup.get(0).getSo_bill());
			trang_thai = listorderpickup.get(0).getTrang_thai();
			trang_thai_local = listorderpickup.get(0).getTrang_thai_local();
			ma_khach_check = listorderpickup.get(0).getMa_khach();

			tinh_gui = listorderpickup.get(0).getTinh_gui();
			tinh_nhan = listorderpickup.get(0).getTinh_nhan();
			thanh_toan = listorderpickup.get(0).getHttt();
			
			so_bill = listorderpickup.get(0).getSo_bill();
			
			Log.v(LOG_TAG, "so_bill:"+so_bill);

			// indexOf turns the stored codes into spinner positions. For example, if tinh_gui
			// equals matinh[3], the sender spinner moves to position 3 and its listener then sets
			// matinhgui back to that code.
			int tgpos = matinhlist.indexOf(tinh_gui);
			int tnpos = matinhlist.indexOf(tinh_nhan);
			int htttpos = mahtttlist.indexOf(thanh_toan);
			
			spinnertinhnhan.setSelection(tnpos);
			spinnertinhgui.setSelection(tgpos);
			spinnerhttt.setSelection(htttpos);
			
			Log.v(LOG_TAG, "tinh_gui:" + tinh_gui + "_" + tgpos+ "--tinh_nhan:" + tinh_nhan + "_" + tnpos);

			// A trang_thai_local of "1" makes the screen read-only: the inputs are disabled with
			// black text and all three action buttons are hidden, so this screen offers no further
			// action for the order.
			if (trang_thai_local.equals("1")) {
				kl.setEnabled(false);
				kl.setTextColor(Color.BLACK);
				sokien.setEnabled(false);
				sokien.setTextColor(Color.BLACK);
				kl.setEnabled(false);
				kl.setTextColor(Color.BLACK);
				khachhang.setEnabled(false);
				khachhang.setTextColor(Color.BLACK);
				diachi1.setEnabled(false);
				diachi1.setTextColor(Color.BLACK);
				makhach1.setEnabled(false);
				makhach1.setTextColor(Color.BLACK);
				sodoc.setEnabled(false);
				sodoc.setTextColor(Color.BLACK);
				sotien.setEnabled(false);
				sotien.setTextColor(Color.BLACK);
				checkBox.setEnabled(false);
				buttondongy.setVisibility(View.INVISIBLE);
				buttonthanhcong.setVisibility(View.INVISIBLE);
				buttonthatbai.setVisibility(View.INVISIBLE);
				checkBoxBill.setVisibility(View.VISIBLE);
				txtsobill.setVisibility(View.VISIBLE);
			
				// setChecked does not fire the click listener attached to checkBox, so the colours
				// that listener would apply are set here by hand.
				if (ma_khach_check.equals("")) {
					makhach1.setText("");
					makhach.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					diachi.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.darkorange));

					checkBox.setChecked(true);
				} else {
					makhach.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));
					diachi.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));

				}
				
				// With no stored bill number, the whole bill section is hidden. With one, the bill
				// number is shown ticked and read-only, and scanning is not offered.
				if (so_bill.equals("")) {
					txtghepbill.setVisibility(View.GONE);
					checkBoxBill.setVisibility(View.GONE);
					checkBoxBill.setChecked(false);
					checkBoxBill.setEnabled(false);
					txtsobill.setVisibility(View.GONE);
					editTextghepbill.setVisibility(View.GONE);
					btnbarcode.setVisibility(View.GONE);
					editTextghepbill.setText("");
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					editTextghepbill.setEnabled(false);
					btnbarcode.setEnabled(false);
				}else{
					txtghepbill.setVisibility(View.VISIBLE);
					checkBoxBill.setVisibility(View.VISIBLE);
					checkBoxBill.setChecked(true);
					checkBoxBill.setEnabled(false);
					editTextghepbill.setVisibility(View.VISIBLE);
					btnbarcode.setVisibility(View.GONE);	//khong duoc scan bill nua
					txtsobill.setVisibility(View.VISIBLE);
					editTextghepbill.setEnabled(false);
					editTextghepbill.setTextColor(Color.BLACK);
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
				}

			} else {
				// Not yet locked. An empty stored code reopens the name-and-address mode with
				// buttondongy. A stored code fixes the customer: the customer fields, the
				// spinners, the amount and checkBox are locked, while kl, sokien and sodoc stay
				// editable for the success and fail buttons.
				if (ma_khach_check.equals("")) {
					buttondongy.setVisibility(View.VISIBLE);
					buttonthanhcong.setVisibility(View.INVISIBLE);
					buttonthatbai.setVisibility(View.INVISIBLE);

					makhach1.setText("");
					makhach.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					diachi.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.darkorange));

					khachhang.setEnabled(true);
					diachi1.setEnabled(true);
					makhach1.setEnabled(false);
					checkBox.setChecked(true);
					
					sotien.setEnabled(true);
					txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));

				} else {
					buttondongy.setVisibility(View.INVISIBLE);
					buttonthanhcong.setVisibility(View.VISIBLE);
					buttonthatbai.setVisibility(View.VISIBLE);

					makhach.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkorange));
					khachgoi.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));
					diachi.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.darkSlateGray));
					txtcheckbox.setTextColor(getApplicationContext()
							.getResources().getColor(R.color.darkSlateGray));

					khachhang.setEnabled(false);
					khachhang.setTextColor(Color.BLACK);
					diachi1.setEnabled(false);
					diachi1.setTextColor(Color.BLACK);
					makhach1.setEnabled(false);
					makhach1.setTextColor(Color.BLACK);
					spinnertinhnhan.setEnabled(false);
					spinnertinhgui.setEnabled(false);
					spinnerhttt.setEnabled(false);
					checkBox.setEnabled(false);
					sotien.setEnabled(false);
					txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
				}
				
				// In the unlocked state a stored bill number stays editable and rescannable; with
				// none, the bill inputs stay hidden until checkBoxBill is ticked.
				if (so_bill.equals("")) {
					txtsobill.setVisibility(View.INVISIBLE);
					editTextghepbill.setVisibility(View.INVISIBLE);
					btnbarcode.setVisibility(View.INVISIBLE);
					editTextghepbill.setText("");
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkSlateGray));
					editTextghepbill.setEnabled(false);
					btnbarcode.setEnabled(false);
				}else{
					checkBoxBill.setVisibility(View.VISIBLE);
					checkBoxBill.setChecked(true);
					editTextghepbill.setVisibility(View.VISIBLE);
					btnbarcode.setVisibility(View.VISIBLE);	
					txtsobill.setVisibility(View.VISIBLE);
					txtsobill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					txtghepbill.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					editTextghepbill.setEnabled(true);
					btnbarcode.setEnabled(true);
				}
			}
		} else {
			// No saved row: the form stays empty in customer-code mode, and only buttondongy is
			// offered.
			buttondongy.setVisibility(View.VISIBLE);
			buttonthanhcong.setVisibility(View.INVISIBLE);
			buttonthatbai.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Starts the ZXing scan; the result comes back through onActivityResult.
	 */
	public void scanBarcode(View view){
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.initiateScan();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  // parseActivityResult returns null for results that are not scans. A cancelled scan gives
	  // null contents, which are turned into "" so that only real, non-blank content replaces the
	  // bill number already in the input.
	  IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	  if (scanningResult != null) {
	      scanContent = scanningResult.getContents();
	      scanContent = (scanContent==null)?"":scanContent;
		  if(scanContent.trim().length()>0){
			  editTextghepbill.setText(scanContent);
			  Log.v(LOG_TAG, "scanContent:"+scanContent);
		  }	      
	  }
	}

	/**
	 * Copies the form into fields: blank numeric inputs become "0" and blank text inputs become
	 * "". Non-blank values are kept untrimmed, for example kl " 2.5" is sent as " 2.5". Everything
	 * is handed to TakePictureBillPickupActivity and this screen finishes without saving anything
	 * itself.
	 */
	public void pickupSuccess(View v) {

		khoi_luong = (kl.getText().toString().trim().length()==0)?"0":kl.getText().toString();
		so_kien = (sokien.getText().toString().trim().length()==0)?"0":sokien.getText().toString();
		so_doc = (sodoc.getText().toString().trim().length()==0)?"0":sodoc.getText().toString();
		khach_hang = (khachhang.getText().toString().trim().length()==0)?"":khachhang.getText().toString();
		dia_chi = (diachi1.getText().toString().trim().length()==0)?"":diachi1.getText().toString();
		ma_khach =(makhach1.getText().toString().trim().length()==0)?"":makhach1.getText().toString();
		so_tien = (sotien.getText().toString().trim().length()==0)?"0":sotien.getText().toString();
		
		so_bill = editTextghepbill.getText().toString().trim().length()==0?"":editTextghepbill.getText().toString();
		Log.v(LOG_TAG, "khoi_luong:" + khoi_luong + "--so_kien:" + so_kien+ "khach_hang:" + khach_hang + "--dia_chi:" + dia_chi+"\tso_bill:"+so_bill);

		Intent intent = new Intent(PickupActivity.this, TakePictureBillPickupActivity.class);
		intent.putExtra("so_van_don", so_van_don);
		intent.putExtra("ma_nhan_vien", ma_nhan_vien);
		intent.putExtra("khoi_luong", khoi_luong);
		intent.putExtra("so_kien", so_kien);
		intent.putExtra("khach_hang", khach_hang);
		intent.putExtra("dia_chi", dia_chi);
		intent.putExtra("ma_khach", ma_khach);
		intent.putExtra("so_doc", so_doc);
		// These codes can be "" if position 0 is selected; nothing in this method checks them.
		intent.putExtra("matinhgui", matinhgui);
		intent.putExtra("matinhnhan", matinhnhan);
		intent.putExtra("htttoan", htttoan);
		intent.putExtra("so_tien", so_tien);

		intent.putExtra("so_bill", so_bill);

		startActivity(intent);
		finish();
	}

	/**
	 * Same form capture as pickupSuccess, but forwarded to PickupNotSuccessActivity. Nothing is
	 * validated or saved locally here.
	 */
	public void pickupUnSuccess(View v) {

		khoi_luong =  (kl.getText().toString().trim().length()==0)?"0":kl.getText().toString();
		so_kien = (sokien.getText().toString().trim().length()==0)?"0":sokien.getText().toString();
		so_doc = (sodoc.getText().toString().trim().length()==0)?"0":sodoc.getText().toString();
		khach_hang = (khachhang.getText().toString().trim().length()==0)?"":khachhang.getText().toString();
		dia_chi = (diachi1.getText().toString().trim().length()==0)?"":diachi1.getText().toString();
		ma_khach = (makhach1.getText().toString().trim().length()==0)?"":makhach1.getText().toString();
		so_tien = (sotien.getText().toString().trim().length()==0)?"0":sotien.getText().toString();
		so_bill = editTextghepbill.getText().toString().trim().length()==0?"":editTextghepbill.getText().toString();
		
		Log.v(LOG_TAG, "khoi_luong:" + khoi_luong + "--\tso_kien:" + so_kien+ "\tkhach_hang:" + khach_hang + "--\tdia_chi:"+ dia_chi + "\tso_bill:"+so_bill);
		Log.v(LOG_TAG, "so_van_don:" + so_van_don + "--\tma_nhan_vien:"+ ma_nhan_vien + "\tmatinhgui:" +matinhgui + "--\tmatinhnhan:" + matinhnhan+"\thtttoan:"+htttoan+"\tso_tien:"+so_tien);
		Intent intent = new Intent(PickupActivity.this,PickupNotSuccessActivity.class);
		intent.putExtra("so_van_don", so_van_don);
		intent.putExtra("ma_nhan_vien", ma_nhan_vien);
		intent.putExtra("khoi_luong", khoi_luong);
		intent.putExtra("so_kien", so_kien);
		intent.putExtra("khach_hang", khach_hang);
		intent.putExtra("dia_chi", dia_chi);
		intent.putExtra("ma_khach", ma_khach);
		intent.putExtra("so_doc", so_doc);
		intent.putExtra("matinhgui", matinhgui);
		intent.putExtra("matinhnhan", matinhnhan);
		intent.putExtra("htttoan", htttoan);
		intent.putExtra("so_tien", so_tien);
		
		intent.putExtra("so_bill", so_bill);
		startActivity(intent);
		finish();
	}

	/**
	 * Validates the form and saves it only when every check passes. The checks run in a fixed
	 * order and only the first failure shows a toast, so reordering them changes which message the
	 * user sees first.
	 */
	public void getwaybill(View v) {

		khoi_luong = (kl.getText().toString().trim().length()==0)?"0":kl.getText().toString();
		so_kien = (sokien.getText().toString().trim().length()==0)?"0":sokien.getText().toString();
		so_doc = (sodoc.getText().toString().trim().length()==0)?"0":sodoc.getText().toString();
		khach_hang = (khachhang.getText().toString().trim().length()==0)?"":khachhang.getText().toString();
		dia_chi = (diachi1.getText().toString().trim().length()==0)?"":diachi1.getText().toString();
		ma_khach = (makhach1.getText().toString().trim().length()==0)?"":makhach1.getText().toString();
		so_tien =  (sotien.getText().toString().trim().length()==0)?"0":sotien.getText().toString();
		so_bill = editTextghepbill.getText().toString().trim().length()==0?"":editTextghepbill.getText().toString();
		Log.v(LOG_TAG, "khoi_luong:" + khoi_luong + "--so_kien:" + so_kien+ "khach_hang:" + khach_hang + "--dia_chi:" + dia_chi+"\tso_bill:"+so_bill);
		
		// A positive count of images with flag "Y" for this order satisfies the photo requirement
		// checked at the end of each chain.
		int sohinh = apicontroller.checkImagePickupNo(so_van_don,"Y");
		Log.v(LOG_TAG, "checkImagePickupNo= " + sohinh);
		if(sohinh>0){
			takepic = true;
		}
		// checkBox checked: customer without a customer code, name and address required
		if (checkBox.isChecked()) {
			// A blank weight was turned into "0" above, so it is caught here together with a typed
			// "0"; a typed "0.0" is not equal to "0" and passes.
			if(khoi_luong.equals("0")){
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkkhoiluong),
    						Toast.LENGTH_SHORT).show();
    			}else if (khach_hang.trim().length() == 0) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkkhachhang),
    						Toast.LENGTH_SHORT).show();
    			} else if (dia_chi.trim().length() == 0) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkdiachi),
    						Toast.LENGTH_SHORT).show();
    			}else if (matinhgui.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkmatinhgui),
    						Toast.LENGTH_SHORT).show();
    			}else if (matinhnhan.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkmatinhnhan),
    						Toast.LENGTH_SHORT).show();
    			}else if (htttoan.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkhtttoan),
    						Toast.LENGTH_SHORT).show();
    			}else if (so_tien.equals("0") && htttoan.startsWith("NG")) {
    				sotien.setEnabled(true);
					txtsotien.setTextColor(getApplicationContext().getResources().getColor(R.color.darkorange));
					Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checksotien),
    						Toast.LENGTH_SHORT).show();
    			}else if (!takepic) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checktakepic),
    						Toast.LENGTH_SHORT).show();
    			}else{
    				// Reached only when name, address, both provinces, payment type, any required
    				// amount and a photo are all present.
    				insertOrderPickupDB(so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach, so_doc, matinhgui, matinhnhan, htttoan, so_tien,so_bill);
    				
    			}

		} else if (!checkBox.isChecked()) {
			// Code mode checks the weight, the customer code, the provinces and the payment type.
			// Name, address and amount are not checked in this branch.
			if(khoi_luong.equals("0")){
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkkhoiluong),
    						Toast.LENGTH_SHORT).show();
    			}else if (ma_khach.trim().length() == 0) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkmakhachhang),
    						Toast.LENGTH_SHORT).show();
    			} else if (matinhgui.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkmatinhgui),
    						Toast.LENGTH_SHORT).show();
    			}else if (matinhnhan.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkmatinhnhan),
    						Toast.LENGTH_SHORT).show();
    			}else if (htttoan.equals("")) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checkhtttoan),
    						Toast.LENGTH_SHORT).show();
    			}else if (checkBoxBill.isChecked()) {
    				if(editTextghepbill.getText().toString().trim().length()==0){
						Toast.makeText(
	    						getApplicationContext(),
	    						getApplicationContext().getResources().getString(R.string.checkghepbill),
	    						Toast.LENGTH_SHORT).show();
	    			}else if (!takepic) {
	    				Toast.makeText(
	    						getApplicationContext(),
	    						getApplicationContext().getResources().getString(R.string.checktakepic),
	    						Toast.LENGTH_SHORT).show();
	    			}else{
	    				insertOrderPickupDB(so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach, so_doc, matinhgui, matinhnhan, htttoan, so_tien,so_bill);
	    			}
				}else if (!takepic) {
    				Toast.makeText(
    						getApplicationContext(),
    						getApplicationContext().getResources().getString(R.string.checktakepic),
    						Toast.LENGTH_SHORT).show();
    			}else{
    				insertOrderPickupDB(so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach, so_doc, matinhgui, matinhnhan,htttoan, so_tien,so_bill);
    				
    			}
		}

	}
	
	//table order pickup
	private void insertOrderPickupDB(String so_van_don, String ma_nhan_vien,String khoi_luong,
			String so_kien, String khach_hang, String dia_chi,String ma_khach, String so_doc, String tinh_gui,
			String tinh_nhan,String httt, String so_tien,String so_bill) {
			// Saves first, then schedules the image-upload alarm, and only then closes the screen,
			// so the alarm is set before the activity goes away.
			saveOrderPickup(apicontroller, so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach, so_doc, tinh_gui,
					tinh_nhan, httt, so_tien, so_bill);
			onStopPickup();
			finish();
	}

	// saves the k_order_pickup row; TakePictureBillPickupActivity also calls it for the form that pickupSuccess closed
	static void saveOrderPickup(DatabaseController apicontroller, String so_van_don, String ma_nhan_vien,String khoi_luong,
			String so_kien, String khach_hang, String dia_chi,String ma_khach, String so_doc, String tinh_gui,
			String tinh_nhan,String httt, String so_tien,String so_bill) {
		
			// Inserts when checkOrderPickNo finds no row for so_van_don and updates it otherwise,
			// so repeated saves of one order keep a single row. updateLocalStatusOrderPickup runs
			// in both cases, and its boolean result is only logged. The method is static and takes
			// the controller as a parameter so that it can be called without a PickupActivity
			// instance.
			int icount = apicontroller.checkOrderPickNo(so_van_don);
			boolean statusinsert;
			Log.v(LOG_TAG, "so_van_don:" + so_van_don+ "--icount:" + icount+"\tkhoi_luong:"+khoi_luong);
			if (icount == 0) {
				apicontroller.insertOrderPickupInfor(so_van_don, ma_nhan_vien,khoi_luong, so_kien, khach_hang, dia_chi,ma_khach, so_doc,tinh_gui,tinh_nhan,httt, so_tien,so_bill);
				Log.v(LOG_TAG, "insert order success.so_van_don:"+ so_van_don);
			}
			else{
				apicontroller.updateOrderPickup(so_van_don, khoi_luong, so_kien, khach_hang, dia_chi,0,ma_khach,so_doc,tinh_gui,tinh_nhan,httt, so_tien,so_bill);
				Log.v(LOG_TAG, "update order success.so_van_don:"+ so_van_don);
			}
			 statusinsert =apicontroller.updateLocalStatusOrderPickup(so_van_don);
			 
			Log.v(LOG_TAG, "update so_van_don:"+so_van_don);
			Log.v(LOG_TAG, "update status:"+statusinsert);
			
	}
	
	/**
	 * Builds a JSON object from the order and sends it as the URL-encoded data query parameter of
	 * a POST with a text/plain header and no body. Null name, address and customer code are sent
	 * as "". The method returns true only when the response JSON has a status string equal to
	 * "true".
	 */
	public boolean postOrderPickupInfo(OrderPickup orderPickup,String ma_nhan_vien) {
		
		boolean flagpost = false;
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", orderPickup.getSo_van_don());
			dato.put("khoiluong", orderPickup.getKhoi_luong());
			dato.put("sokien", orderPickup.getSo_kien());
			dato.put("sodoc", orderPickup.getSo_doc());
			dato.put("ngaynhan", orderPickup.getNgay_tao());
			dato.put("khach_hang", orderPickup.getKhach_hang()==null?"":orderPickup.getKhach_hang());
			dato.put("dia_chi", orderPickup.getDia_chi()==null?"":orderPickup.getDia_chi());
			dato.put("manhanvien", orderPickup.getMa_nhan_vien());
			dato.put("makhachhang", orderPickup.getMa_khach()==null?"":orderPickup.getMa_khach());

			String data = dato.toString();
			Log.v(LOG_TAG, "dato.toString():" + data);

			String url1 = IpConfig.httpURL + "/fe/api/PostOrderpickup?data=";
			String input = url1 + URLEncoder.encode(data, "UTF-8");
			Log.v(LOG_TAG, "url API:" + input);
			HttpPost httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");
			HttpResponse response = null;
			
			// A failed execute shows a toast and leaves response null, so the method skips parsing
			// and returns false.
			try {
				response = httpclient.execute(httpPost);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.loginfailserver), Toast.LENGTH_SHORT).show();
			}
			
			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity());
				// A response that is not JSON, or has no status key, throws here. The outer catch
				// then shows the same toast and the method returns false.
				JSONObject obj = new JSONObject(respStr);
				String flag = obj.getString("status");
				Log.v(LOG_TAG, "flag:" + flag);
				if (flag.equals("true")) {
					flagpost = true;
				} else {
					flagpost = false;
				}
				Log.v(LOG_TAG, "Order Pickup sync to server OK");
			}

		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not sync to server");
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.loginfailserver), Toast.LENGTH_SHORT).show();
		}
		
		return flagpost;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The settings item is hidden right after inflation; onOptionsItemSelected still maps it
		// to the picture screen.
		getMenuInflater().inflate(R.menu.menu_pickup, menu);
		settingsItem = menu.findItem(R.id.action_settings);
		settingsItem.setVisible(false);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.action_settings:
			// Unlike pickupSuccess, this opens the picture screen with only the order and staff
			// extras and keeps this activity open.
			Intent intent = new Intent(PickupActivity.this, TakePictureBillPickupActivity.class);
			intent.putExtra("so_van_don", so_van_don);
			intent.putExtra("ma_nhan_vien", ma_nhan_vien);
			startActivity(intent);
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Schedules a single broadcast to AlarmReceiverImagePickup 5000 ms later. Elapsed real time is
	 * unaffected by changes to the wall clock, and the wakeup type lets the alarm fire while the
	 * device sleeps. Calling this again replaces the pending alarm, because the PendingIntent is
	 * the same.
	 */
	protected void onStopPickup() {
		// Set the alarm here.
		alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000L, alarmIntentimage);
    	Log.v(LOG_TAG, " onStopPickup()\t");
	}

}
