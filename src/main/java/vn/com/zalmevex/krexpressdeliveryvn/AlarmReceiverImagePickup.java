/*
 * Uploads locally stored pickup images when an alarm broadcast arrives, then reports each matching
 * pickup order to an HTTP API. onReceive captures the context, preferences, database controller
 * and connectivity state, fixes the employee code and post, and starts a background thread. That
 * thread checks internet and server reachability, builds the shared base URL from stored host and
 * port, reads pending image rows and, for each with a matching pickup order, calls
 * postImageWayBill. That call uploads the file synchronously and, on success, posts the order with
 * the returned path and marks the rows in the database. The remaining methods post delivery
 * outcomes or GPS data or talk to a CMIS repository; the onReceive path does not use them.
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
import org.apache.http.protocol.HTTP;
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
 * Each broadcast builds fresh controller, preference and connectivity objects on this instance, so
 * every field read by the background thread is set before that thread starts.
 */
public class AlarmReceiverImagePickup extends BroadcastReceiver{
	public static final String LOG_TAG = "AlarmPickupImage";
    private Dialog dialog;
	   
    /**
     * Worker started by processing; one new thread is created per broadcast.
     */
    Thread thread; 
	/**
	 * Set once in onReceive and read by the background thread; it stays false if the connectivity
	 * check throws, so no upload is attempted.
	 */
	Boolean isInternetPresent=false;  
	Context	context;
	ConnectionDetector connectionDetector ;
	List<DeliveryInfor> listOrdersuccess = new ArrayList<DeliveryInfor>();
	List<DeliveryInfor> listOrderfail = new ArrayList<DeliveryInfor>();
	List<GpsInfo> listOrdergps = new ArrayList<GpsInfo>();
	/**
	 * Pending image rows loaded by dobackgroundthreadprocessing and walked by index.
	 */
	List<ImageInfor> listOrderimage = new ArrayList<ImageInfor>();
	List<ImageInfor> listOrderNoimage = new ArrayList<ImageInfor>();
	List<OrderPickup> listOrderPickup = new ArrayList<OrderPickup>();
	GpsInfo gpsInfo;
	/**
	 * Private "MyPref" store; ipUrl and ipPort are read from it by both the worker and
	 * checkconnectserver.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private DatabaseController apicontroller;
	/**
	 * Set by getSession to the last folder whose name contains "white" under Shared/BILL; it keeps
	 * its previous value when no such folder exists.
	 */
	Folder subroot = null;
	/**
	 * Employee code from the database, or empty when the lookup throws; onReceive, getSession and
	 * ApiGetPostNV all overwrite it.
	 */
	private String manv = "";
	private String mapost = "";
	/**
	 * Per-upload values copied in postImageWayBill so the anonymous response handler can read
	 * them; uploads must run one after another or a later call overwrites these before the earlier
	 * response is handled.
	 */
	String _sovandon = "";
	String _manv = "";
	String _mapost = "";
	String _idimage = "";
	String _typebill = "";
	String _keyfile = "";
	OrderPickup _orderPickup = null;
    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;
    	// Relaxes StrictMode for the current thread so blocking disk or network work done on it is
    	// not flagged.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
    	
    	pref = this.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = pref.edit();

		apicontroller = new DatabaseController(this.context);
		connectionDetector = new ConnectionDetector(
				this.context);

		// A failing check is only printed, leaving isInternetPresent false.
		try {
			isInternetPresent = connectionDetector.isConnectingToInternet();

		} catch (Exception e) {
			System.out.print(e.toString());

		}
		
