/*
 * Shows the details of one company's order, using a CompanyBean and a CompanyDiscountsBean taken
 * from the launching intent's extras. onCreate binds the views in init, attaches listeners, then
 * fills them in textLan, so init must run first because textLan uses the adapter and image loader
 * it creates. Products are shown in an ExpandableListView whose footer holds the fee, exemption
 * and discount rows. Every group is expanded, and group clicks are consumed so the groups stay
 * open. The footer's discount section appears only when at least one discount entry is selected.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.adapter.DiscountInfoAdapter;
import com.cynonix.anlai.rs.adapter.ToOrderDetailAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.HeaderDiscount;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.view.DiscountLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详细信息
 */
public class ToOrderDetailActivity extends Activity {
	private Context mContext;
	private Button btn_back;
	private ExpandableListView lst_orderdetail;
	private ImageView img_company;
	private TextView txt_orderdetail_companyName;
	//订单详细适配器
	private ToOrderDetailAdapter toOrderDetailAdapter;
	//商家图片下载
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Set from the intent extras in onCreate; productBeans is taken from companyBean and feeds the
	 * list adapter.
	 */
	private CompanyBean companyBean;
	private CompanyDiscountsBean companyDiscountsBean;
	private List<ProductBean> productBeans;
	
	// FooterView
	private View footView;
	private TextView order_detail_estimated;
	private LinearLayout layout_comment;
	private TextView comments;
	/**
	 * Filled with a DiscountInfoAdapter of the selected discounts; discoutn_layout below is its
	 * container, shown or hidden as a whole.
	 */
	private DiscountLayout layout_discoutnInfo;
	private LinearLayout discoutn_layout;
	private TextView txt_orderMeals;//订餐费
	private TextView txt_orderDelivery;//配送费
	private LinearLayout ll_delivery;
	private LinearLayout ll_exemption;
	
