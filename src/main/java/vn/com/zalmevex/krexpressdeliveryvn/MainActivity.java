/*
 * A delivery screen that lists the waybills stored locally for the staff member named in the
 * launching Intent, filters them as text is typed, and opens a detail screen for a tapped, typed
 * or scanned waybill. A scanned code is stored by onActivityResult and handled in onResume: it is
 * checked with checkWaybill, looked up locally, fetched from the server when missing, or saved as
 * a local-only record. The backup menu item checks the network and the server, then runs
 * DownloadWaybills, which inserts or updates every server waybill through DatabaseController and
 * ends by calling onResume to refresh the list. The server base URL is kept in the static
 * IpConfig.httpURL, built from the "ipUrl" and "ipPort" preferences.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

	private ArrayAdapterListviewOrders adapter;
	/**
	 * Adapter currently attached to listView; every search or refresh builds a new one and
	 * reattaches it instead of changing the old one's data.
	 */
	private ArrayAdapterListviewOrders adapterListorders;
	/**
	 * Local database access, created in onCreate; the GetOrderInforDB helpers and the Api* insert
	 * paths all go through it, so none of them may run before onCreate reaches that point.
	 */
	private DatabaseController apicontroller;	
	private Spinner spinner;	
	/**
	 * Copied from the launching Intent's extras in onCreate; manhanvien scopes the local list and
	 * every server request, and all four values are passed on to OrderInforDetailActivity.
	 */
	private String manhanvien, dienthoai, hoten, nhanhang;
	public static final String LOG_TAG = "MainActivity.java";
	/**
	 * Filled only by readRecord's callers; readRecord returns its own list and does not write
	 * here.
	 */
	List<OrdersNo> listviewWet = new ArrayList<OrdersNo>();
	/**
	 * Full waybill list for the staff member, loaded in onCreate and onResume; every searchBill
	 * branch clears it, so after a search it is empty until onResume reloads it.
	 */
	List<ThongtinvandonAndroid> listOrders = new ArrayList<ThongtinvandonAndroid>();
	/**
	 * Result of the latest search or scan lookup; the adapter is built on this list when a search
	 * finds matches.
	 */
	List<ThongtinvandonAndroid> listOrderssearch = new ArrayList<ThongtinvandonAndroid>();
	private ListView listView;
	private Dialog dialog;
	private List<String> valuesList = new ArrayList<String>();
	private Button barcode, btmenudialog, btmenu,btnsearch;
	/**
	 * Last scanned barcode text, written by onActivityResult and consumed in onResume; an empty
	 * string means no scan is pending, which is why each handled path resets it.
	 */
	private String scanContent = "";
	private EditText editText;
	private boolean check = false;
	/**
	 * Created on the UI thread in onCreate, so Runnables posted to it from worker threads run on
	 * the UI thread, where the ProgressDialog must be changed.
	 */
	private Handler updateBarHandler;
	/**
	 * Shared by launchBarDialog and DownloadWaybills; each of them replaces it with a new dialog
	 * before showing it.
	 */
	private ProgressDialog barProgressDialog;
	/**
	 * Passed to DownloadWaybills.execute; doInBackground does not read its parameters, so the
	 * value has no effect.
	 */
	private static String file_url = "";
	/**
	 * Held so the progress code in DownloadWaybills can reach the running task through the outer
	 * class.
	 */
	private DownloadWaybills mtask;
	private Boolean isInternetPresent = false;
	private ConnectionDetector cd;
	// Shared Preferences
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	private int width;
	private int height;
	/**
	 * Waybills from the last download; ApiGetSoThongtinVandon resets it at the start and returns
	 * its size.
	 */
	private List<ThongtinvandonAndroid> thongtinvandonAndroids = new ArrayList<ThongtinvandonAndroid>();
	/**
	 * Last parsed server response, written by the Api* methods; DownloadWaybills reads its size
	 * and onProgressUpdate clears it.
	 */
	private ThongtinvandonAndroidList tnlist;
	 /**
	  * Parallel lists: index i of the spinner labels in list matches the code at index i in
	  * listcode, so onItemSelected can map a position to a code; both are filled in the same order
	  * in showdialog.
	  */
	 List<String> list = new ArrayList<String>();
	 List<String> listcode = new ArrayList<String>();
	/**
	 * Label and code of the last spinner selection, set in onItemSelected.
	 */
	private String item;
	private String item_code;
	private AlarmManager manager;
	/**
	 * Number of waybills from the last download, written by doInBackground on a worker thread and
	 * read in onPostExecute on the UI thread; the progress thread sets it back to 0 when it
	 * finishes.
	 */
	int count = 0;
	/**
	 * Inflates the screen, reads the staff details from the Intent, wires the search box and list
	 * clicks, and shows the local waybills. The width and height read first are only logged; no
	 * other code reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_delivery);
		width = this.getWindow().peekDecorView().getWidth();
		height = this.getWindow().peekDecorView().getHeight();
		
		Log.v(LOG_TAG, "width:" + width + "- height:" + height);
		
		barcode = (Button) findViewById(R.id.btscanbarcode);		
		// Handler to update progress bar
		updateBarHandler = new Handler();
		// Allowing every operation on the main thread lets the synchronous HTTP calls made from
		// onResume and the menu handler run there; without this policy Android raises
		// NetworkOnMainThreadException for them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        // creating connection detector class instance
     	cd = new ConnectionDetector(getApplicationContext());
     	// Private preference file holding the server host and port under "ipUrl" and "ipPort";
     	// checkconnectserver writes the host back through editor.
     	pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
  		editor = pref.edit();
		
		Intent intent = getIntent();
		 hoten = intent.getStringExtra("hoten");
		 manhanvien = intent.getStringExtra("manhanvien");
		 dienthoai = intent.getStringExtra("dienthoai");
		 nhanhang = intent.getStringExtra("nhanhang");
		 listView = (ListView) findViewById(R.id.list);
		
		Log.v(LOG_TAG, "manhanvien:" + manhanvien+ " dienthoai:"+ dienthoai +"hoten:"+hoten + "nhanhang:"+nhanhang);
		  manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        editText = (EditText) findViewById(R.id.editText);
        // Enter on key-down runs the search and returns true to consume the key; every other key
        // returns false so the EditText handles it as usual.
        editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Log.v(LOG_TAG, "KeyEvent.KEYCODE_ENTER:" + keyCode);
					// Perform action on key press
					searchBill(v);					
					return true;
				}				
				return false;
			}
		});
        
        
        // Each edit re-runs the search, so the list filters while typing and clearing the box
        // brings back the full list.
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
        // Opens the detail screen for the tapped waybill with the staff values. Clearing the box
        // afterwards fires afterTextChanged, which reloads the unfiltered list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	ThongtinvandonAndroid vandon = (ThongtinvandonAndroid) (listView.getItemAtPosition(position));
            	Log.v(LOG_TAG, "setOnItemClickListener:"+ vandon.getSo_VAN_DON() + " selected");
				Intent intent = new Intent(MainActivity.this, OrderInforDetailActivity.class);
				intent.putExtra("so_van_don", vandon.getSo_VAN_DON());				
				intent.putExtra("ma_nhan_vien", manhanvien);
				intent.putExtra("dien_thoai", dienthoai);
				intent.putExtra("nhan_hang", nhanhang);
				startActivity(intent);
				editText.setText("");
            }
        });
		
		//read from database
		apicontroller = new DatabaseController(this);
		// An adapter is attached only when rows exist; when the list is empty the view has none
		// until onResume, which always attaches one.
		listOrders = GetOrderInforDB();		
		Log.v(LOG_TAG, "listOrders:"+ listOrders.size());		
		
		if(listOrders.size()>0)
		{
			adapterListorders = new ArrayAdapterListviewOrders(this, listOrders);
			listView .setAdapter(adapterListorders);
		}
		Log.v(LOG_TAG, "MainActivity start");
	}
	/**
	 * Filters the list by the trimmed text in editText. Non-empty text queries
	 * GetOrderInforDB(ordernum) and shows its matches, or an empty list when nothing matches.
	 * Empty text reloads the full list for manhanvien. Example: typing "12" shows the rows the
	 * query returns for "12", and deleting it shows all rows again. The adapter is rebuilt and
	 * reattached each time instead of being updated.
	 */
	public void searchBill()
	{
		String ordernum = editText.getText().toString().trim();
		if (ordernum.length() > 0) {
			listOrderssearch = GetOrderInforDB(ordernum);
			Log.v(LOG_TAG, "searchBill:" + ordernum);
			if (listOrderssearch.size() >0 ) {
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this,
						listOrderssearch);
			}
			else
			{
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this,
						listOrders);
			}
		} else {
			listOrderssearch = GetOrderInforDB();
			listOrders.clear();
			adapterListorders = new ArrayAdapterListviewOrders(this,
					listOrderssearch);
		}
		adapterListorders.notifyDataSetChanged();
		listView.setAdapter(adapterListorders);
	}
	
	/**
	 * Same body as searchBill(); the View parameter matches the signature Android requires for
	 * layout onClick handlers, and the Enter-key listener calls this form.
	 */
	public void searchBill(View view)
	{
		String ordernum = editText.getText().toString().trim();
		if (ordernum.length() > 0) {
			listOrderssearch = GetOrderInforDB(ordernum);
			Log.v(LOG_TAG, "searchBill:" + ordernum);
			if (listOrderssearch.size() >0 ) {
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this,
						listOrderssearch);
			}
			else
			{
				listOrders.clear();
				adapterListorders = new ArrayAdapterListviewOrders(this,
						listOrders);
			}
		} else {
			listOrderssearch = GetOrderInforDB();
			listOrders.clear();
			adapterListorders = new ArrayAdapterListviewOrders(this,
					listOrderssearch);
		}
		adapterListorders.notifyDataSetChanged();
		listView.setAdapter(adapterListorders);
	}

	/**
	 * Delegates to the static ExportImportDB.exportDb; onOptionsItemSelected calls it for the
	 * backup item whether or not a download starts.
	 */
	public void backupDB()
	{
		ExportImportDB.exportDb();
	}
	
	/**
	 * Restores the database through ExportImportDB and reports the boolean result in a toast.
	 */
	public void restoreDB()
	{
		ExportImportDB exDB = new ExportImportDB();
		 boolean exflag = exDB.restoreDb();
		if (exflag) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources()
							.getString(R.string.action_restoresuccess),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.action_restoreunsuccess),
					Toast.LENGTH_SHORT).show();
		}
	
		
	}
	
	/**
	 * Shows a dialog with the staff name, id and phone, plus a spinner of seven labels whose codes
	 * sit at the same indexes in listcode. Both lists are cleared first so reopening the dialog
	 * does not add duplicate entries. The dialog takes the full window width and 60 percent of its
	 * height; with a 1280-pixel-high decor view that is (int)(1280 * 0.6) = 768.
	 */
	public void showdialog(View v)
	{
		// custom dialog
		 dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnhanvien);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		TextView txttieude = (TextView) dialog
				.findViewById(R.id.txttieude);
		TextView txttennhanvien = (TextView) dialog
				.findViewById(R.id.txtghichuhoten);
		TextView txtmanhanvien = (TextView) dialog
				.findViewById(R.id.txtghichumanhanvien);
		TextView txtdienthoai = (TextView) dialog
				.findViewById(R.id.txtghichusodienthoai);
		
		txttennhanvien.setText(hoten);
		txtmanhanvien.setText(manhanvien);
		txtdienthoai.setText(dienthoai);
		spinner = (Spinner) dialog.findViewById(R.id.spinner);		
		  
        // Spinner Drop down elements
        list.clear();
        listcode.clear();
        list.add(getApplicationContext().getResources().getString(R.string.txt0601));
        list.add(getApplicationContext().getResources().getString(R.string.txt0602));
        list.add(getApplicationContext().getResources().getString(R.string.txt0603));
        list.add(getApplicationContext().getResources().getString(R.string.txt0604));
        list.add(getApplicationContext().getResources().getString(R.string.txt0605));
        list.add(getApplicationContext().getResources().getString(R.string.txt0606));
        list.add(getApplicationContext().getResources().getString(R.string.txt0607));
        
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0601));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0602));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0603));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0604));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0605));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0606));
        listcode.add(getApplicationContext().getResources().getString(R.string.txtcode0607));
       
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        
        // The activity itself is the listener, so selections arrive in onItemSelected below.
        spinner.setOnItemSelectedListener(this);
		Button dialogButtonthoat = (Button) dialog
				.findViewById(R.id.dialogButtonThoat);
		dialogButtonthoat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Stored in the dialog field, so onDestroy dismisses it if it is still showing.
		dialog.getWindow().setLayout(
				this.getWindow().peekDecorView().getWidth(),
				(int) (this.getWindow().peekDecorView().getHeight() * 0.6));
		dialog.show();
	}
	
	/**
	 * Maps the chosen position to a spinner label and its code. listcode.get(position) is valid
	 * only because the spinner adapter is built from list, which has the same length and order as
	 * listcode.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		spinner.setSelection(position);
        // Showing selected spinner item
        String selectedItem = (String) spinner.getSelectedItem();
        item = parent.getItemAtPosition( position ).toString(); 
        item_code = listcode.get(position);
        Toast.makeText(parent.getContext(), item + "item_code"+ item_code, Toast.LENGTH_LONG).show();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Dismisses the dialog held in the field, which is the last one opened by showdialog or
	 * showAlertDialog; dialogs kept in local variables elsewhere are not reached here.
	 */
	@Override
	public void onDestroy() {
		if (dialog !=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Requests waybills for manhanvien, with the id URL-encoded into the path, then stores them
	 * locally: new numbers are inserted and existing ones updated. The JSONObject built first is
	 * only logged and is not sent, since the request is a GET with no body. Any exception along
	 * the way is caught below, logged, and ends the method.
	 */
	public void ApiGetThongtinVandon()
    {
    	HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject(); 
        ThongtinvandonAndroid tn;        
      
        try {
	            dato.put("FPT_XUAT_NHAP_KHO_ID", 1560326);
	            dato.put("SO_VAN_DON","25252525");
	            dato.put("CHUYEN_HOAN", "1");
	            String data = dato.toString();	            
	            Log.v(LOG_TAG, "Post data:"+ data);
	            
              String url1= "http://172.21.174.34:8888/fe/api/GetSovandonAD/";
           String input=url1+URLEncoder.encode(manhanvien, "utf-8");
           Log.v(LOG_TAG, "Post url:"+ input);
           HttpGet httpGet=new HttpGet(input);
           
            
          httpGet.setHeader("content-type", "application/json;charset=UTF-8");            
            HttpResponse response = httpclient.execute(httpGet);
            String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            // the response is a JSON array; strip the brackets to read its first object
            JSONObject jObject = new JSONObject(respStr.substring(1,respStr.length()-1));
           String dia_CHI_NGUOI_NHAN = jObject.getString("dia_CHI_NGUOI_NHAN");
             
            // Wrapping the raw array as {"listvandon": [...]} lets Gson map it onto
            // ThongtinvandonAndroidList.
            String json = "{\"listvandon\":"+ respStr+ "}";
            Gson gson = new Gson() ;            
            tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class); 
            // An empty array already throws in the JSONObject parse above, so no rows are stored
            // for it.
            tn = tnlist.getListvandon().get(0);
            boolean insertOderSuccess = false;
            for (ThongtinvandonAndroid item : tnlist.getListvandon()) {
            	int count = this.apicontroller
    					.checkOrderNo(item.getSo_VAN_DON());
            	Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
    			// A count of 0 means the number is not stored yet; a failed insert skips to the
    			// next waybill through continue.
    			if (count == 0) {
    				try {
    					insertOderSuccess = this.apicontroller.insertOrderInfor(
    							item, manhanvien);
    				} catch (Exception e) {
    					insertOderSuccess = false;
    					continue;
    				}
    			} else {
    				this.apicontroller.updateOrderInfor(item,manhanvien);
    			}

    			if (insertOderSuccess) {
    				Log.v(LOG_TAG,"insert order success" + "oderno"
    						+ item.getSo_VAN_DON());
    			} else {
    				Log.v(LOG_TAG,"insert order fail" + "oderno"
    						+ item.getSo_VAN_DON() + item.getThe_TICH());
    			}
    		}
            
      Log.v(LOG_TAG, "Post OK" +"respStr"+respStr +"JSONObject:"+dia_CHI_NGUOI_NHAN); 
      Log.v(LOG_TAG, "Post OK" +"json"+json  +"Gson:"+tn.getDia_CHI_NGUOI_GUI());     
        } catch (Exception e) {
        	 Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }       
        
    }
	
	
	
	/**
	 * Fetches one waybill by number. The query parameter is URL-encoded JSON; for staff "NV1" and
	 * number "123" it is %7B%22manhanvien%22%3A%22NV1%22%2C%22sovandon%22%3A%22123%22%7D. Returns
	 * null after a toast when the request fails, and null when parsing throws, including on an
	 * empty array. On success it returns the first parsed waybill.
	 */
	public ThongtinvandonAndroid ApiGetThongtinVandonId(String sovandon)
    {
    	HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject(); 
        ThongtinvandonAndroid tn = null;        
      
        try {
	            dato.put("manhanvien", manhanvien);
	            dato.put("sovandon",sovandon);
	            
	            String data = dato.toString();	            
	            Log.v(LOG_TAG, "Post data:"+ data);
	            String url1= IpConfig.httpURL+"/fe/api/GetvandonAD?data=";
	           String input=url1+URLEncoder.encode(data, "utf-8");
           Log.v(LOG_TAG, "Post url:"+ input);
           HttpGet httpGet=new HttpGet(input);            
            
          httpGet.setHeader("content-type", "application/json;charset=UTF-8");            
          HttpResponse response = null;
          try
          {              
        	  response = httpclient.execute(httpGet);
          }
          catch(Exception ex)
          {
        	  // onResume calls this on the main thread, so the toast can be shown here directly.
        	  Toast.makeText(
        				getApplicationContext(),
        				getApplicationContext().getResources()
        						.getString(R.string.loginfailserver),
        				Toast.LENGTH_SHORT).show(); 
        		return null;
          }
          if (response != null) {
        	  String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");   
              // The response is expected to be a JSON array; cutting its first and last characters
              // leaves the first object, and reading dia_CHI_NGUOI_NHAN throws if that key is
              // missing, which ends in the catch with tn still null.
              JSONObject jObject = new JSONObject(respStr.substring(1,respStr.length()-1));
              String dia_CHI_NGUOI_NHAN = jObject.getString("dia_CHI_NGUOI_NHAN");
              String json = "{\"listvandon\":"+ respStr+ "}";
              Gson gson = new Gson() ;            
              
              tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class); 
              tn = tnlist.getListvandon().get(0);
              Log.v(LOG_TAG, "tn:"+ tn.getSo_VAN_DON());           	
		}          
        } catch (Exception e) {
        	 Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }       
        return tn;
    }
	
	  
	/**
	 * Reads OrdersNo rows and shows a toast for each order number, or "no results" when there are
	 * none. If the read throws, the empty list created here is returned.
	 */
	public List<OrdersNo> readRecord()
	{
		List<OrdersNo> listwet = new ArrayList<OrdersNo>();
		try
		{
			 listwet = apicontroller.readOrderDB();
			
		}
		catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		
		if(listwet.size() >0)
		{
			for(OrdersNo w: listwet)
			{
				String orderno = w.getOrderno();
				Toast.makeText(getApplicationContext(), orderno, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "no results", Toast.LENGTH_SHORT).show();
		}
		return listwet;
	}
	
	/**
	 * Full local list for manhanvien. If the query throws, the error is printed and the empty list
	 * created here is returned, so callers get an empty list rather than an exception.
	 */
	public List<ThongtinvandonAndroid> GetOrderInforDB()
	{
		List<ThongtinvandonAndroid> listorders = new ArrayList<ThongtinvandonAndroid>();
		try
		{
			listorders = apicontroller.GetOrderInforDB(manhanvien,true);
			
		}
		catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		
		if(listorders.size() >0)
		{
			for( ThongtinvandonAndroid w: listorders)
			{
				String orderno = w.getSo_VAN_DON();				
			}		
		}		
		return listorders;
	}
	
	/**
	 * Lookup by waybill number used by the scan flow in onResume; on a database error it returns
	 * the empty list created here.
	 */
	public List<ThongtinvandonAndroid> GetOrderInforDBId(String ordernum)
	{
		List<ThongtinvandonAndroid> listorders = new ArrayList<ThongtinvandonAndroid>();
		try
		{
			listorders = apicontroller.GetOrderInforDBId(ordernum);
			
		}
		catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		
		if(listorders.size() >0)
		{
			for( ThongtinvandonAndroid w: listorders)
			{
				String orderno = w.getSo_VAN_DON();				
			}		
		}		
		return listorders;
	}
	
	/**
	 * Lookup by the typed text, used by searchBill; errors give the empty list created here.
	 */
	public List<ThongtinvandonAndroid> GetOrderInforDB(String ordernum)
	{
		List<ThongtinvandonAndroid> listorders = new ArrayList<ThongtinvandonAndroid>();
		try
		{
			listorders = apicontroller.GetOrderInforDB(ordernum);
			
		}
		catch (Exception e) {
			System.out.println("can not read db.");
			System.err.println(e.getStackTrace());
		}
		
		if(listorders.size() >0)
		{
			for( ThongtinvandonAndroid w: listorders)
			{
				String orderno = w.getSo_VAN_DON();				
			}		
		}		
		return listorders;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * For the backup item: when the device is online and checkconnectserver succeeds, it builds
	 * IpConfig.httpURL from the preferences and asks for confirmation, and OK starts
	 * DownloadWaybills. backupDB then runs in every case, right after the dialog is shown and
	 * before the user answers. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval =true;		
		if (item.getItemId() == R.id.action_backup) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				if(checkconnectserver())
				{
					// checkconnectserver has just committed the resolved server address as
					// "ipUrl", so this read gets that address. The fallbacks apply only when a
					// value is empty; with an empty port the URL ends in ":9998".
					String urlCheck = pref.getString("ipUrl", "");
					String urlCheckPort = pref.getString("ipPort", "");
					if (urlCheck.equals("")) {
						urlCheck = "203.0.113.10";
					}
					if (urlCheckPort.equals("")) {
						urlCheckPort = "9998";
					}

					IpConfig.httpURL = "http://" + urlCheck + ":"
							+ urlCheckPort;
					Log.v(LOG_TAG, " IpConfig.httpURL:"+ IpConfig.httpURL);
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialoglayoutgetbill);

					Button dialogButtonOk = (Button) dialog
							.findViewById(R.id.dialogButtonOk);
					dialogButtonOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							 mtask = new DownloadWaybills();
				                mtask.execute(file_url);
						}
					});
					Button dialogButtoncancel = (Button) dialog
							.findViewById(R.id.dialogButtonCancel);
					dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// The confirmation dialog takes the full window width and 30 percent of its
					// height.
					dialog.getWindow().setLayout(
							MainActivity.this.getWindow().peekDecorView().getWidth(),
							(int) (MainActivity.this.getWindow().peekDecorView().getHeight() * 0.3));
					dialog.show();

				}
			} else {
				showAlertDialog(MainActivity.this, "NO INTERNET CONNECTION",
						getApplicationContext().getResources().getString(R.string.connectinternet), false);
			}     
        	backupDB();
        } else {
        	 retval = super.onOptionsItemSelected(item);        	
        }	
        return retval; 
	}
	
	/**
	 * Shows the no-connection layout. The shown body does not read its title, message or status
	 * arguments, so the text comes from the layout. The dialog is kept in the field so onDestroy
	 * can dismiss it.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// custom dialog
		dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();
	}
	
	/**
	 * Returns true only when a fixed host name resolves, a port check on the resolved address
	 * passes, and connectServer gets status "true". It reads ipUrl and ipPort with fallbacks, then
	 * stores the resolved address as the new "ipUrl". The gateway call made here still uses the
	 * ipUrl read at the start, so the stored address takes effect only for later reads.
	 */
	public boolean checkconnectserver()
	{
		String ipUrl = pref.getString("ipUrl", "");
		String ipPort = pref.getString("ipPort", "");
		Boolean flagCheckconnect = false;
		if (ipUrl.equals("")) {
			ipUrl = "203.0.113.10";
		}
		if (ipPort.equals("")) {
			ipPort = "9998";
		}
		Log.v(LOG_TAG, "ipUrl="+ipUrl +"\t"+ "ipPort="+ipPort);
		Boolean connectserver = false;
		if (cd.isConnectingToInternet()) {
			InetAddress address = null;
			try {
				address = InetAddress.getByName("gateway.example");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			if (address != null) {
				Log.v(LOG_TAG, "domain Ip:" + address.getHostAddress());
				try {
					 // A non-numeric port makes parseInt throw; the catch shows the
					 // server-disconnected toast and connectserver stays false.
					 connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
				} catch (Exception e) {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
				editor.putString("ipUrl",
						address.getHostAddress().toString().trim());
			}
			// commit writes synchronously, so a preference read right after this call, as in
			// onOptionsItemSelected, already sees the new ipUrl. It runs even when resolution
			// failed and nothing was put.
			editor.commit();
			Log.v(LOG_TAG, "connect server  :" + connectserver);
			if (connectserver) {

				flagCheckconnect = connectServer(ipUrl, ipPort);

			} else {
				Log.v(LOG_TAG, "Can not Post to server");
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.serverdisconnect),
						Toast.LENGTH_SHORT).show();

			}
		} else {
			showAlertDialog(MainActivity.this, "NO INTERNET CONNECTION",
					getApplicationContext().getResources().getString(R.string.connectinternet), false);
		}		
		return flagCheckconnect;	
	}
	
	//check connect server
	public boolean connectServer(String urlCheck, String urlCheckPort) {
		// connect server
		Boolean checkconnect = false;
		// Calls /fe/api/connectgateway on the given host and port and expects a JSON object with a
		// "status" field. Returns true only when that field reads "true"; any other value, or a
		// request or parse failure, shows the server-disconnected toast and returns false.
		// Example: {"status":"true"} gives true and {"status":"false"} gives false.
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();

		try {
			Log.v(LOG_TAG, "connect gateway:"+ "http://" +urlCheck+":"+urlCheckPort);
			String url1 = "http://" +urlCheck+":"+urlCheckPort+"/fe/api/connectgateway";
		
			HttpGet httpGet = new HttpGet(url1);
			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = httpclient.execute(httpGet);
			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject array_data = new JSONObject(respStr);
				String status = array_data.getString("status");
				if(status.equals("true"))
				{
					checkconnect = true;
				}
				else
				{
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
				Log.v(LOG_TAG, "status:" + status);
			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post to server");
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.serverdisconnect),
					Toast.LENGTH_SHORT).show();

		}

		return checkconnect;
	}
	
	/**
	 * Shows a horizontal progress dialog with the given maximum, then runs ApiGetSoThongtinVandon
	 * synchronously on the calling thread and ignores its result. A worker thread then posts one
	 * increment every 500 ms through updateBarHandler, so a maximum of 10 takes about 5 seconds.
	 * The worker reads progress directly, so its check can lag the increments still queued on the
	 * handler.
	 */
	public void launchBarDialog(int max)
	 	{
	        barProgressDialog = new ProgressDialog(MainActivity.this);

	        barProgressDialog.setTitle("KERRY EXPRESS");
	        barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloading));   
	        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        barProgressDialog.setProgress(0);
	        barProgressDialog.setMax(max);
	        barProgressDialog.show();
	        ApiGetSoThongtinVandon();
	        // Thread to load file for some time and increment progress bar
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                    while (barProgressDialog.getProgress() <= barProgressDialog
	                            .getMax()) {
	                        Thread.sleep(500);
	                        updateBarHandler.post(new Runnable() {
	                            public void run() {
	                                barProgressDialog.incrementProgressBy(1);
	                            }
	                        });
	                       
	                        if (barProgressDialog.getProgress() == barProgressDialog
	                                .getMax()) {
	                            barProgressDialog.dismiss();
	                        }
	                    }
	                } catch (Exception e) {
	                }
	            }
	        }).start();
	    }
	
	 /**
	  * Back opens a leave-screen confirmation: OK finishes the activity and Cancel only closes the
	  * dialog. Returning true consumes the back press so the activity does not close straight
	  * away. Other keys go to the superclass.
	  */
	 @Override 
	   public boolean onKeyDown(int keyCode, KeyEvent event)  {
	       if (keyCode == KeyEvent.KEYCODE_BACK ) { 
	    	   // custom dialog
	   			final Dialog dialog = new Dialog(MainActivity.this);
	   			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   			dialog.setContentView(R.layout.dialoglayoutdeliveryform);
	   			Button dialogButtonOk = (Button) dialog
	   					.findViewById(R.id.dialogButtonOk);
	   			dialogButtonOk.setOnClickListener(new View.OnClickListener() {
	   				@Override
	   				public void onClick(View v) {
	   					MainActivity.this.finish();
	   					dialog.dismiss();
	   					
	   				}
	   			});
	   			Button dialogButtoncancel = (Button) dialog
	   					.findViewById(R.id.dialogButtonCancel);
	   			dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
	   				@Override
	   				public void onClick(View v) {	   					
	   					dialog.dismiss();
	   				}
	   			});
	   			dialog.getWindow().setLayout(
	   					MainActivity.this.getWindow().peekDecorView().getWidth(),
	   					(int) (MainActivity.this.getWindow().peekDecorView().getHeight() * 0.3));
	   				dialog.show();    			
	   				return true;
	       } 
	       return super.onKeyDown(keyCode, event); 
	   } 
	 
	 
	 /**
	  * Starts the barcode scanner through the ZXing IntentIntegrator; the result comes back
	  * through onActivityResult.
	  */
	 public void scanBarcode(View v)
		{
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);		  
			scanIntegrator.initiateScan();
		}
	 
	 /**
	  * Only records the scan; onResume, which runs after this callback on return, does the lookup.
	  * parseActivityResult gives null for results that are not from the scanner, and a cancelled
	  * scan has null contents, stored as "" so onResume treats it as no scan.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
	        //retrieve scan result
	        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	        
	        if (scanningResult != null) 
	        {
	        	scanContent = scanningResult.getContents();	        	
	        	scanContent = (scanContent ==null)?"":scanContent; 
	        	String scanFormat = scanningResult.getFormatName();	            
	        }
	        
	    }
	 
	 
	 /**
	  * A nine-character all-digit string must pass the weighted checksum; any other string is
	  * accepted when it contains at least one digit and at least one uppercase letter. Example:
	  * "AB12" passes, while "ab12" and "12345" fail. The regex check runs on the untrimmed string
	  * and the length check on the trimmed one, so callers pass trimmed values.
	  */
	 public static boolean checkWaybill(String waybill_number) {
		boolean check = false;
		String numRegex = ".*[0-9].*";
		String alphaRegex = ".*[A-Z].*";
		String regex = "[0-9]+";

		String waybill = waybill_number;
		if (waybill.matches(regex) && waybill_number.trim().length() == 9) {
			// weighted checksum: digits alternately weighted 1 and 3, sum must be a multiple of 10
			int[] nums = new int[waybill.length()];
			for (int i = 0; i < waybill.length(); i++) {
				nums[i] = Character.getNumericValue(waybill.charAt(i));
			}
			// There are nine weights, which matches the length check that guards this branch.
			int[] numchecks = { 1, 3, 1, 3, 1, 3, 1, 3, 1 };
			int total = 0;
			for (int i = 0; i < waybill.length(); i++) {
				total = total + nums[i] * numchecks[i];
			}
			System.out.println(" total=" + total);
			// Example: for "123456789" the products are 1, 6, 3, 12, 5, 18, 7, 24, 9, total 85,
			// remainder 5, so it fails; "123456784" gives 76 + 4 = 80 and passes.
			if (total % 10 == 0) {
				check = true;
			} else {
				check = false;
			}
		} else {
			if (waybill.matches(numRegex) && waybill.matches(alphaRegex)) {

				check = true;
			} else {
				check = false;
			}
		}

		return check;
	}
	 
	 /**
	  * Runs on every return to the screen and when DownloadWaybills calls it. It first cancels
	  * both alarms. A pending valid scan is found locally, fetched from the server, or saved as a
	  * local-only record, then opened in OrderInforDetailActivity. An invalid scan shows a toast
	  * and restarts the scanner. With no scan pending, the full list is reloaded.
	  */
	 @Override
		protected void onResume() {
			super.onResume();			
			 stopAlarm();
			
			if (scanContent.trim().length() > 0) {
				if (checkWaybill(scanContent.trim())) {
					listOrderssearch = GetOrderInforDBId(scanContent.trim());					
					Log.v(LOG_TAG, "scanContent:" + scanContent);
					// A local hit shows the matches and opens the first. Clearing scanContent
					// matters: the next onResume, on return from the detail screen, would
					// otherwise open the same waybill again.
					if (listOrderssearch.size() > 0) {
						listOrders.clear();
						adapterListorders = new ArrayAdapterListviewOrders(this,
								listOrderssearch);
						adapterListorders.notifyDataSetChanged();
						listView.setAdapter(adapterListorders);				
						Intent intent = new Intent(MainActivity.this, OrderInforDetailActivity.class);
						intent.putExtra("so_van_don", listOrderssearch.get(0).getSo_VAN_DON());				
						intent.putExtra("ma_nhan_vien", manhanvien);
						intent.putExtra("dien_thoai", dienthoai);
						intent.putExtra("nhan_hang", nhanhang);
						startActivity(intent);
						scanContent = "";
						
					} else {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							// If the server check fails, nothing is stored or opened, and the scan
							// is dropped by the reset below.
							if (checkconnectserver()) {
								ThongtinvandonAndroid tn = null;
								try {
									tn = ApiGetThongtinVandonId(scanContent.trim());

								} catch (Exception ex) {
								}
								
								// A waybill found on the server is inserted locally, when its
								// number is not already stored, and then read back so the detail
								// screen opens from the local row.
								if (tn != null) {
									ApiInsertThongtinVandon(tn);
									listOrderssearch.clear();
									listOrderssearch = GetOrderInforDBId(tn.getSo_VAN_DON());
									
									if (listOrderssearch.size() > 0) {
										Log.v(LOG_TAG,"listOrderssearch local:"+ listOrderssearch.size());												
										
										Intent intent = new Intent(MainActivity.this, OrderInforDetailActivity.class);
										intent.putExtra("so_van_don", listOrderssearch.get(0).getSo_VAN_DON());				
										intent.putExtra("ma_nhan_vien", manhanvien);
										intent.putExtra("dien_thoai", dienthoai);
										intent.putExtra("nhan_hang", nhanhang);
										startActivity(intent);
										scanContent = "";
									}
								} else {
									// Not found on the server: a local-only record for the scanned
									// number is created so it can still be opened.
									apicontroller.insertOrderInforNewLocal(scanContent.trim(), manhanvien);
									listOrderssearch.clear();
									listOrderssearch = GetOrderInforDBId(scanContent.trim());
									if (listOrderssearch.size() > 0) {
										Log.v(LOG_TAG, "listOrderssearch local:"+ listOrderssearch.size());
										
										Intent intent = new Intent(MainActivity.this, OrderInforDetailActivity.class);
										intent.putExtra("so_van_don", listOrderssearch.get(0).getSo_VAN_DON());				
										intent.putExtra("ma_nhan_vien", manhanvien);
										intent.putExtra("dien_thoai", dienthoai);
										intent.putExtra("nhan_hang", nhanhang);
										startActivity(intent);
										scanContent = "";
									}
								}								
							}
							scanContent ="";
						} else {
							// Offline: the scan is saved as a local-only record without contacting
							// the server.
							apicontroller.insertOrderInforNewLocal(scanContent.trim(), manhanvien);
							listOrderssearch.clear();
							listOrderssearch = GetOrderInforDBId(scanContent.trim());
							if (listOrderssearch.size() > 0) {
								Log.v(LOG_TAG, "listOrderssearch local:"+ listOrderssearch.size());
								
								Intent intent = new Intent(MainActivity.this, OrderInforDetailActivity.class);
								intent.putExtra("so_van_don", listOrderssearch.get(0).getSo_VAN_DON());				
								intent.putExtra("ma_nhan_vien", manhanvien);
								intent.putExtra("dien_thoai", dienthoai);
								intent.putExtra("nhan_hang", nhanhang);
								startActivity(intent);
								scanContent = "";
							}
							
						}
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources()
									.getString(R.string.checkbillsai)
									.toUpperCase(), Toast.LENGTH_SHORT).show();
					// scanContent is left unchanged here; the next scan result, or "" for a
					// cancelled scan, replaces it in onActivityResult.
					IntentIntegrator scanIntegrator = new IntentIntegrator(this);
					scanIntegrator.initiateScan();
					
				}
				
				
			} else {
				listOrders.clear();
				listOrders = GetOrderInforDB();
				adapterListorders = new ArrayAdapterListviewOrders(this,
						listOrders);
				adapterListorders.notifyDataSetChanged();
				listView.setAdapter(adapterListorders);
				
			}
				
		}
	 /**
	  * Sends the same request as ApiGetSoThongtinVandon but only parses and returns the list,
	  * without touching the database. Returns null after a toast when the request fails, and null
	  * when parsing throws, which includes an empty array because the JSONObject check then parses
	  * an empty string.
	  */
	 public ThongtinvandonAndroidList ApiGetLengthSoThongtinVandon()
	    {
		 ThongtinvandonAndroidList tnvdlist = null;
	    	HttpClient httpclient = new DefaultHttpClient();
	        JSONObject dato = new JSONObject(); 
	        
	        try {
		            dato.put("manhanvien", manhanvien);
		            String data = dato.toString();
		            Log.v(LOG_TAG, "Post data:"+ data);
		            String url1= IpConfig.httpURL+"/fe/api/GetsovandonAD?data=";
		           String input=url1+URLEncoder.encode(data, "utf-8");
	           Log.v(LOG_TAG, "Post url:"+ input);
	           HttpGet httpGet=new HttpGet(input);           
	            
	          httpGet.setHeader("content-type", "application/json;charset=UTF-8");            
	          HttpResponse response = null;
	          try
	          {              
	        	  response = httpclient.execute(httpGet);
	          }
	          catch(Exception ex)
	          {
	        	  Toast.makeText(
	        				getApplicationContext(),
	        				getApplicationContext().getResources()
	        						.getString(R.string.loginfailserver),
	        				Toast.LENGTH_SHORT).show(); 
	        		return tnvdlist;
	          }
	            
	          if (response != null) {
	        	  String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");   
	      	  
	              JSONObject jObject = new JSONObject(respStr.substring(1,respStr.length()-1));
	              String dia_CHI_NGUOI_NHAN = jObject.getString("dia_CHI_NGUOI_NHAN");
	              
	              String json = "{\"listvandon\":"+ respStr+ "}";
	              Gson gson = new Gson() ;            
	              tnvdlist = gson.fromJson(json, ThongtinvandonAndroidList.class); 
	           }
	        } catch (Exception e) {
	        }  
	        return tnvdlist;
	 }
	 
	/**
	 * Inserts the waybill only when its trimmed number is not stored yet; an existing record is
	 * left unchanged, unlike the download path, which updates it. An exception from the insert is
	 * logged as a failed insert.
	 */
	public void ApiInsertThongtinVandon(ThongtinvandonAndroid item)
    {              
            	boolean insertOderSuccess = false;            	
            	int count = this.apicontroller.checkOrderNo(item.getSo_VAN_DON().trim());
            	Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
				if (count == 0) {
					try {
						insertOderSuccess = this.apicontroller.insertOrderInfor(item, manhanvien);
					} catch (Exception e) {				
						insertOderSuccess = false;					
					}
				}

				if (insertOderSuccess) {
					Log.v(LOG_TAG,"insert order success" + "oderno"+ item.getSo_VAN_DON());
				} else {
					Log.v(LOG_TAG,"insert order fail" + "oderno"+ item.getSo_VAN_DON());
					 
				}		
    		}            
    
	/**
	 * Downloads every waybill for manhanvien and stores it. A new number is inserted; an existing
	 * one is updated only when checkOrderNoLocal returns exactly 1. Returns how many waybills the
	 * server sent, not how many were stored: 3 waybills with one failed insert still return 3.
	 * Without the JSONObject check used elsewhere, an empty array just gives 0.
	 */
	public int ApiGetSoThongtinVandon()
    {
    	// a failed or empty download counts no waybills
    	thongtinvandonAndroids = new ArrayList<ThongtinvandonAndroid>();
    	HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();         
      
        try {
	            dato.put("manhanvien", manhanvien);
	            String data = dato.toString();
	            
	            Log.v(LOG_TAG, "Post data:"+ data);
	            
	            String url1= IpConfig.httpURL+"/fe/api/GetsovandonAD?data=";
           String input=url1+URLEncoder.encode(data, "utf-8");
           Log.v(LOG_TAG, "Post url:"+ input);
           HttpGet httpGet=new HttpGet(input);           
            
          httpGet.setHeader("content-type", "application/json;charset=UTF-8");            
          HttpResponse response = null;
          try
          {              
        	  // On failure response stays null, so the parsing below is skipped and the method
        	  // returns 0.
        	  response = httpclient.execute(httpGet);
          }
          catch(Exception ex)
          {
        	  Toast.makeText(
        				getApplicationContext(),
        				getApplicationContext().getResources()
        						.getString(R.string.loginfailserver),
        				Toast.LENGTH_SHORT).show(); 
          }
            
          if (response != null) {
        	  String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
             
            String json = "{\"listvandon\":"+ respStr+ "}";
            Gson gson = new Gson() ;            
          
            tnlist = gson.fromJson(json, ThongtinvandonAndroidList.class); 
            boolean insertOderSuccess = false;
            if(tnlist.getListvandon().size() >0 )
            {
            thongtinvandonAndroids = tnlist.getListvandon();
            for (ThongtinvandonAndroid item : tnlist.getListvandon()) {
            	int count = this.apicontroller
    					.checkOrderNo(item.getSo_VAN_DON());
            	Log.v(LOG_TAG, "picontroller.checkOrderNcount:" + count);
				if (count == 0) {
					try {
						insertOderSuccess = this.apicontroller.insertOrderInfor(
								item, manhanvien);
					} catch (Exception e) {				
						insertOderSuccess = false;
						continue;
					}
				} else {
					int countLocal = this.apicontroller.checkOrderNoLocal(item.getSo_VAN_DON());
					if(countLocal ==1)
					{
						boolean updateOderSuccess = this.apicontroller.updateOrderInfor(item,manhanvien);
						Log.v(LOG_TAG, "update order local success=" + updateOderSuccess +"\t oderno=" +item.getSo_VAN_DON());
					}
				}

				if (insertOderSuccess) {
					Log.v(LOG_TAG,"insert order success" + "oderno"+ item.getSo_VAN_DON());
				} else {
					Log.v(LOG_TAG,"insert order fail" + "oderno"+ item.getSo_VAN_DON() + item.getThe_TICH());
					 
				}		
    		}            
      }
          }
        } catch (Exception e) {
        	 Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }  
        return thongtinvandonAndroids.size();
        
    }
	
	/**
	 * Runs the download off the UI thread. onPreExecute shows a progress dialog that cannot be
	 * cancelled, doInBackground stores the waybill count in the count field, and onPostExecute
	 * animates the bar up to that count, one step per second, and refreshes the list through
	 * onResume. All inserts have finished before the animation starts, so the bar does not track
	 * database work; five waybills give about five seconds of animation.
	 */
	private class DownloadWaybills extends AsyncTask<String, String, String> {
		/**
		 * Runs on the UI thread before doInBackground, so the dialog is visible while the download
		 * runs.
		 */
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
			 Log.i(LOG_TAG, "onPreExecute Called");
			 
			barProgressDialog = new ProgressDialog(MainActivity.this);
            barProgressDialog.setTitle("KERRY EXPRESS");
            barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressDialog.setProgress(0);
            barProgressDialog.setCancelable(false);
            barProgressDialog.setCanceledOnTouchOutside(false);
            barProgressDialog.show();
        }
		/**
		 * Sets the bar maximum to the downloaded count, or shows a no-result toast and dismisses
		 * when it is 0. With waybills, a worker thread posts one increment per second until
		 * progress equals the maximum, then resets count and dismisses. onResume runs at once, so
		 * the list refreshes while the bar is still moving.
		 */
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
            if(count > 0)
            {
            	// count came from tnlist's size in ApiGetSoThongtinVandon, so tnlist is set
            	// whenever this branch runs.
            	Log.v(LOG_TAG, "tnlist size=" + tnlist.getListvandon().size());
            	barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloadingtotal) + "\t" + count + "\n" + getApplicationContext().getResources().getString(R.string.downloading));
            	barProgressDialog.setMax(count);             
            }
            else
            {
            	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
            	barProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.downloadingtotal) + "\t" + 0 + "\n" + getApplicationContext().getResources().getString(R.string.downloading));
            	barProgressDialog.setMax(0);
            	
            }
			Log.i(LOG_TAG, "onPostExecute Called"+"\t"+ " count="+ s);
			if(count >0)
			{
				new Thread(new Runnable() {
					public void run() {
						try {
							do {
								if (barProgressDialog.getProgress() > barProgressDialog
										.getMax()) {
									return;
								}
								Thread.sleep(1000);
								updateBarHandler.post(new Runnable() {
									public void run() {
										barProgressDialog.incrementProgressBy(1);
									}
								});
								Log.v(LOG_TAG,"  barProgressDialog.getProgress()="+ barProgressDialog.getProgress());	
							} while (barProgressDialog.getProgress() != barProgressDialog.getMax());
							count = 0;
							barProgressDialog.dismiss();
							mtask.onCancelled();
						} catch (Exception e) {
						}
					}
				}).start();
			
				
			}
			else
			{
				barProgressDialog.dismiss();
							
			}
			onResume();
			 Log.i(LOG_TAG, "GetBillActivity.this.onResume() Called");
		}
		
		/**
		 * Adds one step per published update; at the maximum it dismisses the dialog, clears the
		 * downloaded list and refreshes the screen through onResume.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
			
			// setting current progress to the task
			 Log.i(LOG_TAG, "onProgressUpdate Called");
			 barProgressDialog.incrementProgressBy(1);
			 if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
				 barProgressDialog.dismiss();
				 tnlist.getListvandon().clear();
				 onResume();	
				 mtask.onCancelled();
			 }
			 
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		/**
		 * Runs on a worker thread. An exception leaves count at its previous value; the returned
		 * "true" is only logged by onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {
			 Log.i(LOG_TAG, "doInBackground Called");
            try
			{
            	count = ApiGetSoThongtinVandon();
							
			 }catch (Exception e){
				 
				 }
			
			return "true";
		}

	}
	
	/**
	 * Builds a PendingIntent with the same receiver and request code 1001 as the alarm to remove;
	 * AlarmManager.cancel removes alarms whose PendingIntent matches it. Cancelling the
	 * PendingIntent too means a later FLAG_NO_CREATE lookup finds none, so checkAlarmReceiver then
	 * returns false.
	 */
	public void stopAlarmReceiver() {
		Intent intent = new Intent(this, AlarmReceiverCurrent.class);
		int requestId = 1001;
		int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestId, intent, flags);
		manager.cancel(pendingIntent);
		pendingIntent.cancel();
	}
	
	/**
	 * Same as stopAlarmReceiver, for the pickup receiver under request code 1002.
	 */
	public void stopAlarmReceiverpick() {
		
		Intent intentpick = new Intent(this,
				AlarmReceiverCurrentPickup.class);
		int requestIdpick = 1002;

		int flagspick = PendingIntent.FLAG_CANCEL_CURRENT;

		PendingIntent pendingIntentpick = PendingIntent.getBroadcast(this,
				requestIdpick, intentpick, flagspick);

		manager.cancel(pendingIntentpick);

		pendingIntentpick.cancel();
		
	}
	
		
	/**
	 * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result means
	 * a matching one for request code 1001 still exists. The code must match the one used when the
	 * alarm was scheduled.
	 */
	public boolean checkAlarmReceiver()
	{		
		boolean alarmUp;
		Intent intent = new Intent(this, AlarmReceiverCurrent.class);
		int requestId = 1001;
		int flags = PendingIntent.FLAG_NO_CREATE;
		PendingIntent pi = PendingIntent.getBroadcast(this, requestId, intent, flags);
		alarmUp = (pi != null);	
		return alarmUp;
	}	
	
	/**
	 * Same check for the pickup receiver under request code 1002.
	 */
	public boolean checkAlarmReceiverpick()
	{		
		boolean alarmUp;		
		Intent intentpick = new Intent(this,
				AlarmReceiverCurrentPickup.class);
		int requestIdpick = 1002;
		int flagspick = PendingIntent.FLAG_NO_CREATE;

		PendingIntent pisPick = PendingIntent.getBroadcast(this,
				requestIdpick, intentpick, flagspick);	
		alarmUp = (pisPick != null);
		return alarmUp;
	}
	
	/**
	 * Cancels each alarm only when its PendingIntent exists, then logs a second check, which reads
	 * "not working" once the cancel took effect. onResume calls this, so both alarms are stopped
	 * whenever this screen comes to the front.
	 */
	public void stopAlarm() {
		Log.d(LOG_TAG, "  stopAlarm() begin");
		if (checkAlarmReceiver()) {

			stopAlarmReceiver();

			Log.d(LOG_TAG, "   stop Alarm is 4Del "
					+ (checkAlarmReceiver() ? "" : "not") + " working...");

		}
		
		if (checkAlarmReceiverpick()) {
			stopAlarmReceiverpick();
			Log.d(LOG_TAG, "   stop Alarm is 4Pick "
					+ (checkAlarmReceiverpick() ? "" : "not") + " working...");
		}
		
		Log.d(LOG_TAG, "  stopAlarm() end");

	}
	
}
