/*
 * Binds a list of ProductBean objects to an ExpandableListView. Each group row shows a product's
 * quantity, unit price and total, and each child row shows one of its associated AssocBean items.
 * getChildrenCount counts the children whose name is not one of the five GlobalVariable.defaultStr
 * entries, and it stores the indices of the skipped ones in the shared defaultRemoveInt array.
 * getChildView calls it again and uses that array to turn a visible child position into an index
 * in the full list. The group-row buttons change the shown count and total in place and report +1
 * or -1 with the group index to the ToOrderOnItemClick listener; products of type "2" open
 * PackageEditActivity instead.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.PackageEditActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class ToOrderAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * The click handlers call this listener directly, so it must be set through
	 * setToOrderOnItemClick before any plus, minus or empty-quantity button is tapped.
	 */
	ToOrderOnItemClick toOrderonItemclick;
	public interface ToOrderOnItemClick{
		/**
		 * type is 1 for an increment and -1 for a decrement; position is the group index into
		 * groups.
		 */
		public void ToOrderonItemClick(int type, int position);
	}
	public void setToOrderOnItemClick(ToOrderOnItemClick toOrderonItemclick){
		this.toOrderonItemclick = toOrderonItemclick;
	}
	/**
	 * Held by reference and not copied, so changes made by the caller, or by setBoolEdit here,
	 * show on the next redraw.
	 */
	List<ProductBean> groups;
	
	
	/*LayoutInflater是用来找layout文件夹下的xml布局文件，并且实例化
	 * （初始化）
	 */
