/*
 * Turns a blood pressure reading into a needle angle between 0 and 180 degrees. StandardsManager
 * classifies the pair first. The category says whether the systolic or diastolic scale applies and
 * which level was reached. getAngle then interpolates the chosen value within that level's span on
 * the matching threshold array.
 */
package com.velrotro.lifesense.sdk.standards;

import com.velrotro.lifesense.sdk.standards.data.LifesenseData;
import com.velrotro.lifesense.sdk.standards.entity.BloodPressureEntity;

public class BloodpressCaculate {
	
	private static BloodpressCaculate canculateAngel=null;
	LifesenseData lifesenseData=null;
	
	
	
	private BloodpressCaculate(){
		lifesenseData=StandardsManager.getinstance().getLifesenseData();
	}
	
	public static 	BloodpressCaculate getinstance(){
		if(canculateAngel==null){
			  canculateAngel=new BloodpressCaculate();
		}
		return   canculateAngel; 	
	}
	
	public double getAngle(double systolic,double diastolic){
		double angle=0.0;
		double[] tempStandard;
		double value;
		
		BloodPressureEntity category ;
		category=StandardsManager.getinstance().getBPCin(systolic, diastolic);
		if(category.isSys()){
			tempStandard=lifesenseData.getSystolicStandard();
			value=systolic;
		}else {
			tempStandard=lifesenseData.getDiastolicStandard();
			value=diastolic;
		}
		
		// 判断血压值应该掉在哪个区间
		double beginnum=tempStandard[0]-(tempStandard[1]-tempStandard[0]);
		double endnum=tempStandard[tempStandard.length-1]+(tempStandard[tempStandard.length-1]-tempStandard[tempStandard.length-2]);
		switch (category.getLevel()) {
		case 0://更加收缩压或更加舒张压值的大小确认出偏移的角度
			if(value<=beginnum){
				angle=0;
			}
			else{
				// Level 0 maps the span from beginnum to the first threshold onto 0 up to 180
				// times the first share. With a share of 0.25, a value of 110 gives 22.5 degrees.
				angle= 0+(180*lifesenseData.getHalfroundAnglePer()[0]-0)*((value-beginnum)/(tempStandard[0]-beginnum));
			}
			break;
		default:
			// Levels past the last share are lowered to the last index, and the change is written
			// back into the category object that getBPCin returned.
			if(category.getLevel()>=lifesenseData.getHalfroundAnglePer().length){
				category.setLevel(lifesenseData.getHalfroundAnglePer().length-1);
				
			}
			// Starts from the previous level's boundary angle. The fraction is taken over the span
			// from the previous threshold to the next threshold, or to endnum past the last one.
			double nextnum=category.getLevel()<tempStandard.length?tempStandard[category.getLevel()]:endnum;
			angle=(180*lifesenseData.getHalfroundAnglePer()[category.getLevel()]-180*lifesenseData.getHalfroundAnglePer()[category.getLevel()-1])*((value-tempStandard[category.getLevel()-1])/(nextnum-tempStandard[category.getLevel()-1]))+
					(180*lifesenseData.getHalfroundAnglePer()[category.getLevel()-1]);
			break;
		}
		if(angle<0){
			angle=0;
		}
		else if(angle>180){
			angle=180;
		}
		
		
		return angle;
		
	}
	
	
	public int[] getColors() {
		
		int l=lifesenseData.getBloodPressureCategoryList().size();
		int[] a=new int[l];
		for (int i = 0; i < l; i++) {
			a[i]=lifesenseData.getBloodPressureCategoryList().get(i).getColor();
		}
		return a;
	}
	
	public float[]  getAngleRanges(){
		return lifesenseData.getSectionRangeafterdeal();
	}

	
	

}
