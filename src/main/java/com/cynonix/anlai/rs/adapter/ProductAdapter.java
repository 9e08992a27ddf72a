/*
 * Binds a list of ProductBean items to menu rows in a ListView. Each row shows the name, price, a
 * quantity counter, the supply status and a thumbnail loaded asynchronously. getView reuses row
 * views through ViewHolder, and each clickable child carries its holder as tag so its listener
 * reads the row position current at click time. Quantity changes are reported through
 * ProductOnItemClick, which the caller must register with setProductOnItemClick before the user
 * taps plus, minus or the empty-count button; type "2" products instead open PackageEditActivity.
 * Tapping a row body builds a PopProductLargeView with the large image, name, description and
 * remark.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.CompanyMenuActivity;
import com.cynonix.anlai.rs.PackageEditActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.AsyncImageLoader.ImageCallback;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.view.PopProductLargeView;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter  extends ArrayAdapter<ProductBean>
{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared across calls and overwritten on every getView; click listeners ignore it and use the
	 * holder taken from the clicked view's tag.
	 */
	ViewHolder holder=null;
	/**
	 * Points to the same list given to the superclass, so productBeans.get(i) and getItem(i) name
	 * the same bean.
	 */
	private  List<ProductBean> productBeans=new ArrayList<ProductBean>();
	List<AssocBean> assocBeans=new ArrayList<AssocBean>();
	/**
	 * Searched by tag when an image finishes loading, so a drawable reaches only a row that still
	 * shows that URL.
	 */
	ListView mListView;
	private AsyncImageLoader asyncImageLoader;
	ProductOnItemClick productonItemclick;
	/**
	 * Kept between taps so a new popup is not built while the previous one is still showing.
	 */
	private PopProductLargeView popProductLargeView;

	public ProductAdapter(Context context, List<ProductBean> arraylist,ListView listview) {

		super(context, 0, arraylist);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView=listview;
		asyncImageLoader = new AsyncImageLoader();	
		productBeans=arraylist;
	}
	
	/**
	 * Every row reports id 0; callers needing to tell rows apart must use the position.
	 */
	public long getItemId(int pos)
	{
		return 0;
	}
	/**
	 * Rows are never enabled for list selection or item clicks; all interaction goes through the
	 * listeners set on child views in getView.
	 */
	public boolean isEnabled(int Position){
	return false;
	}
	/**
	 * Like holder, overwritten on every bind and only read within getView.
	 */
	private ProductBean objbean;
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.stand_product_item, null);
			holder.textName = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_price= (TextView) convertView.findViewById(R.id.tv_productprice);
			holder.textNumber= (TextView) convertView.findViewById(R.id.tv_minusnumber);
			holder.text_nogongying=(TextView) convertView.findViewById(R.id.tv_nogongying);
			holder.imagePhoto=(ImageView) convertView.findViewById(R.id.iv_product);
			holder.iv_nonumber=(ImageView) convertView.findViewById(R.id.iv_nonumber);
			holder.iv_minus=(ImageView) convertView.findViewById(R.id.iv_minus);
			holder.iv_plus=(ImageView) convertView.findViewById(R.id.iv_plus);
			holder.ll_plus=(LinearLayout) convertView.findViewById(R.id.ll_minusorplus);
			holder.ll_product=(LinearLayout) convertView.findViewById(R.id.ll_product);
			holder.ll_notime=(LinearLayout) convertView.findViewById(R.id.ll_plusnoservicetime);
			holder.iv_titlepic=(ImageView) convertView.findViewById(R.id.iv_titlepic);
			holder.ll_comboedit=(LinearLayout) convertView.findViewById(R.id.ll_comboedit);
			holder.tv_comboNumber=(TextView) convertView.findViewById(R.id.tv_combominusnumber);
			holder.iv_editcombo=(ImageView) convertView.findViewById(R.id.iv_editcombo);
			convertView.setTag(holder);
			
		}
		else
			holder=(ViewHolder) convertView.getTag();
		
		objbean = getItem(position);
		// Updated on every bind because a recycled row may now show a different item; the
		// listeners read this field when clicked.
		holder.position=position;
		holder.textName.setText(objbean.getProductName());
		
		// Type "1" shows its own price; other types show the minimum price, with the R.string.from
		// text appended when min and max differ, e.g. unit "¥", min "10", max "25" gives "¥10"
		// followed by that text.
		if(objbean.getProductTypeId().equals("1"))
		{
			holder.text_price.setText(objbean.getPriceUnit()+objbean.getProductPrice());			
		}else
		{
			if(objbean.getMinPrice().equals(objbean.getMaxPrice()))
				holder.text_price.setText(objbean.getPriceUnit()+objbean.getMinPrice());
			else
			holder.text_price.setText(objbean.getPriceUnit()+objbean.getMinPrice()+mContext.getResources().getString(R.string.from));
		}
		
		holder.textNumber.setText(String.valueOf(objbean.getNumber()));
		holder.tv_comboNumber.setText(String.valueOf(objbean.getNumber()));
		// Both counter panels are hidden first so a recycled row keeps no panel from its previous
		// item; a positive count then shows the plus/minus panel for type "1" or the combo edit
		// panel for other types.
		holder.ll_comboedit.setVisibility(View.GONE);
        holder.ll_plus.setVisibility(View.GONE);
		if(objbean.getNumber()>0)
		{			
			if(objbean.getProductTypeId().equals("1"))
				holder.ll_plus.setVisibility(View.VISIBLE);
			else
				holder.ll_comboedit.setVisibility(View.VISIBLE);
				
			holder.iv_nonumber.setVisibility(View.GONE);
		}else{
            holder.ll_plus.setVisibility(View.GONE);
            holder.iv_nonumber.setVisibility(View.VISIBLE);
        }			
			
		holder.text_nogongying.setText(mContext.getResources().getString(R.string.gongyingshan));
		// Both static flags on CompanyMenuActivity must be true for the counter area to show; then
		// an out-of-stock value of "YES" replaces it with the out-of-stock text. If either flag is
		// false, the gongyingshan text shows and the counter area is hidden.
		if(CompanyMenuActivity.bool&&CompanyMenuActivity.isServiceTime){
			if((objbean.getOutOfStock()!=null&&objbean.getOutOfStock().equals("YES"))){
				holder.text_nogongying.setText(mContext.getResources().getString(R.string.outstock));
				holder.text_nogongying.setVisibility(View.VISIBLE);
				holder.ll_notime.setVisibility(View.GONE);
			}else{
				holder.text_nogongying.setVisibility(View.GONE);
				holder.ll_notime.setVisibility(View.VISIBLE);
			}
		}else{
            holder.text_nogongying.setVisibility(View.VISIBLE);
			holder.ll_notime.setVisibility(View.GONE);
		}
		
		// The URL tag lets the load callback find this ImageView later; if the row is recycled
		// before loading ends, its tag changes and the late drawable is not applied to it.
		holder.imagePhoto.setTag(GlobalVariable.UrlResProduct+objbean.getProductUrl()+".png");
		// A non-null return is used at once; on null the default image shows until the callback
		// applies the loaded one.
		Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlResProduct+objbean.getProductUrl()+".png",null ,holder.imagePhoto, new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl,ImageView imageView) {	
				ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
				if (imageViewByTag != null&&(imageDrawable!=null) ){				  
				  imageViewByTag.setBackgroundDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null)
		{
			holder.imagePhoto.setBackgroundResource(R.drawable.default_menu);//没有图片显示默认图片
		}
		else
		{
			holder.imagePhoto.setBackgroundDrawable(cachedImage);//有图片显示图片
		}
		// Each clickable child carries the holder as its tag so the listener, recreated on every
		// bind, reads holder.position at click time.
		holder.iv_nonumber.setTag(holder);
		holder.iv_nonumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ViewHolder holder=(ViewHolder) arg0.getTag();
				ProductBean bean=getItem(holder.position);
				// Type "2" items are edited in PackageEditActivity, which receives the bean with
				// boolEdit set plus its position; other types start the counter at 1 and report +1
				// to the registered callback.
				if(bean.getProductTypeId().equals("2")){
					bean.setBoolEdit(true);
					Intent Intent_packageedit=new Intent(mContext,PackageEditActivity.class);
					Bundle Bundle_packageedit=new Bundle();
					Bundle_packageedit.putSerializable("productBean", bean);
					Bundle_packageedit.putInt("position", holder.position);
					Intent_packageedit.putExtras(Bundle_packageedit);
					mContext.startActivity(Intent_packageedit);
				}else{
					holder.ll_plus.setVisibility(View.VISIBLE);
					holder.iv_nonumber.setVisibility(View.GONE);
					holder.textNumber.setText("1");
					productonItemclick.ProductonItemClick(1,holder.position);
				}
				
			}
		});
		
		holder.iv_editcombo.setTag(holder);
		// Opens the same package editor for an item whose count is already positive, with the same
		// extras as the type "2" path above.
		holder.iv_editcombo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ViewHolder holder=(ViewHolder) arg0.getTag();
				ProductBean bean=getItem(holder.position);				
				bean.setBoolEdit(true);
				Intent Intent_packageedit=new Intent(mContext,PackageEditActivity.class);
				Bundle Bundle_packageedit=new Bundle();
				Bundle_packageedit.putSerializable("productBean", bean);
				Bundle_packageedit.putInt("position", holder.position);
				Intent_packageedit.putExtras(Bundle_packageedit);
				mContext.startActivity(Intent_packageedit);
				
			}
		});	
		
		holder.iv_minus.setTag(holder);
		holder.iv_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ViewHolder holder=(ViewHolder) arg0.getTag();
				// The count comes from the displayed text, not from the bean; e.g. "3" becomes
				// "2", while "1" becomes "0", hides the counter and shows the empty-count button
				// again. In both cases -1 is reported so the listener can update its totals.
				int number=Integer.valueOf(holder.textNumber.getText().toString());
				if(number>=0)
				{
					if(number<=1)
					{
						holder.textNumber.setText("0");
						holder.ll_plus.setVisibility(View.GONE);
						holder.iv_nonumber.setVisibility(View.VISIBLE);
					}
					else
						holder.textNumber.setText(String.valueOf(number-1));
					productonItemclick.ProductonItemClick(-1,holder.position);
				}
				
					
			}
		});
		
		holder.iv_plus.setTag(holder);
		holder.iv_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ViewHolder holder=(ViewHolder) arg0.getTag();
				// Only the displayed text is incremented, e.g. "2" to "3"; the bean's own count is
				// left for the callback to change through the +1 delta.
				int number=Integer.valueOf(holder.textNumber.getText().toString());
				holder.textNumber.setText(String.valueOf(number+1)); 
				productonItemclick.ProductonItemClick(1,holder.position);
				
					
			}
		});
		
		holder.ll_product.setTag(holder);
		holder.ll_product.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any exception while building the popup, including a context that is not an
				// Activity, is caught and discarded, so the tap then does nothing.
				try {
					
					ViewHolder holder=(ViewHolder) arg0.getTag();
					int num=holder.position;
					// open the large picture popup only if the product has a picture or description and no popup is showing
					if(!productBeans.get(num).getProductUrl().equals("null")||
							!productBeans.get(num).getDescription().equals("null"))
					{
					if(!productBeans.get(num).getProductUrl().equals("null")||
							!productBeans.get(num).getDescription().equals(""))
					{
						// A new popup is built only when none exists yet or the stored one is no
						// longer showing, so taps while a popup is open are ignored; it is
						// anchored to R.id.ll_taste in the hosting Activity.
						if (popProductLargeView == null) 
						{
							popProductLargeView = new PopProductLargeView(mContext,GlobalVariable.UrlProduct+productBeans.get(num).getProductUrl()+".png",((Activity) mContext).findViewById(R.id.ll_taste),productBeans.get(num).getProductName(),productBeans.get(num).getDescription(),productBeans.get(num).getRemark());
						}else if (!popProductLargeView.isShowing()) {
							popProductLargeView = new PopProductLargeView(mContext,GlobalVariable.UrlProduct+productBeans.get(num).getProductUrl()+".png",((Activity) mContext).findViewById(R.id.ll_taste),productBeans.get(num).getProductName(),productBeans.get(num).getDescription(),productBeans.get(num).getRemark());
						}
					
					}
					}
				}catch(Exception e){
					e.toString();
				}

			}
		});
		
		// The title picture marks items that have a product URL; both null and the string "null"
		// count as none.
		if(productBeans.get(position).getProductUrl()!=null&&!productBeans.get(position).getProductUrl().equals("null"))
		holder.iv_titlepic.setVisibility(View.VISIBLE);
		else
		holder.iv_titlepic.setVisibility(View.GONE);
		
		return convertView;	
	
	 }
	 /**
	  * Holds a row's child views plus the position the row currently shows; one instance lives in
	  * the tag of each inflated row.
	  */
	 public final class ViewHolder{		
		public LinearLayout ll_product,ll_notime,ll_plus,ll_comboedit;	
		public TextView textName,text_price,text_nogongying;
		public TextView textNumber,tv_comboNumber;
		public ImageView iv_nonumber,iv_minus,iv_plus,imagePhoto,iv_titlepic,iv_editcombo;
		public int position;		
	   }
	 
		public void setProductOnItemClick(ProductOnItemClick productonitemclick)
		{
			productonItemclick=productonitemclick;
		}
		
		/**
		 * Receives +1 or -1 as productNumber, along with the row position, whenever a counter
		 * control changes the count.
		 */
		public interface ProductOnItemClick 
		{

			public void ProductonItemClick(int productNumber,int position);

		}



}
