/*
 * Runs a broadcast-triggered sync that pushes locally stored delivery results, photos and pickup
 * records to a backend HTTP server and to a CMIS document repository. onReceive sets up the
 * preferences, the database controller and a connectivity check, then starts a thread. That thread
 * first confirms the gateway answers through checkconnectserver, then builds IpConfig.httpURL from
 * the stored host and port, then opens a CMIS session whose matching folder is kept in subroot. It
 * then walks four database queries in order (successful deliveries, failed deliveries, images,
 * pickups), posting each row and marking it in the database only when the server reports success.
 * Each HTTP helper sends its JSON as a URL-encoded query parameter and turns any error or
 * unexpected reply into false.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.GpsInfo;
import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.core.IpConfig;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;
import vn.com.zalmevex.internet.ConnectionDetector;

/**
 * Keeps per-run state in fields shared between onReceive and the sync thread: the preference
 * store, the query result lists and the CMIS target folder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = "AlarmReceiver";
    private DatabaseController apicontroller;
    ConnectionDetector connectionDetector;
    /**
     * Written once in onReceive before the thread starts and read by the thread; if the
     * connectivity check throws it stays false and the thread does nothing.
     */
    Boolean isInternetPresent = false;
    Context context;
    List<DeliveryInfor> listOrdersuccess = new ArrayList<>();
    List<DeliveryInfor> listOrderfail = new ArrayList<>();
    List<GpsInfo> listOrdergps = new ArrayList<>();
    List<ImageInfor> listOrderimage = new ArrayList<>();
    List<ImageInfor> listOrderNoimage = new ArrayList<>();
    List<OrderPickup> listOrderPickup = new ArrayList<>();
    private SharedPreferences pref ;
    private SharedPreferences.Editor editor ;
    private Dialog dialog;
    /**
     * Set by getSession to a root child folder whose name contains a fixed text; stays null when
     * no such folder is found or the session fails before the scan, and imageSync then throws on
     * it.
     */
    Folder subroot =null;
    GpsInfo gpsInfo ;
    Thread thread;
    /**
     * Entry point for each broadcast: reinitialises the shared fields, checks connectivity once,
     * then hands all network and database work to a new thread.
     */
    @Override
    public void onReceive(Context mcontext, Intent intent) {
        context=mcontext;
        // Lifts StrictMode thread checks for the thread that delivers the broadcast.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The private MyPref store holds the server host under ipUrl and the port under ipPort;
        // checkconnectserver rewrites ipUrl during the run.
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        apicontroller=new DatabaseController(context);

        connectionDetector = new ConnectionDetector(context);
        try {
            isInternetPresent = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            System.out.print(e.toString());
        }
        // the sync's network calls run in a background thread, not in onReceive
        thread = new Thread(new Runnable() {
            public void run() {
                if (isInternetPresent) {
                    // checkconnectserver must run before the URL below is built, because it stores
                    // the gateway's resolved address into ipUrl; the host read next is that
                    // address, not the value saved earlier.
                    if(checkconnectserver()){
                        String urlCheck = pref.getString("ipUrl","");
                        String urlCheckPort  = pref.getString("ipPort", "");
                        if(urlCheck.equals("")) urlCheck ="203.0.113.10";
                        if(urlCheckPort.equals(""))urlCheckPort ="9998";
                        IpConfig.httpURL = "http://" + urlCheck + ":" + urlCheckPort;

                        Log.v(LOG_TAG, " IpConfig.httpURL:" + IpConfig.httpURL);
                        try {
                            // A failed session is only logged and the sync continues; subroot
                            // keeps whatever folder the scan set before the failure, or null.
                            getSession("http://bill.example:8080/alfresco/cmisatom", "admin", "YOUR_PASSWORD");
                            Log.v(LOG_TAG," getSession success");
                        } catch (Exception e) {
                            Log.v(LOG_TAG," getSession fail");
                            e.printStackTrace();
                        }
                        Log.v(LOG_TAG, "Alarm is running\t");

                        // Each query is called with 0, and each accepted row is later updated with
                        // 1; a row whose post fails is left as it was.
                        listOrdersuccess = apicontroller.Getk_delivery_success(0);
                        Log.v(LOG_TAG,"list Order success:"+listOrdersuccess.size());
                        listOrderfail = apicontroller.Getk_delivery_fail(0);
                        Log.v(LOG_TAG,"list Order fail:"+listOrderfail.size());
                        listOrderimage = apicontroller.Getk_image_orderNo(0);
                        Log.v(LOG_TAG,"list Order image:"+listOrderimage.size());

                        List<UserLogin>listuserlogin=new ArrayList<>();
                        listuserlogin = apicontroller.Getk_user();
                        Log.v(LOG_TAG,"list User login:"+listuserlogin.size());
                        boolean flagPostApi =false;
                        if(listOrdersuccess.size()>0) {
                            Log.v(LOG_TAG,"listOrderSuccess:"+listOrdersuccess.get(0).getSovandon());
                            for (int i = 0; i < listOrdersuccess.size(); i++) {
                                // Reset per row so that an exception thrown inside the post leaves
                                // false rather than the previous row's result.
                                flagPostApi=false;
                                try {
                                    flagPostApi = postApiGiaohangthanhcong(listOrdersuccess.get(i).getSovandon(),
                                            listOrdersuccess.get(i).getThutien(), listOrdersuccess.get(i).getGhichutrahang(),
                                            listOrdersuccess.get(i).getManhanvien(), listOrdersuccess.get(i).getSodienthoai());
                                }catch(Exception e) {}
                                if( flagPostApi ){
                                    // An accepted post triggers two updates: the delivery row gets
                                    // flag 1 and the order itself is changed through
                                    // updateStatusOrder, whose result is only logged.
                                    apicontroller.updateDeliverySuccesStatus(listOrdersuccess.get(i).getSovandon(),1);
                                    boolean updateflag =apicontroller.updateStatusOrder(listOrdersuccess.get(i).getSovandon());
                                    Log.v(LOG_TAG," updateflag order:"+updateflag);
                                }
                            }
                        }
                        if(listOrderfail.size() >0 ) {
                            Log.v(LOG_TAG,"listOrderfail:"+listOrderfail.get(0).getSovandon());
                            for(int i=0;i<listOrderfail.size();i++)
                            {
                                flagPostApi=false;
                                try {
                                    // The failure post sends the row's reason code as the JSON
                                    // code field, while the success post always sends POD.
                                    flagPostApi = postApiGiaohangthatbai(listOrderfail.get(i).getSovandon(),
                                            listOrderfail.get(i).getGhichutrahang(),listOrderfail.get(i).getLidotrahang(),
                                            listOrderfail.get(i).getManhanvien(),listOrderfail.get(i).getSodienthoai(),
                                            listOrderfail.get(i).getMalido());
                                }catch(Exception e) {
                                }
                                if(flagPostApi){
                                    apicontroller.updateDeliveryFailStatus(listOrderfail.get(i).getSovandon(),1);
                                }
                            }
                        }
                        boolean syncflag=false;
                        if(listOrderimage.size() >0) {
                            for(int i=0;i<listOrderimage.size();i++)
                            {
                                Log.v(LOG_TAG,"listOrderimage:"+listOrderimage.get(i).getOrder_number());
                                syncflag=false;
                                try {

                                    // The row's content value is used as the photo's file path and
                                    // file_name plus .jpg as the document name, so file_name A1
                                    // uploads as A1.jpg. A null subroot or an unreadable file
                                    // throws here, which leaves syncflag false.
                                    imageSync(listOrderimage.get(i).getFile_name()+".jpg",listOrderimage.get(i).getContent(),subroot);
                                    Log.v(LOG_TAG,"imageSync:"+listOrderimage.get(i).getFile_name());
                                    syncflag=true;
                                }catch(Exception e) {}
                                if( syncflag ){
                                    // The update takes the order number, flag 1 and the row's own
                                    // success value.
                                    apicontroller.updateImageSuccesStatus(listOrderimage.get(i).getOrder_number(),1,listOrderimage.get(i).getSuccess());
                                }
                            }
                        }
                        /* quet order pickup ve xem co khoi luong hay ko*/
                        listOrderPickup=apicontroller.GetOrderpickup(0);
                        if(listOrderPickup.size()>0) {
                            Log.v(LOG_TAG,"listOrderPickup:"+listOrderPickup.size());
                            for(int i=0;i<listOrderPickup.size();i++){

                                Log.v(LOG_TAG,"listOrderPickup:"+listOrderPickup.get(i).getSo_van_don());
                                // An empty weight is read as 0 and skipped: "" gives 0.0 and no
                                // post, while "12.5" gives 12.5 and a post. A non-numeric or null
                                // weight throws outside any try and ends the thread's run.
                                Double khoiluong = Double.parseDouble(listOrderPickup.get(i).getKhoi_luong().equals("")?"0":listOrderPickup.get(i).getKhoi_luong());
                                Log.v(LOG_TAG,"khoiluong:"+khoiluong);
                                if(khoiluong > 0)
                                {
                                    // syncflag is reused from the image loop, so it is reset
                                    // before each pickup post.
                                    syncflag=false;
                                    try{
                                        syncflag=postOrderPickupInfo(listOrderPickup.get(i));
                                    }catch(Exception e){}

                                    if(syncflag){
                                        boolean status= apicontroller.updateStatusOrderPickup(listOrderPickup.get(i).getSo_van_don());
                                        Log.v(LOG_TAG,"update so_van_don:"+listOrderPickup.get(i).getSo_van_don());
                                        Log.v(LOG_TAG,"update status:"+status);
                                    }
                                }
                            }
                        }
                        Log.v(LOG_TAG,"Alarm Receiver start");
                    }else{
                        Log.v(LOG_TAG, "Alarm is not in internet\t");
                    }
                }
            }
        });
        // onReceive returns right after start; nothing waits for the thread.
        thread.start();
    }
    /* post order pickup*/
    public  boolean postOrderPickupInfo(OrderPickup orderPickup){
        // Returns true only when the reply's status field is the text true.
        boolean flagpost=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            dato.put("sovandon",orderPickup.getSo_van_don());
            dato.put("khoiluong",orderPickup.getKhoi_luong());
            dato.put("sokien",orderPickup.getSo_kien());
            dato.put("sodoc",orderPickup.getSo_doc());
            dato.put("ngaynhan",orderPickup.getNgay_tao());
            // Null customer name, address and customer code are sent as empty strings; the other
            // fields are put as returned.
            dato.put("khach_hang",orderPickup.getKhach_hang()==null?"":orderPickup.getKhach_hang());
            dato.put("dia_chi",orderPickup.getDia_chi()==null?"":orderPickup.getDia_chi());
            dato.put("manhanvien",orderPickup.getMa_nhan_vien());
            dato.put("makhachhang",orderPickup.getMa_khach()==null?"":orderPickup.getMa_khach());
            dato.put("tinh_gui",orderPickup.getTinh_gui());
            dato.put("tinh_nhan",orderPickup.getTinh_nhan());
            dato.put("thanh_toan",orderPickup.getHttt());
            dato.put("sotien",orderPickup.getSo_tien());

            String data=dato.toString();
            Log.v(LOG_TAG,"dato.toString():"+data);

            // The JSON travels in the URL query, not the body. URLEncoder turns {"sovandon":"A1"}
            // into %7B%22sovandon%22%3A%22A1%22%7D.
            String url1=IpConfig.httpURL + "/fe/api/PostOrderpickup?data=";
            String input=url1+URLEncoder.encode(data,"UTF-8");
            Log.v(LOG_TAG,"url API:"+input);
            HttpPost httpPost=new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response=null;
            // A failed execute is swallowed here, leaving response null, so the method returns
            // false without reaching the outer catch.
            try{
                response= httpclient.execute(httpPost);
            }catch(Exception e){}
            if(response!=null) {
                String respStr = EntityUtils.toString(response.getEntity());
                // A reply without a status field, or a body that is not JSON, throws into the
                // outer catch and the result stays false.
                String flag = new JSONObject(respStr).getString("status");
                Log.v(LOG_TAG, "flag:" + flag);
                if (flag.equals("true")) flagpost = true;
                else flagpost = false;
                Log.v(LOG_TAG, "Order Pickup sync to server OK");
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not sync to server");
            e.printStackTrace();
        }
        return flagpost;
    }
    /*Api giao hang thanh cong*/

    public  boolean postApiGiaohangthanhcong(String sovandon,String thutien,String ghichutrahang,String manhanvien,String dienthoai){
        // Reports a delivered order with the fixed code POD and the courier code under ma_nvgn. It
        // returns true only when the reply's add field is the text true. Unlike the pickup post,
        // an execute failure goes straight to the catch.
        boolean flagpost=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            dato.put("sovandon",sovandon);
            dato.put("thutien",thutien);
            dato.put("ghichutrahang",ghichutrahang);
            dato.put("ma_nvgn",manhanvien);
            dato.put("code","POD");
            dato.put("sodienthoai",dienthoai);
            String data=dato.toString();
            Log.v(LOG_TAG,"Post data:"+data);
            String url1=IpConfig.httpURL + "/fe/api/PostGiaohangthanhcong?data=";
            String input=url1+URLEncoder.encode(data,"UTF-8");
            HttpPost httpPost=new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response= httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag=new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG,"flag:"+flag);
            if(flag.equals("true")) flagpost=true;
            else flagpost=false;

            Log.v(LOG_TAG,"Post OK"+respStr+flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }
    /**
     * Same request shape as the success post but on the failure endpoint, sending the reason text
     * under lido and the reason code under code; true only when add is the text true.
     */
    public  boolean postApiGiaohangthatbai(String sovandon,String ghichutrahang,String lidotrahang,String manhanvien,String dienthoai,String malido)
    {
        boolean flagpost=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            dato.put("sovandon",sovandon);
            dato.put("ghichutrahang",ghichutrahang);
            dato.put("lido",lidotrahang);
            dato.put("code",malido);
            dato.put("ma_nvgn",manhanvien);
            dato.put("sodienthoai",dienthoai);
            String data=dato.toString();
            Log.v(LOG_TAG,"Post data:"+data);
            String url1=IpConfig.httpURL + "/fe/api/PostGiaohangthatbai?data=";
            String input=url1+URLEncoder.encode(data,"UTF-8");
            HttpPost httpPost=new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response= httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag=new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG,"flag:"+flag);
            if(flag.equals("true")) flagpost=true;
            else flagpost=false;

            Log.v(LOG_TAG,"Post OK"+respStr+flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }
    /**
     * Sends one location as a JSON array holding a single object, such as [{"sovandon":"A1",...}],
     * with null coordinates, country or city sent as empty strings. The success value is passed
     * through as given, and the reply's add field decides the result.
     */
    public  boolean postGpsInfo(String sovandon,GpsInfo gps,String successcheck){
        boolean flagpost=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            dato.put("sovandon",sovandon);
            dato.put("latitude",gps.getGetLatitude()==null?"":gps.getGetLatitude());
            dato.put("longitude",gps.getGetLongitude()==null?"":gps.getGetLongitude());
            dato.put("country",gps.getCountry()==null?"":gps.getCountry());
            dato.put("city",gps.getCity()==null?"":gps.getCity());
            dato.put("success",successcheck);

            String data="["+dato.toString()+"]";
            Log.v(LOG_TAG,"Post data:"+data);
            String url1=IpConfig.httpURL + "/fe/api/PostGps?data=";
            String input=url1+URLEncoder.encode(data,"UTF-8");
            HttpPost httpPost=new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response= httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag=new JSONObject(respStr).getString("add");
            Log.v(LOG_TAG,"flag:"+flag);
            if(flag.equals("true")) flagpost=true;
            else flagpost=false;

            Log.v(LOG_TAG,"Post OK"+respStr+flag);
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }
    /**
     * Posts an image record under /fe/orientdb and expects the reply field post to equal succeed,
     * where the other posts expect true.
     */
    public  boolean postApiGiaohangthanhcongImage(String waybill,String name,String content,String success){
        boolean flagpost=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            dato.put("waybill",waybill);
            dato.put("name",name);
            dato.put("content",content);
            dato.put("success",success);
            String data=dato.toString();
            Log.v("LOG_TAG","Post data:"+data);
            String url1= IpConfig.httpURL+ "/fe/orientdb/PostImage?data=";
            String input=url1+URLEncoder.encode(data,"UTF-8");
            HttpPost httpPost=new HttpPost(input);

            httpPost.setHeader("content-type", "text/plain");
            HttpResponse response= httpclient.execute(httpPost);
            String respStr = EntityUtils.toString(response.getEntity());
            String flag=new JSONObject(respStr).getString("post");
            Log.v("LOG_TAG","flag:"+flag);
            if(flag.equals("succeed")) flagpost=true;
            else flagpost=false;

            Log.v("LOG_TAG","Post OK"+respStr+flag);
        } catch (Exception e) {
            Log.v("LOG_TAG", "Can not Post");
            e.printStackTrace();
        }
        return flagpost;
    }
    /*Cmis*/
    public void getSession(String url, String username, String password) throws Exception {
        // Opens an AtomPub CMIS session with the given credentials and a fixed repository id. It
        // then scans only the root folder's direct children for the target folder.
        SessionFactory factory = SessionFactoryImpl.newInstance();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put(SessionParameter.ATOMPUB_URL, url);
        parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        parameter.put(SessionParameter.USER, username);
        parameter.put(SessionParameter.PASSWORD, password);
        parameter.put(SessionParameter.REPOSITORY_ID, "YOUR_REPOSITORY_ID");
        // The repository list is used only for the name and id logged at the end. If it is empty,
        // get(0) throws after subroot has already been set, so the caller logs a failure while
        // uploads can still use the folder.
        List<Repository> repositories = factory.getRepositories(parameter);
        Session session = factory.createSession(parameter);
        Folder root = session.getRootFolder();
        ItemIterable<CmisObject> children = root.getChildren();
        for (CmisObject o : children) {
            System.out.println(o.getName());
            // If several children match, each one overwrites subroot, so the last match in
            // iteration order wins.
            if(o.getName().contains("Kerry Image")) {
                Folder subChildFolder = (Folder) o;
                subroot=subChildFolder;
                Log.d(LOG_TAG,"CmisObject contains Kerry Image: "+o.getName().contains("Kerry Image"));
            }
            Log.d(LOG_TAG,"CmisObject o: "+o.getName());
        }
        Repository repoInfo=repositories.get(0);
        Log.d(LOG_TAG, "repoName: "+ repoInfo.getName());
        Log.d(LOG_TAG,"repoDescription: "+repoInfo.getId());
        Log.d(LOG_TAG,"getSession success ");
    }
    /**
     * Uploads one photo as a new cmis:document named filename into the given folder, created as a
     * major version. The stream length is taken from the re-encoded bytes. Any failure propagates
     * to the caller.
     */
    public void imageSync(String filename,String path,Folder subroot)
    {
        byte[]imageInByte=extractBytes(path);
        Map<String, Object> mproperties = new HashMap<>();
        mproperties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
        mproperties.put(PropertyIds.NAME, filename);
        byte[] content = "Hello World!".getBytes();
        InputStream stream = new ByteArrayInputStream(imageInByte);
        ContentStream contentStream = new ContentStreamImpl(filename, BigInteger.valueOf(imageInByte.length), "image/jpeg", stream);
        subroot.createDocument(mproperties, contentStream, VersioningState.MAJOR);
    }
    /**
     * Decodes the file into a Bitmap and re-encodes it as JPEG at quality 100. The returned bytes
     * are a fresh encoding rather than the file's own bytes and may differ in size.
     */
    public  byte[] extractBytes(String ImageName) {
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
     * Returns true only when three checks pass in order. The device must report connectivity, the
     * fixed gateway host name must resolve with the stored port accepting a connection, and the
     * gateway endpoint must answer with status true.
     */
    public boolean checkconnectserver(){
        Boolean flagCheckconnect=false;
        String ipUrl = pref.getString("ipUrl","");
        String ipPort  = pref.getString("ipPort","");
        if (ipUrl.equals("")) ipUrl = "203.0.113.10";
        if (ipPort.equals("")) ipPort = "9998";
        Log.v(LOG_TAG,"ipUrl=" + ipUrl+"\tipPort="+ ipPort);
        // Connectivity is checked again in a local variable, separate from the field set in
        // onReceive.
        Boolean isInternetPresent=false;
        isInternetPresent = connectionDetector.isConnectingToInternet();
        if(isInternetPresent) {
            InetAddress address = null;
            try {
                address = InetAddress.getByName("gateway.example");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            boolean connectserver=false;
            if (address != null) {
                Log.v(LOG_TAG,"domain  :gateway.example");
                try {
                    // A non-numeric stored port makes parseInt throw, which shows the disconnect
                    // toast and leaves connectserver false.
                    connectserver = IpConfig.isPortOpen(address.getHostAddress().toString(), Integer.parseInt(ipPort), 5000);
                }catch (Exception e)
                {
                    Toast.makeText(context, context.getResources().getString(R.string.serverdisconnect),Toast.LENGTH_SHORT).show();
                }
                // The resolved address is stored even when the port check failed and is committed
                // below, so the sync thread and later runs read this address.
                editor.putString("ipUrl", address.getHostAddress().toString().trim());
                Log.v(LOG_TAG, "domain Ip:" + address.getHostAddress());
            }else {
                connectserver=false; //can't reach internet
            }
            editor.commit();
            Log.v(LOG_TAG,"connect server  :"+connectserver);
            if (connectserver) {

                String urlCheck = pref.getString("ipUrl","");
                // The final check uses the just-committed address with the stored port.
                String urlCheckPort  = ipPort;
                Log.v(LOG_TAG,"urlCheck pref:"+urlCheck+":"+urlCheckPort);
                flagCheckconnect=connectServer(urlCheck,urlCheckPort);
            }else
            {
                Log.v(LOG_TAG, "Can not Post to server");
            }
        }
        return flagCheckconnect;
    }
    /**
     * Sends a GET to /fe/api/connectgateway on the given host and port and returns true only when
     * the JSON reply's status is the text true. Network errors, bodies that are not JSON and a
     * missing status all give false.
     */
    public boolean connectServer(String urlCheck,String urlCheckPort){

        Boolean checkconnect=false;
        HttpClient httpclient = new DefaultHttpClient();
        JSONObject dato=new JSONObject();
        try {
            Log.v(LOG_TAG, "connect gateway:"+"http://" + urlCheck + ":" + urlCheckPort);
            String url1= "http://" + urlCheck + ":" + urlCheckPort+"/fe/api/connectgateway";
            HttpGet httpGet=new HttpGet(url1);
            httpGet.setHeader("content-type", "application/json;charset=UTF-8" );
            HttpResponse response= httpclient.execute(httpGet);
            if(response!=null) {
                String respStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                String status = new JSONObject(respStr).getString("status");
                if (status.equals("true")) checkconnect=true;
                Log.v(LOG_TAG, "status:" + status);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Can not Post to server");
        }
        return checkconnect;
    }
    /*hien thi thong bao*/
    public void showAlertDialog(Context context, String title, String message,Boolean status) {
        // Shows a title-less dialog built from a fixed layout and keeps it in the dialog field.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialoglayoutnointernet1);
        dialog.show();
    }

}
