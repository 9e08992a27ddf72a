/*
 * Shows the cart grouped by company, lets the user select one company, shows its payable total,
 * deletes companies and sends the selected company's order to the server for a check. onResume
 * leaves delete mode, refreshes the reservation row and runs ComProductTask, which reloads
 * companyBeans from the local database for the stored city id and makes sure some company is
 * selected. The views, the database helper, the context, companyBeans and the two flags are static
 * so that textLan, the static handler and sendEmptyMessage can update the screen without an
 * instance. Deletion goes through dialog and handler message 1. The confirm button runs
 * CheckOrder, whose success branch opens OrderTotalActivity with the selected company.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.CompanyProductAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.OrderTotalBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShoppingActivity extends Activity{
	
	private PopMenu popMenu;
	
	private Button btn_ok;
	private TextView textTitle;
	private ListView listview;
	/**
	 * Static so textLan and the static handler can rewrite the total line; textLan and the item
	 * click are the places that set it.
	 */
	public static TextView text_total;
	public static TextView text_del;
	private TextView text_nomenu;
	private TextView text_yuyue;
	private ImageView iv_del;
	/**
	 * ll_nomenu and ll_menu are swapped between GONE and VISIBLE to show either the empty-cart
	 * layout or the list.
	 */
	public static LinearLayout ll_nomenu;
	public static LinearLayout ll_menu;
	private LinearLayout  ll_yuyue;
	/**
	 * True while the screen is in delete mode; text_del flips it, and item clicks read it to
	 * choose between deleting and selecting.
	 */
	public static boolean boolDel = false;
	/**
	 * Set by the delete dialog when the removed company was the selected one, read by handler
	 * message 1, and cleared at the start of each item click.
	 */
	public static boolean boolIsChoose = false;//删除的项是否已选中
	
	public static MySQLiteHelper myDB;
	public static Context mContext;
	private PreferencesHelper preferencesHelper;

	public static CompanyProductAdapter companyProductAdapter;
	/**
	 * The same list instance is handed to the adapter in init, so clear, addAll and remove on it
	 * change what the list shows once notifyDataSetChanged runs.
	 */
	public static List<CompanyBean> companyBeans=new ArrayList<CompanyBean>();
	/**
	 * Company captured when the confirm button is pressed; CheckOrder.onPostExecute reads it again
	 * to build the next screen's extras.
	 */
	public CompanyBean objbean=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.shopping_layout);
		// Must be set before the database helper and init run, because both take mContext.
		mContext = this;
		myDB = MySQLiteHelper.getInstance(mContext);	
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		init();
		listener();
	}
	private void init() {
		ll_nomenu=(LinearLayout) this.findViewById(R.id.ll_nomenu);
		ll_menu=(LinearLayout) this.findViewById(R.id.ll_menu);
		ll_yuyue=(LinearLayout) this.findViewById(R.id.ll_yuyue);
		btn_ok=(Button) this.findViewById(R.id.btn_ok);
		textTitle=(TextView) this.findViewById(R.id.textTitle);
		text_del=(TextView) this.findViewById(R.id.text_del);
		text_total=(TextView) this.findViewById(R.id.text_total);
		listview=(ListView) this.findViewById(R.id.listview);
		text_nomenu=(TextView) this.findViewById(R.id.text_nomenu);
		text_yuyue=(TextView) this.findViewById(R.id.text_yuyue);
		iv_del=(ImageView) this.findViewById(R.id.iv_del);
		companyProductAdapter=new CompanyProductAdapter(mContext,companyBeans,listview);
		listview.setAdapter(companyProductAdapter);
	}
	
	/**
	 * Writes the payable total of the selected company (isChoose 1) into text_total. The discount
	 * is subtracted only when reducedAmount is non-zero and totalNumber reaches meetAmountReduced;
	 * sendPrice is then added under the delivery rule below. Example: totalNumber 50, reduce 5
	 * from 40, free delivery from 60, sendPrice 3 gives 50-5=45, and 50<60 adds 3 for 48. If no
	 * company is selected the text is left unchanged; if several are, the last one wins.
	 */
	public static void textLan(){
		for (int i = 0; i < companyBeans.size(); i++) {
			if(companyBeans.get(i).getIsChoose()==1){
				if (companyBeans.get(i).getReducedAmount()!=0&&companyBeans.get(i).getTotalNumber()>=companyBeans.get(i).getMeetAmountReduced()) {//有满减活动&&订单总金额>=满减活动金额
					// A companyFree of "0" is checked first and always means the delivery fee is
					// charged. Otherwise the fee applies while the pre-discount totalNumber is
					// below companyFree.
					if (companyBeans.get(i).getCompanyFree().equals("0") || companyBeans.get(i).getTotalNumber()<Double.valueOf(companyBeans.get(i).getCompanyFree())){//有配送费     订单总金额<公司免费配送金额
						text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()-companyBeans.get(i).getReducedAmount())+Double.valueOf(companyBeans.get(i).getSendPrice()))));
					} else {//无配送费
						text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()-companyBeans.get(i).getReducedAmount()))));
					}
				} else {//无满减活动
					if (companyBeans.get(i).getCompanyFree().equals("0") || companyBeans.get(i).getTotalNumber()<Double.valueOf(companyBeans.get(i).getCompanyFree())) {//有配送费      订单总金额<公司免费配送金额
						text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber())+Double.valueOf(companyBeans.get(i).getSendPrice()))));	
					} else {//无配送费
						text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()))));
					}
				}
			}
		}
	}
	
	private void listener() {
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty cart makes the button do nothing.
					if (companyBeans.size()>0) {
						for (int i = 0; i < companyBeans.size(); i++) {
							if (companyBeans.get(i).getIsChoose()==1) {//选中的公司
								objbean=companyBeans.get(i);
							}
						}
						// The minimum order is compared with the pre-discount totalNumber; below
						// it, a toast names the currency and startFee.
						if (objbean.getTotalNumber()>=Double.valueOf(objbean.getStartFee())) {//满足起送金额
							// A visible popup means a check is already running, so a second tap
							// does not start another request.
							if (popMenu != null && popMenu.isShowing()) return; 
							popMenu = new PopMenu(mContext, findViewById(R.id.main_view), mContext.getResources().getString(R.string.check_order));
							// Param 0 is the order time built from the stored timemilli (0 when
							// there is no reservation), param 1 is the selected company as JSON;
							// CheckOrder.doInBackground reads them in this order.
							new CheckOrder().execute(CommonWM.getTimeMillisToOrder(preferencesHelper.getLong("timemilli", 0)),CommonWM.potMealJson(objbean));
						} else {
							CommonWM.showToast(mContext, mContext.getResources().getString(R.string.check_order1)+objbean.getCurrencyUom()+objbean.getStartFee()+mContext.getResources().getString(R.string.check_order2));
						}
					}
				} catch (Exception e) {
				}
			}
		});
		text_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering delete mode relabels the button to save; leaving it restores delete.
				// The adapter is redrawn after the flag flips.
				if (boolDel==false) {//未点击删除时
					text_del.setText(mContext.getResources().getString(R.string.save));
				} else {//点击删除后
					text_del.setText(mContext.getResources().getString(R.string.delete));
				}
				boolDel=!boolDel;
				companyProductAdapter.notifyDataSetChanged();
			}
		});
		
		companyProductAdapter.setComProOnItemClick(new CompanyProductAdapter.ComProOnItemClick() {
			@Override
			public void comProOnItemClick(View view, int groupPosition) {
				switch (view.getId()) {
				case R.id.textView1:
					break;
				default:
					break;
				}
			}
		});
		listview.setOnItemClickListener(new ShoppingItemClic());
		
		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the stored date, time and timemilli makes yuyue hide the reservation
				// row, and the next order check gets its time from 0.
				preferencesHelper.setString("hour_now", "");
				preferencesHelper.setString("minute_now", "");
				preferencesHelper.setString("date_now", "");
				preferencesHelper.setLong("timemilli", 0);
				yuyue();
			}
		});
	}
	
	/**
	 * Static so sendEmptyMessage can reach it from other code. Message 0 recomputes the total;
	 * message 1 finishes a deletion started in dialog.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				textLan();
				break;
			case 1:
				// When the selected company was deleted, the first remaining company becomes
				// selected and is saved; with none left, the empty-cart layout is shown.
				if (boolIsChoose==true) {//选中的公司被删除
					if (companyBeans.size()>0) {
						companyBeans.get(0).setIsChoose(1);
						myDB.UpdateShoppingCom(companyBeans.get(0));
					} else {
						text_del.setVisibility(View.INVISIBLE);
						ll_menu.setVisibility(View.GONE);
						ll_nomenu.setVisibility(View.VISIBLE);
					}
				}
				textLan();
				companyProductAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Asks before deleting the company at position. The flag is set before removal; the row is
	 * deleted from the database by its order id and then from the list; message 1 is sent last,
	 * because the handler picks index 0 of the list that remains.
	 */
	private void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mContext.getResources().getString(R.string.shopping_delinfo));
		builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (companyBeans.get(position).getIsChoose()==1) {//选中的公司被删除
							boolIsChoose=true;
						}
						myDB.DeleteShopping(companyBeans.get(position).getMyOrderId());
						companyBeans.remove(position);
						sendEmptyMessage(1);
					}
				});
		builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// Returning to the screen always leaves delete mode and resets the button label.
			boolDel=false;
			text_del.setText(mContext.getResources().getString(R.string.delete));
			yuyue();
			// The cart is reloaded on every resume so changes made on other screens appear.
			new ComProductTask().execute();
		} catch (Exception e) {
		}
	}
	
	/**
	 * A timemilli of 0 means no reservation and hides the row. Otherwise the row reads the
	 * reservations label, then date_now, then hour_now:minute_now; for example "18" and "30" give
	 * "18:30".
	 */
	private void yuyue() {
		String hour_now=preferencesHelper.getString("hour_now", "");
		String minute_now=preferencesHelper.getString("minute_now", "");
		String date_now=preferencesHelper.getString("date_now", "");
		long timemilli=preferencesHelper.getLong("timemilli",0);
		if (0==timemilli) {
			ll_yuyue.setVisibility(View.GONE);
			text_yuyue.setText("");
		} else {
			ll_yuyue.setVisibility(View.VISIBLE);
			text_yuyue.setText(mContext.getResources().getString(R.string.reservations)+" "+date_now+" "+hour_now+":"+minute_now);
		}
	}
	
	/**
	 * Loads the cart for the city id in preferences (0 when unset). The local list shadows the
	 * static one; if the query throws, the empty list is returned and the screen shows the
	 * empty-cart layout.
	 */
	class ComProductTask extends AsyncTask<String, String,List<CompanyBean>>{
		@Override
		protected List<CompanyBean> doInBackground(String... params) {
			List<CompanyBean> companyBeans=new ArrayList<CompanyBean>();
			try {
				companyBeans=myDB.SelectShoppingCom(preferencesHelper.getInt("SelectCityId", 0));
			} catch (Exception e) {
			}
			return companyBeans;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(List<CompanyBean> objlist) {
			// Old entries are cleared first so a reload never duplicates rows.
			companyBeans.clear();
			boolean boolChoose=false;
			if (objlist.size()>0) {//非空
				text_del.setVisibility(View.VISIBLE);
				companyBeans.addAll(objlist);
				ll_menu.setVisibility(View.VISIBLE);
				ll_nomenu.setVisibility(View.GONE);
				for (int i = 0; i < companyBeans.size(); i++) {
					if (companyBeans.get(i).getIsChoose()==1) {
						boolChoose=true;
					}
				}
				if (boolChoose == false) {//如果选中的公司被删除，则自动默认选中第一个公司
					// This default selection is made only in memory; it reaches the database when
					// a row is tapped or through handler message 1.
					companyBeans.get(0).setIsChoose(1);
				}
			} else {
				text_del.setVisibility(View.INVISIBLE);
				ll_menu.setVisibility(View.GONE);
				ll_nomenu.setVisibility(View.VISIBLE);
			}
			textLan();
			companyProductAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stays null when the request throws, and that null is what doInBackground returns.
	 */
	public class CheckOrder extends AsyncTask<String, Process, List<OrderTotalBean>> {
		List<OrderTotalBean> orderTotalBeans = null;
		@Override
		protected List<OrderTotalBean> doInBackground(String... params) {
			try {
				orderTotalBeans = HttpPostJson.CheckOrder(GlobalVariable.CheckOrder,params[0],params[1]);
			} catch (Exception e) {
			}
			return orderTotalBeans;
		}
		@Override
		protected void onPostExecute(List<OrderTotalBean> result) {
			CommonWM.closePop(popMenu);
			boolean canOrder = false;
			// Only the first element's status is used: 1 opens the order screen, 2 reports a
			// network problem, 3 lists products that cannot be bought. Any other status only
			// closes the popup.
			if (result.size()!=0&&result.get(0).getStatus()==1) {//成功
				Intent intent=new Intent(mContext, OrderTotalActivity.class);
				Bundle bundle=new Bundle();
				// the payable total shown here, and no discounts: OrderTotalActivity reads both
				objbean.setTotalAmount(Double.valueOf(text_total.getText().toString().replace(getString(R.string.total) + objbean.getCurrencyUom(), "")));
				bundle.putSerializable("companyBean", objbean);
				// An empty discounts object is passed, since no discount was chosen on this
				// screen.
				bundle.putSerializable("companyDiscountsBean", new CompanyDiscountsBean());
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (result.size()!=0&&result.get(0).getStatus()==2) {//失败:网络不给力
				CommonWM.showToast(mContext, mContext.getString(R.string.net));
			} else if (result.size()!=0&&result.get(0).getStatus()==3) {//失败:部分商品不能购买
				String names = "";
				String allNames="";
				String typeText="";
				// Types 3 and 5 set the text appended after that entry's names. Types 4 and 6 to
				// 10 show their own toast, clear canOrder and stop the loop. Any other type keeps
				// the previous typeText.
				for (int i = 0; i < result.get(0).getProductListBeans().size(); i++) {
					String[] productNames=result.get(0).getProductListBeans().get(i).getProductNames();
					if (result.get(0).getProductListBeans().get(i).getType()==3) {
						typeText=getResources().getString(R.string.CannotPurchase1);
					} else if (result.get(0).getProductListBeans().get(i).getType()==5) {
						typeText=getResources().getString(R.string.CannotPurchase2);
					} else if (result.get(0).getProductListBeans().get(i).getType()==4){
						CommonWM.showToast(mContext, mContext.getString(R.string.net1)); canOrder = false;
						break;
					} else if (result.get(0).getProductListBeans().get(i).getType()==6){
						CommonWM.showToast(mContext, mContext.getString(R.string.net2)); canOrder = false;
						break;
					} else if (result.get(0).getProductListBeans().get(i).getType()==7){
						CommonWM.showToast(mContext, mContext.getString(R.string.net3)); canOrder = false;
						break;
					} else if (result.get(0).getProductListBeans().get(i).getType()==8){
						CommonWM.showToast(mContext, mContext.getString(R.string.net4)); canOrder = false;
						break;
					} else if (result.get(0).getProductListBeans().get(i).getType()==9){
						CommonWM.showToast(mContext, mContext.getString(R.string.net5)); canOrder = false;
						break;
					} else if (result.get(0).getProductListBeans().get(i).getType()==10){
						CommonWM.showToast(mContext, mContext.getString(R.string.CannotPurchase1)); canOrder = false;
						break;
					}
					names = "";
					// Each name is put in front with a separator, so ["A","B"] gives "B，A，"; the
					// trailing separator is cut before the names are added to allNames.
					for (int j = 0; j < productNames.length; j++) {
						canOrder = true;
						names= productNames[j]+"，"+names;
					}
					if (names.length() > 0) {
						allNames=allNames+names.substring(0, names.length()-1);
					}
					allNames=allNames+typeText;
				}
				// The dialog appears only when some entry had names and no stopping type came
				// after it.
				if (canOrder == true) {
					OrderTotalActivity.showAlertDialog(mContext, getResources().getString(R.string.CannotPurchase3), allNames);
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	};
	
	/**
	 * Static entry point for posting 0 or 1 to the handler.
	 */
	public static void sendEmptyMessage(final int i) {
		handler.sendEmptyMessage(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * In delete mode a tap opens the confirmation dialog. Otherwise the tapped row becomes the
	 * only selected company and its total is computed by the same rules as textLan.
	 */
	class ShoppingItemClic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
			boolIsChoose=false;
			if (boolDel==true) {//删除状态时，点击listview
				dialog(position);
			} else if (boolDel==false) {////点击非删除状态时，a.选中公司 b.计算订单总金额
				for (int i = 0; i < companyBeans.size(); i++) {
					if (position == i) {
						companyBeans.get(i).setIsChoose(1);
						//计算订单总金额
						if (companyBeans.get(i).getReducedAmount()!=0&&companyBeans.get(i).getTotalNumber()>=companyBeans.get(i).getMeetAmountReduced()) {//有满减活动&&订单总金额>=满减活动金额
							if (companyBeans.get(i).getCompanyFree().equals("0") || companyBeans.get(i).getTotalNumber()<Double.valueOf(companyBeans.get(i).getCompanyFree())){//有配送费     订单总金额<公司免费配送金额
								text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()-companyBeans.get(i).getReducedAmount())+Double.valueOf(companyBeans.get(i).getSendPrice()))));
							} else {//无配送费
								text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()-companyBeans.get(i).getReducedAmount()))));
							}
						} else {//无满减活动
							if (companyBeans.get(i).getCompanyFree().equals("0") || companyBeans.get(i).getTotalNumber()<Double.valueOf(companyBeans.get(i).getCompanyFree())) {//有配送费      订单总金额<公司免费配送金额
								text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber())+Double.valueOf(companyBeans.get(i).getSendPrice()))));	
							} else {//无配送费
								text_total.setText(mContext.getResources().getString(R.string.total)+companyBeans.get(i).getCurrencyUom()+CommonWM.changeIntOrDouble(CommonWM.changeDouble((companyBeans.get(i).getTotalNumber()))));
							}
						}
					} else {
						companyBeans.get(i).setIsChoose(0);
					}
					// Every row is written back, not just the changed ones, so the stored flags
					// match the list with a single selection.
					myDB.UpdateShoppingCom(companyBeans.get(i));
				}
			}
			companyProductAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the tab host's exit prompt instead of finishing this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.promptExit(MainTabActivity.mContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
