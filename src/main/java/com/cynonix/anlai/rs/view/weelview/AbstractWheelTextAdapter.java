/*
 * Builds each wheel row from an item layout, or from a bare TextView, and puts the subclass's
 * getItemText into the text view found in it. getItem and getEmptyItem both use getView to create
 * or reuse the row and getTextView to find where the text goes.
 */
package com.cynonix.anlai.rs.view.weelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter that shows getItemText(index) in a TextView of the item layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No layout (a plain TextView is made) or no text id (the item root is the TextView). */
	public static final int NO_RESOURCE = 0;

	/**
	 * Needed to create a plain TextView when there is no item layout.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Either id may be NO_RESOURCE; getView and getTextView decide what that changes.
	 */
	private int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Observers are only stored and removed here.
	 */
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Text of the item at index. */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null, and WheelView skips such rows.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = getView(convertView, parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text is shown as an empty string instead.
			textView.setText(text == null ? "" : text);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// The same row as getItem, but with blank text, for filling space outside the data.
		View view = getView(convertView, parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private View getView(View convertView, ViewGroup parent) {
		// A recycled view is returned unchanged, so convertView must be a row that this adapter
		// built.
		if (convertView != null) {
			return convertView;
		}
		if (itemResourceId == NO_RESOURCE) {
			return new TextView(context);
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		// With no text id, the row itself must be a TextView; otherwise no text is set.
		if (itemTextResourceId == NO_RESOURCE) {
			return view instanceof TextView ? (TextView) view : null;
		}
		// The id is looked up inside the row. A missing id gives null, and the text is skipped.
		return (TextView) view.findViewById(itemTextResourceId);
	}
}
