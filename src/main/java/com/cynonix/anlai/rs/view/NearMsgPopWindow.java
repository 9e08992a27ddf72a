/*
 * Wraps a reusable PopupWindow around an inflated message layout; a caller sets the text with
 * setContent and then calls PopShow to place it below or above an anchor view. The background
 * drawable and the text padding swap with the position so one layout serves both. The window is
 * built once in the constructor and reused for every show.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.utils.WindowManagerUtil;

public class NearMsgPopWindow {

	public Context mContext;
	public LinearLayout ll_allbg;

	private PopupWindow pop;
	public View view;

    private TextView tv_name ;
    private static String content = "" ;

    private Handler mHandler = new Handler();
    private int mPositionType = 1 ; //1:底部，2：顶部
	public NearMsgPopWindow(Context context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_nearmsgpopwindow, null);
		ll_allbg = (LinearLayout) view
				.findViewById(R.id.ll_allbg);
        tv_name = (TextView) view.findViewById(R.id.tv_near_msg_pop_name);

		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Measuring once here gives the view a measured size before the first show.
		WindowManagerUtil.measureView(view);
		initListener();
	}

    public void PopShow(View v,int positionType){

        mPositionType = positionType ;

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // These window settings are applied again on every show, before either branch positions
        // the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // Type 1 shows below the anchor, 12px from the right edge, at anchor top plus anchor
        // height. Any other value shows above, using the height measured once the padding is set.
        // Paddings are in pixels.
        if(mPositionType == 1){ //在底部显示

            ll_allbg.setBackgroundResource(R.drawable.pop_bottom2);
            tv_name.setPadding(12, 25, 12, 12);
            // Example: an anchor whose top is at y 300 with height 60 puts the popup's top at y
            // 360.
            pop.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 12, location[1]+v.getHeight());

        }else{ //在顶部显示
            ll_allbg.setBackgroundResource(R.drawable.pop_top);
            tv_name.setPadding(12, 12, 12, 25);
            // Remeasured after the padding change because the height places the popup's bottom at
            // the anchor's top; anchor top 400 and height 120 give y 280.
            WindowManagerUtil.measureView(view);
            pop.showAtLocation(v, Gravity.TOP, 30, location[1]-view.getMeasuredHeight());
        }
    }

	/**
	 * The parameter shadows the static field, so only the TextView's text changes.
	 */
	public void setContent(String content){
        tv_name.setText(content);
    }

	/**
	 * 添加事件监听器
	 */
	private void initListener() {

	}

}