	//减免
	private TextView txt_orderExemption;
	private TextView txt_exemption;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.tooderdetail_activity);
		mContext = this;
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			companyBean = (CompanyBean) b.getSerializable("companyBean");
			companyDiscountsBean = (CompanyDiscountsBean) b.getSerializable("companyDiscountsBean");
			productBeans = companyBean.getProductBeans();
		}
		
		init();
		listener();
		textLan();
		// Each group is expanded once the adapter is set, and because the group click listener
		// returns true, a tap cannot collapse them again.
		int count = lst_orderdetail.getExpandableListAdapter().getGroupCount();
		for ( int i = 0 ; i < count ; i++) 
			lst_orderdetail.expandGroup(i);
		CommonUtil.setListViewHeightBasedOnChildren(lst_orderdetail);
	}
	private void textLan(){
		// The image URL is the resource base, then the company's image name, then ".png".
		String url = GlobalVariable.UrlRes + companyBean.getCompanyUrl()
				+ ".png";
		Drawable cacheImage = asyncImageLoader.loadDrawable(url, null, img_company,
				new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl, ImageView imageView) {
			
				if (img_company != null && imageDrawable != null) {
					img_company
							.setBackgroundDrawable(imageDrawable);
				}
			}

		});
		// A null result means no drawable is available yet, so a placeholder background is shown;
		// the callback replaces it if the image later arrives as a non-null drawable.
		if (cacheImage == null) {		
			img_company.setBackgroundResource(R.drawable.back_image);
		} else {
			img_company.setBackgroundDrawable(cacheImage);
		}
		txt_orderdetail_companyName.setText(companyBean.getCompanyName());
		// The meal fee is totalNumber passed through changeDouble and then changeIntOrDouble,
		// while the delivery fee on the next line is the raw sendPrice string after the currency
		// unit.
		txt_orderMeals.setText(companyBean.getCurrencyUom() + CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber())));
		txt_orderDelivery.setText(companyBean.getCurrencyUom() + companyBean.getSendPrice());
	
		//减免
		if(!companyBean.getCompanyFree().equals("0")){
			ll_exemption.setVisibility(View.VISIBLE);
			txt_exemption.setText(mContext.getResources().getString(R.string.exemption_one)+
					companyBean.getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble(Double.valueOf(companyBean.getCompanyFree())))
					+  mContext.getResources().getString(R.string.exemption_two));
		}else{
			ll_exemption.setVisibility(View.GONE);
		}
		
		if (companyBean.getReducedAmount() != 0 && companyBean.getTotalNumber() >= companyBean.getMeetAmountReduced()) {
			if(!companyBean.getCompanyFree().equals("0") && companyBean.getTotalNumber() >= Double.valueOf(companyBean.getCompanyFree())){
					order_detail_estimated.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber() -
					companyBean.getReducedAmount())));
			}else{
				order_detail_estimated.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber() -
					companyBean.getReducedAmount() + Double.valueOf(companyBean.getSendPrice()))));
			}
		}  else {
			//减免
			if(!companyBean.getCompanyFree().equals("0") && companyBean.getTotalNumber() >= Double.valueOf(companyBean.getCompanyFree())){
				order_detail_estimated.setText(companyBean.getCurrencyUom()
					+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber())));
		}else{
			order_detail_estimated.setText(companyBean.getCurrencyUom()
					+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber()
							+Double.valueOf(companyBean.getSendPrice()))));
		}
	  }
		// The estimated total left on screen is getTotalAmount formatted with the currency unit,
		// since this call replaces whatever text the branches above set.
		order_detail_estimated.setText(companyBean.getCurrencyUom()
				+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalAmount())));
		toOrderDetailAdapter.notifyDataSetChanged();
		if (isSelected()) {
			discoutn_layout.setVisibility(View.VISIBLE);
			// One HeaderDiscount is built per selected entry, in list order; for example, with
			// three entries where only the first and third are selected, the adapter gets two
			// rows.
			List<HeaderDiscount> headerDiscounts = new ArrayList<HeaderDiscount>();
			for (int i = 0; i < companyDiscountsBean.getDiscountList().size(); i++) {
				HeaderDiscount model = new HeaderDiscount();
				if (companyDiscountsBean.getDiscountList().get(i).isSelected()) {
					// For type 2 the entry's number is also stored as the times text; every other
					// type carries only the content as the name.
					if (companyDiscountsBean.getType() != 2) {
						model.setName(companyDiscountsBean
								.getDiscountList().get(i)
								.getDiscountContent());
					} else {
						model.setTimes(String.valueOf(companyDiscountsBean
								.getDiscountList().get(i).getNumber()));
						model.setName(companyDiscountsBean
								.getDiscountList().get(i)
								.getDiscountContent());
					}
					headerDiscounts.add(model);
				}
			}
			DiscountInfoAdapter adapter = new DiscountInfoAdapter(mContext,
					headerDiscounts);
			layout_discoutnInfo.setAdapter(adapter);

		} else {
			discoutn_layout.setVisibility(View.GONE);
		}
	}
	
	//监听事件
	private void listener() {
		// Back simply finishes this activity, returning to whichever screen started it.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		//分组不可点击
		lst_orderdetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the default expand and collapse handling
				// never runs and groups keep the state set in onCreate.
				return true;
			}
		});
	}

	private void init() {
		//自定义actionbar的控制内容
		btn_back = (Button) findViewById(R.id.btn_back);
		lst_orderdetail = (ExpandableListView) findViewById(R.id.lst_orderdetail);
		img_company = (ImageView)findViewById(R.id.orderdetail_img_companyYouhui);
		txt_orderdetail_companyName = (TextView)findViewById(R.id.orderdetail_txt_companyName);
		
		order_detail_estimated = (TextView)findViewById(R.id.orderdetail_txt_estimated);//预估总价

		// The footer is inflated without a parent, so its rows are looked up through footView
		// rather than through the activity's own layout.
		footView =  ((Activity)mContext).getLayoutInflater().inflate(
				R.layout.order_detaillistview_bottem, null);
		layout_comment = (LinearLayout) footView.findViewById(R.id.layou_comment1);
		comments = (TextView) footView.findViewById(R.id.comment_txt);
		// The comment row is always hidden on this screen.
		layout_comment.setVisibility(View.GONE);
		layout_discoutnInfo = (DiscountLayout) footView
				.findViewById(R.id.layout_orderDiscount);
		discoutn_layout = (LinearLayout) footView
				.findViewById(R.id.orderdetail_layout_coupon);
		txt_orderMeals = (TextView) footView.findViewById(R.id.order_detail_txtOrderMeals);//订餐费
		txt_orderDelivery = (TextView) footView.findViewById(R.id.order_detail_txtOrderDelivery);//配送费
		ll_delivery = (LinearLayout) footView.findViewById(R.id.order_detail_layout_orderDelivery);
		
		ll_exemption = (LinearLayout) footView.findViewById(R.id.order_detail_layout_orderExemption);
		txt_orderExemption = (TextView) footView.findViewById(R.id.order_detail_txtOrderExemption);
		txt_exemption = (TextView) footView.findViewById(R.id.order_detail_txt_exemption);
		// A null indicator removes the expand arrow drawn beside each group.
		lst_orderdetail.setGroupIndicator(null);
		// Added before setAdapter, which older ListView versions require for header and footer
		// views.
		lst_orderdetail.addFooterView(footView);
		lst_orderdetail.setSelector(R.drawable.list_selector);
		
		
		//订单详细适配器
		toOrderDetailAdapter = new ToOrderDetailAdapter(
				mContext,CommonWM.ExListViewLoadData(productBeans),
				lst_orderdetail, 0, companyBean.getCurrencyUom());
		lst_orderdetail.setAdapter(toOrderDetailAdapter);
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Scans the whole list without stopping early and returns true if any entry is selected; a
	 * null or empty list returns false.
	 */
	private boolean isSelected() {
		boolean YorN = false;
		if (companyDiscountsBean.getDiscountList() != null && companyDiscountsBean.getDiscountList().size() > 0) {
			for (int i = 0; i < companyDiscountsBean.getDiscountList()
					.size(); i++) {
				if (companyDiscountsBean.getDiscountList().get(i)
						.isSelected()) {
					YorN = true;
				}
			}
		}
		return YorN;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
