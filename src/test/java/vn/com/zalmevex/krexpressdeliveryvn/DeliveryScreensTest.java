/*
 * Walks the courier's delivery and receiving screens from the logged-in menu, and checks the
 * results both on screen and in the local database through DatabaseController. Downloads and
 * gateway answers come from the host that AppHost.arrange sets up. The helpers play the outside
 * apps: scanResult pauses the screen, feeds it a ZXing result and resumes it, and takePhoto writes
 * a JPEG where the camera intent asks and answers OK. After each screen change, next builds
 * whatever activity the last started intent names. Background downloads are awaited with
 * waitForRows, which sleeps and idles the main looper until the list reaches the expected count.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.integration.android.IntentIntegrator;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.database.DatabaseController;

/** The delivery list, downloads, scans, order detail, delivery success/failure, receiving, staff dialog. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest {

    /**
     * The controller opens the same database the screens write, so each test can read back what a
     * screen stored.
     */
    private DatabaseController db;

    @Before
    public void setUp() throws Exception {
        // arrange links the database path, so it must run before the controller is created.
        AppHost.arrange();
        db = new DatabaseController(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deliveryListDownloadsBacksUpSearchesAndAsksBeforeLeaving() throws Exception {
        // The backup file is deleted first, so a non-zero length afterwards shows this download
        // wrote it.
        File backup = new File(AppHost.exportImportFile("DATABASE_DIRECTORY"), "ApiDatabase.db");
        backup.delete();
        db.insertOrderInforNewLocal("101001999", "NV001");
        AppHost.createdLastYear("k_order", "101001999"); // this month of last year: not listed
        // The download lists six rows, and the local row moved to last year is not among them.
        MainActivity main = downloadedList().get();
        assertEquals(6, rows(main).getCount());
        assertTrue(backup.length() > 0);

        EditText search = (EditText) main.findViewById(R.id.editText);
        // The list filters as the text changes, with no Enter pressed. "2026" leaves only
        // 101002026, and clearing the field brings all six rows back.
        search.setText("2026");
        assertEquals(1, rows(main).getCount());
        assertEquals("101002026", ((ThongtinvandonAndroid) rows(main).getItem(0)).getSo_VAN_DON());
        search.setText("");
        assertEquals(6, rows(main).getCount());

        assertBackAsksBeforeLeaving(main);
    }

    @Test
    public void detailOfAListedWaybillLeadsToDeliverySuccessWithPhoto() throws Exception {
        MainActivity main = downloadedList().get();
        ListView list = (ListView) main.findViewById(R.id.list);
        // The first listed row whose trang_THAI is S is picked, and its number is kept for the
        // database checks below.
        int position = 0;
        while (!"S".equals(((ThongtinvandonAndroid) list.getItemAtPosition(position)).getTrang_THAI())) position++;
        String sovandon = ((ThongtinvandonAndroid) list.getItemAtPosition(position)).getSo_VAN_DON();
        // Clicking by position fires the list's item listener without a row view, and the detail
        // screen opens.
        list.performItemClick(null, position, 0);
        OrderInforDetailActivity detail = (OrderInforDetailActivity) next(main);

        // The detail draws the waybill's barcode as a bitmap 600 pixels wide.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imgviewbarcode)).getDrawable()).getBitmap();
        assertEquals(600, barcode.getWidth());
        assertEquals(text(R.string.chuatrahang), text(detail, R.id.textViewtitle2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btdeliveryfail).getVisibility());

        DeliverySuccessActivity success = openSuccess(detail);
        ((EditText) success.findViewById(R.id.editTextghichu)).setText("Giao tận tay");
        ((CheckBox) success.findViewById(R.id.checkboxthutien)).setChecked(true);
        ((EditText) success.findViewById(R.id.editTextmakhachnhan)).setText("KN01");
        // takePhoto runs before the confirm button, so the file exists when the success screen
        // stores its path.
        File photo = takePhoto(success);
        success.findViewById(R.id.btdongy).performClick();

        assertTrue(success.isFinishing());
        assertEquals(text(R.string.ds_luuthanhcong), ShadowToast.getTextOfLatestToast());
        // what AlarmReceiverCurrent reads: the unsynced photo and, for its waybill, the unsynced success row
        List<ImageInfor> images = db.Getk_image_orderNoALL(0);
        // Exactly one unsynced image row exists. Its content is the photo's full path, and its
        // file_name is the photo's name without .jpg.
        assertEquals(1, images.size());
        assertEquals(sovandon, images.get(0).getOrder_number());
        assertEquals(photo.getAbsolutePath(), images.get(0).getContent());
        assertEquals(photo.getName(), images.get(0).getFile_name() + ".jpg");
        // The success row holds the typed note, Y for the checked collect box, the receiver code,
        // and the staff id and phone taken from the menu extras.
        DeliveryInfor row = db.Getk_delivery_success_orderALL(sovandon).get(0);
        assertEquals("Giao tận tay", row.getGhichutrahang());
        assertEquals("Y", row.getThutien());
        assertEquals("KN01", row.getMakhachnhan());
        assertEquals("NV001", row.getManhanvien());
        assertEquals("0901234567", row.getSodienthoai());
    }

    @Test
    public void deliverySuccessWithoutPhotoStoresNothingAndAgainUpdatesTheRows() throws Exception {
        ActivityController<MainActivity> main = menu(R.string.act_trahang, MainActivity.class);
        // scan opens the detail straight from the scanned number, without using the list.
        OrderInforDetailActivity detail = (OrderInforDetailActivity) scan(main, "200000008");

        DeliverySuccessActivity success = openSuccess(detail);
        // Without a photo, confirming shows checktakepic, the screen stays open, and no success or
        // image row is stored for the waybill.
        success.findViewById(R.id.btdongy).performClick();
        assertEquals(text(R.string.checktakepic), ShadowToast.getTextOfLatestToast());
        assertFalse(success.isFinishing());
        assertEquals(0, db.checkDeliverySuccessNo("200000008"));
        assertEquals(0, db.checkImageSuccessNo("200000008", "Y"));

        takePhoto(success);
        success.findViewById(R.id.btdongy).performClick();
        assertTrue(success.isFinishing());

        // the waybill is still undelivered: the second proof replaces the first
        detail = (OrderInforDetailActivity) scan(main, "200000008");
        // On the second delivery the counts stay at 1 and the remaining rows are the second
        // proof's. thutien reads N because the collect box was not touched this time.
        success = openSuccess(detail);
        ((EditText) success.findViewById(R.id.editTextghichu)).setText("Lần hai");
        File second = takePhoto(success);
        success.findViewById(R.id.btdongy).performClick();
        assertEquals(1, db.checkDeliverySuccessNo("200000008"));
        assertEquals(1, db.checkImageSuccessNo("200000008", "Y"));
        assertEquals("Lần hai", db.Getk_delivery_success(0).get(0).getGhichutrahang());
        assertEquals("N", db.Getk_delivery_success(0).get(0).getThutien());
        assertEquals(second.getAbsolutePath(), db.Getk_image("200000008", 0).getContent());
    }

    @Test
    public void deliveryFailureStoresTheReasonTextAndCode() throws Exception {
        ActivityController<MainActivity> main = menu(R.string.act_trahang, MainActivity.class);
        OrderInforDetailActivity detail = (OrderInforDetailActivity) scan(main, "300000007");
        detail.findViewById(R.id.btdeliveryfail).performClick();
        // The failure button starts DeliveryNotSuccessActivity, which next builds from the
        // recorded intent.
        DeliveryNotSuccessActivity fail = (DeliveryNotSuccessActivity) next(detail);

        // Position 3 of the seven reasons, counted from 0, is stored as the txt0604 text together
        // with the txtcode0604 code.
        Spinner reasons = (Spinner) fail.findViewById(R.id.spinnerlido);
        assertEquals(7, reasons.getCount());
        reasons.setSelection(3);
        ((EditText) fail.findViewById(R.id.editTextghichu)).setText("Gọi ba lần");
        fail.findViewById(R.id.btdongy).performClick();

        // After confirming, the screen finishes and the failure row can be read back with
        // Getk_delivery_fail(0).
        assertTrue(fail.isFinishing());
        // what the receivers post with PostGiaohangthatbai
        DeliveryInfor row = db.Getk_delivery_fail(0).get(0);
        assertEquals("300000007", row.getSovandon());
        assertEquals(text(R.string.txt0604), row.getLidotrahang());
        assertEquals(text(R.string.txtcode0604), row.getMalido());
        assertEquals("Gọi ba lần", row.getGhichutrahang());
        assertEquals("NV001", row.getManhanvien());
        assertEquals("0901234567", row.getSodienthoai());
    }

    @Test
    public void scannedNumberOpensTheGatewayRowANewLocalRowOrTheLocalRowAndABadOneScansAgain() throws Exception {
        ActivityController<MainActivity> main = menu(R.string.act_trahang, MainActivity.class);

        // known to the gateway: its row is stored
        OrderInforDetailActivity detail = (OrderInforDetailActivity) scan(main, "101002064");
        // The detail shows the gateway's receiver name for this waybill, and one order row now
        // exists for it.
        assertEquals("101002064", text(detail, R.id.textViewtitle1));
        assertEquals("Bùi Ngọc Anh", text(detail, R.id.TextView1200));
        assertEquals(1, db.checkOrderNo("101002064"));

        // valid but unknown: a new local row; scanned again, the local row opens without a second one
        detail = (OrderInforDetailActivity) scan(main, "KR12345VN");
        assertEquals("KR12345VN", text(detail, R.id.textViewtitle1));
        assertEquals(text(R.string.chuatrahang), text(detail, R.id.textViewtitle2));
        // A second scan of the same number must leave one order row and one local row.
        scan(main, "KR12345VN");
        assertEquals(1, db.checkOrderNo("KR12345VN"));
        assertEquals(1, db.checkOrderNoLocal("KR12345VN"));

        // fails the checksum: a toast and the scanner again, nothing stored
        scanResult(main, "101002018");
        assertEquals(text(R.string.checkbillsai).toUpperCase(), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult again = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, again.requestCode);
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(main.get()).getNextStartedActivity().getAction());
        assertEquals(0, db.checkOrderNo("101002018"));
    }

    @Test
    public void detailShowsAmountsByPaymentTypeAndNoButtonsForADeliveredWaybill() throws Exception {
        ActivityController<MainActivity> main = menu(R.string.act_trahang, MainActivity.class);

        // NN: the receiver pays fee 10000 + freight 60000 + cash on delivery 1200000
        OrderInforDetailActivity nn = (OrderInforDetailActivity) scan(main, "101002033");
        // For NN, the receiver's amount is 10000 + 60000 + 1200000 = 1270000, and the sender's
        // amount is 0.
        assertEquals(text(R.string.NN), text(nn, R.id.TextView32));
        assertEquals("1270000", text(nn, R.id.TextViewNNPhaithu));
        assertEquals("0", text(nn, R.id.TextViewNGPhaithu));

        // NG: the sender pays the freight 25000, the receiver the cash on delivery 450000
        OrderInforDetailActivity ng = (OrderInforDetailActivity) scan(main, "101002026");
        // For NG, the 25000 freight appears on the sender's line and the 450000 cash on delivery
        // on the receiver's line.
        assertEquals(text(R.string.NG), text(ng, R.id.TextView32));
        assertEquals("25000", text(ng, R.id.TextViewNGPhaithu));
        assertEquals("450000", text(ng, R.id.TextViewNNPhaithu));

        // A delivered waybill shows datrahang, and both action buttons are invisible.
        OrderInforDetailActivity delivered = (OrderInforDetailActivity) scan(main, "101002040");
        assertEquals(text(R.string.datrahang), text(delivered, R.id.textViewtitle2));
        assertEquals(View.INVISIBLE, delivered.findViewById(R.id.btdeliverysuccess).getVisibility());
        assertEquals(View.INVISIBLE, delivered.findViewById(R.id.btdeliveryfail).getVisibility());
    }

    @Test
    public void receiveGoodsDownloadsSearchesScansAndOpensTheDetailReadOnly() throws Exception {
        ActivityController<GetBillActivity> controller = menu(R.string.act_nhanhang, GetBillActivity.class);
        GetBillActivity bills = controller.get();
        // Receiving has its own download menu item, getALLVD, which is confirmed in its dialog
        // before the six rows are awaited.
        shadowOf(bills).clickMenuItem(R.id.getALLVD);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
        waitForRows(bills, 6);

        EditText search = (EditText) bills.findViewById(R.id.editText);
        // On this screen the search runs when Enter is pressed. "999" matches no row, so the list
        // is empty and a noresult toast appears.
        search.setText("999");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, rows(bills).getCount());
        assertEquals(text(R.string.noresult), ShadowToast.getTextOfLatestToast());
        search.setText("");
        // Enter on an empty field restores the full list before the scan.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // a parcel of another round is received: the gateway's row is stored and listed
        scanResult(controller, "101002071");
        // The scanned parcel becomes a seventh row, found below by its number.
        assertEquals(7, rows(bills).getCount());
        ListView list = (ListView) bills.findViewById(R.id.list);
        int position = 0;
        while (!"101002071".equals(((ThongtinvandonAndroid) list.getItemAtPosition(position)).getSo_VAN_DON())) position++;
        list.performItemClick(null, position, 0);
        // A detail opened from receiving is read-only, so both delivery buttons are invisible.
        OrderInforDetailActivity detail = (OrderInforDetailActivity) next(bills);
        assertEquals("Hoàng Văn Nam", text(detail, R.id.TextView1200));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btdeliverysuccess).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btdeliveryfail).getVisibility());

        assertBackAsksBeforeLeaving(bills);
    }

    // Settings that never saved a port: receiving's server check answers on the default gateway port.
    @Test
    public void receiveGoodsChecksTheDefaultPortWhenNoneIsSaved() throws Exception {
        // commit removes the saved port synchronously, before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("ipPort").commit();
        GetBillActivity bills = menu(R.string.act_nhanhang, GetBillActivity.class).get();
        // checkconnectserver is called directly, and it must return true with the default port.
        assertTrue(bills.checkconnectserver());
    }

    @Test
    public void staffDialogShowsTheStaffAndOnceTheSevenReasons() throws Exception {
        MainActivity main = menu(R.string.act_trahang, MainActivity.class).get();
        // The dialog is opened twice, and the reason spinner must still hold seven entries the
        // second time.
        for (int opening = 0; opening < 2; opening++) {
            click(main, R.string.act_thongtinnhanvien);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Nguyễn Văn An", text(dialog.findViewById(R.id.txtghichuhoten)));
            assertEquals("NV001", text(dialog.findViewById(R.id.txtghichumanhanvien)));
            assertEquals("0901234567", text(dialog.findViewById(R.id.txtghichusodienthoai)));
            Spinner reasons = (Spinner) dialog.findViewById(R.id.spinner);
            assertEquals(7, reasons.getCount());
            reasons.setSelection(6);
            // Idling for one second runs the work the selection posts, including the toast: reason
            // text, then item_code, then the reason code.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(text(R.string.txt0607) + "item_code" + text(R.string.txtcode0607), ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.dialogButtonThoat).performClick();
            assertFalse(dialog.isShowing());
        }

        // The receiving screen's staff dialog shows the same name, staff id and phone as the
        // delivery screen's.
        GetBillActivity bills = menu(R.string.act_nhanhang, GetBillActivity.class).get();
        click(bills, R.string.act_thongtinnhanvien);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Nguyễn Văn An", text(dialog.findViewById(R.id.txtghichuhoten)));
        assertEquals("NV001", text(dialog.findViewById(R.id.txtghichumanhanvien)));
        assertEquals("0901234567", text(dialog.findViewById(R.id.txtghichusodienthoai)));
    }

    // ---- the user's steps ----

    /** Logged in as NV001, the menu button with this label opens its screen. */
    private static <T extends Activity> ActivityController<T> menu(int button, Class<T> screen) {
        // The extras stand for a logged-in NV001; screens opened from the menu pass them on into
        // stored rows.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent()
                .putExtra("hoten", "Nguyễn Văn An").putExtra("manhanvien", "NV001").putExtra("dienthoai", "0901234567"))
                .setup().get();
        click(menu, button);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The returned controller is already set up, so callers can pause and resume it or call
        // get.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The delivery list after the menu's download (action_backup) is confirmed. */
    private static ActivityController<MainActivity> downloadedList() throws Exception {
        ActivityController<MainActivity> main = menu(R.string.act_trahang, MainActivity.class);
        // The download starts from the options menu item and runs only after its dialog is
        // confirmed.
        shadowOf(main.get()).clickMenuItem(R.id.action_backup);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
        waitForRows(main.get(), 6);
        return main;
    }

    /** The scanner app reads this number; the screen comes back to the front. */
    private static void scanResult(ActivityController<? extends Activity> screen, String number) {
        Activity activity = screen.get();
        // The scanner must be started for a result with the ZXing SCAN action.
        click(activity, R.string.act_quetmavach);
        ShadowActivity.IntentForResult scanning = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanning.intent.getAction());
        // The screen is paused before the result and resumed after it, the order the screen sees
        // when the scanner app returns.
        screen.pause();
        shadowOf(activity).receiveResult(scanning.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", number).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        screen.resume();
    }

    /** Scans on the delivery list and returns the order detail it opens. */
    private static Activity scan(ActivityController<MainActivity> main, String number) {
        scanResult(main, number);
        return next(main.get());
    }

    private static DeliverySuccessActivity openSuccess(OrderInforDetailActivity detail) {
        // The success button must also finish the detail screen.
        detail.findViewById(R.id.btdeliverysuccess).performClick();
        assertTrue(detail.isFinishing());
        return (DeliverySuccessActivity) next(detail);
    }

    /** The camera app writes the JPEG where it was asked to and answers OK. */
    private static File takePhoto(DeliverySuccessActivity success) throws Exception {
        // The photo button starts the camera for a result with ACTION_IMAGE_CAPTURE.
        success.findViewById(R.id.btchupanh).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(success).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The target file is taken from the EXTRA_OUTPUT Uri, which the media provider in AppHost
        // builds from a file path.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64 by 48 bitmap is saved as JPEG at quality 90 before the OK result, so the
            // file exists when the screen handles it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(success).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return photo;
    }

    private static void assertBackAsksBeforeLeaving(Activity screen) {
        // Both halves of the back key press are sent. The screen must stay open and show a dialog,
        // and it finishes only after OK.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        leave.findViewById(R.id.dialogButtonOk).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- reading the screens ----

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The screen class is resolved from the intent's component name. A missing class
            // becomes an AssertionError so the test fails and is not skipped.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The download finishes in the background; its rows are listed when it ends. */
    private static void waitForRows(Activity screen, int count) throws InterruptedException {
        // This polls up to 200 times at 50 ms, about ten seconds in all. Sleeping lets the
        // background download progress, and idling delivers what it posts to the main thread.
        for (int i = 0; i < 200 && rows(screen).getCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final assert reports the last count if the wait ran out.
        assertEquals(count, rows(screen).getCount());
    }

    private static ListAdapter rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        // A list with no adapter yet is read as empty, so waitForRows can poll before the download
        // sets one.
        return adapter != null ? adapter : new android.widget.ArrayAdapter<String>(screen, 0);
    }

    private static void click(Activity screen, int label) {
        // A Button whose text equals the label exactly is clicked; the assert message names the
        // missing label.
        Button button = find(screen.getWindow().getDecorView(), text(label));
        assertNotNull(text(label), button);
        button.performClick();
    }

    private static Button find(View view, String label) {
        // The view tree is searched depth-first, and the first Button whose whole text equals the
        // label is returned; views of other types are not matched.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
