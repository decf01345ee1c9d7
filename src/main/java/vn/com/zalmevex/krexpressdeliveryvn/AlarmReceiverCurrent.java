/*
 * Uploads locally stored courier records to an HTTP server and marks each one as synced in the
 * local database once the server accepts it. onReceive reads settings, opens the database helper,
 * takes a connectivity snapshot and the employee code, then starts a background thread. That
 * thread runs dobackgroundthreadprocessing, which checks the server first and then works through
 * fixed stages: waybill images, pickup orders, pickup bill-number updates, successful deliveries,
 * failed deliveries and failed pickups. Each stage reads pending rows, calls one post method per
 * row, and writes a status update only when that method returns true. The upload helpers pass
 * their arguments to the response handlers through instance fields, and every post method builds
 * its URL from the static IpConfig.httpURL, which the background thread sets first.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.GpsInfo;
import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * Broadcast receiver that syncs locally stored delivery and pickup records to the server
 * in a background thread.
 */
public class AlarmReceiverCurrent extends BroadcastReceiver{

	/**
	 * Database helper created anew on each onReceive; every sync stage reads pending rows from it
	 * and writes the synced status back through it.
	 */
	private DatabaseController apicontroller;
	public static final String LOG_TAG="AlarmReceiverCurrent";
	

	/**
	 * Set at the start of onReceive and then read by the background thread for uploads, Toasts and
	 * the alert dialog.
	 */
	Context context;
	/**
	 * Connectivity snapshot taken once in onReceive; if the detector throws there, it keeps its
	 * earlier value (false on a fresh instance), and the whole background sync is skipped.
	 */
	Boolean isInternetPresent = false;
	ConnectionDetector connectionDetector;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	GpsInfo gpsInfo; 
	 /**
	  * Read by the successful-delivery stage; the image stage declares a local list of the same
	  * name, so its per-image lookups never change this field.
	  */
	 List<DeliveryInfor> listOrdersuccess = new ArrayList<DeliveryInfor>();
	 List<DeliveryInfor> listOrderfail =new ArrayList<DeliveryInfor>();
	 /**
	  * Loaded from the database with argument 0 at the start of each sync run, replacing whatever
	  * the list held before.
	  */
	 List<DeliveryInfor> listPickupfail =new ArrayList<DeliveryInfor>();
	 /**
	  * Kept next to the other lists; the sync stages read only the GPS object passed to
	  * postGpsInfo, not this list.
	  */
	 List<GpsInfo> listOrdergps = new ArrayList<GpsInfo>();
	 /**
	  * Image rows whose order numbers drive the first sync stage; if the query throws, the list
	  * keeps its previous content.
	  */
	 List<ImageInfor> listOrderimage =new ArrayList<ImageInfor>();
	 List<ImageInfor> listOrderimagePick =new ArrayList<ImageInfor>();
	 /**
	  * Starts empty; the pickup stage posts each entry it holds whose weight is above zero.
	  */
	 List<OrderPickup> listOrderPickup =new ArrayList<OrderPickup>();
	 /**
	  * Pickup rows whose new bill number still has to be sent; loaded with argument 0 at the start
	  * of each run.
	  */
	 List<OrderPickup> listOrderPickupOrient =new ArrayList<OrderPickup>();
	 /**
	  * Set by getSession to the last folder matched under Shared/BILL, and left null when nothing
	  * matches.
	  */
	 Folder subroot=null;
	 /**
	  * Set by getSessionPickup the same way, for its own folder-name match.
	  */
	 Folder subrootpickup=null;
	 /**
	  * Holds the most recent CMIS session opened by either getSession method.
	  */
	 Session sessionroot=null;
	 private Dialog dialog;
	 /**
	  * Employee code read from the database in onReceive (and again in getSession and
	  * ApiGetPostNV); empty when the lookup throws.
	  */
	 private String manv="";
	 /**
	  * Always set to "BILL" before use; passed to postImageWayBill as the post code.
	  */
	 private String mapost="";
	 /**
	  * Copies of the last postImageWayBill arguments. The anonymous response handler reads these
	  * fields instead of the parameters, so each upload must finish before the next call replaces
	  * them.
	  */
	 String _sovandon="";
	 String _manv="";
	 String _mapost="";
	 String _idimage="";
	 String _typebill="";
	 String _keyfile="";
	 String _success="";
	 DeliveryInfor _deliveryInfor=null;
	 
	 /**
	  * Pickup counterparts of the fields above, written by postImageWayBillPickup and read by its
	  * response handler.
	  */
	 String _sovandonp="";
	 String _manvp="";
	 String _mapostp="";
	 String _idimagep="";
	 String _typebillp="";
	 String _keyfilep="";
	 String _successp="";
	 OrderPickup _orderPickupp=null;
	 @Override
	public void onReceive(Context mcontext,Intent intent)
	{
		// Stored first because every later step, including the background thread, reads the field
		// rather than the parameter.
		this.context=mcontext;
		
		// permitAll removes StrictMode thread-policy checks, such as network or disk access, but
		// only for the thread running onReceive; the background thread does not get this policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Private preferences that hold the ipUrl and ipPort values the sync reads later.
		pref = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		editor = pref.edit();
		apicontroller=new DatabaseController(context);
		connectionDetector = new ConnectionDetector(context);
		try{
		// A failure here is printed and leaves isInternetPresent unchanged, which turns the
		// background work into a no-op.
		isInternetPresent = connectionDetector.isConnectingToInternet();
		} 
		catch(Exception e){  System.out.print(e.toString());  }
		
			// The post code is fixed rather than read from the server, so mapost is "BILL" for
			// every image upload in this run.
			String post="BILL";
			Log.v(LOG_TAG," post:"+post);
			mapost=post;
			String manhanvien="";
			try
			{
				// Any exception leaves the employee code as an empty string, and syncing continues
				// with that value.
				manhanvien=apicontroller.GetMaNV();
			}
			catch (Exception ex)
			{
			}
			manv=manhanvien;
			Log.v(LOG_TAG,"manhanvien:"+manhanvien);
			// Returns as soon as the thread has started, so onReceive does not wait for the sync
			// to finish.
			processing();
			Log.v(LOG_TAG," processing()success fail pickup image");
		
	}
	private void processing() 
    {
       
        // A null thread group means the new thread joins the creating thread's group; the name
        // "Background" only labels it.
        thread =  new Thread(null, dobackgroundthread,"Background");
       
         
       thread.start();
    }
	
    /**
     * Holds the most recently started sync thread; nothing in the receiver waits on it.
     */
    Thread thread;
    
