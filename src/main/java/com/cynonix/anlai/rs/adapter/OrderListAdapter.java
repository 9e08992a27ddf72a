/*
 * Lists OrderListDetailBean orders with a company picture, name, date, total, status, star score
 * and comment indicator. Tapping a row's ll_all opens OrderActivity with the row's bean as a
 * serializable extra. For status 12 or 18 a delete icon opens WhetherSignOut's dialog, whose
 * confirm button runs DeleteTask. DeleteTask shows a PopMenu, sends the order's header id through
 * HttpPostJson.deleteOrder off the main thread, then closes the menu and either removes the bean
 * from the shared list and refreshes, or shows a failure toast.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.OrderActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.OrderListDetailBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.MyRoundImageView;
import com.cynonix.anlai.rs.view.PopMenu;

import java.util.List;

public class OrderListAdapter extends ArrayAdapter<OrderListDetailBean>
{
	private Context mContext;
	private LayoutInflater mInflater;
	ListView mListView;
	private AsyncImageLoader asyncImageLoader;
	private MySQLiteHelper mySQLiteHelper;//数据库

	/**
	 * Created in onPreExecute and closed in onPostExecute; it is kept in a field so both steps
	 * reach the same instance.
	 */
	PopMenu popMenu ;//dialog
	/**
	 * The same list object given to ArrayAdapter, so removing an item here also changes what
	 * getCount and getItem return.
	 */
	List<OrderListDetailBean> orderListDetailBeans = null;
	public OrderListAdapter(Context context,List<OrderListDetailBean> companyBeans,ListView mListView)
	{
		super(context, 0, companyBeans);
		mContext = context;
		mySQLiteHelper  = MySQLiteHelper.getInstance(mContext);
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		orderListDetailBeans = companyBeans;
		asyncImageLoader 	= new AsyncImageLoader();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rs_rs_orderlist_item, null);
			holder.imagePhoto = (MyRoundImageView)convertView.findViewById(R.id.rs_rs_listview_item_photo);
			holder.txt_orderlist_VendorName = (TextView)convertView.findViewById(R.id.txt_rs_orderlist_item_VendorName);
			holder.btn_delete					=(ImageView)convertView.findViewById(R.id.iv_rs_orderlist_item_delete);
			holder.txt_orderlist_OrderDate  = (TextView)convertView.findViewById(R.id.txt_rs_orderlist_item_OrderDate);
			holder.txt_orderlist_price		= (TextView)convertView.findViewById(R.id.txt_rs_orderlist_item_price);
			holder.txt_orderlist_state		= (TextView)convertView.findViewById(R.id.iv_rs_orderlist_item_persen);
			holder.commtent_state		= (TextView)convertView.findViewById(R.id.commtent_state);
			holder.ll_all					= (LinearLayout)convertView.findViewById(R.id.ll_all);
			holder.iv_start1 = (ImageView)convertView.findViewById(R.id.iv_dp_start1);
			holder.iv_start2 = (ImageView)convertView.findViewById(R.id.iv_dp_start2);
			holder.iv_start3 = (ImageView)convertView.findViewById(R.id.iv_dp_start3);
			holder.iv_start4 = (ImageView)convertView.findViewById(R.id.iv_dp_start4);
			holder.iv_start5 = (ImageView)convertView.findViewById(R.id.iv_dp_start5);
			holder.iv_dp		=   (ImageView)convertView.findViewById(R.id.iv_rs_orderlist_item_persen2);
			// Placeholder that is replaced with the current bean on every bind further down.
			holder.orderListDetailBean = new OrderListDetailBean();
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final OrderListDetailBean objbean = getItem(position);
		
		// Only statuses 12 and 18 show the delete icon; every other status hides it. The listener
		// is re-created on each bind, so it captures the bean of the item the row shows now.
		if(objbean.getOrderStatus() == 12 ||objbean.getOrderStatus() == 18)
		{
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					WhetherSignOut(objbean);
				}
			});
		}else 
		{
			holder.btn_delete.setVisibility(View.GONE);
		}
		
		holder.txt_orderlist_VendorName.setText(objbean.getCompanyName());
		holder.txt_orderlist_OrderDate.setText(objbean.getOrderDate());
		// The total is parsed with Double.valueOf, so a non-numeric string throws
		// NumberFormatException here. The parsed value is formatted by changeIntOrDouble and
		// prefixed with the currency unit.
		holder.txt_orderlist_price.setText(objbean.getCurrencyUom()+CommonWM.changeIntOrDouble(Double.valueOf(objbean.getTotalAmout())));
		
		// The comment icon and label appear only for status 12, and getCommBoolean picks between
		// the already-commented and not-commented icon and text.
		if(objbean.getOrderStatus() == 12)
		{
			holder.iv_dp.setVisibility(View.VISIBLE);
			holder.commtent_state.setVisibility(View.VISIBLE);
			
			if(objbean.getCommBoolean())
			{
				holder.iv_dp.setImageResource(R.drawable.rs_dpno);
				holder.commtent_state.setText(mContext.getString(R.string.rs_rs_already_comment));
			}else 
			{
				holder.iv_dp.setImageResource(R.drawable.rs_dp);
				holder.commtent_state.setText(mContext.getString(R.string.rs_rs_no_comment));
			}
		}else 
		{
			holder.iv_dp.setVisibility(View.GONE);
			holder.commtent_state.setVisibility(View.GONE);
		}
		
		
		CommonUtil.setImgStar(holder.iv_start1, holder.iv_start2, holder.iv_start3, holder.iv_start4, holder.iv_start5, objbean.getCompanyScore());
		holder.txt_orderlist_state.setText(objbean.getOrderStatusName());
		// The holder becomes ll_all's tag and receives the current bean, so the click listener
		// reads the bean of the item shown at tap time rather than the one present when the row
		// was inflated.
		holder.ll_all.setTag(holder);
		holder.orderListDetailBean = objbean;
		holder.ll_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ViewHolder holderlist = (ViewHolder) view.getTag();

					Intent intent = new Intent(mContext, OrderActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("orderListDetailBean",
							holderlist.orderListDetailBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		String photoUrl = objbean.getCompanyImageUrl();
		// The same URL-as-tag scheme as the call below: a late image is drawn only into a row
		// whose tag still equals its URL.
		holder.imagePhoto.setTag(GlobalVariable.UrlRes+photoUrl+".png");
		Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlRes+photoUrl+".png", null,holder.imagePhoto,
				new AsyncImageLoader.ImageCallback() {
			      public void imageLoaded(Drawable imageDrawable, String imageUrl,ImageView imageView) 
			      {
				   ImageView imageViewByTag = null;  
				   imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);  
				   
				   if (imageViewByTag != null && imageDrawable!= null) {   
				   imageViewByTag.setBackgroundDrawable(imageDrawable);   
			      } 
			      }
			   }); 
		// If no drawable comes back at once, the placeholder stays until the callback sets the
		// loaded picture.
		if (cachedImage == null) {
			//if there is no data in the cache
			holder.imagePhoto.setBackgroundResource(R.drawable.rs_gbimg);
		} else {
			holder.imagePhoto.setBackgroundDrawable(cachedImage);
		} 
		return convertView;
	}
	public final class ViewHolder
	{
		public MyRoundImageView			imagePhoto;
		public TextView			txt_orderlist_VendorName;
		public ImageView			btn_delete;
		public TextView			txt_orderlist_OrderDate;
		public TextView			txt_orderlist_price;
		public TextView			txt_orderlist_state;
		public TextView			commtent_state;
		public LinearLayout 	ll_all;
		public ImageView iv_start1;
		public ImageView iv_start2;
		public ImageView iv_start3;
		public ImageView iv_start4;
		public ImageView iv_start5;
		public ImageView		iv_dp;
		public OrderListDetailBean orderListDetailBean;
		
	}
	
	
	/**
	 * 是否刪除
	 * */
	public void WhetherSignOut(final OrderListDetailBean objbean)
	{
		
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getString(R.string.rs_delete_msg));
		// The positive button, labelled rs_qx, only dismisses; the neutral button, labelled
		// rs_im_yes, starts the deletion.
		Dialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(mContext.getString(R.string.rs_me_version_update))
		.setMessage(sb.toString())
		.setPositiveButton(mContext.getString(R.string.rs_qx), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				
			}
		})
		.setNeutralButton(mContext.getString(R.string.rs_im_yes), new DialogInterface.OnClickListener()
		{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
				  // A fresh task is built on each confirm because an AsyncTask instance can be
				  // executed only once.
				  new DeleteTask(objbean).execute();
					
				}
		})
		.create();
		dialog.show();
	}
	
	/**
	 * Keeps the exact bean to delete, so onPostExecute can remove that object from the list.
	 */
	class DeleteTask extends AsyncTask<String, String, Boolean> 
	{
		final OrderListDetailBean objbean ;
		public DeleteTask(OrderListDetailBean objbean)
		{
			this.objbean=objbean;
		}
		@Override
		protected Boolean doInBackground(String... params)
		{
			// The result stays false when deleteOrder throws, so a network or parsing failure ends
			// in the failure toast.
			Boolean isT = false;
			try {
				isT = HttpPostJson.deleteOrder(GlobalVariable.deleteOrder,String.valueOf(objbean.getHeaderId()));
			} catch (Exception e) 
			{
				
			}
			return isT;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			if(popMenu != null)
			{
				popMenu.closemenu();
			}
			if(result)
			{
				// List.remove matches by equals, and notifyDataSetChanged redraws the list without
				// the deleted order.
				orderListDetailBeans.remove(objbean);
				notifyDataSetChanged();
				
			   CommonWM.showToast(mContext,mContext.getString(R.string.rs_rs_order_delete_sucess));
			}else
			{
				CommonWM.showToast(mContext,mContext.getString(R.string.rs_rs_order_delete_defail));
			} 
		
			
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// mContext must be an Activity, or this cast throws ClassCastException; the menu is
			// anchored to the ll_all view found in that activity's layout.
			popMenu =new PopMenu(mContext, ((Activity) mContext).findViewById(R.id.ll_all),
					mContext.getResources().getString(R.string.rs_me_version_update2));
		}
	}
}
