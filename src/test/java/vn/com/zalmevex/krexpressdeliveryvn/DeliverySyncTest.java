/*
 * Tests the alarm receivers that push delivery data stored on the phone (success rows, failure
 * rows, pickup failures, photos and picked-up orders) to the HTTP gateway, under Robolectric. Each
 * test first registers fresh waybills at the gateway through waybill(). It then seeds
 * DatabaseController the way the screens would and calls one receiver through AppHost.deliver.
 * Finally it checks both sides: the local tables are emptied, or left as they were when the
 * gateway refuses, and the gateway's POD endpoint shows what was posted. One test also reads the
 * uploaded photo back from a CMIS repository.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;

/** The delivery sync: each receiver sends the rows the screens stored, as its broadcast arrives. */
@RunWith(RobolectricTestRunner.class)
public class DeliverySyncTest {

    private Application app;
    private DatabaseController db;

    @Before
    public void setUp() throws Exception {
        AppHost.arrange();
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseController(app);
        // A staff row for NV001, tied to AppHost.DEVICE_ID; every row the tests seed carries the
        // same staff code.
        db.insertUser(new UserLogin("Nguyễn Văn An", "NV001", "0901234567", AppHost.DEVICE_ID));
    }

    @Test
    public void currentUploadsPhotoPostsSuccessFailuresAndBillMerge() throws Exception {
        // Four waybills, each numbered from System.nanoTime, registered at the gateway and stored
        // locally, so results from other tests or runs cannot mix in.
        String delivered = waybill(), failed = waybill(), pickupFailed = waybill(), merged = waybill();
        String photo = deliverWithPhoto(delivered);
        db.insertDeliveryFail(new DeliveryInfor(failed, "vắng nhà", "Không có người nhận", "NV001", "0901234567", "NA"));
        db.insertPickupFail(new DeliveryInfor(pickupFailed, "", "Khách hủy", "NV001", "0901234567", "KH"));
        // a pickup saved with a merged bill number (PickupActivity), already sent by the pickup sync
        String bill = merged + "9";
        db.insertOrderPickupInfor(merged, "NV001", "2", "1", "Shop A", "1 Lê Lợi", "KA", "1", "HN", "HCM", "NG", "20000", bill);
        // Flags the pickup row as already sent; the delivery sync is expected to post its merged
        // bill and leave no row in GetOrderpickupOrient(0).
        db.updateStatusOrderPickup(merged);
        // LoginActivity sets the delivery alarm (request code 1001) 90 s after it is destroyed
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        // The alarm is set only after 90 s of main-looper time; the login test shows that 89 s
        // leaves nothing scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        boolean set = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The flag is OR-ed over every scheduled alarm, so it becomes true if any one alarm
            // has request code 1001 and targets AlarmReceiverCurrent, whatever the order.
            set |= shadowOf(alarm.operation).getRequestCode() == 1001 && shadowOf(alarm.operation)
                    .getSavedIntent().getComponent().getClassName().equals(AlarmReceiverCurrent.class.getName());
        }
        assertTrue(set);

        // The receiver is called directly rather than waiting for the alarm to fire.
        AppHost.deliver(new AlarmReceiverCurrent());

