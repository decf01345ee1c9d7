/*
 * Binds each order-status record in a list to a row view that shows its status date, its warehouse
 * and a scan-direction label. The list given to the constructor is kept both by the ArrayAdapter
 * base class and in listorder, and getView reads rows from listorder by position.
 */
package vn.com.zalmevex.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

public class ArrayAdapterListviewInfoOrders extends ArrayAdapter<ThongtinvandonInfoOrder> {

    private final Context context;
    private List<ThongtinvandonInfoOrder> listorder =new ArrayList<>();

    public ArrayAdapterListviewInfoOrders(Context context, List<ThongtinvandonInfoOrder> listyourorders) {
        super(context, R.layout.rowlayoutinforder, listyourorders);
        this.context = context;
        listorder = listyourorders;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // A new row view is inflated on every call, and convertView is never used, so nothing from
      // an earlier row carries over.
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rowView = inflater.inflate(R.layout.rowlayoutinfordertracking, parent, false);

      TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
      TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
      TextView textView3 = (TextView) rowView.findViewById(R.id.textView3);
      TextView textView4 = (TextView) rowView.findViewById(R.id.textView4);
      ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
      textView1.setText(listorder.get(position).getStatus_date());
      textView2.setText(listorder.get(position).getWarehouse());
      // Only an is_scan_in value of exactly "N" selects R.string.xuatkho. Any other value,
      // including lowercase "n" or an empty string, selects R.string.nhapkho, and a null
      // is_scan_in throws NullPointerException here.
      if(listorder.get(position).getIs_scan_in().equals("N")) {
          textView3.setText(context.getResources().getString(R.string.xuatkho));
      }else {
          textView3.setText(context.getResources().getString(R.string.nhapkho));
      }
      return rowView;
    }
}
