/*
 * Looks up a waybill's stored photo and shows it. The typed number is used on ENTER or through
 * xemhinh. Getk_image is asked first with flag 0 and then with flag 1. The found row's content is
 * decoded as a file path.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import vn.com.zalmevex.core.ImageInfor;
import vn.com.zalmevex.database.DatabaseController;

/**
 * Shows the stored photo of a waybill: the newest k_image row of the number entered, not yet
 * synced or already synced.
 */
public class DisplayImageBillctivity extends ActionBarActivity {
	public static final String LOG_TAG = "DisplayImageBill.java";
	private DatabaseController apicontroller;
	private EditText editText;
	private ImageView imageView;
	private String manhanvien;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_image_bill);
		Intent mIntent = getIntent();
		manhanvien = mIntent.getStringExtra("manhanvien");
		Log.v(LOG_TAG, "manhanvien=" + manhanvien);
		apicontroller = new DatabaseController(DisplayImageBillctivity.this);
		imageView = (ImageView) findViewById(R.id.imgviewbill);
		editText = (EditText) findViewById(R.id.editText);
		editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true on the ENTER key-down consumes it, so the key runs the lookup
				// instead of reaching the field.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					xemhinh(v);
					return true;
				}
				return false;
			}
		});
	}

	public void xemhinh(View v) {
		String sovandon = editText.getText().toString().trim();
		// Unsynced rows are the newer ones: the receivers mark a photo synced after uploading it.
		ImageInfor imageInfor = apicontroller.Getk_image(sovandon, 0);
		if (imageInfor == null) {
			imageInfor = apicontroller.Getk_image(sovandon, 1);
		}
		Bitmap bitmap = null;
		if (imageInfor != null) {
			Log.v(LOG_TAG, "content:" + imageInfor.getContent());
			// decodeFile gives null when the path is missing or the file is not a readable image.
			bitmap = BitmapFactory.decodeFile(imageInfor.getContent());
		}
		// Setting a null bitmap clears any earlier photo, so a failed lookup never leaves the
		// previous waybill's picture on screen.
		imageView.setImageBitmap(bitmap);
		// A null bitmap covers both cases: no row found and an unreadable file.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
		}
	}
}
