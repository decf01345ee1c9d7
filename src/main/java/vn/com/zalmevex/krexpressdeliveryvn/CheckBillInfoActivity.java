/*
 * Takes a waybill number and opens the detail screen for it. Pressing Enter in the text field
 * calls scanBarcode, which opens the detail activity with the typed number or, when the field is
 * blank, starts a barcode scan. onActivityResult saves the scan result in scanContent. onResume,
 * which Android runs after delivering that result, copies it into the field and opens the detail
 * activity. scanContent is cleared on every resume so that one scan opens the details only once.
 */
package vn.com.zalmevex.krexpressdeliveryvn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class CheckBillInfoActivity extends ActionBarActivity {
	public static final String LOG_TAG = "CheckBillActivity.java";
	private String scanContent = "";
	private EditText editText;
	private String sovandon = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_bill_info);
		editText = (EditText) findViewById(R.id.editText);
		// Only the key-down of Enter triggers a lookup and is consumed; every other key returns
		// false so the text field handles it normally.
		editText.setOnKeyListener(new View.OnKeyListener()
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        { 
	        	boolean IsCallback = false;
	            if (event.getAction() == KeyEvent.ACTION_DOWN && 
	            (keyCode == KeyEvent.KEYCODE_ENTER))
	            {  
	            	Log.v(LOG_TAG, "KeyEvent.KEYCODE_ENTER:"+keyCode);
	            	IsCallback = true;
	            	scanBarcode(v);
	            }
	         return IsCallback;
	        }
	    } 
	    );
	}
	/**
	 * The input is trimmed first, so a field holding only spaces counts as blank and starts the
	 * scanner instead.
	 */
	public void scanBarcode(View view){
		sovandon = editText.getText().toString().trim();
		Log.v(LOG_TAG, "manhanvien:"+sovandon+"\t"+sovandon.length());
		if(sovandon.length()==0){
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.initiateScan();
		}else{
			Intent intent = new Intent(this, CheckBillDisplayDetailActivity.class);
	        intent.putExtra("sovandon",sovandon);
	        startActivity(intent);
			Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sovandon)+"	"+sovandon, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Returns null for results that do not belong to a scan request, in which case scanContent
	    // keeps its previous value.
	    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    if (scanningResult != null) {
	        //we have a result
		     scanContent = scanningResult.getContents();
		     // A cancelled scan gives null contents, which are stored as empty so that onResume
		     // opens nothing.
		     scanContent = (scanContent==null)?"":scanContent;
		     String scanFormat = scanningResult.getFormatName();
		   }
	}
	protected void onResume() {
		super.onResume();
	    if(scanContent.trim().length()>0){
	    	Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sovandon)+"\t"+scanContent, Toast.LENGTH_SHORT);
			toast.show();
			Log.v(LOG_TAG, "scanContent:"+scanContent);
			//display editText
			editText.setText(scanContent);
	        Intent intent = new Intent(this, CheckBillDisplayDetailActivity.class);
	        intent.putExtra("sovandon", scanContent.trim());
	        startActivity(intent);
	    }
	    // Cleared after each check, so resuming later, such as on returning from the detail
	    // screen, does not open the same number again.
	    scanContent = "";
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_check_bill_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
