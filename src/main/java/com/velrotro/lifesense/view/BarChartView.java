package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 运动柱状图: steps per hour of a day, per day of a week or month, or per month of a year. The
 * bars share the view's width in equal slots, so slot i spans i/count to (i+1)/count of the width.
 */
public class BarChartView extends View {

	public enum DataType {
		Hour, Day, Week, Month
	}

	private DataType dataType = DataType.Hour;
	private int target;
	private int total;
	private double[] mDatas = new double[24];
	private double[] mPers = new double[24];
	private double[] barHeight = new double[24];
	private float[] barX = new float[24];
	private boolean landscape;
	private final float density;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public BarChartView(Context context) {
		this(context, null);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(0xFF666666);
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
	}

	/**
	 * Keys of datas and pers are record dates "yyyy-MM-dd HH:mm:ss". Each is put in its slot
	 * (hour, weekday from Sunday, day of month or month); dateMap is refilled with the slot's
	 * date: key "0".."6" for Week, the day "1".."31" for Day, the month "1".."12" for Month.
	 */
	public void initBar(DataType type, int target, HashMap<String, Double> datas, HashMap<String, Double> pers,
			int total, HashMap<String, String> dateMap) {
		this.dataType = type;
		this.target = target;
		this.total = total;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		int count;
		switch (type) {
		case Week:
			count = 7;
			break;
		case Month:
			count = 12;
			break;
		case Day:
			if (datas != null && !datas.isEmpty()) {
				parse(sdf, datas.keySet().iterator().next(), cal);
			}
			count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			break;
		default:
			count = 24;
			break;
		}
		mDatas = new double[count];
		mPers = new double[count];
		barHeight = new double[count];
		barX = new float[count];
		if (dateMap != null) {
			dateMap.clear();
		}
		if (datas != null) {
			for (Map.Entry<String, Double> e : datas.entrySet()) {
				if (e.getKey() == null || e.getValue() == null || !parse(sdf, e.getKey(), cal)) {
					continue;
				}
				int index;
				String mapKey;
				switch (type) {
				case Week:
					index = cal.get(Calendar.DAY_OF_WEEK) - 1;
					mapKey = "" + index;
					break;
				case Month:
					index = cal.get(Calendar.MONTH);
					mapKey = "" + (index + 1);
					break;
				case Day:
					index = cal.get(Calendar.DAY_OF_MONTH) - 1;
					mapKey = "" + (index + 1);
					break;
				default:
					index = cal.get(Calendar.HOUR_OF_DAY);
					mapKey = null;
					break;
				}
				if (index < 0 || index >= count) {
					continue;
				}
				mDatas[index] += e.getValue();
				if (pers != null && pers.get(e.getKey()) != null) {
					mPers[index] += pers.get(e.getKey());
				}
				if (dateMap != null && mapKey != null) {
					dateMap.put(mapKey, e.getKey());
				}
			}
		}
		computeBars();
		invalidate();
	}

	private boolean parse(SimpleDateFormat sdf, String date, Calendar cal) {
		try {
			cal.setTime(sdf.parse(date));
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public void setOrientation(boolean isLandscape) {
		landscape = isLandscape;
		invalidate();
	}

	public double[] getmDatas() {
		return mDatas;
	}

	/** Heights in pixels from the bottom of the view to the top of each bar (0 for no steps). */
	public double[] getBarHeight() {
		return barHeight;
	}

	/** Horizontal centres of the bars in pixels. */
	public float[] getBarX() {
		return barX;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeBars();
	}

	private float labelHeight() {
		return 20 * density;
	}

	private void computeBars() {
		int count = mDatas.length;
		double max = 0;
		for (double d : mDatas) {
			max = Math.max(max, d);
		}
		float slot = (float) getWidth() / count;
		float chartHeight = getHeight() - labelHeight() - 24 * density;
		for (int i = 0; i < count; i++) {
			barX[i] = slot * i + slot / 2;
			barHeight[i] = mDatas[i] <= 0 || max <= 0 || chartHeight <= 0 ? 0
					: labelHeight() + Math.max(1, mDatas[i] / max * chartHeight);
		}
	}

	private String label(int i, int count) {
		switch (dataType) {
		case Week:
			return DateFormatSymbols.getInstance().getShortWeekdays()[i + 1];
		case Month:
			return DateFormatSymbols.getInstance().getShortMonths()[i];
		case Day:
			return landscape || i == 0 || (i + 1) % 5 == 0 ? "" + (i + 1) : null;
		default:
			return landscape || i % 6 == 0 ? "" + i : null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mDatas.length;
		float slot = (float) getWidth() / count;
		float base = getHeight() - labelHeight();
		canvas.drawLine(0, base, getWidth(), base, linePaint);
		for (int i = 0; i < count; i++) {
			if (barHeight[i] > 0) {
				// bars whose ratio to the goal reached 1 are green, the others orange
				barPaint.setColor(mPers[i] >= 1 ? 0xFF3CB371 : 0xFFFF8C00);
				canvas.drawRect(barX[i] - slot * 0.3f, getHeight() - (float) barHeight[i], barX[i] + slot * 0.3f, base,
						barPaint);
			}
			String label = label(i, count);
			if (label != null) {
				canvas.drawText(label, barX[i], getHeight() - 5 * density, textPaint);
			}
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(total + " / " + target, 4 * density, 16 * density, textPaint);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
}
