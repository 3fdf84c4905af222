/*
 * Lists the health advice records stored for the current member, showing the advice text over its
 * creation date in the platform's two-line list row, with an empty label when there are none.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前成员保存在本地的健康建议，每条显示建议和日期。
 */
public class HealthAdvicesListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.data_list);
		setTopText(R.string.health_advices_title);
		setRightButton(View.GONE);
		setLeftButton(R.drawable.selector_back);
	}

	@Override
	protected void onResume() {
		// The list is rebuilt on every resume, so records saved while another screen was on top
		// show up on return.
		super.onResume();
		SharePreUtil sp = new SharePreUtil(this);
		// The member id is looked up through the current family id, the same way the other detail
		// screens find their member.
		List<LHealthAdvices> advices = LHealthAdviceDao.getInstance().findLHealthAdvicesByMemberId(
				sp.getMemberId(sp.getFamilyId()));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (LHealthAdvices advice : advices) {
			Map<String, String> row = new HashMap<String, String>();
			// The "advice" and "date" keys must match the from-array given to SimpleAdapter below,
			// which maps them to text1 and text2 in that order.
			row.put("advice", advice.getHealthAdvice());
			row.put("date", advice.getCreateDate());
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.data_list_view);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "advice", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		((TextView) findViewById(R.id.data_list_empty)).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
