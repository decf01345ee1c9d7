/*
 * Drives the app's screens from the menu onward and checks what the statistics, lookup, bill-check
 * and bill-photo screens show, both for rows stored locally and for bills answered by the gateway
 * that AppHost.arrange configures. Each test resets the host in setUp before building any
 * activity. It then clicks buttons by their label text and follows each started intent into a
 * freshly built activity through next. Results are read back as TextView strings with text.
 * Spinner selections are applied through choose, which idles the main looper so the screen updates
 * before the asserts. Searches go through enter, which returns the search dialog so the caller can
 * tell whether it closed.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.com.zalmevex.database.DatabaseController;

/** Statistics, bill lookup, bill check and the bill photo. */
@RunWith(RobolectricTestRunner.class)
public class BillLookupTest {
    // At the gateway stand-in: a delivered bill, one in transit, and a number it does not know.
    static final String DELIVERED = "101002040", IN_TRANSIT = "101002088", UNKNOWN = "109999999";

    /**
     * This is the same Application object that AppHost.arrange configures in setUp, so every
     * screen built here reads the MyPref gateway settings written there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, because it writes the gateway preferences,
        // registers the scanner and media provider, and links the database path that every screen
        // reads.
        AppHost.arrange();
    }

    @Test
    public void statisticsFromMenuCountTheChosenMonth() {
        // The rows are created now, so they count in this month. insertOrderInforNewLocal adds
        // three delivery orders and updateStatusOrderSync moves LK003 to the other state, which
        // gives the delivery counts 1 and 2 checked below.
        DatabaseController db = new DatabaseController(app);
        db.insertOrderInforNewLocal("LK001", "NV001");
        db.insertOrderInforNewLocal("LK002", "NV001");
        db.insertOrderInforNewLocal("LK003", "NV001");
        db.updateStatusOrderSync("LK003");
        // Two pickups are added in the same way; updateStatusOrderPickup changes LK005, so the
        // pickup counts become 1 and 1.
        db.insertOrderPickupInfor("LK004", "NV001", "1", "1", "", "", "KH01", "", "HN", "HCM", "NG", "0", "");
        db.insertOrderPickupInfor("LK005", "NV001", "1", "1", "", "", "KH01", "", "HN", "HCM", "NG", "0", "");
        db.updateStatusOrderPickup("LK005");

        // The menu intent from menu() carries hoten, manhanvien and dienthoai, and the statistics
        // screen shows these three back unchanged.
        UserInfoActivity info = next(click(menu(), R.string.act_thongke), UserInfoActivity.class);
        assertEquals("Nguyễn Văn An", text(info, R.id.txtghichuhoten));
        assertEquals("NV001", text(info, R.id.txtghichumanhanvien));
        assertEquals("0901234567", text(info, R.id.txtghichusodienthoai));
        // Calendar.MONTH is zero-based and is used directly as the spinner position; for example,
        // March is 2.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        choose(info, R.id.spinner, thisMonth);
        choose(info, R.id.spinnerpick, thisMonth);
        assertEquals("1", text(info, R.id.sovandondatra));
        assertEquals("2", text(info, R.id.sovandonchuatra));
        assertEquals("1", text(info, R.id.sovandondatrapick));
        assertEquals("1", text(info, R.id.sovandonchuatrapick));

        // (thisMonth + 1) % 12 picks a month holding none of the rows above, and it wraps December
        // (11) to January (0) so the position stays in range. All four counts must then read 0.
        choose(info, R.id.spinner, (thisMonth + 1) % 12);
        choose(info, R.id.spinnerpick, (thisMonth + 1) % 12);
        assertEquals("0", text(info, R.id.sovandondatra));
        assertEquals("0", text(info, R.id.sovandonchuatra));
        assertEquals("0", text(info, R.id.sovandondatrapick));
        assertEquals("0", text(info, R.id.sovandonchuatrapick));

        next(click(info, R.string.act_xemthongtinbill), TabButtonMainActivity.class);
        // The photo button starts DisplayImageBillctivity and passes the staff id on as
        // manhanvien. Only the intent is checked here; the screen is not built.
        Intent photo = shadowOf(click(info, R.string.act_xemhinhbill)).getNextStartedActivity();
        assertEquals(DisplayImageBillctivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("NV001", photo.getStringExtra("manhanvien"));
    }

    // The statistics screen's gateway check: an unreadable port shows disconnected, the gateway's port connected.
    @Test
    public void statisticsConfigChecksTheTypedGateway() {
        // The activity is built without the menu's extras, because the check below reads only the
        // host and port typed into the two fields.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView status = (TextView) info.findViewById(R.id.connecttxt);
        ((EditText) info.findViewById(R.id.ipedittxt)).setText("gateway.example");
        ((EditText) info.findViewById(R.id.ipportedittxt)).setText("99a");
        // The host is already the configured gateway, so the port alone decides the result: a port
        // containing a letter must end in serverdisconnect.
        click(info, R.string.act_ketnoi);
        assertEquals(app.getString(R.string.serverdisconnect), status.getText().toString());
        ((EditText) info.findViewById(R.id.ipportedittxt)).setText("9998");
        // 9998 is the port AppHost.arrange saved. The status turns to serverconnect, with the
        // txtchuatrahang colour as its background.
        click(info, R.string.act_ketnoi);
        assertEquals(app.getString(R.string.serverconnect), status.getText().toString());
        assertEquals(app.getColor(R.color.txtchuatrahang), ((ColorDrawable) status.getBackground()).getColor());
    }

    @Test
    public void lookupFromMenuShowsDeliveredBillAndMailsItsJourney() {
        // The lookup is reached the way a user reaches it: menu, then the search screen, then its
        // bill-info button.
        Activity search = next(click(menu(), R.string.act_tracuu), SearchBillItemActivity.class);
        TabButtonMainActivity tab = next(click(search, R.string.act_xemthongtinbill), TabButtonMainActivity.class);
        // enter returns the search dialog, and for a found bill that dialog has already closed
        // when the fields are read.
        Dialog dialog = enter(tab, DELIVERED);
        assertFalse(dialog.isShowing());
        assertEquals(DELIVERED, text(tab, R.id.TextViewOrderNumber));
        assertEquals("Chuyển phát nhanh", text(tab, R.id.dichvu));
        assertEquals("Linh kiện điện tử", text(tab, R.id.hanghoa));
        assertEquals("Công ty CP Điện tử Sao Việt", text(tab, R.id.nguoigui));
        assertEquals("Hà Nội", text(tab, R.id.tutinh));
        assertEquals("Huỳnh Quốc Bảo", text(tab, R.id.nguoinhan));
        assertEquals("Hồ Chí Minh", text(tab, R.id.dentinh));
        assertEquals("2025-01-08 10:42:00", text(tab, R.id.ngaytrahang));
        assertEquals("Huỳnh Quốc Bảo", text(tab, R.id.ghichu));
        // assertStatus reads the sovandon view, which holds the bill's status text and colour; the
        // number itself is in TextViewOrderNumber.
        assertStatus(tab, R.string.trangthaithanhcong, R.color.txtchuatrahang);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.relativemail).getVisibility());

        // The second tab hides the detail scroll view and shows the journey list, which has four
        // entries for this bill.
        tab.findViewById(R.id.bttab2).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mainlistview).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.scrollView).getVisibility());
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // Position 0 is the first warehouse and position 3 is the newest entry. Only the newest
        // row has a background on iconArrow2, and it shows the date and time split into separate
        // views.
        View first = list.getAdapter().getView(0, null, list), newest = list.getAdapter().getView(3, null, list);
        assertEquals("Kho Hà Nội", text(first, R.id.textViewKho));
        assertNull(first.findViewById(R.id.iconArrow2).getBackground());
        assertEquals("2025-01-08", text(newest, R.id.textViewNgay));
        assertEquals("10:42", text(newest, R.id.textViewGio));
        assertEquals(app.getString(R.string.xuatkho), text(newest, R.id.textViewXuatkho));
        assertNotNull(newest.findViewById(R.id.iconArrow2).getBackground());

        tab.findViewById(R.id.bttab1).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollView).getVisibility());
        ((ViewGroup) tab.findViewById(R.id.relativemail)).getChildAt(0).performClick();
        Intent mail = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Order Tracking - " + DELIVERED, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body must hold the number, the receiver, the last warehouse and the delivery date,
        // which shows the journey is written into the mail and not only the header.
        assertTrue(body, body.contains(DELIVERED) && body.contains("Huỳnh Quốc Bảo")
                && body.contains("Kho Hồ Chí Minh") && body.contains("2025-01-08"));
    }

    @Test
    public void scannedBillInTransitShowsNoMail() {
        // The controller is kept so the activity can be paused and resumed around the scan result,
        // the way it is when the scanner app is on top.
        ActivityController<TabButtonMainActivity> controller = Robolectric.buildActivity(TabButtonMainActivity.class).setup();
        TabButtonMainActivity tab = controller.get();
        tab.findViewById(R.id.btsearchbarcode).performClick();
        Intent scan = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The result is delivered while the activity is paused; resume then lets the screen look
        // up the scanned number.
        controller.pause();
        shadowOf(tab).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", IN_TRANSIT).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        controller.resume();
        // The toast is the sovandon2 label, a tab and the scanned number.
        assertEquals(app.getString(R.string.sovandon2) + "\t" + IN_TRANSIT, ShadowToast.getTextOfLatestToast());
        assertEquals(IN_TRANSIT, text(tab, R.id.TextViewsovandon));
        assertEquals("Mỹ phẩm", text(tab, R.id.hanghoa));
        assertStatus(tab, R.string.trangthaivanchuyen, R.color.txtdatrahang);
        // isShown is false when the block or any of its ancestors is not visible, so this holds
        // however the block is hidden.
        assertFalse(tab.findViewById(R.id.relativemail).isShown());
        // A bill still in transit has three journey entries.
        assertEquals(3, ((ListView) tab.findViewById(R.id.list)).getAdapter().getCount());
    }

    // Settings that never saved a port: the lookup checks and asks the gateway on the default port.
    @Test
    public void lookupUsesTheDefaultPortWhenNoneIsSaved() {
        // commit writes synchronously, so ipPort is already gone when the activity reads MyPref;
        // ipUrl and ipDomain stay as arrange set them.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("ipPort").commit();
        TabButtonMainActivity tab = Robolectric.buildActivity(TabButtonMainActivity.class).setup().get();
        enter(tab, DELIVERED);
        assertStatus(tab, R.string.trangthaithanhcong, R.color.txtchuatrahang);
    }

    @Test
    public void emptyFieldAsksForANumberAndUnknownBillIsNotFound() {
        TabButtonMainActivity tab = Robolectric.buildActivity(TabButtonMainActivity.class).setup().get();
        // A single space counts as no number: the dialog stays open and shows thongbao. Passing id
        // 0 makes text read the txtthongbao view itself.
        Dialog dialog = enter(tab, " ");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.thongbao), text(dialog.findViewById(R.id.txtthongbao), 0));

        // The same tab is reused. The unknown number gives the red trangthaikhongtontai status,
        // leaves dichvu empty and hides the mail block, and the journey list stays invisible after
        // its tab is pressed.
        enter(tab, UNKNOWN);
        assertStatus(tab, R.string.trangthaikhongtontai, R.color.red);
        assertEquals("", text(tab, R.id.dichvu));
        assertFalse(tab.findViewById(R.id.relativemail).isShown());
        tab.findViewById(R.id.bttab2).performClick();
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.mainlistview).getVisibility());
    }

    @Test
    public void checkBillFromLookupMenuShowsDetailsAndJourney() {
        Activity search = next(click(menu(), R.string.act_tracuu), SearchBillItemActivity.class);
        CheckBillInfoActivity check = next(click(search, R.string.act_kiemtrabill), CheckBillInfoActivity.class);
        EditText field = (EditText) check.findViewById(R.id.editText);
        field.setText(DELIVERED);
        // Pressing Enter in the field is enough to start the detail screen; no button is clicked.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        CheckBillDisplayDetailActivity detail = next(check, CheckBillDisplayDetailActivity.class);
        assertEquals(DELIVERED, text(detail, R.id.sovandon));
        assertEquals(app.getString(R.string.trangthaithanhcong), text(detail, R.id.trangthai));
        assertEquals("Chuyển phát nhanh", text(detail, R.id.dichvu));
        assertEquals("Công ty CP Điện tử Sao Việt", text(detail, R.id.nguoigui));
        assertEquals("Hồ Chí Minh", text(detail, R.id.dentinh));
        // The weight is shown as the value, a tab, a space and Kg.
        assertEquals("0.8\t Kg", text(detail, R.id.khoiluong));
        ListView list = (ListView) detail.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // This list shows the date and time together in textView1, unlike the lookup tab's
        // separate date and time views.
        assertEquals("2025-01-05 08:13:00", text(row, R.id.textView1));
        assertEquals("Kho Hà Nội", text(row, R.id.textView2));
        assertEquals(app.getString(R.string.nhapkho), text(row, R.id.textView3));
    }

    /** With real decoding, as on the phone: the JPEG's own pixels reach the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void billPhotoFromMenuShowsTheStoredJpeg() throws Exception {
        // insertImageSucces records this file's path with the flag Y for waybill 101002019, and
        // the photo screen looks the image up there.
        File jpeg = new File(app.getFilesDir(), "101002019.jpg");
        // A solid 40 by 30 orange picture is drawn with AWT and saved as a JPEG. NATIVE graphics
        // mode decodes it for real, so the size and colour on screen can be checked.
        BufferedImage orange = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = orange.createGraphics();
        paint.setColor(new java.awt.Color(240, 120, 20));
        paint.fillRect(0, 0, 40, 30);
        ImageIO.write(orange, "jpg", jpeg);
        new DatabaseController(app).insertImageSucces("101002019", "101002019", jpeg.getPath(), "Y");

        Activity search = next(click(menu(), R.string.act_tracuu), SearchBillItemActivity.class);
        // The photo screen is built from the intent the search screen started, so it gets the same
        // manhanvien extra.
        Intent intent = shadowOf(click(search, R.string.act_xemhinhbill)).getNextStartedActivity();
        assertEquals("NV001", intent.getStringExtra("manhanvien"));
        DisplayImageBillctivity photo = Robolectric.buildActivity(DisplayImageBillctivity.class, intent).setup().get();
        ImageView image = (ImageView) photo.findViewById(R.id.imgviewbill);
        ((EditText) photo.findViewById(R.id.editText)).setText("101002019");
        click(photo, R.string.act_xemhinh);
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());
        assertEquals(30, shown.getBitmap().getHeight());
        // The centre pixel is at (20, 15). JPEG compression shifts colours slightly, so each
        // channel may differ from 240, 120 and 20 by less than 8.
        int pixel = shown.getBitmap().getPixel(20, 15);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 240) < 8
                && Math.abs(Color.green(pixel) - 120) < 8 && Math.abs(Color.blue(pixel) - 20) < 8);

        ((EditText) photo.findViewById(R.id.editText)).setText("101002026");
        // 101002026 has no image row in this test. The view keeps a BitmapDrawable whose bitmap is
        // null, and the screen shows a noresult toast.
        click(photo, R.string.act_xemhinh);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(app.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
    }

    private Activity menu() {
        // These are the extras the menu passes on to later screens; the statistics and photo
        // screens read back the name, staff id and phone number from them.
        Intent intent = new Intent(app, MenuActivity.class).putExtra("hoten", "Nguyễn Văn An")
                .putExtra("manhanvien", "NV001").putExtra("dienthoai", "0901234567");
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /** Clicks the button showing this text; returns the activity. */
    private static Activity click(Activity activity, int text) {
        // findViewsWithText matches any view whose text contains the label, ignoring case, and the
        // first match is clicked. If nothing matches, get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return activity;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The most recently started intent must name the expected screen. The screen is then built
        // with that intent and taken through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The search button's waybill dialog, with this number entered and searched. */
    private static Dialog enter(Activity tab, String number) {
        // The dialog is opened first, so getLatestDialog returns it and not an older one.
        tab.findViewById(R.id.btsearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(number);
        dialog.findViewById(R.id.btsearchvandon).performClick();
        return dialog;
    }

    /**
     * The screen applies the new selection only when the main looper runs, so it is idled before
     * the counts are read.
     */
    private static void choose(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The status view must hold the expected text, be shown, and have a ColorDrawable background
     * of the expected colour; a background of any other drawable type fails the cast.
     */
    private void assertStatus(Activity tab, int text, int colour) {
        TextView status = (TextView) tab.findViewById(R.id.sovandon);
        assertEquals(app.getString(text), status.getText().toString());
        assertTrue(status.isShown());
        assertEquals(app.getColor(colour), ((ColorDrawable) status.getBackground()).getColor());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * An id of 0 means the given view is itself the TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
