/*
 * Tests the login screen, the server settings screen, the menu, the database restore and the sync
 * alarms set by login, all under Robolectric. Each test drives activities with clicks and key
 * events, then reads the intents they start, toasts, dialogs, the "MyPref" shared preferences, the
 * k_user table and the scheduled alarms. setUp makes AsyncTasks run inline, so work started by a
 * click finishes before the test checks its result. The helpers login, connect and restoreFromMenu
 * wrap the UI steps the tests repeat.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;

/** Server settings, log in, menu, restore, and the login screen's sync alarms. */
@RunWith(RobolectricTestRunner.class)
public class LoginMenuTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.arrange();
        app = RuntimeEnvironment.getApplication();
        // Runnable::run executes each AsyncTask on the calling thread instead of a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Login's options menu opens the settings, which check what is saved; then a typed host and port are saved.
    @Test
    public void settingsSaveTheGatewayAndShowConnected() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only records the intent it starts; the settings screen is then built from that
        // intent by hand.
        shadowOf(login).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingConfigActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingConfigActivity.class, started).setup().get();
        // Before anything is typed, the screen already shows the connected text on the
        // txtchuatrahang colour, judged from what is saved.
        assertStatus(settings, R.string.serverconnect, R.color.txtchuatrahang);

        connect(settings, "localhost", "9998");
        SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", pref.getString("ipUrl", ""));
        assertEquals("9998", pref.getString("ipPort", ""));
        assertEquals("localhost", pref.getString("ipDomain", ""));
        assertStatus(settings, R.string.serverconnect, R.color.txtchuatrahang);
    }

    @Test
    public void settingsShowDisconnectedForClosedPortUnknownHostOrEmptyOrUnreadablePort() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingConfigActivity.class).setup().get();
        int closed;
        // Binding port 0 takes a free port; closing the socket right away leaves a port on which
        // nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        connect(settings, "gateway.example", String.valueOf(closed));
        assertStatus(settings, R.string.serverdisconnect, R.color.red);
        // Each failing case first connects to a good host and port, so the red status must come
        // from that case and not from the one before.
        connect(settings, "gateway.example", "9998");
        connect(settings, "unknown.example", "9998");
        assertStatus(settings, R.string.serverdisconnect, R.color.red);
        connect(settings, "gateway.example", "9998");
        connect(settings, "gateway.example", "");
        assertStatus(settings, R.string.serverdisconnect, R.color.red);
        // "99a" is not a number and "99999999999" is beyond int range, so neither can be read as a
        // port.
        for (String port : new String[]{"99a", "99999999999"}) {
            connect(settings, "gateway.example", "9998");
            connect(settings, "gateway.example", port);
            assertStatus(settings, R.string.serverdisconnect, R.color.red);
        }
    }

    // The gateway knows the staff and this phone: a k_user row is stored and the menu opens, the saved
    // settings stay; the next time, that row lets the staff in with no network.
    @Test
    public void logInAtTheGatewayThenLocallyOffline() {
        SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // ipDomain is set before login and checked afterwards, to show that login leaves it
        // unchanged.
        pref.edit().putString("ipDomain", "localhost").commit();
        Intent menu = startedBy(login("NV001"));
        assertEquals("localhost", pref.getString("ipDomain", ""));
        assertStaff(menu, "Nguyễn Văn An", "NV001", "0901234567");
        List<UserLogin> users = new DatabaseController(app).Getk_user("NV001");
        assertEquals(1, users.size());
        // The stored row carries the device id reported by the phone, AppHost.DEVICE_ID.
        assertEquals(AppHost.DEVICE_ID, users.get(0).getImei());

        // With no active network, the second login can only succeed through the stored k_user row.
        offline();
        assertStaff(startedBy(login("NV001")), "Nguyễn Văn An", "NV001", "0901234567");
    }

    @Test
    public void loginFailsForUnknownStaffOrAnotherPhone() {
        // Three refusals: a code the gateway does not know, a local row with another device id,
        // and a changed phone id for a known staff; after them, no row for NV001 has been stored.
        assertRefused(login("NV999"));
        new DatabaseController(app).insertUser(new UserLogin("Lê Minh Châu", "NV003", "0987654321", "352099001761481"));
        assertRefused(login("NV003"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        assertRefused(login("NV001"));
        assertTrue(new DatabaseController(app).Getk_user("NV001").isEmpty());
    }

    @Test
    public void loginWithoutNetworkShowsTheNoInternetDialog() {
        offline();
        Activity login = login("NV001");
        // No screen is started; the dialog's text must include the connectinternet string.
        assertNull(shadowOf(login).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.connectinternet)));
    }

    // Each menu button opens its screen with the staff extras.
    @Test
    public void menuButtonsOpenTheirScreensWithTheStaffExtras() {
        Intent intent = new Intent(app, MenuActivity.class).putExtra("hoten", "Nguyễn Văn An")
                .putExtra("manhanvien", "NV001").putExtra("dienthoai", "0901234567");
        Activity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // The buttons are found as siblings of bttrahang; child i should open screens[i] with
        // nhanhang[i], and the last screen expects no nhanhang extra at all.
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.bttrahang).getParent();
        Class<?>[] screens = {GetBillPickUpActivity.class, MainActivity.class, GetBillActivity.class,
                UserInfoActivity.class, SearchBillItemActivity.class};
        String[] nhanhang = {"true", "false", "true", "true", null};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertStaff(started, "Nguyễn Văn An", "NV001", "0901234567");
            assertEquals(nhanhang[i], started.getStringExtra("nhanhang"));
        }
        // One child beyond the five screens; restoreFromMenu clicks that last child.
        assertEquals(screens.length + 1, buttons.getChildCount());
    }

    // RestoreDB/ApiDatabase.db replaces the app's database; its staff row then lets that staff in.
    @Test
    public void restoreCopiesTheFileOverTheDatabase() throws Exception {
        // This query makes sure the database file exists before it is copied.
        new DatabaseController(app).Getk_user();
        File restore = AppHost.exportImportFile("IMPORT_FILE");
        restore.getParentFile().mkdirs();
        // The new staff row is added only to the copy, so that staff can log in only if the
        // restore replaced the database.
        Files.copy(app.getDatabasePath("ApiDatabase").toPath(), restore.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase file = SQLiteDatabase.openDatabase(restore.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("ho_ten", "Phạm Văn Dũng");
        row.put("ma_nhan_vien", "NV777");
        row.put("dien_thoai", "0900000777");
        row.put("imei", AppHost.DEVICE_ID);
        file.insert("k_user", null, row);
        file.close();

        // The toast "ImportDB:true" reports that the file was found and copied.
        restoreFromMenu("ImportDB:true");
        offline();
        assertStaff(startedBy(login("NV777")), "Phạm Văn Dũng", "NV777", "0900000777");
        // The file is deleted so other tests start with no restore file.
        restore.delete();
    }

    @Test
    public void restoreWithoutAFileLeavesTheDatabaseAlone() throws Exception {
        File restore = AppHost.exportImportFile("IMPORT_FILE");
        // With no file, the restore should toast "ImportDB:false", keep the existing row and
        // create no file.
        restore.delete();
        new DatabaseController(app).insertUser(new UserLogin("Nguyễn Văn An", "NV001", "0901234567", AppHost.DEVICE_ID));
        restoreFromMenu("ImportDB:false");
        assertEquals(1, new DatabaseController(app).Getk_user("NV001").size());
        assertFalse(restore.exists());
    }

    // The sync alarms: set 90 s after the login screen is destroyed, stopped when it shows again.
    @Test
    public void loginSetsTheSyncAlarmsAfterItIsDestroyedAndStopsThemOnResume() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.pause().stop().destroy();
        // Nothing is scheduled at 89 s. One second later there are two alarms, each RTC_WAKEUP
        // repeating every 20*60*1000 = 1,200,000 ms: code 1001 goes to AlarmReceiverCurrent and
        // 1002 to AlarmReceiverCurrentPickup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(20 * 60 * 1000L, alarm.interval);
            int code = shadowOf(alarm.operation).getRequestCode();
            Class<?> receiver = code == 1001 ? AlarmReceiverCurrent.class : AlarmReceiverCurrentPickup.class;
            assertTrue(code == 1001 || code == 1002);
            assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        // A new login screen that reaches resume cancels both alarms.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private Activity login(String manhanvien) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText code = (EditText) login.findViewById(R.id.editText1);
        // The login button stays invisible; login is triggered by the Enter key in editText1.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.button1).getVisibility());
        code.setText(manhanvien);
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idling runs the work posted to the main thread, so the started intent or toast exists
        // before the callers check it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    // The menu's server check, with no port saved yet: the default port answers.
    @Test
    public void menuServerCheckUsesTheDefaultPortWhenNoneIsSaved() {
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("ipPort").commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // checkconnectserver should return true when no port is saved, by reaching the gateway on
        // its default port.
        assertTrue(menu.checkconnectserver());
    }

    private void restoreFromMenu(String toast) {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.bttrahang).getParent();
        // The last child of the menu's button group is the restore button.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void connect(Activity settings, String host, String port) {
        ((EditText) settings.findViewById(R.id.ipedittxt)).setText(host);
        ((EditText) settings.findViewById(R.id.ipportedittxt)).setText(port);
        // The checkbox is clicked only while btconfig is disabled, so a second connect on the same
        // screen does not click it again.
        if (!settings.findViewById(R.id.btconfig).isEnabled()) settings.findViewById(R.id.checkbox).performClick();
        settings.findViewById(R.id.btconfig).performClick();
    }

    private void assertStatus(Activity settings, int text, int colour) {
        TextView status = (TextView) settings.findViewById(R.id.connecttxt);
        assertEquals(app.getString(text), status.getText().toString());
        // The background is read as a ColorDrawable; any other kind of background makes the cast
        // fail.
        assertEquals(app.getResources().getColor(colour), ((ColorDrawable) status.getBackground()).getColor());
    }

    private void offline() {
        // A null active network info makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Intent startedBy(Activity login) {
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void assertStaff(Intent intent, String hoten, String manhanvien, String dienthoai) {
        assertEquals(hoten, intent.getStringExtra("hoten"));
        assertEquals(manhanvien, intent.getStringExtra("manhanvien"));
        assertEquals(dienthoai, intent.getStringExtra("dienthoai"));
    }

    private void assertRefused(Activity login) {
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(app.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts stops a stale toast from satisfying the next refusal check.
        ShadowToast.reset();
    }

    private static String texts(View view) {
        // Collects text depth-first: a TextView (buttons included) gives its text and a newline, a
        // group joins its children's text, and any other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
