/*
 * Reads and writes the app's local SQLite tables (k_order, k_order_pickup, k_order_pickup_fail,
 * k_delivery_success, k_delivery_fail, k_gps, k_image, k_user, orders and weathers) through the
 * database handle inherited from DatabaseHandler. Each public method runs one insert, update,
 * delete, count or select, and the selects copy cursor rows into the core model objects by column
 * name and constructor position. Writes stamp created_on or updated_on with the current time in
 * the dd-MM-yyyy HH:mm:ss pattern, and the month filters and monthly counters later cut those
 * strings by character position, so that pattern must stay the same everywhere. Rows are tied
 * together by so_van_don (order_number in k_image), while the sync_status, sync_orient and
 * local_status flags set by the status updaters are the filters the Get methods select on. Cursor
 * failures are caught and printed, so callers get whatever rows or count were gathered before the
 * failure.
 */
package vn.com.zalmevex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.GpsInfo;
import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.core.OrdersNo;
import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.core.WeatherInfo;

/**
 * Holds no fields of its own; every method asks getWritableDatabase for a handle on each call,
 * even the read-only queries, so there is no cached connection to share or invalidate between
 * calls.
 */
public class DatabaseController extends DatabaseHandler {

    /**
     * The context is only passed on to DatabaseHandler, which owns opening the database these
     * methods use.
     */
    public DatabaseController(Context context) {
        super(context);
    }

    /**
     * Copies five WeatherInfo values into one new weathers row; SQLiteDatabase.insert returns -1
     * instead of throwing on a failed insert, so the "> 0" test turns a rejected row into false.
     */
    public boolean insertdb(WeatherInfo wi) {

        ContentValues contentvalue = new ContentValues();
        contentvalue.put("location", wi.getLocation());
        contentvalue.put("country", wi.getCountry());
        contentvalue.put("temperature", wi.getTemperature());
        contentvalue.put("humidity", wi.getHumidity());
        contentvalue.put("pressure", wi.getPressure());
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("weathers", null, contentvalue) > 0;
        // Closed right after the insert, before the result is returned, so the returned boolean
        // does not depend on the handle staying open.
        db.close();
        return result;

    }

    /**
     * Adds one orders row holding orderno and is_delivered; readOrderDB reads the same two columns
     * back, newest id first.
     */
    public boolean insertOrderDB(OrdersNo r) {

        ContentValues contentvalue = new ContentValues();

        contentvalue.put("orderno", r.getOrderno());
        contentvalue.put("is_delivered", r.getIs_delivered());

        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("orders", null, contentvalue) > 0;
        db.close();
        return result;

    }

