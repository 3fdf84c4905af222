/*
 * Lists the current member's sport records using the shared data list layout, rebuilt on each
 * resume, with an empty label that follows deletions. The add button is hidden. Both the second
 * left button and the system back key go through back(), which opens the sport chart screen and
 * finishes this one.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.adapter.SportListAdapter;
import com.velrotro.lifesense.sdk.database.dao.LSportInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运动记录列表（按天汇总），左二按钮回到运动图表。
 */
public class SportListActivity extends DataDetailActivity {
	String curMemberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.data_list);
		setTopText(R.string.activity_title);
		setRightButton(View.GONE);
		// The member id is read once here through the current family id. Every list rebuild in
		// onResume queries for this member.
		sharePreUtil = new SharePreUtil(getApplicationContext());
		curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
		// This second left button leads back to the chart, not into another detail screen.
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
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		final TextView empty = (TextView) findViewById(R.id.data_list_empty);
		List<Map<String, Object>> booleanList = new ArrayList<Map<String, Object>>();
		// The DAO fills booleanList alongside the records. Both are passed to the adapter.
		final List<LUnionInfo> infos = LSportInfoDao.getInstance().getSportList(curMemberId, booleanList);
		SportListAdapter adapter = new SportListAdapter(this, infos, booleanList);
		// After a row is deleted, the empty label is recomputed from infos, the list that was
		// given to the adapter.
		adapter.setListCallback(new SportListAdapter.ActivityListCallback() {
			@Override
			public void deleteItem() {
				empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		listView.setAdapter(adapter);
		empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 回到运动图表（它打开本页时已结束） */
	@Override
	public void back() {
		super.back();
		// This starts the chart screen again rather than just finishing, so returning to it always
		// gives a fresh instance.
		startActivity(new Intent(this, SportActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the same path, so it too opens the chart screen
		// instead of leaving the app's flow.
		back();
	}
}
