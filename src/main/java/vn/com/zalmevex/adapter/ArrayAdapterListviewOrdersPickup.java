/*
 * Lists pickup orders. Each row shows So_van_don, Khoi_luong, So_kien and Ngay_tao, each prefixed
 * by a resource label, plus a badge derived from the local and remote status codes. Rows are read
 * by position from listorderpickup, the list that is also given to the ArrayAdapter base class,
 * and a fresh rowlayoutpickup view is inflated on each call.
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

import vn.com.zalmevex.core.OrderPickup;
import vn.com.zalmevex.core.ThongtinvandonAndroid;
import vn.com.zalmevex.krexpressdeliveryvn.R;

public class ArrayAdapterListviewOrdersPickup extends ArrayAdapter<OrderPickup> {

    private final Context context;
    private List<ThongtinvandonAndroid> listorder =new ArrayList<>();
    private List<OrderPickup> listorderpickup =new ArrayList<>();

    public ArrayAdapterListviewOrdersPickup(Context context, List<OrderPickup> listOrderPickup) {
        super(context, R.layout.rowlayoutpickup, listOrderPickup);
        this.context = context;
        listorderpickup = listOrderPickup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.rowlayoutpickup, parent, false);

        TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
        TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
        TextView textView3 = (TextView) rowView.findViewById(R.id.textView3);
        TextView textView4 = (TextView) rowView.findViewById(R.id.textView4);

        TextView textView5 = (TextView) rowView.findViewById(R.id.textView5);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);


          // Marks the status view as selected. A TextView runs a marquee ellipsis only while it is
          // selected, so this matters when the layout uses that ellipsize mode.
          textView4.setSelected(true);

        // Labels are loaded from resources on every call and joined to the values with no added
        // spacing, so any separator has to be part of the resource strings. For example, the
        // weight line is the khoiluong label, then Khoi_luong, then the kg string.
        String khoi_luong = context.getResources().getString(R.string.khoiluong);
        String so_kien = context.getResources().getString(R.string.sokien);
        String ngay_tao = context.getResources().getString(R.string.ngaytao);
        String kg = context.getResources().getString(R.string.kg);

        textView1.setText(listorderpickup.get(position).getSo_van_don());
        textView2.setText(khoi_luong+listorderpickup.get(position).getKhoi_luong()+kg);
        textView5.setText(so_kien+listorderpickup.get(position).getSo_kien());

        textView3.setText(ngay_tao+listorderpickup.get(position).getNgay_tao());

        // Trang_thai_local "0" gives R.string.chuadongbo on txtchuatrahang. Local "1" together
        // with Trang_thai "1" gives R.string.dadongbo on txtdatrahang. Every other combination,
        // such as local "1" with remote "2", gives R.string.dadongbo on red. A null
        // Trang_thai_local throws NullPointerException.
        if(listorderpickup.get(position).getTrang_thai_local().equals("0")) {
            textView4.setText(context.getResources().getString(R.string.chuadongbo));
            textView4.setTextColor(context.getResources().getColor(R.color.white));
            textView4.setBackgroundColor(context.getResources().getColor(R.color.txtchuatrahang));

        }else if(listorderpickup.get(position).getTrang_thai_local().equals("1") && listorderpickup.get(position).getTrang_thai().equals("1")){
            textView4.setText(context.getResources().getString(R.string.dadongbo));
            textView4.setTextColor(context.getResources().getColor(R.color.white));
            textView4.setBackgroundColor(context.getResources().getColor(R.color.txtdatrahang));
        }else {
            textView4.setText(context.getResources().getString(R.string.dadongbo));
            textView4.setTextColor(context.getResources().getColor(R.color.white));
            textView4.setBackgroundColor(context.getResources().getColor(R.color.red));
        }

        imageView.setBackgroundResource(R.drawable.barcode_icon);
        return rowView;
    }
}
