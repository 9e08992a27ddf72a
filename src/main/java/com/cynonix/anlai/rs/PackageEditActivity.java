/*
 * Edits a set-meal product: how many sets are ordered and how each of its item groups is filled.
 * The edited ProductBean is handed back through static fields in GlobalVariable. onCreate reads
 * productBean and position from the extras. A count of 0 is raised to 1 and the group quantities
 * are reset, with the groups fetched over HTTP by PacageEditTask when the bean has none; otherwise
 * the existing selection is shown unchanged. The minus/plus header changes the count within 0..99
 * and resets every group. OK runs FreshTask, which checks the group totals and computes the amount
 * before publishing the result and finishing. listener attaches to packageAdapter, so it runs only
 * after an adapter has been created.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonix.anlai.rs.adapter.PackageAdapter;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 套餐修改界面
 * 
 */
public class PackageEditActivity extends Activity {
	private Context mContext;// 上下文环境
	private TextView textTitle;// 套餐名称标题
	private ExpandableListView listView;// 列表
	private PackageAdapter packageAdapter;// 套餐适配器

	public ProductBean productBean;// 套餐bean
	/**
	 * Static; set in onCreate to the bean's amount before any edit, and not read again in this
	 * class.
	 */
	public static double productAmountEx = 0;// 原套餐金额

	/**
	 * Recomputed from zero on every finishThis call.
	 */
	double numberAmount = 0;// 数量后单品金额
	private String unit = "￥";// 货币符合
	private Button btn_back; // 返回
	private Button btn_ok; // 提交按钮

	/**
	 * List position of the product, handed back as PackageEditPosition.
	 */
	private int position = 0; // 当前套餐位置
	private PopMenu popMenu;// 等待对话框
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between attempts to place the waiting popup.
	 */
	private int detchTime = 5;// 重试间隔(ms)

