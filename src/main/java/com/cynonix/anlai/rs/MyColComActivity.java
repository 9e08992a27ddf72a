/*
 * Lists the favourite restaurants of the city stored under SelectCityId and reloads them on every
 * resume. A background task first refreshes the city's restaurant ids from the server, then reads
 * the favourites from the local database. The adapter shares the companyBeans list, so changes
 * made in place and followed by showList redraw the rows. Removing a favourite edits the list at
 * once and flags ColActivity to reload. Tapping a row opens CompanyMenuActivity with that
 * restaurant.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.MyColComAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the favourite restaurants of the selected city. The collect button of a row takes it
 * off the list; a tap opens its menu.
 */
public class MyColComActivity extends Activity {

	private Context mContext;
	private PreferencesHelper preferences;
	private MySQLiteHelper myDB;
	private ListView mListView;
	private TextView txt_none;
	/**
	 * The adapter holds this same list instance, so it must be changed in place and never
	 * replaced.
	 */
	private List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
	private MyColComAdapter myColComAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_mycolcom);
		mContext = this;
		preferences = new PreferencesHelper(mContext, "userInfo");
		// The database helper is shared through getInstance and is not created for this screen
		// alone.
		myDB = MySQLiteHelper.getInstance(mContext);
		((TextView) findViewById(R.id.txt_title)).setText(R.string.own2_mycol_title);
		txt_none = (TextView) findViewById(R.id.txt_mycol_none);
		mListView = (ListView) findViewById(R.id.list_mycol);
		myColComAdapter = new MyColComAdapter(mContext, companyBeans, mListView);
		mListView.setAdapter(myColComAdapter);
		listener();
	}

	private void listener() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		myColComAdapter.setMyColComOnItemClick(new MyColComAdapter.MyColComOnItemClick() {
			// The row is taken out of the shared list first. The removed bean then goes to
			// ColRestaurant with 0, and showList redraws the rows and may switch to the empty
			// text.
			public void MyColComonItemClick(int PositionThis) {
				myDB.ColRestaurant(companyBeans.remove(PositionThis), 0);
				// ColActivity reloads its list on its next resume
				ColActivity.boolrefresh = true;
				CommonWM.showToast(mContext, mContext.getString(R.string.tip_cancel_success));
				showList();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean comes from the adapter at the tapped position, which is the same object
				// as in companyBeans.
				CompanyBean companyBean = (CompanyBean) parent.getItemAtPosition(position);
				// The order target is cleared before the menu opens, so the menu starts with no
				// target left over from an earlier visit.
				GlobalVariable.ToOrderCompanyBean = null;
				Intent intent = new Intent(mContext, CompanyMenuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("companyBean", companyBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// reloaded on every resume: the menu screen can collect or drop a restaurant
		new ColTask().execute();
	}

	/** Favourites are read through the city's restaurant ids (listids), which are fetched first. */
	class ColTask extends AsyncTask<String, String, List<CompanyBean>> {
		/**
		 * An IOException from the fetch is only printed, and the database is read anyway with
		 * whatever ids it already holds. Other exceptions are not caught.
		 */
		@Override
		protected List<CompanyBean> doInBackground(String... params) {
			try {
				HttpPostJson.getCompanyByCity(GlobalVariable.resbycityUrl, mContext);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The query asks for page "1" with a page size of Integer.MAX_VALUE, so every
			// favourite comes back in one page. City id 0 is used when none was selected.
			return myDB.SelectColRestaurant("1", String.valueOf(Integer.MAX_VALUE), preferences.getInt("SelectCityId", 0));
		}

		@Override
		protected void onPostExecute(List<CompanyBean> objlist) {
			// The list is cleared and refilled rather than reassigned, so the adapter keeps seeing
			// the new rows.
			companyBeans.clear();
			companyBeans.addAll(objlist);
			showList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * An empty list hides the ListView and shows the "none" text, and a non-empty list does the
	 * opposite.
	 */
	private void showList() {
		myColComAdapter.notifyDataSetChanged();
		txt_none.setVisibility(companyBeans.isEmpty() ? View.VISIBLE : View.GONE);
		mListView.setVisibility(companyBeans.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
