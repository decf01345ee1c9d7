/*
 * Records a failed delivery for the waybill passed in the intent. onCreate fills two parallel
 * lists through themLido, one of reason texts and one of their codes, and shows the texts in a
 * spinner. The button handler reads the selected position and uses it as the index into both
 * lists. It then hands waybill, note, reason text, staff code, phone and reason code to the
 * database controller and closes the screen.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Context;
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
import vn.com.zalmevex.database.DatabaseController;

/**
 * Failed delivery: the reason (txt0601..txt0607 with their codes) and a note, stored in k_delivery_fail.
 */
public class DeliveryNotSuccessActivity extends ActionBarActivity {

	public static final String LOG_TAG = "DeliveryNotSuccessActivity.java";

	private DatabaseController apicontroller;
	private String sovandon, manhanvien, dienthoai;
	private Spinner spinner;
	private EditText editTextghichu;
	/**
	 * Parallel lists: entry i of list is the reason shown and entry i of listcode is its code, so
	 * the two must always be filled together.
	 */
	List<String> list = new ArrayList<String>();
	List<String> listcode = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_not_success);
		Intent intent = getIntent();
		sovandon = intent.getStringExtra("sovandon");
		manhanvien = intent.getStringExtra("manhanvien");
		dienthoai = intent.getStringExtra("dienthoai");
		Log.v(LOG_TAG, "sovandon:" + sovandon + " manhanvien:" + manhanvien);
		apicontroller = new DatabaseController(this);

		TextView txtsovandon = (TextView) findViewById(R.id.txtsovandon);
		txtsovandon.setText(getApplicationContext().getResources().getString(R.string.sovandon) + sovandon);
		editTextghichu = (EditText) findViewById(R.id.editTextghichu);
		spinner = (Spinner) findViewById(R.id.spinnerlido);

		themLido(getApplicationContext(), list, listcode);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}

	// The seven reasons and their codes, as MainActivity's staff dialog lists them
	static void themLido(Context context, List<String> list, List<String> listcode) {
		int[] lido = { R.string.txt0601, R.string.txt0602, R.string.txt0603, R.string.txt0604, R.string.txt0605,
				R.string.txt0606, R.string.txt0607 };
		int[] malido = { R.string.txtcode0601, R.string.txtcode0602, R.string.txtcode0603, R.string.txtcode0604,
				R.string.txtcode0605, R.string.txtcode0606, R.string.txtcode0607 };
		// Appends without clearing, so each call adds seven pairs. Callers pass fresh lists once,
		// which keeps the spinner position aligned with both lists; for example, position 2 gives
		// txt0603 and txtcode0603.
		for (int i = 0; i < lido.length; i++) {
			list.add(context.getResources().getString(lido[i]));
			listcode.add(context.getResources().getString(malido[i]));
		}
	}

	public void giaohangthatbai(View v) {
		// With seven items the spinner has a selection, the first entry by default, so this
		// position indexes both lists.
		int position = spinner.getSelectedItemPosition();
		String ghichu = editTextghichu.getText().toString().trim();
		boolean flagfail = apicontroller.insertDeliveryFail(
				new DeliveryInfor(sovandon, ghichu, list.get(position), manhanvien, dienthoai, listcode.get(position)));
		// flagfail is only logged; the toast and finish follow whatever the insert returns.
		Log.v(LOG_TAG, "delivery fail:" + flagfail + " lido:" + listcode.get(position));
		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ds_luuthatbai),
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
