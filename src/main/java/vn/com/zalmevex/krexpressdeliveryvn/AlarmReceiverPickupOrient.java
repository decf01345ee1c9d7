/*
 * Syncs locally stored pickup orders to a remote server each time a broadcast arrives. onReceive
 * sets up preferences, the database controller and a connection detector, records whether a
 * network is up, and then starts a background thread. That thread confirms the gateway answers and
 * writes the shared static IpConfig.httpURL base. It then posts each pending pickup order and
 * marks the order in the local database only when the server reports success. The other post
 * methods build JSON, URL-encode it into a data query parameter, POST it and read one flag from
 * the reply; the CMIS helpers open a repository session and upload JPEG images.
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

public class AlarmReceiverPickupOrient extends BroadcastReceiver {
    public static final String LOG_TAG = "AlarmReceiverOrient";
    /**
     * Set on every onReceive and read later by the background thread, for example for the toast in
     * checkconnectserver.
     */
    Context context;
    private DatabaseController apicontroller;
    ConnectionDetector connectionDetector;
    /**
     * Written once in onReceive before the thread starts; dobackgroundthreadprocessing does
     * nothing unless it is true.
     */
    Boolean isInternetPresent = false;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Dialog dialog;
    List<DeliveryInfor> listOrdersuccess = new ArrayList<DeliveryInfor>();
    List<DeliveryInfor> listOrderfail = new ArrayList<DeliveryInfor>();
    List<GpsInfo> listOrdergps = new ArrayList<GpsInfo>();
    List<ImageInfor> listOrderimage = new ArrayList<ImageInfor>();
    List<ImageInfor> listOrderNoimage = new ArrayList<ImageInfor>();
    /**
     * Replaced wholesale by the database result on each background run, so entries do not pile up
     * across runs.
     */
    List<OrderPickup> listOrderPickup = new ArrayList<OrderPickup>();
    Thread thread;
    GpsInfo gpsInfo;
    @Override
    public void onReceive(Context mcontext, Intent intent) {
        this.context = mcontext;
        // Lifts thread-policy checks on the calling thread, so a network call made there does not
        // throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        apicontroller = new DatabaseController(context);
        connectionDetector = new ConnectionDetector(context);

        // If the detector throws, isInternetPresent keeps its earlier value, which is false unless
        // it was set before.
        try {
            isInternetPresent = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
        // Returns at once; the sync itself runs on the thread that processing() starts.
        processing();
        Log.v(LOG_TAG, " processing()pickup");
    }


    /**
     * Posts the old and new bill numbers of one pickup order, so IpConfig.httpURL must already
     * hold the base address. The result is true only when the reply's status string equals "true".
     * A failed request is swallowed and leaves response null, which gives false. An unparsable
     * reply or a missing key is caught and also gives false.
     */
    public boolean postOrderPickupInfoOrient(OrderPickup orderPickup) {
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            dato.put("order_number_old", orderPickup.getSo_van_don());
            dato.put("order_number_new", orderPickup.getSo_bill());
            String data = dato.toString();
            Log.v(LOG_TAG, "dato.toString():" + data);
            String url = IpConfig.httpURL + "/fe/orientdb/UpdateOrderPickupBillNumber?data=";
            // The JSON travels in the query string, not the body; for example, {"a":"1"} is sent
            // as %7B%22a%22%3A%221%22%7D.
            String input = url + URLEncoder.encode(data, "UTF-8");
            Log.v(LOG_TAG, "url API:" + input);
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = null;
            try {
                response = httpclient.execute(httpPost);
            } catch (Exception e) {
            }
            if (response != null) {
                String respStr = EntityUtils.toString(response.getEntity());
                JSONObject respJSON = new JSONObject(respStr);
                String status = respJSON.getString("status");
                if (status.equals("true")) {
                    flagpost = true;
                    Log.v(LOG_TAG, "Order Pickup sync to Orient OK");
                } else {
                    flagpost = false;
                }
                Log.v(LOG_TAG, "status sync:"+flagpost);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not sync to server");
            e.printStackTrace();
        }
        return flagpost;
    }
    /**
     * Posts a delivered result with the fixed code POD and returns true only when the reply's add
     * field is the string "true". Unlike the pickup post, a failed execute goes straight to the
     * catch, so any network, entity or JSON error returns false.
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
            String url = IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong?data=";
            String input = url + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            JSONObject respJSON = new JSONObject(respStr);
            String flag = respJSON.getString("add");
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
    /**
     * Works the same way as the delivered post, except that the code field carries the caller's
     * reason code and lido carries the reason text.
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
            String url = IpConfig.httpURL + "/fe/api/PostGiaohangthatbai?data=";
            String input = url + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);
            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            JSONObject respJSON = new JSONObject(respStr);
            String flag = respJSON.getString("add");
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


    /**
     * Sends one GPS record with the same add-flag check as the delivery posts.
     */
    public boolean postGpsInfo(String sovandon, GpsInfo gps, String successcheck) {
        boolean flagpost = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            dato.put("sovandon", sovandon);
            // Null coordinates, country or city become empty strings, so all four keys are always
            // present in the JSON.
            dato.put("latitude", gps.getGetLatitude()==null?"":gps.getGetLatitude());
            dato.put("longitude", gps.getGetLongitude()==null?"":gps.getGetLongitude());
            dato.put("country", gps.getCountry()==null?"":gps.getCountry());
            dato.put("city", gps.getCity()==null?"":gps.getCity());
            dato.put("success", successcheck);
            // The single object is wrapped in brackets, so the server receives a one-element array
            // such as [{"sovandon":"X",...}].
            String data = "[" + dato.toString() + "]";
            Log.v(LOG_TAG, "Post data:" + data);
            String url = IpConfig.httpURL + "/fe/api/PostGps?data=";
            String input = url + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            JSONObject respJSON = new JSONObject(respStr);
            String flag = respJSON.getString("add");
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

    /**
     * Posts an image record whose content string is sent as given. Success here means the reply's
     * post field equals "succeed", not "true".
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
            String url = IpConfig.httpURL + "/fe/orientdb/PostImage?data=";
            String input = url + URLEncoder.encode(data, "UTF-8");
            HttpPost httpPost = new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response = httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());

            JSONObject respJSON = new JSONObject(respStr);
            String flag = respJSON.getString("post");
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
     * Null until getSession finds a matching child of the root. imageSync takes its folder as a
     * parameter that shadows this field, so a caller must pass it in explicitly.
     */
    Folder subroot = null;
    /** Opens a CMIS session and keeps the root's "Kerry Image" folder in subroot.
     * @param url
     * @param username
     * @param password
     * @throws Exception
     */
    public void getSession(String url,String username,String password) throws Exception{
        SessionFactory factory = SessionFactoryImpl.newInstance();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put(SessionParameter.ATOMPUB_URL, url);
        parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        parameter.put(SessionParameter.USER, username);
        parameter.put(SessionParameter.PASSWORD, password);
        // The session is always opened on this one fixed repository ID, whatever the server
        // offers.
        parameter.put(SessionParameter.REPOSITORY_ID,"283fce9e-e72c-4187-860c-dc8d4b84b595");

        List<Repository> repositories = factory.getRepositories(parameter);

        Session session = factory.createSession(parameter);
        Folder root = session.getRootFolder();
        ItemIterable<CmisObject> children = root.getChildren();
        // Every child whose name contains the marker text is cast to Folder and stored, so with
        // several matches the last one iterated wins. A matching non-folder object makes the cast
        // throw out of getSession.
        for (CmisObject o : children) {
            System.out.println(o.getName());
            if(o.getName().contains("Kerry Image")) {
                Folder subChildFolder = (Folder)o;
                subroot = subChildFolder;
                Log.d(LOG_TAG, "CmisObject contains Kerry Image: " + o.getName().contains("Kerry Image"));
            }
            Log.d(LOG_TAG, "CmisObject o: " + o.getName());
        }
        // Throws if the server lists no repositories. Because this runs after the folder scan,
        // subroot may already be set even when getSession fails here.
        Repository repoInfo = repositories.get(0);
        Log.d(LOG_TAG, "repoName: " + repoInfo.getName());
        Log.d(LOG_TAG, "repoDescription: " + repoInfo.getId());
        Log.d(LOG_TAG, "getSession success ");
    }
    /**
     * Uploads the image at path as a new major-version document named filename into the given
     * folder. The folder must be non-null, for example subroot after a successful getSession.
     */
    public void imageSync(String filename,String path,Folder subroot){
        byte[] imageInByte = extractBytes(path);
        Map<String, Object> mproperties = new HashMap<String, Object>();
        mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
        // Provide the name of the document
        mproperties.put(PropertyIds.NAME, filename);

        byte[] content = "Hello World!".getBytes();

        InputStream stream = new ByteArrayInputStream(imageInByte);
        // The declared length and the MIME type describe the re-encoded JPEG bytes, not the
        // original file on disk.
        ContentStream contentStream = new ContentStreamImpl(filename, BigInteger.valueOf(imageInByte.length),
                "image/jpeg", stream);

        subroot.createDocument(mproperties,contentStream, VersioningState.MAJOR);

    }
    /**
     * Decodes the image file to a Bitmap and re-encodes it as JPEG at quality 100. The returned
     * bytes are therefore always JPEG and can differ in size from the file; a PNG input, for
     * example, comes back as JPEG data.
     */
    public  byte[] extractBytes (String ImageName){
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
     * Runs a two-stage reachability check: first a TCP port probe, then an HTTP call to
     * connectgateway. It returns true only when both succeed.
     */
    public boolean checkconnectserver() {
        Boolean flagCheckconnect = false;
        String ipUrl = pref.getString("ipUrl", "");
        String ipPort =pref.getString("ipPort", "");
        // Empty preferences fall back to the built-in address and port.
        if(ipUrl.equals("")) {
            ipUrl = "203.0.113.10";
        }
        if(ipPort.equals("")) {
            ipPort = "9998";
        }
        Log.v(LOG_TAG, "ipUrl=" + ipUrl +"\t"+"ipPort="+ipPort);

        Boolean connectgateway = false;
        // Without a network, the method skips both stages and returns false.
        if (connectionDetector.isConnectingToInternet()) {
            InetAddress address = null;
            try {
                // The port probe targets this fixed host name, while the later HTTP check goes to
                // ipUrl, so both hosts must answer on ipPort.
                address = InetAddress.getByName("gateway.example");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            boolean connectserver = false;

            if(address != null){
                Log.v(LOG_TAG, "domain  :" +"gateway.example");
                try {
                    // Passes 5000 as the third argument to isPortOpen. A non-numeric ipPort throws
                    // in parseInt, which shows the toast and leaves connectserver false.
                    connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort),5000);
                }
                catch(Exception ex){
                    Toast.makeText(context, context.getResources().getString(R.string.serverdisconnect), Toast.LENGTH_SHORT).show();

                }
            }
            else{
                connectserver = false;
            }

            Log.v(LOG_TAG, "connect server  :" + connectserver);
            if(connectserver == true ) {//check connect server
                String urlCheck = ipUrl;
                String urlCheckPort = ipPort;
                Log.v(LOG_TAG, "urlCheck pref:" + urlCheck + ":" + urlCheckPort);
                flagCheckconnect = connectServer(urlCheck, urlCheckPort);
            }
            else{

                Log.v(LOG_TAG, "Can not Post to server");
            }
        }
        return flagCheckconnect;
    }
    /**
     * Sends a GET to /fe/api/connectgateway on the given host and port. It returns true only when
     * the JSON reply's status is the string "true"; any exception gives false.
     */
    public boolean connectServer(String urlCheck, String urlCheckPort) {
        Boolean checkconnect = false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato = new JSONObject();
        try {
            Log.v(LOG_TAG, "connect gateway:http://" + urlCheck + ":" + urlCheckPort);
            String url = "http://"+urlCheck+":"+urlCheckPort+"/fe/api/connectgateway";
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("content-type", "application/json;charset=UTF-8");
            HttpResponse response = httpclient.execute(httpGet);
            if (response != null) {
                String respStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                JSONObject respJSON = new JSONObject(respStr);
                String status = respJSON.getString("status");

                if(status.equals("true")) {
                    checkconnect = true;
                }
                Log.v(LOG_TAG, "status:" + status);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post to server");
        }
        return checkconnect;
    }
    /**
     * Each call starts a new thread named Background, so overlapping broadcasts can run syncs in
     * parallel.
     */
    private void processing() {
        thread = new Thread(null, dobackgroundthread, "Background");
        thread.start();
    }

    // runs the sync on a background thread
    private Runnable dobackgroundthread = new Runnable() {
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The default handler is process-wide and is replaced on every run. An uncaught
            // throwable on any thread without its own handler ends the process with status 10.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Intent intent = new Intent(context, MenuActivity.class);
                    System.exit(10);
                }
            });
            // Exceptions are caught here, so from this thread only Errors can reach the default
            // handler above.
            try {
                dobackgroundthreadprocessing();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Does nothing without a network or when the gateway check fails. Otherwise it sets the base
     * URL and then walks the pending pickup orders one by one.
     */
    private void dobackgroundthreadprocessing() {
        if (isInternetPresent) {
            if(checkconnectserver()) {
                String urlCheck = pref.getString("ipUrl", "");
                String urlCheckPort = pref.getString("ipPort", "");
                if(urlCheck == "")
                {
                    urlCheck = "203.0.113.10";
                }
                if(urlCheckPort == "")
                {
                    urlCheckPort = "9998";
                }
                // Sets the shared static base that all the post methods read, so it must be set
                // before the loop below posts anything.
                IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;
                Log.v(LOG_TAG, " IpConfig.httpURL:"+IpConfig.httpURL);
                Log.v(LOG_TAG, "Alarm is running\t");
                // Loads the pickup orders from the local database, replacing whatever the list
                // held before.
                listOrderPickup = apicontroller.GetOrderpickupOrient(0);
                Log.v(LOG_TAG, "listOrderOrient:" + listOrderPickup.size());
                if (listOrderPickup.size() > 0) {
                    for (int i = 0; i < listOrderPickup.size(); i++) {
                        boolean postorderpickup = false;
                        try {
                            // An empty weight counts as "0". A non-numeric weight throws in
                            // parseDouble, and the catch then skips that order without posting or
                            // marking it.
                            String khoi_luong = listOrderPickup.get(i).getKhoi_luong().equals("") ? "0" : listOrderPickup.get(i).getKhoi_luong();
                            Double dkhoi_luong = Double.parseDouble(khoi_luong);
                            postorderpickup = postOrderPickupInfoOrient(listOrderPickup.get(i));
                            // Only a successful post marks the order, keyed by its so_van_don. A
                            // failed post leaves the record unmarked.
                            if (postorderpickup) {
                                apicontroller.updateStatusOrderPickupOrient(listOrderPickup.get(i).getSo_van_don());
                            }
                        }
                        catch(Exception ex){}
                    }
                }
            }
        }

    }
    /**
     * Builds a dialog with the fixed no-internet layout and no title bar, keeps it in the dialog
     * field and shows it. As with any Android window, it must run on the UI thread with a context
     * that can host a window.
     */
    public void showAlertDialog(Context context,String title, String message, Boolean status) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayoutnointernet1);
        dialog.show();
    }

}
