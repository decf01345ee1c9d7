/*
 * Defines the app's local SQLite database "ApiDatabase": nine tables, each described by a CREATE
 * TABLE string held in an instance field. SQLiteOpenHelper calls onCreate when the database file
 * does not yet exist, which runs every CREATE string. It calls onUpgrade when the stored version
 * is lower than DATABASE_VERSION, which drops every table and then calls onCreate, so all local
 * rows are lost on an upgrade. Most tables carry created_on and updated_on as TEXT and a
 * sync_status integer that defaults to 0.
 */
package vn.com.zalmevex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {

	protected static final String DATABASE_NAME = "ApiDatabase";
	public static final String LOG_TAG = "DatabaseHandler.java";
	/**
	 * Increasing this value makes existing installs go through onUpgrade, which wipes and rebuilds
	 * every table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Opening is lazy, so the tables are created only on the first getWritableDatabase or
	 * getReadableDatabase call; the null factory selects the default cursor factory.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * These schema strings are instance fields, so they are initialized before the constructor
	 * body runs and are set by the time onCreate reads them. Apart from the ids and status flags,
	 * every column is TEXT, so values such as weights and amounts are stored as strings.
	 */
	String sql = "CREATE TABLE orders ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "orderno TEXT, "
			+ "is_delivered TEXT " + ") ";
	
	/**
	 * local_status, sync_orient and sync_status take 0 whenever an insert omits them.
	 */
	String sqlOrderPickupinfo = "CREATE TABLE k_order_pickup ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "ma_nhan_vien TEXT, "
			+ "ma_khach TEXT, "
			+ "khoi_luong TEXT, " + "so_kien TEXT, so_doc TEXT, "
			+ "so_van_don TEXT, "
			+ "khach_hang TEXT, "
			+ "dia_chi TEXT, "
			+ "tinh_gui TEXT, "
			+ "tinh_nhan TEXT, "
			+ "htthanh_toan TEXT, "
			+ "so_tien TEXT, "
			+ "so_bill TEXT, " + "created_on TEXT, " + "updated_on TEXT, "
			+ "local_status INTEGER DEFAULT 0, "
			+ "sync_orient INTEGER DEFAULT 0, "
			+ "sync_status INTEGER DEFAULT 0" + ")";

	String sqlOrderPickupinfoFail = "CREATE TABLE k_order_pickup_fail( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "ma_nhan_vien TEXT, "
			+ "dien_thoai TEXT, " + "ghi_chu TEXT, "
			+ "li_do TEXT, " + "ma_li_do TEXT, "
			+ "so_van_don TEXT, " + "created_on TEXT, " + "updated_on TEXT, "
			+ "thu_tien TEXT,sync_status INTEGER DEFAULT 0" + ")";

	String sqlOrderinfo = "CREATE TABLE k_order ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "the_tich TEXT, "
			+ "so_van_don TEXT, " + "ten_kh_gui TEXT, " + "dt_kh_gui TEXT, "
			+ "ten_kh_tra TEXT, " + "dt_kh_tra TEXT, " + "kl_van_don TEXT, "
			+ "trang_thai TEXT, " +

			"tien_cuoc TEXT, " + "phi TEXT, " + "dia_chi_nguoi_nhan TEXT, "
			+ "ten_hang_hoa TEXT, " + "hinh_thuc_tt TEXT, "
			+ "tien_thu_ho TEXT, " + "dia_chi_nguoi_goi TEXT, "
			+ "created_on TEXT, " + "updated_on TEXT, "
			+ "local_status INTEGER DEFAULT 0, " + "ma_nhan_vien TEXT " + ") ";

	String sqlDeliverySuccessinfo = "CREATE TABLE k_delivery_success ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "ma_nhan_vien TEXT, "
			+ "dien_thoai TEXT, " + "ghi_chu TEXT, "
			+ "li_do TEXT, "
			+ "so_van_don TEXT, " + "created_on TEXT, " + "updated_on TEXT, "
			+ "thu_tien TEXT,ma_khach_nhan TEXT,sync_status INTEGER DEFAULT 0"
			+ ")";

	String sqlDeliveryFailinfo = "CREATE TABLE k_delivery_fail ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "ma_nhan_vien TEXT, "
			+ "dien_thoai TEXT, " + "ghi_chu TEXT, "
			+ "li_do TEXT, " + "ma_li_do TEXT, "
			+ "so_van_don TEXT, " + "created_on TEXT, " + "updated_on TEXT, "
			+ "thu_tien TEXT,sync_status INTEGER DEFAULT 0" + ")";

	String sqlUserinfo = "CREATE TABLE k_user ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "ho_ten TEXT, "
			+ "ma_nhan_vien TEXT, " + "dien_thoai TEXT, " + "imei TEXT, "
			+ "created_on TEXT, "
			+ "updated_on TEXT, "
			+ "dia_chi TEXT "
			+ ") ";

	String sqlGpsinfo = "CREATE TABLE k_gps ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "longtitude TEXT, "
			+ "lattitude TEXT, " + "country TEXT, " + "city TEXT, "
			+ "address TEXT, " + "created_on TEXT, " + "updated_on TEXT, "
			+ "success TEXT, " + "so_van_don TEXT," +

			"sync_status INTEGER DEFAULT 0" + ")";

	String sqlImageinfo = "CREATE TABLE k_image ( "
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "order_number TEXT, "
			+ "filename TEXT, " + "content TEXT, " + "created_on TEXT, "
			+ "updated_on TEXT, " + "success TEXT, " + "pickup TEXT, " +

			"sync_status INTEGER DEFAULT 0" + ")";

	/**
	 * SQLiteOpenHelper runs onCreate inside a transaction, so if any execSQL throws, none of the
	 * tables are kept and the version is not recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(LOG_TAG, "SQLiteDatabase db start ");
		db.execSQL(sql);
		db.execSQL(sqlOrderinfo);
		db.execSQL(sqlDeliverySuccessinfo);
		db.execSQL(sqlDeliveryFailinfo);
		db.execSQL(sqlUserinfo);
		db.execSQL(sqlGpsinfo);
		db.execSQL(sqlImageinfo);
		
		// No table declares a foreign key, so the order in which tables are created has no effect.
		db.execSQL(sqlOrderPickupinfo);
		db.execSQL(sqlOrderPickupinfoFail);
		
		Log.v(LOG_TAG, "SQLiteDatabase db end ");
	}

	/**
	 * These locals shadow the fields of the same names, so here they hold DROP statements while
	 * onCreate still reads the CREATE fields. For example, moving from version 1 to 2 drops all
	 * nine tables and rebuilds them empty. IF EXISTS keeps a drop from failing when a table is
	 * absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS orders";
		String sqlOrderinfo = "DROP TABLE IF EXISTS k_order";
		String sqlDeliverySuccessinfo = "DROP TABLE IF EXISTS k_delivery_success";
		String sqlDeliveryFailinfo = "DROP TABLE IF EXISTS k_delivery_fail";
		String sqlUserinfo = "DROP TABLE IF EXISTS k_user";
		String sqlGpsinfo = "DROP TABLE IF EXISTS k_gps";
		String sqlImageinfo = "DROP TABLE IF EXISTS k_image";
		
		String sqlOrderPickupinfo = "DROP TABLE IF EXISTS k_order_pickup";
		String sqlOrderPickupinfoFail = "DROP TABLE IF EXISTS k_order_pickup_fail";
		
		db.execSQL(sql);
		db.execSQL(sqlOrderinfo);
		
		db.execSQL(sqlDeliverySuccessinfo);
		db.execSQL(sqlDeliveryFailinfo);
		db.execSQL(sqlUserinfo);
		db.execSQL(sqlGpsinfo);
		db.execSQL(sqlImageinfo);
		
		db.execSQL(sqlOrderPickupinfo);
		db.execSQL(sqlOrderPickupinfoFail);
		// This call must follow the drops, or each CREATE TABLE would fail because the table still
		// exists.
		onCreate(db);
	}
}
