/*
 * Shows a numbered list of discount names. Each row reads discount_the_first, then the row number
 * (position plus one) converted by CnUpperCaser, then ": " and the discount name.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.HeaderDiscount;
import com.cynonix.anlai.rs.commond.CnUpperCaser;

import java.util.List;

/**
 * 优惠信息列表适配器
 */
public class DiscountInfoAdapter extends ArrayAdapter<HeaderDiscount> {
    private Context mContext;
    private LayoutInflater mInflater;

    public DiscountInfoAdapter(Context context, List<HeaderDiscount> list) {
        super(context, 0, list);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // mContext must be an Activity; the cast throws ClassCastException for any other Context.
        WindowManager wm = ((Activity) mContext).getWindowManager();
        wm.getDefaultDisplay();


        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_discount_info, null);
            holder.discount_info = (TextView) convertView.findViewById(R.id.discount_info);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The number comes from the row position, not from the bean, so it follows list order:
        // position 0 passes "1" to CnUpperCaser.
        HeaderDiscount bean = getItem(position);

        if (bean.getTimes() != null) {
            holder.discount_info.setText(mContext.getString(R.string.discount_the_first) + new CnUpperCaser("" + (position + 1)).getCnString() + ": " + bean.getName());
        } else {
            holder.discount_info.setText(mContext.getString(R.string.discount_the_first) + new CnUpperCaser("" + (position + 1)).getCnString() + ": " + bean.getName());
        }

        return convertView;
    }


    /**
     * Holds the single text view of a row so recycled rows skip findViewById.
     */
    public final class ViewHolder {

        public TextView discount_info;


    }


}
