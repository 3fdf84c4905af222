/*
 * Maps a child's height onto a 0–180 degree gauge against age- and gender-specific reference
 * bands, and records the color of the band it lands in. getAngleRanges picks a curve set through
 * ChildType and evaluates polynomials in the child's age to get the inner bounds sd2_ and sd2. It
 * mirrors them outward to sd3_ and sd3 and stores all four in fields. getAngle then reads those
 * fields, so it must call getAngleRanges first. The color chosen by the last getAngle call stays
 * in a field until getColor reads it.
 */
package com.velrotro.lifesense.sdk.standards;

import android.util.Log;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.ChildHeightEntity;
import com.velrotro.lifesense.sdk.standards.entity.ChildType;
import com.velrotro.lifesense.sdk.util.DateUtil;
import com.velrotro.lifesense.sdk.util.formula.HeightFormula;

public class ChildHightCaculate {
    /**
     * Single instance, created on the first getinstance call and reused after that.
     */
    private static ChildHightCaculate canculateAngel = null;
    
    /**
     * Taken once in the constructor from StandardsManager, so that manager must already hold its
     * data when getinstance is first called.
     */
    LifesenseData lifesenseData = null;
    private int color;

    /**
     * Band bounds written by getAngleRanges and read by getAngle; if the child type matches no
     * branch, they keep the values from the previous call.
     */
    double sd3_ = 0;
    double sd2_ = 0;
    double sd2 = 0;
    double sd3 = 0;

    private ChildHightCaculate() {
        lifesenseData = StandardsManager.getinstance().getLifesenseData();
    }

    public float[] getDefaultAnges() {
		return defaultAnges;
	}

    float[] defaultAnges = {60,60,60};
	public void setDefaultAnges(float[] defaultAnges) {
		this.defaultAnges = defaultAnges;
	}

	public static ChildHightCaculate getinstance() {
        if (canculateAngel == null) {
            canculateAngel = new ChildHightCaculate();
        }
        return canculateAngel;
    }

    /**
     * Below sd3_ the result is 0, and at or above sd3 it is 180. Inside a band, the height's
     * position within that band is scaled onto the band's arc. Example with sd3_=70, sd2_=80,
     * sd2=90, sd3=100 and arcs of 60: height 85 gives 60 + 60*(5/10) = 90 degrees, with colors[1].
     */
    public double getAngle(String birthDay,String dataTime,int gender,double height) {
        int[] colors = getColors();
        float[] angleFloat = getAngleRanges(birthDay,dataTime,gender,height);
        double[] standardH = {sd3_, sd2_, sd2, sd3};
        float resultAngle = 0;
        
        // Reset so that a height matching no branch, such as NaN, leaves color 0.
        color = 0;
        if (height < standardH[0]) {
            color = colors[0];
            resultAngle = 0;
        } else if (height >= standardH[3]){
            color = colors[2];
            resultAngle = 180;
        } else if (standardH[0] <= height && height < standardH[1]) {
            color = colors[0];
            resultAngle = (float) (angleFloat[0] * ((height - standardH[0]) / (standardH[1] - standardH[0])));
        } else if (standardH[1] <= height && height < standardH[2]) {
            color = colors[1];
            resultAngle = (float) (angleFloat[0] + angleFloat[1] * ((height - standardH[1]) / (standardH[2] - standardH[1])));
        } else if (standardH[2] <= height && height < standardH[3]) {
            color = colors[2];
            resultAngle = (float) (angleFloat[0] + angleFloat[1] + (180 - angleFloat[1] - angleFloat[0]) * ((height - standardH[2]) / (standardH[3] - standardH[2]))); 
        }
        return resultAngle;
    }
    
    

    public int getColor() {
        return color;
    }

    /**
     * One color per child-height category, in list order; getAngle reads entries 0 to 2, so the
     * list needs at least three.
     */
    public int[] getColors() {
        int size = lifesenseData.getChildHeightCategorylist().size();
        int[] colors = new int[size];
        for(int i=0;i<size;i++){
    	  	colors[i] = lifesenseData.getChildHeightCategorylist().get(i).getColor();
        }
        return colors;
    }

