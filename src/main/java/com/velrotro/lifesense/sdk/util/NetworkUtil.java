/*
 * Receives network responses from the SDK's event manager and writes their results into the local
 * database and preferences. The constructor registers one shared instance for seven request types.
 * onEventExcuse hands each event to a new thread, which routes it by type to a handler for initial
 * download, incremental update, upload or news. Handlers mark uploaded records as synced, save
 * downloaded data with its sync timestamp, raise UI events for what changed and call reLogin on a
 * 401. The hardware version stored when the instance is first created picks between the A2 and A3
 * paths. Static helpers also check connectivity and whether the background service is running.
 */
package com.velrotro.lifesense.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LDeviceUserInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.dao.LHealthNewsDao;
import com.velrotro.lifesense.sdk.database.dao.LHeightInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.database.vo.LHealthNews;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.event.Event;
import com.velrotro.lifesense.sdk.network.event.EventListener;
import com.velrotro.lifesense.sdk.network.event.EventManager;
import com.velrotro.lifesense.sdk.network.event.NetEvent;
import com.velrotro.lifesense.sdk.network.event.UIEvent;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.model.InitDownloadObj;
import com.velrotro.lifesense.sdk.network.model.RequestObject;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;
import com.velrotro.lifesense.sdk.network.model.UpdateDowloadObj;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil implements EventListener {
	
	/**
	 * Shared instance, created by getInstance and cleared by unRegisterEventListener, so a later
	 * getInstance builds and registers a fresh one.
	 */
	private static NetworkUtil mNetworkUtil = null;
	Context context;
	
	LFamilyInfoDao lFamilyInfoDao;
	LMemberInfoDao lMemberInfoDao;
	LDeviceInfoDao lDeviceInfoDao;
	LBloodPressureInfoDao lBloodPressureInfoDao;
	LWeightInfoDao lWeightInfoDao;
	LHeightInfoDao lHeightInfoDao;
	LSportInfoDao lSportInfoDao	;
	LHealthAdviceDao lHealthAdviceDao;
	LDeviceUserInfoDao lDeviceUserInfoDao ;
	LBmiInfoDao lBmiInfoDao;
	/**
	 * Set while handling an update response if any measurement list is non-empty, and reset as
	 * soon as the UI_TYPE_UPDATE_DATA event is sent.
	 */
	boolean isDataUpdate = false;
	long TREAD_SLEEP_TIME = 500;
	/**
	 * Static, and assigned only when the instance is first created; it chooses the A2 or A3 branch
	 * in the init and upload handlers and the service used for reLogin and upload.
	 */
	static HardwareVersion version;
	/**
	 * Set when a downloaded health advice has show level 2; it is passed to HealthAdviceHolder
	 * with the advice list and then reset.
	 */
	boolean showLevelFlag =false;
	boolean flagUpdateAccount =false;
	/**
	 * flagDeleteDevice and flagAddDevice are read by both update handlers, which send one matching
	 * UI event per response and then set the flag back to false.
	 */
	boolean flagDeleteDevice =false;
	boolean flagAddDevice =false;
	boolean flagHealthAdvice =false;
	boolean flagUpdateDevice =false;
	SharePreUtil sharePreUtil;
	
	/**
	 * Running count of blood pressure, weight and sport records received in update responses; it
	 * accumulates across responses.
	 */
	int size=0;
	/**
	 * Read once in the constructor and used by initDown to look up its timestamps.
	 */
	String userName = ""; 
	/**
	 * A2 service cached by initDown on first use.
	 */
	A2NetworkService a2handle = null;
	
	/** 
	 * instance network util
	 * @param context
	 * @param hardwareVersion
	 * @return
	 */
	public static NetworkUtil getInstance(Context context,HardwareVersion hardwareVersion) {
		// Only the first call creates the instance; later calls return it and ignore their
		// hardwareVersion, so the version stays fixed until unRegisterEventListener clears the
		// instance.
		if (mNetworkUtil == null) {
			mNetworkUtil = new NetworkUtil(context);
			version = hardwareVersion;
		}
		return mNetworkUtil;
	}

	private NetworkUtil(Context context){
		this.context = context;
		sharePreUtil = new SharePreUtil(context);
		lFamilyInfoDao = LFamilyInfoDao.getInstance();
		lMemberInfoDao = LMemberInfoDao.getInstance();
		lDeviceInfoDao = LDeviceInfoDao.getInstance();
		lBloodPressureInfoDao = LBloodPressureInfoDao.getInstance();
		lWeightInfoDao = LWeightInfoDao.getInstance();
		lHeightInfoDao = LHeightInfoDao.getInstance();
		lSportInfoDao = LSportInfoDao.getInstance();
		lHeightInfoDao= LHeightInfoDao.getInstance();
		lHealthAdviceDao = LHealthAdviceDao.getInstance();
		lDeviceUserInfoDao = LDeviceUserInfoDao.getInstance();
		lBmiInfoDao  = LBmiInfoDao.getInstance();
		userName = sharePreUtil.getUserName();
		// These strings are the keys onEventExcuse switches on, so they must match the sent event
		// types exactly, including the trailing space in REQUEST_INITDOWNLOAD.
		String[] eventType =  { "REQUEST_INITDOWNLOAD ", 
				 				"REQUEST_INITDOWNLOAD_A3", 
				 				"REQUEST_UPLOADDATA",
				 				"REQUEST_UPDATEDOWNLOAD",
				 				"REQUEST_UPDATEDOWNLOAD_A3",
				 				"REQUEST_INIT_NEWS",
								"REQUEST_UPDATE_NEWS", };
		EventManager.getInstance(context).regeditResponse(this, eventType);
	}
	public void unRegisterEventListener(){
	 EventManager.getInstance(context).unRegeditResponse(this);
	 // Clearing the static reference lets the next getInstance create and re-register a new
	 // listener.
	 mNetworkUtil = null;
	}
	/** 
	 * judge the network service  isServiceWorked
	 * @param mContext
	 * @return
	 */
	public static boolean isWorked(Context mContext){
		boolean isServiceWorked = false;
		android.app.ActivityManager myManager = (android.app.ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningServices(30) returns at most 30 entries, so the service is found only if it is
		// among them; the loop returns true on the first class-name match.
		ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.velrotro.lifesense.sdk.network.NetworkBackgroundService")) {
				isServiceWorked = true;
				break;
			}
		}
		return isServiceWorked;
	}

	/**
	 * handle the net result from the upload data function  which is upload data from the medical equipment
	 * @param responseObject
	 * @param familyInfo
	 * @param members
	 * @param devices
	 * @param bloodPressureInfos
	 * @param weightInfos
	 * @param sportInfos
	 */
	private void doAfterUploadData(ResponseObject responseObject,LFamilyInfo familyInfo,
			List<LMemberInfo> members,
			List<LDeviceInfo> devices,
			List<LBloodPressureInfo> bloodPressureInfos,
			List<LWeightInfo> weightInfos,
			List<LSportInfo> sportInfos){
		// On 200 every uploaded record gets pendingSync 0 and is written back, then each list is
		// cleared; the lists come from the request's data map, so the request's lists are emptied
		// too. A 401 triggers reLogin, and any other code changes nothing, leaving the records
		// pending.
		switch (responseObject.getResponseCode()) {
		case 200:{
			if(weightInfos!=null&&weightInfos.size()>0){
				for(LWeightInfo weight :weightInfos){
					weight.setPendingSync(0);
					LWeightInfoDao.getInstance().update(weight);
				}
				weightInfos.clear();
			}	
			if(familyInfo!=null){
				familyInfo.setPendingSync(0);
				LFamilyInfoDao.getInstance().update(familyInfo);
			}
			// Heights and BMI values come from the instance fields, not from the parameters, and
			// both fields are set to null once their records are marked synced.
			if(heightInfos!=null&&heightInfos.size()>0){
				for(LHeightInfo height :heightInfos){
					height.setPendingSync(0);
					LHeightInfoDao.getInstance().update(height);
				}
				heightInfos.clear();heightInfos=null;
			}
			if(bmiInfos!=null&&bmiInfos.size()>0){
				for(LBmiInfo bmi :bmiInfos){
					bmi.setPendingSync(0);
					LBmiInfoDao.getInstance().update(bmi);
				}
				bmiInfos.clear();bmiInfos=null;
			}
			
			if(bloodPressureInfos!=null&&bloodPressureInfos.size()>0){
				for(LBloodPressureInfo blood :bloodPressureInfos){
					blood.setPendingSync(0);
					LBloodPressureInfoDao.getInstance().update(blood);
				}
				bloodPressureInfos.clear();
			}
			if(members!=null&&members.size()>0){
				for(LMemberInfo member :members){
					member.setPendingSync(0);
					LMemberInfoDao.getInstance().update(member);
				}
				members.clear();
			}
			if(devices!=null&&devices.size()>0){
				for(LDeviceInfo device :devices){
					device.setPendingSync(0);
					LDeviceInfoDao.getInstance().update(device);
				}
				devices.clear();
			}
			if(sportInfos!=null&&sportInfos.size()>0){
				for(LSportInfo sport :sportInfos){
					sport.setPendingSync(0);
					LSportInfoDao.getInstance().update(sport);
				}
				sportInfos.clear();
			}
	}break;
	case 401:{
		NetworkServiceManager.getService(version, context).reLogin();
	}break;
	default:
		break;
	}
	}

	List<LHeightInfo> heightInfos;
	List<LBmiInfo> bmiInfos;
	List<LBloodPressureInfo> bloodPressureInfos;
	List<LMemberInfo> members;
	List<LDeviceInfo> devices;
	List<LWeightInfo> weightInfos;
	List<LSportInfo> sportInfos;
	LFamilyInfo familyInfo;
	LMemberInfo memberInfo;
	int deleteDeviceType;
	String memberId;
	/**
	 * handle the net result from the upload data function  which is upload data from the A3
	 */
	public synchronized void doAfterUploadDataA3(ResponseObject responseObject,
			LMemberInfo member,
			List<LDeviceInfo> devices1,
			List<LWeightInfo> weightInfos1){
		// Acts only on upload responses. On 200 the member, devices and weights are marked synced
		// and the lists are emptied; on 401 reLogin is requested.
		if(responseObject.getType()=="REQUEST_UPLOADDATA"){
			switch (responseObject.getResponseCode()) {
			case 200:{
				if(weightInfos1!=null&&weightInfos1.size()>0){
					for(LWeightInfo weight :weightInfos1){
						weight.setPendingSync(0);
						LWeightInfoDao.getInstance().update(weight);
						
						
					}
					weightInfos1.clear();
				}
				if(member!=null){
					member.setPendingSync(0);
					LMemberInfoDao.getInstance().update(member);
				}
				if(devices1!=null&&devices1.size()>0){
					for(LDeviceInfo device :devices1){
						device.setPendingSync(0);
						LDeviceInfoDao.getInstance().update(device);
					}
					devices1.clear();
				}
		}break;
		case 401:{
			NetworkServiceManager.getService(version, context).reLogin();
		}break;
		default:
			break;
		}
		}
	}

	/**
	 * handle the net result from the update data function  which is download data  from the medical equipment
	 * @param responseObject
	 */
	public synchronized void doAfterUpdateData(ResponseObject responseObject){
		// The whole switch is the body of this if, so responses of any other type are ignored.
		if(responseObject.getType()=="REQUEST_UPDATEDOWNLOAD")
		switch (responseObject.getResponseCode()) {
			case 200:
				isDataUpdate = false;
				String userName = sharePreUtil.getUserName();
				// arg1 carries the timestamp for this update. It is saved for the user only after
				// updateObj.save returns, so an exception during the save leaves the previous
				// timestamp in place.
				String curTs = responseObject.getArg1();
				String oldTs = sharePreUtil.getTs(userName);
				curTs.equals(oldTs);
					UpdateDowloadObj updateObj = (UpdateDowloadObj)responseObject.getObj();
					if (updateObj != null){
						updateObj.save(context);
						sharePreUtil.putTs(userName, curTs);
						List<LBloodPressureInfo> bloods= updateObj.getlBloodPressureInfos();
						if(bloods!=null)
						size+=bloods.size();
						if(bloods!=null&&bloods.size()>0){
							isDataUpdate= true;	
						}
						List<LHeightInfo> heights= updateObj.getlHeightInfos();
						if(heights!=null&&heights.size()>0){
							isDataUpdate= true;	
						}
						List<LBmiInfo> bmis= updateObj.getlBmiInfos();
						if(bmis!=null&&bmis.size()>0){
							isDataUpdate= true;	
						}
						List<LHealthAdvices> adcives= updateObj.getlHealthAdvices();
						ArrayList<LHealthAdvices>updateList = new ArrayList<LHealthAdvices>();
					
						// Only advices whose id is not yet stored are added, and of those only the
						// ones with deleted 0 go to the UI list; show level 2 sets showLevelFlag
						// even for an advice that is already stored. Example: id 5 (stored, level
						// 2) and id 7 (new, deleted 0) give a list holding only 7, with
						// showLevelFlag true.
						if(adcives!=null&&adcives.size()>0){
							flagHealthAdvice =true;
							 LHealthAdvices temp;
							for (LHealthAdvices lHealthAdvices2 : adcives) {
								temp = lHealthAdviceDao.findHealthAdviceById(lHealthAdvices2.getId());
								if(temp==null){
									lHealthAdviceDao.add(lHealthAdvices2);
									if(lHealthAdvices2.getDeleted()==0)
									updateList.add(lHealthAdvices2);
								}
								if(lHealthAdvices2.getShowLevel()==2)
									showLevelFlag=true;
							}
						}
						List<LWeightInfo> weights= updateObj.getlWeightInfos();
						size+=weights.size();
						if(weights!=null&&weights.size()>0){
							isDataUpdate= true;	
						}
						List<LSportInfo> sports= updateObj.getlSportInfos();
						size+=sports.size();
						if(sports!=null&&sports.size()>0){
							isDataUpdate= true;	
						}
						//重复执行的消息如果有一个消息 不用每一个消息都发送
						if(isDataUpdate){
							isDataUpdate=false;
							UIEvent uiEvent = new UIEvent("UI_TYPE_UPDATE_DATA");
							EventManager.getInstance(context).sentEvent(uiEvent);	
						}
						
						// The event fires whenever the response carried any advice, even if all of
						// them were already stored and updateList is empty.
						if(flagHealthAdvice){
							HealthAdviceHolder.getInstance().setAdvices(updateList,showLevelFlag);
							UIEvent uiEvent = new UIEvent("UI_TYPE__SHOW_ADVICE");
							EventManager.getInstance(context).sentEvent(uiEvent);
							showLevelFlag =false;
							flagHealthAdvice =false;

						}

						List<LMemberInfo> members= updateObj.getlMemberInfos();
						if(members!=null&&members.size()>0){
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_MEMBER");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						if(flagDeleteDevice){
							UIEvent uiEvent = new UIEvent("UI_TYPE__DELETE_DEVICE");
							EventManager.getInstance(context).sentEvent(uiEvent);
							flagDeleteDevice=false;
						}
						List<LDeviceInfo> devices = updateObj.getlDeviceInfos();
						if(devices!=null&&devices.size()>0){
							// Several UI event names end in a space, so listeners must use these
							// exact strings.
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_DEVICE ");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						if(flagAddDevice){
							UIEvent uiEvent = new UIEvent("UI_TYPE__ADD_DEVICE");
							EventManager.getInstance(context).sentEvent(uiEvent);
							flagAddDevice=false;
						}
						if(updateObj.getlFamilyInfo()!=null){
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_ACCOUNT ");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						// isDataUpdate was reset when its event was sent, so it is false here and
						// upload runs after every non-null update payload.
						if(!isDataUpdate)
						NetworkServiceManager.getService(version, context).upload();
					}		
				break;
			case 401:{
				NetworkServiceManager.getService(version, context).reLogin();
			}break;
		default:
			break;
		}	
	}
	/**
	 * handle the net result from the update data function  which is download data  from the A3
	 * @param responseObject
	 */
	public synchronized void doAfterUpdateDataA3(ResponseObject responseObject){
		// Like doAfterUpdateData, but it saves through saveA3 and handles only weights, a single
		// member and devices.
		if(responseObject.getType()=="REQUEST_UPDATEDOWNLOAD_A3")
		switch (responseObject.getResponseCode()) {
			case 200:
				isDataUpdate = false;
				String userName = sharePreUtil.getUserName();
				String curTs = responseObject.getArg1();
				String oldTs = sharePreUtil.getTs(userName);
				curTs.equals(oldTs);
					UpdateDowloadObj updateObj = (UpdateDowloadObj)responseObject.getObj();
					if (updateObj != null){
						updateObj.saveA3(context);
						sharePreUtil.putTs(userName, curTs);
						List<LWeightInfo> weights= updateObj.getlWeightInfos();
						size+=weights.size();
						if(weights!=null&&weights.size()>0){
							isDataUpdate= true;	
						}
						if(isDataUpdate){
							isDataUpdate=false;
							UIEvent uiEvent = new UIEvent("UI_TYPE_UPDATE_DATA");
							EventManager.getInstance(context).sentEvent(uiEvent);	
						}
						LMemberInfo member= updateObj.getlMemberInfo();
						if(member!=null){
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_MEMBER");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						if(flagDeleteDevice){
							UIEvent uiEvent = new UIEvent("UI_TYPE__DELETE_DEVICE");
							EventManager.getInstance(context).sentEvent(uiEvent);
							flagDeleteDevice=false;
						}
						List<LDeviceInfo> devices = updateObj.getlDeviceInfos();
						if(devices!=null&&devices.size()>0){
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_DEVICE ");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						if(flagAddDevice){
							UIEvent uiEvent = new UIEvent("UI_TYPE__ADD_DEVICE");
							EventManager.getInstance(context).sentEvent(uiEvent);
							flagAddDevice=false;
						}
						// This tests the same member as the UI_TYPE__UPDATE_MEMBER check, so the
						// account and member events are sent together.
						if(updateObj.getlMemberInfo()!=null){
							UIEvent uiEvent = new UIEvent("UI_TYPE__UPDATE_ACCOUNT ");
							EventManager.getInstance(context).sentEvent(uiEvent);
						}
						if(!isDataUpdate)
						NetworkServiceManager.getService(version, context).upload();
					}		
				break;
			case 401:{
				NetworkServiceManager.getService(version, context).reLogin();
			}break;
		default:
			break;
		}	
	}
	private void doAfterInitUpdateNews(ResponseObject responseObject){
		// On 200 the news list is stored and arg1 is saved as the news timestamp; the cast
		// requires the payload to be an ArrayList.
		if(responseObject.getType()=="REQUEST_INIT_NEWS"||responseObject.getType()=="REQUEST_UPDATE_NEWS")
			switch (responseObject.getResponseCode()) {
				case 200:
					@SuppressWarnings("unchecked")
					List<LHealthNews> list = (List<LHealthNews>)responseObject.getObj();
					String ts = responseObject.getArg1();
					LHealthNewsDao.getInstance().addNewsList((ArrayList<LHealthNews>) list);
					sharePreUtil.putNewsTs(ts);
					break;
				case 401:{
					NetworkServiceManager.getService(version, context).reLogin();
				}break;
			default:
				break;
			}	
	}
	private void  doAfterInitData(ResponseObject responseObject){
		// Every code other than 401 is handled as success; any exception thrown here is caught and
		// printed in onEventExcuse.
		if(responseObject.getResponseCode() == 401){
			NetworkServiceManager.getService(version, context).reLogin();
		}else{
			InitDownloadObj obj = (InitDownloadObj)responseObject.getObj();
			// For A2, after saving it starts another initial download unless isInitDone finds all
			// four stored timestamps at -1, so each response pulls the next batch until that
			// happens. A3 saves once, with no follow-up request.
			if(version== HardwareVersion.A2){
				obj.save(context);
				Util.updateSyncTS(context, responseObject);
				if(!isInitDone())
					initDown();
				
			}else if (version==HardwareVersion.A3){
				obj.saveA3();
				Util.updateSyncTSA3(context, responseObject);
			}
		}
	}
	
	/**
	 * Lets callers resume an initial A2 download that stopped before all four timestamps reached
	 * -1.
	 */
	public void finishUndoneInit(){
		if(!isInitDone())
			initDown();
	}
	private void  initDown() {
		// The timestamps are read on the calling thread and captured as finals; the download
		// itself runs on a new thread, so the caller does not block.
		if(a2handle==null)
		a2handle = (A2NetworkService)NetworkServiceManager.getService(HardwareVersion.A2, context);
		final String weiTs = sharePreUtil.getWeightTs(userName);
		final String bpTs = sharePreUtil.getBpTs(userName);
		final String heightTs = sharePreUtil.getHeightTs(userName);
		final String walkTs = sharePreUtil.getWalkTs(userName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				a2handle.initDownload(weiTs, bpTs, heightTs, walkTs, 600);
			}
		}).start();
	}
	
	/**
	 * Reads the user name from preferences on each call instead of using the userName field.
	 * Example: weight, blood pressure and height at -1 but walk at any other value gives false, so
	 * initDown runs again.
	 */
	private boolean isInitDone(){
		SharePreUtil sharePreUtil = new SharePreUtil(context);
		String userName = new SharePreUtil(context).getUserName();
		String weiTs = sharePreUtil.getWeightTs(userName);
		String bpTs = sharePreUtil.getBpTs(userName);
		String heightTs = sharePreUtil.getHeightTs(userName);
		String walkTs = sharePreUtil.getWalkTs(userName);
		return "-1".equals(weiTs) && "-1".equals(bpTs) && "-1".equals(heightTs) && "-1".equals(walkTs);

	}

	/**
	 * This is used to make the thread sleep 
	 */
	public void threadSleep(){
		try {
			// Sleeps for TREAD_SLEEP_TIME, 500 ms; an interruption is printed and swallowed.
			Thread.sleep(TREAD_SLEEP_TIME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 
	 * judge the system mobile network is on
	 * @param con
	 * @return
	 */
	public static boolean mobileIsAvailable(Context con)
	{ 
		boolean first = false;
		ConnectivityManager conn = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getNetworkInfo can return null when the device lacks that network type; the
			// resulting exception is caught and yields false, as does any state other than
			// connected.
			State state = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
			if (state.toString().equalsIgnoreCase("connected"))
				first = true;
			else
				first = false;
		} catch (Exception e) {
			first = false;
		}
		return first;

	}
	/** 
	 * judge the system wifi network is on
	 * @param con
	 * @return
	 */
	public static boolean wifikIsAvailable(Context con)
	{ 
		boolean second = false;
		ConnectivityManager conn = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Same test as mobileIsAvailable, for the Wi-Fi network type.
			State state = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (state.toString().equalsIgnoreCase("connected"))
				second = true;
			else
				second = false;
		} catch (Exception e) {
			second = false;
		}
		return second;
	}

	public static boolean checkNetwork(Context context){

		boolean mobileNetworkOk = mobileIsAvailable(context);
		boolean wiFiNetworkOk = wifikIsAvailable(context);
		// Returns true when either mobile or Wi-Fi reports connected.
		if(!mobileNetworkOk && !wiFiNetworkOk){
			return false;
		}
		return true;
	}
	@Override
	public boolean onEventExcuse(final Event event) {
		// Each event is handled on its own thread and this method returns false at once. The
		// update and A3 upload handlers are synchronized; doAfterInitData and
		// doAfterInitUpdateNews are not.
		new Thread(new Runnable() {
		
			@Override
			public void run() {
				try {
					 // Casting assumes every registered event is a NetEvent; any exception inside,
					 // including a failed cast, is printed and the event is dropped.
					 ResponseObject responseObject = ((NetEvent) event)	.getResponseObject();
					 RequestObject requestObject =  ((NetEvent) event)	.getRequestObject();
					 LFamilyInfo familyInfo;List<LDeviceInfo> devices ;
					 List<LWeightInfo> weightInfos;List<LBloodPressureInfo> bloodPressureInfos;
					 List<LMemberInfo> members;List<LSportInfo> sportInfos;
					 LMemberInfo memberInfo;
					 switch (event.getType()) {
					 case "REQUEST_INITDOWNLOAD ": {
						 doAfterInitData(responseObject);
						 break;
					 }
					 case "REQUEST_INITDOWNLOAD_A3": {
						 doAfterInitData(responseObject);
						 break;
					 }
					 case "REQUEST_INIT_NEWS": {
						 doAfterInitUpdateNews(responseObject);
						 break;
					 }
					 case "REQUEST_UPDATE_NEWS": {
						 doAfterInitUpdateNews(responseObject);
						 break;
					 }
					 case "REQUEST_UPDATEDOWNLOAD": {
						 doAfterUpdateData(responseObject);
						 break;
					 }
					 case "REQUEST_UPDATEDOWNLOAD_A3": {
						 doAfterUpdateDataA3(responseObject);
						 break;
					 }
					 case "REQUEST_UPLOADDATA": {
						 // An A2 upload reads six entries from the request's data map by these
						 // keys; heights and BMI values are not passed here and come from fields
						 // instead.
						 if(version==HardwareVersion.A2){ 
							 familyInfo= (LFamilyInfo) requestObject.getDataMap().get("family");
							 members= (List<LMemberInfo>) requestObject.getDataMap().get("membersList");
							 devices= (List<LDeviceInfo>) requestObject.getDataMap().get("devicesList");
							 bloodPressureInfos= (List<LBloodPressureInfo>) requestObject.getDataMap().get("pressuresList");
							 weightInfos= (List<LWeightInfo>) requestObject.getDataMap().get("weightDatasList");
							 sportInfos= (List<LSportInfo>) requestObject.getDataMap().get("sportDatasList");
							 doAfterUploadData(responseObject,familyInfo,members,devices,bloodPressureInfos,weightInfos,sportInfos);
								}
							else if(version==HardwareVersion.A3){
								// An A3 upload carries a single member under the key member.
								memberInfo = (LMemberInfo) requestObject.getDataMap().get("member");
								devices= (List<LDeviceInfo>) requestObject.getDataMap().get("devicesList");
								weightInfos= (List<LWeightInfo>) requestObject.getDataMap().get("weightDatasList");
								doAfterUploadDataA3(responseObject,memberInfo,devices,weightInfos);
							 }
						 break;
					 	}
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return false;
	}
}
