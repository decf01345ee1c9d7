/*
 * Shows a user's details taken from Intent extras, delivery and pickup counts from the local
 * DatabaseController for a period picked in two spinners, and a form that sets and tests the
 * server address. Both spinners show one label list, and the selected position indexes a parallel
 * code list whose entry is passed to the count queries. config checks the host and port, resolves
 * the host, stores ipUrl, ipPort and ipDomain in the "MyPref" preferences, probes the port and
 * then calls connectServer, whose JSON reply sets the status banner. All of this network work runs
 * on the UI thread.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * The activity itself listens to the delivery spinner, while the pickup spinner gets its own
 * anonymous listener, so each pair of count views updates only from its own spinner.
 */
public class UserInfoActivity extends ActionBarActivity implements OnItemSelectedListener {

	/**
	 * Assigned in onCreate before either spinner gets a listener, so the first selection callback
	 * always finds it set.
	 */
	private DatabaseController apicontroller;
	private TextView countsuccesstxt,countunsuccesstxt,countsuccesstxtpick,countunsuccesstxtpick,iptxt;
	
	private String hoten ;
	private String manhanvien ;
	private String dienthoai ;
	/**
	 * item and item_code are written by both spinner listeners, so they hold the values from
	 * whichever spinner fired last.
	 */
	private String item ;
	private String item_code;
	private String nhanhang ;
	private Button btconfig;
	private Spinner spinner,spinnerpick;
	/**
	 * list holds the labels shown in both spinners and listcode holds the matching codes; a
	 * position in one must mean the same period in the other, so both need the same length and
	 * order.
	 */
	List<String> list = new ArrayList<String>();
	List<String> listcode = new ArrayList<String>();
	ConnectionDetector cd;
	private EditText ipedittxt,ipportedittxt;
	private CheckBox checkBox;
	
	private Editor editor;
	private SharedPreferences pref;
	public static final String LOG_TAG="UserInfoActivity.java";
	/**
	 * Each count field is reused: it first holds the successful count and is then overwritten with
	 * the unsuccessful one.
	 */
	private int countsuccess,countsuccesspick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		
		TextView tieude= (TextView) findViewById(R.id.txttieude);
		TextView txthoten=(TextView) findViewById(R.id.txtghichuhoten);
		TextView txtmanhanvien=(TextView) findViewById(R.id.txtghichumanhanvien);
		TextView txtdienthoai=(TextView) findViewById(R.id.txtghichusodienthoai);
		countsuccesstxt=(TextView) findViewById(R.id.sovandondatra);
		countunsuccesstxt=(TextView) findViewById(R.id.sovandonchuatra);
		countsuccesstxtpick=(TextView) findViewById(R.id.sovandondatrapick);
		countunsuccesstxtpick=(TextView) findViewById(R.id.sovandonchuatrapick);
		
		// getStringExtra returns null for a missing extra, and setText(null) leaves the matching
		// TextView empty.
		Intent intent = getIntent();
		hoten=intent.getStringExtra("hoten");
		manhanvien=intent.getStringExtra("manhanvien");
		dienthoai=intent.getStringExtra("dienthoai");
		nhanhang=intent.getStringExtra("nhanhang");
		txthoten.setText(hoten);
		txtmanhanvien.setText(manhanvien);
		txtdienthoai.setText(dienthoai);
		spinner= (Spinner) findViewById(R.id.spinner);
		spinnerpick= (Spinner) findViewById(R.id.spinnerpick);
		ipedittxt=(EditText) findViewById(R.id.ipedittxt);
		ipportedittxt=(EditText) findViewById(R.id.ipportedittxt);
		iptxt=(TextView) findViewById(R.id.connecttxt);
		cd=new ConnectionDetector(getApplicationContext());
		// The editor is kept in a field so that config can write the server settings through it.
		pref=getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor=pref.edit();
		// config and connectServer do DNS, socket and HTTP work inside a click handler on the main
		// thread, and this policy lets that work run without StrictMode penalties.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		apicontroller = new DatabaseController(UserInfoActivity.this);
	   
		list.add(getApplicationContext().getResources().getString(R.string.thang1));
		list.add(getApplicationContext().getResources().getString(R.string.thang2));
		list.add(getApplicationContext().getResources().getString(R.string.thang3));
		list.add(getApplicationContext().getResources().getString(R.string.thang4));
		list.add(getApplicationContext().getResources().getString(R.string.thang5));
		list.add(getApplicationContext().getResources().getString(R.string.thang6));
		list.add(getApplicationContext().getResources().getString(R.string.thang7));
		list.add(getApplicationContext().getResources().getString(R.string.thang8));
		list.add(getApplicationContext().getResources().getString(R.string.thang9));
		list.add(getApplicationContext().getResources().getString(R.string.thang10));
		list.add(getApplicationContext().getResources().getString(R.string.thang11));
		list.add(getApplicationContext().getResources().getString(R.string.thang12));
		
