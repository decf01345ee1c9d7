/*
 * Checks each pickup alarm receiver against the local gateway and the bill store. Rows are seeded
 * as the pickup form saves them, and photos as a JPEG file plus an image row. A receiver is then
 * delivered through AppHost.deliver, and the result is read back from three places: the database,
 * the store folder target/billstore/t1, and the gateway's POD list for the waybill. A pickup
 * counts as synced when its trang_thai is "1", its photo is in the store and the gateway lists one
 * POD entry.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.zalmevex.database.DatabaseController;

/** The pickup receivers: the pickup rows and photos reach the gateway and the bill store. */
@RunWith(RobolectricTestRunner.class)
public class PickupSyncTest {

    private DatabaseController db;

    @Before
    public void setUp() throws Exception {
        AppHost.arrange();
        db = new DatabaseController(RuntimeEnvironment.getApplication());
    }

    /** The k_order_pickup row as PickupActivity.insertOrderPickupDB saves it (so_bill: the merged bill). */
    private void pickup(String sovandon, String sobill) {
        db.insertOrderPickupInfor(sovandon, "NV001", "2.5", "1", "", "", "KH01", "0", "HN", "HCM", "NN", "0", sobill);
        // Marks the row as saved on the phone, the state a finished pickup form leaves it in.
        db.updateLocalStatusOrderPickup(sovandon);
    }

    /** The bill photo as the pickup photo screen stores it: a JPEG file and its k_image row. */
    private void photo(String sovandon) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File jpeg = new File(dir, sovandon + ".jpg");
        // Deletes any copy left in the store, so the file check in assertSynced sees only this
        // run's upload.
        new File("target/billstore/t1/" + jpeg.getName()).delete();
        // Writes an 8x8 RGB JPEG through ImageIO and registers it with flag "Y".
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        db.insertImagePickup(sovandon, jpeg.getName(), jpeg.getAbsolutePath(), "Y");
    }

    private static int podCount(String sovandon) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:9998/fe/api/GetStatusPOD/" + sovandon).openStream()) {
            // The \A delimiter reads the whole response as one token; the result is the length of
            // its POD array.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("POD").length();
        }
    }

    private void assertSynced(String sovandon) throws Exception {
        assertEquals("1", db.GetOrderPickupOneInforDB(sovandon).get(0).getTrang_thai());
        assertTrue(new File("target/billstore/t1/" + sovandon + ".jpg").isFile());
        assertEquals(1, podCount(sovandon));
    }

    @Test
    public void imagePickupUploadsThePhotoAndPostsThePickup() throws Exception {
        pickup("PSYNC23001", "");
        photo("PSYNC23001");
        // Before delivery the gateway has nothing for this waybill, so the later count of 1 comes
        // from the receiver.
        assertEquals(0, podCount("PSYNC23001"));

        AppHost.deliver(new AlarmReceiverImagePickup());

        assertSynced("PSYNC23001");
        // Once uploaded, the photo's image row is gone from the pending list.
        assertTrue(db.Getk_image_orderNo_PickupALL(0).isEmpty());
    }

    @Test
    public void currentPickupSendsEveryUnsyncedPhotoWithItsRow() throws Exception {
        pickup("PSYNC22001", "");
        photo("PSYNC22001");
        pickup("PSYNC22002", "");
        photo("PSYNC22002");

        AppHost.deliver(new AlarmReceiverCurrentPickup());

        assertSynced("PSYNC22001");
        assertSynced("PSYNC22002");
        assertTrue(db.Getk_image_orderNo_PickupALL(0).isEmpty());
    }

    @Test
    public void pickupCurrentPostsThePickupThenItsMergedBill() throws Exception {
        pickup("PSYNC24001", "PSYNCB24001");
        // a newer row whose weight reads as no number is passed over, not the end of the run
        db.insertOrderPickupInfor("PSYNC24009", "NV001", ".", "1", "", "", "KH01", "0", "HN", "HCM", "NN", "0", "");

        AppHost.deliver(new AlarmReceiverPickupCurrent());

        // The row with the unreadable weight stays at "0" while the earlier row is posted, and its
        // merged bill reaches the gateway.
        assertEquals("0", db.GetOrderPickupOneInforDB("PSYNC24009").get(0).getTrang_thai());
        assertEquals("1", db.GetOrderPickupOneInforDB("PSYNC24001").get(0).getTrang_thai());
        assertTrue(db.GetOrderpickupOrient(0).isEmpty());
        assertEquals(1, podCount("PSYNCB24001"));
    }

    @Test
    public void pickupOrientRecordsTheMergeOfASyncedPickup() throws Exception {
        pickup("PSYNC24002", "PSYNCB24002");
        photo("PSYNC24002");
        AppHost.deliver(new AlarmReceiverImagePickup());
        // The image receiver posts only the pickup; its merged bill stays unposted until the
        // orient receiver runs.
        assertEquals(0, podCount("PSYNCB24002"));

        AppHost.deliver(new AlarmReceiverPickupOrient());

        assertTrue(db.GetOrderpickupOrient(0).isEmpty());
        assertEquals(1, podCount("PSYNCB24002"));
    }

    // Settings that never saved a port: each pickup receiver checks and posts on the default gateway port.
    @Test
    public void pickupReceiversUseTheDefaultPortWhenNoneIsSaved() throws Exception {
        // With ipPort removed, every receiver below falls back to its default port and must still
        // reach the gateway.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("ipPort").commit();
        pickup("PSYNC25001", "PSYNCB25001");
        photo("PSYNC25001");
        AppHost.deliver(new AlarmReceiverImagePickup());
        assertSynced("PSYNC25001");
        AppHost.deliver(new AlarmReceiverPickupOrient());
        assertEquals(1, podCount("PSYNCB25001"));
        pickup("PSYNC25002", "");
        photo("PSYNC25002");
        AppHost.deliver(new AlarmReceiverCurrentPickup());
        assertSynced("PSYNC25002");
        pickup("PSYNC25003", "");
        AppHost.deliver(new AlarmReceiverPickupCurrent());
        assertEquals(1, podCount("PSYNC25003"));
    }

    @Test
    public void aMergeTheGatewayRefusesStaysUnsynced() throws Exception {
        pickup("PSYNC24003", "PSYNCB24003");
        // The row is marked synced, so only the orient receiver handles it; the refused merge
        // stays queued and no POD is recorded.
        db.updateStatusOrderPickup("PSYNC24003");

        AppHost.deliver(new AlarmReceiverPickupOrient());

        assertEquals(1, db.GetOrderpickupOrient(0).size());
        assertEquals(0, podCount("PSYNCB24003"));
    }
}
