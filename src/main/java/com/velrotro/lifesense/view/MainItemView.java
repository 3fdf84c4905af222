/*
 * Shows one measurement kind for a member as a dashboard card. The constructor picks the title and
 * line color from the item type and shows the empty state. After that, each updateData call
 * refills the value, unit, date and trend from a newest-first list. The family's unit array
 * decides the numbers: index 0 is weight (kg or pounds), index 1 is blood pressure (mmHg or kPa)
 * and index 2 is height (m or feet). The oldest-first points go to the PathView.
 */
package com.velrotro.lifesense.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LBmiInfo;
import com.velrotro.lifesense.sdk.database.vo.LHeightInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.List;

/**
 * 首页数据卡片: the newest record of one kind (weight, fat, blood pressure, child weight, height or
 * BMI) in the family's units, its date, and the trend of the last five records.
 */
@SuppressLint("ViewConstructor")
public class MainItemView extends LinearLayout {

	public enum ItemType {
		weight, fatmass, blood, childWeight, height, bmi
	}

	private static final int PATH_SIZE = 5;

	private ItemType itemType;
	private LMemberInfo memberInfo;
	private TextView tvTitle, tvValue, tvUnit, tvDate;
	private PathView pathView;

	public MainItemView(Context context, ItemType type, AttributeSet attrs, LMemberInfo memberInfo) {
		super(context, attrs);
		this.itemType = type;
		this.memberInfo = memberInfo;
		setDrawingCacheEnabled(true);
		LayoutInflater.from(context).inflate(R.layout.view_main_item, this);
		tvTitle = (TextView) findViewById(R.id.main_item_title);
		tvValue = (TextView) findViewById(R.id.main_item_value);
		tvUnit = (TextView) findViewById(R.id.main_item_unit);
		tvDate = (TextView) findViewById(R.id.main_item_date);
		pathView = (PathView) findViewById(R.id.main_item_path);
		tvTitle.setText(getTitleRes(type));
		// Fat mass and blood pressure each get their own trend color, and every other type shares
		// a third one.
		pathView.setColor(Color.parseColor(type == ItemType.fatmass ? "#005AB5"
				: type == ItemType.blood ? "#00A600" : "#FF8000"));
		// The card starts in the "no data" state until the first updateData call.
		updateData(null);
	}

	public ItemType getItemType() {
		return itemType;
	}

	/**
	 * childWeight has no case of its own, so it falls to the default weight title.
	 */
	private int getTitleRes(ItemType type) {
		switch (type) {
		case fatmass:
			return R.string.views_item_fat;
		case blood:
			return R.string.views_item_blood;
		case height:
			return R.string.views_item_height;
		case bmi:
			return R.string.views_item_bmi;
		default:
			return R.string.views_item_weight;
		}
	}

	/**
	 * The list is newest first (the DAO's getLatest5* order), with LWeightInfo, LBloodPressureInfo,
	 * LHeightInfo or LBmiInfo rows matching the card's type. An empty or null list shows "no data".
	 */
	public void updateData(List<?> list) {
		if (list == null || list.isEmpty()) {
			tvValue.setText(R.string.views_item_no_data);
			tvUnit.setText("");
			tvDate.setText("");
			pathView.setPoints(null);
			return;
		}
		// A card built without a member reads the family id stored in preferences instead.
		String familyId = memberInfo != null ? memberInfo.getFamilyId() : new SharePreUtil(getContext()).getFamilyId();
		String[] units = LFamilyInfoDao.getInstance().getFamilyUnit(familyId);
		// The trend keeps at most five records, and any older ones are dropped.
		int n = Math.min(PATH_SIZE, list.size());
		float[] points = new float[n];
		// The list is newest first but PathView draws left to right, so indexes are reversed. With
		// seven records, n is 5: list[0] goes to points[4] and list[4] to points[0].
		for (int i = 0; i < n; i++) {
			points[n - 1 - i] = (float) valueOf(list.get(i), units);
		}
		Object latest = list.get(0);
		String unit = "";
		String date = null;
		if (latest instanceof LWeightInfo) {
			LWeightInfo w = (LWeightInfo) latest;
			date = w.getCreateDate();
			// A fat card reads the same weight rows but shows body-fat percent, always with "%",
			// whatever the family's weight unit is.
			if (itemType == ItemType.fatmass) {
				tvValue.setText(String.format("%.1f", w.getPbf()));
				unit = "%";
			} else {
				tvValue.setText(String.format("%.1f", valueOf(w, units)));
				unit = units[0];
			}
		} else if (latest instanceof LBloodPressureInfo) {
			LBloodPressureInfo bp = (LBloodPressureInfo) latest;
			date = bp.getCreateDate();
			// In mmHg both pressures are cast to int, so 120.6 shows as 120. Any other unit shows
			// kPa with one decimal. Only systolic enters the trend (see valueOf).
			if ("mmHg".equalsIgnoreCase(units[1])) {
				tvValue.setText((int) bp.getSystolicPressure() + "/" + (int) bp.getDiastolicPressure());
			} else {
				tvValue.setText(String.format("%.1f/%.1f", bp.getSystolicPressure_kpa(), bp.getDiastolicPressure_kpa()));
			}
			unit = units[1];
		} else if (latest instanceof LHeightInfo) {
			date = ((LHeightInfo) latest).getCreateDate();
			tvValue.setText(String.format("%.2f", valueOf(latest, units)));
			unit = units[2];
		} else if (latest instanceof LBmiInfo) {
			date = ((LBmiInfo) latest).getCreateDate();
			// BMI has no unit, so unit stays "".
			tvValue.setText(String.format("%.1f", ((LBmiInfo) latest).getBmi()));
		}
		tvUnit.setText(unit);
		// Dates longer than 16 characters are cut to their first 16.
		tvDate.setText(date == null ? "" : (date.length() > 16 ? date.substring(0, 16) : date));
		pathView.setPoints(points);
	}

	/**
	 * Gives the number that is both plotted and shown for weight and height, in the family's unit.
	 * A row of another class gives 0.
	 */
	private double valueOf(Object o, String[] units) {
		if (o instanceof LWeightInfo) {
			LWeightInfo w = (LWeightInfo) o;
			if (itemType == ItemType.fatmass) {
				return w.getPbf();
			}
			// Any weight unit other than "kg" (case ignored) reads the pound value, and the same
			// fallback holds for mmHg and m below.
			return "kg".equalsIgnoreCase(units[0]) ? w.getWeight() : w.getWeight_pound();
		} else if (o instanceof LBloodPressureInfo) {
			LBloodPressureInfo bp = (LBloodPressureInfo) o;
			return "mmHg".equalsIgnoreCase(units[1]) ? bp.getSystolicPressure() : bp.getSystolicPressure_kpa();
		} else if (o instanceof LHeightInfo) {
			LHeightInfo h = (LHeightInfo) o;
			return "m".equalsIgnoreCase(units[2]) ? h.getHeight() : h.getHeight_ft();
		} else if (o instanceof LBmiInfo) {
			return ((LBmiInfo) o).getBmi();
		}
		return 0;
	}
}
