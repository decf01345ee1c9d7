/*
 * Shows one delivery order, looked up in the local database by the order number passed in the
 * launching intent, with a CODE_128 barcode of that number and its status, payment and
 * sender/receiver details. The success and fail handlers call getGPS, which writes the current
 * position and geocoded place into shared fields. They show those values in a confirmation dialog
 * and, on OK, hand a GpsInfo snapshot to dialogGPS. dialogGPS posts the snapshot to a server and
 * then inserts or updates a local GPS record depending on the outcome. The post methods all send a
 * bracketed JSON object in a query parameter and count the call as successful only when the
 * reply's "add" field is "true".
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.GpsInfo;
import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.gps.GPSTracker;

public class OrderInforDetailActivity extends ActionBarActivity {
	
	
	
	/**
	 * Holds the database lookup result; only the first element is used, and it becomes order.
	 */
	List<ThongtinvandonAndroid> listOrders= new ArrayList<ThongtinvandonAndroid>();
	/**
	 * Set in onCreate when the lookup returns at least one row; every later handler reads the
	 * order number and payment type from it.
	 */
	private ThongtinvandonAndroid order=null;
	
	private ImageView mImageView; 
	private DatabaseController apicontroller;
	
	private TextView textView12;//so van don
	private TextView textView22;//ten hh
	private TextView textViewNN;//so tien nguoi nhan thu
	private TextView textViewNG;//so tien nguoi gui thu
	/**
	 * textView32 to textView62 show the payment-method label and the getPhi, getTien_CUOC and
	 * getTien_THU_HO values, in that order.
	 */
	private TextView textView32;
	private TextView textView42;
	private TextView textView52;
	private TextView textView62;
	
	private TextView textView120;
	private TextView textView220;
	private TextView textView320;
	
	private TextView textView1200;
	private TextView textView2200;
	private TextView textView3200;
	
	private TextView textView122;//trang thai don hang

	private Button btSuccess;
	private Button btFail;
	
	private EditText editText001;
	private EditText editText002;
	private CheckBox checkBox;
	
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	
	/**
	 * ma_nhan_vien, nhan_hang and dien_thoai come from the launching intent; ma_nhan_vien and
	 * dien_thoai are forwarded to the next screens, and nhan_hang equal to "true" hides the action
	 * buttons.
	 */
	private String ma_nhan_vien;
    private String nhan_hang;
	private String dien_thoai;
	/**
	 * Localized label picked in onCreate from the "NN" or "NG" prefix of the payment type, or
	 * empty for any other value.
	 */
	private String hinhthuctt;
	
	
	public static final String LOG_TAG = "OrderInforActivity.java";
	
	 /**
	  * Opaque ARGB colours that encodeAsBitmap writes for set and unset barcode modules.
	  */
	 private static final int WHITE = 0xFFFFFFFF;
	 private static final int BLACK = 0xFF000000;
	 
	  /*Location*/
	  
	  Location loc;
	  /**
	   * Geocoder result for the last fix; getGPS asks for at most one entry.
	   */
	  List<Address> addresses;
	  
	  GpsInfo gpsInfo;
	  
	  GPSTracker gps;
	  // GPS
	  LocationManager location_manager;
	  /**
	   * Text copies of the last fix and geocoded names, written by getGPS and read by both dialog
	   * handlers; when no new fix or geocode is available they keep their previous values (null
	   * before the first successful call).
	   */
	  String getLongitude;
	  String getLatitude;
	  String city;
	  String country;
	  String address;
	  Geocoder geocoder;
	  /**
	   * Numeric copies of the same fix, filled alongside the text fields.
	   */
	  double latitude,longitude;
	  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail_order);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
        // Created once here and reused by every getGPS call.
        gps= new GPSTracker(this);
        
        // GPS
        location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
               
        
		Intent intent = getIntent();

		// The order number is both the database key and the barcode content.
		String so_van_don= intent.getStringExtra("so_van_don");
		ma_nhan_vien = intent.getStringExtra("ma_nhan_vien");
		dien_thoai = intent.getStringExtra("dien_thoai");
		nhan_hang = intent.getStringExtra("nhan_hang");
        Log.v(LOG_TAG, "so_van_don:"+so_van_don+" selected");
		
		// instance Database Controller object
		apicontroller = new DatabaseController(this);
		
		    // Looks up the order; when several rows match, only the first is shown.
		    listOrders=apicontroller.GetOrderInforDB(so_van_don);
		    if(listOrders.size()>0)
		    {
		    	order=listOrders.get(0);
		    }
            Log.v(LOG_TAG, "order:"+order.getSo_VAN_DON()+order.getPhi());
        mImageView = (ImageView) findViewById(R.id.imgviewbarcode);
        // Draws the barcode from the intent value, not from the stored order record.
        printbarcode(so_van_don);

        textView12 =(TextView) findViewById(R.id.textViewtitle1);
        textView122 =(TextView) findViewById(R.id.textViewtitle2);
        textView22 =(TextView) findViewById(R.id.TextView22);
        textView32 =(TextView) findViewById(R.id.TextView32);
        textView42 =(TextView) findViewById(R.id.TextView42);
        textView52 =(TextView) findViewById(R.id.TextView52);
        textView62 =(TextView) findViewById(R.id.TextView62);
        
        textViewNG = (TextView) findViewById(R.id.TextViewNGPhaithu);
        textViewNN = (TextView) findViewById(R.id.TextViewNNPhaithu);
        
        textView12.setText(order.getSo_VAN_DON()==null ? "" : order.getSo_VAN_DON());

        //Trang_Thai 
       if(order.getTrang_THAI().startsWith("S"))
        {
    	   // Status mapping: a status starting with "S" shows the chuatrahang label, one starting
    	   // with "H" shows datrahang, and any other status also shows the datrahang text but on a
    	   // red background.
    	   textView122.setText(getApplicationContext().getResources().getString(R.string.chuatrahang));
    	   textView122.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
    	   textView122.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.txtchuatrahang));
        }
        else if(order.getTrang_THAI().startsWith("H"))
        {
        	textView122.setText(getApplicationContext().getResources().getString(R.string.datrahang));
        	textView122.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        	textView122.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.txtdatrahang));
        }
        else
        {
        	textView122.setText(getApplicationContext().getResources().getString(R.string.datrahang));
        	textView122.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        	textView122.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.red));
        }
        textView22.setText(order.getTen_HANG_HOA()==null ? "" : order.getTen_HANG_HOA());
        // HINH_THUC_TT 
        if(order.getHinh_THUC_TT().startsWith("NN"))
        {
        	// Payment-type prefixes "NN" and "NG" select their string resources; "N" alone or any
        	// other value leaves the label empty.
        	hinhthuctt=getApplicationContext().getResources().getString(R.string.NN);
        }
        else if(order.getHinh_THUC_TT().startsWith("NG"))
        {
        	hinhthuctt=getApplicationContext().getResources().getString(R.string.NG);
        }
        else
        {
        	hinhthuctt="";
        }
        
        // Shows the localized label rather than the raw code, or an empty string when the raw
        // value is null.
        textView32.setText(order.getHinh_THUC_TT()==null ? "" : hinhthuctt);
        textView42.setText(order.getPhi()==null ? "0" : order.getPhi());
        textView52.setText(order.getTien_CUOC()==null ? "0" : order.getTien_CUOC());
        textView62.setText(order.getTien_THU_HO()==null ? "0" : order.getTien_THU_HO());
        
        // Null amounts count as 0 so the sums below still work; each non-null value must parse as
        // a whole number of type long.
        long phi       = Long.parseLong(order.getPhi()==null ? "0" : order.getPhi());
        long tiencuoc  = Long.parseLong(order.getTien_CUOC()==null ? "0" : order.getTien_CUOC());
        long thuho     = Long.parseLong(order.getTien_THU_HO()==null ? "0" : order.getTien_THU_HO());

        Log.v(LOG_TAG, "order.getHinh_THUC_TT()=\t"+order.getHinh_THUC_TT());
        if(order.getHinh_THUC_TT().startsWith("NN"))
        {
        	textViewNG.setText("0");
        	// With "NN", the receiver pays everything. For example, phi 5000, tiencuoc 20000 and
        	// thuho 100000 show 125000 for the receiver and 0 for the sender.
        	textViewNN.setText(String.valueOf(phi+tiencuoc+thuho));
        }
        else if(order.getHinh_THUC_TT().startsWith("NG"))
        {
        	// With "NG", the sender pays only tiencuoc and the receiver pays thuho, giving 20000
        	// and 100000 for the figures above. For any other type, both views keep their layout
        	// text.
        	textViewNG.setText(String.valueOf(tiencuoc));
        	textViewNN.setText(String.valueOf(thuho));
        }
        
       
        
        
        textView120= (TextView) findViewById(R.id.TextView120);//Nguoi gui
        textView220= (TextView) findViewById(R.id.TextView220);
        textView320= (TextView) findViewById(R.id.TextView320);
        
        // Sender and receiver fields are trimmed, and null becomes empty.
        textView120.setText(order.getTen_KH_GUI()==null ? "" : order.getTen_KH_GUI().trim());
        textView220.setText(order.getDt_KH_GUI()==null ? "" : order.getDt_KH_GUI().trim());
        textView320.setText(order.getDia_CHI_NGUOI_GUI()==null ? "" : order.getDia_CHI_NGUOI_GUI().trim());
        
       
        textView1200= (TextView) findViewById(R.id.TextView1200);//Nguoi nhan
        textView2200= (TextView) findViewById(R.id.TextView2200);
        textView3200= (TextView) findViewById(R.id.TextView3200);
        
        textView1200.setText(order.getTen_KH_TRA()==null ? "" : order.getTen_KH_TRA().trim());
        textView2200.setText(order.getDt_KH_TRA()==null ? "" : order.getDt_KH_TRA().trim());
        textView3200.setText(order.getDia_CHI_NGUOI_NHAN()==null ? "" : order.getDia_CHI_NGUOI_NHAN().trim());
        
         btSuccess=(Button)findViewById(R.id.btdeliverysuccess);
         btFail=(Button)findViewById(R.id.btdeliveryfail);
          
         // Buttons are only usable for orders not yet delivered or closed, and not in receiving mode
         if((!order.getTrang_THAI().startsWith("H"))&&((!order.getTrang_THAI().startsWith("C")))&&(!nhan_hang.equals("true")))
         {
		    btSuccess.setEnabled(true);
		    btFail.setEnabled(true);
         }
         else
         {
		    // INVISIBLE rather than GONE hides the buttons while keeping their space in the
		    // layout.
		    btSuccess.setEnabled(false);
		    btSuccess.setVisibility(View.INVISIBLE);
		    btFail.setEnabled(false);
		    btFail.setVisibility(View.INVISIBLE);
         }
		
	}
	
	/**
	 * Renders the order number as a 600x300 CODE_128 image into mImageView; a WriterException is
	 * only printed, so the image stays as it was.
	 */
	public void printbarcode(String sovandon)
	{
		
        String TEXT_TO_ENCODE = sovandon;
    	ImageView barCodeImage = new ImageView(this);
        	try {
        	          // encodeAsBitmap returns null for null text or a rejected format, and
        	          // passing that null clears the image view.
        	          Bitmap bitmap = encodeAsBitmap(TEXT_TO_ENCODE, BarcodeFormat.CODE_128, 600, 300);
        	          mImageView.setImageBitmap(bitmap);
        	    } catch (WriterException e) {
        	          e.printStackTrace();
        	    }
	}
	
	/**
	 * Converts ZXing's bit matrix into a bitmap pixel by pixel. It returns null when the contents
	 * are null or the writer throws IllegalArgumentException; a WriterException reaches the
	 * caller.
	 */
	public Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
	    String contentsToEncode = contents;
	    if (contentsToEncode == null) {
	        return null;
	    }
	    Map<EncodeHintType, Object> hints = null;
	    // A character-set hint is added only when the text needs one, and otherwise the writer's
	    // default applies.
	    String encoding = guessAppropriateEncoding(contentsToEncode);
	    if (encoding != null) {
	        hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
	        hints.put(EncodeHintType.CHARACTER_SET, encoding);
	    }
	    MultiFormatWriter writer = new MultiFormatWriter();
	    BitMatrix result;
	    try {
	        result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
	    } catch (IllegalArgumentException iae) {
	        // Unsupported format
	        return null;
	    }
	    // Uses the matrix's own size, which the writer may set differently from the requested
	    // width and height.
	    int width = result.getWidth();
	    int height = result.getHeight();
	    // Row-major buffer: module (x, y) goes to index y*width + x, so with width 600 the point
	    // (5, 2) lands at 1205.
	    int[] pixels = new int[width * height];
	    for (int y = 0; y < height; y++) {
	        int offset = y * width;
	        for (int x = 0; x < width; x++) {
	            pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
	        }
	    }
	 
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    // A stride of width matches the row-major layout filled above.
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	    return bitmap;
	}
	
	/**
	 * Returns "UTF-8" as soon as any character is above 0xFF, and otherwise null. A purely digit
	 * order number such as "123456" therefore gets null and no hint.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
	    // Very crude at the moment
	    for (int i = 0; i < contents.length(); i++) {
	        if (contents.charAt(i) > 0xFF) {
	            return "UTF-8";
	        }
	    }
	    return null;
	}
	
	 /**
	  * Shared by startAlarm and cancelAlarm; manager stays null until startAlarm runs.
	  */
	 private AlarmManager manager;
	 private PendingIntent pendingIntent;

	
	/**
	 * Schedules a repeating wake-up alarm that fires first at the current time and then every
	 * interval.
	 */
	public void startAlarm() {

        Log.v(LOG_TAG, "startAlarm() start");
	    manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
	    // 1000 ms * 60 * 10 = 600000 ms.
	    int interval = 1000 * 60 * 10;//10 minutes 
	    manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
        Log.v(LOG_TAG, "startAlarm() end");

}
  
	/**
	 * Does nothing, and shows no toast, unless startAlarm has set manager.
	 */
	public void cancelAlarm() {
	    // If the alarm has been set, cancel it.
	    if (manager != null) {
	        manager.cancel(pendingIntent);
	        Toast.makeText(this, "Alarm Canceled", Toast.LENGTH_SHORT).show();
	    }
	}
	
  /**
   * Success flow: disables the fail button while the dialog is open, shows the note, the
   * collection choice and the position, and on OK records the position with flag "Y".
   */
  public void deliveryBillSuccess(View view) { //deliverysuccess

	  btFail.setEnabled(false);
	  // "Y" is the success flag sent to the server and used by dialogGPS to choose between insert
	  // and update.
	  final String successcheck="Y";
	  final Dialog dialog = new Dialog(this);
	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.setContentView(R.layout.dialoglayoutsuccess);
	   
	  TextView txtghichutrahang = (TextView) dialog.findViewById(R.id.txtghichutrahang);
      txtghichutrahang.setText(editText001.getText().toString());
      
      TextView txtthutientrahang = (TextView) dialog.findViewById(R.id.txtthutientrahang);
      // The checkbox picks between two string resources for the money-collection line.
      if(checkBox.isChecked())
      {
      txtthutientrahang.setText(getApplicationContext().getResources().getString(R.string.thutientc));
      }
      else
      {
          txtthutientrahang.setText(getApplicationContext().getResources().getString(R.string.thutientb));
      }
      
      // get gps
      getGPS();
      
      final TextView txtlongtitude=(TextView) dialog.findViewById(R.id.longitude);
      final TextView txtlattitude=(TextView) dialog.findViewById(R.id.latitude);
      final TextView txtcountry=(TextView) dialog.findViewById(R.id.country);
      final TextView txtcity=(TextView) dialog.findViewById(R.id.city);
      final TextView txtaddress=(TextView) dialog.findViewById(R.id.address);
      
      txtlongtitude.setText(getLongitude);
      txtlattitude.setText(getLatitude);
      txtcountry.setText(country);
      txtcity.setText(city);
      txtaddress.setText(address);
    
      // Snapshot stored in the gpsInfo field; the OK listener reads the field at click time, so
      // any later handler call replaces what it sends.
      gpsInfo =new GpsInfo(getLatitude,getLongitude,country,city,address);
      
      Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
      dialogButtonOk.setOnClickListener(new OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
          // Records the position first and only then closes the dialog.
          dialogGPS(gpsInfo,successcheck);
          dialog.dismiss();
          }
      });
      Button dialogButtoncancel= (Button) dialog.findViewById(R.id.dialogButtonCancel);
      dialogButtoncancel.setOnClickListener(new OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
			// Cancelling restores the fail button that this handler disabled.
			btFail.setEnabled(true);
              dialog.dismiss();
          }
      });
      
      // Sizes the dialog to the activity's full width and half its height.
      dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(), (int)(getWindow().peekDecorView().getHeight()*0.5));
      
      dialog.show();
       
  }
  
  /**
   * Opens the success screen with the order number, staff code, phone and payment type, then
   * finishes so this screen leaves the back stack.
   */
  public void deliverysuccessscreen(View view) { //deliverysuccess
      Intent intent = new Intent(this,DeliverySuccessActivity.class);
      intent.putExtra("sovandon",order.getSo_VAN_DON());
      intent.putExtra("manhanvien",ma_nhan_vien);
      intent.putExtra("dienthoai",dien_thoai);
      intent.putExtra("hinhthuctt",order.getHinh_THUC_TT()); 
      startActivity(intent);
      finish();
  }

  /**
   * Same as the success screen but without the payment type.
   */
  public void deliverynotsuccessscreen(View view) { //deliverynotsuccess

	   Intent intent = new Intent(this,DeliveryNotSuccessActivity.class);
	   intent.putExtra("sovandon",order.getSo_VAN_DON());
	   intent.putExtra("manhanvien",ma_nhan_vien);
	   intent.putExtra("dienthoai",dien_thoai);
	   startActivity(intent);
	   finish();
  }
	
  /**
   * Posts the position to the server, then stores it locally: "Y" inserts only the first success
   * record and updates later ones, while "N" always inserts. It reports the outcome with a toast.
   */
  public void dialogGPS(GpsInfo gpsInfo,String successcheck)
  {
      String getLatitude=gpsInfo.getGetLatitude();
      String getLongitude=gpsInfo.getGetLongitude();
      String country=gpsInfo.getCountry();
      String city   =gpsInfo.getCity();
      String address=gpsInfo.getAddress();
      
      //get sovandon from order
      String sovandon =order.getSo_VAN_DON();
      
      Log.v(LOG_TAG, "dialogGPS gpsInfo:"+getLatitude+getLongitude+country+city+address);
      boolean flagPostApi= false;
      // The post runs first because its result decides whether a success record may be inserted.
      flagPostApi=this.postGpsInfo(sovandon, gpsInfo, successcheck);
      
      boolean insertgpsflag = false;
      boolean updateGpsflag = false;
      
      if (successcheck.equals("Y"))
      {
    	  // Counts existing success rows for this order. The code inserts only when none exist and
    	  // the post succeeded; otherwise it updates, even when the post failed.
    	  int count=apicontroller.checkGpsSuccessNo(sovandon,successcheck);
    	  
    	  if (count==0 && flagPostApi==true ) 
    	  { 
    		  try {
    				// Any exception is swallowed and leaves insertgpsflag false, which leads to
    				// the fail toast.
    				insertgpsflag=apicontroller.insertGpsSucces(gpsInfo,sovandon,successcheck);

               } catch (Exception e1) {

               }
    	  }
    	  else
    	  {
    		  updateGpsflag=apicontroller.updateGpsSucces(sovandon,gpsInfo);
              Log.v(LOG_TAG," updateGpsSucces order:"+updateGpsflag);
    	  }
      }
      else
      {
    	  try {
              // A failure record is inserted whatever the post returned.
              insertgpsflag=apicontroller.insertGpsSucces(gpsInfo,sovandon,successcheck);
          } catch (Exception e1) {
          }
      }
      
      // Success needs both the local write and the post. For example, "N" with an inserted row but
      // a failed post still shows "insert GpsInfor fail".
      if ( insertgpsflag && flagPostApi)
      {
           Log.v(LOG_TAG," insert GpsInfor  success:"+sovandon);
           Toast.makeText(getApplicationContext(), " insert GpsInfor  success", Toast.LENGTH_SHORT).show();
      }
      else if (updateGpsflag && flagPostApi)
      {
          Toast.makeText(getApplicationContext(), " update GpsInfor  success", Toast.LENGTH_SHORT).show();
      }
      else
      {
          Log.v(LOG_TAG,"insert GpsInfor fail:"+sovandon);
          Toast.makeText(getApplicationContext(), " insert GpsInfor  fail", Toast.LENGTH_SHORT).show();
      }

  }
  
 /**
  * Fail flow: like deliveryBillSuccess but with flag "N", the second text field in the money line,
  * and no disabling of the other button.
  */
 public void deliveryBillFail(View view) { //deliveryfail
	 final String successcheck="N";
	  final Dialog dialog = new Dialog(this);
	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.setContentView(R.layout.dialoglayoutfail);

	  TextView txtghichutrahang = (TextView) dialog.findViewById(R.id.txtghichutrahang);
      txtghichutrahang.setText(editText001.getText().toString());
      
      TextView txtthutientrahang = (TextView) dialog.findViewById(R.id.txtthutientrahang);
      txtthutientrahang.setText(editText002.getText().toString());
      
      // get gps
      getGPS();
      
      final TextView txtlongtitude=(TextView) dialog.findViewById(R.id.longitude);
      final TextView txtlattitude=(TextView) dialog.findViewById(R.id.latitude);
      final TextView txtcountry=(TextView) dialog.findViewById(R.id.country);
      final TextView txtcity=(TextView) dialog.findViewById(R.id.city);
      final TextView txtaddress=(TextView) dialog.findViewById(R.id.address);
      
      txtlongtitude.setText(getLongitude);
      txtlattitude.setText(getLatitude);
      txtcountry.setText(country);
      txtcity.setText(city);
      txtaddress.setText(address);
    
      gpsInfo =new GpsInfo(getLatitude,getLongitude,country,city,address);
      
      Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
      dialogButtonOk.setOnClickListener(new OnClickListener() 
      {
          @Override
          public void onClick(View v)
          {        
          dialogGPS(gpsInfo,successcheck);
          dialog.dismiss();
          }
      });
      Button dialogButtoncancel= (Button) dialog.findViewById(R.id.dialogButtonCancel);
      dialogButtoncancel.setOnClickListener(new OnClickListener() 
      {
          @Override
          public void onClick(View v)
          {        
              dialog.dismiss();
          }
      });

      dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(), (int)(getWindow().peekDecorView().getHeight()*0.5));
      
      
      dialog.show();
  }

  /**
   * Sends one bracketed JSON object URL-encoded into the data query parameter of a POST. It
   * returns true only when the reply is JSON whose "add" string equals "true"; a network, parse or
   * missing-key exception shows a toast and returns false.
   */
  public boolean postGpsInfo(String sovandon, GpsInfo gps,String  successcheck)
  {
      boolean flagpost=false;
      HttpClient httpclient = new DefaultHttpClient();
      JSONObject dato = new JSONObject();
      try{
          dato.put("sovandon",sovandon);
          // A value equal to the text "null" is sent as an empty string. The address is not
          // included in the post.
          dato.put("latitude",(gps.getGetLatitude().equals("null")) ? "":gps.getGetLatitude());
          dato.put("longitude",(gps.getGetLongitude().equals("null")) ? "":gps.getGetLongitude());
          dato.put("country",(gps.getCountry().equals("null")) ? "":gps.getCountry());
          dato.put("city",(gps.getCity().equals("null")) ? "":gps.getCity());
          dato.put("success",successcheck);
          // For order A1 this produces something like [{"sovandon":"A1","latitude":"10.7",...}].
          final String data="["+dato.toString()+"]";
          Log.v(LOG_TAG, "Post data:"+data);

          final String	url1=   "http://172.22.222.224:8888/fe/api/PostGps?data=";
          String input = url1 + URLEncoder.encode(data, "UTF-8");
          HttpPost httpPost = new HttpPost(input);
          httpPost.setHeader("content-type", "text/plain");
          // Executes synchronously, so the calling thread waits for the server's reply.
          HttpResponse response = httpclient.execute(httpPost);
          final String respStr = EntityUtils.toString(response.getEntity());

          final JSONObject respJSON = new JSONObject(respStr);
          String flag=respJSON.getString("add");
          Log.v(LOG_TAG,"flag:"+flag);

          if(flag.equals("true"))//post sucessfull
          {
              flagpost=true;

          }
          else
          {
              flagpost=false;
          }
          Log.v(LOG_TAG,"Post OK"+respStr+flag);
      }
      catch (Exception e)
      {
          Log.v(LOG_TAG,"Can not Post");
          e.printStackTrace();
          Toast.makeText(getApplicationContext(),"Can not connect Server.",Toast.LENGTH_SHORT).show();
      }
      return flagpost;

  }
  
  /**
   * Same request and reply protocol as postGpsInfo, sending the order number, collection text and
   * delivery note to the success endpoint.
   */
  public boolean postApiGiaohangthanhcong(String sovandon, String thutien, String ghichutrahang)
  {
      boolean flagpost=false;
      HttpClient httpclient = new DefaultHttpClient();
      JSONObject dato = new JSONObject();
      try{
              dato.put("sovandon",sovandon);
              dato.put("thutien",thutien);
              dato.put("ghichutrahang",ghichutrahang);
              
              final String data="["+dato.toString()+"]";
              Log.v(LOG_TAG, "Post data:"+data);

              final String	url1=   "http://172.21.174.34:8888/fe/api/PostGiaohangthanhcong?data=";
              String input = url1 + URLEncoder.encode(data, "UTF-8");
              HttpPost httpPost = new HttpPost(input);
              httpPost.setHeader("content-type", "text/plain");
              HttpResponse response = httpclient.execute(httpPost);

              final String respStr = EntityUtils.toString(response.getEntity());

              final JSONObject respJSON = new JSONObject(respStr);
              String flag=respJSON.getString("add");
              Log.v(LOG_TAG,"flag:"+flag);
              
              if(flag.equals("true"))//post sucessfull
              {
                  flagpost=true;
                 
              }
              else
              {
                  flagpost=false;
              }
              Log.v(LOG_TAG,"Post OK"+respStr+flag);
              }            
        catch (Exception e)
        {
            Log.v(LOG_TAG,"Can not Post");
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Can not connect Server.",Toast.LENGTH_SHORT).show();
        }
    return flagpost;

  }  

  /**
   * Same protocol as the other post methods, with the return reason (lidotrahang) added to the
   * payload.
   */
  public boolean postApiGiaohangthatbai(String sovandon,String thutien,String ghichutrahang,String lidotrahang)
  {
          boolean flagpost=false;
          HttpClient httpclient = new DefaultHttpClient();
          JSONObject dato = new JSONObject();
          try{
              dato.put("sovandon",sovandon);
              dato.put("thutien",thutien);
              dato.put("ghichutrahang",ghichutrahang);
              dato.put("lidotrahang",lidotrahang);
              
              final String data="["+dato.toString()+"]";
              Log.v(LOG_TAG, "Post data:"+data);

              final String	url1=   "http://172.21.174.34:8888/fe/api/PostGiaohangthatbai?data=";
              String input = url1 + URLEncoder.encode(data, "UTF-8");
              HttpPost httpPost = new HttpPost(input);
              httpPost.setHeader("content-type", "text/plain");
              HttpResponse response = httpclient.execute(httpPost);

              final String respStr = EntityUtils.toString(response.getEntity());

              final JSONObject respJSON = new JSONObject(respStr);
              String flag=respJSON.getString("add");
              Log.v(LOG_TAG,"flag:"+flag);
              
              if(flag.equals("true"))//post sucessfull
              {
                  flagpost=true;
                 
              }
              else
              {
                  flagpost=false;
              }
              Log.v(LOG_TAG,"Post OK"+respStr+flag);
              }
              
        catch (Exception e)
        {
            Log.v(LOG_TAG,"Can not Post");
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Can not connect Server.",Toast.LENGTH_SHORT).show();
        }
    return flagpost;

  }  

      /**
       * When the tracker has a location, stores it as text and numbers, then reverse-geocodes it
       * into country, city and address. Without a location it only shows the settings alert and
       * leaves the fields unchanged.
       */
      public void getGPS()
    {
        if(gps.canGetLocation())
        {
            // Concatenating with "" turns the double into decimal text such as "10.7769".
            getLatitude = "" + gps.getLatitude();
            getLongitude = "" + gps.getLongitude();
            
            latitude=gps.getLatitude();
            longitude=gps.getLongitude();

            try 

            {

                geocoder = new Geocoder(this, Locale.getDefault());

                StringBuilder sb = new StringBuilder();

                if (Geocoder.isPresent())
                {

                    // Requests at most one result for the tracker's current coordinates.
                    addresses=geocoder.getFromLocation(gps.getLatitude(),gps.getLongitude(), 1);
                    int size =addresses.size();

                    // state, zip and region_code are only logged, not stored.
                    String state = "";

                    String zip = "";

                    String region_code = "";


                    if (addresses != null && addresses.size() > 0) 

                    {
                        // Country is kept as returned, but a missing city or address line becomes
                        // an empty string.
                        country=addresses.get(0).getCountryName();
                        city=addresses.get(0).getLocality()==null ?"" :addresses.get(0).getLocality();
                        state=addresses.get(0).getAdminArea()==null ?"" :addresses.get(0).getAdminArea();
                        zip=addresses.get(0).getPostalCode()==null ?"" : addresses.get(0).getPostalCode();
                        region_code =addresses.get(0).getCountryCode()==null ?"" : addresses.get(0).getCountryCode();
                        address=addresses.get(0).getAddressLine(0)==null ?"" : addresses.get(0).getAddressLine(0);

                       Log.v(LOG_TAG,country+"\n"+city+"\n"+state+"\n"+zip+"\n"+region_code+"\n"+address);
                    }



                }

            } 

            catch (IOException e) 

            {

                // On a geocoder IOException the coordinates are already updated while the place
                // names keep their earlier values.
                Log.e("tag", e.getMessage());

            }


        }
        else
        {
            gps.showSettingsAlert();
        }
    }
	@Override
	protected void onResume() {
		// Only delegates; nothing is refreshed when the screen returns.
		super.onResume();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_order_infor_detail, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	  /* onkeydown*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       //Check if the key event was the Back key

        if((keyCode == KeyEvent.KEYCODE_BACK) ) {
        // The back key opens a confirmation dialog at full width and 30% height; OK finishes the
        // activity and Cancel only closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayoutdeliveryform);

        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOk);
        dialogButtonOk.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish() is called before dismiss(), so the dialog is closed as the activity
                // ends.
                finish();
                dialog.dismiss();
            }
        });


        Button dialogButtoncancel= (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtoncancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(getWindow().peekDecorView().getWidth(), (int)(getWindow().peekDecorView().getHeight()*0.3));


        dialog.show();

                // Consume the key so the confirmation dialog decides whether to leave
                return true;

        }

        // Any key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);

    }
	
}
