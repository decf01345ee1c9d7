/*
 * Syncs delivery and pickup failure records held in the local database to an HTTP server each time
 * the receiver gets a broadcast. onReceive stores the context, preferences, database controller
 * and connectivity result in fields, then starts a background thread. That thread checks that the
 * server can be reached, points the static IpConfig.httpURL at it, and posts every failed delivery
 * and failed pickup still at status 0, marking each one 1 after the server accepts it. Each post
 * method builds a JSON object, URL-encodes it into a "data" query parameter, sends a text/plain
 * POST and reads one flag field from the JSON reply. Helpers for a CMIS repository can open a
 * session, find a target folder and upload a re-encoded JPEG into it.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.GpsInfo;
import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * onReceive sets every field below for each broadcast, and the background thread started at its
 * end reads them, so those fields must be assigned before processing() runs.
 */
public class AlarmReceiverFailCurrent extends BroadcastReceiver {
    public static final String LOG_TAG = "AlarmReceiverFail";
    private Dialog dialog;
    /**
     * Stays false if the connectivity check throws, and in that case the background thread does no
     * work at all.
     */
    Boolean isInternetPresent = false;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Local store that supplies the failed delivery and pickup lists and records their sync
     * status.
     */
    private DatabaseController apicontroller;
    Context context;
    List<DeliveryInfor> listOrdersuccess = new ArrayList<>();
    /**
     * The fail lists are replaced wholesale by fresh database queries on each run rather than
     * appended to.
     */
    List<DeliveryInfor> listOrderfail = new ArrayList<>();
    List<DeliveryInfor> listPickupfail = new ArrayList<>();
    List<GpsInfo> listOrdergps = new ArrayList<>();
    List<ImageInfor> listOrderimage = new ArrayList<>();
    List<ImageInfor> listOrderNoimage = new ArrayList<>();
    List<OrderPickup> listOrderPickup = new ArrayList<>();
    /**
     * getSession sets this to the last root child whose name contains its marker text, and it
     * stays null when no child matches.
     */
    Folder subroot = null;
    GpsInfo gpsInfo;

    ConnectionDetector connectionDetector;


