/*
 * Uploads delivery images for orders that already have a delivery-success record, then reports
 * each upload to the delivery server. Each broadcast reads the connectivity state and the employee
 * code and starts a worker thread. The worker checks the server, builds the shared base URL in
 * IpConfig.httpURL, posts each qualifying image as a multipart upload, reports a successful upload
 * with the returned path, and only then marks the local rows as synced. The postApi...,
 * postOrderPickupInfo and postGpsInfo methods each URL-encode one JSON object into the data query
 * parameter of IpConfig.httpURL plus an endpoint, and return true only when one named field of the
 * JSON reply equals an expected string. The CMIS helpers open an AtomPub session, store a matching
 * folder in subroot, and create documents in it. State passes between calls through instance
 * fields: pref and apicontroller are set by onReceive, and the underscore fields are written by
 * postImageWayBill and read by its response callback.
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

public class AlarmReceiverImageCurrent extends BroadcastReceiver {

    public static final String LOG_TAG = " AlarmReceiverImage";
    /**
     * Local database access, created again on every broadcast and used by the worker thread, the
     * upload callback and the CMIS and lookup helpers.
     */
    private DatabaseController apicontroller;
    /**
     * Context of the latest broadcast, kept for the upload client, toasts, dialogs and the
     * uncaught-exception handler.
     */
    Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private Dialog dialog;
    Thread thread;
    /**
     * Read once in onReceive; the worker relies on this snapshot and does not read connectivity
     * again before checkconnectserver.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector connectionDetector;
    //GPS
    GpsInfo gpsInfo;
    List<DeliveryInfor> listOrdersuccess = new ArrayList<DeliveryInfor>();
    List<DeliveryInfor> listOrderfail = new ArrayList<DeliveryInfor>();
    List<GpsInfo> listOrdergps = new ArrayList<GpsInfo>();
    /**
     * Replaced by the worker with the rows returned by the database query, then read by index in
     * the upload loop.
     */
    List<ImageInfor> listOrderimage = new ArrayList<ImageInfor>();
    List<ImageInfor> listOrderNoimage = new ArrayList<ImageInfor>();
    List<OrderPickup> listOrderPickup = new ArrayList<OrderPickup>();
    /**
     * Folder chosen by getSession; it stays null until a match is found, and a later match
     * overwrites an earlier one.
     */
    Folder subroot = null;
    /**
     * Employee code set by onReceive, getSession and ApiGetPostNV and passed by the worker to
     * every upload.
     */
    private String manv = "";
    /**
     * Set to "BILL" by onReceive and getSession; ApiGetPostNV does not change it.
     */
    private String mapost = "";

    /**
     * The underscore fields copy postImageWayBill's arguments so its response callback can read
     * them. SyncHttpClient runs the callback before post returns, so in the worker's sequential
     * loop each callback sees the values from its own call.
     */
    String _sovandon = "";
    String _manv = "";
    String _mapost = "";
    String _idimage = "";
    String _typebill = "";
    String _keyfile = "";
    String _success = "";
    DeliveryInfor _deliveryInfor = null;

    @Override
    public void onReceive(Context mcontext, Intent intent) {
        context = mcontext;
        // Lifts StrictMode checks for the calling thread, so disk or network work done on it is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The "MyPref" file holds the ipUrl and ipPort keys that the worker and checkconnectserver
        // read.
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        apicontroller = new DatabaseController(context);
        connectionDetector = new ConnectionDetector(context);
        //----------------------------------------------------------------------
        try {
            isInternetPresent = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
        Log.v(LOG_TAG, " processing()image");
        String manhanvien = "";
        String post = "BILL";
        Log.v(LOG_TAG, " post:" + post);
        mapost = post;
        // A database error is swallowed and leaves the code as "", so uploads then send an empty
        // employee code.
        try {
            manhanvien = apicontroller.GetMaNV();
        } catch (Exception e) {

        }
        manv = manhanvien;
        Log.v(LOG_TAG, "manhanvien:" + manhanvien);
        // processing only starts a thread, so onReceive returns while the upload is still running.
        processing();
    }

    private void processing() {
        // Each call starts a separate thread; nothing here waits for an earlier one or limits how
        // many run at once.
        thread = new Thread(null, dobackgroundthread, "Background");
        thread.start();
    }

    //----------------------------------------------------------------------------------------------
    private Runnable dobackgroundthread = new Runnable() {

        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // This sets the default handler for every thread in the process, not only for this
            // worker. Any uncaught exception then ends the whole process with exit status 10.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable ex) {
                    Intent in = new Intent(context, MenuActivity.class);
                    System.exit(10);
                }
            });
            // Exceptions from the upload work are printed here and do not reach the default
            // handler above.
            try {
                dobackgroundthreadprocessing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    private void dobackgroundthreadprocessing() {
        // The && short-circuit means the network probe in checkconnectserver runs only when
        // connectivity was seen at broadcast time.
        if (isInternetPresent && checkconnectserver()) {
            String urlCheck = pref.getString("ipUrl", "");
            String urlCheckPort = pref.getString("ipPort", "");
            if (urlCheck=="") {
                urlCheck = "203.0.113.79";
            }
            if (urlCheckPort=="") {
                urlCheckPort = "9998";
            }
            IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;
            Log.v(LOG_TAG, " IpConfig.httpURL:" + IpConfig.httpURL);
            //=============================image===========================================
            listOrderimage = apicontroller.Getk_image_orderNo(0);
            Log.v(LOG_TAG, "list Order image:" + listOrderimage.size());
            if (listOrderimage.size() > 0) {
                for (int i = 0; i < listOrderimage.size(); i++) {
                    // An image is uploaded only if its order has at least one delivery-success
                    // row. The first such row supplies the customer fields for the success report.
                    List<DeliveryInfor> listOrdersuccess = apicontroller.Getk_delivery_success_order(listOrderimage.get(i).getOrder_number());
                    if (listOrdersuccess.size() > 0) {
                        Log.v(LOG_TAG, "postImageWayBill start");
                        // The argument mapping is: getContent is the file path to upload,
                        // getFile_name is passed as both id and key_file, type_bill is "0", and
                        // getSuccess is written back into the image row after a successful report.
                        postImageWayBill(context, listOrderimage.get(i).getContent(), listOrderimage.get(i).getOrder_number(), manv, mapost, listOrderimage.get(i).getFile_name(), "0", listOrderimage.get(i).getFile_name(), listOrdersuccess.get(0), listOrderimage.get(i).getSuccess());
                        Log.v(LOG_TAG, "postImageWayBill end");
                    }
                }
            }

            //======================================================================================
        }
    }

    /**
     * Returns true only when the reply parses as JSON and its "ADD" field is "true". Network
     * errors, an unparsable reply or a missing key all give false.
     */
    public boolean postApiScanGiaoNhanImage(String so_van_don, String ma_nv, String ma_post, String id, String type_bill, String key_file, DeliveryInfor di) {
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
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
            // The payload goes in the query string and the body stays empty. For example,
            // {"so_van_don":"A1"} is encoded as %7B%22so_van_don%22%3A%22A1%22%7D after "?data=".
            String url1 = IpConfig.httpURL + "/fe/api/PostImageScan?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            JSONObject jObject = null;
            // A non-JSON reply is swallowed and leaves jObject null, so the else branch logs it
            // and the method returns false.
            try {
                jObject = new JSONObject(respStr);
            } catch (Exception e) {
            }
            if (jObject != null) {
                // The key is upper-case "ADD" here, unlike the lower-case "add" used by the other
                // endpoints. If the key is absent, getString throws into the outer catch.
                String flag = jObject.getString("ADD");
                Log.v(LOG_TAG, "flag:" + flag);
                if (flag.equals("true")) {
                    flagpost = true;
                } else {
                    flagpost = false;
                }
                Log.v(LOG_TAG, "Post OK" + respStr + flag);
            } else {
                Log.v(LOG_TAG, " JSONObject jObject =" + jObject);
            }
        } catch (Exception e) {
            Log.v("LOG_TAG", "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }


    /**
     * Builds the delivery-success report from di, so di must not be null; a null makes the put
     * calls throw into the catch and the method returns false. The id argument carries the upload
     * path built by postImageWayBill.
     */
    public boolean postApiScanGiaoNhanImageSuccess(String so_van_don, String ma_nv, String ma_post, String id, String type_bill, String key_file, DeliveryInfor di) {
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            dato.put("sovandon", so_van_don);
            dato.put("thutien", di.getThutien());
            dato.put("ghichutrahang", di.getGhichutrahang());
            dato.put("ma_nvgn", ma_nv);
            // The code is fixed to "POD" for every success report; postApiGiaohangthatbai sends a
            // caller-chosen code instead.
            dato.put("code", "POD");
            dato.put("sodienthoai", di.getSodienthoai());
            dato.put("makhachnhan", di.getMakhachnhan());
            dato.put("id", id);
            String data = dato.toString();
            Log.v(LOG_TAG, "Post data:" + data);
            String url1 = IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            // The reply must hold a lower-case "add" field. A missing field or non-JSON text
            // throws into the catch and returns false.
            String flag = new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG, "flag:" + flag);
            if (flag.equals("true")) {
                flagpost = true;
                Log.v(LOG_TAG, "Order Success sync to server OK");
            } else {
                flagpost = false;
            }
            Log.v(LOG_TAG, "status sync:" + flagpost);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    //==============================================================================================
    //OrderPickup
    public boolean postOrderPickupInfo(OrderPickup orderPickup) {
        // Returns true only when the reply's "status" field is "true".
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {

            dato.put("sovandon", orderPickup.getSo_van_don());
            dato.put("khoiluong", orderPickup.getKhoi_luong());
            dato.put("sokien", orderPickup.getSo_kien());
            dato.put("sodoc", orderPickup.getSo_doc());
            dato.put("ngaynhan", orderPickup.getNgay_tao());
            // Null customer name, address and customer code are sent as "" so their keys are
            // always present. Other null getters make put drop the key, because org.json removes a
            // key whose value is null.
            dato.put("khach_hang", orderPickup.getKhach_hang() == null ? "" : orderPickup.getKhach_hang());
            dato.put("dia_chi", orderPickup.getDia_chi() == null ? "" : orderPickup.getDia_chi());
            dato.put("manhanvien", orderPickup.getMa_nhan_vien());
            dato.put("makhachhang", orderPickup.getMa_khach() == null ? "" : orderPickup.getMa_khach());
            dato.put("tinh_gui", orderPickup.getTinh_gui());
            dato.put("tinh_nhan", orderPickup.getTinh_nhan());
            dato.put("thanh_toan", orderPickup.getHttt());
            dato.put("sotien", orderPickup.getSo_tien());

            String data = dato.toString();
            Log.v(LOG_TAG, "dato.toString():" + data);
            String url1 = IpConfig.httpURL + "/fe/api/PostOrderpickup?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            Log.v(LOG_TAG, "url API:" + input);

            HttpPost httpPost = new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = null;
            // A failed request is swallowed and leaves response null, so the method returns false
            // without logging.
            try {
                response = httpclient.execute(httpPost);
            } catch (Exception e) {
            }

            if (response != null) {
                String respStr = EntityUtils.toString(response.getEntity());
                String flag = new JSONObject(respStr).getString("status");
                Log.v(LOG_TAG, "flag:" + flag);
                if (flag.equals("true")) {
                    flagpost = true;
                } else {
                    flagpost = false;
                }
                // This line logs whenever any response arrives, including when status was not
                // "true".
                Log.v(LOG_TAG, "Order Pickup sync to server OK");
            }

        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not sync to server");
            e.printStackTrace();
        }
        return flagpost;
    }

    // Gui trang thai thanh cong
    public boolean postApiGiaohangthanhcong(String sovandon, String thutien, String ghichutrahang, String manhanvien, String dienthoai) {
        // Uses the same endpoint and "add" check as postApiScanGiaoNhanImageSuccess, but builds
        // the payload from plain strings, without makhachnhan or id.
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
            Log.v(LOG_TAG, "Post data:" + data);
            String url1 = IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag = new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG, "flag:" + flag);
            if (flag.equals("true")) {
                flagpost = true;
            } else {
                flagpost = false;
            }
            Log.v(LOG_TAG, "Post OK" + respStr + flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    //Gui cho server trang thai khong thanh cong
    public boolean postApiGiaohangthatbai(String sovandon, String ghichutrahang, String lidotrahang, String manhanvien, String dienthoai, String malido) {
        // Reports a failed delivery. The caller's reason code goes under "code", where a success
        // report always sends "POD", and the reason text goes under "lido".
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
            Log.v(LOG_TAG, "Post data:" + data);
            String url1 = IpConfig.httpURL + "/fe/api/PostGiaohangthatbai?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag = new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG, "flag:" + flag);
            if (flag.equals("true")) {
                flagpost = true;
            } else {
                flagpost = false;
            }
            Log.v(LOG_TAG, "Post OK" + respStr + flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    //GPS
    public boolean postGpsInfo(String sovandon, GpsInfo gps, String successcheck) {
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            dato.put("sovandon", sovandon);
            // Null coordinates, country or city are sent as "", so the server always receives all
            // four keys.
            dato.put("latitude", gps.getGetLatitude() == null ? "" : gps.getGetLatitude());
            dato.put("longitude", gps.getGetLongitude() == null ? "" : gps.getGetLongitude());
            dato.put("country", gps.getCountry() == null ? "" : gps.getCountry());
            dato.put("city", gps.getCity() == null ? "" : gps.getCity());
            dato.put("success", successcheck);
            // The object is wrapped in an array, so the server receives a one-element list such as
            // [{"sovandon":"A1",...}].
            String data = "[" + dato.toString() + "]";
            Log.v(LOG_TAG, "Post data:" + data);
            String url1 = IpConfig.httpURL + "/fe/api/PostGps?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag = new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG, "flag:" + flag);
            if (flag.equals("true")) {
                flagpost = true;
            } else {
                flagpost = false;
            }
            Log.v(LOG_TAG, "Post OK" + respStr + flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    // Gui anh giao hang cho server
    public boolean postApiGiaohangthanhcongImage(String waybill, String name, String content, String success) {
        // Sends the image content itself inside the query string. The result is true only when the
        // reply's "post" field equals "succeed", not "true" as with the other endpoints.
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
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
            String flag = new JSONObject(respStr).getString("post");
            Log.v("LOG_TAG", "flag:" + flag);
            if (flag.equals("succeed")) {
                flagpost = true;
            } else {
                flagpost = false;
            }
            Log.v("LOG_TAG", "Post OK" + respStr + flag);
        } catch (Exception e) {
            Log.v("LOG_TAG", "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Opens a CMIS AtomPub session and walks three levels: root children whose name contains
     * "Shared", their children named exactly "BILL", then any child whose name contains "pink".
     * That last match becomes subroot. A matching object that is not a folder makes the cast throw
     * out of the method. apicontroller must already have been set by onReceive; otherwise its
     * exception is swallowed and manv becomes "".
     */
    public void getSession(String url, String username, String password, String id) throws Exception {
        SessionFactory factory = SessionFactoryImpl.newInstance();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put(SessionParameter.ATOMPUB_URL, url);
        parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        parameter.put(SessionParameter.USER, username);
        parameter.put(SessionParameter.PASSWORD, password);
        parameter.put(SessionParameter.REPOSITORY_ID, id);
        // The repository list is only read at the end, where get(0) throws on an empty list even
        // after subroot has already been set.
        List<Repository> repositories = factory.getRepositories(parameter);
        String manhanvien = "";
        String post = "BILL";
        Log.v(LOG_TAG, " post:" + post);
        mapost = post;
        try {
            manhanvien = apicontroller.GetMaNV();
        } catch (Exception e) {

        }
        manv = manhanvien;
        Log.v(LOG_TAG, "manhanvien:" + manhanvien);
        Session session = factory.createSession(parameter);
        Folder root = session.getRootFolder();
        // Reassigning children inside the loops does not affect the running loops, because each
        // for-each loop takes its iterator once at the start.
        ItemIterable<CmisObject> children = root.getChildren();
        //========================================================================================
        for (CmisObject child : children) {
            if (child.getName().contains("Shared")) {
                Folder subChildFolder = (Folder) child;
                children = subChildFolder.getChildren();
                for (CmisObject subChild : children) {
                    Log.d(LOG_TAG, "CmisObject   root folder: " + subChild.getName());
                    if (subChild.getName().equals(post)) {
                        Log.d(LOG_TAG, "CmisObject os.getName().contains(post):" + subChild.getName().equals(post));
                        final Folder postFolder = (Folder) subChild;
                        children = postFolder.getChildren();
                        for (CmisObject subSubChild : children) {
                            Log.d(LOG_TAG, "CmisObject   subroot folder: " + subSubChild.getName());
                            if (subSubChild.getName().contains("pink")) {
                                Log.d(LOG_TAG, "CmisObject current folder: " + subSubChild.getName());
                                final Folder billFolder = (Folder) subSubChild;
                                // Each match overwrites subroot, so with several matches the last
                                // one iterated wins; if none match, subroot keeps its earlier
                                // value.
                                subroot = billFolder;
                            }
                        }
                    }
                }
            }
        }
        //===========================================================================
        Repository repository = repositories.get(0);
        Log.d(LOG_TAG, "getSession success ");
    }

    /**
     * Looks up the employee's post with a GET to GetPostNV and returns the reply's "post" field.
     * Any failure returns "", including a null code, because trim then throws into the outer
     * catch.
     */
    public String ApiGetPostNV() {
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        String manhanvien = "";
        try {
            manhanvien = apicontroller.GetMaNV();
        } catch (Exception e) {

        }
        Log.v(LOG_TAG, "manhanvien:" + manhanvien);
        manv = manhanvien;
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
                // The body is decoded as UTF-8 to match the charset declared in the request
                // header.
                String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                post = new JSONObject(respStr).getString("post");
            }
        } catch (Exception e) {
        }
        return post;
    }

    /**
     * Creates a document named filename in the given folder and returns the repository's id for
     * it. The folder parameter hides the subroot field, so callers must pass a folder, usually the
     * one getSession found.
     */
    public String imageSync(String filename, String path, Folder subroot) {
        // The uploaded bytes are re-encoded by extractBytes, not copied from the file as is.
        byte[] imageInByte = extractBytes(path);
        Map<String, Object> mproperties = new HashMap<String, Object>();
        mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
        mproperties.put(PropertyIds.NAME, filename);
        byte[] content = "Hello World!".getBytes();
        InputStream stream = new ByteArrayInputStream(imageInByte);
        // The declared length is taken from the same byte array the stream reads, so the two
        // always agree.
        ContentStream contentStream = new ContentStreamImpl(filename, BigInteger.valueOf(imageInByte.length), "image/jpeg", stream);
        Document newDoc = subroot.createDocument(mproperties, contentStream, VersioningState.MAJOR);
        String id = newDoc.getId();
        Log.v(LOG_TAG, " newDoc.getId()=" + id);
        return id;
    }

    /**
     * Decodes the image file into a Bitmap and compresses it again as JPEG at quality 100. The
     * result is always JPEG bytes, whatever format the file had, and usually differs in size from
     * the file.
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
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] imageInByte = baos.toByteArray();
        return imageInByte;
    }

    //----------------------------------------------------------------------------------------------
    // check connect to server
    public boolean checkconnectserver() {
        // Returns true only after three checks pass in order: the device reports connectivity, a
        // fixed host name resolves and IpConfig.isPortOpen succeeds on its address with ipPort,
        // and connectServer gets "status" = "true" from ipUrl:ipPort. The port probe uses the
        // resolved host, while the final HTTP check uses the stored ipUrl.
        Boolean flagCheckconnect = false;
        String ipUrl = pref.getString("ipUrl", "");
        String ipPort = pref.getString("ipPort", "");
        // The same defaults as the worker apply here, so both use the same address when nothing is
        // stored.
        if (ipUrl.equals("")) {
            ipUrl = "203.0.113.79";
        }
        if (ipPort.equals("")) {
            ipPort = "9998";
        }
        Log.v(LOG_TAG, "ipUrl=" + ipUrl + "\tipPort=" + ipPort);
        Boolean connectserver = false;
        if (connectionDetector.isConnectingToInternet()) {
            InetAddress address = null;
            try {
                // If the name does not resolve, address stays null and the method returns false.
                address = InetAddress.getByName("gateway.courier.example");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            if (address != null) {
                Log.v(LOG_TAG, "domain  :gateway.courier.example");
                try {
                    connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
                } catch (Exception ex) {
                    // A probe exception shows a toast and leaves connectserver false.
                    Toast.makeText(context, context.getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
                }

            } else {
                connectserver = false;
            }

            if (connectserver) {
                String urlCheck = ipUrl;
                String urlCheckPort = ipPort;
                flagCheckconnect = connectServer(urlCheck, urlCheckPort);
            } else {
                Log.v(LOG_TAG, "Can not Post to server");
            }
        }
        return flagCheckconnect;
    }

    public boolean connectServer(String urlCheck, String urlCheckPort) {
        Boolean checkconnect = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            Log.v(LOG_TAG, "connect gateway:" + "http://" + urlCheck + ":" + urlCheckPort);
            String url1 = "http://" + urlCheck + ":" + urlCheckPort + "/fe/api/connectgateway";
            HttpGet httpGet = new HttpGet(url1);
            httpGet.setHeader("content-type", "application/json;charset=UTF-8");
            HttpResponse response = httpclient.execute(httpGet);
            if (response != null) {
                String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                String status = new JSONObject(respStr).getString("status");
                if (status.equals("true")) {
                    checkconnect = true;
                } else {
                    checkconnect = false;
                }
            }
        } catch (Exception ex) {

        }
        return checkconnect;
    }

    // dialog show khong co internet
    @SuppressWarnings("deprecation")
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Shows a fixed no-internet layout with no title bar and keeps it in the dialog field. The
        // window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayoutnointernet1);
        dialog.show();
    }

    /**
     * Uploads the image file as a multipart request. SyncHttpClient blocks until the reply arrives
     * and runs the handler on this same thread, so the local database updates finish before this
     * method returns.
     */
    public void postImageWayBill(Context context, String pathImage, final String so_van_don, String ma_nv, String ma_post, String id, String type_bill, String key_file, DeliveryInfor deliveryInfor, String success) {
        _sovandon = so_van_don;
        _manv = ma_nv;
        _mapost = ma_post;
        _idimage = id;
        _typebill = type_bill;
        _keyfile = key_file;
        _deliveryInfor = deliveryInfor;
        _success = success;

        String url = "http://bill.courier.example/?t=0&s=YOUR_UPLOAD_KEY";
        SyncHttpClient client = new SyncHttpClient();
        File files = new File(pathImage);
        RequestParams params = new RequestParams();
        try {
            // A missing file is only printed, and the request is then sent without the file part.
            params.put("file", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The property field is the same fixed value for every upload.
        params.put("property", "BK1606220005");

        client.post(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("response=" + response);
                String flag = "";
                String path = "";
                try {
                    // If status is missing, flag stays "" and the fail branch runs. If only path
                    // is missing, the id becomes "/" plus the file name.
                    flag = response.getString("status");
                    path = response.getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.v(LOG_TAG, "flag:" + flag);
                if (flag.equals("true")) {
                    Log.v(LOG_TAG, "Post image success");
                    // The report's id is the returned path joined to the file name; for example,
                    // path "uploads/a" and file "p1.jpg" give "uploads/a/p1.jpg". The local rows
                    // change only when this report returns true.
                    if(postApiScanGiaoNhanImageSuccess(_sovandon, _manv, _mapost, path  + "/" + _idimage, "1", _keyfile, _deliveryInfor)) {
                        // Marks the image row, then the delivery row, then the order's sync state,
                        // all keyed by the waybill number.
                        apicontroller.updateImageSuccesStatus(_sovandon, 1, _success);
                        apicontroller.updateDeliverySuccesStatus(_sovandon, 1);
                        apicontroller.updateStatusOrderSync(_sovandon);
                    }
                }else{
                    Log.v(LOG_TAG, "Post image fail");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                System.out.println("errorResponse=" + errorResponse);
            }
        });
    }

}
