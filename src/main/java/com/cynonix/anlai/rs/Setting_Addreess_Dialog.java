/*
 * A dialog with three linked wheels for picking a province, a city and a district. The constructor
 * inflates the layout, finds the views, starts a background fetch of all provinces (each carrying
 * its cities, and each city its districts) and registers a change listener on each wheel. When the
 * fetch returns, SetAdapter fills each wheel from the first entry downward. Turning the province
 * wheel rebuilds the city wheel and forwards a change to the city listener, which rebuilds the
 * district wheel. The confirm button copies the three chosen names into static fields of
 * Setting_Address_Editor and a "PCD" preference, opens that activity and closes the dialog.
 */
package com.cynonix.anlai.rs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.WheelViewCityAdapter;
import com.cynonix.anlai.rs.adapter.WheelViewDistrictAdapter;
import com.cynonix.anlai.rs.adapter.WheelViewProvinceAdapter;
import com.cynonix.anlai.rs.bean.GetCityBean;
import com.cynonix.anlai.rs.bean.GetDistrictBean;
import com.cynonix.anlai.rs.bean.GetProvinceBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.weelview.OnWheelChangedListener;
import com.cynonix.anlai.rs.view.weelview.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Setting_Addreess_Dialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View customView;
	private String TAG=Setting_Addreess_Dialog.class.getName();
	private WheelView wheel_Province,wheel_City,wheel_District;
	private Button btn_Determine;
	/**
	 * Name arrays built from the bean lists in the same order, so index i on a wheel matches index
	 * i in the matching list.
	 */
	private String[] Provinces,Citys,Districts;
	/**
	 * These lists are cleared and refilled in place, never replaced. They hold the provinces, the
	 * cities of the selected province and the districts of the selected city.
	 */
	private List<GetCityBean> getCityBeans=new ArrayList<GetCityBean>();
	private List<GetProvinceBean> getProvinceBeans=new ArrayList<GetProvinceBean>();
	private List<GetDistrictBean> getDistrictBeans=new ArrayList<GetDistrictBean>();
	private WheelViewCityAdapter wheelViewCityAdapter;
	private WheelViewProvinceAdapter wheelViewProvinceAdapter;
	private WheelViewDistrictAdapter wheelViewDistrictAdapter;
	private PreferencesHelper preferencesHelper;
	public Setting_Addreess_Dialog(Context context) {
		
		super(context, R.style.dialog_style);
		mContext = context;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");

		// The view is inflated here rather than in onCreate because init and SetAdapter need the
		// wheels before the dialog is shown. onCreate only installs it as the content.
		customView=LayoutInflater.from(context).inflate(R.layout.setting_address_view, null);
		init(context);
		// The task fetches off the UI thread and hands the list back to onPostExecute on the UI
		// thread. createHead below has already run by then, so the listeners are registered before
		// any adapter is set.
		GetProvinceTask getProvinceTask=new GetProvinceTask();
		getProvinceTask.execute();
		createHead();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);

	}
	private void init(Context context) {
		wheel_Province=(WheelView) customView.findViewById(R.id.setting_address_wheel_province);
		wheel_Province.setVisibleItems(5);
		wheel_City=(WheelView) customView.findViewById(R.id.setting_address_wheel_city);
		wheel_City.setVisibleItems(5);
		wheel_District=(WheelView) customView.findViewById(R.id.setting_address_wheel_district);
		wheel_District.setVisibleItems(5);
		btn_Determine=(Button) customView.findViewById(R.id.setting_address_btn_yes);
		btn_Determine.setOnClickListener(this);
		
	}
	private void createHead(){
		wheel_Province.addChangingListener(ProvinceChangedListener);
		wheel_City.addChangingListener(CityChangeListener);
		wheel_District.addChangingListener(districtChangeListener);
	}
	/**
	 * Appends to getProvinceBeans, which onPostExecute clears first. If the first province has no
	 * cities, or its first city has no districts, the lower adapters stay null, and the confirm
	 * button only shows a toast.
	 */
	private void SetAdapter(List<GetProvinceBean> result){
		getProvinceBeans.addAll(result);
		Provinces=new String[getProvinceBeans.size()];

		if (getProvinceBeans.size()>0) {
			
			for (int i = 0; i < getProvinceBeans.size(); i++) {
				Provinces[i]=getProvinceBeans.get(i).getProvinceName();
		    Log.v(TAG+"onPostExecute", "ProvincesName:"+Provinces[i]+"---i"+i);
			}
			wheelViewProvinceAdapter=new WheelViewProvinceAdapter(mContext,Provinces,wheel_Province);
			wheel_Province.setViewAdapter(wheelViewProvinceAdapter);
			wheel_Province.setCurrentItem(0);
			if (getProvinceBeans.get(0).getCityBeans().size()>0) {
				getCityBeans.clear();
				getCityBeans.addAll(getProvinceBeans.get(0).getCityBeans());
				Citys=new String[getCityBeans.size()];
				for (int i = 0; i < Citys.length; i++) {
					Citys[i]=getCityBeans.get(i).getCityName();
					Log.v(TAG+"onPostExecute","CitysName:"+Citys[i]+"---i="+i);

				}
				wheelViewCityAdapter=new WheelViewCityAdapter(mContext,Citys,wheel_City);
				wheel_City.setViewAdapter(wheelViewCityAdapter);
				wheel_City.setCurrentItem(0);

				if (getCityBeans.get(0).getDistrictBeans().size()>0) {
					getDistrictBeans.clear();
					getDistrictBeans.addAll(getCityBeans.get(0).getDistrictBeans());
					Districts=new String[getDistrictBeans.size()];
					for (int i = 0; i < Districts.length; i++) {
						Districts[i]=getDistrictBeans.get(i).getDistrictName();
						Log.v(TAG+"onPostExecute","DistrictName:"+Districts[i]+"---i="+i);
					}
					wheelViewDistrictAdapter=new WheelViewDistrictAdapter(mContext,Districts,wheel_District);
					wheel_District.setViewAdapter(wheelViewDistrictAdapter);
					wheel_District.setCurrentItem(0);
				}
			}
		}
	}
	private OnWheelChangedListener ProvinceChangedListener=new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			wheel_Province.setViewAdapter(wheelViewProvinceAdapter);
			getCityBeans.clear();
			// newValue indexes getProvinceBeans directly because the Provinces array was built in
			// list order.
			getCityBeans.addAll(getProvinceBeans.get(newValue).getCityBeans());
			for (int i = 0; i < getProvinceBeans.size(); i++) {
              Log.v(TAG+"---OnWheelChangedListener","ProvinceName:"+getProvinceBeans.get(i).getProvinceName()+"---i="+i);  
			}
			
			// A province with no cities gives an empty array here, so the city wheel shows
			// nothing.
			Citys=new String[getCityBeans.size()];
			for (int i = 0; i < Citys.length ; i++) {
				Citys[i]=getCityBeans.get(i).getCityName();
				Log.v(TAG+"---OnWheelChangedListener","CityName:"+Citys[i]+"---i="+i);
			}
			wheelViewCityAdapter=new WheelViewCityAdapter(mContext,Citys,wheel_City);
			wheel_City.setViewAdapter(wheelViewCityAdapter);
			Log.v("getCurrentItem", ""+wheel_City.getCurrentItem());
			// The city wheel is reset to its top entry, because the old index may not exist in the
			// new, shorter list.
			wheel_City.setCurrentItem(0);
			// refresh the district wheel for the newly selected city list
			wheel_City.notifyChangingListeners(oldValue,wheel_City.getCurrentItem());
		}
	};
	private OnWheelChangedListener CityChangeListener=new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			wheel_City.setViewAdapter(wheelViewCityAdapter);
			getDistrictBeans.clear();
			Log.v("getCityBeans.size:", getCityBeans.size()+"-oldValue:"+oldValue+"-newValue:"+newValue);
			// This guard covers the empty city list. For example, with zero cities, newValue 0 is
			// not less than 0, so the district list stays empty instead of throwing.
			if (newValue<getCityBeans.size()) {
				getDistrictBeans.addAll(getCityBeans.get(newValue).getDistrictBeans());
			}
			Districts=new String[getDistrictBeans.size()];
			for (int i = 0; i < Districts.length; i++) {
				Districts[i]=getDistrictBeans.get(i).getDistrictName();
				Log.v(TAG+"---OnWheelChangedListener", "DistrictName:"+Districts[i]+"---i="+i);
			}
			wheelViewDistrictAdapter=new WheelViewDistrictAdapter(mContext, Districts, wheel_District);
			wheel_District.setViewAdapter(wheelViewDistrictAdapter);
			wheel_District.setCurrentItem(0);
		}
	}; 
	private OnWheelChangedListener districtChangeListener=new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only the adapter is reapplied. The selected district is read from the wheel when the
			// button is tapped.
			wheel_District.setViewAdapter(wheelViewDistrictAdapter);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.setting_address_btn_yes:
			// The adapters are only created once their lists have loaded. While any of them is
			// null or the city or district list is empty, a tap shows a toast and the dialog stays open.
			if (wheelViewProvinceAdapter!=null&&wheelViewCityAdapter!=null&&wheelViewDistrictAdapter!=null
					&&wheelViewCityAdapter.getItemsCount()>0&&wheelViewDistrictAdapter.getItemsCount()>0) {
				// Each name is read from the adapter at the wheel's current index, so the result
				// matches what the wheel shows.
				Setting_Address_Editor.province=String.valueOf(wheelViewProvinceAdapter.getItemText(wheel_Province.getCurrentItem()));
				Setting_Address_Editor.city=String.valueOf(wheelViewCityAdapter.getItemText(wheel_City.getCurrentItem()));
				Setting_Address_Editor.distict=String.valueOf(wheelViewDistrictAdapter.getItemText(wheel_District.getCurrentItem()));
				// The preference is stored as "province|city|district|" with a trailing pipe. For
				// example, names A, B and C give "A|B|C|".
				preferencesHelper.setString("PCD", 
						Setting_Address_Editor.province+"|"+Setting_Address_Editor.city+"|"+Setting_Address_Editor.distict+"|");
				// The flag and static fields are set before the activity starts, so
				// Setting_Address_Editor can read them when it opens.
				Setting_Address_Editor.isDetermine=true;
				Intent intent=new Intent(mContext,Setting_Address_Editor.class);
				mContext.startActivity(intent);
				dismiss();
			}else {
				CommonWM.showToast(mContext, mContext.getString(R.string.tianjiaquyu));
			}
			  
			break;
     	default:break;
		} 
	}
	class GetProvinceTask extends AsyncTask<String, ProgressBar, List<GetProvinceBean>>{

		@Override
		protected List<GetProvinceBean> doInBackground(String... params) {
		     List<GetProvinceBean> provinceBeans=new ArrayList<GetProvinceBean>();
		     // On IOException the empty list is returned, so onPostExecute takes its else branch
		     // and shows the network toast.
		     try {
				provinceBeans=HttpPostJson.SelectAllProvince(mContext);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return provinceBeans;
		}
		@Override
		protected void onPostExecute(List<GetProvinceBean> result) {
			// Cleared first because SetAdapter appends to this list rather than replacing it. The
			// list is also left empty when the result is null or empty.
			getProvinceBeans.clear();
			if (result!=null&&result.size()>0) {
				SetAdapter(result);
				Log.v(TAG, Provinces.length+"onPostExecute");
			}else {
				CommonWM.showToast(mContext, mContext.getString(R.string.network_wrong));
			}
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}
	
		
	}
	
	
	
	 
}
