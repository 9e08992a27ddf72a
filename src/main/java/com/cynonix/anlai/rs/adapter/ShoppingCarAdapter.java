/*
 * Binds each cart product to a row showing a count, a unit price, a line total and minus/plus
 * buttons, and reports every count change to a ToOrderOnItemClick listener. Products not of type
 * "2" change the shown count at once. Type "2" products change it through refresh and RefreShTask,
 * first through a confirmation dialog when the bean's edit flag is set, and onPostExecute applies
 * the step stored in the row's ViewHolder. Tapping the order area of a type "2" row gathers its
 * chosen associated items into assocBeans and shows them in a PopPackageView. The listener must be
 * set before rows are clicked, since every count change calls it without a null check.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.view.PopPackageView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarAdapter extends ArrayAdapter<ProductBean> {

	private Context mContext;
	/**
	 * The same list handed to the superclass, so productBeans.get(position) in the listeners reads
	 * the same bean that getItem(position) returns in getView.
	 */
	List<ProductBean> productBeans;
	private LayoutInflater mInflater;
	/**
	 * Its tag is cast to CompanyProductAdapter.ViewHolder and passed to the listener on every
	 * count change, so the owner of this ListView must tag it with that type.
	 */
	ListView mListView;

	public ShoppingCarAdapter(Context context, List<ProductBean> arraylist, ListView listview) {
		super(context, 0, arraylist);
		mContext = context;
		productBeans = arraylist;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;

	}

	/**
	 * Holds the views of one row plus per-row state for the click listeners; each button carries
	 * this holder as its tag, so a listener reads the row's current position at click time rather
	 * than the one from when the listener was made.
	 */
	public final class ViewHolder {

		public TextView textName;
		public TextView textNumber;
		public ImageView iv_minus, iv_plus, iv_nonumber;
		public LinearLayout ll_plus, ll_order;
		/**
		 * Rewritten on every bind, which keeps recycled rows pointing at the item they show now.
		 */
		public int position;
		public TextView text_litle, text_one, text_producttype;
		/**
		 * Step of the last minus (-1) or plus (1) click on a type "2" product; onPostExecute adds
		 * it to the shown count.
		 */
		public int type;

	}

	/**
	 * Both fields are shared by every row. productBean ends up as the row bound most recently by
	 * getView.
	 */
	ViewHolder holder = null;
	ProductBean productBean = null;

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * No row is enabled as a list item, so only the buttons and order area inside a row take
	 * clicks.
	 */
	public boolean isEnabled(int position) {

		return false;
	}

	/**
	 * Inflates a row and looks up its views only when no recycled view is given, otherwise reuses
	 * the holder stored as the view's tag. Any exception thrown while binding is swallowed by the
	 * outer catch, and the view is returned as far as it was bound.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						com.cynonix.anlai.rs.R.layout.shopping_car_list_item_sub,
						null);
				holder.textName = (TextView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.tv_list);
				holder.text_litle = (TextView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.text_litle);
				holder.textNumber = (TextView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.tv_number);
				holder.text_one = (TextView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.text_one);
				holder.text_producttype = (TextView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.text_producttype);
				holder.iv_minus = (ImageView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.iv_minus);
				holder.iv_plus = (ImageView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.iv_plus);
				holder.iv_nonumber = (ImageView) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.iv_nonumber);
				holder.ll_plus = (LinearLayout) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.ll_plus);
				holder.ll_order = (LinearLayout) convertView
						.findViewById(com.cynonix.anlai.rs.R.id.ll_order);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			productBean = getItem(position);
			holder.position = position;
			holder.textName.setText(productBean.getProductName());
			holder.textNumber.setText(String.valueOf(productBean.getNumber()));

			// A count above zero shows the minus/plus group; zero shows only the single add
			// button.
			if (productBean.getNumber() > 0) {
				holder.ll_plus.setVisibility(View.VISIBLE);
				holder.iv_nonumber.setVisibility(View.GONE);
			} else {
				holder.ll_plus.setVisibility(View.GONE);
				holder.iv_nonumber.setVisibility(View.VISIBLE);
			}
			if (productBean.getProductTypeId().equals("1")) {
				holder.text_producttype
						.setText(mContext
								.getResources()
								.getString(
										com.cynonix.anlai.rs.R.string.productId_Set));
			} else {
				holder.text_producttype
						.setText(mContext
								.getResources()
								.getString(
										com.cynonix.anlai.rs.R.string.productId_prodoct));
			}
			// Exceptions from price formatting are caught here, so a failed price leaves text_one
			// and text_litle holding their earlier text and binding goes on to the listeners.
			try {
				// For type "2" the unit price is derived as amount divided by count; other types
				// show the stored product price.
				if ("2".equals(productBean.getProductTypeId())) {
					holder.text_one
							.setText(productBean.getPriceUnit()
									+ CommonWM
											.changeIntOrDouble(CommonWM
													.changeDouble(productBean
															.getAmount()
															/ productBean
																	.getNumber())));
				} else {
					holder.text_one.setText(productBean.getPriceUnit()
							+ productBean.getProductPrice());
				}

				// The line total is the bean's amount, not price times count.
				holder.text_litle
						.setText(productBean.getPriceUnit()
								+ String.valueOf(CommonWM
										.changeIntOrDouble(CommonWM
												.changeDouble(productBean
														.getAmount()))));
			} catch (Exception e) {
			}

			holder.iv_minus.setTag(holder);
			holder.iv_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					int position = holder.position;
					// The count is parsed back from the TextView, so the shown text, not the bean,
					// is the current count here.
					int number = Integer.valueOf(holder.textNumber.getText()
							.toString());
					// Type "2" products go through refresh, with a confirmation dialog first while
					// the bean's edit flag is set; their count text changes only in onPostExecute.
					if (productBeans.get(position).getProductTypeId()
							.equals("2")) {
						holder.type = -1;
						if (productBeans.get(position).isBoolEdit()) {
							dialog(-1, holder);
						} else {
							refresh(holder, -1);
						}
					} else {
						// Other types stop at zero. Example: shown count 3 with price "4" becomes
						// count 2 and a total formatted from 4 × 2 = 8, then the listener is told
						// -1.
						if (number != 0) {
							holder.textNumber.setText(String
									.valueOf(number - 1));
							holder.text_litle.setText(productBeans
									.get(position).getPriceUnit()
									+ String.valueOf(CommonWM
											.changeIntOrDouble(CommonWM
													.changeDouble(Double.valueOf(
															productBeans
																	.get(position)
																	.getProductPrice())
															* (number - 1)))));
							toOrderonItemclick.ToOrderonItemClick(-1, position,
									(CompanyProductAdapter.ViewHolder) mListView.getTag());
						}
						// A count of 1 has just become 0, so the row falls back to the single add
						// button.
						if (number == 1) {
							holder.ll_plus.setVisibility(View.GONE);
							holder.iv_nonumber.setVisibility(View.VISIBLE);
						}
					}

				}
			});
			holder.iv_plus.setTag(holder);
			holder.iv_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					int position = holder.position;
					int number = Integer.valueOf(holder.textNumber.getText()
							.toString());
					if (productBeans.get(position).getProductTypeId()
							.equals("2")) {
						holder.type = 1;
						if (productBeans.get(position).isBoolEdit()) {
							dialog(1, holder);
						} else {
							refresh(holder, 1);
						}
					} else {
						// No upper bound is applied; the total is price times the new count.
						holder.textNumber.setText(String.valueOf(number + 1));
						holder.text_litle.setText(productBeans.get(position)
								.getPriceUnit()
								+ String.valueOf(CommonWM
										.changeIntOrDouble(CommonWM
												.changeDouble(Double.valueOf(productBeans
														.get(position)
														.getProductPrice())
														* (number + 1)))));
						toOrderonItemclick.ToOrderonItemClick(1, position,
								(CompanyProductAdapter.ViewHolder) mListView.getTag());
					}
				}
			});

			holder.iv_nonumber.setTag(holder);
			holder.iv_nonumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shown only at count zero; it switches back to the minus/plus group and adds
					// one, without the type "2" path that iv_plus takes.
					ViewHolder holder = (ViewHolder) v.getTag();
					holder.ll_plus.setVisibility(View.VISIBLE);
					holder.iv_nonumber.setVisibility(View.GONE);
					int position = holder.position;
					int number = Integer.valueOf(holder.textNumber.getText()
							.toString());
					holder.textNumber.setText(String.valueOf(number + 1));
					holder.text_litle.setText(productBeans.get(position)
							.getPriceUnit()
							+ String.valueOf(CommonWM
									.changeIntOrDouble(CommonWM
											.changeDouble(Double.valueOf(productBeans
													.get(position)
													.getProductPrice())
													* (number + 1)))));
					toOrderonItemclick.ToOrderonItemClick(1, position,
							(CompanyProductAdapter.ViewHolder) mListView.getTag());
				}
			});
			holder.ll_order.setTag(holder);
			holder.ll_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					// assocBeans is shared by all rows and emptied first, so it holds only the
					// tapped row's items.
					assocBeans.clear();
					
					if (productBeans.get(holder.position).getProductTypeId()
							.equals("2")) {
						// Walks every group of the package and keeps each item with a positive
						// quantity, stamping it with its group name.
						for (int i = 0; i < productBeans.get(holder.position)
								.getAssocGroupBeans().size(); i++) {
							for (int j = 0; j < productBeans.get(holder.position)
									.getAssocGroupBeans().get(i).getAssocBeans()
									.size(); j++) {
								if (productBeans.get(holder.position)
										.getAssocGroupBeans().get(i)
										.getAssocBeans().get(j).getQuantity() > 0) {
									productBeans.get(holder.position)
											.getAssocGroupBeans()
											.get(i)
											.getAssocBeans()
											.get(j)
											.setAssocGroupName(
													productBeans.get(
															holder.position)
															.getAssocGroupBeans()
															.get(i)
															.getAssocGroupName());
									assocBeans
											.add(productBeans
													.get(holder.position)
													.getAssocGroupBeans().get(i)
													.getAssocBeans().get(j));
								}
							}
						}

						// The cast needs mContext to be an Activity whose layout contains rl_home,
						// which the popup is given as its anchor view.
						popPackageView = new PopPackageView(mContext, ((Activity) mContext)
								.findViewById(com.cynonix.anlai.rs.R.id.rl_home),
								productBeans.get(holder.position)
										.getProductName(),assocBeans);
					}

				}
			});
		} catch (Exception e) {
			e.toString();
		}

		return convertView;
	}
	/**
	 * 套餐详情布局
	 */
	private PopPackageView popPackageView;


	/**
	 * type is the count step, -1 or 1; holder is whatever tag mListView carries, not this
	 * adapter's ViewHolder.
	 */
	public interface ToOrderOnItemClick {
		void ToOrderonItemClick(int type, int position, CompanyProductAdapter.ViewHolder holder);

	}

	/**
	 * Set through setToOrderOnItemClick and called on each count change with the step, the row
	 * position and the ListView's tag.
	 */
	ToOrderOnItemClick toOrderonItemclick;

	public void setToOrderOnItemClick(ToOrderOnItemClick listener) {
		this.toOrderonItemclick = listener;

	}

	/**
	 * Shows a reduce message when type is -1 and an add message otherwise; only the positive
	 * button goes on to refresh, while cancel leaves the count unchanged.
	 */
	private void dialog(final int type, final ViewHolder holder) {
		String bianjiStr = "";

		if (type == -1) {
			bianjiStr = mContext.getResources()
					.getString(
							com.cynonix.anlai.rs.R.string.reduce_activity_like_whether_editor);
		} else {
			bianjiStr = mContext.getResources()
					.getString(
							com.cynonix.anlai.rs.R.string.add_activity_like_whether_editor);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(bianjiStr);

		builder.setPositiveButton(
				mContext.getResources().getString(
						com.cynonix.anlai.rs.R.string.common_complete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refresh(holder, type);
					}

				});

		builder.setNegativeButton(
				mContext.getResources().getString(
						com.cynonix.anlai.rs.R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	private void refresh(ViewHolder holder, int type) {
		// onPostExecute reads this single shared field when it runs rather than receiving the
		// holder, so a refresh started before an earlier one finishes replaces the holder both
		// will read.
		holderRresh = holder;
		new RefreShTask().execute(String.valueOf(type), String
				.valueOf(holder.position));
	}

	ViewHolder holderRresh = null;

	List<AssocBean> assocBeans = new ArrayList<AssocBean>();
	class RefreShTask extends AsyncTask<String, String, CompanyBean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CompanyBean doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(CompanyBean companyBean) {
			// Checked before the count changes: a -1 step from 1 reaches 0, so the row switches to
			// the add button.
			if (holderRresh.type == -1
					&& Integer.valueOf(holderRresh.textNumber.getText()
							.toString()) == 1) {
				holderRresh.ll_plus.setVisibility(View.GONE);
				holderRresh.iv_nonumber.setVisibility(View.VISIBLE);

			}
			// Clearing the edit flag makes later clicks on this product skip the confirmation
			// dialog.
			productBeans.get(holderRresh.position).setBoolEdit(false);
			// The listener is told before the row's text changes.
			toOrderonItemclick.ToOrderonItemClick(holderRresh.type,
					holderRresh.position, (CompanyProductAdapter.ViewHolder) mListView.getTag());
			// Applies the stored step, e.g. shown 2 with type -1 becomes 1; the total below uses
			// this new count.
			holderRresh.textNumber.setText(String.valueOf(Integer
					.valueOf(holderRresh.textNumber.getText().toString())
					+ holderRresh.type));
			holderRresh.text_litle
					.setText(productBeans.get(holderRresh.position)
							.getPriceUnit()
							+ String.valueOf(CommonWM
									.changeIntOrDouble(CommonWM
											.changeDouble(Double.valueOf(productBeans
													.get(holderRresh.position)
													.getProductPrice())
													* Integer.valueOf(holderRresh.textNumber
															.getText()
															.toString())))));
			// The unit price is set to the stored product price, replacing the amount-per-count
			// value that getView shows for type "2".
			holderRresh.text_one
					.setText((productBeans.get(holderRresh.position).getPriceUnit())
							+ productBeans.get(holderRresh.position)
									.getProductPrice());
		}
	}

}