//	LayoutInflater:提供了基类的布局格式
//	通过inflate方法来从xml中实例化一个view
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;
	
	/**
	 * Overwritten by every getGroupView call, so it points at the row bound most recently; click
	 * handlers read their row from the view's tag instead.
	 */
	ViewHolder holder = null;
	ProductBean productBean = null;

	private CommonWM commonWM;
	ViewHolder holderRresh = null;
	ExpandableListView mListView;
	
	List<AssocBean> assocBeans = new ArrayList<AssocBean>();

	/**
	 * These timestamps are used only to build the timing log messages.
	 */
	private long adapterCreatedMillis,groupViewEndMillis,childCountStartMillis,defaultFilterEndMillis,childCountEndMillis,removeStartMillis,removeEndMillis;
	
	/**
	 * Full-list indices of the children hidden as defaults for the group last passed to
	 * getChildrenCount; getChildView relies on it right after that call.
	 */
	private int[] defaultRemoveInt = new int[1];
	/**
	 * Number of hidden default children found in the first pass of getChildrenCount.
	 */
	private int defaultRemoveIndex = 0;
	/**
	 * Unfiltered child count, used as the bound of the second scan.
	 */
	private int chidIdCount;
	//货币单位
	private String mCurrencyUom = "";
	//构造函数
	public ToOrderAdapter(Context context,List<ProductBean> arraylist,ExpandableListView listview){
		this.mContext=context;
		this.groups = arraylist;
		
		mChildInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;
		 commonWM = new CommonWM(mContext);
		 adapterCreatedMillis = System.currentTimeMillis();
		 // The currency unit comes from the first product only and is prefixed to every price;
		 // with an empty list it stays at its initial value.
		 if(groups.size()>0)
			 this.mCurrencyUom = groups.get(0).getPriceUnit();
	}
	
	/**
	 * Returns from the full, unfiltered list, so childPosition here is a raw index, unlike the
	 * visible position getChildView maps.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		
		return groups.get(groupPosition).getAssocBeans().get(childPosition);
	}

	/**
	 * IDs are plain positions; hasStableIds returns false to match.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Returns the children left after removing default-named ones, and as a side effect rebuilds
	 * defaultRemoveInt. Example: names [A, D, B, D] with D a default give a count of 4-2=2 and
	 * defaultRemoveInt=[1,3].
	 */
	public int getChildrenCount(int groupPosition) {
		int chidCount = 0;
		try{
			try {
				// A null group or child list gives 0 and skips the block below, leaving
				// defaultRemoveInt as it was.
				if (groups.get(groupPosition)!= null&&groups.get(groupPosition).getAssocBeans()!=null)
					chidCount = groups.get(groupPosition).getAssocBeans().size();
				else
					chidCount = 0;

				 childCountStartMillis = System.currentTimeMillis();
				if(chidCount!=0){
					chidIdCount = chidCount;
					defaultRemoveIndex = 0;
					for(int i = 0;i<chidCount;i++){
						// First pass: counts children whose name equals any of the five defaults;
						// a null name throws here and the count reached so far is returned.
						if(groups.get(groupPosition).getAssocBeans().get(i).getAssocName().equals(GlobalVariable.defaultStr[0])||
								groups.get(groupPosition).getAssocBeans().get(i).getAssocName().equals(GlobalVariable.defaultStr[1])||
								groups.get(groupPosition).getAssocBeans().get(i).getAssocName().equals(GlobalVariable.defaultStr[2])||
								groups.get(groupPosition).getAssocBeans().get(i).getAssocName().equals(GlobalVariable.defaultStr[3])||
								groups.get(groupPosition).getAssocBeans().get(i).getAssocName().equals(GlobalVariable.defaultStr[4])){
							chidCount = chidCount - 1;
							defaultRemoveIndex = defaultRemoveIndex + 1;
						}
					}
					 defaultFilterEndMillis = System.currentTimeMillis();
					 
					 // Second pass: each search starts one past the previously found index, so the
					 // stored indices come out in ascending order, which getChildView's mapping
					 // needs.
					 defaultRemoveInt = new int[defaultRemoveIndex];
						for(int j = 0;j<defaultRemoveIndex;j++){
							for(int z = (j==0?0:defaultRemoveInt[j-1]+1); z< chidIdCount;z++){
								if(groups.get(groupPosition).getAssocBeans().get(z).getAssocName().equals(GlobalVariable.defaultStr[0])||
										groups.get(groupPosition).getAssocBeans().get(z).getAssocName().equals(GlobalVariable.defaultStr[1])||
										groups.get(groupPosition).getAssocBeans().get(z).getAssocName().equals(GlobalVariable.defaultStr[2])||
										groups.get(groupPosition).getAssocBeans().get(z).getAssocName().equals(GlobalVariable.defaultStr[3])||
										groups.get(groupPosition).getAssocBeans().get(z).getAssocName().equals(GlobalVariable.defaultStr[4])){
									defaultRemoveInt[j] = z;
									break;
								}
							}
						}
					
				}
				 childCountEndMillis = System.currentTimeMillis();
				// Logs the time spent in both passes at error level on every call.
				Log.e("获取子项的时间:", (childCountEndMillis-childCountStartMillis)+",第一个判断的时间："+(defaultFilterEndMillis-childCountStartMillis)+",第二个判断的时间"+(childCountEndMillis-defaultFilterEndMillis));
			} catch (Exception e) {
				// Exceptions are discarded, and the method returns whatever chidCount held when it
				// was thrown.
				e.toString();
			}
		}catch(Throwable t){
			
		}
		
		return chidCount;
	}

	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);

	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {		
		return groupPosition;
	}

	
	public boolean hasStableIds() {
		return false;
	}
	/*
	 * getGroupView方法：
	 * 返回View对象，包含父项
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		// All binding is inside this try, so a failure returns the view bound only as far as it
		// got.
		try {
			/*
			 * convertView：例如ListView滑动到顶部，第一行的view要被第六行使用，
			 * 但是创建一个View，需要时间(findviewBy)
			 */
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mGroupInflater.inflate(
						R.layout.activity_to_order_item_content, null);
				
				holder.textName = (TextView) convertView.findViewById(R.id.ordercontent_name);
				holder.text_litle = (TextView) convertView.findViewById(R.id.ordercontent_litle);
				holder.textNumber = (TextView) convertView.findViewById(R.id.ordercontent_number);
				holder.text_one = (TextView) convertView.findViewById(R.id.ordercontent_one);
				holder.text_producttype = (TextView) convertView.findViewById(R.id.ordercontent_producttype);
				holder.iv_minus = (ImageView) convertView.findViewById(R.id.ordercontent_minus);
				holder.iv_plus = (ImageView) convertView.findViewById(R.id.ordercontent_plus);
				holder.iv_nonumber = (ImageView) convertView.findViewById(R.id.ordercontent_no_number);
				holder.ll_plus = (LinearLayout) convertView.findViewById(R.id.orderlist_content_plus);
				holder.ll_order = (LinearLayout) convertView.findViewById(R.id.ordercontent);
				holder.ll_comboedit = (LinearLayout) convertView.findViewById(R.id.ordercontent_combo_edit);
				holder.ll_top_line = (LinearLayout) convertView.findViewById(R.id.main_order_top_line);
				holder.tv_comboNumber = (TextView) convertView.findViewById(R.id.ordercontent_combo_number);
				holder.iv_editcombo = (ImageView) convertView.findViewById(R.id.ordercontent_combo_edit_bt);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			
			// Hides the divider above the first group only.
			if(groupPosition==0)
				holder.ll_top_line.setVisibility(View.GONE);
			else
				holder.ll_top_line.setVisibility(View.VISIBLE);
			
			productBean = groups.get(groupPosition);
			holder.position = groupPosition;
			holder.textName.setText(productBean.getProductName());
			// The same count goes into both number fields; only the container that matches the
			// product type is made visible below.
			holder.textNumber.setText(String.valueOf(productBean.getNumber()));
			holder.tv_comboNumber.setText(String.valueOf(productBean.getNumber()));
			// All three controls are hidden first, so a recycled view keeps no visibility from its
			// earlier row.
			holder.ll_plus.setVisibility(View.GONE);
			holder.ll_comboedit.setVisibility(View.GONE);
			holder.iv_nonumber.setVisibility(View.GONE);
			
			// A positive count shows plus/minus for type "1" and the combo-edit control for any
			// other type; a count of zero shows only the empty-quantity button.
			if(productBean.getNumber()>0){
				if(productBean.getProductTypeId().equals("1")){
					holder.ll_plus.setVisibility(View.VISIBLE);
					holder.text_producttype.setText(mContext.getResources().getString(R.string.combo_producttype_one));
				}
				else{
					holder.ll_comboedit.setVisibility(View.VISIBLE);
					holder.text_producttype.setText(mContext.getResources().getString(R.string.combo_producttype_two));
				}
			}else{
				holder.iv_nonumber.setVisibility(View.VISIBLE);
			}

			try {
				
				// A non-numeric amount makes Double.valueOf throw, and the catch leaves these
				// texts as they were in a recycled view.
				holder.text_one.setText(mCurrencyUom+productBean.getProductPrice());
				holder.text_litle.setText(mCurrencyUom+String.valueOf(commonWM.changeIntOrDouble(commonWM.changeDouble(Double
									.valueOf(productBean.getAmount())))));

			} catch (Exception e) {

			}
			//将holder设置为tag，点击时通过v.getTag()取得当前行的控件和位置
			holder.iv_minus.setTag(holder);
			// The count is read back from the shown text, not from the bean. Example: text "3" and
			// price "2.5" show 2 and a total of 2.5*2=5.0 formatted through changeDouble and
			// changeIntOrDouble, then the listener gets (-1, position).
			holder.iv_minus.setOnClickListener(new View.OnClickListener() {
					
				public void onClick(View v) {
					
					
					ViewHolder holderThis = (ViewHolder) v.getTag();
					int number = Integer.valueOf(holderThis.textNumber.getText().toString());
					if (number > 0) {
						holderThis.textNumber.setText(String.valueOf(number-1));
						holderThis.text_litle.setText(mCurrencyUom+String.valueOf(commonWM.changeIntOrDouble(commonWM.changeDouble((Double.valueOf(groups.get(holderThis.position).getProductPrice())*(Double.valueOf(number-1)))))));

						toOrderonItemclick.ToOrderonItemClick(-1, holderThis.position);
					}
					
					// A pre-click value of 1 means the count has just reached zero, so the
					// plus/minus block is swapped for the empty-quantity button.
					if(number==1){
						holderThis.ll_plus.setVisibility(View.GONE);
						holderThis.iv_nonumber.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			holder.iv_plus.setTag(holder);
			// There is no upper bound; each tap adds one, recomputes price times the new count and
			// reports 1.
			holder.iv_plus.setOnClickListener(new View.OnClickListener() {
						
				public void onClick(View v) {
					
					ViewHolder holderThis = (ViewHolder) v.getTag();
					int number = Integer.valueOf(holderThis.textNumber.getText().toString());
				
					holderThis.textNumber.setText(String.valueOf(number+1));
					holderThis.text_litle.setText(mCurrencyUom+String.valueOf(commonWM.changeIntOrDouble(commonWM.changeDouble((Double.valueOf(groups.get(holderThis.position).getProductPrice())*(Double.valueOf(number+1)))))));

					toOrderonItemclick.ToOrderonItemClick(1, holderThis.position);
					
				}
			});
			
			holder.iv_nonumber.setTag(holder);
			// For type "2" this flags the bean for editing and opens PackageEditActivity with the
			// serialized bean and its position, leaving the count unchanged. For other types it
			// sets the count to 1, shows the unit price, reports 1 and remeasures the list height
			// because the row's controls changed.
			holder.iv_nonumber.setOnClickListener(new View.OnClickListener() {
						
				public void onClick(View v) {
					
					ViewHolder holderThis = (ViewHolder) v.getTag();
					
					if(groups.get(holderThis.position).getProductTypeId().equals("2")){
						groups.get(holderThis.position).setBoolEdit(true);
						Intent intent = new Intent(mContext,PackageEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("productBean", groups.get(holderThis.position));
						bundle.putInt("position", holderThis.position);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else{
						holderThis.ll_plus.setVisibility(View.VISIBLE);
						holderThis.iv_nonumber.setVisibility(View.GONE);
						holderThis.textNumber.setText("1");
						holderThis.text_litle.setText(mCurrencyUom+String.valueOf(commonWM.changeIntOrDouble(commonWM.changeDouble(Double.valueOf(groups.get(holderThis.position).getProductPrice())))));
						toOrderonItemclick.ToOrderonItemClick(1, holderThis.position);
						
						CommonUtil.setListViewHeightBasedOnChildren(mListView);
					}
				}
			});


			holder.iv_editcombo.setTag(holder);
			// Opening the package editor is allowed only when the shown count is not "0";
			// otherwise a prompt toast is shown.
			holder.iv_editcombo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holderThis = (ViewHolder) v.getTag();
					if(!holderThis.textNumber.getText().toString().equals("0")){

						groups.get(holderThis.position).setBoolEdit(true);
						Intent intent = new Intent(mContext,PackageEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("productBean", groups.get(holderThis.position));
						bundle.putInt("position", holderThis.position);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else{
						CommonWM.showToast(mContext,mContext.getResources().getString(R.string.combo_producttype_edit_prompt));
					}
				}
			});
			
			holder.ll_order.setTag(holder);
			// The listener does nothing, but setting it makes the row body clickable so taps land
			// here.
			holder.ll_order.setOnClickListener(new View.OnClickListener() {
						
				public void onClick(View v) {
				}
			});
			 groupViewEndMillis = System.currentTimeMillis();
			// Logs the time since the adapter was constructed, on every group bind.
			Log.e("全程的时间:", (groupViewEndMillis-adapterCreatedMillis)+"");
		} catch (Exception e) {
			e.toString();
		}
		
		return convertView;

	}

	/**
	 * Child rows cannot be selected.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/*
	 * getChildView方法：
	 * 返回子项的View对象
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
	try{
		// This local holder shadows the field, so child binding never touches the group holder.
		ViewHolder holder ;
		if (convertView==null) {
			holder=new ViewHolder();
			//将布局文件实例化放入convertView当中
			convertView = mChildInflater.inflate(R.layout.activity_to_order_item_content_child, null);
			//布局文件中的textView
			holder.textChildName = (TextView)convertView.findViewById(R.id.ordercontent_name);
			holder.textPrice=(TextView)convertView.findViewById(R.id.tv_addorder_content_price);
			holder.textChildNumber=(TextView)convertView.findViewById(R.id.ordercontent_one);
			holder.view_line = (View)convertView.findViewById(R.id.ordercontent_center_view);
				
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}

		removeStartMillis = System.currentTimeMillis();
		// Called again to refill defaultRemoveInt for this group, since the array may still hold
		// another group's indices.
		getChildrenCount(groupPosition);
		int realPosition = childPosition;
		// Each hidden index at or below the running position pushes it one further. With hidden
		// [1,3], visible 1 becomes 2 (1<=1) and then stays 2 (3>2), which picks B from [A, D, B,
		// D].
		for(int i = 0;i<defaultRemoveInt.length;i++){
			if(defaultRemoveInt[i]<=realPosition){
				realPosition = realPosition + 1;
			}
		}
		removeEndMillis = System.currentTimeMillis();
		Log.e("剔除项的时间:", (removeEndMillis-removeStartMillis)+"");
		
		AssocBean objbean = groups.get(groupPosition).getAssocBeans()
				.get(realPosition);
		// The divider shows only above the first visible child.
		if(objbean!=null&&childPosition == 0)
			holder.view_line.setVisibility(View.VISIBLE);
		else
			holder.view_line.setVisibility(View.GONE);
		// A null child clears the texts and returns early, skipping the fields set below.
		if(objbean==null){
			holder.textPrice.setText("");
			holder.textChildName.setText("");
			holder.textChildNumber.setText("");
			return convertView;
		}
			
		holder.textPrice.setVisibility(View.GONE);
		// A price of "0" keeps the price hidden. Otherwise CommonWM.plusMinus chooses the add or
		// less label, and the amount is shown through Math.abs, so "-1.5" shows 1.5.
		if(!objbean.getPrice().equals("0")){
			holder.textPrice.setVisibility(View.VISIBLE);
			if(CommonWM.plusMinus(objbean.getPrice()))
				holder.textPrice.setText("("+mContext.getResources().getString(R.string.order_content_add)+mCurrencyUom+Math.abs(Double.valueOf(objbean.getPrice()))+")");
			else
				holder.textPrice.setText("("+mContext.getResources().getString(R.string.order_content_less)+mCurrencyUom+Math.abs(Double.valueOf(objbean.getPrice()))+")");
		}
		holder.textChildName.setText(objbean.getAssocName()!=null?objbean.getAssocName().toString():"");
		// Quantity followed by the unit string resource.
		holder.textChildNumber.setText(String.valueOf(objbean.getQuantity())+mContext.getResources().getString(R.string.order_content_number));
		holder.groupPosition=groupPosition;
		holder.childPosition=childPosition;
		
	}catch(Exception e){
		// Exceptions are discarded, and the view is returned with whatever it held.
		e.toString();
	}
		return convertView;
	}

	/*
	 * ViewHolder优化过程：
	 */
	public final class ViewHolder {
		public TextView textName;
		public TextView text_litle;
		public TextView textNumber;
		public TextView text_one;
		public TextView text_producttype;
		public ImageView iv_minus;
		public ImageView iv_plus;
		public ImageView iv_nonumber;
		public LinearLayout ll_plus;
		public LinearLayout ll_order;
		public LinearLayout ll_comboedit;
		public LinearLayout ll_top_line;
		public TextView tv_comboNumber;
		public ImageView iv_editcombo;
		public TextView textChildName;
		public TextView textPrice;
		public TextView textChildNumber;
		public int groupPosition;
		public int childPosition;
		/**
		 * Group index that the click handlers use to find the row's ProductBean in groups.
		 */
		public int position;
		public View view_line;

	}
		
}
