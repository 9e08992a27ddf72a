/*
 * Turns a list of any bean type into two-line rows from item_two_line. getView inflates or
 * recycles each row, caches its two TextViews in a holder stored as the view's tag, and then calls
 * the subclass's setTexts for the bean at that position. Subclasses supply only setTexts.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;

import java.util.List;

/**
 * A list over the caller's own beans, two lines a row (item_two_line).
 */
public abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

	ListView mListView;
	private LayoutInflater mInflater;

	public TwoLineAdapter(Context context, List<T> list, ListView listView) {
		// Resource 0 is passed because getView inflates item_two_line itself.
		super(context, 0, list);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	/** Fills the row's two lines from the bean. */
	protected abstract void setTexts(T bean, TextView txt_title, TextView txt_sub);

	/**
	 * Caches the two text views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView txt_title, txt_sub;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_two_line, parent, false);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_line_title);
			holder.txt_sub = (TextView) convertView.findViewById(R.id.txt_line_sub);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// setTexts runs on every bind. An implementation must set both lines, or a recycled row
		// keeps the old bean's text.
		setTexts(getItem(position), holder.txt_title, holder.txt_sub);
		return convertView;
	}
}
