/*
 * Drives the pickup screens in Robolectric the way a user would, starting each test from the menu
 * with a login intent for staff NV001. Tests move from screen to screen by taking the intent the
 * previous activity started and building the next activity from it. Camera and barcode results are
 * answered through receiveResult; for the camera, a small JPEG is first written to the path named
 * in EXTRA_OUTPUT. Each save is checked by reading the pickup row back through DatabaseController
 * and by finding exactly one alarm aimed at AlarmReceiverImagePickup. takePhoto sets
 * lastPhotoPath, and later asserts read it; click finds buttons by their label text.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;

/** Pickup screens: list, bill photo, form, failed pickup, from the menu for staff NV001. */
@RunWith(RobolectricTestRunner.class)
public class PickupScreensTest {
    /**
     * The Robolectric application, used for string resources, MyPref preferences and the alarm
     * service.
     */
    private Application app;
    /**
     * Opened on the same application as the screens, so rows the tests insert are the rows the
     * activities read and write.
     */
    private DatabaseController db;

    @Before
    public void setUp() throws Exception {
        // Runs before the database is opened, so every test starts from what AppHost.arrange sets
        // up.
        AppHost.arrange();
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseController(app);
    }

    @Test
    public void newParcelFromMenuThroughPhotoAndFormIsSavedAndListed() throws Exception {
        // Seeds a saved NV001 pickup (customer KH01, HN to HCM, NN); it is then moved to last year
        // so the list should leave it out.
        db.insertOrderPickupInfor("PK590001", "NV001", "1", "1", "", "", "KH01", "", "HN", "HCM", "NN", "0", "");
        AppHost.createdLastYear("k_order_pickup", "PK590001"); // this month of last year: not listed
        // Entering PK600001, a waybill with no bill photo yet, makes the list start the photo
        // screen rather than the form.
        ActivityController<GetBillPickUpActivity> list = openPickupList();
        enterWaybill(list.get(), "PK600001");
        TakePictureBillPickupActivity photo = start(TakePictureBillPickupActivity.class, list.get());

        click(photo, R.string.act_chuphinhbill);
        // The camera intent is answered with RESULT_CANCELED: no image row with flag "Y" is stored
        // and only the checktakepic toast is shown.
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, db.checkImagePickupNo("PK600001", "Y"));
        assertEquals(app.getString(R.string.checktakepic), ShadowToast.getTextOfLatestToast());

        // The second attempt succeeds, so the photo screen finishes and starts the form; the
        // stored image row holds exactly the file path the camera was told to write.
        PickupActivity form = takePhoto(photo, PickupActivity.class);
        assertEquals(db.Getk_image_orderNo_Pickup(0).get(0).getContent(), lastPhotoPath);
        type(form, R.id.editText001, "2.5");
        type(form, R.id.editText005, "KH01");
        // Spinner positions 1, 2, 2 are saved as HN, HCM and NN, as the assertion below shows.
        select(form, 1, 2, 2);
        form.findViewById(R.id.dialogButtonOk).performClick();

        OrderPickup saved = db.GetOrderPickupOneInforDB("PK600001").get(0);
        // A local status of "1" marks the row as saved on the phone.
        assertEquals("1", saved.getTrang_thai_local());
        assertEquals("NV001 2.5 KH01 HN HCM NN", saved.getMa_nhan_vien() + " " + saved.getKhoi_luong() + " " + saved.getMa_khach()
                + " " + saved.getTinh_gui() + " " + saved.getTinh_nhan() + " " + saved.getHttt());
        assertImageUploadAlarm();
        assertTrue(form.isFinishing());

        // Pausing and resuming makes the list read the database again, so the new row shows up
        // next to the three assigned pickups.
        list.pause().resume();
        ListView rows = (ListView) list.get().findViewById(R.id.list);
        assertEquals(4, rows.getCount()); // the three pickups assigned to NV001 and the new one
        // Typing into the same field filters the rows: "XYZ" matches none, while "600001" matches
        // part of the new waybill and leaves it as row 0.
        type(list.get(), R.id.editText, "XYZ");
        assertEquals(0, rows.getCount());
        type(list.get(), R.id.editText, "600001");
        // The row already has its photo, so clicking it opens the form directly, passing the
        // waybill as the so_van_don extra.
        shadowOf(rows).performItemClick(0);
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(PickupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PK600001", opened.getStringExtra("so_van_don"));
    }

