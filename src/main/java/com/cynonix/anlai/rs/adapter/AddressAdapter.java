/*
 * Shows a list of AddressBean entries as rows with name, mobile phone, address text and a default
 * radio button, plus an edit/delete panel whose visibility follows the static
 * Setting_Address.isSlide flag. getView binds each recycled row through a ViewHolder that also
 * stores the row's current bean and position. Every clickable view carries that holder as its tag,
 * so a listener reads the row the view shows now rather than the one it was first created for.
 * Clicks are reported through the OnItemClick callback with a position and a type string.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.Setting_Address;
import com.cynonix.anlai.rs.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理Adapter
 * 
 */
public class AddressAdapter extends ArrayAdapter<AddressBean> {
	
	private Intent intent = new Intent();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set to the same list passed to the ArrayAdapter superclass, so setDefault calls made from
	 * the radio listener change the items the adapter displays.
	 */
	private List<AddressBean> addressBeans = new ArrayList<AddressBean>();
	ListView mListView;
	private OnItemClick onItemclick;
	
	public AddressAdapter(
			Context context, 
			List<AddressBean> arraylist,
			ListView listview, 
			Setting_Address setting_Address) {
		super(context, 0, arraylist);
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;
		this.addressBeans = arraylist;
		this.activity = setting_Address;
	}

	private Activity activity;

	private static class ViewHolder {
		TextView txt_address_name;
		TextView txt_address_phoneNumer;
		TextView txt_address_Counties;
		RadioButton rb_address_default;
		
		RelativeLayout rel_slide_view;
		ViewGroup rel_slideView_delete;
		ViewGroup rel_slideView_editor;

		
		/**
		 * item and position are rewritten on every bind, and listeners read them at click time.
		 */
		public AddressBean item;
		public int position;
		
		ViewHolder(View view) {
			txt_address_name = (TextView) view.findViewById(R.id.txt_address_name);
			txt_address_phoneNumer = (TextView) view.findViewById(R.id.txt_address_phoneNumer);
			txt_address_Counties = (TextView)view.findViewById(R.id.txt_address_Counties);
			rb_address_default = (RadioButton) view.findViewById(R.id.rb_address_default);
			
			rel_slide_view = (RelativeLayout)view.findViewById(R.id.rel_slide_view);
			rel_slideView_delete = (ViewGroup)view.findViewById(R.id.rel_slideView_delete);
			rel_slideView_editor = (ViewGroup)view.findViewById(R.id.rel_slideView_editor);
		}
	}

	/**
	 * Rows are disabled, so ListView delivers no item clicks and draws no selector. Only the default,
	 * edit and delete views inside each row respond.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Every row reports id 0, so receivers identify rows by the position passed to onItemClick.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_address_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AddressBean item = addressBeans.get(position);
		holder.position = position;
		holder.txt_address_name.setText(item.getName());
		holder.txt_address_phoneNumer.setText(item.getMobilePhone());
		holder.txt_address_Counties.setText(item.getAddress());
		holder.item = item;
		// Only the exact string "YES" checks the button; "yes", null or any other value leaves it
		// unchecked.
		holder.rb_address_default.setChecked("YES".equals(item.getDefault()));
		// the tapped address becomes the default; Setting_Address sets it back to "NO" on failure
		holder.rb_address_default.setTag(holder);
		holder.rb_address_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holderThis = (ViewHolder) v.getTag();
				// Clearing every entry before marking the tapped one keeps at most one default in
				// the list, and notifyDataSetChanged redraws all rows so the previously checked
				// button turns off.
				for (AddressBean bean : addressBeans) {
					bean.setDefault("NO");
				}
				holderThis.item.setDefault("YES");
				notifyDataSetChanged();
				onItemclick.onItemClick(holderThis.position, "Default");
			}
		});

		// isSlide is read on each bind, so a change to it shows only on rows rebound afterwards,
		// for example after notifyDataSetChanged.
		if (Setting_Address.isSlide) {
			holder.rel_slide_view.setVisibility(View.VISIBLE);
		} else {
			holder.rel_slide_view.setVisibility(View.GONE);
		}
		
		holder.rel_slideView_editor.setTag(holder);
		holder.rel_slideView_editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holderThis = (ViewHolder) v.getTag();
				// The type string is "Default", "Editor" or "Delete", and receivers must compare
				// against exactly these values. setOnItemClick must be called before any click.
				onItemclick.onItemClick(holderThis.position, "Editor");
			}
		});
		
		holder.rel_slideView_delete.setTag(holder);
		holder.rel_slideView_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holderThis = (ViewHolder) v.getTag();
				onItemclick.onItemClick(holderThis.position,"Delete");
			}
		});

		return convertView;
	}

	public interface OnItemClick {
		void onItemClick(int position, String TypeOnClick);
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnItemClick(OnItemClick onItemclick) {
		this.onItemclick = onItemclick;
	}
}
