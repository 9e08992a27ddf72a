/*
 * Lists delivery addresses, one row each with the contact name, mobile phone and address text.
 * List selection is disabled. Taps are taken by the rel_address layout and reported as a position
 * through the OnItemClick listener passed to setOnItemClick.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送地址列表
 *
 */
public class DeliveryAddressAdapter extends ArrayAdapter<AddressBean> {

    ListView mListView;

    /**
     * Replaced in the constructor by the same list given to super, so getView reads the list the
     * caller owns.
     */
    private List<AddressBean> addressBeans = new ArrayList<AddressBean>();
    private LayoutInflater mInflater;


    public DeliveryAddressAdapter(Context context, List<AddressBean> listbean, ListView listView) {
        super(context, 0, listbean);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = listView;
        addressBeans = listbean;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every row reports itself disabled, so the ListView's own item click does not fire; taps
     * arrive only through rel_address.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private static class ViewHolder {
        public TextView txt_address_name, txt_address_phoneNumer, txt_address_Counties;
        public RelativeLayout rel_address;
        /**
         * Set on every bind, so a recycled row reports the position it currently shows, not the
         * one it was created for.
         */
        public int position;


        ViewHolder(View view) {
            txt_address_name = (TextView) view.findViewById(R.id.txt_address_name);
            txt_address_phoneNumer = (TextView) view.findViewById(R.id.txt_address_phoneNumer);
            txt_address_Counties = (TextView) view.findViewById(R.id.txt_address_Counties);
            rel_address = (RelativeLayout) view.findViewById(R.id.rel_address);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.adapter_delivery_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        AddressBean bean = addressBeans.get(position);
        holder.txt_address_name.setText(bean.getName());
        holder.txt_address_phoneNumer.setText(bean.getMobilePhone());
        holder.txt_address_Counties.setText(bean.getAddress());
        holder.position = position;
        // The listener reads the holder back from the tapped view's tag rather than the captured
        // position.
        holder.rel_address.setTag(holder);

        holder.rel_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // setOnItemClick must be called before any row is tapped, since the listener is
                // invoked directly.
                onItemclick.onItemClick(holder.position);
            }
        });



        return convertView;
    }


    private OnItemClick onItemclick;

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public void setOnItemClick(OnItemClick itemclick) {

        onItemclick = itemclick;

    }

}
