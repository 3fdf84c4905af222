/*
 * Shows a child's BMI history as a time chart with five reference curves built from the member's 2
 * to 18 BMI table. Points and a half-circle gauge are coloured by the child BMI standard for the
 * member's birthday and sex. onCreate loads the current member and views, onResume rebuilds the
 * chart data, and onResume or a filter tap then selects a time range. Touching a point fills the
 * date, weight, height, BMI value, category text and gauge. Day, month and year lookup maps are
 * keyed by the chart x value of each point, so a point touch can find the averages behind it.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.dao.LBmiInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.standards.StandardsManager;
import com.velrotro.lifesense.sdk.standards.entity.AngleObj;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.RLog;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.halfcricleview.ChildBmiArgs;
import com.velrotro.lifesense.sdk.widget.halfcricleview.HalfCircleView;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.DrawCenterpointColorListener;

/**
 * Chart screen for one family member's child BMI; the member is read from shared preferences once,
 * in onCreate.
 */
public class ChildBmiActivity extends ChartActivity {
    public static String TAG = "ChildBmiActivity";
    PopupWindow mPopupWindow;
    LinearLayout mPopLayout;
    LinearLayout layout_descript, layout_childbmi;
    TextView txt_childbmi_height, txt_childbmi_weight;

    LBmiInfoDao bmiInfoDao = null;
    String curMemberId = "";
    LMemberInfo memberInfo;
    LMemberInfoDao memberInfoDao;
    /**
     * Set to true by the height filter and false by the heredity filter before the chart data is
     * rebuilt.
     */
    boolean referenceType = true;
    // 临时存放每天的BMI数据选项卡的BMI值、脂肪质量、体重值
    private HashMap<Double, HashMap<String, Double>> datas_day = new HashMap<Double, HashMap<String, Double>>(); // 一月的数据
    /**
     * Month averages, keyed the same way as datas_day; read when range index 1 is active.
     */
    private HashMap<Double, HashMap<String, Double>> datas_month = new HashMap<Double, HashMap<String, Double>>();
    /**
     * Read when range index 2 or 3 is active.
     */
    private HashMap<Double, HashMap<String, Double>> datas_year = new HashMap<Double, HashMap<String, Double>>();
    /**
     * Averages behind the last touched point; it keeps its previous value when a lookup finds
     * nothing, so the weight and height texts are only rewritten on a hit.
     */
    private HashMap<String, Double> data;
    /**
     * Five reference-line colours; initChartData lists them in the same order in which
     * addReferenceLine adds the median, -2, +2, -1 and +1 series.
     */
    String mediumColor = "#aae230";
    String p2sdColor = "#ffa200";
    String p1sdColor = "#02afdb";// 线颜色
    String _1sdColor = "#02afdb";
    String _2sdColor = "#ffa200";
    HalfCircleView halfCircleView;
    LinearLayout rootView, lyBtn, lyTime, lyConpoment, lyColorBtn;
    RelativeLayout rlt_height_half = null;
    TextView tvHeight = null;
    TextView tvLevel = null;
    TextView tvUnit = null;
    TextView tvBmi = null;
    TextView tvBabyPercent = null;
    TextView tvWeight_show = null;
    TextView tvHeight_show = null;
    Configuration mConfiguration;
    Button btnEmail, btnFacebook, btnTwitter, btnWechat, btnWeibo, btnCancle,
            btnGoal, btnWaistline;
    /**
     * Each row pairs a filter index with its toolbar label resource.
     */
    protected int[][] chartFilters;

