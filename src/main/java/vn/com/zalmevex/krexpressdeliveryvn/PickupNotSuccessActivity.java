/*
 * Records a failed pickup for the waybill and staff code in the intent. The reason spinner reuses
 * DeliveryNotSuccessActivity.themLido, so its texts and codes are the delivery-failure ones, kept
 * as parallel lists. pickupFail reads the selected index into both lists, looks up the staff
 * member's phone and stores the row before closing.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.com.zalmevex.core.DeliveryInfor;
import vn.com.zalmevex.core.UserLogin;
import vn.com.zalmevex.database.DatabaseController;

/**
 * Failed pickup: a reason and a note, stored in k_order_pickup_fail with the logged-in staff's
 * phone; the sync alarm AlarmReceiverCurrent sends it on.
 */
public class PickupNotSuccessActivity extends ActionBarActivity {
	public static final String LOG_TAG = "PickupNotSuccessActivity.java";
	private TextView tvsovandon;
	private Spinner spinner;
	private EditText ghichu1;
	private String so_van_don, ma_nhan_vien;
	private List<String> list = new ArrayList<String>();
	/**
	 * Filled together with list by themLido, so the same index gives a reason's text and its code.
	 */
	private List<String> listcode = new ArrayList<String>();
	private DatabaseController apicontroller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_not_success);
		tvsovandon = (TextView) findViewById(R.id.txtsovandon);
		spinner = (Spinner) findViewById(R.id.spinner);
		ghichu1 = (EditText) findViewById(R.id.editText);
		Intent intent = getIntent();
		so_van_don = intent.getStringExtra("so_van_don");
		ma_nhan_vien = intent.getStringExtra("ma_nhan_vien");
		Log.v(LOG_TAG, "so_van_don:" + so_van_don + "--ma_nhan_vien:" + ma_nhan_vien);
		tvsovandon.setText(so_van_don);
		apicontroller = new DatabaseController(this);

		DeliveryNotSuccessActivity.themLido(getApplicationContext(), list, listcode);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}

	public void pickupFail(View v) {
		// The spinner has seven items, with the first selected by default, so vitri is a valid
		// index for both lists.
		int vitri = spinner.getSelectedItemPosition();
		String lido = list.get(vitri);
		String malido = listcode.get(vitri);
		String ghichu = ghichu1.getText().toString().trim();
		String dienthoai = "";
		// The phone comes from the first stored user row for this staff code; if there is none, it
		// stays an empty string.
		List<UserLogin> listuser = apicontroller.Getk_user(ma_nhan_vien);
		if (listuser.size() > 0) {
			dienthoai = listuser.get(0).getDienthoai();
		}
		// luu is only logged; the toast and finish follow either way.
		boolean luu = apicontroller.insertPickupFail(new DeliveryInfor(so_van_don, ghichu, lido, ma_nhan_vien, dienthoai, malido));
		Log.v(LOG_TAG, "insertPickupFail:" + so_van_don + " " + malido + " " + luu);
		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.luulayhangthatbai),
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
