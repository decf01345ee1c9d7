package vn.com.zalmevex.krexpressdeliveryvn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;
import vn.com.zalmevex.backupDB.ExportImportDB;

/**
 * The host's part, for the tests and the start: the stand-ins running, the gateway set as the
 * settings screen sets it, a phone with a device id, the ZXing scanner app and a media provider,
 * mounted external storage, and the device's database path leading to this run's database.
 */
public class AppHost {
    public static final String DEVICE_ID = "356938035643809";

    public static void arrange() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("ipUrl", "127.0.0.1").putString("ipPort", "9998")
                .putString("ipDomain", "gateway.example").commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File device = exportImportFile("DATA_DIRECTORY_DATABASE");
        File database = app.getDatabasePath("ApiDatabase");
        database.getParentFile().mkdirs();
        device.getParentFile().mkdirs();
        device.delete();
        Files.createSymbolicLink(device.toPath(), database.toPath());
    }

    /** Sets a row's created_on a year back, as if stored in this month of last year. */
    public static void createdLastYear(String table, String sovandon) {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ApiDatabase")
                .getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update " + table + " set created_on=? where so_van_don=?",
                new Object[]{new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(lastYear.getTime()), sovandon});
        db.close();
    }

    /** A File that ExportImportDB holds: DATABASE_DIRECTORY (BackupDB), DATABASE_DIRECTORY_RESTORE, ... */
    public static File exportImportFile(String name) throws Exception {
        Field field = ExportImportDB.class.getDeclaredField(name);
        field.setAccessible(true);
        return (File) field.get(null);
    }

    /**
     * Delivers a broadcast to a receiver as AlarmManager would, and waits for the background
     * thread it starts. The receivers install a handler that exits the process on an uncaught
     * exception; the test JVM's own handler is put back afterwards.
     */
    public static void deliver(BroadcastReceiver receiver) throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        try {
            receiver.onReceive(app, new Intent(app, receiver.getClass()));
            Thread thread = null;
            try {
                Field field = receiver.getClass().getDeclaredField("thread");
                field.setAccessible(true);
                thread = (Thread) field.get(receiver);
            } catch (NoSuchFieldException workDoneInOnReceive) {
                // a receiver that starts no thread has done its work when onReceive returns
            }
            if (thread != null) {
                thread.join(60000);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The phone's media provider: the scan of a picture file (for the camera app's EXTRA_OUTPUT) gives its Uri. */
    public static class MediaProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