		listcode.add(getApplicationContext().getResources().getString(R.string.thang01));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang02));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang03));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang04));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang05));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang06));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang07));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang08));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang09));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang010));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang011));
		listcode.add(getApplicationContext().getResources().getString(R.string.thang012));
		
		// Both adapters wrap the same list object, so any change to list would show in both
		// spinners.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(UserInfoActivity.this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		// A spinner reports position 0 once it is laid out, so the delivery counts fill in without
		// any user action.
		spinner.setOnItemSelectedListener(this);
	    
		ArrayAdapter<String> dataAdapterpick = new ArrayAdapter<String>(UserInfoActivity.this, android.R.layout.simple_spinner_item, list);
		dataAdapterpick.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerpick.setAdapter(dataAdapterpick);
		spinnerpick.setOnItemSelectedListener(new OnItemSelectedListener() {
			 @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 		// Selecting the position that was just reported changes nothing in the
				 		// spinner, and the real work is the lookup below.
				 		spinnerpick.setSelection(position);
				 	    String thang = (String) spinnerpick.getSelectedItem();
			            item=parent.getItemAtPosition(position).toString();
			            // The label comes from the adapter, but the code comes from listcode at
			            // the same index. For example, position 0 passes listcode's first entry to
			            // both pickup count queries.
			            item_code=listcode.get(position);
			            Log.v(LOG_TAG, "Pickup-item:"+item+"item_code:"+item_code);
			            countsuccesspick=apicontroller.countDeliverySuccessPickup(item_code);
			    		countsuccesstxtpick.setText(String.valueOf(countsuccesspick));
			    		countsuccesspick=apicontroller.countDeliveryUnSuccessPickup(item_code);
			    		countunsuccesstxtpick.setText(String.valueOf(countsuccesspick));
			        }

			      @Override
			        public void onNothingSelected(AdapterView<?> arg0) {


			        }

		});
	}
	/**
	 * The status flag picks the icon: true shows the success drawable and false shows the
	 * no-internet one.
	 */
	public void showAlertDialog(Context context, String title, String message,Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
		// Setting Dialog Title
		alertDialog.setTitle(title);
 
		// Setting Dialog Message
		alertDialog.setMessage(message);
		
		// Setting alert dialog icon
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.nointernet);
 
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                // AlertDialog buttons dismiss the dialog on their own, so this empty handler only
                // closes it.
                public void onClick(DialogInterface dialog, int which) {
                	
                }
		});
 
		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_info, menu);
		
		// The settings item is inflated from the menu resource but hidden, so it never appears in
		// the action bar.
		MenuItem item = menu.findItem(R.id.action_settings);
		
		item.setVisible(false);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// This branch is kept in case the hidden settings item is ever selected; it consumes
			// the event.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	 @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	 		// These log the row id and the two spinner resource ids next to each other, which
	 		// helps tell which spinner fired.
	 		Log.v(LOG_TAG,"id:"+id);
		    Log.v(LOG_TAG,"R.id.spinner:"+R.id.spinner);
		    Log.v(LOG_TAG,"R.id.spinnerpick:"+R.id.spinnerpick);
	 		spinner.setSelection(position);
 		    String thang = (String) spinner.getSelectedItem();
	            item=parent.getItemAtPosition(position).toString();
	            item_code=listcode.get(position);
	            
	            Log.v(LOG_TAG, "Delivery-item:"+item+"item_code:"+item_code);
	    		// The counts are queried again on every selection, so the text views always show
	    		// the database state at the moment of the last pick.
	    		countsuccess=apicontroller.countDeliverySuccess(item_code);
	    		countsuccesstxt.setText(String.valueOf(countsuccess));
	    		countsuccess=apicontroller.countDeliveryUnSuccess(item_code);
	    		countunsuccesstxt.setText(String.valueOf(countsuccess));
	    }

	  @Override
	    public void onNothingSelected(AdapterView<?> arg0) {


	    }
	  /**
	   * The View parameter matches the onClick handler signature, and the method reads both edit
	   * texts at the time of the click.
	   */
	  public void config(View v){
		  String ipUrl,ipPort;
		  if(ipedittxt.getText().toString().isEmpty()){
			  ipUrl="";
		  }
		  else{
			  ipUrl=ipedittxt.getText().toString().trim();
		  }
		  // An empty port becomes "0", which fails the > 0 test below, and so does port text that is
		  // not one to nine digits.
		  if(ipportedittxt.getText().toString().isEmpty()){
			  ipPort="0";
		  }
		  else{
			  ipPort=ipportedittxt.getText().toString().trim();
		  }
		  
		  // A whitespace-only host trims to "" and is rejected here.
		  if(ipUrl.length()>0
					&&ipPort.matches("[0-9]{1,9}")&&Long.parseLong(ipPort)>0){
		  // Reaching this point means the host is non-blank and the port is 1 to 9 digits with a
		  // value above zero. For example, "0000" matches the pattern but parses to 0 and is
		  // rejected. Nine digits cap the value at 999,999,999, below Integer.MAX_VALUE, so the
		  // later Integer.parseInt cannot overflow.
		  boolean isInternetPresent = false;

			isInternetPresent = cd.isConnectingToInternet();
			if(isInternetPresent){
				InetAddress address = null;
				try {
					// getByName accepts either a hostname or a literal IP. When lookup fails, the
					// exception is logged and address stays null, which sends the code to the
					// fallback branches.
					address = InetAddress.getByName(ipUrl);
				} catch (UnknownHostException e) { 
				    e.printStackTrace();
				}
				if (address != null) {
				    //ip address
					Log.v(LOG_TAG,"domain Ip:"+address.getHostAddress());
				    // The resolved numeric address is stored rather than the typed name, and the
				    // typed text is kept separately under ipDomain.
				    editor.putString("ipUrl", address.getHostAddress().toString());
				    
				}
				else{ 
					// If the host cannot be resolved, a fixed fallback address is stored under
					// ipUrl in its place.
					editor.putString("ipUrl", "172.21.174.34");
				}
				editor.putString("ipPort", ipPort);
				editor.putString("ipDomain", ipUrl);
				// commit writes synchronously, so the pref reads below see these new values.
				// Because both keys were just written, their default arguments are never used on
				// this path.
				editor.commit();
				// The probe targets the same host that was stored, either the resolved address or
				// the same fallback literal. The third argument is 10*1000, which is 10000.
				boolean connectserver = IpConfig.isPortOpen(address != null ? address.getHostAddress().toString() : "172.21.174.34", Integer.parseInt(ipPort),10*1000);
				Log.v(LOG_TAG,"connect server  :"+connectserver);
				String urlCheck=pref.getString("ipUrl", "172.21.174.34");
				String urlCheckPort=pref.getString("ipPort", "8888");
				Log.v(LOG_TAG,"urlCheck pref:"+urlCheck+":"+urlCheckPort);
				// connectServer is called only when the port probe reports true. Otherwise the
				// banner turns to the disconnected text on red.
				if(connectserver){
					connectServer(urlCheck,urlCheckPort);
				}
				else{
					Log.v(LOG_TAG,"Can not Post to server");
					iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
					iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
					iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
				}
		}
		else
		  {
			// This branch means no network is present. The user sees a dialog, and the banner is
			// also set to disconnected.
			showAlertDialog(UserInfoActivity.this, "No Internet Connection",
					getApplicationContext().getResources().getString(R.string.connectinternet), false);
			Log.v(LOG_TAG,"Can not Post to server");
			iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
			iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
		  }
	 }else{
				  // This branch handles failed input checks, such as a blank host or a bad or zero
				  // port. Nothing is saved to the preferences, and the banner shows disconnected.
				  Log.v(LOG_TAG,"Can not Post to server");
				  iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
				  iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
				  iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
				  }
	 
	 }
	  /**
	   * Sends a GET to the connectgateway path on the given host and port, then reads the body as
	   * JSON. The banner shows connected only when the "status" field is the string "true".
	   */
	  public void connectServer(String urlCheck, String urlCheckPort){
		  HttpClient httpclient = new DefaultHttpClient();
		  JSONObject ret = new JSONObject();
		  try {
			  Log.v(LOG_TAG,"connect gateway:http://"+urlCheck+":"+urlCheckPort);
			  String url1="http://"+urlCheck+":"+urlCheckPort+"/fe/api/connectgateway";
			  HttpGet httpGet = new HttpGet(url1);
			  httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			  HttpResponse response = httpclient.execute(httpGet);
			  if(response!=null){
				  // Any failure in reading the body is caught below: a network error, a body that
				  // is not JSON, or a missing "status" key, which throws JSONException. Each of
				  // these shows the disconnected banner.
				  String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				  ret = new JSONObject(respStr);
				  String status = ret.getString("status");
				  // The comparison is on the string, so a JSON boolean true also matches, because
				  // getString converts it to "true".
				  if(status.equals("true")){
					  iptxt.setText(getApplicationContext().getResources().getString(R.string.serverconnect));
					  iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
					  iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.txtchuatrahang));
				  }
				  else{
					  iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
					  iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
					  iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
				  }
				  Log.v(LOG_TAG,"status:"+status);
			  }
			  else{
				  iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
				  iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
				  iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
			  }
		  }catch(Exception e){
			  // The catch covers every exception from building the request to parsing the reply,
			  // so the method never throws to its caller.
			  Log.v(LOG_TAG,"Can not Post to server");
			  iptxt.setText(getApplicationContext().getResources().getString(R.string.serverdisconnect));
			  iptxt.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			  iptxt.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
		  }
	  }
	 /**
	  * Passes manhanvien on as an extra so the opened activity receives the same value that this
	  * screen got from its Intent.
	  */
	 public void xemhinhbill(View v){
		 Intent i = new Intent(UserInfoActivity.this, DisplayImageBillctivity.class);
		 i.putExtra("manhanvien", manhanvien);
		 startActivity(i);
	 }
	 /**
	  * Starts the tab activity with no extras, so that activity gets no data from this screen
	  * through its Intent.
	  */
	 public void xemthongtinbill(View v){
		 Intent i = new Intent(UserInfoActivity.this, TabButtonMainActivity.class);
		 startActivity(i);
	 }
	
}
