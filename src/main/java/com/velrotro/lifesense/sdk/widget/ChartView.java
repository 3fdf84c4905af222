/*
 * Wraps an achartengine time chart in a RelativeLayout, with a pointer view laid over the focused
 * point. setAdapter must run first: it builds the chart view and pointer, then reset fills series
 * from the ChartAdapter for a time span and fits the axes. Zooming rebuilds the series for the new
 * span. Taps and drags are watched in onInterceptTouchEvent. That code maps pixels to X values to
 * pick a visible point of series 0 and moves the pointer there. The focused index is shared by all
 * these paths.
 */
package com.velrotro.lifesense.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.PxUtil;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.DrawCenterpointColorListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/*
 * 基于achartengine封装的时间曲线图
 * 
 * */

public class ChartView extends RelativeLayout{
  /**
   * Pointer marker created in setAdapter, placed by its left margin so its centre sits over the
   * focused point.
   */
  private TextView mPtr;

  private XYMultipleSeriesDataset mDataset; /**将点的集合装入集合 */
  private XYSeriesRenderer mXYRenderer; /**点的颜色大小等等 */
  private XYMultipleSeriesRenderer mRenderer;

  private GraphicalView mChartGraphic;
  private TimeChart mTimeChart;

  /**
   * Touch position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
   */
  private float xWhenDown, yWhenDown; //ACTION_DOWN时的坐标
  /**
   * Half-width of the tap search window in dp, converted to px on each tap.
   */
  private int faultTolerance = 8;
  /**
   * Index into series 0, clamped to its item range whenever a point is selected.
   */
  private int mCurFocusedPointIndex;

  private OnPointSelectListener mPointListener;
  private OnZoomListener mOnZoomListener;
  /**
   * Must be set through setAdapter before reset, zoom or selection, since all of them read it.
   */
  private ChartAdapter mChartViewAdapter;
  private LMemberInfo mCurMemberInfo;
  private int mCurXAxisScaleType;

  private Context context;

  //---------------------------------------------------CONSTRUCTOR---------------------------------------------------------------------
  public ChartView(Context context) {
    super(context);
    this.context = context;
    prepareRenderer();
  }