    @Override
    public void onReceive(Context receivedContext, Intent intent) {
        context = receivedContext;
        // permitAll stops StrictMode from flagging network calls on whatever thread makes them,
        // because every post method here performs its HTTP call synchronously.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // This file holds the ipUrl and ipPort keys that the server check and the base URL both
        // read later.
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        apicontroller = new DatabaseController(context);
        connectionDetector = new ConnectionDetector(context);
        // If detection throws, the exception is only printed and isInternetPresent keeps its false
        // value.
        try {
            isInternetPresent = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
        // Returns as soon as the thread starts, so this log line usually prints before any sync
        // has finished.
        processing();

        Log.v(LOG_TAG, " processing()fail");

    }

    /**
     * Posts one pickup order and returns true only when the reply's "status" field is the string
     * "true". Network, encoding and JSON failures all end in false.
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
            // Customer, address and customer code are replaced by "" when null, so those keys are
            // always sent as strings. The other fields are passed through unchanged.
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
            // The whole JSON object travels URL-encoded in the query string and the body stays
            // empty. For example, {"sovandon":"A1"} becomes %7B%22sovandon%22%3A%22A1%22%7D after
            // "data=".
            String input = url1 + URLEncoder.encode(data, "UTF-8");

            Log.v(LOG_TAG, "url API:" + input);

            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = null;
            // Unlike the other post methods, a failed execute is swallowed here: response stays
            // null, the parse below is skipped and false is returned.
            try {
                response = httpclient.execute(httpPost);
            } catch (Exception ex) {

            }

            if (response != null) {

                String respStr = EntityUtils.toString(response.getEntity());

                // The reply must be a JSON object with a "status" key. A body that is not JSON, or
                // one without that key, throws into the outer catch and yields false.
                String flag = new JSONObject(respStr).getString("status");

                Log.v(LOG_TAG, "flag:" + flag);
                if (flag.equals("true"))
                    flagpost = true;
                else
                    flagpost = false;
                // Logged whenever a reply was parsed, even when the flag was not "true".
                Log.v(LOG_TAG, "Order Pickup sync to server OK");
            }

        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not sync to server");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Reports a successful delivery, always with the code "POD". It returns true only if the
     * reply's "add" field is "true", and any failure, including the execute call, lands in the
     * catch and returns false.
     */
    public boolean postApiGiaohangthanhcong(String sovandon, String thutien, String ghichutrahang, String manhanvien, String dienthoai) {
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
            if (flag.equals("true"))
                flagpost = true;
            else
                flagpost = false;
            Log.v(LOG_TAG, "Post OK" + respStr);

        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }


    /**
     * Reports a failed delivery with its note, reason text and reason code. The caller uses a true
     * result, meaning "add" equals "true", to mark the local record as synced.
     */
    public boolean postApiGiaohangthatbai(String sovandon, String ghichutrahang, String lidotrahang, String manhanvien, String dienthoai, String malido) {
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
                Log.v(LOG_TAG, "Order Fail sync to server OK");
            } else
                flagpost = false;
            Log.v(LOG_TAG, "status sync:" + flagpost);

        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Same payload and reply rule as the failed-delivery post, but sent to the pickup-failure
     * endpoint. Its result decides whether the local pickup record is marked synced.
     */
    public boolean postApiNhanhangthatbai(String sovandon, String ghichutrahang, String lidotrahang, String manhanvien, String dienthoai, String malido) {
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
            String url1 = IpConfig.httpURL + "/fe/api/PostNhanhangthatbai?data=";
            String input = url1 + URLEncoder.encode(data, "UTF-8");

            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());

            String flag = new JSONObject(respStr).getString("add");

            Log.v(LOG_TAG, "flag:" + flag);

            if (flag.equals("true")) {
                flagpost = true;
                Log.v(LOG_TAG, "Pickup Fail sync to server OK");
            } else
                flagpost = false;
            Log.v(LOG_TAG, "status sync:" + flagpost);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Posts one GPS reading for a waybill and returns true only when "add" is "true".
     */
    public boolean postGpsInfo(String sovandon, GpsInfo gps, String successcheck) {

        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            dato.put("sovandon", sovandon);
            // Null coordinates, country or city are sent as empty strings, so the server always
            // receives all four keys.
            dato.put("latitude", gps.getGetLatitude() == null ? "" : gps.getGetLatitude());
            dato.put("longitude", gps.getGetLongitude() == null ? "" : gps.getGetLongitude());
            dato.put("country", gps.getCountry() == null ? "" : gps.getCountry());
            dato.put("city", gps.getCity() == null ? "" : gps.getCity());
            dato.put("success", successcheck);
            // The object is wrapped in brackets, so the server gets a one-element JSON array, for
            // example [{"sovandon":"A1",...}].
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
            if (flag.equals("true"))
                flagpost = true;
            else
                flagpost = false;
            Log.v(LOG_TAG, "Post OK" + respStr + flag);

        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Sends image content for a waybill to a separate path. Success here means the reply's "post"
     * field equals "succeed" rather than "true".
     */
    public boolean postApiGiaohangthanhcongImage(String waybill, String name, String content, String success) {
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
            if (flag.equals("succeed"))
                flagpost = true;
            else
                flagpost = false;
            Log.v("LOG_TAG", "Post OK" + respStr + flag);

        } catch (Exception e) {
            Log.v("LOG_TAG", "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }

    /**
     * Opens an AtomPub CMIS session with the given URL and credentials, then scans the root
     * folder's children to set the subroot field. Exceptions from the repository lookup, session
     * creation or folder listing propagate to the caller.
     */
    public void getSession(String url, String username, String password) throws Exception {

        SessionFactory factory = SessionFactoryImpl.newInstance();
        Map<String, String> parameter = new HashMap<String, String>();

// user credentials
        parameter.put(SessionParameter.ATOMPUB_URL, url);
        parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        parameter.put(SessionParameter.USER, username);
        parameter.put(SessionParameter.PASSWORD, password);
        parameter.put(SessionParameter.REPOSITORY_ID, "YOUR_REPOSITORY_ID");

        List<Repository> repositories = factory.getRepositories(parameter);
        Session session = factory.createSession(parameter);
        Folder root = session.getRootFolder();
        ItemIterable<CmisObject> children = root.getChildren();

        for (CmisObject o : children) {
            System.out.println(o.getName());
            // Each child whose name contains the marker overwrites subroot, so the last match
            // wins. A matching child that is not a folder makes the cast throw.
            if (o.getName().contains("Kerry Image")) {
                Folder subChildFolder = (Folder) o;
                subroot = subChildFolder;
                Log.d(LOG_TAG, "CmisObject contains Kerry Image: " + o.getName().contains("Kerry Image"));
            }
            Log.d(LOG_TAG, "CmisObject o: " + o.getName());
        }

        // This runs after the scan, so an empty repository list throws here even though subroot
        // may already have been set.
        Repository repoInfo = repositories.get(0);
        Log.d(LOG_TAG, "repoName: " + repoInfo.getName());
        Log.d(LOG_TAG, "repoDescription: " + repoInfo.getId());
        Log.d(LOG_TAG, "getSession success ");
    }

    /**
     * Uploads the file at path as a new major-version "cmis:document" named filename into the
     * given folder. The folder parameter shadows the subroot field, so the caller chooses the
     * target.
     */
    public void imageSync(String filename, String path, Folder subroot) {
// add the properties
        byte[] imageInByte = extractBytes(path);
        Map<String, Object> mproperties = new HashMap<String, Object>();
        mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
        mproperties.put(PropertyIds.NAME, filename);


// add a sample content stream
        byte[] content = "Hello World!".getBytes();
        InputStream stream = new ByteArrayInputStream(imageInByte);
        // The declared length is the size of the re-encoded JPEG bytes, which matches what the
        // stream actually delivers.
        ContentStream contentStream = new ContentStreamImpl(filename, BigInteger.valueOf(imageInByte.length), "image/jpeg", stream);

// create a major version
        subroot.createDocument(mproperties, contentStream, VersioningState.MAJOR);
    }

    /**
     * Decodes the image file into a Bitmap and re-encodes it as JPEG at quality 100. The returned
     * bytes are therefore a fresh encoding, not the file's original bytes.
     */
    public byte[] extractBytes(String ImageName) {
        // open image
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

    /**
     * Two-stage reachability check. It needs a network connection, a resolved fixed host and an
     * open port from IpConfig.isPortOpen, and only then an HTTP check against the stored ipUrl and
     * port. Any failed stage returns false.
     */
    public boolean checkconnectserver() {
        Boolean flagCheckconnect = false;
        String ipUrl = pref.getString("ipUrl", "");
        String ipPort = pref.getString("ipPort", "");
        if (ipUrl.equals("")) {
        }
        // An empty stored port falls back to "9998" for both the port probe and the gateway
        // request.
        if (ipPort.equals(""))
            ipPort = "9998";
        Boolean connectserver = false;
        if (connectionDetector.isConnectingToInternet()) {
            InetAddress address = null;
            try {
                address = InetAddress.getByName("gateway.example");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            connectserver = false;
            if (address != null) {
                try {
                    // A non-numeric stored port makes Integer.parseInt throw, which lands in this
                    // catch: a toast is shown and connectserver stays false.
                    connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();
                }
            } else
                connectserver = false;
            if (connectserver) {
                // The stored ipUrl is used as is here, even when it is empty.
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
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            Log.v(LOG_TAG, "connect gateway:" + "http://" + urlCheck + ":" + urlCheckPort);
            String url1 = "http://" + urlCheck + ":" + urlCheckPort + "/fe/api/connectgateway";
            HttpGet httpGet = new HttpGet(url1);
            httpGet.setHeader("content-type", "application/json;charset=UTF-8");
            HttpResponse response = httpclient.execute(httpGet);

            if (response != null) {
                // The reply body is decoded as UTF-8 to match the charset declared in the request
                // header.
                String respStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

                String flag = new JSONObject(respStr).getString("status");

                if (flag.equals("true"))
                    checkconnect = true;
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post to server");
        }
        return checkconnect;
    }

    /**
     * Each call creates and starts a new thread and overwrites the thread field, so overlapping
     * broadcasts can run syncs in parallel.
     */
    private void processing() {
        thread = new Thread(null, dobackgroundthread, "Background");
        thread.start();
    }

    Thread thread;

    // Create runnable for posting
    private Runnable dobackgroundthread = new Runnable() {
        public void run() {
            // Lowers this thread's priority so the sync does not compete with foreground work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Any uncaught exception terminates the process
            Thread.setDefaultUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            Intent intent = new Intent(context, MenuActivity.class);
                            System.exit(10);
                        }
                    });
            // Exceptions from the sync are caught here, so only Errors or throwables from other
            // threads reach the default handler.
            try {
                dobackgroundthreadprocessing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters: the server check comes first, then IpConfig.httpURL is set so every post
     * method targets that server, and only then are the failed deliveries and then the failed
     * pickups sent.
     */
    private void dobackgroundthreadprocessing() {

        if (isInternetPresent) {

            Boolean isServerAvailable = checkconnectserver();
            if (isServerAvailable) {
                String urlCheck = pref.getString("ipUrl", "");
                String urlCheckPort = pref.getString("ipPort", "");
                // An empty ipUrl falls back to a fixed host and an empty port to "9998" before the
                // base URL is built.
                if (urlCheck == "")
                    urlCheck = "203.0.113.10";
                if (urlCheckPort == "")
                    urlCheckPort = "9998";

                IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;
                Log.v(LOG_TAG, " IpConfig.httpURL:" + IpConfig.httpURL);

                // Records the server accepted are set to status 1 below, so later runs that query
                // status 0 skip them. Rejected or failed ones stay at 0 and are retried on the
                // next broadcast.
                listOrderfail = apicontroller.Getk_delivery_fail(0);  //m_status value =0 check order fail
                Log.v(LOG_TAG, "list Order fail:" + listOrderfail.size());
                listPickupfail = apicontroller.Getk_pickup_fail(0);
                Log.v(LOG_TAG, "list Pickup fail:" + listPickupfail.size());

                if (listOrderfail.size() > 0)  //list delivery fail
                {
                    Log.v(LOG_TAG, "listOrderfail:" + listOrderfail.get(0).getSovandon());
                    // Each record is posted on its own; an exception for one record is swallowed
                    // so the loop continues with the next.
                    for (int i = 0; i < listOrderfail.size(); i++) {
                        try {
                            boolean flagPostApi = postApiGiaohangthatbai(listOrderfail.get(i).getSovandon(), listOrderfail.get(i).getGhichutrahang(),
                                    listOrderfail.get(i).getLidotrahang(), listOrderfail.get(i).getManhanvien(),
                                    listOrderfail.get(i).getSodienthoai(), listOrderfail.get(i).getMalido());
                            if (flagPostApi) {
                                // The waybill number identifies the local record to mark, and this
                                // happens only after the server confirmed "add" as "true".
                                apicontroller.updateDeliveryFailStatus(listOrderfail.get(i).getSovandon(), 1);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

                if (listPickupfail.size() > 0)  //list pickup fail
                {
                    Log.v(LOG_TAG, "listPickupfail:" + listPickupfail.get(0).getSovandon());
                    // Same retry rule as the delivery loop: only accepted pickups move to status
                    // 1.
                    for (int i = 0; i < listPickupfail.size(); i++) {
                        try {
                            boolean flagPostApi = postApiNhanhangthatbai(listPickupfail.get(i).getSovandon(), listPickupfail.get(i).getGhichutrahang(),
                                    listPickupfail.get(i).getLidotrahang(), listPickupfail.get(i).getManhanvien(),
                                    listPickupfail.get(i).getSodienthoai(), listPickupfail.get(i).getMalido());
                            if (flagPostApi) {
                                apicontroller.updatePickupFailStatus(listPickupfail.get(i).getSovandon(), 1);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

            }
        }

    }


    /**
     * Shows the no-internet dialog; title, message and status are not used.
     *
     * @param context - context the dialog is shown in
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // Each call creates a new dialog and replaces the field, leaving any earlier dialog as it
        // was.
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayoutnointernet1);
        dialog.show();
    }


}
