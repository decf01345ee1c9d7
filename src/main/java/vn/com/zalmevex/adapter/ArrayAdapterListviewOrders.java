/*
 * Fills one row per ThongtinvandonAndroid record with its So_VAN_DON, Dia_CHI_NGUOI_NHAN and
 * Tien_CUOC values, a status badge whose text and colour follow the first letter of Trang_THAI,
 * and a fixed barcode icon. Records are read by position from listorder, the list that is also
 * given to the ArrayAdapter base class, and a fresh rowlayout view is inflated on every call.
 */
package vn.com.zalmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.krexpressdeliveryvn.R;

public class ArrayAdapterListviewOrders extends ArrayAdapter<ThongtinvandonAndroid> {

    private final Context context;
    private List<ThongtinvandonAndroid> listorder =new ArrayList<>();

    public ArrayAdapterListviewOrders(Context context, List<ThongtinvandonAndroid> listyourorders) {
        super(context, R.layout.rowlayout, listyourorders);
        this.context = context;
        listorder = listyourorders;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rowView = inflater.inflate(R.layout.rowlayout, parent, false);

      TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
      TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
      TextView textView3 = (TextView) rowView.findViewById(R.id.textView3);
      TextView textView4 = (TextView) rowView.findViewById(R.id.textView4);
      ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
      textView1.setText(listorder.get(position).getSo_VAN_DON());
      textView2.setText(listorder.get(position).getDia_CHI_NGUOI_NHAN());
      // A null Tien_CUOC is shown as "0". Any other string, including an empty one, is shown
      // unchanged.
      textView3.setText(listorder.get(position).getTien_CUOC()==null?"0":listorder.get(position).getTien_CUOC());
      // The badge is chosen by case-sensitive prefix. "S..." gives R.string.chuatrahang on
      // txtchuatrahang, "H..." gives R.string.datrahang on txtdatrahang, and anything else,
      // including an empty string, gives R.string.datrahang on red. A null Trang_THAI throws
      // NullPointerException.
      if(listorder.get(position).getTrang_THAI().startsWith("S")) {
          textView4.setText(context.getResources().getString(R.string.chuatrahang));
          textView4.setTextColor(context.getResources().getColor(R.color.white));
          textView4.setBackgroundColor(context.getResources().getColor(R.color.txtchuatrahang));
      }else if(listorder.get(position).getTrang_THAI().startsWith("H")){
          textView4.setText(context.getResources().getString(R.string.datrahang));
          textView4.setTextColor(context.getResources().getColor(R.color.white));
          textView4.setBackgroundColor(context.getResources().getColor(R.color.txtdatrahang));
      }else {
          textView4.setText(context.getResources().getString(R.string.datrahang));
          textView4.setTextColor(context.getResources().getColor(R.color.white));
          textView4.setBackgroundColor(context.getResources().getColor(R.color.red));
      }


      // Every row gets the same barcode drawable as its icon background, whatever its status.
      imageView.setBackground(context.getResources().getDrawable(
    		  R.drawable.barcode_icon));
      return rowView;
    }
}
