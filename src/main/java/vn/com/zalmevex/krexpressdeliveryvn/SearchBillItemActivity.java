/*
 * Bill lookup submenu. It reads the hoten, manhanvien and dienthoai extras from its launching
 * intent and opens one of three screens from its handlers; only the image viewer is given an
 * extra.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class SearchBillItemActivity extends ActionBarActivity{

	public static final String LOG_TAG = "SearchBillItemActivity";
	private String hoten,manhanvien,dienthoai;
          
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bill_item);
		 Intent mIntent = getIntent();
		 hoten = mIntent.getStringExtra("hoten");
		 manhanvien = mIntent.getStringExtra("manhanvien");
		 dienthoai = mIntent.getStringExtra("dienthoai");
		 Log.v(LOG_TAG, "manhanvien="+manhanvien);
	}


	/**
	 * Only manhanvien is forwarded to the image screen.
	 */
	public void xemhinhbill(View v){
		Intent mIntent = new Intent(this, DisplayImageBillctivity.class);
		mIntent.putExtra("manhanvien", manhanvien);
		startActivity(mIntent);
	}
	
	public void xemthongtinbill(View v){
		// Opens the bill lookup screen, which needs no extras.
		Intent mIntent = new Intent(this, TabButtonMainActivity.class);
		startActivity(mIntent);
	}

	public void kiemtrabill(View v){
		// Opens the bill check screen, which needs no extras.
		Intent mIntent = new Intent(this, CheckBillInfoActivity.class);
		startActivity(mIntent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search_bill_item, menu);
		// The settings item is hidden here as well, and onOptionsItemSelected consumes it if it is
		// ever triggered.
		menu.findItem(R.id.action_settings).setVisible(false);
		return true;
	}

	@Override
	public  boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
}
