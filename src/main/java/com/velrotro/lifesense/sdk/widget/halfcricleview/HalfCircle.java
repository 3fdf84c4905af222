/*
 * Draws a gauge's colored bands as consecutive arcs that start at 180 degrees and sweep clockwise,
 * one arc per entry of angles, painted with the color at the same index. Type 1 draws a stroked
 * ring; other types draw filled pie wedges. The size is read from the parent view on each draw,
 * and reset swaps both arrays and requests a redraw.
 */
package com.velrotro.lifesense.sdk.widget.halfcricleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class HalfCircle extends View {
	int h,w;
	Context context;
	RectF rectF;
	float[] angles=new float[0];
	float countAngle;
	Paint paint;
	int[] colors;
	int type;
	ImageView needle = null;// 指针控件
	boolean isadd = false;
	public HalfCircle(Context context) {
		super(context);
		paint = new Paint(); 
		this.context=context;
	}
	public HalfCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(); 
	}
	
	public HalfCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * colors must have at least three entries here because the log line reads indexes 0 to 2; in
	 * onDraw it needs at least as many entries as angles.
	 */
	public HalfCircle(Context context,float[] angles,int[] colors,int type,float maxAngle) {
		super(context);
		Log.d("circle", "init "+colors[0]+" "+colors[1] +" "+colors[2]);
		this.angles=angles;
		this.colors=colors;
		this.context=context;
		paint = new Paint(); 
		this.type=type;
	}
	
	public ImageView getNeedle() {
		return needle;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onDraw(Canvas canvas){
		// The parent must be a View, because its size is used rather than this view's own size;
		// width is capped at twice the height, so a 300 by 100 parent gives w = 200.
		w=((View)getParent()).getWidth();
		h=((View)getParent()).getHeight();
		if(h*2<w){
			w=h*2;
		}
		System.out.println("www: "+w);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果  
		if(type==1){
			// With integer math for w = 240, h = 120: the inset is 10 and (int)(240/4.8)/4 = 12,
			// giving a rect from (10, -2) to (230, 218) and a stroke of 20.
			rectF=new RectF(w*1/24,w*1/24+(h-w/2)-(int)(w/4.8)/4,w-w*1/24,w-w*1/24+(h-w/2)-(int)(w/4.8)/4);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(w*1/12);
			countAngle=180;
			for(int i=0;i<angles.length;i++){
				paint.setColor(colors[i]);
				// Each arc starts where the previous one ended; for angles 60, 60, 60 the starts
				// are 180, 240 and 300, ending at 360.
				canvas.drawArc(rectF,countAngle,angles[i], false, paint);
				countAngle+=angles[i];
			}
		}else{
			rectF=new RectF(0,0,w,w);
			countAngle=180;
			for(int i=0;i<angles.length;i++){
				paint.setColor(colors[i]);
				// Passing true for useCenter joins the arc ends to the center, filling wedges
				// instead of drawing a ring.
				canvas.drawArc(rectF,countAngle,angles[i], true, paint);
				countAngle+=angles[i];
			}
		}
		

	}
	public float[] getAngles() {
		return angles;
	}
	public void setAngles(float[] angles) {
		this.angles = angles;
	}
	public int[] getColors() {
		return colors;
	}
	public void setColors(int[] colors) {
		this.colors = colors;
	}
	/**
	 * Both arrays are replaced together, so their lengths stay matched for the next onDraw.
	 */
	public void reset(float[] angles,int [] colors){
		
		this.angles=angles;
		this.colors=colors;
		invalidate();
		
	}
}