    public float[] getAngleRanges(String birthDay,String dataTime,int gender,double height) {
        float[] angleFloat = new float[3];
        ChildType type = ChildType.getChildType(birthDay,gender);
        if(type == ChildType.Boy0_24Month){
        	int x = DateUtil.caculateMonthAge(birthDay, dataTime);
        	sd2_ = -9.668812e-08*Math.pow(x,6) + 0.00002018185762*Math.pow(x,5) - 0.00118339082965*Math.pow(x,4) + 0.03214542802705*Math.pow(x,3) - 0.4733012191002*Math.pow(x,2) + 4.73407643394568*x + 46.69757051995088;
        	sd2 = -1.21667142e-06*Math.pow(x,6) + 0.00011244176788*Math.pow(x,5) - 0.00413077436004*Math.pow(x,4) + 0.07785137473294*Math.pow(x,3) - 0.82137540447482*Math.pow(x,2) + 6.10585292557304*x + 53.86554964205222;	
        	// The outer bounds sit one band width d = sd2 - sd2_ beyond the inner ones, so the
        	// four bounds are evenly spaced.
        	sd3_ = sd2_ - (sd2 - sd2_);
        	sd3 = sd2 + (sd2 - sd2_);
        }else if(type == ChildType.Boy2_18year){
        	// age in years, rounded down to a whole or half year
        	float x = DateUtil.caculateMonthAge(birthDay, dataTime)/12f;
        	// Example: 7.75 years becomes 7.5, and 7.25 years becomes 7.0.
        	if(x % 1 > 0.5){
        		x = (int)x + 0.5f;
        	}else{
        		x = (int)x;
        	}
        	sd2_ = 2.08789489e-06*Math.pow(x,8) - 0.00013949872186*Math.pow(x,7) + 0.00371959354291*Math.pow(x,6) - 0.05058949415923*Math.pow(x,5) + 0.37092710505867*Math.pow(x,4) - 1.38734197905832*Math.pow(x,3) + 1.67648711519257*Math.pow(x,2) + 10.28500335497492*x + 60.88342086331576; 
        	sd2 = -3.484292e-08*Math.pow(x,10) + 2.56391711e-06*Math.pow(x,9) - 0.00007277515587*Math.pow(x,8) + 0.00091750921167*Math.pow(x,7) - 0.00230033448508*Math.pow(x,6) - 0.07334766884584*Math.pow(x,5) + 0.931299279381*Math.pow(x,4) - 4.92047804410258*Math.pow(x,3) + 12.50449603006368*Math.pow(x,2) - 5.12297986639204*x + 83.01383245060262; 
        	sd3_ = sd2_ - (sd2 - sd2_);
        	sd3 = sd2 + (sd2 - sd2_);
        }else if(type == ChildType.Girl0_24Month){
        	int x = DateUtil.caculateMonthAge(birthDay, dataTime);
        	sd2_ = 6.9934378e-07*Math.pow(x,6) - 3.72663468e-05 *Math.pow(x,5) + 0.00036379246093*Math.pow(x,4) + 0.01254313243181*Math.pow(x,3) - 0.34509087803875*Math.pow(x,2) + 4.25864486628861*x + 46.18175271669377;
        	sd2 = -1.00916812e-06*Math.pow(x,6) + 0.00009322866646*Math.pow(x,5) - 0.00345546768828*Math.pow(x,4) + 0.06617231912567*Math.pow(x,3) - 0.71397985110504*Math.pow(x,2) + 5.61305868981265*x + 53.06234825019235;
        	sd3_ = sd2_ - (sd2 - sd2_);
        	sd3 = sd2 + (sd2 - sd2_);
        }else if(type == ChildType.Girl2_18year){
        	// age in years, rounded down to a whole or half year
        	float x = DateUtil.caculateMonthAge(birthDay, dataTime)/12f;
        	if(x % 1 > 0.5){
        		x = (int)x + 0.5f;
        	}else{
        		x = (int)x;
        	}
        	sd2_ = HeightFormula._2sd4F18Height(x) * 100;
        	sd2 = HeightFormula.p2sd4F18Height(x) * 100;
        	sd3_ = sd2_ - (sd2 - sd2_);
        	sd3 = sd2 + (sd2 - sd2_);
        }
        
        
        // Each arc is its band's share of the full span sd3 - sd3_. Since that span is three equal
        // widths, every branch yields 60, 60 and 60 degrees.
        angleFloat[0] = (float) (180*(Math.abs((sd2_ - sd3_)) / Math.abs((sd3-sd3_))));
        angleFloat[1] = (float) (180*(Math.abs((sd2 - sd3_)) / Math.abs((sd3-sd3_))) - angleFloat[0]);
        angleFloat[2] = 180-angleFloat[0]-angleFloat[1];
        // Logs all four bounds together with the input height.
        Log.w("-angle-", "sd3_:"+sd3_+",sd2_:"+sd2_+",sd2:"+sd2+",sd3:"+sd3+",height:"+height);
        
        return angleFloat;
    }
}
