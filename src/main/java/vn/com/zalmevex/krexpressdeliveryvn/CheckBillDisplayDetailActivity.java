/*
 * Shows the tracking details for one waybill number passed in the launching intent. onCreate
 * builds the server base URL from saved preferences and stores it in IpConfig.httpURL. It then
 * calls ApiGetCustomerInfo, which runs a blocking HTTP GET and parses the JSON reply into the
 * thongtinPOD, thongtinHHINFO and thongtinCUSINFO fields and the listorder list. onCreate reads
 * those fields to fill the text views and the list view, so the fetch must finish first; it does,
 * because the call runs synchronously on the main thread. A field left null by an empty section or
 * a failed request leaves its views unfilled.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.zalmevex.adapter.ArrayAdapterListviewInfoOrders;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.ThongtinCUSINFO;
import vn.com.zalmevex.core.ThongtinHHINFO;
import vn.com.zalmevex.core.ThongtinPOD;
import vn.com.zalmevex.core.ThongtinvandonInfoOrder;

public class CheckBillDisplayDetailActivity extends ActionBarActivity {
	public static final String LOG_TAG = "CheckBillDisplayDetail";
	 private ListView listView;
	 private TextView sovandon,dichvu,hanghoa,khoiluong,trangthai,nguoigui,tutinh,nguoinhan;
	 private TextView dentinh,ngaytrahang,ghichu;
	    private ArrayAdapterListviewInfoOrders adapterListorders;
	    /**
	     * Tracking entries in the order the response lists them; filled by ApiGetCustomerInfo and
	     * shown through adapterListorders.
	     */
	    private List<ThongtinvandonInfoOrder> listorder = new ArrayList<ThongtinvandonInfoOrder>();
	    private String so_van_don;
	    /**
	     * These three stay null until ApiGetCustomerInfo finds a non-empty matching array in the
	     * reply, which is why onCreate checks each one for null before using it.
	     */
	    private ThongtinPOD thongtinPOD ;
	    private ThongtinHHINFO thongtinHHINFO;
	    private ThongtinCUSINFO thongtinCUSINFO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_bill_display_detail);
		listView = (ListView) findViewById(R.id.list);
		sovandon = (TextView) findViewById(R.id.sovandon);
		dichvu = (TextView) findViewById(R.id.dichvu);
		hanghoa = (TextView) findViewById(R.id.hanghoa);
		khoiluong = (TextView) findViewById(R.id.khoiluong);
		trangthai = (TextView) findViewById(R.id.trangthai);
		nguoigui = (TextView) findViewById(R.id.nguoigui);
		tutinh = (TextView) findViewById(R.id.tutinh);
		nguoinhan = (TextView) findViewById(R.id.nguoinhan);
		dentinh = (TextView) findViewById(R.id.dentinh);
		ngaytrahang = (TextView) findViewById(R.id.ngaytrahang);
		ghichu = (TextView) findViewById(R.id.ghichu);
		
		// Allows network calls on the main thread, which ApiGetCustomerInfo needs because it
		// blocks onCreate until the reply is parsed; without it the request would throw
		// NetworkOnMainThreadException, the method's catch blocks would absorb it, and every view
		// would stay empty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
		StrictMode.setThreadPolicy(policy);

       	SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		String urlCheck=pref
				.getString("ipUrl", "");
		String urlCheckPort=pref
				.getString("ipPort", "");
		if(urlCheck.equals(""))
			urlCheck="172.21.174.34";
		if(urlCheckPort.equals(""))
			urlCheckPort="7777";
		// Stored in the static IpConfig.httpURL, which ApiGetCustomerInfo reads to build its
		// request URL, so this must be set before that call.
		IpConfig.httpURL = "http://"+urlCheck+":"+urlCheckPort;
		Log.v(LOG_TAG," IpConfig.httpURL:"+IpConfig.httpURL);
        Intent intent =getIntent();
        so_van_don = intent.getStringExtra("sovandon");
		Log.v(LOG_TAG,"getIntent()sovandon :"+so_van_don);
		// A blank waybill number skips the lookup, leaving every result field null and the screen
		// showing only its layout defaults.
		if(so_van_don.trim().length()>0){
			sovandon.setText(so_van_don);
			ApiGetCustomerInfo(so_van_don);
		}
		
			if(thongtinPOD!=null){

				// The weight is shown as the server sent it, followed by a tab, a space and "Kg",
				// so "2.5" is displayed as "2.5\t Kg".
				khoiluong.setText(thongtinPOD.getWeight()+"	 Kg");
				// The status shows the success text only when the POD has a non-blank status_date;
				// the empty default used when that key is missing leaves it blank.
				trangthai.setText(thongtinPOD.getStatus_date().trim().length()>0?getApplicationContext().getResources().getString(R.string.trangthaithanhcong):"");
				ngaytrahang.setText(thongtinPOD.getStatus_date());
				ghichu.setText(thongtinPOD.getConsignee());
			}
			if(thongtinHHINFO!=null){

				dichvu.setText(thongtinHHINFO.getTendv());
				hanghoa.setText(thongtinHHINFO.getHanghoa());

				
			}
			if(thongtinCUSINFO!=null){
				nguoigui.setText(thongtinCUSINFO.getNguoigui());
				tutinh.setText(thongtinCUSINFO.getTentutinh());
				nguoinhan.setText(thongtinCUSINFO.getNguoinhan());
				dentinh.setText(thongtinCUSINFO.getTendentinh());

				
			}
			    Log.v(LOG_TAG,"listOrders:"+listorder.size());
			    // The adapter is attached only when at least one tracking entry was parsed, so an
			    // empty or failed result leaves the list without an adapter.
			    if(listorder.size()>0)
			    {
			    	adapterListorders = new ArrayAdapterListviewInfoOrders(this, listorder);
			        listView.setAdapter(adapterListorders);
			    }
	}
	public String ApiGetCustomerInfo(String sovandon) {
	     HttpClient httpclient = new DefaultHttpClient();
			 JSONObject Dato = new JSONObject();
	         String idim = ""; 
	         try {
			               	            
	                  Dato.put("sovandon", sovandon);

	                  String data = Dato.toString();

	                  Log.v(LOG_TAG, "Post data:" + data);
			            
			            final String  url1 = IpConfig.httpURL+"/fe/api/GetStatusPOD/";
			            String myurl =url1+sovandon;
			            Log.v(LOG_TAG, "Post url:" + myurl);
	         
			         HttpGet httpGet = new HttpGet(myurl);
			         httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			         HttpResponse resp = null;
			         try {
			             // If the request fails, a toast is shown and resp stays null, so reading
			             // its entity below throws; the outer catch then ends the method with no
			             // field set.
			             resp = httpclient.execute(httpGet);
			         } catch (Exception e) {
							Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.loginfailserver), Toast.LENGTH_SHORT);
							toast.show();
			        	 
			         }
			         String respStr = EntityUtils.toString(resp.getEntity(),"UTF-8");
			         Log.v(LOG_TAG, "respStr:" + respStr);
			         JSONObject jObject = new JSONObject(respStr);
			         // All four arrays must be present; a missing key throws JSONException before
			         // any section is parsed.
			         JSONArray arrayPOD = jObject.getJSONArray("POD");
			         JSONArray arrayCUSINFO = jObject.getJSONArray("CusInfo");
			         JSONArray arrayTRACKING =jObject.getJSONArray("Tracking");	
			         JSONArray arrayHH =jObject.getJSONArray("HHInfo");	
			         Log.v(LOG_TAG, "arrayPOD=" + arrayPOD.toString());
			         Log.v(LOG_TAG, "arrayCUSINFO=" + arrayCUSINFO.toString());
			         Log.v(LOG_TAG, "arrayTRACKING=" + arrayTRACKING.toString());
			         // Only the first HHInfo element is used; hanghoa defaults to empty when
			         // absent, while a missing tendv throws and stops all later sections.
			         if (arrayHH.length() > 0) {
			        	 JSONObject jsonObjectHHINFO = arrayHH.getJSONObject(0);
			        	 Log.v(LOG_TAG, "jsonObjectHHINFO=" + jsonObjectHHINFO.toString());

			        	 String hanghoa = "";
			        	 try{
			        		 hanghoa = jsonObjectHHINFO.getString("hanghoa"); //hanghoa
			        	 }catch(Exception e){}
			        	 String tendv= jsonObjectHHINFO.getString("tendv");   // tendv
			        	 thongtinHHINFO = new ThongtinHHINFO(hanghoa,tendv);

			        	 Log.v(LOG_TAG, "POD:" 
			        			 + "hanghoa="+hanghoa+"\t"
			        			 + "tendv="+tendv+"\t");
			         }
			         // Only the first POD element is used; weight is required, while status_date
			         // and consignee default to empty.
			         if (arrayPOD.length() > 0) {
			        	 JSONObject jsonObjectPOD = arrayPOD.getJSONObject(0);
			        	 Log.v(LOG_TAG, "jsonObjectPOD=" + jsonObjectPOD.toString());

			        	 String status_date = "";
			        	 try{
			        		 status_date = jsonObjectPOD.getString("status_date"); //status_date
			        	 }catch(Exception e){}
			        	 String weight= jsonObjectPOD.getString("weight");   // weight
			        	 String consignee = "";
			        	 try{
			        		 consignee = jsonObjectPOD.getString("consignee"); //consignee
			        	 }catch(Exception e){}
			        	 thongtinPOD = new ThongtinPOD(status_date, weight,consignee);

			        	 Log.v(LOG_TAG, "POD:" 
			        			 + "status_date="+status_date+"\t"
			        			 + "weight="+weight+"\t"
			        			 + "consignee="+consignee);
			         }
			         if (arrayCUSINFO.length() > 0) {
			        	 JSONObject jsonObjectCUSINFO = arrayCUSINFO.getJSONObject(0);
			        	 Log.v(LOG_TAG, "jsonObjectCUSINFO=" + jsonObjectCUSINFO.toString());
			        	 // The keys nguoigoi and diachinguoigoi are read exactly as spelled; all
			        	 // six keys are required, and any missing one throws before
			        	 // thongtinCUSINFO is set.
			        	 String tentutinh =  jsonObjectCUSINFO.getString("tentutinh");  // tentutinh
			        	 String nguoigui  =  jsonObjectCUSINFO.getString("nguoigoi");	// nguoigui
			        	 String diachinguoigui  =  jsonObjectCUSINFO.getString("diachinguoigoi");	// diachinguoigui
			        	 String tendentinh  =  jsonObjectCUSINFO.getString("tendentinh");	// tendentinh
			        	 String nguoinhan  =  jsonObjectCUSINFO.getString("nguoinhan");	// nguoinhan
			        	 String diachinguoinhan  =  jsonObjectCUSINFO.getString("diachinguoinhan");	// diachinguoinhan
			        	 thongtinCUSINFO = new ThongtinCUSINFO(tentutinh,nguoigui,diachinguoigui,
			        			 tendentinh,nguoinhan,diachinguoinhan);
			        	 Log.v(LOG_TAG, "nguoi gui:"+"\t"
			        			 + "tentutinh="+tentutinh+"\t"
			        			 + "nguoigui="+nguoigui+"\t"
			        			 + "diachinguoigui="+diachinguoigui);
			        	 Log.v(LOG_TAG, "nguoi nhan:"+"\t"
			        			 + "tendentinh="+tendentinh+"\t"
			        			 + "nguoinhan="+nguoinhan+"\t"
			        			 + "diachinguoinhan="+diachinguoinhan);
			         }
			         // Each tracking element becomes one list entry, in response order.
			         // status_date, is_scan_in and warehouse are required, while delivery_man and
			         // phone_number default to empty. If element i lacks a required key, entries 0
			         // to i-1 stay in the list.
			         if (arrayTRACKING.length() > 0) {
			        	 for(int i=0;i<arrayTRACKING.length();i++){
			        		 JSONObject jsonObjectTRACKING = arrayTRACKING.getJSONObject(i);
				        	 Log.v(LOG_TAG, "jsonObjectTRACKING="+i+"\t" + jsonObjectTRACKING.toString());
				        	 String status_date =jsonObjectTRACKING.getString("status_date");
				        	 String is_scan_in =jsonObjectTRACKING.getString("is_scan_in");
				        	 String warehouse =jsonObjectTRACKING.getString("warehouse");
				        	 String delivery_man = "";
				        	 try{
				        		 delivery_man =jsonObjectTRACKING.getString("delivery_man");
				        	 }catch(Exception e){}
				        	 String phone_number = "";
				        	 try{
				        		 phone_number =jsonObjectTRACKING.getString("phone_number");
				        	 }catch(Exception e){}
				        	 
				        	 ThongtinvandonInfoOrder ttvd = new ThongtinvandonInfoOrder(status_date,is_scan_in,warehouse,
				        			 delivery_man, phone_number);
				        	 listorder.add(ttvd);
				        	 
				        	 
				        	 Log.v(LOG_TAG, "TRACKING"+i+":"+"\t"
				        			 	   + "status_date="+status_date+"\t"
				        			 	   + "is_scan_in="+is_scan_in+"\t"
				        			 	   + "warehouse="+warehouse+"\t"
				        			 	   + "delivery_man="+delivery_man+"\t"
				        			 	   + "phone_number="+phone_number);
			        		 
			        	 }
			         }
			        	
			            Gson gson = new Gson();
			            
	         } catch (Exception e) {
	             Log.v(LOG_TAG, "Can not Get Image Id");
	             e.printStackTrace();
	         }
	         
	     return idim;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_check_bill_display_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
