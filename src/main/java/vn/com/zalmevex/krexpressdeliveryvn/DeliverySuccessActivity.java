package vn.com.zalmevex.krexpressdeliveryvn;

import android.support.v7.app.ActionBarActivity;

public class DeliverySuccessActivity extends ActionBarActivity {
}
