/*
 * A tile that shows a bitmap as its background and can be selected. A selected tile is fully
 * opaque with the check-mark image visible. An unselected tile is drawn at alpha 0x78 (120 of 255)
 * with the mark hidden. Tiles start selected.
 */
package com.velrotro.lifesense.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stabxtom.thomson.R;

public class ShareItemView extends LinearLayout {
	
	 Drawable drawable;
	 Bitmap bitmap;
	 ImageView ivGou;
	 boolean isSelected = true;
	 
	
	public ShareItemView(Context context,Bitmap bmp) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_share_item, this);
		// The check-mark's starting visibility comes from the layout, and only setSelected changes
		// it.
		ivGou = (ImageView) findViewById(R.id.iv_gou); 
		setImage(bmp);
	}
	
	public void setImage(Bitmap bpImage){
		bitmap = bpImage;
		// A new drawable takes the alpha that matches the current selection.
		drawable = new BitmapDrawable(bpImage);
		drawable.setAlpha(isSelected ? 0xff : 0x78);
		setBackgroundDrawable(drawable);
		invalidate();
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	
	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if(isSelected){
			drawable.setAlpha(0xff);
			setBackgroundDrawable(drawable);
			ivGou.setVisibility(View.VISIBLE);
		}else{
			drawable.setAlpha(0x78);
			setBackgroundDrawable(drawable);
			ivGou.setVisibility(View.GONE);
		}
		invalidate();
	}

}