    public ChildBmiActivity() {
        super();
        chartFilters = new int[][]{
                {0, R.string.chart_toolbar_filter_height_height,},
                {1, R.string.chart_toolbar_filter_height_heredity,},
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the weight and height unit strings used in onPoint4Child
        // are ready before the first point touch.
        initCurUnit();
        setCenterView(R.layout.activity_weight_chart);
        mConfiguration = this.getResources().getConfiguration();
        bmiInfoDao = LBmiInfoDao.getInstance();
        memberInfoDao = LMemberInfoDao.getInstance();
        sharePreUtil = new SharePreUtil(getApplicationContext());
        // The member id is looked up per family id; memberInfo must resolve here, because the
        // birthday, sex and BMI table of every later chart step are read from it.
        curMemberId = sharePreUtil.getMemberId(sharePreUtil.getFamilyId());
        memberInfo = memberInfoDao.findLMemInfoById(curMemberId);

        lyBtn = (LinearLayout) findViewById(R.id.ly_btn);
        lyTime = (LinearLayout) findViewById(R.id.ly_time);
        lyConpoment = (LinearLayout) findViewById(R.id.ly_conpoment);
        lyColorBtn = (LinearLayout) findViewById(R.id.ly_color_btn);
        layout_descript = (LinearLayout) findViewById(R.id.layout_descript);
        layout_childbmi = (LinearLayout) findViewById(R.id.layout_childbmi);
        txt_childbmi_height = (TextView) findViewById(R.id.txt_childbmi_height);
        txt_childbmi_weight = (TextView) findViewById(R.id.txt_childbmi_weight);

        // The shared chart layout is reused, so the generic description block is hidden and the
        // child weight and height block shown.
        layout_descript.setVisibility(View.GONE);
        layout_childbmi.setVisibility(View.VISIBLE);

        layoutInflater = LayoutInflater.from(ChildBmiActivity.this);

        initView();
        // 打开数据列表
        setLeftButton2(R.drawable.selector_detail_list, View.VISIBLE, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(ChildBmiActivity.this,
                        ChildBmiListActivity.class);
                startActivity(intent);
                finish();
                // Resets the range index after leaving, so the next chart opening starts on the
                // first range.
                ctItemIndex4Young = 0;

            }
        });

        // Runs before initChartView so birthDate is set when the chart is first built.
        getBirthDayDate();
        initChartView();
        shareFactory = ShareFactory.getInstance(this, 7);

