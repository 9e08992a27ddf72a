/*
 * Binds a list of CayTwoBean entries to ListView rows, each showing a name, a highlight for the
 * chosen entry and a count badge. ListView item clicks are turned off, so taps are handled by each
 * row's bar instead. The bar carries its position as a tag and forwards taps to a
 * TwoCayOnItemClick listener, which must be registered through setTwoCayOnItemClick before any tap
 * arrives.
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
import com.cynonix.anlai.rs.bean.CayTwoBean;

import java.util.List;

public class ComTwoCayAdapter extends ArrayAdapter<CayTwoBean> {
	private Context mContext;
	private TwoCayOnItemClick onItemclick;

	ListView mListView;
	private LayoutInflater mInflater;

	public ComTwoCayAdapter(Context context, List<CayTwoBean> arraylist,
			ListView listview) {
		super(context, 0, arraylist);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;
	}

	/**
	 * Returning false makes ListView ignore item clicks, so only the bar's own click listener
	 * reacts to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up once for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_com_two_cay, null);
			holder.rl_midbar = (RelativeLayout) convertView
					.findViewById(R.id.rl_midbar);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.text_number = (TextView) convertView
					.findViewById(R.id.text_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CayTwoBean objbean = getItem(position);
		// Each "&&" in the name becomes a line break, so "A&&B" shows on two lines.
		String name = objbean.getCayTwoName().replaceAll("&&", "\n");
		holder.textName.setText(name);
		// Both branches set the text color and background, so a recycled row never keeps the
		// highlight of the entry it showed before.
		if (objbean.getIsChoose() == 1) {
			holder.textName
					.setTextColor(mContext.getResources().getColor(
							R.color.red_color));
			holder.rl_midbar.setBackgroundResource(R.drawable.corners);
		} else {
			holder.textName
					.setTextColor(mContext.getResources().getColor(
							R.color.text_three_color));
			holder.rl_midbar.setBackgroundColor(mContext.getResources()
					.getColor(R.color.wheat_color));
		}
		// Badge examples: 5 shows "5" and 150 shows "99+"; zero or less hides it with INVISIBLE,
		// so the row keeps its layout space.
		if (objbean.getNumber() > 0) {
			holder.text_number.setVisibility(View.VISIBLE);
			if (objbean.getNumber() > 99) {
				holder.text_number.setText("99+");
			} else {
				holder.text_number.setText(String.valueOf(objbean.getNumber()));
			}
		} else {
			holder.text_number.setVisibility(View.INVISIBLE);
		}
		// The position is stored on the bar and read back in onClick, so a recycled row reports
		// its current position rather than the one it was first built for.
		holder.rl_midbar.setTag(position);
		holder.rl_midbar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemclick.TwoCayonItemClick((Integer) v.getTag());
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView textName;
		public TextView text_number;
		public RelativeLayout rl_midbar;
	}

	public interface TwoCayOnItemClick {
		public void TwoCayonItemClick(int position);
	}

	public void setTwoCayOnItemClick(TwoCayOnItemClick i) {
		onItemclick = i;
	}
}