    @Test
    public void formWithoutCustomerCodeAsksForEachFieldThenSaves() throws Exception {
        // The photo row is stored beforehand, so entering this waybill opens the form without the
        // photo screen.
        db.insertImagePickup("PK600002", "PK600002.jpg", "/sdcard/PK600002.jpg", "Y");
        ActivityController<GetBillPickUpActivity> list = openPickupList();
        enterWaybill(list.get(), "PK600002");
        PickupActivity form = start(PickupActivity.class, list.get());
        // Toggles the no-customer-code box, so the form asks for a name and an address in place of
        // a code.
        form.findViewById(R.id.checkbox).performClick();

        // Each Ok press with one field still missing shows that field's toast and keeps the form
        // open. The checks come in this order: weight, customer, address, sending province,
        // receiving province, payment method, amount.
        assertToastOnOk(form, R.string.checkkhoiluong);
        type(form, R.id.editText001, "4");
        assertToastOnOk(form, R.string.checkkhachhang);
        type(form, R.id.editText003, "Tran Thi B");
        assertToastOnOk(form, R.string.checkdiachi);
        type(form, R.id.editText004, "12 Le Loi");
        assertToastOnOk(form, R.string.checkmatinhgui);
        // Position 0 counts as nothing chosen. Sending province 3 with receiving 0 fails on the
        // receiving province. Receiving 4 with payment 0 fails on the payment method.
        select(form, 3, 0, 0);
        assertToastOnOk(form, R.string.checkmatinhnhan);
        select(form, 3, 4, 0);
        assertToastOnOk(form, R.string.checkhtttoan);
        // Payment position 1, saved as NG, shows the amount field editText007; while it is empty,
        // Ok gives the checksotien toast.
        select(form, 3, 4, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.editText007).getVisibility());
        assertToastOnOk(form, R.string.checksotien);
        type(form, R.id.editText007, "150000");
        form.findViewById(R.id.dialogButtonOk).performClick();

        OrderPickup saved = db.GetOrderPickupOneInforDB("PK600002").get(0);
        // ma_khach is empty in no-code mode, hence the two spaces between the address and NG.
        assertEquals("1 Tran Thi B 12 Le Loi  NG 150000", saved.getTrang_thai_local() + " " + saved.getKhach_hang() + " "
                + saved.getDia_chi() + " " + saved.getMa_khach() + " " + saved.getHttt() + " " + saved.getSo_tien());
        assertImageUploadAlarm();

        // Entering the same waybill again opens the stored form; idling the main looper runs the
        // posted work so the amount is filled in before it is read.
        enterWaybill(list.get(), "PK600002"); // opened again, the saved form keeps its amount
        PickupActivity again = start(PickupActivity.class, list.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("150000", text(again, R.id.editText007));
    }

    @Test
    public void assignedPickupWithoutCodeIsPhotographedFirstThenCheckedAndSaved() throws Exception {
        ActivityController<GetBillPickUpActivity> list = openPickupList();
        // PK600003 is an assigned pickup without a photo, so clicking its row leads to the photo
        // screen first.
        type(list.get(), R.id.editText, "600003");
        shadowOf((ListView) list.get().findViewById(R.id.list)).performItemClick(0);
        PickupActivity form = takePhoto(start(TakePictureBillPickupActivity.class, list.get()), PickupActivity.class);
        CheckBox noCode = (CheckBox) form.findViewById(R.id.checkbox);
        // This pickup opens with the no-code box checked; clicking it clears the box, so a
        // customer code becomes required.
        assertTrue(noCode.isChecked());
        noCode.performClick();
        type(form, R.id.editText001, "3");

        assertToastOnOk(form, R.string.checkmakhachhang);
        type(form, R.id.editText005, "KH03");
        // Ticking the merged-bill box makes the bill number required, so an empty editTextbill
        // gives the checkghepbill toast.
        form.findViewById(R.id.checkboxbill).performClick();
        assertToastOnOk(form, R.string.checkghepbill);
        form.findViewById(R.id.btscanbarcode).performClick();
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        // The scanner's reply carries the code in SCAN_RESULT; the form copies it into
        // editTextbill, and it is saved as so_bill.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "PK699999").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("PK699999", text(form, R.id.editTextbill));
        form.findViewById(R.id.dialogButtonOk).performClick();
        OrderPickup saved = db.GetOrderPickupOneInforDB("PK600003").get(0);
        assertEquals("1 3 KH03 PK699999", saved.getTrang_thai_local() + " " + saved.getKhoi_luong() + " " + saved.getMa_khach()
                + " " + saved.getSo_bill());
        assertImageUploadAlarm();
    }

