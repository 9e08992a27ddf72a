/*
 * Shows the discounts of the first CompanyDiscountsBean as checkable rows and reports selection
 * changes to a DiscountsOnItemClick listener, with state 1 for select and -1 for deselect.
 * getCount picks that first group and stores it in companyDiscountsBean, which getView then reads,
 * so rows are bound only after getCount has run. Each bound row also rewrites the group-name
 * TextView passed to the constructor. A row is grayed out and its checkbox hidden when the
 * company's total number is below the group's conditions. Taps on enabled rows go through
 * selectListener, which reports deselection of every discount marked selected before reporting the
 * tapped one as selected.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.DiscountsBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyDiscountsAdapter extends BaseAdapter {
	/**
	 * Assigned only in getCount, to the first group; it stays null until getCount finds a first
	 * group with discounts.
	 */
	CompanyDiscountsBean companyDiscountsBean = null;
	private TextView txt_GroupName;

	private Context mContext;
	private LayoutInflater mInflater;

	private DiscountsOnItemClick discountsOnItemClick;

	ListView mListView;

	List<CompanyDiscountsBean> companyDiscountsBeans = new ArrayList<CompanyDiscountsBean>();

	private CompanyBean companyBean;

	List<DiscountsBean> discountsBeans = null;

	private int discountsTimes = 0;

	public CompanyDiscountsAdapter(Context context,
			List<CompanyDiscountsBean> companyDiscountsBeans, ListView listview,
			CompanyBean companyBean, TextView txt_GroupName) {
		super();
		this.companyDiscountsBeans = companyDiscountsBeans;

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.mListView = listview;
		this.companyBean = companyBean;
		this.txt_GroupName=txt_GroupName;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_company_discounts_inner, null);
			holder.txt_discounts_content = (TextView) convertView
					.findViewById(R.id.txt_discounts_content);
			holder.select_all = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.ll_Selected = (LinearLayout) convertView
					.findViewById(R.id.ll_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is kept in the holder so selectListener, which receives the holder through
		// the row's tag, knows which discount was tapped.
		holder.position = position;
		DiscountsBean objectBean = companyDiscountsBean.getDiscountList().get(
				position);
		if (holder.ll_Selected.getVisibility() == View.GONE) {
			holder.ll_Selected.setVisibility(View.VISIBLE);
		}
		if (objectBean.isSelected()) {
			holder.isSelected = true;
			holder.select_all.setChecked(true);
		} else {
			holder.isSelected = false;
			holder.select_all.setChecked(false);
		}
		// The listener is attached before setClickable below, because setOnClickListener makes a
		// view clickable and would undo the disabled state.
		holder.ll_Selected.setOnClickListener(new selectListener());
		// Example: a total of 2 with conditions of 3 disables the row, while a total of 3 enables
		// it.
		if (companyBean.getTotalNumber() < companyDiscountsBean.getConditions()) {
			holder.ll_Selected.setClickable(false);
			holder.select_all.setVisibility(View.INVISIBLE);
			// A discount that was selected but no longer qualifies is unchecked and reported with
			// -1, so the listener can clear it.
			if(objectBean.isSelected()){
				holder.isSelected=false;
				holder.select_all.setChecked(false);
				discountsOnItemClick.DiscountsOnItemClick(-1, holder.position);
			}
			holder.txt_discounts_content.setTextColor(mContext.getResources()
					.getColor(R.color.text_five_color));
			// txt_GroupName is shared by all rows, so its color follows the last bound row; every
			// row here reads the same group, so they agree.
			txt_GroupName.setTextColor(mContext.getResources()
					.getColor(R.color.text_five_color));
		} else {
			holder.select_all.setVisibility(View.VISIBLE);
			holder.ll_Selected.setClickable(true);
			holder.txt_discounts_content.setTextColor(mContext.getResources()
					.getColor(R.color.text_main_color));
			txt_GroupName.setTextColor(mContext.getResources()
					.getColor(R.color.text_main_color));
		}
		holder.txt_discounts_content.setText(objectBean.getDiscountContent());
		txt_GroupName.setText(companyDiscountsBean.getName());
		holder.ll_Selected.setTag(holder);
		return convertView;
	}

	class selectListener implements View.OnClickListener {
		// 选择下单抵扣优惠券
		public void onClick(View view) {
			// The tag is the holder set in getView.
			ViewHolder holder = (ViewHolder) view.getTag();
			// Tapping an unchecked row first reports -1 for each discount marked selected in any
			// group, then checks the tapped row and reports 1 with its position.
			if (!holder.select_all.isChecked()) {
				for (int i = 0; i < companyDiscountsBeans.size(); i++) {
					for (int j = 0; j < companyDiscountsBeans.get(i)
							.getDiscountList().size(); j++) {
						if (companyDiscountsBeans.get(i).getDiscountList()
								.get(j).isSelected()) {
							System.out.println("取消选择");
							holder.isSelected = false;
							holder.select_all.setChecked(false);
							// j is the index inside group i, not a position across all groups.
							discountsOnItemClick.DiscountsOnItemClick(-1, j);
						}
					}
				}
				System.out.println("选择");
				holder.isSelected = true;
				holder.select_all.setChecked(true);
				discountsOnItemClick.DiscountsOnItemClick(1, holder.position);
			} else {
				// Tapping a checked row keeps it selected and reports 1 again when the group type
				// is 1; any other type unchecks it and reports -1.
				if (companyDiscountsBean.getType() == 1) {
					holder.isSelected = true;
					holder.select_all.setChecked(true);
					discountsOnItemClick.DiscountsOnItemClick(1, holder.position);
				} else {
					System.out.println("取消选择");
					holder.isSelected = false;
					holder.select_all.setChecked(false);
					discountsOnItemClick.DiscountsOnItemClick(-1, holder.position);
				}

			}
		}
	}

	public final class ViewHolder {
		public TextView txt_discounts_content;
		public CheckBox select_all;
		public LinearLayout ll_Selected;
		public int position;// 本条的位置
		public boolean isSelected = false;
	}

	public void setDiscountsOnItemClick(DiscountsOnItemClick i) {
		discountsOnItemClick = i;
	}

	public interface DiscountsOnItemClick {
		public void DiscountsOnItemClick(int state, int position);
		// state：-1-取消选择，1-选择
	}

	/**
	 * Only the first group counts: a null or empty list, or an empty first discount list, gives 0
	 * and leaves companyDiscountsBean unchanged.
	 */
	@Override
	public int getCount() {
		int discountsLength = 0;
		if (companyDiscountsBeans != null && companyDiscountsBeans.size() > 0) {
			if (companyDiscountsBeans.get(0).getDiscountList().size() > 0) {
				discountsLength = companyDiscountsBeans.get(0).getDiscountList()
						.size();
				companyDiscountsBean = companyDiscountsBeans.get(0);
			}
		}
		return discountsLength;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than a discount bean.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

}
