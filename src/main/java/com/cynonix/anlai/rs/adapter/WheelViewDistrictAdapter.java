/*
 * Supplies district names to a WheelView. Each item reuses the dialog text layout, with tv_text
 * showing district[index]. getItem colors that text with color_red when index is the wheel's
 * current item, and with color_normal_text otherwise. The array and the wheel are kept by
 * reference.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.view.weelview.AbstractWheelTextAdapter;
import com.cynonix.anlai.rs.view.weelview.WheelView;

public class WheelViewDistrictAdapter extends AbstractWheelTextAdapter
{

    String[] district;
    private Context mContext;
    private WheelView weelView;

    public WheelViewDistrictAdapter(Context context, String[] district, WheelView weelView)
    {
        super(context, R.layout.item_layout_dialog_text, NO_RESOURCE);
        setItemTextResource(R.id.tv_text);

        this.district = district;
        this.weelView = weelView;
        mContext = context;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        // The base adapter builds or recycles the view and sets its text first. The color reflects
        // the current item only as of this call, so it updates when the wheel asks for the item
        // again.
        View view = super.getItem(index, convertView, parent);

        TextView textView = (TextView) view.findViewById(R.id.tv_text);

        if (weelView.getCurrentItem() == index)
        {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_red));
        } else
        {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_normal_text));
        }
        return view;
    }

    @Override
    public int getItemsCount()
    {
        // The count is the array length, and indexes passed to getItemText must stay below it.
        return district.length;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        return district[index];
    }
}
