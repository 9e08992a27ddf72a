/*
 * Supplies city names to a WheelView. Each item reuses the dialog text layout, with tv_text
 * showing city[index]. getItem recolors that text with color_normal_text_666666 when index is the
 * wheel's current item, and with color_normal_text_cccccc otherwise. The array and the wheel are
 * kept by reference.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.view.weelview.AbstractWheelTextAdapter;
import com.cynonix.anlai.rs.view.weelview.WheelView;

public class WheelViewCityAdapter extends AbstractWheelTextAdapter
{

    String[] city;
    private Context mContext;
    private WheelView weelView;

    public WheelViewCityAdapter(Context context, String[] city, WheelView weelView)
    {
        super(context, R.layout.item_layout_dialog_text, NO_RESOURCE);
        setItemTextResource(R.id.tv_text);

        this.city = city;
        this.weelView = weelView;
        mContext = context;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        // The base adapter builds or recycles the view and sets its text first. The color reflects
        // the current item only as of this call, so it changes when the wheel asks for the item
        // again.
        View view = super.getItem(index, convertView, parent);

        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        
        if (weelView.getCurrentItem() == index)
        {
        	textView.setTextColor(mContext.getResources().getColor(R.color.color_normal_text_666666));
        } else {
        	textView.setTextColor(mContext.getResources().getColor(R.color.color_normal_text_cccccc));
        }
        return view;
    }

    @Override
    public int getItemsCount()
    {
        // The count is the array length, and indexes passed to getItemText must stay below it.
        return city.length;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        return city[index];
    }
}