        // The photo is expected in the bill store folder under the same file name it had on the
        // phone.
        assertTrue(new File("target/billstore/t0", photo).isFile());
        assertEquals(0, db.Getk_image_orderNoALL(0).size());
        assertEquals(0, db.Getk_delivery_success(0).size());
        // The order's status becomes "H" once its success is accepted; in the refused case at the
        // end of the file it stays "S".
        assertEquals("H", db.GetOrderInforDBId(delivered).get(0).getTrang_THAI());
        assertEquals("KN01", pod(delivered).getJSONArray("POD").getJSONObject(0).getString("consignee"));
        assertEquals(0, db.Getk_delivery_fail(0).size());
        // The failure reason is expected at the end of the warehouse text of the waybill's newest
        // tracking row.
        assertTrue(lastStop(failed).endsWith("Không có người nhận"));
        assertEquals(0, db.Getk_pickup_fail(0).size());
        assertTrue(lastStop(pickupFailed).endsWith("Khách hủy"));
        assertEquals(0, db.GetOrderpickupOrient(0).size());
        assertEquals(1, pod(bill).getJSONArray("POD").length());
    }

    @Test
    public void imageCurrentSendsNewestPhotoWithItsSuccess() throws Exception {
        String sovandon = waybill();
        String photo = deliverWithPhoto(sovandon);

        // This receiver sends the photo together with its matching success row in one pass.
        AppHost.deliver(new AlarmReceiverImageCurrent());

        assertTrue(new File("target/billstore/t0", photo).isFile());
        assertEquals(0, db.Getk_image_orderNoALL(0).size());
        assertEquals(0, db.Getk_delivery_success(0).size());
        assertEquals("H", db.GetOrderInforDBId(sovandon).get(0).getTrang_THAI());
        assertEquals("KN01", pod(sovandon).getJSONArray("POD").getJSONObject(0).getString("consignee"));
    }

    @Test
    public void successCurrentPostsSuccessRows() throws Exception {
        String sovandon = waybill();
        // A success row with no photo, so only the success posting is exercised.
        db.insertDeliverySucces(new DeliveryInfor(sovandon, "giao tận tay", "Y", "NV001", "0901234567", "KN01", 0));

        AppHost.deliver(new AlarmReceiverSuccessCurrent());

        assertEquals(0, db.Getk_delivery_success(0).size());
        assertEquals("KN01", pod(sovandon).getJSONArray("POD").getJSONObject(0).getString("consignee"));
    }

    @Test
    public void failCurrentPostsDeliveryAndPickupFailures() throws Exception {
        String failed = waybill(), pickupFailed = waybill();
        db.insertDeliveryFail(new DeliveryInfor(failed, "", "Sai địa chỉ", "NV001", "0901234567", "SD"));
        db.insertPickupFail(new DeliveryInfor(pickupFailed, "", "Hàng chưa sẵn sàng", "NV001", "0901234567", "CS"));

        AppHost.deliver(new AlarmReceiverFailCurrent());

        assertEquals(0, db.Getk_delivery_fail(0).size());
        assertEquals(0, db.Getk_pickup_fail(0).size());
        assertTrue(lastStop(failed).endsWith("Sai địa chỉ"));
        assertTrue(lastStop(pickupFailed).endsWith("Hàng chưa sẵn sàng"));
    }

    @Test
    public void alarmReceiverPostsRowsAndPutsNewestPhotoIntoCmisFolder() throws Exception {
        String sovandon = waybill(), failed = waybill();
        String photo = deliverWithPhoto(sovandon);
        db.insertDeliveryFail(new DeliveryInfor(failed, "", "Hẹn lại", "NV001", "0901234567", "HL"));
        // This order number is not registered through waybill() and is stored with an empty bill
        // number; after the sync the gateway should hold one POD entry for it.
        String picked = "DS" + System.nanoTime();
        db.insertOrderPickupInfor(picked, "NV001", "2", "1", "Shop A", "1 Lê Lợi", "KA", "1", "HN", "HCM", "NG", "20000", "");

        AppHost.deliver(new AlarmReceiver());

        assertEquals(0, db.Getk_delivery_success(0).size());
        assertEquals(0, db.Getk_delivery_fail(0).size());
        assertEquals(0, db.Getk_image_orderNoALL(0).size());
        assertFalse(pod(sovandon).getJSONArray("POD").getJSONObject(0).getString("consignee").isEmpty());
        assertTrue(lastStop(failed).endsWith("Hẹn lại"));
        assertEquals(0, db.GetOrderpickup(0).size());
        assertEquals(1, pod(picked).getJSONArray("POD").length());
        // Opens an AtomPub CMIS session with fixed settings and reads the photo by path from the
        // repository's image folder.
        Map<String, String> p = new HashMap<>();
        p.put(SessionParameter.ATOMPUB_URL, "http://bill.example:8080/alfresco/cmisatom");
        p.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        p.put(SessionParameter.USER, "admin");
        p.put(SessionParameter.PASSWORD, "YOUR_PASSWORD");
        p.put(SessionParameter.REPOSITORY_ID, "YOUR_REPOSITORY_ID");
        Document doc = (Document) SessionFactoryImpl.newInstance().createSession(p)
                .getObjectByPath("/Kerry Image/" + photo);
        // A nonzero content length shows the bytes were uploaded and not just an empty document
        // created.
        assertTrue(doc.getContentStreamLength() > 0);
    }

    // Settings that never saved a port: each receiver checks and posts on the default gateway port.
    @Test
    public void receiversUseTheDefaultPortWhenNoneIsSaved() throws Exception {
        // With ipPort removed, each receiver must fall back on its default port; each
        // seed-and-deliver pair below proves it reached the gateway because its table is cleared.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("ipPort").commit();
        deliverWithPhoto(waybill());
        AppHost.deliver(new AlarmReceiverCurrent());
        assertEquals(0, db.Getk_delivery_success(0).size());
        deliverWithPhoto(waybill());
        AppHost.deliver(new AlarmReceiverImageCurrent());
        assertEquals(0, db.Getk_image_orderNoALL(0).size());
        db.insertDeliverySucces(new DeliveryInfor(waybill(), "", "Y", "NV001", "0901234567", "KN01", 0));
        AppHost.deliver(new AlarmReceiverSuccessCurrent());
        assertEquals(0, db.Getk_delivery_success(0).size());
        db.insertDeliveryFail(new DeliveryInfor(waybill(), "", "Sai địa chỉ", "NV001", "0901234567", "SD"));
        AppHost.deliver(new AlarmReceiverFailCurrent());
        assertEquals(0, db.Getk_delivery_fail(0).size());
        db.insertDeliveryFail(new DeliveryInfor(waybill(), "", "Hẹn lại", "NV001", "0901234567", "HL"));
        AppHost.deliver(new AlarmReceiver());
        assertEquals(0, db.Getk_delivery_fail(0).size());
    }

    @Test
    public void postingsTheGatewayRefusesStayUnsynced() throws Exception {
        // Not registered at the gateway, so the gateway refuses every posting for this number.
        String unknown = "DS" + System.nanoTime();
        db.insertOrderInforNewLocal(unknown, "NV001");
        deliverWithPhoto(unknown);
        db.insertDeliveryFail(new DeliveryInfor(unknown, "", "Sai địa chỉ", "NV001", "0901234567", "SD"));

        AppHost.deliver(new AlarmReceiverCurrent());

        // All three rows stay queued and the order status stays "S" when the gateway refuses them.
        assertEquals(1, db.Getk_image_orderNoALL(0).size());
        assertEquals(1, db.Getk_delivery_success(0).size());
        assertEquals(1, db.Getk_delivery_fail(0).size());
        assertEquals("S", db.GetOrderInforDBId(unknown).get(0).getTrang_THAI());
    }

    /** A waybill new to the gateway (picked up elsewhere) and on this staff's list. */
    private String waybill() throws Exception {
        String sovandon = "DS" + System.nanoTime();
        // Registered under another staff code, NV002, and then stored locally for NV001, which is
        // the "picked up elsewhere" case.
        JSONObject d = new JSONObject().put("sovandon", sovandon).put("manhanvien", "NV002").put("khoiluong", "1")
                .put("tinh_gui", "Hà Nội").put("tinh_nhan", "Hồ Chí Minh").put("thanh_toan", "NN");
        // The registration must answer status "true"; otherwise the test stops here, before any
        // receiver runs.
        assertEquals("true", new JSONObject(gateway("POST", "api/PostOrderpickup?data=" + enc(d))).getString("status"));
        db.insertOrderInforNewLocal(sovandon, "NV001");
        return sovandon;
    }

    /** What the success screen stores: the success row and the photo of the signed bill; returns the file's name. */
    private String deliverWithPhoto(String sovandon) throws Exception {
        // The photo name is the waybill plus a fixed suffix, e.g. "DS42" gives
        // "DS42_<suffix>.jpg"; the name without ".jpg" goes in the image row.
        String tenhinh = sovandon + "_20250107_101500";
        File folder = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs does nothing if the pictures folder already exists.
        folder.mkdirs();
        File photo = new File(folder, tenhinh + ".jpg");
        // A 16×16 all-black JPEG, enough to give a nonempty file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        db.insertDeliverySucces(new DeliveryInfor(sovandon, "đã giao", "Y", "NV001", "0901234567", "KN01", 0));
        // The image row links the waybill, the name without its extension, the absolute path and
        // the flag "Y".
        db.insertImageSucces(sovandon, tenhinh, photo.getAbsolutePath(), "Y");
        return photo.getName();
    }

    private JSONObject pod(String sovandon) throws Exception {
        // The answer holds the "POD" and "Tracking" arrays that the assertions read.
        return new JSONObject(gateway("GET", "api/GetStatusPOD/" + sovandon));
    }

    /** The warehouse of the waybill's newest journey row. */
    private String lastStop(String sovandon) throws Exception {
        JSONArray tracking = pod(sovandon).getJSONArray("Tracking");
        // The last element is the newest; an empty Tracking array gives index -1, and
        // getJSONObject then throws.
        return tracking.getJSONObject(tracking.length() - 1).getString("warehouse");
    }

    private static String enc(JSONObject d) throws Exception {
        // The whole JSON text becomes one UTF-8 URL-encoded query value, which keeps Vietnamese
        // diacritics intact.
        return URLEncoder.encode(d.toString(), "UTF-8");
    }

    private static String gateway(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://gateway.example:9998/fe/" + path).openConnection();
        c.setRequestMethod(method);
        // getInputStream throws on an HTTP error status, so a refused gateway call fails the test;
        // the body is decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
