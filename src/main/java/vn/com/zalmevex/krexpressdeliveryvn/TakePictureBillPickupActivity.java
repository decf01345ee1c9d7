/*
 * Takes the pickup bill photo with the camera app and records it for the waybill. takePicture
 * names the file after the waybill and starts the camera. onActivityResult checks that the file
 * exists and inserts or updates the photo row flagged Y. It then either saves the pickup and
 * schedules the upload alarm, when the form's fields came in the intent, or opens the pickup form
 * for the waybill. After a failed capture the screen stays open for another try.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import vn.com.zalmevex.database.DatabaseController;

/**
 * Photo of the pickup bill through the camera app, stored in k_image with pickup 'Y'. Opened by
 * the pickup list (waybill and staff only: the form follows) or by PickupActivity.pickupSuccess
 * (with the form's fields: the pickup is saved here and its upload alarm set).
 */
public class TakePictureBillPickupActivity extends ActionBarActivity {
	public static final String LOG_TAG = "TakePictureBillPickupActivity.java";
	static final int REQUEST_IMAGE_CAPTURE = 1;
	private TextView tvsovandon;
	/**
	 * These form fields are passed by PickupActivity.pickupSuccess and are null when the screen is
	 * opened from the list; a null khoi_luong is what selects the list path.
	 */
	private String so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach,
			so_doc, matinhgui, matinhnhan, htttoan, so_tien, so_bill;
	private String tenfile, duongdan;
	private DatabaseController apicontroller;
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntentimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture_bill_pickup);
		tvsovandon = (TextView) findViewById(R.id.txtsovandon);
		Intent intent = getIntent();
		so_van_don = intent.getStringExtra("so_van_don");
		ma_nhan_vien = intent.getStringExtra("ma_nhan_vien");
		khoi_luong = intent.getStringExtra("khoi_luong");
		so_kien = intent.getStringExtra("so_kien");
		khach_hang = intent.getStringExtra("khach_hang");
		dia_chi = intent.getStringExtra("dia_chi");
		ma_khach = intent.getStringExtra("ma_khach");
		so_doc = intent.getStringExtra("so_doc");
		matinhgui = intent.getStringExtra("matinhgui");
		matinhnhan = intent.getStringExtra("matinhnhan");
		htttoan = intent.getStringExtra("htttoan");
		so_tien = intent.getStringExtra("so_tien");
		so_bill = intent.getStringExtra("so_bill");
		Log.v(LOG_TAG, "so_van_don:" + so_van_don + "--ma_nhan_vien:" + ma_nhan_vien + "--khoi_luong:" + khoi_luong);
		tvsovandon.setText(so_van_don);
		apicontroller = new DatabaseController(this);

		//alarm upload image pickup
		Intent intenttimerimage = new Intent(this, AlarmReceiverImagePickup.class);
		// Built in advance with request code 0 and no flags; it is used only on the path that
		// saves the pickup.
		alarmIntentimage = PendingIntent.getBroadcast(this, 0, intenttimerimage, 0);
	}

	// The camera app writes the JPEG into the file given as EXTRA_OUTPUT.
	public void takePicture(View v) {
		File thumuc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		thumuc.mkdirs();
		// The name is the waybill alone, for example AB1.jpg, so a retake writes over the same
		// file in the shared Pictures folder.
		tenfile = so_van_don + ".jpg";
		duongdan = new File(thumuc, tenfile).getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(duongdan)));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode != REQUEST_IMAGE_CAPTURE) {
			return;
		}
		// A cancelled capture or a missing file shows the toast, and the screen stays open for
		// another try.
		if (resultCode != RESULT_OK || duongdan == null || !new File(duongdan).exists()) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.checktakepic),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A stored row is updated instead of a second one being inserted, so retakes keep one row
		// per waybill and flag.
		if (apicontroller.checkImagePickupNo(so_van_don, "Y") > 0) {
			apicontroller.updateImagePickup(so_van_don, tenfile, duongdan, "Y");
		} else {
			apicontroller.insertImagePickup(so_van_don, tenfile, duongdan, "Y");
		}
		Log.v(LOG_TAG, "image pickup:" + duongdan);
		if (khoi_luong != null) {
			// pickupSuccess closed the form without saving it
			PickupActivity.saveOrderPickup(apicontroller, so_van_don, ma_nhan_vien, khoi_luong, so_kien, khach_hang, dia_chi, ma_khach,
					so_doc, matinhgui, matinhnhan, htttoan, so_tien, so_bill);
			// the upload alarm, as PickupActivity.onStopPickup sets it
			alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Fires 5000 ms from now on the elapsed-time clock and wakes the device. Setting it
			// again with the same PendingIntent replaces the pending alarm.
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000L, alarmIntentimage);
		} else {
			// From the list, the form opens next with only the waybill and the staff code.
			Intent intentpickup = new Intent(TakePictureBillPickupActivity.this, PickupActivity.class);
			intentpickup.putExtra("so_van_don", so_van_don);
			intentpickup.putExtra("ma_nhan_vien", ma_nhan_vien);
			startActivity(intentpickup);
		}
		// This screen closes on both paths, so going back from the form skips the photo step.
		finish();
	}
}