    @Test
    public void rowPickedUpSuccessfullyIsSavedAfterItsPhoto() throws Exception {
        ActivityController<GetBillPickUpActivity> list = openPickupList();
        enterWaybill(list.get(), "PK600004");
        PickupActivity form = start(PickupActivity.class, list.get());
        // For this row Ok starts invisible, so the pickup is saved through the success button
        // instead.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.dialogButtonOk).getVisibility());
        type(form, R.id.editText001, "5");

        // The success button starts the photo screen. After the photo nothing further is started
        // (next is null), and the row is saved with weight 5 and its existing KH04, DN and HP
        // values.
        form.findViewById(R.id.btpickupsuccess).performClick();
        TakePictureBillPickupActivity photo = start(TakePictureBillPickupActivity.class, form);
        assertNull(takePhoto(photo, null));

        assertEquals(1, db.checkImagePickupNo("PK600004", "Y"));
        OrderPickup saved = db.GetOrderPickupOneInforDB("PK600004").get(0);
        assertEquals("1 5 KH04 DN HP", saved.getTrang_thai_local() + " " + saved.getKhoi_luong() + " " + saved.getMa_khach()
                + " " + saved.getTinh_gui() + " " + saved.getTinh_nhan());
        assertImageUploadAlarm();
    }

    @Test
    public void failedPickupIsStoredWithReasonNoteAndStaffPhone() throws Exception {
        // The stored user gives the failure record its staff phone number.
        db.insertUser(new UserLogin("Nguyen Van A", "NV001", "0901234567", AppHost.DEVICE_ID));
        ActivityController<GetBillPickUpActivity> list = openPickupList();
        // The list's scan button starts the scanner; its result PK600005 leads the list to start
        // the form for that waybill.
        click(list.get(), R.string.act_quetmavach);
        Intent scan = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        shadowOf(list.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PK600005"));
        list.pause().resume();
        PickupActivity form = start(PickupActivity.class, list.get());

        form.findViewById(R.id.btpickupfail).performClick();
        PickupNotSuccessActivity fail = start(PickupNotSuccessActivity.class, form);
        ((Spinner) fail.findViewById(R.id.spinner)).setSelection(2);
        type(fail, R.id.editText, "Khach vang nha");
        click(fail, R.string.act_dongy);

        DeliveryInfor stored = db.Getk_pickup_fail(0).get(0);
        // One stored failure carries waybill, reason code, reason text, note, staff code and
        // phone.
        assertEquals("PK600005 0603 " + app.getString(R.string.txt0603) + " Khach vang nha NV001 0901234567", stored.getSovandon() + " " + stored.getMalido() + " "
                + stored.getLidotrahang() + " " + stored.getGhichutrahang() + " " + stored.getManhanvien() + " " + stored.getSodienthoai());
        assertTrue(fail.isFinishing());
    }

    @Test
    public void pickupListDownloadsTheStaffsAssignedPickupsOnceWhenOnline() throws Exception {
        // With port 9 saved, nothing is downloaded, so the list stays empty.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("ipPort", "9").commit();
        assertEquals(0, ((ListView) openPickupList().get().findViewById(R.id.list)).getCount());

        // With this port the list downloads NV001's assigned pickups. PK600004 is already on the
        // phone, saved locally with weight 5.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("ipPort", "9998").commit();
        db.insertOrderPickupInfor("PK600004", "NV001", "5", "2", "", "", "KH04", "0", "DN", "HP", "NN", "0", "");
        db.updateLocalStatusOrderPickup("PK600004");
        // The list is opened twice: the second download adds no duplicates, so the list shows
        // three rows.
        openPickupList(); // opened twice: a pickup the phone has is not stored again
        ListView rows = (ListView) openPickupList().get().findViewById(R.id.list);
        assertEquals(3, rows.getCount());
        OrderPickup assigned = db.GetOrderPickupOneInforDB("PK600003").get(0);
        // A downloaded pickup is stored with local status 0, the staff code, customer name and
        // address, an empty customer code, and its provinces and payment method.
        assertEquals("0 NV001 Trần Thị Mai|27 Hàng Gai, Hoàn Kiếm, Hà Nội||HN HCM NN", assigned.getTrang_thai_local() + " "
                + assigned.getMa_nhan_vien() + " " + assigned.getKhach_hang() + "|" + assigned.getDia_chi() + "|"
                + assigned.getMa_khach() + "|" + assigned.getTinh_gui() + " " + assigned.getTinh_nhan() + " " + assigned.getHttt());
        assertEquals("KH05", db.GetOrderPickupOneInforDB("PK600005").get(0).getMa_khach());
        // The locally saved row keeps its status "1" and weight 5 after the download.
        OrderPickup saved = db.GetOrderPickupOneInforDB("PK600004").get(0);
        assertEquals("1 5", saved.getTrang_thai_local() + " " + saved.getKhoi_luong());
        // PK600006 is never stored on the phone.
        assertEquals(0, db.checkOrderPickNo("PK600006"));
    }

    // ---- the user's steps

    private String lastPhotoPath;

    /**
     * Logs in through the menu's extras, presses the pickup entry, checks that the staff code is
     * passed on, and builds the list from that intent. The controller is returned so tests can
     * pause and resume it.
     */
    private ActivityController<GetBillPickUpActivity> openPickupList() {
        Intent login = new Intent(app, MenuActivity.class).putExtra("hoten", "Nguyen Van A")
                .putExtra("manhanvien", "NV001").putExtra("dienthoai", "0901234567");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, login).setup().get();
        click(menu, R.string.act_nhanhangpick);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals("NV001", intent.getStringExtra("manhanvien"));
        return Robolectric.buildActivity(GetBillPickUpActivity.class, intent).setup();
    }

