/*
 * Lets the user set a target weight for a member, using a picker in kg or lb. The value is held in
 * two fields (whole part and tenths) until the save button writes both units onto the member,
 * marks it pending sync, updates it locally, sends it with saveMember and finishes. Leaving with
 * back discards the pick.
 */
package com.velrotro.lifesense.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.AttrType;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;

/**
 * 目标体重：保存在成员上（kg 和 lb），和 SportGoalActivity 一样本地待同步后用 saveMember 发送。
 */
public class WeightGoalActivity extends BaseActivity {
	LMemberInfo memberInfo;
	TextView tvGoal;
	boolean isKg;
	/**
	 * The whole part and the tenth digit of the goal in the current unit. Despite the names, they
	 * also hold pounds when the unit is not kg.
	 */
	int kgInt, gInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurUnit();
		isKg = "kg".equals(curWeightUnit);
		setCenterView(R.layout.activity_weight_goal);
		setTopText(R.string.weight_goal_title);
		setLeftButton(R.drawable.selector_back);
		setRightButton(R.drawable.selector_save, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save writes whatever kgInt and gInt hold. Without a pick, that is the existing
				// goal, or the current weight when no goal was set.
				saveData();
				finish();
			}
		});
		// The member id comes from the intent extra. A missing or empty extra falls back to the
		// current family's member.
		String curMemberId = getIntent().getStringExtra("curMemberId");
		if (curMemberId == null || "".equals(curMemberId)) {
			SharePreUtil sp = new SharePreUtil(this);
			curMemberId = sp.getMemberId(sp.getFamilyId());
		}
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		double weight = isKg ? memberInfo.getWeight() : memberInfo.getWeight_pound();
		((TextView) findViewById(R.id.tv_current_weight)).setText(FormatUtil.decimalsFromat(1, weight) + " " + curWeightUnit);
		tvGoal = (TextView) findViewById(R.id.tv_weight_goal);
		// 没有目标时从当前体重开始选
		double goal = isKg ? memberInfo.getWeightGoal() : memberInfo.getWeightGoal_pound();
		double start = goal > 0 ? goal : weight;
		// The start value is cut to tenths without rounding: 65.37 becomes 653, giving 65 and 3.
		kgInt = (int) (start * 10) / 10;
		gInt = (int) (start * 10) % 10;
		tvGoal.setText(goal > 0 ? FormatUtil.decimalsFromat(1, goal) + " " + curWeightUnit : getString(R.string.weight_goal_unset));
		findViewById(R.id.rl_weight_goal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttrPickerFragment picker = new AttrPickerFragment();
				picker.init(isKg ? AttrType.WeightKG : AttrType.WeightLB, onAttrSet, kgInt, gInt);
				picker.show(getSupportFragmentManager(), "attrPicker");
			}
		});
	}

	private AttrPickerDialog.OnAttrSetListener onAttrSet = new AttrPickerDialog.OnAttrSetListener() {
		@Override
		public void onAttrSet(AttrType type, int integer, int decimal, String unit1, String unit2) {
			kgInt = integer;
			gInt = decimal;
			// The label is built from the two picker parts, for example 65 and 3 show as "65.3
			// kg".
			tvGoal.setText(kgInt + "." + gInt + " " + curWeightUnit);
		}
	};

	private void saveData() {
		// The two parts are joined as text and parsed, so 65 and 3 give 65.3. This relies on
		// decimal being a single digit.
		double goal = Double.parseDouble(kgInt + "." + gInt);
		if (isKg) {
			memberInfo.setWeightGoal(goal);
			// Both units are stored, with the other one converted from the picked value, so either
			// display unit reads a matching goal.
			memberInfo.setWeightGoal_pound(UnitConverUtil.kg2lb(goal));
		} else {
			memberInfo.setWeightGoal_pound(goal);
			memberInfo.setWeightGoal(UnitConverUtil.lb2kg(goal));
		}
		memberInfo.setWeightTarget(1);
		// The member is marked pending sync before the local update and the send, so the local
		// record keeps the change even if the send does not complete.
		memberInfo.setPendingSync(1);
		LMemberInfoDao.getInstance().update(memberInfo);
		networkService.saveMember(memberInfo, false);
	}
}
