/*
 * Lets the user assign an unassigned weight, blood pressure or sport record to one member of the
 * current family, then returns to NewestActivity. On resume it reads dataType and dataId from the
 * intent, loads the matching record, and lists the family's members. Tapping a member opens a
 * two-button dialog. Confirming writes the member id into the record, sets pendingSync to 1 and
 * saves it. For weight it also updates the member's profile weight, fills in BMI and, when
 * possible, body fat, then pushes the value to Google Fit and Samsung Health.
 */
package com.velrotro.lifesense.activity.datadetail;

import MathTools.PbfTools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LSportInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PickUnknowDataActivity extends BaseActivity {
	public static final String TAG = "PickUnknowDataActivity";
	/**
	 * members is the DAO result for the family; membersDatas is the copy that both the adapter and
	 * the click handler index, so a row position maps directly to a member.
	 */
	List<LMemberInfo> members;
	List<LMemberInfo> membersDatas;
	ListView userListView;
	PickDataAdapter adapter;
	DialogUtil dialogUtil;
	/**
	 * curMember and curMemberId are set by a row tap. curMemberId also decides which row shows the
	 * checkmark in getView, and cancel resets it to an empty string.
	 */
	protected LMemberInfo curMember;
	LWeightInfo lweightInfo;
	/**
	 * Only the one of weight, blood or sportInfo that matches dataType is loaded from dataId; the
	 * other two keep whatever they last held.
	 */
	LWeightInfo weight;
	LBloodPressureInfo blood;
	private LSportInfo sportInfo;

	LWeightInfoDao weightInfoDao;
	LBloodPressureInfoDao bloodDao;
	private LSportInfoDao sportInfoDao;
	protected LMemberInfoDao memberinfoDao;
	private String curMemberId = "";
	/**
	 * dataType codes are 1 for weight, 2 for blood pressure and 3 for sport; 0, the default when
	 * the extra is missing, loads no record.
	 */
	int dataType = 0;
	String dataId = "";

	/**
	 * Both are built in the confirm handler and then read by AddWeightDataTask on a background
	 * thread, so they must be assigned before the task is executed.
	 */
	private DataSet weightDataSet;
	private DataUpdateRequest weightUpdateRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_bind_device_user);
		dialogUtil = DialogUtil.instance();
		
		// 初始化数据库
		weightInfoDao = LWeightInfoDao.getInstance();
		bloodDao = LBloodPressureInfoDao.getInstance();
		sportInfoDao = LSportInfoDao.getInstance();
		memberinfoDao = LMemberInfoDao.getInstance();

		findViews();
		setRightButton(View.INVISIBLE);
		setTopText(R.string.title_bind_user);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the record and the member list are reloaded each time the
		// activity returns to the foreground.
		getIntentData();
		updateData();
	}

	@Override
	public void onBackPressed() {
		// The confirm handler also leaves through this method, so both paths finish this screen
		// and open NewestActivity with unknow_data set to true.
		super.onBackPressed();
		Intent intent = new Intent();
		intent.putExtra("unknow_data", true);
		intent.setClass(this, NewestActivity.class);
		startActivity(intent);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		dataType = intent.getIntExtra("dataType", 0);
		dataId = intent.getStringExtra("dataId");

		// 1: 体重, 2: 血压, 3: 运动
		switch (dataType) {
		case 1:
			weight = weightInfoDao.findLWeightInfoByUUID(dataId);
			break;
		case 2:
			blood = bloodDao.findBloodPressureById(dataId);
			break;
		case 3:
			sportInfo = sportInfoDao.findLSportInfoBySportId(dataId);
			break;
		default:
			break;
		}
	}

	private void updateData() {
		Log.d(TAG, "updateData");
		curFamilyId = new SharePreUtil(this).getFamilyId();
		members = LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(
				curFamilyId);
		List<LMemberInfo> tempMembers;
		membersDatas = new ArrayList<LMemberInfo>();

		// With no members the method returns before any adapter is set, so the list shows nothing
		// and membersDatas stays an empty list.
		if (null == members || members.size() == 0) {
			return;
		}
		tempMembers = new ArrayList<LMemberInfo>();
		tempMembers.addAll(members);

		membersDatas.clear();
		membersDatas.addAll(tempMembers);

		adapter = new PickDataAdapter(this, membersDatas);
		userListView.setAdapter(adapter);

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curMember = membersDatas.get(position);
				curMemberId = membersDatas.get(position).getMemberId();
				// The first returned button is cancel and the second is confirm; the handlers
				// below rely on that order.
				List<Button> btns = com.velrotro.lifesense.sdk.util.DialogUtil
						.showDialogTwoBtn(
								PickUnknowDataActivity.this,
								R.string.dialog_sure_to_do,
								R.string.cancel,
								R.string.dialog_dong);

				// 取消
				btns.get(0).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						com.velrotro.lifesense.sdk.util.DialogUtil.dismissDialog();
						// Clearing the id and refreshing the adapter hides the checkmark again,
						// because getView compares each row against curMemberId.
						curMemberId = "";
						adapter.notifyDataSetChanged();
					}
				});
				// 同步数据
				btns.get(1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch (dataType) {
						case 1:
							// Fetches the member's most recent stored weight, so the profile
							// weight is only replaced by a reading that is not older than it.
							lweightInfo = weightInfoDao
									.getLast1WeightInfo(curMember.getMemberId());
							if (lweightInfo != null) {
								// isBeforeByDate returns true when the unknown record's time is
								// equal to or later than the latest one. For example, 09:00
								// against 08:30 gives true and updates the profile, while 08:00
								// against 08:30 leaves it unchanged.
								if (isBeforeByDate(
										weight.getCreateDate(),
										lweightInfo.getCreateDate())) {
									// 该未知数据不早于用户最新的体重数据，更新LMemberInfo对应的体重
									curMember.setWeight(weight.getWeight());
									curMember.setWeight_pound(weight
											.getWeight_pound());
									memberinfoDao.update(curMember);
								}
							} else {
								curMember.setWeight(weight.getWeight());
								curMember.setWeight_pound(weight
										.getWeight_pound());
								memberinfoDao.update(curMember);
							}
							// 更新memberId和pendingSync字段，将未知数据同步给用户
							weight.setMemberId(curMemberId);
							weight.setUpdateTime(System.currentTimeMillis() + "");
							weight.setPendingSync(1);
							// BMI is taken from the stored height of the chosen member, looked up
							// again by id in getBMI.
							weight.setBmi(getBMI(curMemberId,
									weight.getWeight()));
							// Body fat is recalculated only when the second resistance reading is
							// above 1; otherwise the record keeps its existing pbf. Height is
							// multiplied by 100 because it is stored in metres.
							if (weight.getResistance_2() > 1) {
								weight.setPbf(PbfTools.computePbf(
										curMember.getSex(),
										curMember.getWaist(),
										weight.getWeight(),
										curMember.getHeight() * 100,
										curMember.getBirthdayAsDate(),
										weight.getResistance_2()));
							}
							weightInfoDao.update(weight);

							// The Google Fit point covers the hour up to now: endTime is the
							// current time and startTime is 3,600,000 ms earlier.
							Calendar cal = Calendar.getInstance();
							Date now = new Date();
							cal.setTime(now);
							long endTime = cal.getTimeInMillis();
							cal.add(Calendar.HOUR_OF_DAY, -1);
							long startTime = cal.getTimeInMillis();
							Log.e("google fitness", "start time : " + cal);
							DataSource dataSourceWeight = new DataSource.Builder()
									.setAppPackageName(
											PickUnknowDataActivity.this)
									.setDataType(DataType.TYPE_WEIGHT)
									.setName(curMember.getName())
									.setType(DataSource.TYPE_RAW).build();
							// The Fit weight field takes a float, so the double weight is narrowed
							// here.
							float weightData = (float) weight.getWeight();
							weightDataSet = DataSet
									.create(dataSourceWeight);
							DataPoint pointWeight = weightDataSet
									.createDataPoint().setTimeInterval(
											startTime, endTime,
											TimeUnit.MILLISECONDS);
							pointWeight.getValue(Field.FIELD_WEIGHT).setFloat(
									weightData);
							weightDataSet.add(pointWeight);
							weightUpdateRequest = new DataUpdateRequest.Builder()
									.setDataSet(weightDataSet)
									.setTimeInterval(startTime, endTime,
											TimeUnit.MILLISECONDS).build();
							// The history update blocks while it waits for a result, so it runs in
							// an AsyncTask, and only when a Fit client exists.
							if (mClient != null) {
								new AddWeightDataTask().execute();
							}

							// When Samsung Health is available, the same weight is inserted as a
							// sample that starts at startTime. Its result is reported to
							// mListener.
							if (MyApplication.canUseSamsung) {
								HealthDataResolver mResolver = new HealthDataResolver(
										mStore, null);
								HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
										.setDataType("com.samsung.health.weight")
										.build();

								HealthData data = new HealthData();
								data.putFloat("weight",
										(float) weight.getWeight());
								data.putLong("start_time", startTime);
								// time_offset is the default time zone's offset in milliseconds at
								// endTime; for UTC+8 this is 28,800,000.
								data.putLong("time_offset", TimeZone
										.getDefault().getOffset(endTime));
								data.setSourceDevice(new HealthDeviceManager(
										mStore).getLocalDevice().getUuid());
								request.addHealthData(data);
								mResolver.insert(request).setResultListener(
										mListener);
							}
							break;
						case 2:
							// 更新memberId和pendingSync字段，将未知数据同步给用户
							blood.setMemberId(curMemberId);
							blood.setUpdateTime(System.currentTimeMillis() + "");
							blood.setPendingSync(1);
							bloodDao.update(blood);
							break;
						case 3:
							// 更新memberId和pendingSync字段，将未知数据同步给用户
							sportInfo.setMemberId(curMemberId);
							sportInfo
									.setUpdateTime(System.currentTimeMillis()
											+ "");
							sportInfo.setPendingSync(1);
							sportInfoDao.update(sportInfo);
							break;
						default:
							break;
						}
						// Runs for every dataType, including 0, so confirming always closes the
						// dialog and leaves through onBackPressed.
						com.velrotro.lifesense.sdk.util.DialogUtil.dismissDialog();
						onBackPressed();
					}
				});
			}
		});
	}

	/**
	 * Parses both strings as yyyy-MM-dd HH:mm:ss. It returns true when date1 is the same instant
	 * as date2 or later, and false when it is earlier.
	 */
	public boolean isBeforeByDate(String date1, String date2) {
		boolean beforeFlag = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		Date d2;
		try {
			d1 = df.parse(date1);
			d2 = df.parse(date2);
			int result = d1.compareTo(d2);
			if (result >= 0) {
				beforeFlag = true;
			} else {
				beforeFlag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return beforeFlag;
	}

	/**
	 * Backed directly by membersDatas, so it reflects that list until updateData builds a new
	 * adapter.
	 */
	class PickDataAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		List<LMemberInfo> members = null;
		int position;

		public PickDataAdapter(Context context, List<LMemberInfo> members) {
			this.members = members;
			layoutInflater = LayoutInflater.from(PickUnknowDataActivity.this);
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView. Only the row whose
			// memberId equals curMemberId shows the selection mark.
			this.position = position;
			View view = null;
			view = layoutInflater.inflate(R.layout.item_bind_user1, null);

			ViewHolder viewHolder = new ViewHolder(view);
			LMemberInfo tmpMember = members.get(position);
			viewHolder.tvBind.setText(tmpMember.getName());
			HeadIconUtil.loadHeadImage(PickUnknowDataActivity.this,
					viewHolder.ivBind, tmpMember);
			if (tmpMember.getMemberId().equals(curMemberId)) {
				viewHolder.ivSelected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivSelected.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		class ViewHolder {
			CheckBox cbBind;
			ImageView ivBind;
			TextView tvBind;
			public Bitmap iconBp;
			ImageView ivSelected;

			/**
			 * Looks up the row's views once per row, so getView can fill them without further
			 * searches.
			 */
			public ViewHolder(View v) {
				cbBind = (CheckBox) v.findViewById(R.id.cb_bind_user);
				ivBind = (ImageView) v.findViewById(R.id.iv_bind_user);
				tvBind = (TextView) v.findViewById(R.id.tv_bind_user);
				ivSelected = (ImageView) v.findViewById(R.id.iv_selected);
			}
		}
	}

	private void findViews() {
		userListView = (ListView) findViewById(R.id.lv_user);
	}

	/**
	 * @fn getBMI()
	 * @biref 获取 身体质量指数（身高单位：m）
	 *        <p>
	 * @param memberId
	 *            成员ID
	 * @param weight
	 *            单位：kg
	 */
	private double getBMI(String memberId, double weight) {
		// Height is read in metres. For example, 70 kg at 1.75 m gives 70 / 3.0625, which is about
		// 22.86. A stored height of 0 makes the double division return infinity.
		LMemberInfo member = LMemberInfoDao.getInstance().findLMemInfoById(
				memberId);
		double height = member.getHeight();
		double bmi = weight / (height * height);
		return bmi;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearListData();
	}

	/**
	 * Empties and drops both member lists when the activity is destroyed. Any exception is caught
	 * and printed, so teardown continues.
	 */
	private void clearListData() {
		try {
			if (members != null) {
				members.clear();
				members = null;
			}
			if (membersDatas != null) {
				membersDatas.clear();
				membersDatas = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class AddWeightDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Waits at most one minute for Google Fit; the result is only logged, so a failure
			// does not change the local record.
			com.google.android.gms.common.api.Status updateStatus = Fitness.HistoryApi
					.updateData(mClient, weightUpdateRequest).await(1,
							TimeUnit.MINUTES);
			if (!updateStatus.isSuccess()) {
				Log.i("google fitness",
						"There was a problem updating the dataset.");
			} else {
				Log.i("google fitness", "Data update was successful.");
			}

			return null;
		}
	}

	/**
	 * Receives the Samsung Health insert result and only logs its status.
	 */
	private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> mListener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {

		@Override
		public void onResult(HealthResultHolder.BaseResult result) {
			Log.e("baseResult", result.getStatus() + "");

		}
	};
}
