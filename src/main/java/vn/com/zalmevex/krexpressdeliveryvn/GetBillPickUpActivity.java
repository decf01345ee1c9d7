package vn.com.zalmevex.krexpressdeliveryvn;

import android.support.v7.app.ActionBarActivity;

public class GetBillPickUpActivity extends ActionBarActivity {
}
