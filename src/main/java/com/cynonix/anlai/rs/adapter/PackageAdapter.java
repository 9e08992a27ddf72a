/*
 * Shows one package ProductBean as an expandable list: each AssocGroupBean is a group header and
 * its AssocBean options are child rows with minus and plus buttons. The cap on a group's selected
 * quantity is its assocGroupQty times the product's number. The minus and plus handlers change
 * quantities directly on the beans in groups. Minus also updates the row text and reports to the
 * PackageOnItemClick listener. Plus only changes beans and relies on notifyDataSetChanged to
 * redraw. Tapping a header toggles its expansion through the ExpandableListView passed in.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;

import java.util.List;

public class PackageAdapter extends BaseExpandableListAdapter {
	private List<AssocGroupBean> groups;
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;
	private Context mContext;
	ExpandableListView mListView;
	private ProductBean productBGroup;
	/**
	 * Recomputed for each header as it is bound, so it only holds the value of the last header
	 * drawn.
	 */
	private int groupQty;
	/**
	 * Currency prefix used in the children's price adjustment text.
	 */
	String unit;
	public PackageAdapter(final Context mContext, ProductBean productB,
			ExpandableListView mListView) {
		super();
		this.mContext = mContext;
		this.mChildInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGroupInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		this.productBGroup=productB;
		this.groups = productBGroup.getAssocGroupBeans();
		unit=productBGroup.getPriceUnit();  
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getAssocBeans().get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// A position equal to the group count returns 0 instead of throwing; any other
		// out-of-range position still throws.
		if(groupPosition==groups.size())return 0;
		return groups.get(groupPosition).getAssocBeans().size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return groups.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public final class ViewHolder {
		public int groupPosition;
		public int childPosition;
		public int number;
		public TextView textGroupName;
		public TextView textChildName;
		public TextView textPrice,textChildNumber;
		public ImageView iv_group,iv_Childminus,iv_Childplus;
		public LinearLayout ll_group_top;
	}
	@Override
	public View getGroupView(final int position, boolean isExpanded, View view,ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mGroupInflater.inflate(R.layout.rs_package_item_group, null);
			holder.textGroupName = (TextView) view.findViewById(R.id.textGroupName);
			holder.iv_group = (ImageView) view.findViewById(R.id.iv_);
			holder.ll_group_top = (LinearLayout) view.findViewById(R.id.ll_group_top); 
			view.setTag(holder);
		} else {holder = (ViewHolder) view.getTag();}
		final AssocGroupBean objbean = this.groups.get(position);
		// For example, a product number of 2 and a group quantity of 3 give 6.
		groupQty=productBGroup.getNumber()*(objbean.getAssocGroupQty());
		// When the group's number is 1 the header shows the name, two spaces, the total and the
		// piece string; otherwise it shows the number, the each string, and then the total.
		if(objbean.getNumber()==1){
			holder.textGroupName.setText(objbean.getAssocGroupName()+"  "+ groupQty
					+mContext.getResources().getString(R.string.piece));
		}else{
			holder.textGroupName.setText(objbean.getAssocGroupName()+"  "+ objbean.getNumber()
					+mContext.getResources().getString(R.string.each)+groupQty);
		}
		getChildrenCount(position);
		// The arrow background follows the expanded state passed in by the list.
		if (isExpanded)holder.iv_group
				.setBackgroundResource(R.drawable.iv_shang);
		else holder.iv_group
				.setBackgroundResource(R.drawable.iv_xia);
		// The position is stored in the tag on every bind, so a recycled header toggles the group
		// it currently shows, not the one it was first created for.
		holder.ll_group_top.setTag(position);
		holder.ll_group_top.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				int positionGroup = (Integer) arg0.getTag();
				if (mListView.isGroupExpanded(positionGroup)) {
					mListView.collapseGroup(positionGroup);
				} else {
					mListView.expandGroup(positionGroup);
				}
			}
		});
		return view;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	private View convertViewChild;
	@Override
	public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mChildInflater.inflate(R.layout.rs_package_item_child, null);
			holder.textChildName = (TextView) convertView.findViewById(R.id.textChildName);
			holder.textPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.textChildNumber = (TextView)convertView.findViewById(R.id.textViewNumber);
			holder.iv_Childminus = (ImageView) convertView.findViewById(R.id.iv_minus);
			holder.iv_Childplus = (ImageView) convertView.findViewById(R.id.iv_plus);
			convertView.setTag(holder);
		} else {holder = (ViewHolder) convertView.getTag();}
		convertViewChild=convertView;
		AssocBean objbean = groups.get(groupPosition).getAssocBeans().get(childPosition) ;
		// Name and price must be non-null here, because there is no null fallback in this adapter.
		holder.textChildName.setText(objbean.getAssocName().toString());
		// Hidden first so a recycled row does not keep an earlier child's price.
		holder.textPrice.setVisibility(View.GONE);
		// Math.abs drops the sign, so only the label chosen by plusMinus tells the direction; for
		// example, "-5" prints as 5.0. A price that is not numeric throws NumberFormatException.
		if(!objbean.getPrice().equals("0")){
			holder.textPrice.setVisibility(View.VISIBLE);
			if(CommonWM.plusMinus(objbean.getPrice())){
				holder.textPrice.setText("("
						+mContext.getResources().getString(R.string.upgrading)
						+unit+Math.abs(Double.valueOf(objbean.getPrice()))+")");
			}else{
				holder.textPrice.setText("("
						+mContext.getResources().getString(R.string.cutPrice)
						+unit+Math.abs(Double.valueOf(objbean.getPrice()))+")");
			}
		}
		holder.iv_Childminus.setVisibility(View.VISIBLE);
		holder.iv_Childplus.setVisibility(View.VISIBLE);
		// With several options, each row shows its own editable quantity. With a single option,
		// the row shows the fixed group total and hides both buttons; for example, a group
		// quantity of 2 and a product number of 3 show 6.
		if(groups.get(groupPosition).getAssocBeans().size()>1){
			holder.textChildNumber.setText(String.valueOf(objbean.getQuantity()));
		}else {
			int number=productBGroup.getNumber();
			holder.textChildNumber.setText(String.valueOf(groups.get(groupPosition).getAssocGroupQty()*number));
			holder.iv_Childminus.setVisibility(View.GONE);
			holder.iv_Childplus.setVisibility(View.GONE);
		}
		holder.groupPosition = groupPosition;
		holder.childPosition = childPosition;
			// The holder itself is the button's tag, and its positions are rewritten on every
			// bind, so the handler always acts on the child the row currently shows.
			holder.iv_Childminus.setTag(holder);
			holder.iv_Childminus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						ViewHolder holder=(ViewHolder) arg0.getTag();
						// Decrements only while the bean's quantity is above 0. The shown text and
						// the bean are each lowered by one, and the listener is told with
						// operation -1. Exceptions are swallowed, including the one raised if no
						// listener was set, and by then the text and bean are already lowered.
						if(groups.get(holder.groupPosition)
								.getAssocBeans().get(holder.childPosition).getQuantity()>0){
							holder.textChildNumber.setText(String.valueOf(Integer.valueOf(holder.textChildNumber.getText().toString())-1));
							groups.get(holder.groupPosition)
							.getAssocBeans().get(holder.childPosition)
							.setQuantity(groups.get(holder.groupPosition)
									.getAssocBeans().get(holder.childPosition).getQuantity()-1);
							packageonItemclick.PackageonItemClick(-1,holder.groupPosition, holder.childPosition,holder);
						}
							
					} catch (Exception e) {
					}
				}
			});
			holder.iv_Childplus.setTag(holder);
			holder.iv_Childplus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						
						final ViewHolder holder=(ViewHolder) arg0.getTag();
						// Sums the quantities of every option in the group. For example, with a
						// cap of 3 and 1+1 already chosen, the sum 2 is below the cap, so the
						// clicked option goes up by one.
						holder.number=0;
						 for(int i=0;i<groups.get(holder.groupPosition).getAssocBeans().size();i++){
							 holder.number+=groups.get(holder.groupPosition)
									.getAssocBeans().get(i).getQuantity();
						}
						int count=groups.get(holder.groupPosition).getAssocGroupQty()*productBGroup.getNumber();
						if(holder.number<count){
							groups.get(holder.groupPosition).getAssocBeans().get(holder.childPosition)
							.setQuantity(groups.get(holder.groupPosition).getAssocBeans().get(holder.childPosition).getQuantity()+1);	
							// A redraw is needed because this path changes only the bean, not the
							// row text; the listener is not called on plus.
							notifyDataSetChanged();
							return;
						}
						else {
							//可选择的 只有1个
							if(groups.get(holder.groupPosition).getAssocGroupQty()*productBGroup.getNumber()==1){
							// At the cap, a group capped at 1 moves the single selection to the
							// clicked option, setting it to 1 and all others to 0. A full group
							// with a larger cap is left unchanged.
							for(int i=0;i<groups.get(holder.groupPosition).getAssocBeans().size();i++){
								if(i==holder.childPosition){
									groups.get(holder.groupPosition).getAssocBeans().get(i).setQuantity(1);
								}else groups.get(holder.groupPosition).getAssocBeans().get(i).setQuantity(0);
							 }
							notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						Log.d("Exception",e+"");
					}
				}
			});
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Only the minus handler calls this listener, so it must be set before minus is used.
	 */
	PackageOnItemClick packageonItemclick;
	public void setPackageOnItemClick(PackageOnItemClick packageonItemclick) {
		this.packageonItemclick = packageonItemclick;
	}
	/**
	 * The operation is -1 when a quantity is lowered; the holder carries the group and child
	 * positions of the row.
	 */
	public interface PackageOnItemClick {
		public void PackageonItemClick(int operation, int groupPosition,int childPosition,ViewHolder holder);
	}
}