  public ChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    prepareRenderer();
  }

  public ChartView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    prepareRenderer();
  }
  //----------------------------------------------------SOME PUBLIC METHODS------------------------------------------------------
  public XYSeries getSeriesAt(int index) {
    return mDataset.getSeriesAt(index);
  }

  public List<ChartDataCarrier> getCurrentAppendDataAt(int index) {
    // The visible X span picks which dataset is in use; index chooses the inner list.
    return mChartViewAdapter.getDatasetToUse(mRenderer.getXAxisMax()-mRenderer.getXAxisMin()).get(index);
  }

  public void setOnPointListener(OnPointSelectListener lis) {
    mPointListener = lis;
  }

  public void setOnZoomListener(OnZoomListener lis) {
    mOnZoomListener = lis;
  }

  public void setAdapter(ChartAdapter adapter) {
    mChartViewAdapter = adapter;
    this.removeAllViews();
    // Replaces any earlier chart and pointer, builds the chart on the shared dataset and renderer,
    // then shows a one-week span: 6.048E8 ms = 7 × 8.64E7.
    mChartGraphic = ChartFactory.getTimeChartViewV2(context,
        mDataset, mRenderer, "dd\nMM");
    mChartGraphic.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    mChartGraphic.addZoomListener(new ZoomListener() {
      @Override
      public void zoomReset() {
      }
      @Override
      public void zoomApplied(ZoomEvent event) {
        // When zoomApplied runs, the renderer already holds the zoomed axis limits, so their
        // difference is the new span.
        double newSpan = mRenderer.getXAxisMax() - mRenderer.getXAxisMin();
        resetByZoom(newSpan);
        if (mOnZoomListener != null)
          mOnZoomListener.onZoom(newSpan);
      }
    }, true, true);

    this.addView(mChartGraphic);

    // Added after the chart, so the pointer draws on top of it and fills the layout's height.
    mPtr = new TextView(context);
    mPtr.setBackgroundResource(R.drawable.chartview_pointer);
    this.addView(mPtr, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    // 默认显示一周
    reset(6.048E08);
  }

  /**
   * 根据给定的时间跨度重新描点，并重置坐标范围
   * @param span 要显示的时间跨度（毫秒）
   */
  public void reset(double span) {
    // Old series are dropped so only the adapter's series for this span are drawn.
    mDataset.removeAllSeries();
    for (TimeSeries t: mChartViewAdapter.getTimeSeries(span))
      mDataset.addSeries(t);

    // Focus starts on the last point of series 0. This requires the adapter to yield at least one
    // series for the span.
    mCurFocusedPointIndex = mDataset.getSeriesAt(0).getItemCount() - 1;

    // Pan and zoom limits are cleared so the new axis window is not held back by old bounds.
    mRenderer.setPanLimits(null);  //先任意取得自由拖动
    mRenderer.setZoomLimits(null);
    mRenderer.setXLabels(mChartViewAdapter.getXAxisLabels(span));
    // The window ends one day after the last point and starts span earlier. With last X = T and
    // span 6.048E8, X runs from T − 5.184E8 to T + 8.64E7.
    mRenderer.setXAxisMax(mDataset.getSeriesAt(0).getMaxX() + 24*3600*1000);  
    mRenderer.setXAxisMin(mDataset.getSeriesAt(0).getMaxX() + 24*3600*1000 - span);
    // Y is padded by 20 above the highest and below the lowest point of series 0.
    mRenderer.setYAxisMax(mDataset.getSeriesAt(0).getMaxY() + 20);
    mRenderer.setYAxisMin(mDataset.getSeriesAt(0).getMinY() - 20);
    mChartGraphic.setDateFormat(mChartViewAdapter.getXAxisDateFormat(span));
    mChartGraphic.repaint();
  }
  
  /**
   * @param days 要显示的天数
   */
  public void reset(int days) {
    // Days become ms: 7 days × 8.64E7 = 6.048E8.
    reset(8.64E07 * days);
  }

  public void selectLeftPoint() {
    // The index may pass an edge here; selectPoint clamps it and stores the clamped value, so
    // repeated presses do not drift.
    mCurFocusedPointIndex--;
    selectPoint(mCurFocusedPointIndex);
  }

  public void selectRightPoint() {
    mCurFocusedPointIndex++;
    selectPoint(mCurFocusedPointIndex);
  }
  
  /**
   * @param lis 画点颜色的监听器
   * @description 设置画点的响应事件
   * 
   */
  public void setDrawPointColorListener(DrawCenterpointColorListener lis) {
    mRenderer.setDrawCenterpointColorListener(lis);
  }

  //-----------------------------------------------------SOME PRIVATE METHODS-----------------------------------------------------
  private void resetByZoom(double span) {
    // Unlike reset, the axis limits are left as the zoom set them; only series, focus, label count
    // and date format change.
    mDataset.removeAllSeries();
    for (TimeSeries t: mChartViewAdapter.getTimeSeries(span))
      mDataset.addSeries(t);

    // The focus index is kept if the new series is long enough, otherwise moved to its last point.
    int newCount  = mDataset.getSeriesAt(0).getItemCount();
    
    //焦点索引不能超出新数据的最后一个点
    mCurFocusedPointIndex = mCurFocusedPointIndex>newCount-1 ? newCount-1 : mCurFocusedPointIndex;


    mRenderer.setXLabels(mChartViewAdapter.getXAxisLabels(span));
    mChartGraphic.setDateFormat(mChartViewAdapter.getXAxisDateFormat(span));
    mChartGraphic.repaint();
  }
  
  private void selectPoint(int index) {
    // The upper clamp runs first, so for an empty series the index becomes -1, then 0.
    if (index > mDataset.getSeriesAt(0).getItemCount()-1) {
      index = mDataset.getSeriesAt(0).getItemCount() - 1;
    }

    if (index<0) {
      index = 0;
    } 

    mPtr.setVisibility(View.VISIBLE);
    movePtrTo(calcXPosForIndex(index));
    
    mCurFocusedPointIndex = index;
    if (mPointListener != null) {
      // The listener gets the carrier from inner list 0 of the dataset for the visible span. This
      // matches series 0, since series are built in list order.
      mPointListener.onPointSelected(mChartViewAdapter.getDatasetToUse(mRenderer.getXAxisMax()-mRenderer.getXAxisMin()).get(0).get(index));
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Only ACTION_DOWN and ACTION_UP are examined. The pointer hides on DOWN and is placed again
    // on UP.
    switch (event.getAction())    
    {
    //记录下这个点，如果ACTION_UP足够近就算是选中点
    case MotionEvent.ACTION_DOWN:
      mPtr.setVisibility(View.GONE);
      xWhenDown = event.getX();
      yWhenDown = event.getY();        
      break;
    case MotionEvent.ACTION_UP:
      float xWhenUp = event.getX();
      float yWhenUp = event.getY();
      // Movement under 5 px on both axes counts as a tap; anything larger is treated as a drag or
      // zoom.
      if (Math.abs(xWhenUp-xWhenDown)<5 && Math.abs(yWhenUp-yWhenDown)<5) {
        int s_w = context.getResources().getDisplayMetrics().widthPixels;
        // Tolerance in px scales with density; for example, 8 dp is 24 px at density 3.
        int ft_px = PxUtil.dip2px(context, faultTolerance);  //faultTolerance dp是允许的误差
        int[] margins = mRenderer.getMargins();
        // The tap window [x − tol, x + tol] is clipped to the plot area between the left margin
        // and screen width minus the right margin.
        float left=xWhenUp-ft_px>margins[1] ? xWhenUp-ft_px:margins[1]; /*left 应该是用来比较的像素 */
        float right=ft_px+xWhenUp>s_w-margins[3] ? s_w-margins[3]:ft_px+xWhenUp;
        //计算得到新的left/right对应的实际数值
        float ratio = (left-margins[1])/(s_w-margins[1]-margins[3]);
        // Pixel to X value. With width 1080, margins 40 and 0, left = 536: ratio = 496/1040 ≈
        // 0.477, so realLeft = min + 0.477 × span.
        double realLeft = (mRenderer.getXAxisMax()-mRenderer.getXAxisMin())*ratio+mRenderer.getXAxisMin();
        float ratio2 = (right-margins[1])/(s_w-margins[1]-margins[3]);
        double realRight = (mRenderer.getXAxisMax()-mRenderer.getXAxisMin())*ratio2+mRenderer.getXAxisMin();
        // The search starts from the focused point and walks toward the tap window. It yields -1
        // when the focused point already lies inside it.
        int in = seekVisiblePoint(mCurFocusedPointIndex, realLeft, realRight);
        if (in != -1) {
          selectPoint(in); 
        } else {
          // No other point lies under the tap, so the pointer reappears where it was.
          mPtr.setVisibility(View.VISIBLE);
        }
      } else {
        //拖动或缩放之后，让指针落在可见的点上
        if (withinVision(mDataset.getSeriesAt(0).getX(mCurFocusedPointIndex))) {
           // After a drag or zoom, a focused point still in view keeps focus; only the pointer's
           // pixel position is recomputed.
           mPtr.setVisibility(View.VISIBLE); 
        movePtrTo(calcXPosForIndex(mCurFocusedPointIndex));             
        } else {
          // Otherwise the search covers the whole visible X range. If it finds nothing, the
          // pointer stays hidden from ACTION_DOWN.
          int in = seekVisiblePoint(mCurFocusedPointIndex, mRenderer.getXAxisMin(), mRenderer.getXAxisMax());           
          if (in != -1)
            selectPoint(in);  
        }
      }
      break;
    default: break;
    }
    return false;
  }

  /**
   * Finds the nearest point strictly inside (left, right), walking away from startIndex toward the
   * window. Each scan stops at the first crossing, so it relies on series 0 being sorted by
   * ascending X.
   */
  private int seekVisiblePoint(int startIndex, double left, double right) {
    double startX = mDataset.getSeriesAt(0).getX(startIndex);
    int i;
    //startIndex is out of range on the right
    if (startX > right) {
      // MAX_VALUE marks "not found" and becomes -1 on return.
      i = Integer.MAX_VALUE;
      for (int counter=startIndex-1;counter>=0;counter--) {
        double x = mDataset.getSeriesAt(0).getX(counter);
        if (x < right) {
          if (x < right && x > left)
            i = counter;
          break;
        }
      }
      if (i==Integer.MAX_VALUE)
        i = -1;
      return i;
    }
    //startIndex is on the left
    if (startX < left) {
      i = Integer.MAX_VALUE;
      // Scanning right, the first point strictly inside wins; reaching a point at or past right
      // ends the search.
      int counterMax = mDataset.getSeriesAt(0).getItemCount()-1;
      for (int counter=startIndex+1;counter<=counterMax;counter++) {
        double x = mDataset.getSeriesAt(0).getX(counter);
        if (x < right) {
          if (x < right && x > left) {
            i = counter;
            break;
          }
        } else {
          break;
        }
      }
      if (i==Integer.MAX_VALUE)
        i = -1;
      return i;
    }
    // A start point inside the window, or exactly on a bound, gives -1.
    return -1; 
  }

  private boolean withinVision(double x) {
    // Bounds are exclusive, so a point exactly on the axis edge counts as out of view.
    return x < mRenderer.getXAxisMax() && x > mRenderer.getXAxisMin();
  }

  private int calcXPosForIndex(int index){
    int[] margins = mRenderer.getMargins();
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels; 
    double diff = mDataset.getSeriesAt(0).getX(index) - mRenderer.getXAxisMin();
    double range = mRenderer.getXAxisMax() - mRenderer.getXAxisMin();
    // A linear map over the display width minus margins. For example, a point halfway through a
    // 1080-px screen with margins 40 and 0 lands at 1040 × 0.5 + 40 = 560.
    int r = (int)((screenWidth-margins[1]-margins[3]) * (diff/range) + margins[1]);
    return r;
  }  

  private void movePtrTo(int x) {
    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mPtr.getLayoutParams();
    // Shifting by half the pointer's width centres it on x. The cast holds because setAdapter
    // added the pointer to this RelativeLayout.
    rlp.leftMargin = x-mPtr.getWidth()/2;
    mPtr.setLayoutParams(rlp);
  }

  private void prepareRenderer() {

    mDataset = new XYMultipleSeriesDataset();
    // One empty series is created up front so getSeriesAt(0) has something to return before
    // setAdapter.
    mDataset.addSeries(new TimeSeries(""));

    mRenderer = new XYMultipleSeriesRenderer();
//-------------------------GRID----------------------------
    mRenderer.setShowGrid(true);  //显示网格
    mRenderer.setGridColor(Color.parseColor("#aa000000"));
 
//-------------------------EDGES---------------------------
    //顺序是上左下右
    mRenderer.setMargins(new int[] {0, 40, 20, 0});  //四周的框框到画布的像素距离
    // The margin array above is top, left, bottom, right; the pixel maths reads margins[1] and
    // margins[3].
    mRenderer.setMarginsColor(Color.parseColor("#00ffffff"));
    mRenderer.setBackgroundColor(Color.parseColor("#00ffffff"));  //将背景设为全透明
    mRenderer.setApplyBackgroundColor(true); //应用背景色

//-------------------------LABELS--------------------------
    mRenderer.setXLabels(5);
    mRenderer.setYLabels(21);

    mRenderer.setAxesColor(Color.parseColor("#00ffffff"));

    mRenderer.setLabelsTextSize(PxUtil.dip2px(context, 8));
    mRenderer.setXLabelsColor(Color.parseColor("#ffffff"));
    mRenderer.setYLabelsColor(0, Color.parseColor("#ffffff"));
    mRenderer.setLegendHeight(20);
    mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
    mRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
    
//-------------------------MISC------------------------------
    mRenderer.setZoomRate(100f);
    mRenderer.setShowLegend(false);

    // 如果为true，zoom控制按钮显示，并且可以通过这些缩放按钮对图形缩放。默认为true  
    mRenderer.setZoomButtonsVisible(false);

    //Set waiting dot threshold
    mRenderer.setSelectableBuffer(30);
    
    mRenderer.setClickEnabled(false);
    mRenderer.setAntialiasing(true); //是否抗锯齿
    mRenderer.setShowAxes(true);
    mRenderer.setShowCustomTextGrid(true);
    
    mRenderer.setExternalZoomEnabled(true);
    mRenderer.setPointSize(6);

    mRenderer.setFitLegend(true);  //让图例自适应

	mRenderer.setXRoundedLabels(true); // 设置四舍五入标签(整数值)
	
    // These setters run after earlier ones for the same properties, so their values are in effect:
    // grid #5ca7d6, labels #005571, 5 Y labels, point size 7.
    mRenderer.setGridColor(Color.parseColor("#5ca7d6"));
    mRenderer.setXLabelsColor(Color.parseColor("#005571"));
    mRenderer.setYLabelsColor(0, Color.parseColor("#005571"));
    mRenderer.setYLabels(5);
    mRenderer.setPointSize(7);
    mRenderer.setUseDashGrid(true);
    
    // Pan and zoom act only on X; Y limits change only through reset.
    mRenderer.setPanEnabled(true, false);  //只允许在X轴方向拖动图表
    mRenderer.setZoomEnabled(true, false);  //这个用来控制是否可以放大缩小，只在X轴方向
    
    mXYRenderer = new XYSeriesRenderer();  /*单独的一个系列的样式也赋给了Renderer*/
    
    mXYRenderer.setCubicLine(false);
    mXYRenderer.setDotLine(false);
    
    mXYRenderer.setColor(Color.parseColor("#ffffff"));
    mXYRenderer.setPointStyle(PointStyle.CIRCLE);
    mXYRenderer.setFillPoints(true);
    mXYRenderer.setLineWidth(4f);
    // This series style draws a white, straight, solid line of width 4 with filled circles.
    mRenderer.addSeriesRenderer(mXYRenderer); /*将指定的渲染器增加到当前渲染器集合中。*/
    
  }

  /**   
   * @description 曲线上的点选择监听器
  */
  public interface OnPointSelectListener {
    /**
     * Called with the carrier behind the point just selected by tap, drag or left/right stepping.
     */
    void onPointSelected(ChartDataCarrier cdc);
  }

  /**
   * @description 图表缩放监听器
  */
  public interface OnZoomListener {
    /**   
     * @param span 缩放后X轴显示的时间跨度
     */
    void onZoom(double span);
  }
}
