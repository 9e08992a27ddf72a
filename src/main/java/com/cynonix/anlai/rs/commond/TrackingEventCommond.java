/*
 * Static helpers that record app events. The order, cancel, register and random-browse methods
 * send a Umeng MobclickAgent event, with the contact number as its label. The Mat methods set the
 * contact number as the MobileAppTracker user id and measure an "open" or "login" action.
 * ToRegister records both a Umeng event and a MobileAppTracker login.
 */
package com.cynonix.anlai.rs.commond;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;
import com.umeng.analytics.MobclickAgent;

public class TrackingEventCommond {
	
	/*友盟下单 跟踪进行统计数据的*/
	public static void ToOrder(Context mContext,String contactNo){
        MobclickAgent.onEvent(mContext, GlobalVariable.UMToOrder,contactNo);
	}
	  
	/*友盟 取消订单 跟踪进行统计数据*/
	public static void ToOrderCancelOut(Context mContext,String contactNo){
       MobclickAgent.onEvent(mContext,GlobalVariable.UMToOrderCancelOut,contactNo);
	}
	 
	
	/*使用友盟 进行统计注册人数*/
	public static void ToRegister(Context mContext,String contactNo) {
	  //友盟 进行注册 统计
	   MobclickAgent.onEvent(mContext, GlobalVariable.UMRegister,contactNo);
	   MatLogin(mContext,contactNo);
	}

	public static void ToRandom(Context mContext,String contactNo) {
		 //友盟 进行 随便看看 统计
		   MobclickAgent.onEvent(mContext, GlobalVariable.UMRandom,contactNo);
	}
	
	public static void MatOpen(Context mContext,String contactNo){
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setUserId(contactNo);
		mobileAppTracker.measureAction("open");
	
	}
	
	public static void MatLogin(Context mContext,String contactNo){
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setUserId(contactNo);
		mobileAppTracker.measureAction("login");
	
	}
	
}