    /**
     * Body of the sync thread: it lowers its priority, installs a process-wide crash handler, then
     * runs the sync stages.
     */
    private Runnable dobackgroundthread = new Runnable()
    {
        public void run()
        {
            // Background priority keeps the sync from competing with foreground work for CPU.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            
            // setDefaultUncaughtExceptionHandler affects every thread in the process from now on.
            // Any uncaught throwable, from this thread or another one, ends the process with exit
            // status 10.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
				public void uncaughtException(Thread newthread, Throwable e)
				{
					 Intent intent = new Intent(context,MenuActivity.class);
					System.exit(10);
				}
            });
            
                // Exceptions from the sync are printed here, so only Errors thrown by this thread
                // ever reach the process-wide handler.
                try
                {                  
                	dobackgroundthreadprocessing();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }               
    };
    /**
     * Runs only when the connectivity snapshot and the live server check both pass. Stages run in
     * a fixed order, and each record's status is updated only after its post method reports
     * success, so failed records stay pending for the next broadcast.
     */
    private void dobackgroundthreadprocessing()
    {
    	// Reused for each record in the delivery and pickup-failure stages, and reset to false
    	// before each post.
    	boolean flagPostApi=false; 
    	// checkconnectserver runs in the same thread and makes network calls, including a DNS
    	// lookup, a port probe and an HTTP gateway check, before any stage starts.
    	if (isInternetPresent && checkconnectserver())
		{

    		// Same preference keys and fallback values as checkconnectserver, so the base URL
    		// points at the host that passed the gateway check.
    		String urlCheck = pref.getString("ipUrl", "");
    		String urlCheckPort = pref.getString("ipPort", "");

    		if(urlCheck=="")
    		{
    			urlCheck="203.0.113.10";
    		}
    		if(urlCheckPort=="")
    		{
    			urlCheckPort="9998";
    		}
    		IpConfig.httpURL = "http://" + urlCheck + ":"+ urlCheckPort;
    		Log.v(LOG_TAG, " IpConfig.httpURL:"+IpConfig.httpURL);
    		
        		Log.v(LOG_TAG,"list Order success:"+listOrdersuccess.size());
    		// get list fail
    		listOrderfail=apicontroller.Getk_delivery_fail(0);
    		Log.v(LOG_TAG,"list Order fail:"+listOrderfail.size());
    		// get list fail pickup
    		listPickupfail=apicontroller.Getk_pickup_fail(0);
    		Log.v(LOG_TAG,"list Pickup fail:"+listPickupfail.size());
        	Log.v(LOG_TAG,"list Pickup success:"+listOrderPickup.size());
        	
        	// Argument 0 is passed on as given; the result drives the bill-number stage further
        	// down.
        	listOrderPickupOrient=apicontroller.GetOrderpickupOrient(0);
        	Log.v(LOG_TAG,"listOrderPickupOrient:"+listOrderPickupOrient.size());
        		
        		
        		// If the query throws, the stage below uses whatever listOrderimage already held,
        		// which is empty on a fresh receiver.
        		try
        		{
        			// get list order success and number order image  can sync
                	listOrderimage=apicontroller.Getk_image_orderNoALL(0);
                }
        		catch(Exception e)
                {
        			Log.v(LOG_TAG," Getk_image_orderNo fail");
                	e.printStackTrace();
                }
        		Log.v(LOG_TAG,"list Order image:"+listOrderimage.size());
        		// Image stage: each image is uploaded only when a successful-delivery record
        		// exists for its order number.
        		if (listOrderimage.size()>0)
        		{
        			// Resets mapost to "BILL", the post code that postImageWayBill receives.
        			String post="BILL";
        			Log.v(LOG_TAG," post:"+post);
        			mapost=post;
        			for (int i=0;i<listOrderimage.size();i++)
    				{
        				// A local list that hides the field of the same name; only its first
        				// element is passed on, as the delivery data for that image.
        				List<DeliveryInfor> listOrdersuccess=apicontroller.Getk_delivery_success_orderALL(listOrderimage.get(i).getOrder_number());
        				
        				Log.v(LOG_TAG,"listOrdersuccess.size() :"+listOrdersuccess.size());
        				       			
        				// Images without a matching success record are skipped and remain pending.
        				if (listOrdersuccess.size()>0)
        				{
            				try
                			{
            					Log.v(LOG_TAG,"postImageWayBill start");
            					 // getContent is passed as the file path to upload, and
            					 // getFile_name fills both the id and the key_file arguments. Type
            					 // "0" and the image's success flag are also passed. Exceptions
            					 // are swallowed so one bad image does not stop the loop.
            					 postImageWayBill(context,listOrderimage.get(i).getContent(),listOrderimage.get(i).getOrder_number(),manv,mapost,listOrderimage.get(i).getFile_name(),"0",listOrderimage.get(i).getFile_name(),listOrdersuccess.get(0),listOrderimage.get(i).getSuccess());
            					Log.v(LOG_TAG,"postImageWayBill end");
                			}
            				catch(Exception e)
                			{
            					
                			}
        				}
    				
    				}
        			
        			
        		}
                
        		
        		// sync list order pickup
        		if (listOrderPickup.size()>0)
        		{
        			// Pickup stage: each pickup with a positive weight is posted, then marked
        			// synced on success.
        			for (int i=0;i<listOrderPickup.size();i++)
    				{
        				boolean syncflag = false;
    					// An empty weight becomes "0". The parse runs outside the try, so a
    					// non-numeric weight throws out of this method, the run's catch prints it,
    					// and every later stage is skipped for this run.
    					Double khoiluong=Double.parseDouble(listOrderPickup.get(i).getKhoi_luong().equals("")?"0":listOrderPickup.get(i).getKhoi_luong());
    					Log.v(LOG_TAG,"khoiluong:"+khoiluong);
    					// Zero or empty weights are skipped. For example, "" parses as 0.0 and
    					// stays unsent, while "1.5" is posted.
    					if (khoiluong>0.0)
    					{
        					try
                			{
    		    					syncflag=	postOrderPickupInfo(listOrderPickup.get(i));
                				
    		    					// The local pickup status changes only when the server
    		    					// reported status "true".
    		    					if (syncflag)
            		    			{
            		    				//update status sync
            		    				apicontroller.updateStatusOrderPickup(listOrderPickup.get(i).getSo_van_don());
            		    				
            		    			}
                			}
                			catch (Exception ex)
                			{
                				
                			}
    					}
        			}
        		}
        		
        		Log.v(LOG_TAG,"listOrderOrient:"+listOrderPickupOrient.size());
        		//sync list order Oriented
        		if (listOrderPickupOrient.size()>0)
        		{
        			// Bill-number stage: here the weight parse sits inside the try, so a bad value
        			// skips only that record.
        			for (int i=0;i<listOrderPickupOrient.size();i++)
    				{
        				boolean syncflag = false;
        					try
                			{
        						Double khoiluong=Double.parseDouble(listOrderPickupOrient.get(i).getKhoi_luong().equals("")?"0":listOrderPickupOrient.get(i).getKhoi_luong());
        						// Sends the old waybill number with the new bill number; the
        						// parsed weight is not used further.
        						syncflag=	postOrderPickupInfoOrient(listOrderPickupOrient.get(i));
                				
        						if (syncflag)
            		    		{
            		    				//update status sync
                    					boolean statusAPI=apicontroller.updateStatusOrderPickupOrient(listOrderPickupOrient.get(i).getSo_van_don());
                    				Log.v(LOG_TAG,"update orient:"+statusAPI);
            		    			}
                			}
                			catch (Exception ex)
                			{
                				
                			}
    					
        			}
        		}
        		
        		// post API success
        		if (listOrdersuccess.size()>0)
        		{
        			// Successful-delivery stage: each entry in the listOrdersuccess field is
        			// posted and then marked with status 1 once the server answers "add":"true".
        			for (int i=0;i<listOrdersuccess.size();i++)
    				{
    					
    					try
            			{
    						flagPostApi=false;
    						// Exceptions inside the post are caught within
    						// postApiGiaohangthanhcong and reported as false, so the catch here
    						// mainly covers the status update.
    						flagPostApi=	postApiGiaohangthanhcong(listOrdersuccess.get(i).getSovandon(), listOrdersuccess.get(i).getThutien(), listOrdersuccess.get(i).getGhichutrahang(), listOrdersuccess.get(i).getManhanvien(), listOrdersuccess.get(i).getSodienthoai(),listOrdersuccess.get(i).getMakhachnhan()); 
            						
							
            				if (flagPostApi==true)
            				{
            					apicontroller.updateDeliverySuccesStatus(listOrdersuccess.get(i).getSovandon(),1);
            				}
            			}
            			catch (Exception ex)
            			{
            				
            			}
    					

    				}
        		}

        		// post API delivery fail
        		if (listOrderfail.size()>0)
        		{
        			// Logs only the first waybill number as a sample; the size check above keeps
        			// get(0) in range.
        			Log.v(LOG_TAG,"listOrderfail:"+listOrderfail.get(0).getSovandon());
        			for (int i=0;i<listOrderfail.size();i++)
    				{
    					try
            			{
    						flagPostApi=false;
    						// The reason code from getMalido is sent as "code", unlike the fixed
    						// "POD" used for successful deliveries.
    						flagPostApi=	postApiGiaohangthatbai(listOrderfail.get(i).getSovandon(), listOrderfail.get(i).getGhichutrahang(), listOrderfail.get(i).getLidotrahang(), listOrderfail.get(i).getManhanvien(), listOrderfail.get(i).getSodienthoai(),listOrderfail.get(i).getMalido());
    						
            				if (flagPostApi==true)
            				{
            					// Status 1 is written only after the server confirmed the failure
            					// report.
            					apicontroller.updateDeliveryFailStatus(listOrderfail.get(i).getSovandon(),1);
            				}
            			}
            			catch (Exception ex)
            			{
            				
            			}
    				}
        		}

        		// post API pickup fail
        		if (listPickupfail.size()>0)
        		{
        			// Failed-pickup stage: same flow as failed deliveries, but posted to the
        			// pickup-failure endpoint and recorded with updatePickupFailStatus.
        			Log.v(LOG_TAG,"listPickupfail:"+listPickupfail.get(0).getSovandon());
        			for (int i=0;i<listPickupfail.size();i++)
    				{
    					try
            			{
    						flagPostApi=false;
    						flagPostApi=	postApiNhanhangthatbai(listPickupfail.get(i).getSovandon(), listPickupfail.get(i).getGhichutrahang(), listPickupfail.get(i).getLidotrahang(), listPickupfail.get(i).getManhanvien(), listPickupfail.get(i).getSodienthoai(),listPickupfail.get(i).getMalido());
    						
            				if (flagPostApi==true)
            				{
            					// Only records the server accepted are marked; the rest are tried
            					// again on the next run.
            					apicontroller.updatePickupFailStatus(listPickupfail.get(i).getSovandon(),1);
            				}
            			}
            			catch (Exception ex)
            			{
            				
            			}
    				}
        		}
		}
    }

    /**
     * postOrderPickupInfoOrient Post new bill number of an order pickup to orient
     * @param orderPickup
     * @return
     */
    public boolean postOrderPickupInfoOrient(OrderPickup orderPickup)
	 {
		// Sends an old and new order number pair and returns true only when the reply's "status"
		// field equals "true". Network, parsing and missing-key failures all end as false.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
	 	
				 try {
					dato.put("order_number_old", orderPickup.getSo_van_don());
					dato.put("order_number_new", orderPickup.getSo_bill());
					
			        String data=dato.toString();
			        Log.v(LOG_TAG,"dato.toString():"+data);
			        // The JSON travels URL-encoded in the query string and the POST body stays
			        // empty. For example, {"order_number_old":"A1","order_number_new":"B2"}
			        // becomes data=%7B%22order_number_old%22%3A%22A1%22... after encoding.
			        String url = IpConfig.httpURL + "/fe/orientdb/UpdateOrderPickupBillNumber"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
			        Log.v(LOG_TAG,"url API:"+url);
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  	// Execution errors are swallowed, which leaves response null, skips the reply
				  	// parsing and returns false.
				  	try {
				  		response = httpclient.execute(httpPost);
	                   
				    } catch (Exception e) {
				    	
				    }
				  	if(response != null){
					     
					    // A non-JSON body or a reply without "status" throws a JSONException,
					    // which the outer catch turns into false.
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String status  = jObject.getString("status");
					    if (status.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Order Pickup sync to Orient OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost); 
	            
					}
			} 
				 catch (Exception e) 
				 {
			            Log.v(LOG_TAG,"Can not sync to server");
			            e.printStackTrace();
			     }
	                     
         return flagpost;
	 
	 }
    
    /**
     * AlarmReceiverCurrent.postOrderPickupInfo() function post order pickup by barcode through WS
     * @param orderPickup
     * @return
     */
    public boolean postOrderPickupInfo(OrderPickup orderPickup)
	 {
		// Posts the full pickup record and returns true only for a reply with "status":"true"; any
		// failure, including a network error, yields false.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("sovandon", orderPickup.getSo_van_don());
					dato.put("khoiluong", orderPickup.getKhoi_luong());
					dato.put("sokien", orderPickup.getSo_kien());
					dato.put("sodoc", orderPickup.getSo_doc());
					dato.put("ngaynhan", orderPickup.getNgay_tao());
					// Customer name, address, customer code and bill number are swapped from null
					// to "" so those keys are always sent. For the other fields, Android's
					// JSONObject.put with a null value leaves the key out.
					dato.put("khach_hang", orderPickup.getKhach_hang()==null?"":orderPickup.getKhach_hang());
					dato.put("dia_chi", orderPickup.getDia_chi()==null?"":orderPickup.getDia_chi());
					dato.put("manhanvien", orderPickup.getMa_nhan_vien());
					dato.put("makhachhang", orderPickup.getMa_khach()==null?"":orderPickup.getMa_khach());
					dato.put("tinh_gui", orderPickup.getTinh_gui());
					dato.put("tinh_nhan", orderPickup.getTinh_nhan());
					dato.put("thanh_toan", orderPickup.getHttt());
					dato.put("sotien", orderPickup.getSo_tien());
					dato.put("sobill", orderPickup.getSo_bill()==null?"":orderPickup.getSo_bill());
			        String data=dato.toString();
			        Log.v(LOG_TAG,"dato.toString():"+data);
			        // Same endpoint as postApiScanGiaoNhanImagePickup, which sends the same fields
			        // plus an "id".
			        String url = IpConfig.httpURL + "/fe/api/PostOrderpickup"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
			        Log.v(LOG_TAG,"url API:"+url);
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  	try {
				  		response = httpclient.execute(httpPost);
	                   
				    } catch (Exception e) {
				    	
				    }
				  	if(response != null){
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String status  = jObject.getString("status");
					    if (status.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Order Pickup sync to server OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost); 
	            
					}
			} 
				 catch (Exception e) 
				 {
			            Log.v(LOG_TAG,"Can not sync to server");
			            e.printStackTrace();
			     }
	                     
         return flagpost;
	 
	 }
	 
	//Post successful delivery to server
	 public boolean postApiGiaohangthanhcong(String sovandon,String thutien,String ghichutrahang,String manhanvien,String dienthoai,String makhachnhan)
	 {
		// Posts a successful delivery with the fixed code "POD" and returns true only when the
		// reply's "add" field is "true".
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("sovandon", sovandon);
					dato.put("thutien", thutien);
					dato.put("ghichutrahang", ghichutrahang);
					dato.put("ma_nvgn", manhanvien);
					dato.put("code", "POD");
					dato.put("sodienthoai", dienthoai);
					dato.put("makhachnhan", makhachnhan);
			        String data=dato.toString();
			        Log.v(LOG_TAG,"Post data:"+data);
			        String url = IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  		// Unlike the pickup posts, execute is not wrapped separately here, so a
				  		// network error jumps to the outer catch and the method returns false.
				  		response = httpclient.execute(httpPost);
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("add");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Order Success sync to server OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost);
	            
					
			} catch (Exception e) {
			            Log.v(LOG_TAG,"Can not Post");
			            e.printStackTrace();
			     }
	                     
                      
         return flagpost;
	 
	 }

	 //Post failed delivery to server
	 public boolean postApiGiaohangthatbai(String sovandon,String ghichutrahang,String lidotrahang,String manhanvien,String dienthoai,String malido)
	 {
		// Posts a failed delivery; the reason text goes in "lido" and the reason code in "code",
		// and success is read from the reply's "add" field.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("sovandon", sovandon);
					dato.put("ghichutrahang", ghichutrahang);
					dato.put("lido", lidotrahang);
	
					dato.put("code", malido);
					dato.put("ma_nvgn", manhanvien);
					dato.put("sodienthoai", dienthoai);
			        String data=dato.toString();
			        Log.v(LOG_TAG,"Post data:"+data);
			        String url = IpConfig.httpURL + "/fe/api/PostGiaohangthatbai"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  		response = httpclient.execute(httpPost);
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("add");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Order Fail sync to server OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost);
	            
					
			} catch (Exception e) {
			            Log.v(LOG_TAG,"Can not Post");
			            e.printStackTrace();
			     }
	                     
                      
         return flagpost;
	 
	 }

	 //Post failed pickup to server
	 public boolean postApiNhanhangthatbai(String sovandon,String ghichutrahang,String lidotrahang,String manhanvien,String dienthoai,String malido)
	 {
		// Same payload shape as postApiGiaohangthatbai, but sent to the failed-pickup endpoint.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("sovandon", sovandon);
					dato.put("ghichutrahang", ghichutrahang);
					dato.put("lido", lidotrahang);
					dato.put("code", malido);
					dato.put("ma_nvgn", manhanvien);
					dato.put("sodienthoai", dienthoai);
			        String data=dato.toString();
			        Log.v(LOG_TAG,"Post data:"+data);
			        String url = IpConfig.httpURL + "/fe/api/PostNhanhangthatbai"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  	response = httpclient.execute(httpPost);
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("add");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Pickup Fail sync to server OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost);
	            
					
			} catch (Exception e) {
			            Log.v(LOG_TAG,"Can not Post");
			            e.printStackTrace();
			     }
	                     
                      
         return flagpost;
	 
	 }
	 
	//Post GpsInfo to server
	 public boolean postGpsInfo(String sovandon,GpsInfo gps,String successcheck)
	 {
		// Posts one location reading for a waybill; null coordinates, country or city are sent as
		// "". The success string is passed through unchanged.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("sovandon", sovandon);
					dato.put("latitude", gps.getGetLatitude()==null?"":gps.getGetLatitude());
					dato.put("longitude", gps.getGetLongitude()==null?"":gps.getGetLongitude());
					dato.put("country", gps.getCountry()==null?"":gps.getCountry());
					dato.put("city", gps.getCity()==null?"":gps.getCity());
					dato.put("success", successcheck);
                   
                    
			        // Wraps the object in a JSON array, e.g. [{"sovandon":"A1",...}], so the
			        // endpoint receives a list with one element.
			        String data="["+dato.toString()+"]";
			        Log.v(LOG_TAG,"Post data:"+data);
			        String url = IpConfig.httpURL + "/fe/api/PostGps"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  	response = httpclient.execute(httpPost);
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("add");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("true"))
					    {
					    	flagpost=true;
					    	
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"Post OK"+respStr +flag);
	            
					
			} catch (Exception e) {
			            Log.v(LOG_TAG,"Can not Post");
			            e.printStackTrace();
			     }
	                     
                      
         return flagpost;
	 
	 }
	 /**
	  * PostImage
	  * @param waybill - order number
	  * @param name - name image
	  * @param content - content image
	  * @param success - success flag
	  * @return
	  */
	 public boolean postApiGiaohangthanhcongImage(String waybill,String name,String content,String success)
	 {
		// Sends the image content inside the URL-encoded query string. Success is reported only
		// when the reply's "post" field equals "succeed", not "true" as in the other endpoints.
		HttpResponse response = null;
	 	HttpClient httpclient = new DefaultHttpClient();
	 	JSONObject dato = new JSONObject();
	 	boolean flagpost=false;
		
				 try {
					
					dato.put("waybill", waybill);
					dato.put("name", name);
					dato.put("content", content);
			        dato.put("success", success);

			        String data=dato.toString();
			        Log.v("LOG_TAG","Post data:"+data);
			        String url = IpConfig.httpURL + "/fe/orientdb/PostImage"+"?data=";
			        url +=URLEncoder.encode(data,"UTF-8");
				  	
				  	HttpPost httpPost = new HttpPost(url);
				  	
				  	httpPost.setHeader("content-type", "text/plain");
				  
				  		response = httpclient.execute(httpPost);
					     
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("post");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("succeed"))
					    {
					    	flagpost=true;
					    	
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"Post OK"+respStr +flag);
	            
					
					} catch (Exception e) {
					            Log.v(LOG_TAG,"Can not Post");
					            e.printStackTrace();
					     }
					                     
		
		     return flagpost;
		 
		 }
		/**
		 * Opens a CMIS session and selects the "pink" folder under Shared/BILL
		 */
		public  void getSession(String url, String username, String password,String id) throws Exception {

			// default factory implementation
			SessionFactory factory = SessionFactoryImpl.newInstance();
			// AtomPub connection settings; the same map is used both to list repositories and to
			// open the session.
			Map<String, String> parameter = new HashMap<String, String>();

			// connection settings
			parameter.put(SessionParameter.ATOMPUB_URL,url);
			parameter.put(SessionParameter.BINDING_TYPE,BindingType.ATOMPUB.value());
			parameter.put(SessionParameter.USER, username);
			parameter.put(SessionParameter.PASSWORD,password);
			parameter.put(SessionParameter.REPOSITORY_ID, id);
			
			
			// create session

			 List<Repository> repositories = factory
						.getRepositories(parameter);
			 // Also refreshes mapost and manv, so a call here overwrites the values set in
			 // onReceive.
			 String post="BILL";
				Log.v(LOG_TAG," post:"+post);
				mapost=post;
				String manhanvien="";
				try{
					manhanvien=apicontroller.GetMaNV();
				}
				catch(Exception ex)
				{
					
				}
				manv=manhanvien;
				Log.v(LOG_TAG,"manhanvien:"+manhanvien);
					Session session = factory.createSession(parameter);
					Folder root = session.getRootFolder();
					// The session is kept in a field, but the folder is searched through the local
					// root variable.
					sessionroot=session;
					
					// list children
					ItemIterable<CmisObject> children = root.getChildren();
					// Walks three levels: a root child whose name contains "Shared", then a child
					// named exactly "BILL", then children whose names contain "pink". When several
					// match, the last one wins; a non-folder with a matching name causes a
					// ClassCastException on the cast.
					for (CmisObject rootChild : children) {
						
						if (rootChild.getName().contains("Shared"))
						{
							root=(Folder) rootChild;
							ItemIterable<CmisObject> sharedChildren = root.getChildren();
							for (CmisObject sharedChild : sharedChildren) {
								if (sharedChild.getName().equals(post))
								{
									root=(Folder) sharedChild;		
									ItemIterable<CmisObject> postChildren = root.getChildren();
									for (CmisObject postChild : postChildren) {
										
										if (postChild.getName().contains("pink"))
										{
											Log.d(LOG_TAG,"CmisObject current folder: " + postChild.getName());
											root=(Folder) postChild;	
											subroot=root;
										}
									}
								}
							}
						}
					}
					// repository, we just take the first
					Repository repoInfo = repositories.get(0);
					// Only the first repository is read, and only for logging; an empty list
					// throws here, after subroot may already have been set.
					Log.d(LOG_TAG,"repoName: " + repoInfo.getName());
					Log.d(LOG_TAG,"repoDescription: " + repoInfo.getId());

					Log.d(LOG_TAG,"getSession success ");
		}
		
		/**
		 * Opens a CMIS session and selects the "white" folder under Shared/BILL
		 */
		public  void getSessionPickup(String url, String username, String password,String id) throws Exception {

			// default factory implementation
			SessionFactory factory = SessionFactoryImpl.newInstance();
			// Same connection settings as getSession; only the final folder match and the field it
			// fills differ.
			Map<String, String> parameter = new HashMap<String, String>();

			// connection settings
			parameter.put(SessionParameter.ATOMPUB_URL,url);
			parameter.put(SessionParameter.BINDING_TYPE,BindingType.ATOMPUB.value());
			parameter.put(SessionParameter.USER, username);
			parameter.put(SessionParameter.PASSWORD,password);
			parameter.put(SessionParameter.REPOSITORY_ID, id);
			
			
			// create session

			 List<Repository> repositories = factory
						.getRepositories(parameter);
			 String post="BILL";
				Log.v(LOG_TAG," post:"+post);
				mapost=post;
				String manhanvien="";
				try{
					manhanvien=apicontroller.GetMaNV();
				}
				catch(Exception ex)
				{
					
				}
				manv=manhanvien;
				Log.v(LOG_TAG,"manhanvien:"+manhanvien);
					Session session = factory.createSession(parameter);
					Folder root = session.getRootFolder();
					sessionroot=session;
					
					// list children
					ItemIterable<CmisObject> children = root.getChildren();
					for (CmisObject rootChild : children) {
						// Prints every top-level name, which helps when no "Shared" folder is
						// found and subrootpickup stays null.
						System.out.println(rootChild.getName());
						if (rootChild.getName().contains("Shared"))
						{
							root=(Folder) rootChild;
							ItemIterable<CmisObject> sharedChildren = root.getChildren();
							for (CmisObject sharedChild : sharedChildren) {
								if (sharedChild.getName().equals(post))
								{
									root=(Folder) sharedChild;		
									ItemIterable<CmisObject> postChildren = root.getChildren();
									for (CmisObject postChild : postChildren) {
										
										// Matches names containing "white" instead of "pink", and
										// fills subrootpickup instead of subroot.
										if (postChild.getName().contains("white"))
										{
											Log.d(LOG_TAG,"CmisObject current folder: " + postChild.getName());
											root=(Folder) postChild;	
											subrootpickup=root;
										}
									}
								}
							}
						}
					}
					// repository, we just take the first
					Repository repoInfo = repositories.get(0);

					Log.d(LOG_TAG,"getSession success ");
		}
	    
		/**
		 * Post delivery success with image id
		 * @param so_van_don
		 * @param ma_nv
		 * @param ma_post
		 * @param id
		 * @param type_bill
		 * @param key_file
		 * @param di
		 * @return
		 */
		public boolean postApiScanGiaoNhanImageSuccess(String so_van_don,String ma_nv,String ma_post,String id,String type_bill,String key_file,DeliveryInfor di)
		 {
			// Sends the same successful-delivery payload as postApiGiaohangthanhcong plus the
			// image "id", with fields taken from the given DeliveryInfor. It returns true only for
			// "add":"true".
			HttpResponse response = null;
		 	HttpClient httpclient = new DefaultHttpClient();
		 	JSONObject dato = new JSONObject();
		 	boolean flagpost=false;
			
					 try {
						
						dato.put("sovandon", so_van_don);
						dato.put("thutien", di.getThutien());
						dato.put("ghichutrahang", di.getGhichutrahang());
						dato.put("ma_nvgn", ma_nv);
						dato.put("code", "POD");
						dato.put("sodienthoai", di.getSodienthoai());
						dato.put("makhachnhan", di.getMakhachnhan());
						dato.put("id", id);
				        String data=dato.toString();
				        Log.v(LOG_TAG,"Post data:"+data);
				        String url = IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong" + "?data=";
				        url +=URLEncoder.encode(data, "UTF-8");
				        
				        HttpPost httpPost = new HttpPost(url);
				        
				        httpPost.setHeader("content-type", "text/plain");
	                  
					  		response = httpclient.execute(httpPost);
					  		
					    String respStr = EntityUtils.toString(response.getEntity());
					    JSONObject jObject = new JSONObject(respStr);
					    
					    String flag = jObject.getString("add");
					    
					    Log.v(LOG_TAG,"flag:"+flag);
					    if (flag.equals("true"))
					    {
					    	flagpost=true;
					    	Log.v(LOG_TAG,"Order Success sync to server OK");
					    }
					    
					    else flagpost= false;
					    Log.v(LOG_TAG,"status sync:"+flagpost);
					} catch (Exception e) {
					            Log.v(LOG_TAG,"Can not Post");
					            e.printStackTrace();
					     }
					                     
		
		     return flagpost;
		 
		 }
		/**
		 * Post image scan info
		 * @param so_van_don
		 * @param ma_nv
		 * @param ma_post
		 * @param id
		 * @param type_bill
		 * @param key_file
		 * @return
		 */
		public boolean postApiScanGiaoNhanImage(String so_van_don,String ma_nv,String ma_post,String id,String type_bill,String key_file)
		 {
			// Posts the scan metadata with snake_case keys. Success is read from the upper-case
			// key "ADD", and an unparsable reply leaves jObject null and the result false.
			HttpResponse response = null;
		 	HttpClient httpclient = new DefaultHttpClient();
		 	JSONObject dato = new JSONObject();
		 	boolean flagpost=false;
			
					 try {
						
						dato.put("so_van_don", so_van_don);
						dato.put("ma_nv", ma_nv);
						dato.put("ma_post", ma_post);
						dato.put("type_bill", type_bill);
						dato.put("id", id);
						dato.put("key_file", key_file);

				        String data=dato.toString();
				        Log.v("LOG_TAG","Post data:"+data);
				       
				        String url = IpConfig.httpURL + "/fe/api/PostImageScan"+"?data=";
				        
				        url +=URLEncoder.encode(data,"UTF-8");
				        
				        HttpPost httpPost = new HttpPost(url);
				        
				        httpPost.setHeader("content-type", "text/plain");
				  
						  		response = httpclient.execute(httpPost);
						    String respStr = EntityUtils.toString(response.getEntity());
						    JSONObject jObject =null;
						    
						    try {
			        	      	 // A body that is not JSON is ignored here instead of jumping to
			        	      	 // the outer catch, so only the null branch below logs it.
			        	      	 jObject = new JSONObject(respStr);
			    			}
			    			catch(Exception ex)
			    			{
			    				
			    			}
						    
						    if (jObject!=null)
						    {
						    	String flag = jObject.getString("ADD");
							    
							    Log.v(LOG_TAG,"flag:"+flag);
							    if (flag.equals("true"))
							    {
							    	flagpost=true;
							    	
							    }
							   
							    else flagpost= false;
							    Log.v(LOG_TAG,"Post OK"+respStr +flag);
						    }
						    
						    else
                   	        {       		        
                             Log.v(LOG_TAG," JSONObject jObject ="+jObject);
        	        		
                    	   }
	            
					
			} catch (Exception e) {
			            Log.v("LOG_TAG","Can not Post");
			            e.printStackTrace();
			     }
	                     
                      
         return flagpost;
	 
	 }
		/**
		 * Create Post Order pickup with image id
		 * @param so_van_don
		 * @param ma_nv
		 * @param ma_post
		 * @param id
		 * @param type_bill
		 * @param key_file
		 * @param orderPickup
		 * @return
		 */
		public boolean postApiScanGiaoNhanImagePickup(String so_van_don,String ma_nv,String ma_post,String id,String type_bill,String key_file,OrderPickup orderPickup)
		 {
			// Sends the same fields as postOrderPickupInfo plus the image "id", to the same
			// endpoint. It returns true only for a reply with "status":"true".
			HttpResponse response = null;
		 	HttpClient httpclient = new DefaultHttpClient();
		 	JSONObject dato = new JSONObject();
		 	boolean flagpost=false;
			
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
						dato.put("tinh_gui", orderPickup.getTinh_gui());
						dato.put("tinh_nhan", orderPickup.getTinh_nhan());
						dato.put("thanh_toan", orderPickup.getHttt());
						dato.put("sotien", orderPickup.getSo_tien());
						dato.put("sobill", orderPickup.getSo_bill()==null?"":orderPickup.getSo_bill());
						dato.put("id", id);

				        String data=dato.toString();
				        Log.v(LOG_TAG,"Post data:"+data);
				       
				        String url = IpConfig.httpURL + "/fe/api/PostOrderpickup"+"?data=";
				        
				        url +=URLEncoder.encode(data,"UTF-8");
				        
				        HttpPost httpPost = new HttpPost(url);
				        
				        httpPost.setHeader("content-type", "text/plain");
				  
						  		response = httpclient.execute(httpPost);
						    String respStr = EntityUtils.toString(response.getEntity());
						    JSONObject jObject =null;
						    
						    try {
			        	      	 jObject = new JSONObject(respStr);
			    			}
			    			catch(Exception ex)
			    			{
			    				
			    			}
						    
						    if (jObject!=null)
						    {
						    	String flag = jObject.getString("status");
							    
							    Log.v(LOG_TAG,"flag:"+flag);
							    if (flag.equals("true"))
							    {
							    	flagpost=true;
							    	
							    }
							   
							    else flagpost= false;
						    }
	            
					
			} catch (Exception e) {
			            Log.v("LOG_TAG","Can not Post");
			            e.printStackTrace();
			     }
	      
					 Log.v(LOG_TAG,"Post order pickup and image success"+flagpost);          
                      
         return flagpost;
	 
	 }
	
	 /**
	  * Get PostNV
	  * @return
	  */
	 public String ApiGetPostNV()
		 {
			// Looks up the post code for the current employee with a GET request and returns the
			// reply's "post" value. Any failure, including a null or missing employee code,
			// returns "".
			HttpResponse response = null;
		 	HttpClient httpclient = new DefaultHttpClient();
		 	JSONObject dato = new JSONObject();
		 	String manhanvien="";
		 	JSONObject jObject =null;
		 	try {
					manhanvien=apicontroller.GetMaNV();
				}
				catch(Exception ex)
				{
					
				}
				Log.v(LOG_TAG,"manhanvien:"+manhanvien);
				manv=manhanvien;
				String post="";
					 try {
						
						// The employee code is trimmed so stray spaces stored locally do not
						// change the lookup.
						dato.put("manhanvien", manhanvien.trim());
				        String data=dato.toString();
				        Log.v(LOG_TAG,"Post data:"+data);
				        String url = IpConfig.httpURL + "/fe/api/GetPostNV" + "?data=";
				        url +=URLEncoder.encode(data,"utf-8");

				        Log.v(LOG_TAG,"Post url:"+url);
				        HttpGet get = new HttpGet(url);
				        get.setHeader("content-type", "application/json;charset=UTF-8");
				        
				        try {
							// A failed request leaves response null, which skips parsing and
							// returns "".
							response = httpclient.execute(get);
		                   
					    } catch (Exception e) {
					    	
					    }
					  	if(response != null){
						     
						    String respStr = EntityUtils.toString(response.getEntity(),"UTF-8");
						    jObject = new JSONObject(respStr);
						    post=jObject.getString("post");
		            
						}
					 
			} catch (Exception e) {
		            
		     }
		   
		          return post;
		 
		 }
	 /**
	  * imageSync
	  * @param filename
	  * @param path
	  * @param subroot
	  * @return
	  */
	 public String imageSync(String filename,String path,Folder subroot)
		{
		    // Uploads one image file as a new major-version cmis:document in the given folder and
		    // returns the new object id. A null folder or an unreadable image throws out of this
		    // method.
		    byte[] imageInByte;
		    imageInByte=extractBytes(path);
			 Map<String, Object> mproperties = new HashMap<String, Object>();
				mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
				mproperties.put(PropertyIds.NAME, filename);
				InputStream stream = new ByteArrayInputStream(imageInByte);
				ContentStream contentStream = new ContentStreamImpl(
						filename, BigInteger.valueOf(imageInByte.length), "image/jpeg",
						stream);
				// The file name is used both as the document name and as the content stream name;
				// the stream length comes from the re-encoded bytes.
				Document newDoc = subroot.createDocument(mproperties, contentStream, VersioningState.MAJOR);
				String id=newDoc.getId();
				Log.v(LOG_TAG," newDoc.getId()="+ id);
				return 	id;
		}
	 /**
	  * Change ImageName to bytes []
	  * @param ImageName
	  * @return
	  */
	 public byte[] extractBytes (String ImageName) {
			
			// A missing file is only printed and leaves fis null. If no bitmap can be decoded,
			// decodeStream yields null and the compress call below throws a NullPointerException.
			File imagefile = new File(ImageName);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imagefile);
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			}
			Bitmap bm = BitmapFactory.decodeStream(fis);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes at JPEG quality 100, so the returned bytes are a fresh encoding and can
			// differ in size from the file on disk.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] imageInByte = baos.toByteArray();
			
	        return imageInByte;     
	 }
	 
	 
	 /**
	  * checkconnectserver
	  * @return
	  */
	 public boolean checkconnectserver(){

		 // Returns true only if three checks pass in order: live connectivity, a TCP probe of the
		 // configured port on the address resolved from a fixed host name, and the HTTP gateway
		 // check on ipUrl and ipPort.
		 Boolean flagCheckconnect=false;
		 String ipUrl = pref.getString("ipUrl", "");// IP Url
			String ipPort = pref.getString("ipPort", "");// IP Port

			if(ipUrl.equals("")){
				ipUrl="203.0.113.10";
			}

			if(ipPort.equals("")){
				ipPort="9998";
			}
		
			Log.v(LOG_TAG,"ipUrl="+ipUrl+"\tipPort="+ipPort);
			
	    	 // A local variable that hides the field, so this fresh connectivity check does not
	    	 // change the snapshot taken in onReceive.
	    	 Boolean isInternetPresent = false;
	    	 isInternetPresent = connectionDetector.isConnectingToInternet();
	    	 boolean connectserver=false;
		 
	    	if (isInternetPresent)
			{

				InetAddress address = null;
				try {
					// If the name cannot be resolved, the address stays null, connectserver stays
					// false, and no HTTP check is made.
					address = InetAddress.getByName("gateway.example");
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}

				if (address != null) {
					try {
						// The probe waits up to 5000 ms. A non-numeric port makes parseInt throw,
						// which shows the disconnect Toast and leaves connectserver false.
						connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
						
					} catch (Exception e) {
						Toast.makeText(context,context.getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
					}

				}
				else connectserver=false;

				Log.v(LOG_TAG,"connect server  :"+connectserver);

	    	 if (connectserver)
	    	 {	    		 
					
					String urlCheck = ipUrl;
					String urlCheckPort = ipPort;
					
					// The gateway check gets the final say; a port that is open but replies with
					// anything other than "status":"true" still yields false.
					flagCheckconnect= connectServer(urlCheck,urlCheckPort);
	    	 }
	    	 
	    	 else
	    	 {
	    		 Log.v(LOG_TAG, "Can not Post to server");
	    	 }
			}
			
			return flagCheckconnect;
	    }
	 /**
	  * Check the gateway endpoint of the server
	  * @param urlCheck
	  * @param urlCheckPort
	  * @return
	  */
		public boolean connectServer(String urlCheck,String urlCheckPort){
		 	
			
		 	// Issues a GET to /fe/api/connectgateway on the given host and port and returns true
		 	// only for a JSON reply whose "status" is "true". Any exception returns false.
		 	Boolean checkconnect=false;
		 	HttpResponse response = null;
		 	HttpClient httpclient = new DefaultHttpClient();
					 try {
						
						Log.v(LOG_TAG,"connect gateway:"+"http://"+urlCheck+":"+urlCheckPort);
				        String url = "http://"+urlCheck+":"+urlCheckPort+"/fe/api/connectgateway";
				        HttpGet get = new HttpGet(url);
				        get.setHeader("content-type", "application/json;charset=UTF-8");
				        
							response = httpclient.execute(get);
					  	if(response != null){
						     
						    String respStr = EntityUtils.toString(response.getEntity(),"UTF-8");
						    JSONObject jObject = new JSONObject(respStr);
						    String status = jObject.getString("status");
						    if (status.equals("true"))
						    {
						    checkconnect=true;
						    }
		            
						}
					 
			} catch (Exception e) {
		            Log.v(LOG_TAG, "Can not Post to server");
		            
		     }
		   
	     return checkconnect;
		}
		
		/**
		 * Shows a title-less dialog with a fixed layout and keeps it in the dialog field; the
		 * title, message and status arguments are not shown in the dialog.
		 */
		public void showAlertDialog(Context context, String title, String message,
				Boolean status) {
			dialog = new Dialog(context);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialoglayoutnointernet1);
			dialog.show();
		}
		/**
		 * Post image bill and id to server
		 * @param context
		 * @param pathImage - Image Name
		 * @param so_van_don - Order number
		 * @param ma_nv - employee code
		 * @param ma_post - post code
		 * @param id - id 
		 * @param type_bill - type bill
		 * @param key_file  - key file
		 * @param deliveryInfor  - Delivery information
		 */
		public void postImageWayBill(Context context ,String pathImage,String so_van_don,String ma_nv,String ma_post,String id,String type_bill,String key_file,DeliveryInfor deliveryInfor,String success)
		{
			// Saves the arguments in fields because the anonymous response handler below reads
			// them from there.
			_sovandon=so_van_don;
			_manv=ma_nv;
			_mapost=ma_post;
			_idimage=id;
			_typebill=type_bill;
			_keyfile=key_file;
			_deliveryInfor=deliveryInfor;
			_success=success;
			// Query parameter t=0 is used here and t=1 in the pickup upload; both send the same
			// fixed "property" value.
			String url="http://bill.example/?t=0&s=YOUR_UPLOAD_KEY";
			// SyncHttpClient blocks the calling thread until the response handler has run, so the
			// fields set above are still current when the handler reads them.
			SyncHttpClient client = new SyncHttpClient();
		// Create the file object from the path supplied
			File files = new File(pathImage);
	// Create the request params to include the file and a property
			RequestParams params = new RequestParams();
			// A missing file is only printed, and the request is still sent without a file part.
			try {
		// Include the file object into the request
				params.put("file", files);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
				params.put("property", "BK1606220005");
		// Make the API call using our client with the URL and the
		// params that have been created
		client.post(context, url, params, new JsonHttpResponseHandler() {
		// Method is entered once the API call has successfully finished
		@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

					System.out.println("response=" + response);
			
				String flag="";
				String path="";
				// If "status" is missing, flag stays "" and the upload counts as failed. If only
				// "path" is missing, path stays "" and the id below becomes "/" followed by the
				// image id.
				try {
						flag =  response.getString("status");
						path =  response.getString("path");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
			Log.v(LOG_TAG,"flag:"+flag);
			if (flag.equals("true"))
			{
				Log.v(LOG_TAG,"Post image success");
				
				// post image
				boolean s=false;
				// Joins the server path and the image id with a slash, e.g. path "img/a" and id
				// "x.jpg" give "img/a/x.jpg", then posts the delivery with type "1".
				s=postApiScanGiaoNhanImageSuccess(_sovandon, _manv, _mapost, path+"/"+_idimage, "1", _keyfile,_deliveryInfor);
				
						if (s==true)
						{
							// All three local updates (image status, delivery status and order
							// sync status) happen only after both the upload and the delivery post
							// succeeded.
							apicontroller.updateImageSuccesStatus(_sovandon,1, _success);
							apicontroller.updateDeliverySuccesStatus(_sovandon,1);
							// Update sync
							apicontroller.updateStatusOrderSync(_sovandon);
						}
			
			}
			
			else Log.v(LOG_TAG,"Post image fail");
		
			}
	
			// Failures are only printed, so the image row stays pending and the next sync run
			// tries it again.
			@Override
			public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
				System.out.println("errorResponse=" + errorResponse);
			}
			});
	
		}
		/**
		 * Post image bill and id to server pickup
		 * @param context
		 * @param pathImage - Image Name
		 * @param so_van_don - Order number
		 * @param ma_nv - employee code
		 * @param ma_post - post code
		 * @param id - id 
		 * @param type_bill - type bill
		 * @param key_file  - key file
		 * @param orderPickup  - Order pickup information
		 */
		public void postImageWayBillPickup(Context context ,String pathImage,String so_van_don,String ma_nv,String ma_post,String id,String type_bill,String key_file,OrderPickup orderPickup)
		{
			// Same field hand-off as postImageWayBill, using the pickup fields so the two uploads
			// do not overwrite each other's values.
			_sovandonp=so_van_don;
			_manvp=ma_nv;
			_mapostp=ma_post;
			_idimagep=id;
			_typebillp=type_bill;
			_keyfilep=key_file;
			_orderPickupp=orderPickup;
		
			String url="http://bill.example/?t=1&s=YOUR_UPLOAD_KEY";
			SyncHttpClient client = new SyncHttpClient();
		// Create the file object from the path supplied
			File files = new File(pathImage);
	// Create the request params to include the file and a property
			RequestParams params = new RequestParams();
			try {
		// Include the file object into the request
				params.put("file", files);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
				params.put("property", "BK1606220005");
		// Make the API call using our client with the URL and the
		// params that have been created
		client.post(context, url, params, new JsonHttpResponseHandler() {
		// Method is entered once the API call has successfully finished
		@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

					System.out.println("response=" + response);
			
				String flag="";
				String path="";
				try {
						flag =  response.getString("status");
						path =  response.getString("path");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
			Log.v(LOG_TAG,"flag:"+flag);
			if (flag.equals("true"))
			{
				Boolean syncflag=false;
				
				// Builds the image id the same way as the delivery upload, but posts the pickup
				// record with type "0".
				syncflag=postApiScanGiaoNhanImagePickup(_sovandonp,_manvp,_mapostp,path+"/"+_idimagep,"0",_keyfilep,_orderPickupp);
				if (syncflag==true)
				{
					Log.v(LOG_TAG,"syncflag == true"+"\t_sovandonp="+_sovandonp);
					
					// If posting order pickup success 
					boolean status=false,statuspick=false;
					// Marks the pickup image as synced with flag "Y" and the pickup order as
					// synced; both results are only logged.
					status=apicontroller.updateImageSuccesStatusPickup(_sovandonp,1, "Y");
					statuspick=apicontroller.updateStatusOrderPickup(_sovandonp);
					Log.v(LOG_TAG,"Post image success"+"\tstatus="+status+"\tstatuspick="+statuspick);
				}
			
			}
			
			else Log.v(LOG_TAG,"Post image fail");
		
			}
	
			// Only prints the error response, so the pickup and its image stay pending.
			@Override
			public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
				System.out.println("errorResponse=" + errorResponse);
			}
			});
	
		}
}
