/*
 * Turns a list of ordered ProductBean items into a two-level expandable list. Each product is a
 * group row showing its name, count, total amount, unit price and a type label. Its AssocBean
 * entries are child rows showing a price adjustment, a name and a quantity. Both row kinds reuse
 * inflated layouts through a ViewHolder kept as the view's tag. Child lookups always go through
 * productBeans.get(group).getAssocBeans(), so both the group and its assoc list must be non-null
 * for a group to show children.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.db.MySQLiteHelper;

import java.util.List;

public class OrderListDetailAdapter  extends BaseExpandableListAdapter{
	private List<ProductBean> productBeans;
	private LayoutInflater mInflater;
	private Context mContext;  
	private LayoutInflater mChildInflater; 
	ListView mListView;
	MySQLiteHelper db;
	public OrderListDetailAdapter(Context mContext2, List<ProductBean> arraylist,
			ListView listview) {
		productBeans=arraylist;
		mContext=mContext2;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mChildInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView=listview;
		db=MySQLiteHelper.getInstance(mContext);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return productBeans.get(groupPosition).getAssocBeans().get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the index within its group, so ids repeat across groups, which is
		// consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			// A null product or a null assoc list counts as zero children, and any exception from
			// the lookup, such as an index past the end, also gives 0 instead of failing the list.
			if (productBeans.get(groupPosition) != null 
					&& productBeans.get(groupPosition).getAssocBeans() != null) {
				count = productBeans.get(groupPosition).getAssocBeans().size();
			}
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return productBeans.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return productBeans.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rs_orderlistdetail_item, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textName);
			holder.text_litle = (TextView) convertView.findViewById(R.id.text_little);
			holder.textNumber = (TextView) convertView.findViewById(R.id.cnumber);
			holder.text_one = (TextView)convertView.findViewById(R.id.textOne);
			holder.text_producttype=(TextView)convertView.findViewById(R.id.text_producttype);
			holder.ll_all=(LinearLayout)convertView.findViewById(R.id.ll_all);
			holder.ll_top_line=(LinearLayout)convertView.findViewById(R.id.ll_top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The top line is hidden on the first group only, so there is no divider above the first
		// row; it is set both ways because recycled rows keep their old visibility.
		if(groupPosition==0)holder.ll_top_line.setVisibility(View.GONE);
		else  holder.ll_top_line.setVisibility(View.VISIBLE);
		ProductBean objbean=productBeans.get(groupPosition);
		holder.position=groupPosition;
		holder.textName.setText(objbean.getProductName());
		holder.textNumber.setText(String.valueOf(objbean.getNumber()));
			// The amount is passed through changeDouble and then changeIntOrDouble before being
			// prefixed with the currency unit.
			holder.text_litle.setText(objbean.getCurrencyUom()+ String.valueOf(CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getAmount()))));
			if("2".equals(objbean.getProductTypeId())){
				holder.text_one.setText(objbean.getCurrencyUom()+objbean.getProductPrice());
			}else{
				holder.text_one.setText(objbean.getCurrencyUom()+objbean.getProductPrice());
			}
			// Type id "1" gets the package label and every other id gets the food label; equals is
			// called on the id itself, so a null type id throws here.
			if(objbean.getProductTypeId().equals("1")){
				holder.text_producttype.setText(mContext.getResources().getString(R.string.package_new));
			}else{
				holder.text_producttype.setText(mContext.getResources().getString(R.string.food));
			}
		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * The same holder class serves group and child rows, and each row fills only the fields that
	 * exist in its own layout.
	 */
	public final class ViewHolder {
		public int groupPosition;
		public int childPosition;
		public int position;
		public TextView textName;
		public TextView textPrice,text_litle;
		public TextView textNumber;
		public TextView textChildName,text_one;
		public TextView textChildNumber,text_producttype;
		public LinearLayout ll_all,ll_top_line;
		public View view_line;
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed and the possibly half-bound convertView is
		// still returned.
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				try {
					convertView = mChildInflater.inflate(R.layout.rs_orderlistdetail_item_child, null);
					holder.textChildName = (TextView) convertView.findViewById(R.id.textName);
					holder.textPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
					holder.textChildNumber = (TextView) convertView.findViewById(R.id.textOne);
					holder.view_line=convertView.findViewById(R.id.view_line);
					convertView.setTag(holder);
				} catch (Exception e) {
					// If inflation or lookup fails, whatever convertView holds at that moment is
					// returned, which is null if inflate itself threw.
					return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AssocBean objbean =  productBeans.get(groupPosition).getAssocBeans().get(childPosition) ;
			// The divider is shown only above the first child of a group.
			if(objbean!=null&&childPosition==0){
				holder.view_line.setVisibility(View.VISIBLE);
			}else holder.view_line.setVisibility(View.GONE);
			// A null entry blanks all three texts, so a recycled row does not show the previous
			// child's data.
			if(objbean==null){
				holder.textPrice.setText("");
				holder.textChildName.setText("");
				holder.textChildNumber.setText("");
				return convertView;
			}
			
				// A null price or the exact string "0" shows no adjustment; otherwise plusMinus
				// picks the upgrading or cutPrice label, and the price string is printed as is,
				// after the group's currency unit.
				if(objbean.getPrice()!=null&&!objbean.getPrice().equals("0")){
					if(CommonWM.plusMinus(objbean.getPrice())){
						holder.textPrice.setText("("
								+mContext.getResources().getString(R.string.upgrading)
								+productBeans.get(groupPosition).getCurrencyUom()
								+objbean.getPrice()+")");
					}else{
						holder.textPrice.setText("("
								+mContext.getResources().getString(R.string.cutPrice)
								+productBeans.get(groupPosition).getCurrencyUom()
								+objbean.getPrice()+")");
					}
				}else holder.textPrice.setText("");
			holder.textChildName.setText(objbean.getAssocName()!=null?objbean.getAssocName().toString():"");
			// The quantity is followed by the fenn string resource.
			holder.textChildNumber.setText(String.valueOf(objbean.getQuantity())+mContext.getResources().getString(R.string.fenn));
			holder.groupPosition = groupPosition;
			holder.childPosition = childPosition;
		} catch (Exception e) {
		}
		return convertView;
	}
}
