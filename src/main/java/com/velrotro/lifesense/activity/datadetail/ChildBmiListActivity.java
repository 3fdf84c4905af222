/*
 * Lists a child member's BMI records between birth and the 18-year date, and rebuilds the list on
 * every resume so new or deleted records show up. Add opens height entry. Back, the system back
 * key and the second left button all reopen the BMI chart with the child flag set and finish this
 * screen.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.adapter.ChildBmiListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 儿童BMI记录列表（出生到18岁），左二按钮回到BMI曲线。
 */
public class ChildBmiListActivity extends DataDetailActivity {
	String curMemberId;
	LMemberInfo memberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurUnit();
		setCenterView(R.layout.data_list);
		setTopText(R.string.edit_child_bmi);
		sharePreUtil = new SharePreUtil(getApplicationContext());
		// The member id is read once here; onResume loads the member again each time.
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		setLeftButton2(R.drawable.selector_detail_list, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loaded again on every resume, so the birthday and 18-year bounds of the query follow any
		// edits to the member.
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		final TextView empty = (TextView) findViewById(R.id.data_list_empty);
		List<Map<String, Object>> booleanList = new ArrayList<Map<String, Object>>();
		final List<LUnionInfo> infos = LBmiInfoDao.getInstance().getBmiInfoByMemberBySql(curMemberId, booleanList,
				memberInfo.getBirthday(), memberInfo.get18Date());
		// Values are shown in the height and weight units read in onCreate.
		ChildBmiListAdapter adapter = new ChildBmiListAdapter(this, infos, booleanList, curHeightUnit, curWeightUnit);
		adapter.setListCallback(new ChildBmiListAdapter.BmiListCallback() {
			@Override
			public void deleteItem() {
				empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		listView.setAdapter(adapter);
		empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void add() {
		super.add();
		Intent intent = new Intent(this, AddDataActivity.class);
		intent.putExtra(AddDataActivity.EXTRA_DATA_TYPE, AddDataActivity.DataType.HEIGHT);
		startActivity(intent);
	}

	/** 回到BMI曲线（它打开本页时已结束） */
	@Override
	public void back() {
		super.back();
		// Passes the isChild extra as true when reopening the chart, since that screen was
		// finished when it opened this one.
		startActivity(new Intent(this, ChildBmiActivity.class).putExtra("isChild", true));
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path, so it reopens the chart instead of simply
		// closing this screen.
		back();
	}
}