        // The filter toolbar button is hidden, so the filter popup below is not reachable from
        // this toolbar.
        cti_btn_filter.setVisibility(View.GONE);
        setRightButton(View.INVISIBLE);
    }

    private void initView() {
        rlt_height_half = (RelativeLayout) findViewById(R.id.weight_half_rlt);
        halfCircleView = new HalfCircleView(this);
        rlt_height_half.addView(halfCircleView);
        // The gauge is attached to the layout and then told its parent, which it uses on later
        // redraws.
        halfCircleView.addtoParent(rlt_height_half);
        tvHeight = (TextView) findViewById(R.id.weight_detail_number_tv);
        tvLevel = (TextView) findViewById(R.id.weight_detail_level_tv);
        tvUnit = (TextView) findViewById(R.id.weight_detail_unit_tv);
        tvBabyPercent = (TextView) findViewById(R.id.baby_percent);
        btnGoal = (Button) findViewById(R.id.btn_goal);
        btnWaistline = (Button) findViewById(R.id.btn_waistline);
        tvWeight_show = (TextView) findViewById(R.id.txt_title_bmi);
        tvHeight_show = (TextView) findViewById(R.id.txt_title_fatmass);
        btnGoal.setVisibility(View.GONE);
        btnWaistline.setVisibility(View.GONE);
        setTopText(R.string.edit_child_bmi);
    }

    @Override
    public void add() {
        super.add();
        Intent intent = new Intent(this, AddDataActivity.class);
        // Opens the add screen in height mode; a new height entry feeds the BMI records shown
        // here.
        intent.putExtra("DataType", AddDataActivity.DataType.HEIGHT);
        startActivity(intent);
    }


    /**
     * 2. 切换到当前activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The series are reset and the data reloaded on every resume, so records added or removed
        // elsewhere show on return; the 1-month range is selected only when the main series has
        // points.
        initTimeseresis4Normal();
        initChartData();
        if (hasData) {
            selectData_child_1m();
        }
    }


    @Override
    public void back() {
        // Leaving always returns to the main page and ends this activity rather than popping the
        // back stack.
        super.back();
        Intent intent = new Intent();
        intent.setClass(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearList();
        shareFactory.clearCache();
    }

    private void clearList() {
        // An exception at any step is printed and skips the steps after it.
        try {
            lists.clear();
            lists = null;
            if (datas_day != null) {
                datas_day.clear();
                datas_day = null;
            }
            if (datas_month != null) {
                datas_month.clear();
                datas_month = null;
            }
            if (datas_year != null) {
                datas_year.clear();
                datas_year = null;
            }
            halfCircleView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 9.初始化图标數據;
     */
    @Override
    protected void initChartData() {
        super.initChartData();
        // Old lookup maps and chart series are cleared first, so repeated calls from onResume or
        // the filters do not add duplicates.
        datas_day.clear();
        datas_month.clear();
        datas_year.clear();
        removeAllChartData();


        HashMap<String, Object> map;

        // Each call returns a map holding a "series" for the chart and a "datas" map of point
        // averages keyed by x value.
        map = bmiInfoDao.getAvgData("line1", curMemberId, LBmiInfoDao.AvgType.Day);
        TimeSeries series_day = ((TimeSeries) map.get("series"));
        datas_day = (HashMap<Double, HashMap<String, Double>>) map.get("datas");
        map = bmiInfoDao.getAvgData("line1", curMemberId, LBmiInfoDao.AvgType.Month);
        TimeSeries series_month = ((TimeSeries) map.get("series"));
        datas_month = (HashMap<Double, HashMap<String, Double>>) map.get("datas");
        map = bmiInfoDao.getAvgData("line1", curMemberId, LBmiInfoDao.AvgType.Year);
        TimeSeries series_year = ((TimeSeries) map.get("series"));
        datas_year = (HashMap<Double, HashMap<String, Double>>) map.get("datas");

        // The day and month series go through the parent's addChartData; the third series is only
        // queued in mSeries_year for range switches.
        addChartData(series_day, series_month, false);
        mSeries_year.add(series_year);


        // The visible date range starts from the first dataset series; heightLineData may later
        // widen it to the reference curve span.
        beginDate = new Date((long) chartManager.mDataset.getSeriesAt(0)
                .getMinX());
        lastestDate = new Date(
                (long) chartManager.mDataset.getSeriesAt(0).getMaxX());
        // hasData depends only on the first series; an empty series skips the reference curves and
        // their renderers.
        if (chartManager.mDataset.getSeriesAt(0).getItemCount() == 0) {
            hasData = false;
        } else {
            hasData = true;
        }

        if (hasData) {
            initReferenceLineDate();
            addReferenceLine();
            String[] colors = new String[]{mediumColor, _2sdColor, p2sdColor,
                    _1sdColor, p1sdColor};

            // One dotted cubic renderer is added per reference table, in table order, matching the
            // order of the series added by addReferenceLine; the colours array holds five entries,
            // one for each of those tables.
            for (int i = 0; i < lists.size(); i++) {
                XYSeriesRenderer xyRenderer4 = new XYSeriesRenderer();
                xyRenderer4.setCubicLine(true);
                xyRenderer4.setDotLine(true);
                xyRenderer4.setColor(Color.parseColor(colors[i]));
                xyRenderer4.setLineWidth(2f);// 设置线宽
                chartManager.mRenderer.addSeriesRenderer(xyRenderer4);

            }


        }

    }

    @Override
    protected void initChartAttribute() {
        super.initChartAttribute();
        chartManager.mRenderer.setGridColor(Color.parseColor("#5ca7d6"));
        chartManager.mRenderer.setXLabelsColor(Color.parseColor("#005571"));
        chartManager.mRenderer.setYLabelsColor(0, Color.parseColor("#005571"));
        chartManager.mRenderer.setYLabels(5);
        chartManager.mRenderer.setPointSize(7f);
        chartManager.mRenderer.setUseDashGrid(true);
        // Each drawn point asks drawColor4Child, so a point's colour follows the standard band its
        // BMI falls into on that date.
        chartManager.mRenderer.setDrawCenterpointColorListener(new DrawCenterpointColorListener() {

            @Override
            public int drawColor(double x, double y) {
                int color = drawColor4Child(x, y);
                return color;
            }
        });
        // For child charts only the horizontal Y grid lines are kept.
        if (isChild) {
            chartManager.mRenderer.setShowGrid(false);
            chartManager.mRenderer.setShowGridY(true);
        }
    }

    /**
     * 绘制点的颜色
     */
    private int drawColor4Child(double x, double y) {
        // The x value is a time in milliseconds; it is turned into a date string so the standard
        // can be evaluated at the child's age on that day.
        Date date = new Date((long) x);
        double bmi = y;
        StandardsManager.getinstance();
        AngleObj angleObj = StandardsManager.getChildBmiCircleEntity(
                memberInfo.getBirthday(), DateUtil.date2String(date),
                memberInfo.getSex(), bmi);
        return angleObj.getColor();
    }

    /**
     * 初始化标准线参数;
     */
    @Override
    protected void initReferenceLineDate() {
        super.initReferenceLineDate();
        heightLineData();
    }

    /**
     * //小孩BMI标准
     */
    private void heightLineData() {
        // The member's table must hold at least five date-to-value maps, in the order median, -2,
        // +2, -1, +1, since indices 0 to 4 are read below.
        lists = new ArrayList<HashMap<Date, Double>>();
        LinkedHashMap<Date, Double> mediumMap = new LinkedHashMap<Date, Double>();
        LinkedHashMap<Date, Double> _2sdMap = new LinkedHashMap<Date, Double>();
        LinkedHashMap<Date, Double> p2sdMap = new LinkedHashMap<Date, Double>();
        LinkedHashMap<Date, Double> _1sdMap = new LinkedHashMap<Date, Double>();
        LinkedHashMap<Date, Double> p1sdMap = new LinkedHashMap<Date, Double>();
        lists.clear();
        lists.addAll(memberInfo.get2_18_BmiData());


        mediumSeries = new TimeSeries("child_height_line_0"); // 中间
        _2sdSeries = new TimeSeries("child_height_line_1");
        p2sdSeries = new TimeSeries("child_height_line_2");

        _1sdSeries = new TimeSeries("child_height_line_3");
        p1sdSeries = new TimeSeries("child_height_line_4");
        hereditySeries = new TimeSeries("child_height_line_5");

        mediumSeries.clear();
        _2sdSeries.clear();
        p2sdSeries.clear();
        _1sdSeries.clear();
        p1sdSeries.clear();
        hereditySeries.clear();

        mediumMap.putAll(lists.get(0));
        _2sdMap.putAll(lists.get(1));
        p2sdMap.putAll(lists.get(2));
        _1sdMap.putAll(lists.get(3));
        p1sdMap.putAll(lists.get(4));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Walks the median dates in their insertion order and reads the other four curves at the
        // same date; every median date must exist in all four maps, or unboxing the missing value
        // fails.
        for (Map.Entry<Date, Double> entry : mediumMap.entrySet()) {
            Date key_40 = entry.getKey();
            double mediumvalue = entry.getValue();
            double val_40_1 = _2sdMap.get(key_40);
            double val_40_2 = p2sdMap.get(key_40);
            double val_40_3 = _1sdMap.get(key_40);
            double val_40_4 = p1sdMap.get(key_40);
            String time = sdf.format(key_40);

            mediumSeries.add(key_40, mediumvalue);
            _2sdSeries.add(key_40, val_40_1);
            p2sdSeries.add(key_40, val_40_2);
            _1sdSeries.add(key_40, val_40_3);
            p1sdSeries.add(key_40, val_40_4);

        }

        // The +1 curve's span stands for all five curves; the chart range is widened to cover it
        // but never narrowed, so data outside the curves stays visible.
        Date tempLastDate = new Date((long) p1sdSeries.getMaxX());
        Date tempBeginDate = new Date((long) p1sdSeries.getMinX());
        if (tempLastDate.after(lastestDate)) {
            lastestDate = new Date(tempLastDate.getTime());
        }

        if (tempBeginDate.before(beginDate)) {
            beginDate = new Date(tempBeginDate.getTime());
        }
        // The temporary maps are cleared; the values already live in the five TimeSeries fields.
        mediumMap.clear();
        _2sdMap.clear();
        p2sdMap.clear();
        _1sdMap.clear();
        p1sdMap.clear();

    }

    /**
     * 9绘制参考线;BMI_参考线
     */
    @Override
    protected void addReferenceLine() {
        super.addReferenceLine();

        // Added after the data series, so the data keeps index 0 and the reference curves follow
        // in the order the renderers were added.
        chartManager.mDataset.addSeries(mediumSeries);
        chartManager.mDataset.addSeries(_2sdSeries);
        chartManager.mDataset.addSeries(p2sdSeries);

        chartManager.mDataset.addSeries(_1sdSeries);
        chartManager.mDataset.addSeries(p1sdSeries);
    }

    /**
     * 生日;
     */

    private void getBirthDayDate() {
        try {
            // On a parse failure the error is printed and birthDate keeps its previous value.
            birthDate = dateFormat.parse(memberInfo.getBirthday());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected Button cf_btn_filter, cf_btn_height, cf_btn_here;

    @Override
    protected void onChartFilterBoxShowListener() {
        // Copies the toolbar label into the popup header when the popup opens.
        cf_btn_filter.setText(cti_btn_filter.getText());
    }

    @Override
    protected View getChartFilterBoxView() {
        View view = layoutInflater.inflate(R.layout.pop_chart_filter_height,
                null);
        cf_btn_filter = (Button) view.findViewById(R.id.btn_filter);
        cf_btn_height = (Button) view.findViewById(R.id.btn_filter_weight);
        cf_btn_here = (Button) view.findViewById(R.id.btn_filter_fat);

        cf_btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissChartFilterBox();
            }
        });
        cf_btn_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data nothing happens, and the popup stays open.
                if (hasData) {
                    isCanJumpPage = false;
                    cti_btn_filter
                            .setText(R.string.chart_toolbar_filter_height_height);
                    dismissChartFilterBox();
                    referenceType = true;
                    // Rebuilds the data, then re-applies the range that was active before; an
                    // index outside 0 to 3 leaves the range unselected before the redraw.
                    initChartData();
                    if (ctItemIndex4Young == 0) {
                        selectData_child_1m();
                    } else if (ctItemIndex4Young == 1) {
                        selectData_child_1y();
                    } else if (ctItemIndex4Young == 2) {
                        selectData_child_6y();
                    } else if (ctItemIndex4Young == 3) {
                        selectData_child_18y();
                    }
                    updateChartView();
                }

            }
        });
        cf_btn_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the height button, the label is changed and the popup closed even when
                // there is no data.
                cti_btn_filter
                        .setText(R.string.chart_toolbar_filter_height_heredity);
                dismissChartFilterBox();
                if (hasData) {
                    isCanJumpPage = false;
                    referenceType = false;
                    initChartData();
                    if (ctItemIndex4Young == 0) {
                        selectData_child_1m();
                    } else if (ctItemIndex4Young == 1) {
                        selectData_child_1y();
                    } else if (ctItemIndex4Young == 2) {
                        selectData_child_6y();
                    } else if (ctItemIndex4Young == 3) {
                        selectData_child_18y();
                    }
                    updateChartView();
                }

            }
        });

        return view;
    }

    @Override
    protected void onPointListener(SeriesSelection seriesSelection) {
        // Guide placement and the display update share one try, so a failure in either is printed
        // and the auto zoom and guide reset below still run.
        try {
            autoXGuides4Child();
            onPoint4Child();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopAutoZoomY();
        stopAutoXGuides();
        resetAutoXGuides();
    }

    /**
     * 3.查看;
     */
    private void onPoint4Child() {
        // currentPointX is also the key into the day, month and year lookup maps.
        currentPointX = seriesSelection.getXValue();
        double bmi = seriesSelection.getValue();
        Date date = new Date((long) seriesSelection.getXValue());
        String datetime = allTimeFormat.format(date);
        boolean isOneData;
        // Range 0 shows days; the record check spans a single day, and the full date is always
        // shown.
        if (ctItemIndex4Young == 0) {
            isOneData = bmiInfoDao.isOneBmi(curMemberId, datetime, datetime);// 同一天只有一次记录
            datetime = dateFormat_display.format(date);
            data = datas_day.get(currentPointX);// 查询体重值
        } else if (ctItemIndex4Young == 1) {
            String firstMonthDay = DateUtil.getFirstDayOfMonth(datetime);
            String lastMonthDay = DateUtil.getLastDayOfMonth(datetime);
            isOneData = bmiInfoDao
                    .isOneBmi(curMemberId, firstMonthDay, lastMonthDay);
            if (!isOneData) {
                datetime = dateFormat_1y.format(date);
            } else {
                datetime = dateFormat_display.format(date);
            }
            data = datas_month.get(currentPointX);

        } else if (ctItemIndex4Young == 2) {
            String firstYearDay = DateUtil.getFirstDayOfYear(datetime);
            String lastYearDay = DateUtil.getLastDayOfYear(datetime);
            isOneData = bmiInfoDao
                    .isOneBmi(curMemberId, firstYearDay, lastYearDay);
            if (!isOneData) {
                datetime = dateFormat_all_year.format(date);
            } else {
                datetime = dateFormat_display.format(date);
            }
            data = datas_year.get(currentPointX);

        } else if (ctItemIndex4Young == 3) {
            String firstYearDay = DateUtil.getFirstDayOfYear(datetime);
            String lastYearDay = DateUtil.getLastDayOfYear(datetime);
            isOneData = bmiInfoDao
                    .isOneBmi(curMemberId, firstYearDay, lastYearDay);
            if (!isOneData) {
                datetime = dateFormat_all_year.format(date);
            } else {
                datetime = dateFormat_display.format(date);
            }
            data = datas_year.get(currentPointX);
        }
        if (data != null) {
            double weight = 0.0;
            double height = 0.0;
            // Any unit other than "kg" reads the pound value, and any height unit other than "ft"
            // reads the stored height, kept in cm, in metres.
            if (curWeightUnit.equals("kg")) {
                weight = data.get("weight").doubleValue();
            } else {
                weight = data.get("weight_pound").doubleValue();
            }
            if (curHeightUnit.equals("ft")) {
                height = data.get("height_ft").doubleValue();
            } else {
                height = data.get("height").doubleValue() / 100;
            }
            // Weight is shown with one decimal and height with two, each followed by the current
            // unit text.
            txt_childbmi_weight.setText(FormatUtil.decimalsFromat(1, weight)
                    + curWeightUnit);
            txt_childbmi_height.setText(FormatUtil.decimalsFromat(2, height)
                    + curHeightUnit);
        }
        // The formatted date, with dashes turned into slashes, is shown; the point's full date is
        // passed to the standard lookup below.
        chart_txt_date.setText(datetime.replace("-", "/"));// 设置日期
        String measureDate = DateUtil.date2String(date);
        StandardsManager.getinstance();
        AngleObj angleObj = StandardsManager.getChildBmiCircleEntity(
                memberInfo.getBirthday(), measureDate, memberInfo.getSex(), bmi);
        RLog.i("angleObj", angleObj.toString());
        tvHeight.setTextColor(angleObj.getColor());
        tvHeight.setText(FormatUtil.decimalsFromat(2, bmi) + "");
        tvUnit.setText("");
        // The three band angles are summed into cumulative limits; with bands 60, 60 and 60 the
        // limits are 60, 120 and 180, so an arrow at 60 gives underweight, 90 normal, 120
        // overweight and 180 or more obesity.
        float low = angleObj.getAngleFloats()[0];
        float middle = angleObj.getAngleFloats()[1] + low;
        float high = angleObj.getAngleFloats()[2] + middle;
        float angle = angleObj.getArrowAngle();
        if (angle <= low) {
            tvLevel.setText(R.string.weightCategory_underweight);
        } else if (angle > low && angle < middle) {
            tvLevel.setText(R.string.weightCategory_normal);
        } else if (angle >= middle && angle < high) {
            tvLevel.setText(R.string.weightCategory_overweight);
        } else {
            tvLevel.setText(R.string.weightCategory_obesity);
        }

        RLog.i("angleObj", "-angle-:" + angle);
        // The gauge is cleared before reset so the previous point's arrow is not left drawn.
        halfCircleView.cleanBychildBmi();
        ChildBmiArgs childBmiArgs = new ChildBmiArgs(memberInfo.getBirthday(), measureDate, memberInfo.getSex(), bmi);
        halfCircleView.reset(childBmiArgs);
    }


    public void clickToShare(View v) {

        // Called from a view click on the UI thread, so runOnUiThread runs the block at once: the
        // share bitmap is captured and the popup shown while the loading dialog is up, then the
        // dialog is closed.
        mDialogUtil.showLoadingDialog(this);
        runOnUiThread(new Runnable() {
            public void run() {
                shareFactory.showPop(getShareBitmap());
                DialogUtil.dismissDialog();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout visibility is redone from newConfig.
        mConfiguration = newConfig;
        showByOrientation();
    }

    private void showByOrientation() {
        // Landscape hides the title bar, buttons, components and time row and shows only the
        // colour legend; portrait restores them and hides the legend; other orientation values
        // change nothing.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏;
            hideTop();
            lyBtn.setVisibility(View.GONE);
            lyConpoment.setVisibility(View.GONE);
            lyTime.setVisibility(View.GONE);
            lyColorBtn.setVisibility(View.VISIBLE);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏;
            showTop();
            lyBtn.setVisibility(View.VISIBLE);
            lyConpoment.setVisibility(View.VISIBLE);
            lyTime.setVisibility(View.VISIBLE);
            lyColorBtn.setVisibility(View.GONE);
        }
    }
}
