/*
 * Uploads locally stored pickup photos and syncs their pickup orders to a backend when an alarm
 * broadcast arrives. onReceive loads preferences, the local database controller, the connectivity
 * flag and the employee code, then starts a background thread. That thread checks the gateway with
 * checkconnectserver and connectServer, builds the shared IpConfig.httpURL, and reads pending
 * pickup images from the database. For each image that has a matching OrderPickup row, it calls
 * postImageWayBillPickup, which uploads the file and, if the server accepts it, posts the order
 * with the returned path and marks the local rows as synced. The remaining methods each wrap one
 * JSON-in-query-string endpoint or a CMIS folder lookup, and they depend on the pref and
 * apicontroller fields, which are set only in onReceive.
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
 * One instance handles one broadcast, and its fields carry state from onReceive into the
 * background thread and the upload callbacks.
 */
public class AlarmReceiverCurrentPickup extends BroadcastReceiver {

	public static final String LOG_TAG = "AlarmReceiverPickup";
	/**
	 * All local database reads and status updates go through this controller, which onReceive
	 * creates anew for each broadcast.
	 */
	private DatabaseController apicontroller;
	ConnectionDetector connectionDetector;
	/**
	 * Read once in onReceive and stays false if the detector throws, so the background pass then
	 * does nothing.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Replaced by the database query in each background pass, and walked by index when uploading.
	 */
	List<ImageInfor> listOrderimage = new ArrayList<ImageInfor>();
	/**
	 * Set by getSession and getSessionPickup, and null until one of them runs and finds a matching
	 * folder.
	 */
	Folder subroot = null;
	Folder subrootpickup = null;
	Session sessionroot = null;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Employee code from GetMaNV, passed as ma_nv to uploads; it stays "" if the lookup fails.
	 */
	private String manv = "";
	private String mapost = "";

	Context context;

	/**
	 * Snapshot of the postImageWayBill arguments that the response handler reads, overwritten by
	 * each call.
	 */
	String _sovandon = "";
	String _manv = "";
	String _mapost = "";
	String _idimage = "";
	String _typebill = "";
	String _keyfile = "";
	String _success = "";
	DeliveryInfor _deliveryInfor = null;

	/**
	 * Pickup counterparts of the fields above, written by postImageWayBillPickup and read by its
	 * response handler.
	 */
	String _sovandonp = "";
	String _manvp = "";
	String _mapostp = "";
	String _idimagep = "";
	String _typebillp = "";
	String _keyfilep = "";
	String _successp = "";
	OrderPickup _orderPickupp = null;
	GpsInfo gpsInfo;
	/**
	 * Holds the most recently started background worker.
	 */
	Thread thread;

	@Override
	public void onReceive(Context mcontext, Intent intent) {

		// Kept in a field because the background thread, the upload calls and the toast in
		// checkconnectserver all need it after onReceive returns.
		context = mcontext;

		// Relaxes the thread policy on the receiving thread so that blocking network calls made on
		// it are not rejected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// "MyPref" supplies ipUrl and ipPort, which checkconnectserver and the background pass
		// read later.
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = pref.edit();

		apicontroller = new DatabaseController(context);

		connectionDetector = new ConnectionDetector(context);
		// If the detector throws, the exception is only printed and isInternetPresent keeps its
		// false default.
		try {
			isInternetPresent = connectionDetector.isConnectingToInternet();
		} catch (Exception e) {
			System.out.print(e.toString());
		}
		
		
		
		Log.v(LOG_TAG, " processing()success fail pickup image");
		
		// The post code is fixed to "BILL", and the background pass and both getSession methods
		// assign the same value again.
		String post = "BILL";
		Log.v(LOG_TAG, " post:" + post);
		mapost = post;
	
		String manhanvien = "";
		// A failed lookup is swallowed, which leaves manv as "" for the uploads.
		try {
			manhanvien = apicontroller.GetMaNV();
		} catch (Exception ex) {
		}
		manv = manhanvien;
		Log.v(LOG_TAG, "manhanvien:" + manhanvien);
		// Returns as soon as the thread starts, so onReceive finishes while the sync keeps
		// running.
		processing();

		
		

	}
	
	
	
	private void processing() {
		// Each broadcast starts its own thread named "Background" that runs dobackgroundthread.
		thread = new Thread(null, dobackgroundthread,
				"Background");
		thread.start();
	}



