/*
 * Pushes the current day's sport summary (steps, calories, distance, exercise interval) and the
 * newest same-day heart-rate average to Google Fit and, when enabled, to Samsung Health whenever
 * the activity pauses. onCreate gets the Fitness client and Samsung store from MyApplication.
 * onPause reads the local database and then calls the setters in a fixed order. Each setter builds
 * a data set and request into a shared field, then starts an AsyncTask that sends it off the UI
 * thread. setTime has to run after setStep, setKCal and setDistance, because its session bundles
 * the three data sets they leave behind.
 */
package com.velrotro.lifesense.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class GoogleBaseFragmentActivity extends FragmentActivity {

	/**
	 * Built once per activity instance in onCreate. Every Google upload is skipped while this is
	 * still null.
	 */
	public GoogleApiClient mClient = null;
	/**
	 * Samsung store used by the Samsung inserts, which only run when MyApplication.canUseSamsung
	 * is set.
	 */
	public HealthDataStore mStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mClient == null) {
			mClient = MyApplication.buildFitnessClient(this);
		}
		if (mStore == null) {
			mStore = MyApplication.initSamsung(this);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("google fitness", "Pause pull Ready !");
		SharePreUtil share = new SharePreUtil(this);
		// Without a stored family id there is no member id to query with, so the whole upload is
		// skipped.
		if (share == null || share.getFamilyId().equals("")) {
			return;
		}
		Log.i("google fitness", "Pause pull Go !");
		// 获取当天日期
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// The same timestamp string is passed as both the start and the end of the day query for
		// the sport summary.
		String curDate = fmt.format(date);

		// 传入当前日期，获取当天运动信息
		LSportInfo Sport = new LSportInfoDao().getDaySportInfo(share.getMemberId(share.getFamilyId()), curDate, curDate);

		// Daily heart-rate averages for the member. The "datas" entry is a map keyed by a
		// millisecond timestamp held as a Double.
		HashMap<String, Object> map = LBloodPressureInfoDao.getInstance().getAvgDatas("line1", LBloodPressureInfoDao.AvgType.Day, LBloodPressureInfoDao.PeriodType.None, share.getMemberId(share.getFamilyId()), false);
		TreeMap<Double, HashMap<String, Double>> datas = new TreeMap<Double, HashMap<String, Double>>();
		// Copying into a TreeMap sorts the keys ascending, so the last key the iterator returns is
		// the newest day.
		datas.putAll((HashMap<Double, HashMap<String, Double>>) map.get("datas"));
		Iterator<Double> set = datas.keySet().iterator();

		double bpm = 0;
		while (set.hasNext()) {
			Double setD = set.next();
			// Only the final, newest entry is looked at. Earlier days are passed over.
			if (!set.hasNext()) {
				Date myDate = new Date();
				Date selectDate = new Date(Math.round(setD));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Compares calendar dates in the default time zone. If the newest entry is from
				// yesterday, bpm stays 0 and setBPM uploads nothing.
				if (sdf.format(myDate).equals(sdf.format(selectDate))) {
					Log.e("datas", "" + datas.get(setD).get("heartRate") + "");
					bpm = datas.get(setD).get("heartRate");
				} else {
					Log.e("datas", "日期错误，无当天数据");
				}

			}

		}

		// All four sport setters parse the same create date. A ParseException thrown in setStep
		// therefore skips every later call, including the heart-rate upload.
		try {
			setStep(Sport);
			setKCal(Sport);
			setDistance(Sport);
			setBPM(bpm);
			setTime(Sport);
			setSamsungStep(Sport);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The interval starts at the record's create date and runs for the exercise time in minutes,
	 * truncated to an int. For example, a record created at 08:00:00 with 45.7 minutes ends at
	 * 08:45:00.
	 */
	private void setSamsungStep(LSportInfo Sport) throws ParseException {
		if (Sport == null)
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dstr = Sport.getCreateDate();
		java.util.Calendar cal = java.util.Calendar.getInstance();

		Date now = sdf.parse(dstr);

		cal.setTime(now);
		long startTime = cal.getTimeInMillis();
		// The cast drops the fractional minutes before they are added.
		cal.add(Calendar.MINUTE, (int) Sport.getExerciseTime());
		long endTime = cal.getTimeInMillis();

		Log.i("google fitness", "pull Steps : " + Sport.getSteps());
		if (MyApplication.canUseSamsung) {
			HealthDataResolver mResolver = new HealthDataResolver(mStore, null);
			// One step_count record carries steps, distance and calories together for the whole
			// interval.
			HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.step_count").build();
			HealthData data = new HealthData();
			data.putLong("start_time", startTime);
			data.putLong("end_time", endTime);
			data.putFloat("distance", (float) Sport.getDistance());
			data.putInt("count", Sport.getSteps());
			data.putFloat("calorie", (float) Sport.getCalories());
			HealthDevice localDevice = new HealthDeviceManager(mStore).getLocalDevice();
			// The record is attributed to the phone's own device entry in the store.
			data.setSourceDevice(localDevice.getUuid());

			request.addHealthData(data);
			// The outcome is only logged by mListener. Nothing is retried.
			mResolver.insert(request).setResultListener(mListener);
		}
	}

	/**
	 * Written by setTime and read by AddTimeDataTask when that task runs.
	 */
	SessionInsertRequest insertRequest;

	/**
	 * Unlike the other setters, this one catches its own ParseException, so a bad date here does
	 * not stop setSamsungStep.
	 */
	private void setTime(LSportInfo Sport) {
		if (Sport == null)
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dstr = Sport.getCreateDate();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		Date now;
		try {
			now = sdf.parse(dstr);

			cal.setTime(now);
			long start = cal.getTimeInMillis();
			cal.add(Calendar.MINUTE, (int) Sport.getExerciseTime());
			long end = cal.getTimeInMillis();

			Log.i("google fitness", "pull time : " + Sport.getExerciseTime() + "day " + Sport.getCreateDate());

			Log.i("google fitness", "pull time : " + start + "end " + end);
			// The identifier is the package name plus the start and end millis, so the same
			// interval always produces the same session id.
			Session session = new Session.Builder().setName("Thomson healthcare").setDescription("Long run around Shoreline Park").setIdentifier(getPackageName() + "-" + start + "-" + end)
					.setActivity("walking").setStartTime(start, TimeUnit.MILLISECONDS).setEndTime(end, TimeUnit.MILLISECONDS).build();

			// Uses stepData, kCalData and DistanceData as left by the setters that ran earlier in
			// onPause, which is why this call comes after them.
			insertRequest = new SessionInsertRequest.Builder().setSession(session).addDataSet(stepData).addDataSet(kCalData).addDataSet(DistanceData).build();
			if (mClient != null) {
				new AddTimeDataTask().execute();
			}
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	/** Distance **/
	private void setDistance(LSportInfo Sport) throws ParseException {
		if (Sport == null) {
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dstr = Sport.getCreateDate();
		java.util.Calendar cal = java.util.Calendar.getInstance();

		Date now = sdf.parse(dstr);

		cal.setTime(now);
		long startTime = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, (int) Sport.getExerciseTime());
		long endTime = cal.getTimeInMillis();

		// A raw source owned by this app's package, typed as distance delta, so the value is the
		// distance covered within the interval.
		DataSource dataSource = new DataSource.Builder().setAppPackageName(this).setDataType(DataType.TYPE_DISTANCE_DELTA).setName("Thomson healthcare")
				.setType(DataSource.TYPE_RAW).build();
		Log.i("google fitness", "pull distance : " + Sport.getDistance());
		float distance = (float) (Sport.getDistance());

		DistanceData = DataSet.create(dataSource);
		DataPoint point = DistanceData.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
		point.getValue(Field.FIELD_DISTANCE).setFloat(distance);
		DistanceData.add(point);

		// The request interval matches the data point's interval exactly.
		DistanceUpdateRequest = new DataUpdateRequest.Builder().setDataSet(DistanceData).setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS).build();
		if (mClient != null) {
			new AddDistanceDataTask().execute();
		}
	}

	/** bpm **/
	private void setBPM(double bpm) {
		// The heart rate is stamped on the hour ending now, not on the sport record's interval.
		java.util.Calendar cal = java.util.Calendar.getInstance();

		Date now = new Date();

		cal.setTime(now);

		long endTime = cal.getTimeInMillis();
		cal.add(java.util.Calendar.HOUR_OF_DAY, -1);

		long startTime = cal.getTimeInMillis();
		DataSource dataSource = new DataSource.Builder().setAppPackageName(this).setDataType(DataType.TYPE_HEART_RATE_BPM).setName("Thomson healthcare")
				.setType(DataSource.TYPE_RAW).build();

		// Zero means onPause found no reading for today. In that case neither service receives
		// anything.
		if (bpm != 0) {
			Log.i("google fitness", "pull bpm : " + bpm);
			float bpmValue = (float) bpm;

			BPMData = DataSet.create(dataSource);
			DataPoint point = BPMData.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
			point.getValue(Field.FIELD_BPM).setFloat(bpmValue);
			BPMData.add(point);

			BPMUpdateRequest = new DataUpdateRequest.Builder().setDataSet(BPMData).setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS).build();
			if (mClient != null) {
				new AddBPMDataTask().execute();
			}

			if (MyApplication.canUseSamsung) {

				Log.d("SamSung Log", "Sam ---- samsung save bpm.");

				HealthDataResolver mResolver = new HealthDataResolver(mStore, null);
				HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.heart_rate").build();

				HealthData data = new HealthData();
				// The integer count truncates the average, so 72.6 is stored as 72. The float rate
				// keeps the fraction.
				data.putInt("heart_beat_count", (int) bpm);
				data.putFloat("heart_rate", (float) bpm);
				data.putLong("start_time", startTime);
				data.putLong("end_time", endTime);
				// Offset of the default time zone at the end time, in milliseconds, as used by
				// Samsung records.
				data.putLong("time_offset", TimeZone.getDefault().getOffset(endTime));
				HealthDevice localDevice = new HealthDeviceManager(mStore).getLocalDevice();

				data.setSourceDevice(localDevice.getUuid());

				request.addHealthData(data);
				mResolver.insert(request).setResultListener(mListener);
			}
		}

	}

	/**
	 * Filled by the setters and read by the matching tasks on their background threads.
	 */
	private DataUpdateRequest stepUpdateRequest, kCalUpdateRequest, BPMUpdateRequest, DistanceUpdateRequest;
	/**
	 * Also read by setTime to build the session insert.
	 */
	private DataSet stepData, kCalData, BPMData, DistanceData;

	/** Steps **/
	private void setStep(LSportInfo Sport) throws ParseException {
		if (Sport == null)
			return;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dstr = Sport.getCreateDate();
		java.util.Calendar cal = java.util.Calendar.getInstance();

		Date now = sdf.parse(dstr);

		cal.setTime(now);
		long startTime = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, (int) Sport.getExerciseTime());
		long endTime = cal.getTimeInMillis();

		DataSource dataSource = new DataSource.Builder().setAppPackageName(this).setDataType(DataType.TYPE_STEP_COUNT_DELTA).setName("Thomson healthcare")
				.setType(DataSource.TYPE_RAW).build();

		/** StepCount **/
		Log.i("google fitness", "pull Steps : " + Sport.getSteps());
		// The whole day's step count goes into one delta point spanning the exercise interval.
		int stepCountDelta = Sport.getSteps();

		stepData = DataSet.create(dataSource);
		DataPoint point = stepData.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
		// Steps are written as an int field, while calories and distance use float fields.
		point.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
		stepData.add(point);

		stepUpdateRequest = new DataUpdateRequest.Builder().setDataSet(stepData).setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS).build();
		if (mClient != null) {
			new AddStepDataTask().execute();
		}

	}

	/** KCal **/
	private void setKCal(LSportInfo Sport) throws ParseException {
		if (Sport == null)
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dstr = Sport.getCreateDate();
		java.util.Calendar cal = java.util.Calendar.getInstance();

		Date now = sdf.parse(dstr);

		cal.setTime(now);
		long startTime = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, (int) Sport.getExerciseTime());
		long endTime = cal.getTimeInMillis();

		// A raw source for calories expended, owned by this app's package.
		DataSource dataSourceKcal = new DataSource.Builder().setAppPackageName(this).setDataType(DataType.TYPE_CALORIES_EXPENDED).setName("Thomson healthcare")
				.setType(DataSource.TYPE_RAW).build();
		if (Sport != null) {
			Log.i("google fitness", "pull kCal : " + Sport.getCalories());
			float Kcal = (float) (Sport.getCalories());

			kCalData = DataSet.create(dataSourceKcal);

			DataPoint pointKcal = kCalData.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
			pointKcal.getValue(Field.FIELD_CALORIES).setFloat(Kcal);

			kCalData.add(pointKcal);

			// Like the others, the request interval equals the point's interval.
			kCalUpdateRequest = new DataUpdateRequest.Builder().setDataSet(kCalData).setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS).build();
			if (mClient != null) {
				new AddKcalDataTask().execute();
			}
		}
	}

	/**
	 * 保存步数
	 */
	private class AddStepDataTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Blocks the worker thread for up to one minute waiting on Google Fit. The result is only
		 * logged; there is no retry and no callback to the activity.
		 */
		protected Void doInBackground(Void... params) {
			com.google.android.gms.common.api.Status status = Fitness.HistoryApi.updateData(mClient, stepUpdateRequest).await(1, TimeUnit.MINUTES);
			String st = "";
			// On failure the status message is logged in place of the code.
			if (status.getStatus().isSuccess()) {
				st = status.getStatusCode() + " st success";
			} else {
				st = status.getStatusMessage();
				Log.w("google fitness", "There was a problem put the step.");
			}
			Log.i("google fitness", "add steps: " + st);
			return null;
		}
	}

	/**
	 * 保存时间
	 */
	private class AddTimeDataTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// Inserts the session together with the step, calorie and distance data sets in a
			// single request.
			com.google.android.gms.common.api.Status status = Fitness.SessionsApi.insertSession(mClient, insertRequest).await(1, java.util.concurrent.TimeUnit.MINUTES);
			String st = "";
			if (status.getStatus().isSuccess()) {
				st = status.getStatusCode() + " st success";
			} else {
				st = status.getStatusMessage();
				Log.w("google fitness", "There was a problem put the time.");
			}
			Log.i("google fitness", "add time: " + st);
			return null;
		}
	}

	/**
	 * 保存距离
	 */
	private class AddDistanceDataTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// Sends the distance request built by setDistance and waits up to one minute.
			com.google.android.gms.common.api.Status status = Fitness.HistoryApi.updateData(mClient, DistanceUpdateRequest).await(1, TimeUnit.MINUTES);
			String st = "";
			if (status.getStatus().isSuccess()) {
				st = status.getStatusCode() + " st success";
			} else {
				st = status.getStatusMessage();
				Log.w("google fitness", "There was a problem put the distance.");
			}
			Log.i("google fitness", "add distance: " + st);
			return null;
		}
	}

	/**
	 * 保存BPM数据
	 */
	private class AddBPMDataTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// Only started when setBPM found a non-zero reading, so BPMUpdateRequest is set before
			// this runs.
			com.google.android.gms.common.api.Status status = Fitness.HistoryApi.updateData(mClient, BPMUpdateRequest).await(1, TimeUnit.MINUTES);
			String st = "";
			if (status.getStatus().isSuccess()) {
				st = status.getStatusCode() + " st success";
			} else {
				st = status.getStatusMessage();
				Log.w("google fitness", "There was a problem put the bpm.");
			}
			Log.i("google fitness", "add bpm: " + st);
			return null;
		}
	}

	/**
	 * 保存卡路里
	 */

	private class AddKcalDataTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// Calories go through updateData with kCalUpdateRequest, so existing values in the
			// interval are replaced.
			com.google.android.gms.common.api.Status status = Fitness.HistoryApi.updateData(mClient, kCalUpdateRequest).await(1, TimeUnit.MINUTES);
			String st = "";
			if (status.getStatus().isSuccess()) {
				st = status.getStatusCode() + " st kCal success";
			} else {
				st = status.getStatusMessage();
				Log.w("google fitness", "There was a problem put the kcal.");
			}
			Log.i("google fitness", "add kcal : " + st);
			return null;
		}
	}

	/**
	 * Shared by the Samsung step and heart-rate inserts. It only logs the status and changes no
	 * state.
	 */
	private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> mListener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {

		@Override
		public void onResult(HealthResultHolder.BaseResult arg0) {
			Log.e("SamSung Log", "Sam ---- " + arg0.getStatus());

		}
	};
}