		Log.v(LOG_TAG," processing()image");
		// The post is always the fixed value "BILL" on this path, not the result of ApiGetPostNV.
		String post = "BILL";
		Log.v(LOG_TAG," post:" + post);
		this.mapost = post;
		String manhanvien = "";
		// A database failure is ignored, so manv falls back to the empty string.
		try
		{
			manhanvien = apicontroller.GetMaNV();
		}
		catch (Exception e) {
		}
		this.manv = manhanvien;
		Log.v(LOG_TAG,"manhanvien:" + manhanvien);
		processing();


    }
    /**
     * Returns at once; all network and database work happens on the thread started here.
     */
    private void processing() {
        thread = new Thread(null, dobackgroundthread,
          "Background");
        thread.start();
       }
    
    private Runnable dobackgroundthread = new Runnable() {
		public void run() {
			// Lowers the worker's priority so uploads compete less with the UI thread.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// The default handler is process-wide, so once this runs an uncaught exception on any
			// thread of the process ends it with exit code 10.
			Thread
					.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
						
						@Override
						public void uncaughtException(Thread thread, Throwable ex) {
							Intent i = new Intent(context,MenuActivity.class);
			    			System.exit(10);
						
							
						}
					});
			// Exceptions from the processing step are caught and printed here, so they do not
			// reach the exit handler.
			try {
				dobackgroundthreadprocessing();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	};
	 /**
	  * Does nothing unless the device is online and the gateway answers; the && short-circuits, so
	  * checkconnectserver's network probes run only when isInternetPresent is true.
	  */
	 private void dobackgroundthreadprocessing() {
		 	
		 if (isInternetPresent == true && checkconnectserver() == true) {
			 String urlCheck = pref.getString("ipUrl", "");
				String urlCheckPort = pref.getString("ipPort", "");
				if (urlCheck == "")
					urlCheck = "203.0.113.79";
				if (urlCheckPort == "")
					urlCheckPort = "9998";
				// The static base URL is what every post method below prefixes to its API path, so
				// it must be set before any of them run.
				IpConfig.httpURL ="http://"+ urlCheck + ":" + urlCheckPort;
				Log.v(LOG_TAG," IpConfig.httpURL:" + IpConfig.httpURL);
				
				int number = 0;
				try
				{
					// If the query throws, listOrderimage keeps its earlier value, which starts as
					// an empty list.
					listOrderimage = apicontroller.Getk_image_orderNo_Pickup(number);
				}
				catch (Exception e) {
					Log.v(LOG_TAG," Getk_image_orderNo_Pickup fail");
					e.printStackTrace();
				}
				
				Log.v(LOG_TAG,"list Pickup image:" + listOrderimage.size());
				if (listOrderimage.size() > 0) {

					for (int i = 0; i < listOrderimage.size(); i++) {
						
						Log.v(LOG_TAG,"listOrderimage:" + listOrderimage.get(i).getOrder_number());
						
						List<OrderPickup> listorderpickup = new ArrayList<OrderPickup>();
						// Order numbers are trimmed before the lookup, and only the first returned
						// pickup order is used.
						listorderpickup = apicontroller.GetOrderPickupOneInforDB(
								listOrderimage.get(i).getOrder_number().trim());
						Log.v(LOG_TAG,"listorderpickup:" + listorderpickup.size());
						// Images with no stored pickup order are skipped and left untouched.
						if (listorderpickup.size() > 0) {
							try
							{
							Log.v(LOG_TAG,"postImageWayBill start");
							// The image content is passed as the file path, the file name serves
							// as both id and key file, and the type is fixed to "0".
							postImageWayBill(
									context,
									listOrderimage.get(i).getContent(),
									listOrderimage.get(i).getOrder_number(),
									this.manv,
									this.mapost,
									listOrderimage.get(i).getFile_name(), "0",
									listOrderimage.get(i).getFile_name(),
									listorderpickup.get(0));

							Log.v(LOG_TAG,"postImageWayBill end");
							}
							catch (Exception e) {
							}
						}
					}
				}
		 }

		
		 
	}
	 /**
	  * Sends the order as URL-encoded JSON in the data query parameter of a POST with no body,
	  * returning true only when the response's status field is the string "true". Null customer,
	  * address and customer code are sent as empty strings; a failed request leaves response null
	  * and the method returns false, and a missing status field throws JSONException, which the
	  * outer catch turns into false.
	  */
	 public boolean postOrderPickupInfo(OrderPickup orderPickup) {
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
				dato.put("tinh_gui", orderPickup.getTinh_gui());
				dato.put("tinh_nhan", orderPickup.getTinh_nhan());
				dato.put("thanh_toan", orderPickup.getHttt());
				dato.put("sotien", orderPickup.getSo_tien());
				String data = dato.toString();
				Log.v(LOG_TAG,"dato.toString():" + data);
				String url1 = IpConfig.httpURL+ "/fe/api/PostOrderpickup?data=";
				String input = url1 + URLEncoder.encode(data, "UTF-8");
				Log.v(LOG_TAG,"url API:" + input);
				HttpPost httpPost = new HttpPost(input);
				httpPost.setHeader("content-type", "text/plain");
				HttpResponse response = null;
				try {
					response = httpclient.execute(httpPost);
				} catch (Exception e) {

				}

				// The success log is written whether flag is true or false.
				if (response != null) {
					String respStr = EntityUtils
							.toString(response.getEntity());
					String flag = new JSONObject(respStr).getString("status");
					Log.v(LOG_TAG,"flag:" + flag);
					if (flag.equals("true"))
						flagpost = true;
					else
						flagpost = false;
					Log.v(LOG_TAG,"Order Pickup sync to server OK");
				}

			} catch (Exception e) {
				Log.v(LOG_TAG,"Can not sync to server");
				e.printStackTrace();
			}

			return flagpost;
		}
		
	/**
	 * Posts a successful delivery with the fixed code "POD"; the result is read from the response
	 * field "add", and any network, parse or missing-field error yields false.
	 */
	public boolean postApiGiaohangthanhcong(String sovandon, String thutien,
			String ghichutrahang, String manhanvien, String dienthoai) {
		boolean flagpost = false;
		HttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("thutien", thutien);
			dato.put("ghichutrahang", ghichutrahang);
			dato.put("ma_nvgn", manhanvien);
			dato.put("code", "POD");
			dato.put("sodienthoai", dienthoai);
			String data = dato.toString();
			Log.v(LOG_TAG,"Post data:" + data);

			String url1 = IpConfig.httpURL+ "/fe/api/PostGiaohangthanhcong?data=";
			String input = url1 + URLEncoder.encode(data, "UTF-8");
			HttpPost httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			String flag = new JSONObject(respStr).getString("add");
			Log.v(LOG_TAG,"flag:" + flag);
			if (flag.equals("true"))
				flagpost = true;
			else
				flagpost = false;
			Log.v(LOG_TAG,"Post OK" + respStr + flag);

		} catch (Exception e) {
			Log.v(LOG_TAG,"Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}
	

	/**
	 * Posts a failed delivery; unlike the success variant the code field carries the caller's
	 * reason code (malido) and the reason text goes in "lido".
	 */
	public boolean postApiGiaohangthatbai(String sovandon,
			String ghichutrahang, String lidotrahang, String manhanvien,
			String dienthoai, String malido) {
		boolean flagpost = false;
		HttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("ghichutrahang", ghichutrahang);
			dato.put("lido", lidotrahang);
			dato.put("code", malido);
			dato.put("ma_nvgn", manhanvien);
			dato.put("sodienthoai", dienthoai);
			String data = dato.toString();
			Log.v(LOG_TAG,"Post data:" + data);

			String url1 = IpConfig.httpURL+ "/fe/api/PostGiaohangthatbai?data=";
			String input = url1 + URLEncoder.encode(data, "UTF-8");
			HttpPost httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			String flag = new JSONObject(respStr).getString("add");
			Log.v(LOG_TAG,"flag:" + flag);
			if (flag.equals("true"))
				flagpost = true;
			else
				flagpost = false;
			Log.v(LOG_TAG,"Post OK" + respStr + flag);

		} catch (Exception e) {
			Log.v(LOG_TAG,"Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}
	
	/**
	 * Posts one location report wrapped in a JSON array, for example
	 * [{"sovandon":"A1","latitude":"10.7",...,"success":"Y"}]; null coordinates, country or city
	 * become empty strings, and the result comes from the "add" field.
	 */
	public boolean postGpsInfo(String sovandon, GpsInfo gps,
			String successcheck) {
		boolean flagpost = false;
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();
		try {

			dato.put("sovandon", sovandon);
			dato.put("latitude",gps.getGetLatitude()==null?"":gps.getGetLatitude());
			dato.put("longitude", gps.getGetLongitude()==null?"":gps.getGetLongitude());
			dato.put("country", gps.getCountry()==null?"":gps.getCountry());
			dato.put("city", gps.getCity()==null?"":gps.getCity());
			dato.put("success", successcheck);
			String data = "[" + dato.toString() + "]";
			Log.v(LOG_TAG,"Post data:" + data);

			String url1 = IpConfig.httpURL+ "/fe/api/PostGps?data=";
			String input = url1 + URLEncoder.encode(data, "UTF-8");
			HttpPost httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			String flag = new JSONObject(respStr).getString("add");
			Log.v(LOG_TAG,"flag:" + flag);
			if (flag.equals("true"))
				flagpost = true;
			else
				flagpost = false;

			Log.v(LOG_TAG,"Post OK" + respStr + flag);

		} catch (Exception e) {
			Log.v(LOG_TAG,"Can not Post");
			e.printStackTrace();
		}
		return flagpost;
	}
	
	/**
	 * Builds its payload from orderPickup plus the id argument (the uploaded image path) and posts
	 * to the same endpoint as postOrderPickupInfo, adding sobill and id. A response body that is
	 * not JSON leaves jObject null and the method returns false instead of throwing.
	 */
	public boolean postApiScanGiaoNhanImage(String so_van_don, String ma_nv,
			String ma_post, String id, String type_bill, String key_file, 
			OrderPickup orderPickup) {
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
				dato.put("tinh_gui", orderPickup.getTinh_gui());
				dato.put("tinh_nhan", orderPickup.getTinh_nhan());
				dato.put("thanh_toan", orderPickup.getHttt());
				dato.put("sotien", orderPickup.getSo_tien());
				dato.put("sobill", orderPickup.getSo_bill()==null?"":orderPickup.getSo_bill());
				dato.put("id", id);
			
			
			String data = dato.toString();
			Log.v("LOG_TAG","Post data:" + data);

			String url1 = IpConfig.httpURL+ "/fe/api/PostOrderpickup?data=";
			String input = url1 + URLEncoder.encode(data, "UTF-8");
			HttpPost httpPost = new HttpPost(input);
			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(respStr);
			} catch (Exception e) {
			}

			// Only a parsed body whose status is "true" counts as success; a missing status still
			// throws and ends in the outer catch with false.
			if (jObject != null) {
				String flag = jObject.getString("status");
				Log.v(LOG_TAG,"flag:" + flag);
				if (flag.equals("true"))
					flagpost = true;
				else
					flagpost = false;

				Log.v(LOG_TAG,"Post order pickup and image success" + " flagpost="
						+ flagpost);
			}
		} catch (Exception e) {
			Log.v("LOG_TAG","Can not Post");
			e.printStackTrace();
		}
		return flagpost;
	}
	 
	 /**
	  * Opens an AtomPub session and walks root, then any child whose name contains "Shared", then
	  * the child named exactly "BILL", then every child whose name contains "white", storing the
	  * last match in subroot. The casts assume those children are folders; a non-folder match
	  * throws ClassCastException to the caller. repositories.get(0) runs after the walk and throws
	  * if no repository was returned.
	  */
	 public void getSession(String url, String username, String password,
				String id) throws Exception {
			// default factory implementation
			SessionFactory factory = SessionFactoryImpl.newInstance();
			Map<String, String> parameter = new HashMap<String, String>();

			// connection settings and user credentials
			parameter.put(SessionParameter.ATOMPUB_URL, url);
			parameter.put(SessionParameter.BINDING_TYPE,
					BindingType.ATOMPUB.value());
			parameter.put(SessionParameter.USER, username);
			parameter.put(SessionParameter.PASSWORD, password);
			parameter.put(SessionParameter.REPOSITORY_ID, id);

			// connect to the repository
			List<Repository> repositories;
			repositories = factory.getRepositories(parameter);
			// Also resets mapost and manv, just as onReceive does.
			String post = "BILL";
			Log.v(LOG_TAG," post:" + post);
			this.mapost = post;
			String manhanvien = "";
			try
			{
				manhanvien = apicontroller.GetMaNV();
			}
			catch (Exception e) {
			}
			this.manv = manhanvien;
			Log.v(LOG_TAG,"manhanvien:" + manhanvien);
			// create session
			Session session = factory.createSession(parameter);
			Folder root = session.getRootFolder();
			ItemIterable<CmisObject> children = root.getChildren();
			
			// find the "white" folder under Shared/<post>
			for (CmisObject rootChild : children) {

				System.out.println(rootChild.getName());
				if (rootChild.getName().contains("Shared")) {
					Folder subChildFolder = (Folder) rootChild;
					
					ItemIterable<CmisObject> sharedChildren = subChildFolder
							.getChildren();
					for (CmisObject subChild : sharedChildren) {
						Log.d(LOG_TAG,
								"CmisObject contains root folder: "
										+ subChild.getName());
						if (subChild.getName().equals(post)) {

							Log.d(LOG_TAG,
									"CmisObject os.getName().equals(post): "
											+ subChild.getName().equals(post));
							Folder postFolder = (Folder) subChild;
							ItemIterable<CmisObject> postChildren = postFolder
									.getChildren();
							for (CmisObject postChild : postChildren) {
								Log.d(LOG_TAG,
										"CmisObject contains subroot folder: "
												+ postChild.getName());
								if (postChild.getName().contains("white")) {
									Log.d(LOG_TAG,
											"CmisObject current folder: "
													+ postChild.getName());
									Folder billFolder = (Folder) postChild;
									subroot = billFolder;
								}
							}
						}
					}
				}
			}

			Repository repository = repositories.get(0);

			Log.d(LOG_TAG,
					"getSession success ");
		}
	 
	 /**
	  * Re-encodes the file at path as JPEG, creates a major-version cmis:document named filename
	  * in the given folder, and returns the new object's id. The declared length is the byte count
	  * of the re-encoded image, not of the original file, and the folder must be non-null.
	  */
	 public String imageSync(String filename, String path, Folder subroot) {

			byte[] imageInByte = extractBytes(path);
			Map<String, Object> mproperties = new HashMap<String, Object>();
			// building a map
			// id is always "cmis:objectTypeId"
			// and its value can be "cmis:document", "cmis:folder",... and other
			// types defined by the user
			mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
			// to set the the name of the document (another necessary property)
			mproperties.put(PropertyIds.NAME, filename);
			final InputStream stream = new ByteArrayInputStream(imageInByte);
			final ContentStream contentStream = new ContentStreamImpl(filename,
					BigInteger.valueOf(imageInByte.length), "image/jpeg", stream);
			// a document needs a parent folder !!!!!!!
			// creating the document
			Document newDoc = subroot.createDocument(mproperties, contentStream,
					VersioningState.MAJOR);
			String id = newDoc.getId();
			Log.v(LOG_TAG," newDoc.getId()=" + id);

			return id;
		}
		
		/**
		 * Decodes the file and re-compresses it as JPEG at quality 100. A missing file is only
		 * printed; if decoding then yields no bitmap, compress throws NullPointerException to the
		 * caller.
		 */
		public byte[] extractBytes(String ImageName) {
			File imagefile = new File(ImageName);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imagefile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Bitmap bm = BitmapFactory.decodeStream(fis);

			// Convert to byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] imageInByte = bos.toByteArray();
			return imageInByte;
		}
		/**
		 * Asks the server which post the current employee belongs to, sending {"manhanvien": code}
		 * with the code trimmed in a GET query. It returns the response's "post" field, or an
		 * empty string when the request fails, the body isn't JSON or the field is absent; it also
		 * overwrites manv.
		 */
		public String ApiGetPostNV() {
			HttpClient httpclient = new DefaultHttpClient();

			JSONObject dato = new JSONObject();
			String manhanvien = "";
			try
			{
				manhanvien = apicontroller.GetMaNV();
			}
			catch (Exception e) {
			}
			Log.v(LOG_TAG,"manhanvien:" + manhanvien);
			
			this.manv = manhanvien;
			String post = "";

			try {
				dato.put("manhanvien", manhanvien.trim());
				String data = dato.toString();
				Log.v(LOG_TAG,"Post data:" + data);
				String url1 = IpConfig.httpURL+ "/fe/api/GetPostNV?data=";

				String input = url1 + URLEncoder.encode(data, "utf-8");
				Log.v(LOG_TAG,"Post url:" + input);
				HttpGet httpGet = new HttpGet(input);

				httpGet.setHeader("content-type", "application/json;charset=UTF-8");

				HttpResponse response = null;
				try {
					response = httpclient.execute(httpGet);
				} catch (Exception e) {

				}
				if (response != null) {
					String respStr = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);

					post = new JSONObject(respStr).getString("post");

				}

			} catch (Exception e) {
			}
			return post;
		}
		
		/**
		 * Two-stage reachability test: it resolves a fixed gateway host name, checks the stored
		 * port on that address with a 5000 ms timeout, and only if that succeeds asks
		 * connectServer to confirm over HTTP at ipUrl:ipPort. Any earlier failure returns false.
		 */
		public boolean checkconnectserver()
		{  
			Boolean flagCheckconnect = false;
			String ipUrl  = pref.getString("ipUrl", "");
			String ipPort  = pref.getString("ipPort", "");
			if(ipUrl.equals(""))
				ipUrl = "203.0.113.79";
			if(ipPort.equals(""))
				ipPort = "9998";
			Log.v(LOG_TAG,"ipUrl=" + ipUrl + "\tipPort=" + ipPort);
			Boolean ipAddress=false;
			Boolean flag = connectionDetector.isConnectingToInternet();
			
			if(flag)
			{
				
				InetAddress ip = null;
				try {
					ip = InetAddress.getByName("gateway.example");
				} catch (UnknownHostException ex) {
					ex.printStackTrace();
				}
				boolean connectserver = false;
				if(ip!=null)
				{
					Log.v(LOG_TAG,"domain  :gateway.example");
					try
					{
						// The TCP probe targets the resolved gateway address, while the HTTP check
						// below uses ipUrl; a non-numeric port such as "abc" makes parseInt throw
						// and ends in the catch, leaving connectserver false.
						connectserver = IpConfig.isPortOpen(ip.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
					}
					catch (Exception e) {
						Toast.makeText(context, context.getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
					}
					
				}
				else
				{
					connectserver =  false;
				}
		    	
				if (connectserver)
				{
					String urlCheck = ipUrl;
					String urlCheckPort = ipPort;
					flagCheckconnect = connectServer(urlCheck, urlCheckPort);
			    	
				}
				else
				{
					Log.v(LOG_TAG,"Can not Post to server");
				}
			}
		
			return flagCheckconnect;
		}
		
		/**
		 * Returns true only when GET /fe/api/connectgateway answers with JSON whose status is
		 * "true"; any exception, including an unreachable host or a non-JSON body, yields false.
		 */
		public boolean connectServer(String urlCheck,String urlCheckPort)
		{
			Boolean checkconnect = false;
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject dato = new JSONObject();

			try {
				
				// /fe/api/connectgateway
				Log.v(LOG_TAG,"connect gateway:" + "http://"+ urlCheck + ":" + urlCheckPort);
				String url1 = "http://"+ urlCheck + ":" + urlCheckPort + "/fe/api/connectgateway";

				HttpGet httpGet = new HttpGet(url1);
				httpGet.setHeader("content-type", "application/json;charset=UTF-8");
				HttpResponse response = httpclient.execute(httpGet);
				if (response != null) {
					String respStr = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					String flag  = new JSONObject(respStr).getString("status");
					if(flag.equals("true"))
					{
						checkconnect =true;
					}
				}

			} catch (Exception e) {
			}
			return checkconnect;
		}
		/**
		 * Shows a title-less dialog with a fixed layout; the title, message and status arguments
		 * do not change what is displayed.
		 */
		public void showAlertDialog(Context context, String title, String message,
				Boolean status) {

			dialog = new Dialog(context);
			// Remove Title Bar
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Setting dialoglayout
			dialog.setContentView(R.layout.dialoglayoutnointernet1);
			dialog.show();
		}

		/**
		 * Uploads the image as multipart form data, then, in the JSON handler, reports the pickup
		 * order. SyncHttpClient blocks until the handler has run, so the database updates finish
		 * before this method returns and before the worker moves to the next image.
		 */
		public void postImageWayBill(Context context, String pathImage,
				String so_van_don, String ma_nv, String ma_post, String id,
				String type_bill, String key_file,
				OrderPickup orderPickup) {

			_sovandon = so_van_don;
			_manv = ma_nv;
			_mapost = ma_post;
			_idimage = id;
			_typebill = type_bill;
			_keyfile = key_file;
			_orderPickup = orderPickup;
			String url = "http://bill.example/?t=1&s=YOUR_UPLOAD_KEY";
			SyncHttpClient client = new SyncHttpClient();
			File files = new File(pathImage);
			RequestParams params = new RequestParams();
			try {
				// A missing file is only printed, and the request still goes out with the property
				// field.
				params.put("file", files);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			params.put("property", "BK1606220005");

			client.post(context, url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// called when response HTTP status is "200 OK"
					super.onSuccess(statusCode, headers, response);

					System.out.println("response=" + response);
					String flag = "";
					String path = "";
					try {
						// A JSONException leaves flag empty, which counts as failure; if status
						// parses but path does not, path stays empty and the reported id becomes
						// "/" followed by the image id.
						flag = response.getString("status");
						path = response.getString("path");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.v(LOG_TAG,"flag:" + flag + "\tpath:" + path);
					if (flag.equals("true")) {
						Log.v(LOG_TAG,"Post image success");

						// The server path and image id are joined with a slash; path "img/2" and
						// id "a.jpg" give "img/2/a.jpg".
						if (postApiScanGiaoNhanImage(_sovandon, _manv, _mapost,
								path + "/" + _idimage, "0", _keyfile,
								_orderPickup)) {

							
							// Marks the image row as sent (1, "Y") and then the pickup order; this
							// runs only when both the upload and the order post report success.
							boolean status = apicontroller
									.updateImageSuccesStatusPickup(_sovandon,
											1, "Y");
							boolean statuspick = apicontroller.updateStatusOrderPickup(_sovandon);
							Log.v(LOG_TAG,"Post image success" + "\tstatus=" + status + "\tstatuspick="+ statuspick);
						}

					} else {
						Log.v(LOG_TAG,"Post image fail");
					}

				}

				// A failed upload is only printed, and the database rows are left unchanged.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					System.out.println("errorResponse=" + errorResponse);
				}

			});
		}
				

}
