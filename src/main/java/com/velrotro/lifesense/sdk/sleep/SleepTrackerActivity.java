/*
 * Shows one day's sleep summary for the current family member. It reads sleep-status rows covering
 * that day and the day before from the sport database and splits them into sleep segments by
 * walking backwards from a status-3 end marker to a status-1 start. It then shows total, deep,
 * shallow and awake time as hours and minutes, a ring and a percentage against the sleep goal, and
 * the time span of the latest segment. updateData runs getSleepDataList on an AsyncTask, and
 * SleepDataListDealer sums the segments with the goal before onPostExecute fills the views.
 * cur_cal holds the displayed day; arrow clicks move it and reload, and any returning activity
 * result reloads too.
 */
package com.velrotro.lifesense.sdk.sleep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotro.lifesense.customviews.RingView;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SleepTrackerActivity extends Activity implements View.OnClickListener {
	TextView totalh;
	TextView totalm;
	TextView deeph;
	TextView deepm;
	TextView shallowh;
	TextView shallowm;
	TextView awakeh;
	TextView awakem;
	TextView percentage;
	ImageView pday;
	ImageView nday;
	TextView dateTv;
	TextView targetTv;
	RingView ring;
	/**
	 * Resolved once in onCreate from the stored family id; every reload queries this member.
	 */
	String curMemberId;
	/**
	 * Displayed day. onClick shifts it by whole days and keeps its time of day, because updateData
	 * hands only a clone to the query.
	 */
	Calendar cur_cal;

	TextView lastSleepTv;

	/**
	 * Static, so shared by all instances and both threads. prepareLog appends raw-row text to pre
	 * during the background query, and onPostExecute copies pre into log. getSleepDataList clears
	 * pre first, so it holds only the latest query's rows.
	 */
	static TextView log;
	static String pre = "";
	static String cur = "";

	private void initTopBar() {
		((TextView) findViewById(R.id.tv_center))
				.setText(R.string.sleep_tracker_title);
		// The left button acts as back; the right one is INVISIBLE, so it still takes its layout
		// space.
		Button lbtn = (Button) findViewById(R.id.bt_left);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setBackgroundResource(R.drawable.topbar_drawable_btn_back);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button rbtn = (Button) findViewById(R.id.bt_right);
		rbtn.setVisibility(View.INVISIBLE);
	}

	/** 分享核心工厂类 **/
	protected ShareFactory shareFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_tracker);

		initTopBar();

		initViews();

		SharePreUtil sharePreUtil = new SharePreUtil(getApplicationContext());
		String familyId = sharePreUtil.getFamilyId();
		curMemberId = sharePreUtil.getMemberId(familyId);
		// Shows the stored goal at once; onPostExecute writes the goal read again in the
		// background over it.
		int goal = LMemberInfoDao.getInstance().getSleepGoal(curMemberId);
		targetTv.setText(goal + "");
		cur_cal = Calendar.getInstance();
		updateData(curMemberId, cur_cal);

		shareFactory = ShareFactory.getInstance(this, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code, so a goal edited in SleepGoalActivity shows on
		// return, together with a fresh query.
		updateData(curMemberId, cur_cal);
	}

	/**
	 * Captures the whole window by turning on the decor view's drawing cache and returning the
	 * cached bitmap.
	 */
	private Bitmap getShareBitmap() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();
		return b;
	}

	private void updateData(final String curMemberId, final Calendar cal) {
		// The clone is needed because getSleepDataList moves its Calendar to midnight. Without it
		// cur_cal would be changed from the background thread. After the query, day sits at
		// midnight, and that is the date dateTv shows.
		final Calendar day = (Calendar) cal.clone();
		new AsyncTask<Void, Void, SleepDataListDealer>() {

			@Override
			protected SleepDataListDealer doInBackground(Void... params) {
				ArrayList<SleepData2> sl = getSleepDataList(
						SleepTrackerActivity.this, curMemberId, day);

				int goal = LMemberInfoDao.getInstance().getSleepGoal(
						curMemberId);
				// The dealer sums all segments in its constructor, so the arithmetic also runs off
				// the UI thread.
				SleepDataListDealer dealer = new SleepDataListDealer(sl, goal);
				return dealer;
			}

			@Override
			protected void onPostExecute(SleepDataListDealer dealer) {
				log.setText(pre);
				// Splits minutes into hours and remainder, e.g. 445 becomes 7 and 25.
				int totalhour = dealer.getTotal() / 60;
				int totalmin = dealer.getTotal() - totalhour * 60;
				totalh.setText(totalhour + "");
				totalm.setText(totalmin + "");

				int deephour = dealer.getDeep() / 60;
				int deepmin = dealer.getDeep() - deephour * 60;
				deeph.setText(deephour + "");
				deepm.setText(deepmin + "");

				int shallowhour = dealer.getShallow() / 60;
				int shallowmin = dealer.getShallow() - shallowhour * 60;
				shallowh.setText(shallowhour + "");
				shallowm.setText(shallowmin + "");

				int awakehour = dealer.getAwake() / 60;
				int awakemin = dealer.getAwake() - awakehour * 60;
				awakeh.setText(awakehour + "");
				awakem.setText(awakemin + "");

				// Treats the goal as hours by turning it into minutes. A zero goal becomes 1 so
				// the division cannot fail. Example: total 420 and goal 8 give 420/480 = 0.875, so
				// the ring gets 0.875 and halfUp receives 87.5.
				int target = dealer.goal * 60;
				if (target == 0) {
					target = 1;
				}
				float per = (float) dealer.getTotal() / (float) target;
				ring.reset(per);
				percentage.setText((int) FormatUtil.halfUp(per * 100.0, 0) + "%");

				targetTv.setText(dealer.goal + "");

				SimpleDateFormat sdf = new SimpleDateFormat(
						getString(R.string.sleep_day_type));
				String date_str = sdf.format(day.getTime());
				dateTv.setText(date_str);

				// Segments are collected from the latest row backwards, so index 0 is the most
				// recent sleep.
				if (dealer.list.size() > 0) {
					SleepData2 lastSleep = dealer.list.get(0);
					SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal1.setTimeInMillis(lastSleep.startTime);
					cal2.setTimeInMillis(lastSleep.endTime);
					lastSleepTv.setText(sdf2.format(cal1.getTime()) + " - "
							+ sdf2.format(cal2.getTime()));
				} else {
					lastSleepTv.setText(R.string.sleep_tracker_no_sleep);
				}
			}

		}.execute();

	}

	private void initViews() {
		log = (TextView) findViewById(R.id.ast_log);
		ring = (RingView) findViewById(R.id.ast_ringview);
		ring.setRingWidthRatio(0.25f);
		ring.setBgColor(Color.parseColor("#c5c5c5"));
		ring.setBarColor(Color.parseColor("#e65d00"));
		totalh = (TextView) findViewById(R.id.ast_totalh);
		totalm = (TextView) findViewById(R.id.ast_totalm);
		deeph = (TextView) findViewById(R.id.ast_deeph);
		deepm = (TextView) findViewById(R.id.ast_deepm);
		shallowh = (TextView) findViewById(R.id.ast_shallowh);
		shallowm = (TextView) findViewById(R.id.ast_shallowm);
		awakeh = (TextView) findViewById(R.id.ast_awakeh);
		awakem = (TextView) findViewById(R.id.ast_awakem);

		percentage = (TextView) findViewById(R.id.ast_percentage_tv);

		pday = (ImageView) findViewById(R.id.ast_previous_day);
		nday = (ImageView) findViewById(R.id.ast_next_day);
		pday.setOnClickListener(this);
		nday.setOnClickListener(this);

		dateTv = (TextView) findViewById(R.id.ast_date_tv);
		targetTv = (TextView) findViewById(R.id.ast_target);

		lastSleepTv = (TextView) findViewById(R.id.ast_last_sleep_tv);
	}

	@Override
	public void onClick(View v) {
		// Going back has no lower bound. Going forward stops once cur_cal is today, so future days
		// are never queried.
		if (v.getId() == R.id.ast_previous_day) {
			cur_cal.add(Calendar.DAY_OF_MONTH, -1);
			updateData(curMemberId, cur_cal);
		}
		if (v.getId() == R.id.ast_next_day) {
			if (!DateUtil.isToday(cur_cal.getTime())) {
				cur_cal.add(Calendar.DAY_OF_MONTH, 1);
				updateData(curMemberId, cur_cal);
			}
		}
	}

	public void onClickBtn(View v) {
		// runOnUiThread called from the UI thread runs the Runnable at once, so the capture, the
		// popup and the dialog dismissal all happen in this click.
		if (v.getId() == R.id.button1) {// 分享
			DialogUtil.instance().showLoadingDialog(this);
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareFactory.showPop(getShareBitmap());
					DialogUtil.dismissDialog();
				}
			});
		}

		if (v.getId() == R.id.button2) {
			// Passes the goal text as shown; request code 1 leads to the refresh in
			// onActivityResult.
			Intent i = new Intent(this, SleepGoalActivity.class);
			i.putExtra("cur_goal", targetTv.getText().toString());
			startActivityForResult(i, 1);
		}

		if (v.getId() == R.id.ast_btn_pedometer_alarm) {
			startActivity(new Intent(getApplicationContext(),
					PedometerAlarmMain.class));
		}
	}

	/**
	 * Column names in the cursor from getSleepDataFromDB. The intensity-level column serves as the
	 * sleep level: 1 to 3 count as shallow and 4 to 5 as awake.
	 */
	static final String COL_CREATE_TIME = "createDate";
	static final String COL_SLEEP_STATUS = "sleepStatus";
	static final String COL_SLEEP_LEVEL = "exerciseIntensityLevel";
	static final String COL_DEV_SN = "deviceSn";

	/**
	 * Position -1 means the cursor is before the first row and there is nothing to read, so only a
	 * real row is appended to pre.
	 */
	static void prepareLog(Cursor c) {
		if (c.getPosition() != -1) {
			cur = "create_time: "
					+ c.getString(c.getColumnIndex(COL_CREATE_TIME))
					+ "\nsleepStatus: "
					+ c.getInt(c.getColumnIndex(COL_SLEEP_STATUS))
					+ "\nexercise: "
					+ c.getInt(c.getColumnIndex(COL_SLEEP_LEVEL)) + "\nsteps: "
					+ c.getInt(c.getColumnIndex("steps")) + "\nbat: "
					+ c.getInt(c.getColumnIndex("batteryLevel")) + "\n\n";
			pre += cur;
		}
	}

	/**
	 * Older segment search over the same window. Instead of measuring gaps, it counts rows whose
	 * time ends in x4:59 or x9:59 as five minutes each, by level, and the partial last period is
	 * added through statusAtEnd.
	 */
	public static ArrayList<SleepData> getSleepDataListOri(Context ctx,
			String memberId, Calendar cal) {
		pre = "";

		ArrayList<SleepData> list = new ArrayList<SleepData>();

		// Changes the caller's Calendar in place to the target day's midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long targetDay0Clock = cal.getTimeInMillis();
		// The query spans from the previous midnight to the next midnight, so a sleep that began
		// the evening before is found. Only segments ending at or after the target midnight are
		// kept.
		long targetDay24Clock = targetDay0Clock + (24 * 60 * 60 * 1000);
		long previousDay0Clock = targetDay0Clock - (24 * 60 * 60 * 1000);
		String targetDay24Clock_str = stamp2TimeString(targetDay24Clock);
		String previousDay0Clock_str = stamp2TimeString(previousDay0Clock);

		Cursor c = null;
		try {
			c = LSportInfoDao.getInstance().getSleepDataFromDB(memberId,
					previousDay0Clock_str, targetDay24Clock_str);
			if (c != null) {
				if (c.getCount() > 0) {
					// for debug
					while (c.moveToNext()) {
						prepareLog(c);
					}
				}
			}
			// for debug end
			if (c == null) {
				return list;
			}

			c.moveToLast();// 移动到最后一条记录
			c.moveToNext();// 再向后移动一条记录，到末尾之后
			// Each outer pass looks for one segment, moving from later rows to earlier ones.
			while (c.moveToPrevious()) {// 移动到一条记录前
				// skip 非3
				while (true) {
					if (c.getPosition() != -1) {// 未越界
						if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 3) {
							if (!c.moveToPrevious()) {// 继续向前。若越界
								break;
							}
						} else {
							break;
						}
					} else {
						break;// 越界，停止向前
					}
				}

				// 走到这里，getPosition()有两种可能：
				// 1、状态为3 2、越界。
				boolean b1 = true;
				// Walks to the earliest row of the consecutive status-3 run. b1 is never cleared,
				// so the loop ends only by break or at row 0.
				while (b1 && c.getPosition() > 0) {
					c.moveToPrevious();
					if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 3) {
						c.moveToNext();
						break;
					}
				}
				if (c.isBeforeFirst()) {// 越界
					return list;
				}
				// 到这里肯定是SLEEP_STATUS=3

				// 为标记一段睡眠的结束点
				String tempEnd_str = c.getString(c
						.getColumnIndex(COL_CREATE_TIME));
				long tempEnd = timeString2Stamp(tempEnd_str) + 1000;
				int statusAtEnd = c.getInt(c
						.getColumnIndex(COL_SLEEP_LEVEL));
				// Rows are visited from last to first, so this return stops at the first segment
				// that ends before the target day.
				if (tempEnd < targetDay0Clock) {// 看看这一段睡眠结束点是否属于targetDay0Clock以后
												// 如果不属于，丢掉整段睡眠。退出
					// 外层循环
					return list;
				}

				// 准备这段睡眠
				SleepData sd = new SleepData();
				sd.endTime = tempEnd;
				// Holds the level of the end row, which getAwake and getShallow use to place the
				// partial last period.
				sd.statusAtEnd = statusAtEnd;

				// 准备这段睡眠的详情
				boolean stillHasData = c.moveToPrevious();
				// 如果c越界，则退出内层循环
				while (stillHasData
						&& c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 1) {
					String createDateStr = c.getString(c
							.getColumnIndex(COL_CREATE_TIME));
					String last4CharacterOfCreateDate = createDateStr
							.substring(createDateStr.length() - 4);
					// A time such as 01:04:59 ends in "4:59", so only rows at five-minute
					// boundaries are counted.
					if (last4CharacterOfCreateDate.equals("4:59")
							|| last4CharacterOfCreateDate.equals("9:59")) {
						// 只统计时刻为x4:59或x9:59的记录，每条代表5分钟
						int level = c.getInt(c.getColumnIndex(COL_SLEEP_LEVEL));
						switch (level) {
						case 1:
							sd.numLv1++;
							break;
						case 2:
							sd.numLv2++;
							break;
						case 3:
							sd.numLv3++;
							break;
						case 4:
							sd.numLv4++;
							break;
						case 5:
							sd.numLv5++;
							break;
						default:
							break;
						}
					}
					stillHasData = c.moveToPrevious();
				}
				// if no status=1 in this set of status records while
				// has status=2,
				// filter out this set of step data
				if (c.getPosition() == -1) {
					// Position -1 means no status-1 row was found; the outer moveToPrevious then
					// fails and the walk ends.
					continue;
				}
				if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) == 1) {
					boolean b2 = true;
					// Walks to the earliest row of the status-1 run; that row's time becomes the
					// start.
					while (b2 && c.getPosition() > 0) {
						c.moveToPrevious();
						if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 1) {
							c.moveToNext();
							break;
						}
					}
					String tempStart_str = c.getString(c
							.getColumnIndex(COL_CREATE_TIME));
					long tempStart = timeString2Stamp(tempStart_str) + 1000;
					sd.startTime = tempStart;
					// Drops segments lasting a full day or longer.
					if (sd.getTotal() < 24 * 60) {
						list.add(sd);
					}
				}
			}

			return list;
		} catch (Exception e) {
			// On any exception the segments found so far are returned, and finally still closes
			// the cursor.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public static ArrayList<SleepData2> getSleepDataList(Context ctx,
			String memberId, Calendar cal) {
		pre = "";

		ArrayList<SleepData2> list = new ArrayList<SleepData2>();

		// Truncates the passed Calendar to midnight in place, so the caller's Calendar is changed
		// as well.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long targetDay0Clock = cal.getTimeInMillis();
		long targetDay24Clock = targetDay0Clock + (24 * 60 * 60 * 1000);
		long previousDay0Clock = targetDay0Clock - (24 * 60 * 60 * 1000);
		String targetDay24Clock_str = stamp2TimeString(targetDay24Clock);
		String previousDay0Clock_str = stamp2TimeString(previousDay0Clock);

		Cursor c = null;
		try {
			c = LSportInfoDao.getInstance().getSleepDataFromDB(memberId,
					previousDay0Clock_str, targetDay24Clock_str);
			if (c != null) {
				// This debug pass leaves the cursor after the last row; moveToLast below places it
				// again.
				if (c.getCount() > 0) {
					// for debug
					while (c.moveToNext()) {
						prepareLog(c);
					}
				}
			}
			// for debug end
			if (c == null) {
				return list;
			}

			c.moveToLast();// 移动到最后一条记录
			c.moveToNext();// 再向后移动一条记录，到末尾之后
			while (c.moveToPrevious()) {// 移动到一条记录前
				// skip 非3
				while (true) {
					if (c.getPosition() != -1) {// 未越界
						if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 3) {
							if (!c.moveToPrevious()) {// 继续向前。若越界
								break;
							}
						} else {
							break;
						}
					} else {
						break;// 越界，停止向前
					}
				}

				// 走到这里，getPosition()有两种可能：
				// 1、状态为3 2、越界。
				boolean b1 = true;
				// Same walk to the earliest row of the status-3 run as in getSleepDataListOri.
				while (b1 && c.getPosition() > 0) {
					c.moveToPrevious();
					if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) != 3) {
						c.moveToNext();
						break;
					}
				}
				if (c.isBeforeFirst()) {// 越界
					return list;
				}
				// 到这里肯定是SLEEP_STATUS=3

				// 为标记一段睡眠的结束点
				String tempEnd_str = c.getString(c
						.getColumnIndex(COL_CREATE_TIME));
				long tempEnd = timeString2Stamp(tempEnd_str) + 1000;
				if (tempEnd < targetDay0Clock) {// 看看这一段睡眠结束点是否属于targetDay0Clock以后
												// 如果不属于，丢掉整段睡眠。退出
					// 外层循环
					return list;
				}

				boolean another3Met = false;// 中间遇到另一个3
				SleepData2 sd = new SleepData2();
				// 准备这段睡眠
				sd.endTime = tempEnd;
				// The end row's device serial is compared with the start row's later; a segment
				// whose ends come from different devices is dropped.
				sd.snAtEnd = c.getString(c.getColumnIndex(COL_DEV_SN));

				// 准备这段睡眠的详情
				// 如果c越界，则退出内层循环
				while (true) {
					// Each pass charges the gap between the current row and the row before it and
					// leaves the cursor on that earlier row. The loop stops at row 0, or on the
					// earliest row of a status-1 run, which marks the start.
					if (c.getPosition() == 0) {
						break;
					} else if (thisRecordStatus1NextNot(c)) {
						break;
					}
					accumulateSleepRecords(sd, c);
					// 如果遇到新的3状态
					int thisStatus = c.getInt(c
							.getColumnIndex(COL_SLEEP_STATUS));
					// Another status-3 row before any start is a new end marker. Stepping forward
					// and continuing makes the outer moveToPrevious land on that row again, so the
					// partly built segment is discarded and the search restarts there.
					if (thisStatus == 3) {
						another3Met = true;
						c.moveToNext();
						break;
					}
				}

				// if no status=1 in this set of status records while
				// has status=2,
				// filter out this set of step data
				if (another3Met) {// 本次搜索失败。重新搜索
					continue;
				}
				if (c.getPosition() < 0) {
					continue;
				}
				// If the loop stopped at row 0 on a row that is not status 1, the segment is
				// dropped; row 0 has no earlier row, so the outer loop then ends.
				if (c.getInt(c.getColumnIndex(COL_SLEEP_STATUS)) == 1) {
					String tempStart_str = c.getString(c
							.getColumnIndex(COL_CREATE_TIME));
					long tempStart = timeString2Stamp(tempStart_str) + 1000;
					sd.startTime = tempStart;
					sd.snAtStart = c.getString(c.getColumnIndex(COL_DEV_SN));
					// Example: start 23:10 and end 06:40 give 450 minutes, so the segment is kept
					// if both serials match.
					if (sd.getTotal() < 24 * 60 && sd.startSnEqualsEndSn()) {
						list.add(sd);
					}
				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. If parsing fails, cal still holds the
	 * current time, and that is returned.
	 */
	static long timeString2Stamp(String str) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cal.setTime(sdf.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Formats a timestamp in the same pattern; used to build the query bounds.
	 */
	static String stamp2TimeString(long stamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(stamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(cal.getTime());
	}

	/**
	 * Reads the current row's time and level, steps the cursor back one row, and adds the minute
	 * gap, capped at 5, to that level. Example: rows at 01:04:59 with level 2 and 00:59:59 give a
	 * gap of 5, so shallow gets 5. A 12-minute gap still adds only 5, and the rest falls into deep
	 * through getDeep. Levels 0 or below add nothing. The caller must make sure the cursor is not
	 * on row 0.
	 */
	private static void accumulateSleepRecords(SleepData2 sd, Cursor c) {
		String createDate = c.getString(c.getColumnIndex(COL_CREATE_TIME));
		long ts_latter = timeString2Stamp(createDate);
		int level_latter = c.getInt(c.getColumnIndex(COL_SLEEP_LEVEL));
		c.moveToPrevious();
		long ts_former = timeString2Stamp(c.getString(c
				.getColumnIndex(COL_CREATE_TIME)));
		// Integer division truncates, so a gap of 4 min 30 s counts as 4.
		int timeGap = (int) ((ts_latter - ts_former) / (1000 * 60));
		int minuteGap = timeGap < 5 ? timeGap : 5;
		if (level_latter > 3) {
			sd.awake += minuteGap;
		} else if (level_latter > 0) {
			sd.shallow += minuteGap;
		}
	}

	/**
	 * Peeks at the earlier row and steps back again, leaving the cursor where it was. The cursor
	 * must be past row 0.
	 */
	private static boolean thisRecordStatus1NextNot(Cursor c) {
		int thisStatus = c.getInt(c.getColumnIndex(COL_SLEEP_STATUS));
		c.moveToPrevious();
		int nextStatus = c.getInt(c.getColumnIndex(COL_SLEEP_STATUS));
		c.moveToNext();
		if (thisStatus == 1 && nextStatus != 1) {
			return true;
		} else {
			return false;
		}
	}

	/** Sleep data set of one time */
	public static class SleepData {
		long startTime;
		long endTime;
		int numLv1;
		int numLv2;
		int numLv3;
		int numLv4;
		int numLv5;
		int statusAtEnd;

		/**
		 * Minute difference after truncating each timestamp to whole epoch minutes.
		 */
		private int getTotal() {
			return (int) ((endTime / 1000 / 60) - (startTime / 1000 / 60));
		}

		/**
		 * Length of the final, partly recorded five-minute slot. An end at minute 23 gives 3, and
		 * minute 25 gives 5 rather than 0.
		 */
		private int getLastPeriod() {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(endTime);
			SimpleDateFormat sdf = new SimpleDateFormat("mm");
			String fmtted = sdf.format(cal.getTime());
			int minute = Integer.parseInt(fmtted);
			return minute % 5 == 0 ? 5 : minute % 5;
		}

		public int getAwake() {
			// Each counted level-4 or level-5 row stands for five minutes.
			int result = (numLv5 + numLv4) * 5;
			if (statusAtEnd >= 4 && statusAtEnd <= 5) {
				result += getLastPeriod();
			}
			return result;
		}

		public int getShallow() {
			int result = (numLv1 + numLv2 + numLv3) * 5;
			if (statusAtEnd >= 1 && statusAtEnd <= 3) {
				result += getLastPeriod();
			}
			return result;
		}

		public int getDeep() {
			// Deep is whatever part of the segment is not shallow or awake.
			int rawDeep = getTotal() - getShallow() - getAwake();
			return rawDeep;
		}
	}

	/** Sleep data set of one time */
	public static class SleepData2 {
		long startTime;
		long endTime;
		String snAtStart;
		String snAtEnd;
		int awake;
		int shallow;
		int deep;

		/**
		 * Returns false if either serial is null; otherwise compares the serials with surrounding
		 * spaces removed.
		 */
		private boolean startSnEqualsEndSn() {
			Log.i("emmm", "sn@start = " + snAtStart + ", sn@end = " + snAtEnd);
			Log.i("emmm",
					"startSnEqualsEndSn? "
							+ (snAtStart != null && snAtEnd != null && snAtStart
									.trim().equals(snAtEnd.trim())));
			return (snAtStart == null || snAtEnd == null) ? false : snAtStart
					.trim().equals(snAtEnd.trim());
		}

		/**
		 * Same whole-minute difference as SleepData.getTotal.
		 */
		private int getTotal() {
			return (int) ((endTime / 1000 / 60) - (startTime / 1000 / 60));
		}

		public int getAwake() {
			return awake;
		}

		public int getShallow() {
			return shallow;
		}

		public int getDeep() {
			// The remainder includes gap minutes beyond the five-minute cap and rows with level 0
			// or below.
			return getTotal() - shallow - awake;
		}
	}

	/** Manage sleep data set of one time */
	public static class SleepDataListDealer {
		public int goal;
		private ArrayList<SleepData2> list;
		private int total;
		private int deep;
		private int shallow;
		private int awake;

		public SleepDataListDealer(ArrayList<SleepData2> list, int goal) {
			this.list = list;
			this.goal = goal;
			analyse();
		}

		/**
		 * Total adds only shallow and deep, so awake time counts toward neither the total nor the
		 * goal ratio. Example: a 480-minute segment with 30 awake minutes gives a total of 450.
		 */
		private void analyse() {
			for (SleepData2 sd : list) {
				awake += sd.getAwake();
				shallow += sd.getShallow();
				deep += sd.getDeep();
			}
			total += shallow + deep;
		}

		public int getTotal() {
			return total;
		}

		public int getDeep() {
			return deep;
		}

		public int getShallow() {
			return shallow;
		}

		public int getAwake() {
			return awake;
		}
	}

}
