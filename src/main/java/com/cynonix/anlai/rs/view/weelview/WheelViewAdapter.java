package com.cynonix.anlai.rs.view.weelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * 得到Items的个数
	 * @return the items count
	 */
	int getItemsCount();
	
   /**
     * 得到一个View对应的item，如果convertView不是空,则abandonedView
     * @param index the item index
     * @param convertView the wheel item View
     * @param parent the parent ViewGroup
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);
	
   /**
     * 获取一个空间View对应的item
     * @param convertView the old view
     * @param parent the parent ViewGroup
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered via 
	 * {@link #registerDataSetObserver(DataSetObserver)}.
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
    
}
