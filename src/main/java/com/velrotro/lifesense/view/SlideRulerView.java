/*
 * A long horizontal ruler that stays blank until initRuler runs. initRuler stores the maximum,
 * tick spacing, section ends and colours, and sets the view's width to cover every tick. It then
 * enables drawing and requests a redraw. onDraw fills the background, paints one coloured block
 * per section, then draws small ticks with a labelled major tick every fifth.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlideRulerView extends View{

	/**
	 * onDraw draws nothing while this is false.
	 */
	private boolean isEnable = false;
	private Rect mRect = new Rect();
	
	private float mWidth = 0;
	private int mHeight = 0;
	private int mMinNumber = 0;
	private float mMaxNumber = 300;
	/**
	 * Only a starting value; init recomputes it with 10 spare major ticks.
	 */
	private float mScale = mMaxNumber*5;  //5个小刻度一个大刻度
	private int mScaleSpace = 20;  // 每个小刻度间距
	private double[] mSections = null;
	private int[] mSectionColors = null;
	private int mBackgroundColor = Color.BLACK;
	
	
	public SlideRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideRulerView(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param maxNumber
	 *            最大数值
	 * @param scaleSpace
	 *            小刻度之间的间距
	 * @param sections
	 *            每段的结束数值
	 * @param sectionColors
	 *            每段对应的颜色
	 * @param backgroundColor
	 *            背景色
	 */
	public void initRuler(float maxNumber, int scaleSpace, double[] sections,
			int[] sectionColors, int backgroundColor) {
		// The view needs layout params before this call, because initWidth reads and rewrites
		// them.
		isEnable = true;
		init(maxNumber, scaleSpace, sections, sectionColors, backgroundColor);
		postInvalidate();
	}

	private void init(float maxNumber, int scaleSpace, double[] sections,
			int[] sectionColors, int backgroundColor) {
		this.mMaxNumber = maxNumber;
		this.mScaleSpace = scaleSpace;
		this.mSections = sections;
		this.mSectionColors = sectionColors;
		this.mBackgroundColor = backgroundColor;
		// maxNumber 300 gives 310 × 5 = 1550 ticks, and a spacing of 20 then makes the view 31001
		// px wide.
		mScale = (mMaxNumber+10)*5;  // 多留10个大刻度
		mWidth = mScale*mScaleSpace;
		initWidth();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isEnable){
			canvas.getClipBounds(mRect);
			// Height comes from the clip bounds, so the blocks fill the visible drawing area.
			this.mHeight = mRect.height();
			canvas.drawColor(mBackgroundColor);
			// 如果有分色
			if(mSections != null && mSectionColors!=null && mSections.length == mSectionColors.length){
				int startX = 0;
				int endX = 0;
				for(int i=0;i<mSections.length;i++){
					if(i > 0){
						startX = endX;
					}
					// Section ends are cumulative values in ruler units. Sections {18.5, 24} at
					// spacing 20 fill 0–1850 px, then 1850–2400 px.
					endX =(int) (mSections[i]*5*mScaleSpace);
					drawColorBlock(canvas,mSectionColors[i],startX,endX,mHeight);
				}
			}
			
			// 绘制刻度
			drawScale(canvas);
		}
	}
	
	private void drawColorBlock(Canvas canvas,int color,int startX,int endX,int height){
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(startX, .0f, endX, height, paint);
	}
	
	private void drawScale(Canvas canvas){
		Paint p1 = new Paint();
		p1.setColor(Color.parseColor("#99000000"));
		p1.setStrokeWidth(3);
		
		Paint p2 = new Paint();
		p2.setColor(Color.parseColor("#44000000"));
		p2.setStrokeWidth(3);
		
		Paint pText = new Paint();
		pText.setColor(Color.parseColor("#ffffff"));
		pText.setTextSize(24);
		pText.setTextAlign(Paint.Align.CENTER); // 文字居中，文字的x坐标为其中心点坐标
		
		for(int i=0;i<mScale;i++){
			// A major tick is 15 px tall with its value label centred at y 40: i = 10 at spacing
			// 20 draws "2" at x 200. Minor ticks are 12 px.
			if(i%5 == 0  ){
				
				canvas.drawLine(i*mScaleSpace, 0, i*mScaleSpace,15f, p1);
				canvas.drawText(i/5+"", i*mScaleSpace, 40, pText);
			}else{
				canvas.drawLine(i*mScaleSpace, 0, i*mScaleSpace,12f, p2);
			}
		}
		
	}
	
	private void initWidth(){
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = (int) (this.mScale*mScaleSpace)+1;
		this.setLayoutParams(lp);
	}
	
}
