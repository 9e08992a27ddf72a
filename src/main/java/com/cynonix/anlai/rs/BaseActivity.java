/*
 * Hides the title bar, fixes portrait orientation, and keeps a static list of activities. Screens
 * register through setActivity, and delExistActivity then finishes all of them together.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

//Base公用的Activity 关闭
public class BaseActivity extends Activity 
{
	
	/**
	 * Shared by every subclass, created on the first setActivity, and set back to null by
	 * delExistActivity.
	 */
	public static List<Activity> ActList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 记录Activity
	 * @param act
	 */
	public void setActivity(Activity act)
	{
		if(ActList==null)
			ActList = new ArrayList<Activity>();
		
		ActList.add(act);
	}
	
	/**
	 * 关闭所有记录的Activity
	 */
	public void delExistActivity()
	{
		if(ActList!=null)
		{
			for (int i = 0; i < ActList.size(); i++) 
			{
				ActList.get(i).finish();
			}
			ActList.clear();
			ActList=null;
		}
	}
	
}
