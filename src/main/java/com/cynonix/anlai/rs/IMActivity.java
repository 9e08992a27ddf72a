/*
 * Chat screen that lists a customer's messages and sends new ones through UdpSocketFunction. The
 * message list, adapter and ListView are static, so the static handler and refresh can update the
 * screen from code that holds no instance. flag_activity is true between onCreate/onResume and
 * onPause. onResume waits until the root layout has a size, shows a loading popup anchored to it
 * and starts IMTask to reload the history. SendIMTask adds the typed message to the list first,
 * sends it in the background and removes it again if the send fails. A toggle button shows or
 * hides three canned phrases that copy into the input box.
 */
package com.cynonix.anlai.rs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.IMAdapter;
import com.cynonix.anlai.rs.bean.IMBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.KYDateTimeUtil;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IMActivity extends Activity {

    private Context mContext;
    private Button btn_back, btn_send, btn_userword;
    private LinearLayout ll_all, ll_normal;
    private TextView textNormalOne, textNormalTwo, textNormalThree;
    private ImageView iv_normal;
    public static ListView listview;
    private EditText edit_send;
    private int cityId;
    public static IMAdapter imAdapter;
    /**
     * Emptied in each onCreate. IMTask replaces its contents and SendIMTask appends and removes
     * entries, and all of these changes happen on the UI thread.
     */
    public static List<IMBean> imBeans = new ArrayList<IMBean>();
    private String contactNo;
    private String customerName;

    private PreferencesHelper preferences;
    /**
     * A static copy of the "userInfo" preferences, set in onCreate. IMTask uses it to read
     * customerId.
     */
    public static PreferencesHelper preferencesHelper;
    /**
     * Loaded in init and reset to 0 in onDestroy. SendIMTask sends it as the sender id.
     */
    public static long customerId;
    public static boolean flag_activity = false;
    /**
     * Taken from the launching intent's "orderId" extra when present and reset to "" in onDestroy.
     * Because the field is static, a launch without the extra keeps the current value.
     */
    public static String orderId = "";
    private Handler mHandler = new Handler();
    /**
     * The delay in milliseconds between checks while waiting for ll_all to be laid out.
     */
    private int detchTime = 5;
    private PopMenu popMenu;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);

        setContentView(R.layout.activity_im);
        mContext = this;
        // The static list outlives any one activity, so it is emptied before the new adapter is
        // bound to it.
        imBeans.clear();
        preferencesHelper = new PreferencesHelper(mContext, "userInfo");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.getString("orderId") != null) {
                orderId = bundle.getString("orderId");
            }
        }

        init();
        listener();

        flag_activity = true;
    }

    private void init() {
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_back = (Button) findViewById(R.id.btn_back);
        textNormalOne = (TextView) findViewById(R.id.text_normal_one);
        textNormalTwo = (TextView) findViewById(R.id.text_normal_two);
        textNormalThree = (TextView) findViewById(R.id.text_normal_three);
        iv_normal = (ImageView) findViewById(R.id.iv_normal);
        edit_send = (EditText) findViewById(R.id.edit_send);

        listview = (ListView) findViewById(R.id.listview);
        btn_userword = (Button) findViewById(R.id.btn_userword);
        imAdapter = new IMAdapter(mContext, imBeans, listview);
        listview.setAdapter(imAdapter);

        preferences = new PreferencesHelper(mContext, "userInfo");
        cityId = preferences.getInt("SelectCityId", 0);
        customerId = preferences.getLong("customerId", 0);
        customerName = preferences.getString("name", "");
        contactNo = preferences.getString("phone", "");
        // Tag 0 means the canned phrases are hidden and tag 1 means they are shown. Every handler
        // that hides ll_normal also resets the tag to 0 and restores the matching icon.
        btn_userword.setTag(0);
        btn_userword.setBackgroundResource(R.drawable.ic_userword);
    }

    private void listener() {
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only spaces are removed for the empty check, so input of "   " is not sent.
                if (!edit_send.getText().toString().replace(" ", "").equals("")) {
                    new SendIMTask().execute(edit_send.getText().toString());
                }

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        textNormalOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_userword.setTag(0);
                btn_userword.setBackgroundResource(R.drawable.ic_userword);
                ll_normal.setVisibility(View.GONE);
                edit_send.setText(textNormalOne.getText().toString());
            }
        });

        textNormalTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_userword.setTag(0);
                btn_userword.setBackgroundResource(R.drawable.ic_userword);
                ll_normal.setVisibility(View.GONE);
                edit_send.setText(textNormalTwo.getText().toString());
            }
        });
        textNormalThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_userword.setTag(0);
                btn_userword.setBackgroundResource(R.drawable.ic_userword);
                ll_normal.setVisibility(View.GONE);
                edit_send.setText(textNormalThree.getText().toString());
            }
        });

        iv_normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btn_userword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getTag() holds a boxed Integer, so equals(0) compares it with the boxed value 0.
                if (btn_userword.getTag().equals(0)) {
                    btn_userword.setTag(1);
                    btn_userword.setBackgroundResource(R.drawable.ic_userword2);
                    ll_normal.setVisibility(View.VISIBLE);
                } else {
                    btn_userword.setTag(0);
                    btn_userword.setBackgroundResource(R.drawable.ic_userword);
                    ll_normal.setVisibility(View.GONE);
                }

            }
        });

        // Pressing on the message list hides the canned phrases. Returning false lets the list
        // still receive the touch and scroll.
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_userword.setTag(0);
                    btn_userword.setBackgroundResource(R.drawable.ic_userword);
                    ll_normal.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this); // 友盟统计页面时长
        flag_activity = true;
        // Posts a check that repeats every detchTime ms until ll_all has a nonzero size, because
        // the popup is anchored to that view. The history load starts only once the popup exists,
        // so IMTask can close it.
        Runnable showPopWindowRunnable = new Runnable() {

            @Override
            public void run() {
                View view = findViewById(R.id.ll_all);
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    popMenu = new PopMenu(mContext,
                            findViewById(R.id.ll_all), mContext
                            .getResources().getString(
                                    R.string.problem_translate));
                    new IMTask().execute();
                } else {
                    mHandler.postDelayed(this, detchTime);
                }
            }
        };
        mHandler.post(showPopWindowRunnable);
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计页面时长
        // Closes the loading popup, which may still be open if IMTask has not finished yet.
        CommonWM.closePop(popMenu);
        flag_activity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customerId = 0;
        orderId = "";
    }

    /**
     * Messages 0 and 1 both refresh the list. Any other value is ignored. On the main looper, as
     * the class may first be loaded by the UDP listener thread.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    refresh();
                    break;

                case 1:

                    refresh();

                    break;

                default:
                    break;
            }
        }

    };



    /**
     * Lets code that has no instance ask for a list refresh. The handler runs refresh on the main
     * thread for values 0 and 1 and ignores any other value.
     */
    public static void sendEmptyMessage(int whatgetNewOrderCount) {
        handler.sendEmptyMessage(whatgetNewOrderCount);
    }



    /**
     * Depends on imAdapter and listview, which init assigns, so it can only run after an
     * IMActivity has been created. It redraws from imBeans and then scrolls to the last entry.
     */
    public static void refresh() {
        imAdapter.notifyDataSetChanged();
        if (imAdapter.getCount() >= 0) {
            listview.setSelection(imAdapter.getCount() - 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press it hides the keyboard when the touch falls outside the focused input,
        // unless the press is on the send button. A press on btn_userword is handled here and
        // consumed, so that button's own touch handling never receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (CommonWM.isShouldHideInput(v, ev)) {
                if (!CommonWM.inRangeOfView(btn_send, ev)) {
                    CommonWM.cancelKey(v.getWindowToken(), mContext);
                }
            }
            if (CommonWM.inRangeOfView(btn_userword, ev)) {
                btn_userword.performClick();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Loads the full history for the customerId stored in preferences. On IOException the list
     * already shown is kept.
     */
    class IMTask extends AsyncTask<String, String, List<IMBean>> {

        @Override
        protected List<IMBean> doInBackground(String... params) {
            List<IMBean> objlist = new ArrayList<IMBean>();
            try {
                // The customer id is read again from preferences rather than taken from the static
                // customerId field.
                objlist = HttpPostJson.GetALlIM(GlobalVariable.imUrl,
                        String.valueOf(preferencesHelper.getLong(
                                "customerId", 0)));
            } catch (IOException e) {
                e.printStackTrace();
                objlist = null;
            }

            return objlist;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<IMBean> objlist) {
            // The popup closes whether or not the load succeeded.
            CommonWM.closePop(popMenu);
            if (objlist != null) {
                imBeans.clear();
                imBeans.addAll(objlist);
            }
            refresh();

        }

    }

    class SendIMTask extends AsyncTask<String, String, IMBean> {
        // Listed on the UI thread before the packet leaves, so the acknowledgement finds it.
        private final IMBean imBean = new IMBean();

        @Override
        protected IMBean doInBackground(String... params) {
            try {
                // If the send fails, null is returned and the entry is taken off the list.
                if (UdpSocketFunction.SendMsg(Integer.parseInt(imBean.getImId()), String.valueOf(customerId),
                        contactNo, customerName, orderId, params[0],
                        String.valueOf(cityId)) == null) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return imBean;
        }

        @Override
        protected void onPreExecute() {
            // The shown text is read from the input box here on the UI thread. doInBackground
            // sends params[0], which was read from the same box when the button was clicked.
            imBean.setImDetail(edit_send.getText().toString());
            // A random int made non-negative serves as this entry's id. doInBackground parses it
            // back as the numeric message id for the packet.
            imBean.setImId(String.valueOf(Math.abs(new Random().nextInt())));
            imBean.setImTime(KYDateTimeUtil.ParseDateToString(KYDateTimeUtil.getCurrentSystemTime()));
            imBean.setImWhos("1");
            imBean.setIsSend("0");
            // Adding the entry and refreshing here shows the message before the send finishes. The
            // same instance is what onPostExecute removes if the send fails.
            imBeans.add(imBean);
            refresh();
        }

        @Override
        protected void onPostExecute(IMBean obj) {
            // The input is cleared only when the send succeeded.
            if (obj != null) {
                edit_send.setText("");
            } else {
                imBeans.remove(imBean);
                CommonWM.showToast(mContext, R.string.network_Error);
            }
            refresh();
        }

    }

}
