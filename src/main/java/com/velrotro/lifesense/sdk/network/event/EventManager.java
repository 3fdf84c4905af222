/*
 * Routes events by type string to registered listeners, on the registering thread or on the main
 * thread. Listeners are stored per type and keyed by their class name, so registering a second
 * instance of one class for a type replaces the first. sentEvent chooses the thread.
 * excuseResponListener first lets NetEventModel take 401 and re-login results, then snapshots the
 * listener map and calls each listener, skipping Activities and Fragments that are not in the top
 * activity. The registration map is guarded by this object's monitor, while the singleton is
 * created lazily without locking.
 */
package com.velrotro.lifesense.sdk.network.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class EventManager {
	static EventManager responseManager = null;
	Context context;
	/**
	 * Thread id of the latest regeditResponse caller. sentEvent treats it as the UI thread and
	 * reposts events sent from any other thread to the main thread.
	 */
	long uiThreadid;
	View view = null;

	/**
	 * Lazily created singleton that keeps the Context from the first getInstance call for its
	 * whole lifetime.
	 */
	public static EventManager getInstance(Context context) {
		if (responseManager == null) {
			responseManager = new EventManager(context);
		}
		return responseManager;
	}
	/**
	 * Event type to (listener class name to listener). Unregistering empties inner maps but never
	 * removes them.
	 */
	HashMap<String, HashMap<String, EventListener>> responmap = new HashMap<String, HashMap<String, EventListener>>();
	private EventManager(Context context) {
		this.context = context;
		view = new View(context);
	}


	/*
	 * 使用类去监听type的回调结果
	 */
	public synchronized void regeditResponse(EventListener responseListener, String... types) {
		uiThreadid = Thread.currentThread().getId();
		for (int i = 0; i < types.length; i++) {
			String type = types[i];
			HashMap<String, EventListener> listenermap = responmap.get(type);

			if (listenermap == null) {
				listenermap = new HashMap<String, EventListener>();
				responmap.put(type, listenermap);
			}

			// 移除 同类的事件

			String classname = responseListener.getClass().getName();
			// Keying by class name allows one listener per class per type: a later instance of the
			// same class overwrites the earlier one, and unRegeditResponse removes by that same
			// name.
			listenermap.put(classname, responseListener);
		}
	}

	public synchronized void unRegeditResponse(String classname) {

		// Removes the class from every type's map, leaving an empty inner map for types with no
		// listeners left.
		Iterator<?> iterator = responmap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			HashMap<?, ?> listenmap = (HashMap<?, ?>) entry.getValue();
			listenmap.remove(classname);
		}

	}

	public void unRegeditResponse(Object obj) {
		unRegeditResponse(obj.getClass().getName());
	}


	public void sentEvent(final Event event) {
		log("发送："+event.getType());
		// Only events that are not NetEvents get the sending thread's stack class names attached
		// through getTraces.
		if(!(event instanceof NetEvent)){
			getTraces(event);
			
		}
		long targethread = Thread.currentThread().getId();
		// A BLEEvent always runs on the calling thread. Any other event sent from a thread other
		// than uiThreadid is reposted to the main thread, through the Activity when the stored
		// context is one.
		if (targethread != uiThreadid && !(event instanceof BLEEvent)) {
			// 切换到主线程
			if(context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						excuseResponListener(event);
					}
				});
			}else{
				new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { // a never attached View keeps posts back
					
					@Override
					public void run() {
						excuseResponListener(event);
						
					}
				});
			}
			
		} else {
			excuseResponListener(event);
		}
	}



	public void excuseResponListener(final Event event) {
		// A 401 response is queued for replay and swallowed, and a successful REQUEST_RELOGIN
		// response replays that queue and is swallowed too. Listeners see the event only when
		// neither applies.
		boolean is401=NetEventModel.getInstance(context).reconnect401(event);
		boolean is401Sucess=!is401&&NetEventModel.getInstance(context).redealLastConnect(event);
		
		if(!is401&&!is401Sucess)	{
			
			HashMap<String, EventListener> listenermap;
			// Copying under the lock lets listeners register or unregister inside their own
			// callbacks without disturbing this iteration.
			synchronized (this) {
				listenermap = responmap.get(event.getType());
				if (listenermap != null) {
					listenermap = new HashMap<String, EventListener>(listenermap);
				}
			}
			if (listenermap != null) {
	
				Iterator<?> iterator = listenermap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry listenerMap = (Map.Entry) iterator.next();
					Object listener = listenerMap.getValue();
					// An Activity listener fires only when its class name equals the top running
					// activity, so a screen that is not on top gets no callback. The boolean
					// onEventExcuse returns is ignored.
					if(listener instanceof Activity){
						if(listener.getClass().getName().equals(getTopActivity())){
							log("执行对象activity: "+listenerMap.getValue().getClass().getName()+"执行类型："+event.getType());
							((EventListener) listener).onEventExcuse(event);
							log("-----------------------------------------------");
						}else{
							log("拦截监听activity: "+listenerMap.getValue().getClass().getName());
						}
					}else if(listener instanceof Fragment){
					
					   // A Fragment is judged by its host Activity's class name against the top
					   // activity.
					   if(((Fragment)(listener)).getActivity().getClass().getName().equals(getTopActivity())){
							log("执行对象Fragment: "+listenerMap.getValue().getClass().getName()+"执行类型："+event.getType());
							((EventListener) listener).onEventExcuse(event);
							log("-----------------------------------------------");
					   }else{
						   log("拦截监听Fragment: "+listenerMap.getValue().getClass().getName());
							
					   }
					   
					
					
					
					}else{
						// Any other kind of listener is always called.
						log("执行对象: "+listenerMap.getValue().getClass().getName()+"执行类型："+event.getType());
						((EventListener) listener).onEventExcuse(event);
						log("-----------------------------------------------");
					}
					
				}
	
			}
		}

	}

   public static void log(String string){
	   Log.d("event",string);
   }
	public void getTraces(Event event) {
		StackTraceElement[] trace = Thread
				.getAllStackTraces().get(Thread.currentThread());
		// Appends the class name of every frame, starting at the top of the stack, so the event
		// carries the sender's whole call chain.
		if (trace != null) {
			for (int i = 0; i < trace.length; i++) {
				event.addExcuseClassname(trace[i].getClassName());
			}
		}
	}
	public String getTopActivity(){
		android.app.ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for a single running task and reads its first entry, whose class name
		// excuseResponListener compares against listeners.
		List<ActivityManager.RunningTaskInfo>  runningTaskInfos = am.getRunningTasks(1);
		ComponentName cn = runningTaskInfos.get(0).topActivity;
		log("当前activity:"+cn.getClassName());
		return cn.getClassName();
	}
}
