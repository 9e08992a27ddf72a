/*
 * Supplies the twelve durations 1 to 12 to a popup list, drawing each as a single number and
 * colouring the selected entry red. The selection lives in the public static positionThis, which
 * every instance shares and each new adapter resets to 0. Code outside the adapter can change it,
 * and the next getView pass then moves the highlight.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;

/**
 * 一键下单时长
 * */
public class OneKeyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the index of the highlighted entry, not the duration, so index 0 means duration 1.
	 */
	public static int positionThis = 0;
	//时长
	public int[] times = { 1, 2, 3, 4, 5, 6, 7, 8, 9,10,11,12 };
	LayoutInflater mInflater;
	public OneKeyAdapter(Context c) {
		context = c;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		positionThis = 0;
	}

	@Override
	public int getCount() {
		return times.length;
	}

	@Override
	public Object getItem(int position) {
		return times[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHodler holder;
			if (convertView == null) {
				holder = new ViewHodler();
				convertView = mInflater.inflate(R.layout.rs_rs_popmenu_item, null);

				holder.txt = (TextView) convertView.findViewById(R.id.rs_rs_textview);
				holder.ll_all = (LinearLayout)convertView.findViewById(R.id.ll_all);
				// setEms(1) sizes the text to one em, which fits the single number shown.
				holder.txt.setEms(1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHodler) convertView.getTag();
			}
			holder.ll_all.setTag(holder);
			// For the valid positions 0 to 11 the modulo leaves the position unchanged, for
			// example position 4 shows times[4], which is 5.
			holder.txt.setText(String.valueOf(times[position % times.length]));
			// Only the entry at positionThis is red; every other entry is explicitly set back to
			// black so a recycled row loses an old highlight.
			if (positionThis == position)
				holder.txt.setTextColor(Color.RED);
			else
				holder.txt.setTextColor(Color.BLACK);
		} catch (Exception e) {
            e.toString();
		}
		return convertView;
	}

	public final class ViewHodler {
		public TextView txt;
		public LinearLayout ll_all;
	}
}
