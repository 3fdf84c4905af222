/*
 * Keeps a process-wide list of live activities and uses it to shut the app down. The lifecycle
 * callbacks fill the list only once the singleton is registered with the Application. Both exit
 * methods stop NetworkBackgroundService through the stored context and finish each tracked
 * activity. exit(true) and finishActivities also end the process.
 */
package com.velrotro.lifesense.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrotro.lifesense.sdk.database.dao.DaoCenter;
import com.velrotro.lifesense.sdk.network.NetworkBackgroundService;

import java.util.LinkedList;
import java.util.List;

public class AppUtil implements Application.ActivityLifecycleCallbacks {
	private List<Activity> activityList = new LinkedList<Activity>();
	Context context;
	private AppUtil(Context context){
		this.context=context;
	}
	static AppUtil appUtil;
	/**
	 * The first call's context is stored for good, and later calls return the same instance and
	 * ignore their argument.
	 */
	public static AppUtil getInstance(Context context){
		if(appUtil==null){
			appUtil=new AppUtil(context);
		}
		return appUtil;
				
	}
	
	public void exit(){
		context.stopService(new Intent().setClass(this.context, NetworkBackgroundService.class));
		// The list isn't cleared here; entries leave only when onActivityDestroyed removes them.
		for (Activity activity : activityList) {
			RLog.i("aaa_a", "销毁所有activity: " + activity.toString() +" !!!");
			activity.finish();
		}
	}
	/**
	 * 是否退出虚拟机
	 * @param isVm
	 */
	public void exit(boolean isVm) {
		context.stopService(new Intent().setClass(this.context, NetworkBackgroundService.class));
		for (Activity activity : activityList) {
			RLog.i("aaa_a", "销毁所有activity: " + activity.toString() +" !!!");
			activity.finish();
		}
		// The database is closed before System.exit, since no code after that call runs.
		if (isVm) {
			DaoCenter.getInstance().close();
			System.exit(0);
		}
	}
	 
	public void finishActivities() {
		for (Activity activity : activityList) {
			// Each finish is guarded separately, so one activity that throws does not stop the
			// rest from being finished.
			try {
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activityList.clear();
		System.exit(0);
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { activityList.add(activity); }
	public void onActivityDestroyed(Activity activity) { activityList.remove(activity); }
	public void onActivityStarted(Activity activity) {}
	public void onActivityResumed(Activity activity) {}
	public void onActivityPaused(Activity activity) {}
	public void onActivityStopped(Activity activity) {}
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