	private View headView;
	private LayoutInflater mHeadInflater;
	private TextView head_textChildName;
	private TextView head_textChildNumber;
	private ImageView head_iv_Childminus;
	private ImageView head_iv_Childplus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_packageedit);
		mContext = PackageEditActivity.this;
		// Any exception during setup, such as a missing or wrong "productBean" extra, closes the
		// screen.
		try {

			// init runs first because the reset and display methods use the list and the header
			// views it sets up.
			init();

			// 获取参数
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				productBean = (ProductBean) bundle
						.getSerializable("productBean");
				productAmountEx = productBean.getAmount();
				unit = productBean.getPriceUnit();
				position = bundle.getInt("position");
				// A count of 0 means nothing has been chosen yet. It is raised to 1 so that each
				// group's quota is non-zero before the quantities are filled in.
				if (productBean.getNumber() == 0) {
					productBean.setNumber(1);
					this.resetProductAssocBeans();
				} else {
					this.goProductAssocBeans();
				}
			}
			// Both result slots are cleared on entry; only a successful FreshTask sets them again.
			GlobalVariable.PackageEditPosition = -1;
			GlobalVariable.PackageEditProductBean = null;

			textLan();
		} catch (Exception e) {
			e.toString();
			finish();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		textTitle = (TextView) this.findViewById(R.id.title_text);
		listView = (ExpandableListView) this.findViewById(R.id.elv_listTake);
		btn_back = (Button) this.findViewById(R.id.top_set_back);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		mHeadInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = mHeadInflater.inflate(R.layout.package_child, null);
		head_textChildName = (TextView) headView
				.findViewById(R.id.tv_productconfig);
		head_textChildNumber = (TextView) headView
				.findViewById(R.id.textView_num);
		head_iv_Childminus = (ImageView) headView.findViewById(R.id.iv_minus);
		head_iv_Childplus = (ImageView) headView.findViewById(R.id.iv_plus);

		// Hides the expand arrows. The header is added before any setAdapter call, which older
		// platform versions require.
		this.listView.setGroupIndicator(null);
		// 套餐数量行作为列表头
		this.listView.addHeaderView(headView);
	}

	/**
	 * 监听
	 */
	private void listener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PackageEditActivity.this.finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finishThis runs in the task's background step, and its result is handled in
				// onPostExecute.
				new FreshTask().execute(); // 开启线程
			}
		});

		/*
		 * 禁止收缩扩张按钮模块
		 */
		this.listView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click after expanding, so groups can never
						// be collapsed.
						PackageEditActivity.this.listView
								.expandGroup(groupPosition);
						return true;
					}
				});
		this.listView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView arg0,
							View arg1, int groupPosition, int childPosition,
							long arg4) {
						// Child clicks are consumed; item changes arrive instead through the
						// adapter's PackageOnItemClick callback.
						return true;
					}
				});
		packageAdapter
				.setPackageOnItemClick(new PackageAdapter.PackageOnItemClick() {
					@Override
					public void PackageonItemClick(int type, int groupPosition,
							int childPosition, PackageAdapter.ViewHolder holder) {
						PackageEditActivity.this.packageAdapter
								.notifyDataSetChanged();
					}
				});
		/*
		 * 添加 套餐单品修改
		 */
		head_iv_Childminus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lower bound is 0. At 0 every group's quota becomes 0, so finishThis accepts
				// the set with an amount of 0.
				if (productBean.getNumber() > 0) {
					productBean.setNumber(productBean.getNumber() - 1);
					head_textChildNumber.setText(productBean.getNumber()
							+ ""); // 设置textView值
					// Changing the count discards per-item choices: each group's whole quota is
					// put back on its first item.
					PackageEditActivity.this.resetProductAssocBeans();
					PackageEditActivity.this.packageAdapter.notifyDataSetChanged();
				}
			}
		});
		head_iv_Childplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is capped at 99.
				if (productBean.getNumber() < 99) {
					productBean.setNumber(productBean.getNumber() + 1);
					head_textChildNumber.setText(productBean.getNumber()
							+ ""); // 设置textView值
					PackageEditActivity.this.resetProductAssocBeans();
					PackageEditActivity.this.packageAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	// 按套餐数量重置单品数量，没有单品数据时联网获取
	public void resetProductAssocBeans() {
		// If the bean already has groups, quantities are redistributed locally; otherwise the
		// groups are fetched in the background.
		if (productBean.getAssocGroupBeans() != null
				&& productBean.getAssocGroupBeans().size() > 0) {
			for (int i = 0; i < productBean.getAssocGroupBeans().size(); i++) {
				// Example: a count of 2 and a group quota of 3 give the first item 6 and every
				// other item 0.
				int groupQty = productBean.getNumber()
						* productBean.getAssocGroupBeans().get(i)
								.getAssocGroupQty();
				for (int j = 0; j < productBean.getAssocGroupBeans().get(i)
						.getAssocBeans().size(); j++) {
					if (j == 0)
						productBean.getAssocGroupBeans().get(i)
								.getAssocBeans().get(j).setQuantity(groupQty);
					else
						productBean.getAssocGroupBeans().get(i)
								.getAssocBeans().get(j).setQuantity(0);
				}
			}
			// A new adapter is built on every call, so listener() runs again to attach to it;
			// setOnClickListener replaces the earlier handlers.
			packageAdapter = new PackageAdapter(mContext, productBean,
					listView);
			listView.setAdapter(packageAdapter);
			head_textChildName.setText(getResources().getString(
					R.string.txt_product_config));
			head_textChildNumber.setText(productBean.getNumber() + "");
			this.listener();// 监听
			int groupCount = packageAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
			return;
		}
		// Waits until tv_title has been laid out with a non-zero size, retrying every detchTime
		// ms, because the popup is anchored to that view.
		Runnable showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				View view = findViewById(R.id.tv_title); // 找到一个view为定位标准
				// view可能为null，因为可能view还没有绘制好就执行到这里，所以要判断view是否有宽和高，再进行其他操作
				if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
					popMenu = new PopMenu(mContext, findViewById(R.id.tv_title),
							mContext.getResources().getString(
									R.string.txt_standand_price_intro_upd));
				} else {
					// Reposts itself; the loop stops only when PacageEditTask clears mHandler.
					mHandler.postDelayed(this, detchTime);
				}

			}
		};
		mHandler.post(showPopWindowRunnable);
		new PacageEditTask().execute(); // 开启线程
	}

	// 直接进入的套餐修改部分
	public void goProductAssocBeans() {
		// Shows the bean's current selection without resetting any quantity.
		packageAdapter = new PackageAdapter(mContext, productBean,
				listView);
		listView.setAdapter(packageAdapter);
		head_textChildName.setText(getResources().getString(
				R.string.txt_product_config));
		head_textChildNumber.setText(productBean.getNumber() + "");
		this.listener();// 监听
		int groupCount = packageAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 文字赋值
	 */
	private void textLan() {
		textTitle.setText(productBean.getProductName()); // 套餐名称
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		// Closes the popup so that it does not stay attached while the activity is paused or
		// leaving.
		CommonWM.closePop(popMenu); // 防止提前关闭导致报错
	}

	/**
	 * 校验各组单品数量并计算套餐金额
	 */
	private boolean finishThis() {
		boolean complete = true;
		// Base cost is the count times the set price, parsed from a string. Example: count 2 and
		// price "10" give 20; an item with quantity 4 and price "3" then adds 12, for 32.
		numberAmount = productBean.getNumber()
				* Double.valueOf(productBean.getProductPrice());
		for (int i = 0; i < productBean.getAssocGroupBeans().size(); i++) {
			int groupNumber = 0;
			for (int j = 0; j < productBean.getAssocGroupBeans().get(i)
					.getAssocBeans().size(); j++) {
				groupNumber += productBean.getAssocGroupBeans().get(i)
						.getAssocBeans().get(j).getQuantity();
				numberAmount += productBean.getAssocGroupBeans().get(i)
						.getAssocBeans().get(j).getQuantity()
						* Double.valueOf(productBean.getAssocGroupBeans()
								.get(i).getAssocBeans().get(j).getPrice());
			}
			// Each group's items must add up to its quota times the count. Example: quota 2 and
			// count 3 need a total of 6. The first mismatch returns false and leaves the amount
			// unchanged.
			if (groupNumber != productBean.getAssocGroupBeans().get(i)
					.getAssocGroupQty() * productBean.getNumber()) {
				return false;
			}
		}
		// The amount is written only when every group matches.
		productBean.setAmount(numberAmount);
		return complete;
	}

	// /////////////////////////////////线程/////////////////////////////
	/**
	 * 提交
	 * 
	 */
	class FreshTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... aurl) {
			return finishThis();
		}

		@Override
		protected void onPostExecute(Boolean complete) {
			if (complete) {
				// 传递值
				GlobalVariable.PackageEditPosition = -1;
				GlobalVariable.PackageEditProductBean = null;
				// Publishes the edited bean and its position in the static slots before closing.
				GlobalVariable.PackageEditPosition = position;
				GlobalVariable.PackageEditProductBean = productBean;
				finish();
			} else {
				CommonWM.showToast(mContext,
						mContext.getString(R.string.sys002814_show));
			}
		}
	}

	/**
	 * 套餐修改
	 * 
	 */
	class PacageEditTask extends AsyncTask<String, String, List<AssocGroupBean>> {
		/**
		 * Starts as an empty list, so a failed request leads onPostExecute to close the screen.
		 */
		List<AssocGroupBean> list = new ArrayList<AssocGroupBean>();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<AssocGroupBean> doInBackground(String... aurl) {
			try {
				list = HttpPostJson.getAssocGroupForPro(
						GlobalVariable.getAssocForPro, mContext, productBean.getProductId(), 1);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AssocGroupBean> list) {
			// Removes every pending mHandler callback, including the popup retry loop.
			mHandler.removeCallbacksAndMessages(null);
			CommonWM.closePop(popMenu);
			// With no groups returned there is nothing to edit, so the screen closes.
			if (list == null || list.size() == 0) {
				finish();
				return;
			}
			productBean.setAssocGroupBeans(list);
			// Same redistribution as resetProductAssocBeans: the first item of each group takes
			// count times quota.
			for (int i = 0; i < productBean.getAssocGroupBeans().size(); i++) {
				int groupQty = productBean.getNumber()
						* productBean.getAssocGroupBeans().get(i)
								.getAssocGroupQty();
				for (int j = 0; j < productBean.getAssocGroupBeans().get(i)
						.getAssocBeans().size(); j++) {
					if (j == 0)
						productBean.getAssocGroupBeans().get(i)
								.getAssocBeans().get(j).setQuantity(groupQty);
					else
						productBean.getAssocGroupBeans().get(i)
								.getAssocBeans().get(j).setQuantity(0);
				}
			}
			packageAdapter = new PackageAdapter(mContext, productBean,
					listView);
			listView.setAdapter(packageAdapter);
			head_textChildName.setText(getResources().getString(
					R.string.txt_product_config));
			head_textChildNumber.setText(productBean.getNumber() + "");
			int groupCount = packageAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
			// Called last because listener attaches to the adapter created just above.
			listener();// 监听
		}
	}
}
