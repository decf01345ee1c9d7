/*
 * Records a successful delivery for the waybill in the intent. chupanh builds a timestamped file
 * name and lets the camera app write the photo. onActivityResult accepts the photo only if the
 * file is non-empty, then sets cohinh and shows a preview. giaohangthanhcong refuses to save until
 * cohinh is set, then inserts or updates the success row and the photo row for the waybill and
 * closes. The order is therefore photo first, then save.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.database.DatabaseController;

/**
 * Proof of delivery: note, money collected, receiver's code and the photo of the signed bill
 * (taken by the camera app). The receivers send the success row together with its photo.
 */
public class DeliverySuccessActivity extends ActionBarActivity {

	public static final String LOG_TAG = "DeliverySuccessActivity.java";
	/**
	 * Request code that ties the camera result in onActivityResult back to chupanh.
	 */
	static final int REQUEST_CHUPANH = 1;

	private DatabaseController apicontroller;
	private String sovandon, manhanvien, dienthoai, hinhthuctt;
	private EditText editTextghichu, editTextmakhachnhan;
	private CheckBox checkBoxthutien;
	private ImageView imgviewbill;
	// the photo's name (without .jpg, as the receivers add it) and the JPEG the camera app writes
	private String tenhinh;
	private File filehinh;
	/**
	 * Set only by a returned, non-empty photo; giaohangthanhcong checks it before saving anything.
	 */
	private boolean cohinh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_success);
		Intent intent = getIntent();
		sovandon = intent.getStringExtra("sovandon");
		manhanvien = intent.getStringExtra("manhanvien");
		dienthoai = intent.getStringExtra("dienthoai");
		hinhthuctt = intent.getStringExtra("hinhthuctt");
		Log.v(LOG_TAG, "sovandon:" + sovandon + " manhanvien:" + manhanvien + " hinhthuctt:" + hinhthuctt);
		apicontroller = new DatabaseController(this);

		TextView txtsovandon = (TextView) findViewById(R.id.txtsovandon);
		txtsovandon.setText(getApplicationContext().getResources().getString(R.string.sovandon) + sovandon);
		TextView txthinhthuctt = (TextView) findViewById(R.id.txthinhthuctt);
		// The payment-type extra picks the label by its prefix, NN or NG; null or any other value
		// leaves the layout's text as it is.
		if (hinhthuctt != null && hinhthuctt.startsWith("NN")) {
			txthinhthuctt.setText(getApplicationContext().getResources().getString(R.string.NN));
		} else if (hinhthuctt != null && hinhthuctt.startsWith("NG")) {
			txthinhthuctt.setText(getApplicationContext().getResources().getString(R.string.NG));
		}
		editTextghichu = (EditText) findViewById(R.id.editTextghichu);
		editTextmakhachnhan = (EditText) findViewById(R.id.editTextmakhachnhan);
		checkBoxthutien = (CheckBox) findViewById(R.id.checkboxthutien);
		imgviewbill = (ImageView) findViewById(R.id.imgviewbill);
	}

	// the camera app writes the photo into a JPEG file of this app's pictures folder
	public void chupanh(View v) {
		// The name is the waybill, an underscore, then the date and time to the second. Each shot
		// therefore gets a new name and earlier files stay on disk; for waybill AB1 the name has
		// the form AB1_yyyyMMdd_HHmmss.
		tenhinh = sovandon + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File thumuc = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		thumuc.mkdirs();
		filehinh = new File(thumuc, tenhinh + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filehinh));
		startActivityForResult(intent, REQUEST_CHUPANH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or an empty file leaves cohinh and the preview unchanged.
		if (requestCode == REQUEST_CHUPANH && resultCode == RESULT_OK && filehinh != null && filehinh.length() > 0) {
			cohinh = true;
			imgviewbill.setImageBitmap(BitmapFactory.decodeFile(filehinh.getAbsolutePath()));
			Log.v(LOG_TAG, "hinh:" + filehinh.getAbsolutePath());
		}
	}

	public void giaohangthanhcong(View v) {
		if (!cohinh) {
			// a success is sent only with its photo: nothing is stored without one
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.checktakepic),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String ghichu = editTextghichu.getText().toString().trim();
		// The checkbox is stored as Y or N.
		String thutien = checkBoxthutien.isChecked() ? "Y" : "N";
		String makhachnhan = editTextmakhachnhan.getText().toString().trim();
		DeliveryInfor deliveryInfor = new DeliveryInfor(sovandon, ghichu, thutien, manhanvien, dienthoai, makhachnhan, 0);
		boolean flagsuccess;
		// A count of zero means this waybill has no success row yet, so one is inserted; otherwise
		// the existing row is updated, so saving twice does not add a second row.
		if (apicontroller.checkDeliverySuccessNo(sovandon) == 0) {
			flagsuccess = apicontroller.insertDeliverySucces(deliveryInfor);
		} else {
			flagsuccess = apicontroller.updateDeliverySucces(deliveryInfor);
		}
		boolean flagimage;
		// The photo row, flagged Y, follows the same insert-or-update rule. It records the name
		// without its extension and the file's full path.
		if (apicontroller.checkImageSuccessNo(sovandon, "Y") == 0) {
			flagimage = apicontroller.insertImageSucces(sovandon, tenhinh, filehinh.getAbsolutePath(), "Y");
		} else {
			flagimage = apicontroller.updateImageSucces(sovandon, tenhinh, filehinh.getAbsolutePath(), "Y");
		}
		// Both flags are only logged; the toast reports saving either way.
		Log.v(LOG_TAG, "delivery success:" + flagsuccess + " image:" + flagimage);
		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ds_luuthanhcong),
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