    /**
     * Only the Enter key event makes the list act on the waybill; setting the text alone just
     * filters the rows.
     */
    private void enterWaybill(Activity list, String waybill) {
        EditText field = (EditText) list.findViewById(R.id.editText);
        field.setText(waybill);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The screen the previous one started, with the intent it passed. */
    private <T extends Activity> T start(Class<T> screen, Activity from) {
        // Robolectric removes each started intent from the queue as it is read, so repeated calls
        // walk through the screens in the order they were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The camera app writes a JPEG to EXTRA_OUTPUT and answers OK; returns the next screen, if any. */
    private <T extends Activity> T takePhoto(TakePictureBillPickupActivity photo, Class<T> next) throws Exception {
        // Checks that the photo button sends an image-capture intent, and takes the output path
        // from it.
        click(photo, R.string.act_chuphinhbill);
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        lastPhotoPath = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // A 16x16 JPEG at quality 90 puts a real image file at the promised path before the OK
        // result arrives.
        try (FileOutputStream out = new FileOutputStream(lastPhotoPath)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // After a successful photo the screen finishes; a non-null next screen must be the one it
        // started.
        assertTrue(photo.isFinishing());
        return next == null ? null : start(next, photo);
    }

    /**
     * Each argument is a spinner position; idling the main looper delivers the selection callbacks
     * before the test goes on.
     */
    private void select(Activity form, int tinhgui, int tinhnhan, int httt) {
        ((Spinner) form.findViewById(R.id.spinnertinhgui)).setSelection(tinhgui);
        ((Spinner) form.findViewById(R.id.spinnertinhnhan)).setSelection(tinhnhan);
        ((Spinner) form.findViewById(R.id.spinnerhttt)).setSelection(httt);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ok must show exactly this message and leave the form open, not finishing.
     */
    private void assertToastOnOk(Activity form, int message) {
        form.findViewById(R.id.dialogButtonOk).performClick();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    /**
     * Exactly one scheduled alarm must exist, and its PendingIntent must target
     * AlarmReceiverImagePickup.
     */
    private void assertImageUploadAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmReceiverImagePickup.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the view showing the label text and clicks it. performClick returns true only when a
     * click listener ran; if no view has the label, find returns null and the click throws.
     */
    private static void click(Activity a, int label) {
        View button = find(a.getWindow().getDecorView(), a.getString(label));
        assertTrue(button.performClick());
    }

    /**
     * Searches depth first in child order and returns the first view whose text equals the label,
     * or null when none does.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