	private Runnable dobackgroundthread = new Runnable() {

		@Override
		public void run() {
			// Lowers the priority so the sync competes less with foreground work.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// This sets the process-wide default handler, so an uncaught throwable on any thread
			// without its own handler then ends the process with exit code 10.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Intent intent = new Intent(context,
							MenuActivity.class);
	
					System.exit(10);
				}
			});
			// Exceptions from the pass are caught here, so they reach only the stack trace and not
			// the handler above.
			try {
				dobackgroundthreadprocessing();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private void dobackgroundthreadprocessing() {

	
		
		// Because of && short-circuiting, the gateway probe, which does network I/O, runs only
		// when the cached connectivity flag is true.
		if (isInternetPresent == true  && checkconnectserver() ==true) {

			String urlCheck = pref.getString("ipUrl", "");
			String urlCheckPort = pref.getString("ipPort", "");
			if (urlCheck == "") {
				urlCheck = "203.0.113.10";
			}
			if (urlCheckPort == "") {
				urlCheckPort = "9998";
			}
			IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;

			Log.v(LOG_TAG, " IpConfig.httpURL:" + IpConfig.httpURL);

			try {
				// The list is cleared before it is reassigned, so if the query throws, the loop
				// sees an empty list instead of last run's images.
				listOrderimage.clear();

				// Takes the pending pickup images returned for argument 0, and the loop below
				// processes them one at a time.
				listOrderimage = apicontroller.Getk_image_orderNo_PickupALL(0);
			} catch (Exception ex) {
				Log.v(LOG_TAG, " Getk_image_orderNo_Pickup fail");
			}

			Log.v(LOG_TAG, "list Pickup image:" + listOrderimage.size());

		
			if (listOrderimage.size() > 0) {
				String post = "BILL";
				Log.v(LOG_TAG, " post:" + post);
				mapost = post;

				
				// Each iteration blocks until its upload and the follow-up post finish, because
				// postImageWayBillPickup uses a synchronous client.
				for (int i = 0; i < listOrderimage.size(); i++) {

					Log.v(LOG_TAG,
							"listOrderimage:"
									+ listOrderimage.get(i).getOrder_number());
					// The order is looked up by the trimmed order number, and only the first
					// matching row is sent; an image with no row is skipped.
					List<OrderPickup> listorderpickup = apicontroller
							.GetOrderPickupOneInforDBALL(listOrderimage.get(i)
									.getOrder_number().trim());
					Log.v(LOG_TAG, "listorderpickup:" + listorderpickup.size());

					if (listorderpickup.size() > 0) {
						try {
							Log.v(LOG_TAG, "postImageWayBill start");
							// The image's content value is used as the file path, the file name is
							// passed as both id and key_file, and type_bill is "0". The id is
							// later appended to the server's returned path.
							postImageWayBillPickup(context, listOrderimage
									.get(i).getContent(), listOrderimage.get(i)
									.getOrder_number(),
									manv, 
									mapost,
									listOrderimage.get(i).getFile_name(),
									"0",
									listOrderimage.get(i).getFile_name(),
									listorderpickup.get(0));
							Log.v(LOG_TAG, "postImageWayBill end");
						} catch (Exception ex) {
						}
					}

				}

			}

		}

	}



	/**
	 * Update the bill number of an OrderPickup on the server
	 * 
	 * @return
	 */
	public boolean postOrderPickupInfoOrient(OrderPickup orderPickup) {

		// Returns true only when the response JSON has "status" equal to "true"; a network, parse
		// or missing-key failure returns false.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();

		try {

			// The old and new order numbers travel URL-encoded in the data query parameter, and
			// the POST body is empty.
			dato.put("order_number_old", orderPickup.getSo_van_don());
			dato.put("order_number_new", orderPickup.getSo_bill());

			String data = dato.toString();
			Log.v(LOG_TAG, "dato.toString():" + data);

			String url1 = IpConfig.httpURL
					+ "/fe/orientdb/UpdateOrderPickupBillNumber?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");
			Log.v(LOG_TAG, "url API:" + input);
			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");
			HttpResponse response = null;
			// A failed execute is swallowed and leaves response null, so the method skips parsing
			// and returns false.
			try {
				response = httpclient.execute(httpPost);

			} catch (Exception ex) {
			}

			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity());
				// A body that is not a JSON object throws here, and the outer catch turns that
				// into false.
				JSONObject jObj = new JSONObject(respStr);
				if (jObj.getString("status").equals("true"))
					flagpost = true;
				else

					flagpost = false;

				if (flagpost == true)
					Log.v(LOG_TAG, "Order Pickup sync to Orient OK");

				Log.v(LOG_TAG, "status sync:" + flagpost);
			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not sync to server");
			e.printStackTrace();
		}
		return flagpost;
	}

	/**
	 * OrderPickup sync online to server
	 * 
	 * @return
	 */
	public boolean postOrderPickupInfo(OrderPickup orderPickup) {

		// Uses the same request and status-check pattern as postOrderPickupInfoOrient.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();

		try {

			dato.put("sovandon", orderPickup.getSo_van_don());
			dato.put("khoiluong", orderPickup.getKhoi_luong());
			dato.put("sokien", orderPickup.getSo_kien());
			dato.put("sodoc", orderPickup.getSo_doc());
			dato.put("ngaynhan", orderPickup.getNgay_tao());
			// The nullable text fields are replaced by "" so their keys are always present. The
			// other getters are put directly, and org.json drops a key whose value is null.
			dato.put(
					"khach_hang",
					orderPickup.getKhach_hang() == null ? "" : orderPickup
							.getKhach_hang());
			dato.put("dia_chi",
					orderPickup.getDia_chi() == null ? "" : orderPickup
							.getDia_chi());
			dato.put("manhanvien", orderPickup.getMa_nhan_vien());
			dato.put(
					"makhachhang",
					orderPickup.getMa_khach() == null ? "" : orderPickup
							.getMa_khach());
			dato.put("tinh_gui", orderPickup.getTinh_gui());
			dato.put("tinh_nhan", orderPickup.getTinh_nhan());
			dato.put("thanh_toan", orderPickup.getHttt());
			dato.put("sotien", orderPickup.getSo_tien());
			dato.put("sobill",
					orderPickup.getSo_bill() == null ? "" : orderPickup
							.getSo_bill());

			String data = dato.toString();
			Log.v(LOG_TAG, "dato.toString():" + data);

			// This endpoint is also used by postApiScanGiaoNhanImagePickup, which sends the same
			// order fields plus an image id.
			String url1 = IpConfig.httpURL + "/fe/api/PostOrderpickup?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");
			Log.v(LOG_TAG, "url API:" + input);
			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpPost);

			} catch (Exception ex) {
			}

			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity());
				JSONObject jObj = new JSONObject(respStr);
				if (jObj.getString("status").equals("true"))
					flagpost = true;
				else

					flagpost = false;

				if (flagpost == true)
					Log.v(LOG_TAG, "Order Pickup sync to server OK");

				Log.v(LOG_TAG, "status sync:" + flagpost);
			}
		} catch (Exception e) {
			Log.v(LOG_TAG, "Can not sync to server");
			e.printStackTrace();
		}
		return flagpost;
	}

	/**
	 * Post Data Delivery Success
	 */

	public boolean postApiGiaohangthanhcong(String sovandon, String thutien,
			String ghichutrahang, String manhanvien, String dienthoai,
			String makhachnhan) {
		// Success means the response JSON has "add" equal to "true". Here execute is not wrapped
		// separately, so any exception from the request onward returns false.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("thutien", thutien);
			dato.put("ghichutrahang", ghichutrahang);
			dato.put("ma_nvgn", manhanvien);
			// The event code is fixed to "POD" for successful deliveries, while the failure posts
			// take their code from the caller.
			dato.put("code", "POD");
			dato.put("sodienthoai", dienthoai);
			dato.put("makhachnhan", makhachnhan);

			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL
					+ "/fe/api/PostGiaohangthanhcong?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("add");
			Log.v(LOG_TAG, "flag:" + flag);
			if (flag.equals("true")) {
				flagpost = true;
				Log.v(LOG_TAG, "Order Success sync to server OK");
			} else {
				flagpost = false;
			}
			Log.v(LOG_TAG, "status sync:" + flagpost);

		}

		catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * Post Data Delivery Fail
	 */

	public boolean postApiGiaohangthatbai(String sovandon,
			String ghichutrahang, String lidotrahang, String manhanvien,
			String dienthoai, String malido) {
		// Same request pattern as the delivery-success post, with the reason text in "lido" and
		// the caller's reason code in "code".
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("ghichutrahang", ghichutrahang);
			dato.put("lido", lidotrahang);
			dato.put("code", malido);
			dato.put("ma_nvgn", manhanvien);

			dato.put("sodienthoai", dienthoai);

			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL
					+ "/fe/api/PostGiaohangthatbai?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("add");
			Log.v(LOG_TAG, "flag:" + flag);
			if (flag.equals("true")) {
				flagpost = true;
				Log.v(LOG_TAG, "Order Fail sync to server OK");
			} else {
				flagpost = false;
			}
			Log.v(LOG_TAG, "status sync:" + flagpost);

		}

		catch (Exception e) {
			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * Post Data Pickup Fail
	 */

	public boolean postApiNhanhangthatbai(String sovandon,
			String ghichutrahang, String lidotrahang, String manhanvien,
			String dienthoai, String malido) {
		// Sends the same payload shape as postApiGiaohangthatbai but to the pickup-failure
		// endpoint.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("ghichutrahang", ghichutrahang);
			dato.put("lido", lidotrahang);
			dato.put("code", malido);
			dato.put("ma_nvgn", manhanvien);
			dato.put("sodienthoai", dienthoai);

			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL
					+ "/fe/api/PostNhanhangthatbai?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("add");
			Log.v(LOG_TAG, "flag:" + flag);
			if (flag.equals("true")) {
				flagpost = true;

				Log.v(LOG_TAG, "Pickup Fail sync to server OK");
			} else {
				flagpost = false;
			}
			Log.v(LOG_TAG, "status sync:" + flagpost);

		}

		catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * Post GPS location of a waybill
	 */

	public boolean postGpsInfo(String sovandon, GpsInfo gps,
			String successcheck) {
		// Any missing coordinate or place name is sent as "", and successcheck is passed through
		// unchanged.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("sovandon", sovandon);
			dato.put("latitude",
					gps.getGetLatitude() == null ? "" : gps.getGetLatitude());
			dato.put("longitude",
					gps.getGetLongitude() == null ? "" : gps.getGetLongitude());
			dato.put("country", gps.getCountry() == null ? "" : gps
					.getCountry());
			dato.put("city", gps.getCity() == null ? "" : gps.getCity());
			dato.put("success", successcheck);
			// This endpoint receives a one-element JSON array, for example
			// [{"sovandon":"A1",...}], instead of a bare object.
			String data = "[" + dato.toString() + "]";
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/api/PostGps?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("add");
			Log.v(LOG_TAG, "flag:" + flag);

			if (flag.equals("true")) {
				flagpost = true;

			} else {
				flagpost = false;
			}

			Log.v(LOG_TAG, "Post OK" + respStr + flag);
		}

		catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * Post Data Delivery Success Image
	 */

	public boolean postApiGiaohangthanhcongImage(String waybill, String name,
			String content, String success) {
		// Success here depends on the "post" key being "succeed", not on "add" or "status".
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {
			dato.put("waybill", waybill);
			dato.put("name", name);
			dato.put("content", content);
			dato.put("success", success);

			String data = dato.toString();
			Log.v("LOG_TAG", "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/orientdb/PostImage?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("post");
			Log.v(LOG_TAG, "flag:" + flag);

			if (flag.equals("succeed")) {
				flagpost = true;

			} else {
				flagpost = false;
			}

			Log.v(LOG_TAG, "Post OK" + respStr + flag);
		}

		catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/*
	 * Open a CMIS session and find the delivery image folder
	 */
	public void getSession(String url, String username, String password,
			String id) throws Exception {
		// default factory implementation
		SessionFactory factory = SessionFactoryImpl.newInstance();
		// Uses the AtomPub binding. The repositories are listed before the session is created, and
		// both calls throw to the caller on connection or login failure.
		Map<String, String> parameter = new HashMap<String, String>();

		// binding and user credentials
		parameter.put(SessionParameter.ATOMPUB_URL, url);
		parameter.put(SessionParameter.BINDING_TYPE,
				BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.USER, username);
		parameter.put(SessionParameter.PASSWORD, password);

		parameter.put(SessionParameter.REPOSITORY_ID, id);

		List<Repository> repositories = factory.getRepositories(parameter);
		// As a side effect, this resets mapost to "BILL" and manv to the current employee code.
		String post = "BILL";
		Log.v(LOG_TAG, " post:" + post);
		mapost = post;
		String manhanvien = "";
		try {
			manhanvien = apicontroller.GetMaNV();
		} catch (Exception ex) {
		}
		manv = manhanvien;
		Log.v(LOG_TAG, "manhanvien:" + manhanvien);

		// create session
		Session session = factory.createSession(parameter);

		Folder root = session.getRootFolder();

		// Replaces any earlier session, so later uploads use this one.
		sessionroot = session;

		ItemIterable<CmisObject> children = root.getChildren();
		Folder subChildFolder;
		Folder postFolder;
		Folder billFolder;

		// Walks root, then any child whose name contains "Shared", then a child named exactly
		// "BILL", then any child whose name contains "pink". When several match, the last one
		// visited becomes subroot; when none match, subroot keeps its old value. A matching object
		// that is not a folder makes the cast throw.
		for (CmisObject rootChild : children) {
			if ((rootChild.getName()).contains("Shared")) {

				subChildFolder = (Folder) rootChild;
				ItemIterable<CmisObject> sharedChildren = subChildFolder
						.getChildren();
				for (CmisObject sharedChild : sharedChildren) {
					if ((sharedChild.getName()).equals(post)) {

						postFolder = (Folder) sharedChild;
						ItemIterable<CmisObject> postChildren = postFolder
								.getChildren();
						for (CmisObject postChild : postChildren) {
							if ((postChild.getName()).contains("pink")) {
								Log.d(LOG_TAG, "CmisObject current folder: "
										+ postChild.getName());
								billFolder = (Folder) postChild;
								subroot = billFolder;
							}
						}

					}
				}

			}
		}

		// An empty repository list makes get(0) throw after sessionroot and subroot have already
		// been set.
		Repository repoInfo = repositories.get(0);

		Log.d(LOG_TAG, "repoName: " + repoInfo.getName());
		Log.d(LOG_TAG, "repoDescription: " + repoInfo.getId());

		Log.d(LOG_TAG, "getSession success ");
	}

	/*
	 * Open a CMIS session and find the pickup image folder
	 */
	public void getSessionPickup(String url, String username, String password,
			String id) throws Exception {
		// default factory implementation
		SessionFactory factory = SessionFactoryImpl.newInstance();
		// Same session setup as getSession. Only the final folder filter differs, and the result
		// goes to subrootpickup.
		Map<String, String> parameter = new HashMap<String, String>();

		// binding and user credentials
		parameter.put(SessionParameter.ATOMPUB_URL, url);
		parameter.put(SessionParameter.BINDING_TYPE,
				BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.USER, username);
		parameter.put(SessionParameter.PASSWORD, password);

		parameter.put(SessionParameter.REPOSITORY_ID, id);

		List<Repository> repositories = factory.getRepositories(parameter);
		String post = "BILL";
		Log.v(LOG_TAG, " post:" + post);
		mapost = post;
		String manhanvien = "";
		try {
			manhanvien = apicontroller.GetMaNV();
		} catch (Exception ex) {
		}
		manv = manhanvien;
		Log.v(LOG_TAG, "manhanvien:" + manhanvien);

		// create session
		Session session = factory.createSession(parameter);

		Folder root = session.getRootFolder();

		sessionroot = session;

		ItemIterable<CmisObject> children = root.getChildren();
		Folder subChildFolder;
		Folder postFolder;
		Folder billFolder;

		for (CmisObject rootChild : children) {
			// Prints every root child name to standard output during the walk.
			System.out.println(rootChild.getName());
			if ((rootChild.getName()).contains("Shared")) {

				subChildFolder = (Folder) rootChild;
				ItemIterable<CmisObject> sharedChildren = subChildFolder
						.getChildren();
				for (CmisObject sharedChild : sharedChildren) {
					if ((sharedChild.getName()).equals(post)) {

						postFolder = (Folder) sharedChild;
						ItemIterable<CmisObject> postChildren = postFolder
								.getChildren();
						for (CmisObject postChild : postChildren) {
							// Picks the child of "Shared/BILL" whose name contains "white", and
							// the last such match wins.
							if ((postChild.getName()).contains("white")) {
								Log.d(LOG_TAG, "CmisObject current folder: "
										+ postChild.getName());
								billFolder = (Folder) postChild;
								subrootpickup = billFolder;
							}
						}

					}
				}

			}
		}

		// Throws when the repository list is empty, after sessionroot and subrootpickup were
		// already updated.
		Repository repository = repositories.get(0);

		Log.d(LOG_TAG, "getSession success ");
	}

	
	/**
	 * post Data Scan Delivery Success Image
	 */
	public boolean postApiScanGiaoNhanImageSuccess(String so_van_don,
			String ma_nv, String ma_post, String id, String type_bill,
			String key_file, DeliveryInfor di) {
		// Posts to the same endpoint as postApiGiaohangthanhcong, but the fields come from di and
		// an "id" is added. postImageWayBill calls it with the uploaded path joined to the image
		// id.
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {

			dato.put("sovandon", so_van_don);
			dato.put("thutien", di.getThutien());
			dato.put("ghichutrahang", di.getGhichutrahang());
			dato.put("ma_nvgn", ma_nv);
			dato.put("code", "POD");
			dato.put("sodienthoai", di.getSodienthoai());
			dato.put("makhachnhan", di.getMakhachnhan());
			dato.put("id", id);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL
					+ "/fe/api/PostGiaohangthanhcong?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(respStr);

			String flag = jObj.getString("add");
			Log.v(LOG_TAG, "flag:" + flag);
			if (flag.equals("true")) {
				flagpost = true;
				Log.v(LOG_TAG, "Order Success sync to server OK");
			} else {
				flagpost = false;
			}
			Log.v(LOG_TAG, "status sync:" + flagpost);

		}

		catch (Exception e) {

			Log.v(LOG_TAG, "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * post Data Scan Delivery Image
	 */
	public boolean postApiScanGiaoNhanImage(String so_van_don, String ma_nv,
			String ma_post, String id, String type_bill, String key_file) {
		// An unparseable response body is only logged and returns false instead of throwing.
		// Success needs the upper-case "ADD" key set to "true".
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {

			dato.put("so_van_don", so_van_don);
			dato.put("ma_nv", ma_nv);

			dato.put("ma_post", ma_post);
			dato.put("type_bill", type_bill);
			dato.put("id", id);
			dato.put("key_file", key_file);

			String data = dato.toString();
			Log.v("LOG_TAG", "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/api/PostImageScan?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(respStr);
			} catch (Exception e) {
			}
			if (jObj != null) {
				// If the JSON lacks "ADD", getString throws and the outer catch returns false.
				String flag = jObj.getString("ADD");
				Log.v(LOG_TAG, "flag:" + flag);

				if (flag.equals("true")) {
					flagpost = true;
				} else {
					flagpost = false;
				}

				Log.v(LOG_TAG, "Post OK" + respStr + flag);

			} else
				Log.v(LOG_TAG, " JSONObject jObject =" + jObj);

		}

		catch (Exception e) {

			Log.v("LOG_TAG", "Can not Post");
			e.printStackTrace();
		}

		return flagpost;
	}

	/**
	 * post Pickup Order data together with its image id
	 */
	public boolean postApiScanGiaoNhanImagePickup(String so_van_don,
			String ma_nv, String ma_post, String id, String type_bill,
			String key_file, OrderPickup orderPickup) {
		// The order number sent is orderPickup's own, not the so_van_don argument. The payload
		// matches postOrderPickupInfo plus the image id in "id".
		boolean flagpost = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		JSONObject dato = new JSONObject();
		try {

			dato.put("sovandon", orderPickup.getSo_van_don());
			dato.put("khoiluong", orderPickup.getKhoi_luong());
			dato.put("sokien", orderPickup.getSo_kien());
			dato.put("sodoc", orderPickup.getSo_doc());
			dato.put("ngaynhan", orderPickup.getNgay_tao());
			dato.put(
					"khach_hang",
					orderPickup.getKhach_hang() == null ? "" : orderPickup
							.getKhach_hang());
			dato.put("dia_chi",
					orderPickup.getDia_chi() == null ? "" : orderPickup
							.getDia_chi());
			dato.put("manhanvien", orderPickup.getMa_nhan_vien());
			dato.put(
					"makhachhang",
					orderPickup.getMa_khach() == null ? "" : orderPickup
							.getMa_khach());
			dato.put("tinh_gui", orderPickup.getTinh_gui());
			dato.put("tinh_nhan", orderPickup.getTinh_nhan());
			dato.put("thanh_toan", orderPickup.getHttt());
			dato.put("sotien", orderPickup.getSo_tien());
			dato.put("sobill",
					orderPickup.getSo_bill() == null ? "" : orderPickup
							.getSo_bill());

			dato.put("id", id);
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/api/PostOrderpickup?data=";

			String input = url1 + URLEncoder.encode(data, "UTF-8");

			HttpPost httpPost = new HttpPost(input);

			httpPost.setHeader("content-type", "text/plain");

			HttpResponse response = httpclient.execute(httpPost);
			String respStr = EntityUtils.toString(response.getEntity());
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(respStr);
			} catch (Exception e) {
			}
			// Only a parseable body with "status" equal to "true" returns true; the line below
			// logs the outcome in every case.
			if (jObj != null) {
				String flag = jObj.getString("status");
				Log.v(LOG_TAG, "flag:" + flag);

				if (flag.equals("true")) {
					flagpost = true;
				} else {
					flagpost = false;
				}

			}
		}

		catch (Exception e) {

			Log.v("LOG_TAG", "Can not Post");
			e.printStackTrace();
		}
		Log.v(LOG_TAG, "Post order pickup and image success" + flagpost);
		return flagpost;
	}

	/*
	 * Get postnv
	 */
	public String ApiGetPostNV() {

		// Reads the employee code again and stores it in manv before the request, so manv is
		// updated even if the request fails.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		JSONObject dato = new JSONObject();

		String manhanvien = "";
		try {
			manhanvien = apicontroller.GetMaNV();
		} catch (Exception ex) {
		}
		Log.v(LOG_TAG, "manhanvien:" + manhanvien);
		manv = manhanvien;
		// Stays "" when the request fails, when the body is not JSON, or when it lacks "post"; all
		// such errors are swallowed.
		String post = "";
		try {
			dato.put("manhanvien", manhanvien.trim());
			String data = dato.toString();
			Log.v(LOG_TAG, "Post data:" + data);

			String url1 = IpConfig.httpURL + "/fe/api/GetPostNV?data=";

			String input = url1 + URLEncoder.encode(data, "utf-8");
			Log.v(LOG_TAG, "Post url:" + input);
			HttpGet httpGet = new HttpGet(input);

			httpGet.setHeader("content-type", "application/json;charset=UTF-8");
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpGet);
			} catch (Exception e) {
			}
			if (response != null) {
				String respStr = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject jObj = new JSONObject(respStr);
				post = jObj.getString("post");
			}

		} catch (Exception ex) {
		}
		return post;
	}

	/**
	 * Image sync Online to Server
	 * 
	 * @return
	 */
	public String imageSync(String filename, String path, Folder subroot)
	{

		// The file is re-encoded by extractBytes, and the stream length is the byte count of that
		// re-encoding.
		byte[] imageInByte = extractBytes(path);
		Map<String, Object> mproperties = new HashMap<String, Object>();
		mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
		mproperties.put(PropertyIds.NAME, filename);
		byte[] content = "Hello World!".getBytes();
		InputStream stream = new ByteArrayInputStream(imageInByte);

		ContentStream contentStream = new ContentStreamImpl(filename,
				BigInteger.valueOf(imageInByte.length), "image/jpeg", stream);
		// Creates a major-version cmis:document with the given name in the supplied folder, and
		// returns the new document's id. CMIS errors propagate to the caller.
		org.apache.chemistry.opencmis.client.api.Document newDoc = subroot
				.createDocument(mproperties, contentStream,
						VersioningState.MAJOR);
		String id = newDoc.getId();
		Log.v(LOG_TAG, " newDoc.getId()=" + id);
		return id;
	}

	public byte[] extractBytes(String ImageName) {

		// Decodes the file to a Bitmap and compresses it again as JPEG at quality 100, so the
		// returned bytes are a fresh encoding, not the file's original bytes.
		File imagefile = new File(ImageName);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imagefile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}

		Bitmap bm = BitmapFactory.decodeStream(fis);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageInByte = baos.toByteArray();

		return imageInByte;
	}

	/**
	 * Check connect to server
	 */

	public boolean checkconnectserver() {
		// Returns true only if all three checks pass: the device is online, the port answers on
		// the resolved gateway host, and the HTTP check in connectServer reports success.
		Boolean flagCheckconnect = false;
		String ipUrl, ipPort;

		// Uses the same preference fallbacks as the background pass, so both always agree on the
		// host and port.
		ipUrl = pref.getString("ipUrl", "");
		ipPort = pref.getString("ipPort", "");
		if (ipUrl.equals(""))
			ipUrl = "203.0.113.10";
		if (ipPort.equals(""))
			ipPort = "9998";
		Log.v(LOG_TAG, "ipUrl=" + ipUrl + "\tipPort=" + ipPort);

		Boolean connectserver = false;

		// Queries connectivity live, separately from the isInternetPresent value cached in
		// onReceive.
		if (connectionDetector.isConnectingToInternet()) {
			InetAddress address = null;

			try {
				// The port probe targets this fixed hostname, while connectServer below targets
				// ipUrl. If resolution fails, address stays null and the probe is skipped.
				address = InetAddress
						.getByName("gateway.example");
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			if (address != null) {
				try {
					// A non-numeric ipPort makes parseInt throw, and the catch then shows the
					// serverdisconnect toast and leaves connectserver false.
					connectserver = IpConfig.isPortOpen(address
							.getHostAddress().toString(),
							Integer.parseInt(ipPort), 5000);
				} catch (Exception ex) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.serverdisconnect),
							Toast.LENGTH_SHORT).show();
				}
			} else
				connectserver = false;

			Log.v(LOG_TAG, "connect server  :" + connectserver);

			if (connectserver) {

				String urlCheck = ipUrl;
				String urlCheckPort = ipPort;

				flagCheckconnect = connectServer(urlCheck, urlCheckPort);

			} else
				Log.v(LOG_TAG, "Can not Post to server");
		}
		return flagCheckconnect;
	}

	public boolean connectServer(String urlCheck, String urlCheckPort) {
		Boolean checkconnect = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();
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
				JSONObject jObj = new JSONObject(respStr);
				if (jObj.getString("status").equals("true")) {
					checkconnect = true;

				}
			}

		} catch (Exception ex) {
			Log.v(LOG_TAG, "Can not Post to server");
		}
		return checkconnect;
	}

	/**
	 * Holds the most recently created dialog from showAlertDialog.
	 */
	private Dialog dialog;

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialoglayoutnointernet1);
		dialog.show();

	}

	/*
	 * Post image way bill
	 */
	public void postImageWayBill(Context context, String pathImage,
			String so_van_don, String ma_nv, String ma_post, String id,
			String type_bill, String key_file, DeliveryInfor deliveryInfor,String success) {
		// Copies the arguments into fields that the response handler below reads instead of the
		// parameters.
		_sovandon = so_van_don;
		_manv = ma_nv;
		_mapost = ma_post;
		_idimage = id;
		_typebill = type_bill;
		_keyfile = key_file;
		_deliveryInfor = deliveryInfor;
		_success = success;

		// The delivery upload differs from the pickup upload only in the t query value.
		String url = "http://bill.example/?t=0&s=YOUR_UPLOAD_SECRET";
		// SyncHttpClient runs the request on the calling thread and calls the handler before post
		// returns, so the fields set above still hold this call's values.
		SyncHttpClient client = new SyncHttpClient();
		File files = new File(pathImage);
		RequestParams params = new RequestParams();
		// For a missing file, the exception is only printed and the request is still sent without
		// a file part.
		try {
			params.put("file", files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The same fixed property value goes with every upload, delivery and pickup alike.
		params.put("property", "BK1606220005");

		client.post(context, url, params, new JsonHttpResponseHandler() {
			@Override

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("response=" + response);
				String flag = "";
				String path ="";
				try {
					// If "status" is missing, flag stays "" and the upload counts as failed. If
					// only "path" is missing, path stays "" and the id becomes "/" plus the image
					// id.
					flag = response.getString("status");
					path = response.getString("path");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v(LOG_TAG, "flag:" + flag);
				if (flag.equals("true")) {
					Log.v(LOG_TAG, "Post image success");
					// The image reference is path plus "/" plus the image id; for example,
					// "uploads/a1" and "x.jpg" give "uploads/a1/x.jpg". The local rows change only
					// when both the upload and this post succeed.
					if (postApiScanGiaoNhanImageSuccess(_sovandon, _manv,
							_mapost, path + "/" + _idimage, "1", _keyfile, _deliveryInfor)) {
						// Marks the image as sent with the caller's success value, then the
						// delivery as successful, then the order as synced.
						apicontroller
								.updateImageSuccesStatus(_sovandon, 1,
										_success);

						apicontroller.updateDeliverySuccesStatus(_sovandon, 1);
						apicontroller.updateStatusOrderSync(_sovandon);

						

					}

				} else
					Log.v(LOG_TAG, "Post image fail");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failures are only printed. The local status stays unchanged, so the same image
				// is still pending on a later pass.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				System.out.println("errorResponse=" + errorResponse);
			}
		});

	}

	
	/*
	 * Post image way bill pickup
	 */
	public void postImageWayBillPickup(Context context, String pathImage,
			String so_van_don, String ma_nv, String ma_post, String id,
			String type_bill, String key_file, OrderPickup orderPickup) {
		// Same field hand-off as postImageWayBill, using the pickup set of fields.
		_sovandonp = so_van_don;
		_manvp = ma_nv;
		_mapostp = ma_post;
		_idimagep = id;
		_typebillp = type_bill;
		_keyfilep = key_file;
		_orderPickupp = orderPickup;

		String url = "http://bill.example/?t=1&s=YOUR_UPLOAD_SECRET";
		SyncHttpClient client = new SyncHttpClient();
		File files = new File(pathImage);
		RequestParams params = new RequestParams();
		try {
			params.put("file", files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		params.put("property", "BK1606220005");

		// Runs synchronously on the background thread, so the loop in dobackgroundthreadprocessing
		// continues only after this handler finishes.
		client.post(context, url, params, new JsonHttpResponseHandler() {
			@Override

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("response=" + response);
				String flag = "";
				String path ="";
				try {
					flag = response.getString("status");
					path = response.getString("path");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v(LOG_TAG, "flag:" + flag);
				if (flag.equals("true")) {
				
					// Posts the order with the image reference built from the returned path and
					// the image id, using type "0" for pickup.
					if (postApiScanGiaoNhanImagePickup(_sovandonp, 
							_manvp,
							_mapostp, path + "/" + _idimagep, "0", _keyfilep,
							_orderPickupp)) {

						Log.v(LOG_TAG, "syncflag == true\t_sovandonp=" + _sovandonp);

						// Marks the image as sent with "Y" and the pickup order as synced. The two
						// results are only logged and do not affect control flow.
						boolean status = apicontroller
								.updateImageSuccesStatusPickup(_sovandonp, 1,
										"Y");
						boolean statuspick = apicontroller.updateStatusOrderPickup(_sovandonp);
						Log.v(LOG_TAG,"Post image success"+"\tstatus="+status +"\tstatuspick="+statuspick);

					}

				} else
					Log.v(LOG_TAG, "Post image fail");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A failed upload is only printed, so the image stays pending for the next alarm.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				System.out.println("errorResponse=" + errorResponse);
			}
		});

	}

	
}
