/*
 * Renders one tracking row per order-status record: the warehouse, the date and time parts of the
 * status date, the scan direction, and a completion icon on the last row. Rows come from
 * listorder, the same list that is handed to the ArrayAdapter base class. The date and time are
 * cut from fixed character positions of the trimmed status date.
 */
package vn.com.zalmevex.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.zalmevex.core.ThongtinvandonInfoOrder;
import vn.com.zalmevex.krexpressdeliveryvn.R;

public class ArrayAdapterListviewInfoOrdersTracking extends ArrayAdapter<ThongtinvandonInfoOrder> {

    private final Context context;
    private List<ThongtinvandonInfoOrder> listorder =new ArrayList<>();
    public static final String LOG_TAG = "ArrayAdapter.java";


    public ArrayAdapterListviewInfoOrdersTracking(Context context, List<ThongtinvandonInfoOrder> listyourorders) {
        super(context, R.layout.rowlayoutinfordertracking, listyourorders);
        this.context = context;
        listorder = listyourorders;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rowView = inflater.inflate(R.layout.rowlayoutinfordertracking, parent, false);

      TextView textViewKho = (TextView) rowView.findViewById(R.id.textViewKho);
      TextView textViewNgay = (TextView) rowView.findViewById(R.id.textViewNgay);
      TextView textViewGio = (TextView) rowView.findViewById(R.id.textViewGio);
      TextView textViewXuatkho = (TextView) rowView.findViewById(R.id.textViewXuatkho);
      ImageView  iconArrow2 = (ImageView) rowView.findViewById(R.id.iconArrow2);

        // Logs the trimmed status date and its length, which the fixed-position substring calls
        // below depend on.
        Log.v(LOG_TAG,"Status_date().trim() length ="+listorder.get(position).getStatus_date().trim()+"\t"+listorder.get(position).getStatus_date().trim().length());
      textViewKho.setText(listorder.get(position).getWarehouse());
      // Characters 0 to 9 of the trimmed status date become the date, and further down characters
      // 11 to 15 become the time. A trimmed value shorter than 16 characters makes one of these
      // substring calls throw StringIndexOutOfBoundsException.
      textViewNgay.setText(listorder.get(position).getStatus_date().trim().substring(0,10));
        if(listorder.get(position).getIs_scan_in().equals("N")) {
            textViewXuatkho.setText(context.getResources().getString(R.string.xuatkho));
        }else {
            textViewXuatkho.setText(context.getResources().getString(R.string.nhapkho));
        }
          textViewGio.setText(listorder.get(position).getStatus_date().trim().substring(11,16));
     // Only the last row of a list with at least two rows gets the tracking_done background. With
     // three rows, position 2 gets it; with a single row, position 0 is excluded, so no row does.
     if(position!=0&&position==listorder.size()-1) {
           iconArrow2.setBackground(context.getResources().getDrawable(R.drawable.tracking_done));
        }
      return rowView;
    }
}