    // Number of k_order_pickup rows with the given waybill number
    public int checkOrderPickNo(String sovandon) {
        // count(*) with no GROUP BY always yields exactly one row, even when nothing matches, so
        // the loop below runs once and the alias count is the column it looks up.
        String countQuery = "select count (*) as count from k_order_pickup where so_van_don=?";
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf on a String argument turns a null sovandon into the four-letter text
        // "null", so a null input is matched as that text rather than as SQL NULL.
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                do {
                    // The count is read as text and parsed back into an int; if the column lookup
                    // or the parse fails, the catch prints a message and the method returns 0, the
                    // same as "no rows".
                    count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return count;
    }

    // This method insert k_order_pickup in to DB//
    public boolean insertOrderPickupInfor(String so_van_don, String ma_nhan_vien, String khoi_luong, String so_kien,
                                          String khach_hang, String dia_chi, String ma_khach, String so_doc, String tinh_gui, String tinh_nhan,
                                          String httt, String so_tien, String so_bill) {

        // Adds a k_order_pickup row from thirteen strings; the httt parameter is stored in the
        // htthanh_toan column. sync_status, sync_orient and local_status are not set here, so a
        // new row starts with the table's defaults for them.
        ContentValues contentvalue = new ContentValues();
        // A new formatter per call; SimpleDateFormat uses the device's default time zone and
        // locale, so created_on is local wall-clock time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        contentvalue.put("ma_nhan_vien", ma_nhan_vien);
        contentvalue.put("so_van_don", so_van_don);
        contentvalue.put("khoi_luong", khoi_luong);
        contentvalue.put("so_kien", so_kien);
        contentvalue.put("so_doc", so_doc);
        contentvalue.put("tinh_gui", tinh_gui);
        contentvalue.put("tinh_nhan", tinh_nhan);
        contentvalue.put("khach_hang", khach_hang);
        contentvalue.put("htthanh_toan", httt);
        contentvalue.put("dia_chi", dia_chi);
        contentvalue.put("ma_khach", ma_khach);
        contentvalue.put("so_tien", so_tien);
        contentvalue.put("so_bill", so_bill);
        // created_on keeps the dd-MM-yyyy HH:mm:ss layout that GetOrderpickup and the two pickup
        // counters cut by position; indices 3-4 are the month and 6-9 the year.
        contentvalue.put("created_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        // No check for an existing so_van_don is made here; checkOrderPickNo is the count a caller
        // can consult first, and a second insert with the same number adds a second row.
        boolean result = db.insert("k_order_pickup", null, contentvalue) > 0;
        db.close();
        return result;

    }

    // This method update k_order_pickup in to DB//
    public boolean updateOrderPickup(String so_van_don, String khoi_luong, String so_kien, String khach_hang,
                                     String dia_chi, int status, String ma_khach, String so_doc, String tinh_gui, String tinh_nhan,
                                     String httt, String so_tien, String so_bill) {

        // Rewrites the editable pickup fields and stamps updated_on; ma_nhan_vien, so_van_don and
        // created_on are left as they were inserted.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("khoi_luong", khoi_luong);
        contentvalue.put("so_kien", so_kien);
        contentvalue.put("so_doc", so_doc);
        contentvalue.put("tinh_gui", tinh_gui);
        contentvalue.put("tinh_nhan", tinh_nhan);
        contentvalue.put("htthanh_toan", httt);
        contentvalue.put("khach_hang", khach_hang);
        contentvalue.put("dia_chi", dia_chi);
        contentvalue.put("ma_khach", ma_khach);
        contentvalue.put("so_tien", so_tien);
        contentvalue.put("so_bill", so_bill);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        // The row must match both so_van_don and the given sync_status: with status 0 and a row
        // already at sync_status 1, no row matches, nothing changes and the method returns false.
        boolean result = db.update("k_order_pickup", contentvalue, "so_van_don = ? AND sync_status = ?",
                new String[]{so_van_don, String.valueOf(status)}) > 0;
        db.close();
        return result;

    }

    // Sets sync_status=1 for k_order_pickup
    public boolean updateStatusOrderPickup(String sovandon) {
        // Sets sync_status to 1 on every k_order_pickup row with this so_van_don, which moves it
        // out of GetOrderpickup(0) and GetOrderPickupOneInforDBALL and into GetOrderpickupOrient
        // and countDeliverySuccessPickup.
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues con = new ContentValues();

        // The flag is always set to the constant 1; unlike the delivery and image status updaters,
        // no status argument is taken.
        con.put("sync_status", 1);
        con.put("updated_on", dateFormat.format(date));
        boolean result = (db.update("k_order_pickup", con, "so_van_don=?",
                new String[]{String.valueOf(sovandon)})) > 0;
        return result;

    }

    // Sets sync_orient=1 for k_order_pickup
    public boolean updateStatusOrderPickupOrient(String sovandon) {
        // Sets sync_orient to 1 for every row with this so_van_don, so GetOrderpickupOrient(0)
        // stops returning it while GetOrderpickupOrient(1) starts to, provided so_bill is
        // non-empty and sync_status is 1.
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues con = new ContentValues();

        con.put("sync_orient", 1);
        con.put("updated_on", dateFormat.format(date));
        boolean result = (db.update("k_order_pickup", con, "so_van_don=?",
                new String[]{String.valueOf(sovandon)})) > 0;
        return result;

    }

    // Sets local_status=1 for k_order_pickup
    public boolean updateLocalStatusOrderPickup(String sovandon) {
        // Sets local_status to 1 for every row with this so_van_don; the Get methods hand this
        // column back to callers as the trang_thai_local argument of OrderPickup.
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues con = new ContentValues();
        con.put("local_status", 1);
        con.put("updated_on", dateFormat.format(date));
        boolean result = (db.update("k_order_pickup", con, "so_van_don=?",
                new String[]{String.valueOf(sovandon)})) > 0;
        return result;

    }

    // This method Delete k_order_pickup//
    public boolean deleteOrderpickup(String sovandon) {
        // Removes every k_order_pickup row with this so_van_don and reports true when at least one
        // was deleted; rows in k_order_pickup_fail, k_image and k_gps for the same number are not
        // touched.
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("k_order_pickup", "so_van_don=?", new String[]{String.valueOf(sovandon)}) > 0;
    }

    // Pickup orders created in the current month
    public List<OrderPickup> GetOrderpickup() {
        // Reads the whole table newest id first and keeps only rows whose created_on falls in the
        // current month and year; the filtering is done in Java, not in SQL.
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        String sql = "select * from k_order_pickup  ORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing null as the selection arguments is valid because the SQL has no ? placeholders.
        Cursor cs = db.rawQuery(sql, null);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();

        // The current time is formatted once before the loop, so every row is compared against the
        // same month even if the scan crosses midnight at month end.
        String datecurrent = dateFormat.format(date);
        // created_on is written with this same pattern, so substring(3, 10) is the month and year
        // (MM-yyyy) in both strings.
        String month = datecurrent.substring(3, 10);
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    // If created_on is NULL, getString returns null and substring throws; the
                    // catch below ends the scan and the rows already added are returned.
                    if (created_on.substring(3, 10).equals(month)) {
                        String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                        String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                        String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                        String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                        String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                        String khach_hang = cs.getString(cs
                                .getColumnIndex("khach_hang"));
                        String dia_chi = cs.getString(cs
                                .getColumnIndex("dia_chi"));
                        String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));
                        // sync_status is read as text and handed to OrderPickup as trang_thai; for
                        // example a stored 0 arrives as "0".
                        String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));
                        String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));
                        String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                        String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                        String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                        String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                        String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                        // OrderPickup takes its sixteen values by position, so this argument order
                        // must match its constructor exactly; swapping two string arguments
                        // compiles but stores wrong fields.
                        OrderPickup wet = new OrderPickup(so_van_don,
                                khoi_luong, so_kien, khach_hang, dia_chi,
                                trang_thai, created_on, ma_nhan_vien,
                                ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                        list.add(wet);
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // This method get list k_order_pickup by sync_status in to DB for sync//
    public List<OrderPickup> GetOrderpickup(int sync_status) {
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        // sync_status is an int, so the concatenated SQL holds only its digits; the tab character
        // is the whitespace that separates the number from ORDER BY.
        String sql = "select * from k_order_pickup where sync_status="
                + sync_status + "\tORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come back newest id first; for example GetOrderpickup(0) lists every pickup still
        // at sync_status 0, across all months, unlike the no-argument version.
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                    String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                    String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                    String khach_hang = cs.getString(cs
                            .getColumnIndex("khach_hang"));
                    String dia_chi = cs.getString(cs
                            .getColumnIndex("dia_chi"));
                    // created_on is passed through as stored; no month filter is applied in this
                    // overload.
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));
                    String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));

                    String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));
                    String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                    String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                    String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                    String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                    String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                    OrderPickup wet = new OrderPickup(so_van_don,
                            khoi_luong, so_kien, khach_hang, dia_chi,
                            trang_thai, created_on, ma_nhan_vien,
                            ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // Synced pickup orders with a bill number, filtered by sync_orient
    public List<OrderPickup> GetOrderpickupOrient(int sync_orient) {
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        // so_bill <>'' also excludes rows where so_bill is NULL, since a comparison with NULL is
        // never true. Only pickups already at sync_status 1 are returned.
        String sql = "select * from k_order_pickup where so_bill <>'' and sync_status=1 and sync_orient="
                + sync_orient + "\tORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        // The same sixteen-column mapping as the other pickup readers; the filter in the SQL is
        // the only difference between them.
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                    String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                    String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                    String khach_hang = cs.getString(cs
                            .getColumnIndex("khach_hang"));
                    String dia_chi = cs.getString(cs
                            .getColumnIndex("dia_chi"));
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));
                    String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));

                    String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));
                    String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                    String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                    String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                    String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                    String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                    OrderPickup wet = new OrderPickup(so_van_don,
                            khoi_luong, so_kien, khach_hang, dia_chi,
                            trang_thai, created_on, ma_nhan_vien,
                            ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                    // Each matching row becomes one OrderPickup, so two rows sharing a so_van_don
                    // appear twice in the list.
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // Pickup orders whose waybill number contains the given text
    public List<OrderPickup> GetOrderPickupInforDB(String sovandon) {
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        // A bound LIKE pattern: the text is never spliced into the SQL, but % or _ inside sovandon
        // still act as wildcards within the pattern.
        String sql = "select * from k_order_pickup where so_van_don like ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // Wrapping in % matches the text anywhere in so_van_don; an empty sovandon gives "%%",
        // which matches every non-NULL so_van_don. SQLite LIKE ignores case for ASCII letters by
        // default.
        Cursor cs = db.rawQuery(sql, new String[]{"%" + sovandon + "%"});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                    String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                    String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                    String khach_hang = cs.getString(cs
                            .getColumnIndex("khach_hang"));
                    String dia_chi = cs.getString(cs
                            .getColumnIndex("dia_chi"));
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));

                    String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));

                    String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));
                    String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                    String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                    String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                    String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                    String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                    OrderPickup wet = new OrderPickup(so_van_don,
                            khoi_luong, so_kien, khach_hang, dia_chi,
                            trang_thai, created_on, ma_nhan_vien,
                            ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // Pickup orders with exactly the given waybill number
    public List<OrderPickup> GetOrderPickupOneInforDB(String sovandon) {
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        // Exact match with no ORDER BY, so when several rows share the number their order is
        // whatever SQLite returns.
        String sql = "select * from k_order_pickup where so_van_don=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(sovandon)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                    String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                    String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                    String khach_hang = cs.getString(cs
                            .getColumnIndex("khach_hang"));
                    String dia_chi = cs.getString(cs
                            .getColumnIndex("dia_chi"));
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));
                    String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));

                    String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));

                    String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                    String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                    String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                    String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                    String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                    OrderPickup wet = new OrderPickup(so_van_don,
                            khoi_luong, so_kien, khach_hang, dia_chi,
                            trang_thai, created_on, ma_nhan_vien,
                            ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // Unsynced pickup orders with exactly the given waybill number
    public List<OrderPickup> GetOrderPickupOneInforDBALL(String sovandon) {
        List<OrderPickup> list = new ArrayList<OrderPickup>();

        // Same exact match as GetOrderPickupOneInforDB but limited to rows still at sync_status 0;
        // a row already marked by updateStatusOrderPickup gives an empty list.
        String sql = "select * from k_order_pickup where sync_status=0 and so_van_don=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(sovandon)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String khoi_luong = cs.getString(cs.getColumnIndex("khoi_luong"));
                    String so_kien = cs.getString(cs.getColumnIndex("so_kien"));
                    String so_doc = cs.getString(cs.getColumnIndex("so_doc"));
                    String khach_hang = cs.getString(cs
                            .getColumnIndex("khach_hang"));
                    String dia_chi = cs.getString(cs
                            .getColumnIndex("dia_chi"));
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    String trang_thai = cs.getString(cs.getColumnIndex("sync_status"));
                    String ma_khach = cs.getString(cs.getColumnIndex("ma_khach"));

                    String trang_thai_local = cs.getString(cs.getColumnIndex("local_status"));

                    String tinh_gui = cs.getString(cs.getColumnIndex("tinh_gui"));
                    String tinh_nhan = cs.getString(cs.getColumnIndex("tinh_nhan"));
                    String htthanh_toan = cs.getString(cs.getColumnIndex("htthanh_toan"));
                    String so_tien = cs.getString(cs.getColumnIndex("so_tien"));
                    String so_bill = cs.getString(cs.getColumnIndex("so_bill"));
                    OrderPickup wet = new OrderPickup(so_van_don,
                            khoi_luong, so_kien, khach_hang, dia_chi,
                            trang_thai, created_on, ma_nhan_vien,
                            ma_khach, so_doc, trang_thai_local, tinh_gui, tinh_nhan, htthanh_toan, so_tien, so_bill);
                    // The returned list is empty, not null, when nothing matches or the first
                    // cursor read fails.
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // This method insert k_order in to DB//
    public boolean insertOrderInfor(ThongtinvandonAndroid o, String manhanvien) {

        // Each text field equal to the literal string "null" is stored as an empty string; a Java
        // null passes through and becomes SQL NULL, because "null".equals(null) is false.
        ContentValues contentvalue = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        contentvalue.put("the_tich", "null".equals(o.getThe_TICH()) ? "" : o.getThe_TICH());
        // Only so_van_don is trimmed; since the "null" check fails for a Java null, trim is then
        // called on null and throws NullPointerException out of this method.
        contentvalue.put("so_van_don", "null".equals(o.getSo_VAN_DON()) ? "" : o.getSo_VAN_DON().trim());
        contentvalue.put("ten_kh_gui", "null".equals(o.getTen_KH_GUI()) ? "" : o.getTen_KH_GUI());
        contentvalue.put("dt_kh_gui", "null".equals(o.getDt_KH_GUI()) ? "" : o.getDt_KH_GUI());
        contentvalue.put("ten_kh_tra", "null".equals(o.getTen_KH_TRA()) ? "" : o.getTen_KH_TRA());
        contentvalue.put("dt_kh_tra", "null".equals(o.getDt_KH_TRA()) ? "" : o.getDt_KH_TRA());
        contentvalue.put("kl_van_don", "null".equals(o.getKl_VAN_DON()) ? "" : o.getKl_VAN_DON());
        // trang_thai is written only on insert; updateOrderInfor leaves it out, so the S, C or H
        // status set by the other methods survives later field updates.
        contentvalue.put("trang_thai", "null".equals(o.getTrang_THAI()) ? "" : o.getTrang_THAI());
        contentvalue.put("tien_cuoc", "null".equals(o.getTien_CUOC()) ? "" : o.getTien_CUOC());
        contentvalue.put("phi", "null".equals(o.getPhi()) ? "" : o.getPhi());
        contentvalue.put("dia_chi_nguoi_nhan", "null".equals(o.getDia_CHI_NGUOI_NHAN()) ? "" : o.getDia_CHI_NGUOI_NHAN());
        contentvalue.put("ten_hang_hoa", "null".equals(o.getTen_HANG_HOA()) ? "" : o.getTen_HANG_HOA());
        contentvalue.put("hinh_thuc_tt", "null".equals(o.getHinh_THUC_TT()) ? "" : o.getHinh_THUC_TT());
        contentvalue.put("tien_thu_ho", "null".equals(o.getTien_THU_HO()) ? "" : o.getTien_THU_HO());
        contentvalue.put("dia_chi_nguoi_goi", "null".equals(o.getDia_CHI_NGUOI_GUI()) ? "" : o.getDia_CHI_NGUOI_GUI());
        // created_on is what GetOrderInforDB and the two k_order counters use to place the order
        // in a month.
        contentvalue.put("created_on", dateFormat.format(date));
        // The employee code comes from the separate manhanvien parameter, not from the order
        // object.
        contentvalue.put("ma_nhan_vien", manhanvien);
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_order", null, contentvalue) > 0;
        db.close();
        return result;

    }

    // Inserts a locally created k_order row (status S, payment LC)
    public boolean insertOrderInforNewLocal(String sovandon, String manhanvien) {

        // Creates a minimal k_order row with trang_thai S, hinh_thuc_tt LC and local_status 1;
        // every other order column takes its table default. checkOrderNoLocal counts exactly these
        // local_status 1 rows.
        ContentValues contentvalue = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        contentvalue.put("so_van_don", sovandon);
        // Because trang_thai is S, countDeliveryUnSuccess counts this row in the month it was
        // created until updateStatusOrderSync changes it to H.
        contentvalue.put("trang_thai", "S");
        contentvalue.put("hinh_thuc_tt", "LC");
        contentvalue.put("local_status", 1);
        contentvalue.put("created_on", dateFormat.format(date));
        contentvalue.put("ma_nhan_vien", manhanvien);
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_order", null, contentvalue) > 0;
        db.close();
        return result;

    }

    //This method insertDeliverySucces k_delivery_success//
    public boolean insertDeliverySucces(DeliveryInfor wi) {

        // Adds a k_delivery_success row; getGhichutrahang fills ghi_chu, getThutien fills thu_tien
        // and getMakhachnhan fills ma_khach_nhan. sync_status is not set, so the row starts at the
        // table default.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("ghi_chu", wi.getGhichutrahang());
        contentvalue.put("thu_tien", wi.getThutien());
        contentvalue.put("so_van_don", wi.getSovandon());
        // created_on is stamped here, but the delivery readers below do not read it back.
        contentvalue.put("created_on", dateFormat.format(date));
        contentvalue.put("ma_nhan_vien", wi.getManhanvien());
        contentvalue.put("dien_thoai", wi.getSodienthoai());
        contentvalue.put("ma_khach_nhan", wi.getMakhachnhan());
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_delivery_success", null, contentvalue) > 0;
        db.close();
        return result;
    }

    //This method updateDeliverySucces k_delivery_success//
    public boolean updateDeliverySucces(DeliveryInfor wi) {

        // Replaces only ghi_chu and thu_tien and stamps updated_on; the other columns keep their
        // inserted values.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("ghi_chu", wi.getGhichutrahang());
        contentvalue.put("thu_tien", wi.getThutien());
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        // Every k_delivery_success row with this so_van_don is changed; true means at least one
        // row matched.
        boolean result = db.update("k_delivery_success", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(wi.getSovandon())}) > 0;
        db.close();
        return result;
    }

    //This method updateDeliverySuccesStatus k_delivery_success//
    public boolean updateDeliverySuccesStatus(String sovandon, int status) {
        // Unlike updateStatusOrderPickup, the new sync_status value is the caller's argument, so
        // it can move a row back to 0 as well as forward.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        // The key is compared exactly as given; readers trim so_van_don on the way out, so a
        // stored value with spaces is not matched by its trimmed form.
        boolean result = db.update("k_delivery_success", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(sovandon)}) > 0;
        db.close();
        return result;
    }

    // This method get list k_delivery_success by sync_status in to DB for sync//
    public List<DeliveryInfor> Getk_delivery_success(int sync_status) {
        List<DeliveryInfor> list = new ArrayList<DeliveryInfor>();

        // Oldest id first, so rows are handed out in the order they were inserted.
        String sql = "select * from k_delivery_success where sync_status="
                + sync_status + "\tORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ghichutrahang = cs.getString(cs.getColumnIndex("ghi_chu"));
                    String thutien = cs.getString(cs.getColumnIndex("thu_tien"));
                    String sovandon = cs.getString(cs.getColumnIndex("so_van_don"));

                    String manhanvien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String sodienthoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String makhachnhan = cs.getString(cs.getColumnIndex("ma_khach_nhan"));
                    // The seven-argument DeliveryInfor takes thu_tien in third position and a
                    // literal 0 last; trim on a NULL so_van_don throws, and the catch then returns
                    // the rows read so far.
                    DeliveryInfor wet = new DeliveryInfor(sovandon.trim(),
                            ghichutrahang, thutien, manhanvien,
                            sodienthoai, makhachnhan, 0);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // k_delivery_success rows for the given waybill number
    public List<DeliveryInfor> Getk_delivery_success_order(String sovandon) {
        List<DeliveryInfor> list = new ArrayList<DeliveryInfor>();

        // so_van_don is bound, while the tab again separates the placeholder from ORDER BY.
        String sql = "select * from k_delivery_success where so_van_don=?\tORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(sovandon)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ghichutrahang = cs.getString(cs.getColumnIndex("ghi_chu"));
                    String thutien = cs.getString(cs.getColumnIndex("thu_tien"));
                    // Reassigning the parameter inside the loop does not affect the query, whose
                    // argument was bound before the cursor was created.
                    sovandon = cs.getString(cs.getColumnIndex("so_van_don"));

                    String manhanvien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String sodienthoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String makhachnhan = cs.getString(cs.getColumnIndex("ma_khach_nhan"));
                    DeliveryInfor wet = new DeliveryInfor(sovandon.trim(),
                            ghichutrahang, thutien, manhanvien,
                            sodienthoai, makhachnhan, 0);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // Unsynced k_delivery_success rows for the given waybill number
    public List<DeliveryInfor> Getk_delivery_success_orderALL(String sovandon) {
        List<DeliveryInfor> list = new ArrayList<DeliveryInfor>();

        // The two string parts join into one statement: rows still at sync_status 0 and matching
        // this so_van_don, oldest first.
        String sql = "select * from k_delivery_success where sync_status=0"
                + " and so_van_don=?\tORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(sovandon)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ghichutrahang = cs.getString(cs.getColumnIndex("ghi_chu"));
                    String thutien = cs.getString(cs.getColumnIndex("thu_tien"));
                    sovandon = cs.getString(cs.getColumnIndex("so_van_don"));

                    String manhanvien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String sodienthoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String makhachnhan = cs.getString(cs.getColumnIndex("ma_khach_nhan"));
                    DeliveryInfor wet = new DeliveryInfor(sovandon.trim(),
                            ghichutrahang, thutien, manhanvien,
                            sodienthoai, makhachnhan, 0);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    //This method insertDeliveryFail k_delivery_fail//
    public boolean insertDeliveryFail(DeliveryInfor wi) {

        // Adds a k_delivery_fail row; compared with insertDeliverySucces it stores li_do and
        // ma_li_do instead of thu_tien and ma_khach_nhan.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("ghi_chu", wi.getGhichutrahang());
        contentvalue.put("li_do", wi.getLidotrahang());
        contentvalue.put("so_van_don", wi.getSovandon());
        contentvalue.put("created_on", dateFormat.format(date));
        contentvalue.put("ma_nhan_vien", wi.getManhanvien());
        contentvalue.put("dien_thoai", wi.getSodienthoai());
        contentvalue.put("ma_li_do", wi.getMalido());
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_delivery_fail", null, contentvalue) > 0;
        db.close();
        return result;
    }

    //This method updateDeliveryFail k_delivery_fail//
    public boolean updateDeliveryFailStatus(String sovandon, int status) {
        // Sets the given sync_status and stamps updated_on on every k_delivery_fail row with this
        // so_van_don.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_delivery_fail", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(sovandon)}) > 0;
        db.close();
        return result;
    }

    // This method get list k_delivery_fail by sync_status in to DB for sync//
    public List<DeliveryInfor> Getk_delivery_fail(int sync_status) {
        List<DeliveryInfor> list = new ArrayList<DeliveryInfor>();

        // Same int-concatenation pattern as the other sync_status readers; rows come back oldest
        // first.
        String sql = "select * from k_delivery_fail where sync_status="
                + sync_status + "\tORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ghichutrahang = cs.getString(cs.getColumnIndex("ghi_chu"));
                    String sovandon = cs.getString(cs.getColumnIndex("so_van_don"));

                    String lidotrahang = cs.getString(cs.getColumnIndex("li_do"));
                    String manhanvien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String sodienthoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String malido = cs.getString(cs.getColumnIndex("ma_li_do"));
                    // The six-argument DeliveryInfor takes li_do third and ma_li_do last;
                    // so_van_don is not trimmed here, unlike the success readers.
                    DeliveryInfor wet = new DeliveryInfor(sovandon,
                            ghichutrahang, lidotrahang, manhanvien,
                            sodienthoai, malido);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    //This method insertPickupFail k_order_pickup_fail//
    public boolean insertPickupFail(DeliveryInfor wi) {

        // Writes the same seven columns as insertDeliveryFail, but into k_order_pickup_fail.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("ghi_chu", wi.getGhichutrahang());
        contentvalue.put("li_do", wi.getLidotrahang());
        contentvalue.put("so_van_don", wi.getSovandon());
        contentvalue.put("created_on", dateFormat.format(date));
        contentvalue.put("ma_nhan_vien", wi.getManhanvien());
        contentvalue.put("dien_thoai", wi.getSodienthoai());
        contentvalue.put("ma_li_do", wi.getMalido());
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_order_pickup_fail", null, contentvalue) > 0;
        db.close();
        return result;
    }

    //This method updatePickupFailStatus k_order_pickup_fail//
    public boolean updatePickupFailStatus(String sovandon, int status) {
        // Changes sync_status for all k_order_pickup_fail rows with this so_van_don; the row count
        // decides the returned boolean.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_order_pickup_fail", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(sovandon)}) > 0;
        db.close();
        return result;
    }

    // This method get list k_order_pickup_fail by sync_status in to DB for sync//
    public List<DeliveryInfor> Getk_pickup_fail(int sync_status) {
        List<DeliveryInfor> list = new ArrayList<DeliveryInfor>();

        // Returns failed-pickup rows at the given sync_status, oldest first, mapped the same way
        // as Getk_delivery_fail.
        String sql = "select * from k_order_pickup_fail where sync_status="
                + sync_status + "\tORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ghichutrahang = cs.getString(cs.getColumnIndex("ghi_chu"));
                    String sovandon = cs.getString(cs.getColumnIndex("so_van_don"));

                    String lidotrahang = cs.getString(cs.getColumnIndex("li_do"));
                    String manhanvien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String sodienthoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String malido = cs.getString(cs.getColumnIndex("ma_li_do"));
                    DeliveryInfor wet = new DeliveryInfor(sovandon,
                            ghichutrahang, lidotrahang, manhanvien,
                            sodienthoai, malido);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    //This method insertUser k_user//
    public boolean insertUser(UserLogin wi) {

        // Adds a k_user row without checking for an existing one; checkUser is the count of rows
        // with the same ma_nhan_vien and imei.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("ho_ten", wi.getHoten());
        contentvalue.put("ma_nhan_vien", wi.getManhanvien());
        contentvalue.put("dien_thoai", wi.getDienthoai());
        contentvalue.put("imei", wi.getImei());
        contentvalue.put("created_on", dateFormat.format(date));

        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_user", null, contentvalue) > 0;
        db.close();
        return result;
    }

    // Number of k_user rows with the given employee code and IMEI
    public int checkUser(String ma_nhan_vien, String imei) {
        // Both values are bound; a null in either becomes the text "null" through String.valueOf
        // and only matches a stored "null".
        String countQuery = "select count (*) as count from k_user where ma_nhan_vien=? and imei=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(ma_nhan_vien), String.valueOf(imei)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                do {
                    // Parsed from the single count row; 0 comes back both for no match and for a
                    // failed read.
                    count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return count;
    }

    // k_user rows for the given employee code
    public List<UserLogin> Getk_user(String manv) {
        List<UserLogin> list = new ArrayList<UserLogin>();

        // All rows for one employee code, oldest id first.
        String sql = "select * from k_user where ma_nhan_vien=? ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(manv)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String ho_ten = cs.getString(cs.getColumnIndex("ho_ten"));
                    String dien_thoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String imei = cs.getString(cs.getColumnIndex("imei"));
                    // UserLogin takes ho_ten first and ma_nhan_vien second, the reverse of the
                    // column reads above.
                    UserLogin wet = new UserLogin(ho_ten, ma_nhan_vien, dien_thoai, imei);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // All k_user rows
    public List<UserLogin> Getk_user() {
        List<UserLogin> list = new ArrayList<UserLogin>();

        // Every k_user row, oldest first; GetMaNV reads the same table but returns only one value.
        String sql = "select * from k_user  ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String ma_nhan_vien = cs.getString(cs.getColumnIndex("ma_nhan_vien"));
                    String ho_ten = cs.getString(cs.getColumnIndex("ho_ten"));
                    String dien_thoai = cs.getString(cs.getColumnIndex("dien_thoai"));
                    String imei = cs.getString(cs.getColumnIndex("imei"));
                    UserLogin wet = new UserLogin(ho_ten, ma_nhan_vien, dien_thoai, imei);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    //This method update k_gps//
    public boolean updateUser(String sovandon, GpsInfo wi) {

        // Despite its name this updates k_gps: the five location columns and updated_on for every
        // row with this so_van_don, the same writes as updateGpsSucces.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        // The column names longtitude and lattitude are spelled as in the table and must stay that
        // way for the insert, update and read to meet.
        contentvalue.put("longtitude", wi.getGetLongitude());
        contentvalue.put("lattitude", wi.getGetLatitude());
        contentvalue.put("country", wi.getCountry());
        contentvalue.put("city", wi.getCity());
        contentvalue.put("address", wi.getAddress());

        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_gps", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(sovandon)}) > 0;
        db.close();
        return result;
    }

    //This method insertGpsSucces k_gps//
    public boolean insertGpsSucces(GpsInfo wi, String sovandon, String successcheck) {

        // Adds a k_gps row for one so_van_don and success value; checkGpsSuccessNo counts rows by
        // that same pair.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("longtitude", wi.getGetLongitude());
        contentvalue.put("lattitude", wi.getGetLatitude());
        contentvalue.put("country", wi.getCountry());
        contentvalue.put("city", wi.getCity());
        contentvalue.put("address", wi.getAddress());
        contentvalue.put("so_van_don", sovandon);
        // success is stored as the caller's text; updateGpsSuccesStatus and checkGpsSuccessNo
        // match it exactly, so the same spelling must be used everywhere.
        contentvalue.put("success", successcheck);
        contentvalue.put("created_on", dateFormat.format(date));


        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_gps", null, contentvalue) > 0;
        db.close();
        return result;
    }

    // Number of k_gps rows for the given waybill number and success flag
    public int checkGpsSuccessNo(String sovandon, String success) {
        // The count row is looped over like checkOrderPickNo, but count(*) still yields a single
        // row.
        String countQuery = "select count (*) as count from k_gps where so_van_don=? and success=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon), String.valueOf(success)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                do {
                    count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //This method update k_gps//
    public boolean updateGpsSucces(String sovandon, GpsInfo wi) {

        // Matches on so_van_don alone, so the location of every k_gps row for that number is
        // rewritten whatever its success value.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("longtitude", wi.getGetLongitude());
        contentvalue.put("lattitude", wi.getGetLatitude());
        contentvalue.put("country", wi.getCountry());
        contentvalue.put("city", wi.getCity());
        contentvalue.put("address", wi.getAddress());

        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_gps", contentvalue, "so_van_don=?",
                new String[]{String.valueOf(sovandon)}) > 0;
        db.close();
        return result;
    }

    //This method updateGpsSuccesStatus k_gps//
    public boolean updateGpsSuccesStatus(String sovandon, String success, int status) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        // Keyed on both so_van_don and success, so only the row of one outcome changes
        // sync_status; the two values go into the bind array unchanged.
        boolean result = db.update("k_gps", contentvalue, "so_van_don = ? AND success = ?", new String[]{sovandon, success}) > 0;
        db.close();
        return result;
    }

    // This method get list k_gps by sync_status in to DB for sync//
    public List<GpsInfo> Getk_gps(int sync_status) {
        List<GpsInfo> list = new ArrayList<GpsInfo>();

        // Here the status is wrapped in quotes as a text literal, unlike the other sync_status
        // queries; ORDER BY follows the closing quote directly, which SQL still splits into
        // separate tokens.
        String sql = "select * from k_gps where sync_status='" + sync_status + "'ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String longitude = cs.getString(cs.getColumnIndex("longtitude"));
                    String latitude = cs.getString(cs.getColumnIndex("lattitude"));
                    String country = cs.getString(cs.getColumnIndex("country"));
                    String city = cs.getString(cs.getColumnIndex("city"));
                    String address = cs.getString(cs.getColumnIndex("address"));
                    String sovandon = cs.getString(cs.getColumnIndex("so_van_don"));
                    String success = cs.getString(cs.getColumnIndex("success"));
                    // GpsInfo takes longitude first and latitude second, followed by country,
                    // city, address, so_van_don and success.
                    GpsInfo wet = new GpsInfo(longitude, latitude, country, city, address, sovandon, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    //This method insertImageSucces k_image//
    public boolean insertImageSucces(String sovandon, String filename, String content, String successcheck) {

        // Stores an image row keyed by order_number with the success flag set and pickup left at
        // its default; the delivery image readers select these rows by success Y or N.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("order_number", sovandon);
        contentvalue.put("filename", filename);
        contentvalue.put("content", content);
        contentvalue.put("success", successcheck);
        contentvalue.put("created_on", dateFormat.format(date));


        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_image", null, contentvalue) > 0;
        db.close();
        return result;
    }

    // Number of k_image rows for the given order and success flag
    public int checkImageSuccessNo(String sovandon, String success) {
        // Unlike the looping counters, this reads the single count row with one moveToFirst.
        String countQuery = "select count (*) as count from k_image where order_number=? and success=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon), String.valueOf(success)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //This method update k_image//
    public boolean updateImageSucces(String sovandon, String filename, String content, String success) {

        // Replaces filename and content on rows matching both order_number and success, leaving
        // sync_status as it was.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("filename", filename);
        contentvalue.put("content", content);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_image", contentvalue, "order_number = ? AND success = ?", new String[]{sovandon, success}) > 0;
        db.close();
        return result;
    }

    //This method updateImageSuccesStatus k_image//
    public boolean updateImageSuccesStatus(String sovandon, int status, String success) {
        // Sets sync_status on the image rows for one order and one success value, taking status as
        // an argument.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_image", contentvalue, "order_number = ? AND success = ?", new String[]{sovandon, success}) > 0;
        db.close();
        return result;
    }

    //This method insertImagePickup k_image//
    public boolean insertImagePickup(String sovandon, String filename, String content, String pickup) {

        // Stores a pickup image; the pickup argument must be the text Y for
        // Getk_image_orderNo_Pickup and Getk_image_orderNo_PickupALL to find this row.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();

        contentvalue.put("order_number", sovandon);
        contentvalue.put("filename", filename);
        contentvalue.put("content", content);
        contentvalue.put("pickup", pickup);
        contentvalue.put("created_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.insert("k_image", null, contentvalue) > 0;
        db.close();
        return result;
    }

    //This method update k_image//
    public boolean updateImagePickup(String sovandon, String filename, String content, String pickup) {

        // Same replacement as updateImageSucces, but rows are matched by order_number and pickup
        // instead of success.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("filename", filename);
        contentvalue.put("content", content);
        contentvalue.put("updated_on", dateFormat.format(date));

        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_image", contentvalue, "order_number = ? AND pickup = ?", new String[]{sovandon, pickup}) > 0;
        db.close();
        return result;
    }

    // Number of k_image rows for the given order and pickup flag
    public int checkImagePickupNo(String sovandon, String pickup) {
        // The tab is only whitespace inside the SQL; rows are counted by order_number and pickup.
        String countQuery = "select count (*) as count from k_image where order_number=?\t and pickup=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon), String.valueOf(pickup)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //This method updateImageSuccesStatusPickup k_image//
    public boolean updateImageSuccesStatusPickup(String sovandon, int status, String pickup) {
        // Status counterpart of updateImagePickup: both filters match on order_number and pickup.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("sync_status", status);
        contentvalue.put("updated_on", dateFormat.format(date));
        SQLiteDatabase db = getWritableDatabase();
        boolean result = db.update("k_image", contentvalue, "order_number = ? AND pickup = ?", new String[]{sovandon, pickup}) > 0;
        db.close();
        return result;
    }


    // Latest delivery image (success Y/N) with the given sync_status
    public List<ImageInfor> Getk_image_orderNo(int sync_status) {
        List<ImageInfor> list = new ArrayList<ImageInfor>();

        // DESC with limit 1 returns only the newest matching image, so the list holds zero or one
        // element.
        String sql = "select *  from k_image where sync_status=" + sync_status + " and success in('Y','N')\t  ORDER BY id DESC limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String order_number = cs.getString(cs.getColumnIndex("order_number"));
                    String filename = cs.getString(cs.getColumnIndex("filename"));
                    String content = cs.getString(cs.getColumnIndex("content"));
                    String success = cs.getString(cs.getColumnIndex("success"));
                    ImageInfor wet = new ImageInfor(order_number, filename, content, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // All delivery images (success Y/N) with the given sync_status
    public List<ImageInfor> Getk_image_orderNoALL(int sync_status) {
        List<ImageInfor> list = new ArrayList<ImageInfor>();

        // Same filter as Getk_image_orderNo without the limit and oldest first, so every matching
        // image is returned.
        String sql = "select *  from k_image where sync_status=" + sync_status + " and success in('Y','N')\t  ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String order_number = cs.getString(cs.getColumnIndex("order_number"));
                    String filename = cs.getString(cs.getColumnIndex("filename"));
                    String content = cs.getString(cs.getColumnIndex("content"));
                    String success = cs.getString(cs.getColumnIndex("success"));
                    ImageInfor wet = new ImageInfor(order_number, filename, content, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // Latest pickup image with the given sync_status
    public List<ImageInfor> Getk_image_orderNo_Pickup(int sync_status) {
        List<ImageInfor> list = new ArrayList<ImageInfor>();

        // Newest pickup='Y' image at this status, at most one; success is not part of the filter.
        String sql = "select *  from k_image where sync_status=" + sync_status + "\t and pickup='Y'\t ORDER BY id DESC limit 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String order_number = cs.getString(cs.getColumnIndex("order_number"));
                    String filename = cs.getString(cs.getColumnIndex("filename"));
                    String content = cs.getString(cs.getColumnIndex("content"));
                    // success is still read for pickup rows and may be NULL, because
                    // insertImagePickup does not set it.
                    String success = cs.getString(cs.getColumnIndex("success"));
                    ImageInfor wet = new ImageInfor(order_number, filename, content, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // All pickup images with the given sync_status
    public List<ImageInfor> Getk_image_orderNo_PickupALL(int sync_status) {
        List<ImageInfor> list = new ArrayList<ImageInfor>();

        // Every pickup='Y' image at this status, oldest id first.
        String sql = "select *  from k_image where sync_status=" + sync_status + "\t and pickup='Y'\t  ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String order_number = cs.getString(cs.getColumnIndex("order_number"));
                    String filename = cs.getString(cs.getColumnIndex("filename"));
                    String content = cs.getString(cs.getColumnIndex("content"));
                    String success = cs.getString(cs.getColumnIndex("success"));
                    ImageInfor wet = new ImageInfor(order_number, filename, content, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // Last k_image row for the given order and sync_status, or null
    public ImageInfor Getk_image(String orderNo, int sync_status) {
        List<ImageInfor> list = new ArrayList<ImageInfor>();
        // wet stays null when no row matches or the first read fails, and null is what the caller
        // receives.
        ImageInfor wet = null;
        // Ordered by ascending id and overwritten on each pass, so the returned object is the
        // matching row with the highest id.
        String sql = "select * from k_image where sync_status=" + sync_status + "\t and order_number=?\t ORDER BY id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(orderNo)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String order_number = cs.getString(cs.getColumnIndex("order_number"));
                    String filename = cs.getString(cs.getColumnIndex("filename"));
                    String content = cs.getString(cs.getColumnIndex("content"));
                    String success = cs.getString(cs.getColumnIndex("success"));
                    wet = new ImageInfor(order_number, filename, content, success);
                    list.add(wet);
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return wet;
    }


    /**
     * Check OrderNo in DB
     *
     */
    public int checkOrderNo(String sovandon) {

        // Counts k_order rows with this so_van_don in a single read; 0 also covers a failed read.
        String countQuery = "select count (*) as count from k_order where so_van_don=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return count;
    }

    public int checkOrderNoLocal(String sovandon) {

        // Counts only rows created by insertOrderInforNewLocal or otherwise given local_status 1;
        // tabs around and are plain whitespace.
        String countQuery = "select count (*) as count from k_order where so_van_don=?\t and\t local_status=1";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return count;
    }

    //This method update Order k_order//
    public boolean updateOrderInfor(ThongtinvandonAndroid o, String manhanvien) {

        // Refreshes the stored order fields from the order object while keeping trang_thai and
        // created_on; the same "null"-to-empty rule as insertOrderInfor applies.
        ContentValues contentvalue = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        // The trimmed number is used only in the WHERE clause below; the so_van_don column itself
        // is not rewritten.
        String sovandon = "null".equals(o.getSo_VAN_DON()) ? "" : o.getSo_VAN_DON().trim();
        contentvalue.put("the_tich", "null".equals(o.getThe_TICH()) ? "" : o.getThe_TICH());
        contentvalue.put("ten_kh_gui", "null".equals(o.getTen_KH_GUI()) ? "" : o.getTen_KH_GUI());
        contentvalue.put("dt_kh_gui", "null".equals(o.getDt_KH_GUI()) ? "" : o.getDt_KH_GUI());
        contentvalue.put("ten_kh_tra", "null".equals(o.getTen_KH_TRA()) ? "" : o.getTen_KH_TRA());
        contentvalue.put("dt_kh_tra", "null".equals(o.getDt_KH_TRA()) ? "" : o.getDt_KH_TRA());
        contentvalue.put("kl_van_don", "null".equals(o.getKl_VAN_DON()) ? "" : o.getKl_VAN_DON());
        contentvalue.put("tien_cuoc", "null".equals(o.getTien_CUOC()) ? "" : o.getTien_CUOC());
        contentvalue.put("phi", "null".equals(o.getPhi()) ? "" : o.getPhi());
        contentvalue.put("dia_chi_nguoi_nhan", "null".equals(o.getDia_CHI_NGUOI_NHAN()) ? "" : o.getDia_CHI_NGUOI_NHAN());
        contentvalue.put("ten_hang_hoa", "null".equals(o.getTen_HANG_HOA()) ? "" : o.getTen_HANG_HOA());
        contentvalue.put("hinh_thuc_tt", "null".equals(o.getHinh_THUC_TT()) ? "" : o.getHinh_THUC_TT());
        contentvalue.put("tien_thu_ho", "null".equals(o.getTien_THU_HO()) ? "" : o.getTien_THU_HO());
        contentvalue.put("dia_chi_nguoi_goi", "null".equals(o.getDia_CHI_NGUOI_GUI()) ? "" : o.getDia_CHI_NGUOI_GUI());
        contentvalue.put("updated_on", dateFormat.format(date));
        contentvalue.put("ma_nhan_vien", manhanvien);
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row with this exact number is updated; if the object's number is the text "null",
        // the key becomes "" and only rows with an empty so_van_don match.
        boolean result = db.update("k_order", contentvalue, "so_van_don=?", new String[]{sovandon}) > 0;
        db.close();
        return result;

    }

    // Sets the delivery status of the order to C
    public boolean updateStatusOrder(String sovandon) {
        // Sets trang_thai to C on every k_order row with this number; countDeliveryUnSuccess
        // includes C rows.
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues con = new ContentValues();
        con.put("trang_thai", "C");
        con.put("updated_on", dateFormat.format(date));
        boolean result = (db.update("k_order", con, "so_van_don=?",
                new String[]{String.valueOf(sovandon)})) > 0;
        return result;

    }

    // Sets the delivery status of the order to H
    public boolean updateStatusOrderSync(String sovandon) {
        // Sets trang_thai to H; countDeliverySuccess counts only H rows, so this moves an order
        // from the S/C counter to the H counter for its creation month.
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        ContentValues con = new ContentValues();
        con.put("trang_thai", "H");
        con.put("updated_on", dateFormat.format(date));
        boolean result = (db.update("k_order", con, "so_van_don=?",
                new String[]{String.valueOf(sovandon)})) > 0;
        return result;

    }

    // Number of k_delivery_success rows with the given waybill number
    public int checkDeliverySuccessNo(String sovandon) {
        // Counts k_delivery_success rows by number; a number entered more than once is counted
        // once per row.
        String countQuery = "select count (*) as count from k_delivery_success where so_van_don=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cs = db.rawQuery(countQuery, new String[]{String.valueOf(sovandon)});
        int count = 0;
        try {
            if (cs.moveToFirst()) {
                do {
                    count = Integer.parseInt(cs.getString(cs.getColumnIndex("count")));
                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return count;
    }

    // All rows of the orders table
    public List<OrdersNo> readOrderDB() {
        List<OrdersNo> list = new ArrayList<OrdersNo>();

        // Newest id first; each row becomes an OrdersNo with orderno and is_delivered as stored
        // text.
        String sql = "select * from orders ORDER BY id DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String orderno = cs.getString(cs.getColumnIndex("orderno"));
                    String is_delivered = cs.getString(cs.getColumnIndex("is_delivered"));
                    OrdersNo wet = new OrdersNo(orderno, is_delivered);
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {
            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // Orders of the employee created in the current month, one per waybill number
    public List<ThongtinvandonAndroid> GetOrderInforDB(String manhanvien, boolean flag) {
        // The current time is formatted once, before the query, and its month and year are the
        // only ones kept.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        String datecur = dateFormat.format(date);
        List<ThongtinvandonAndroid> list = new ArrayList<ThongtinvandonAndroid>();
        // With SELECT * and GROUP BY so_van_don, SQLite returns one row per number and takes the
        // other columns from an arbitrary row of that group; the groups are then ordered by that
        // row's id.
        String sql = "select * from k_order where ma_nhan_vien=? GROUP BY so_van_don ORDER BY id DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // The employee code is bound; passing null binds the text "null" through String.valueOf.
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(manhanvien)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    // Only characters 3-9 of each timestamp are compared. In the dd-MM-yyyy
                    // HH:mm:ss pattern used for created_on throughout this class, those are the
                    // MM-yyyy month and year. If created_on is null, substring throws, the catch
                    // below ends the scan, and the rows gathered so far are returned.
                    if (created_on.substring(3, 10).equals(datecur.substring(3, 10))) {
                        String the_tich = cs.getString(cs.getColumnIndex("the_tich"));
                        String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                        String ten_kh_gui = cs.getString(cs.getColumnIndex("ten_kh_gui"));
                        String dt_kh_gui = cs.getString(cs.getColumnIndex("dt_kh_gui"));
                        String ten_kh_tra = cs.getString(cs.getColumnIndex("ten_kh_tra"));
                        String dt_kh_tra = cs.getString(cs.getColumnIndex("dt_kh_tra"));
                        String kl_van_don = cs.getString(cs.getColumnIndex("kl_van_don"));
                        String trang_thai = cs.getString(cs.getColumnIndex("trang_thai"));
                        String tien_cuoc = cs.getString(cs.getColumnIndex("tien_cuoc"));
                        String phi = cs.getString(cs.getColumnIndex("phi"));
                        String dia_chi_nguoi_nhan = cs.getString(cs.getColumnIndex("dia_chi_nguoi_nhan"));
                        String ten_hang_hoa = cs.getString(cs.getColumnIndex("ten_hang_hoa"));
                        String hinh_thuc_tt = cs.getString(cs.getColumnIndex("hinh_thuc_tt"));
                        String tien_thu_ho = cs.getString(cs.getColumnIndex("tien_thu_ho"));
                        String dia_chi_nguoi_goi = cs.getString(cs.getColumnIndex("dia_chi_nguoi_goi"));
                        // ThongtinvandonAndroid takes fifteen values by position, in the same
                        // order as the column reads above.
                        ThongtinvandonAndroid wet = new ThongtinvandonAndroid(the_tich, so_van_don, ten_kh_gui, dt_kh_gui, ten_kh_tra, dt_kh_tra,
                                kl_van_don, trang_thai, tien_cuoc, phi, dia_chi_nguoi_nhan, ten_hang_hoa, hinh_thuc_tt, tien_thu_ho, dia_chi_nguoi_goi);
                        list.add(wet);
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    // Orders whose waybill number contains the given text
    public List<ThongtinvandonAndroid> GetOrderInforDB(String sovandon) {
        List<ThongtinvandonAndroid> list = new ArrayList<ThongtinvandonAndroid>();

        // Substring LIKE match with no grouping, newest first, so several rows with the same
        // number all appear.
        String sql = "select * from k_order where so_van_don like ? ORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{"%" + sovandon + "%"});
        try {
            if (cs.moveToFirst()) {
                do {
                    String the_tich = cs.getString(cs.getColumnIndex("the_tich"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String ten_kh_gui = cs.getString(cs.getColumnIndex("ten_kh_gui"));
                    String dt_kh_gui = cs.getString(cs.getColumnIndex("dt_kh_gui"));
                    String ten_kh_tra = cs.getString(cs.getColumnIndex("ten_kh_tra"));
                    String dt_kh_tra = cs.getString(cs.getColumnIndex("dt_kh_tra"));
                    String kl_van_don = cs.getString(cs.getColumnIndex("kl_van_don"));
                    String trang_thai = cs.getString(cs.getColumnIndex("trang_thai"));
                    String tien_cuoc = cs.getString(cs.getColumnIndex("tien_cuoc"));
                    String phi = cs.getString(cs.getColumnIndex("phi"));
                    String dia_chi_nguoi_nhan = cs.getString(cs.getColumnIndex("dia_chi_nguoi_nhan"));
                    String ten_hang_hoa = cs.getString(cs.getColumnIndex("ten_hang_hoa"));
                    String hinh_thuc_tt = cs.getString(cs.getColumnIndex("hinh_thuc_tt"));
                    String tien_thu_ho = cs.getString(cs.getColumnIndex("tien_thu_ho"));
                    String dia_chi_nguoi_goi = cs.getString(cs.getColumnIndex("dia_chi_nguoi_goi"));
                    ThongtinvandonAndroid wet = new ThongtinvandonAndroid(the_tich, so_van_don, ten_kh_gui, dt_kh_gui, ten_kh_tra, dt_kh_tra,
                            kl_van_don, trang_thai, tien_cuoc, phi, dia_chi_nguoi_nhan, ten_hang_hoa, hinh_thuc_tt, tien_thu_ho, dia_chi_nguoi_goi);
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }


    // Orders with exactly the given waybill number
    public List<ThongtinvandonAndroid> GetOrderInforDBId(String sovandon) {
        List<ThongtinvandonAndroid> list = new ArrayList<ThongtinvandonAndroid>();

        // Exact match with no ORDER BY; duplicates for one number all come back.
        String sql = "select * from k_order where so_van_don =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(sovandon)});
        try {
            if (cs.moveToFirst()) {
                do {
                    String the_tich = cs.getString(cs.getColumnIndex("the_tich"));
                    String so_van_don = cs.getString(cs.getColumnIndex("so_van_don"));
                    String ten_kh_gui = cs.getString(cs.getColumnIndex("ten_kh_gui"));
                    String dt_kh_gui = cs.getString(cs.getColumnIndex("dt_kh_gui"));
                    String ten_kh_tra = cs.getString(cs.getColumnIndex("ten_kh_tra"));
                    String dt_kh_tra = cs.getString(cs.getColumnIndex("dt_kh_tra"));
                    String kl_van_don = cs.getString(cs.getColumnIndex("kl_van_don"));
                    String trang_thai = cs.getString(cs.getColumnIndex("trang_thai"));
                    String tien_cuoc = cs.getString(cs.getColumnIndex("tien_cuoc"));
                    String phi = cs.getString(cs.getColumnIndex("phi"));
                    String dia_chi_nguoi_nhan = cs.getString(cs.getColumnIndex("dia_chi_nguoi_nhan"));
                    String ten_hang_hoa = cs.getString(cs.getColumnIndex("ten_hang_hoa"));
                    String hinh_thuc_tt = cs.getString(cs.getColumnIndex("hinh_thuc_tt"));
                    String tien_thu_ho = cs.getString(cs.getColumnIndex("tien_thu_ho"));
                    String dia_chi_nguoi_goi = cs.getString(cs.getColumnIndex("dia_chi_nguoi_goi"));
                    ThongtinvandonAndroid wet = new ThongtinvandonAndroid(the_tich, so_van_don, ten_kh_gui, dt_kh_gui, ten_kh_tra, dt_kh_tra,
                            kl_van_don, trang_thai, tien_cuoc, phi, dia_chi_nguoi_nhan, ten_hang_hoa, hinh_thuc_tt, tien_thu_ho, dia_chi_nguoi_goi);
                    list.add(wet);

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return list;
    }

    //count Delivery Success in month
    public int countDeliverySuccess(String thang) {
        // Counts H orders created in month thang of the current year; the year comes from the
        // current time, so the same month of another year is never counted.
        int count = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        String datecur = dateFormat.format(date);
        // In dd-MM-yyyy HH:mm:ss, indices 3-4 hold the month and 6-9 the year, so substring(6, 10)
        // is the four-digit year.
        String yearcur = datecur.substring(6, 10);
        String sql = "select created_on from k_order where trang_thai='H' ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    // thang must match the two-character month exactly: "07" matches a created_on
                    // whose characters 3-4 are 07, while "7" never matches anything.
                    if (created_on.substring(3, 5).equals(thang) && created_on.substring(6, 10).equals(yearcur)) {
                        count++;
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //count Delivery UnSuccess in month
    public int countDeliveryUnSuccess(String thang) {
        int count = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        String datecur = dateFormat.format(date);
        String yearcur = datecur.substring(6, 10);
        // Counts S and C orders for the month the same way; a NULL created_on makes substring
        // throw, and the count reached so far is returned.
        String sql = "select created_on from k_order where trang_thai in ('S','C')";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    if (created_on.substring(3, 5).equals(thang) && created_on.substring(6, 10).equals(yearcur)) {
                        count++;
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //count Delivery Success Pickup in month
    public int countDeliverySuccessPickup(String thang) {
        int count = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        String datecur = dateFormat.format(date);
        String yearcur = datecur.substring(6, 10);
        // Counts pickups at sync_status 1 created in month thang of this year, using the same
        // position rules as the k_order counters.
        String sql = "select created_on from k_order_pickup where sync_status=1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    if (created_on.substring(3, 5).equals(thang) && created_on.substring(6, 10).equals(yearcur)) {
                        count++;
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    //count Delivery UnSuccess Pickup in month
    public int countDeliveryUnSuccessPickup(String thang) {
        int count = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        String datecur = dateFormat.format(date);
        String yearcur = datecur.substring(6, 10);
        // Counts pickups still at sync_status 0 for the month; a pickup moves to the other counter
        // once updateStatusOrderPickup runs.
        String sql = "select created_on from k_order_pickup where sync_status=0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                do {
                    String created_on = cs.getString(cs.getColumnIndex("created_on"));
                    if (created_on.substring(3, 5).equals(thang) && created_on.substring(6, 10).equals(yearcur)) {
                        count++;
                    }

                } while (cs.moveToNext());

            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();

        return count;
    }

    /**
     * Returns ma_nhan_vien from the first k_user row the query yields; there is no WHERE or ORDER
     * BY, so with several users SQLite decides which row comes first.
     */
    public String GetMaNV() {
        // Stays empty when k_user has no rows or the read fails; a NULL ma_nhan_vien comes back as
        // Java null, since getString returns null for a NULL value.
        String ma = "";
        String sql = "select ma_nhan_vien as ma from k_user";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cs = db.rawQuery(sql, null);
        try {
            if (cs.moveToFirst()) {
                ma = cs.getString(cs.getColumnIndex("ma"));
            }

        } catch (Exception e) {

            System.out.println("Can not get cursor");
        }
        cs.close();
        db.close();
        return ma;
    }
}
