/*
 * Chooses the region's standards table for a StandardsManager; a table stored through
 * setLifesenseData overrides the Area switch below.
 */
package com.velrotro.lifesense.sdk.standards.data;

import com.velrotro.lifesense.sdk.enums.Area;
import com.velrotro.lifesense.sdk.standards.StandardsManager;

public class DataManager {
	
	static LifesenseData lifesenseData=null;
	
	/**
	 * Without a preset table, each call builds a new instance and leaves lifesenseData unchanged.
	 * Area values outside the four cases fall back to China, and a null area throws
	 * NullPointerException at the switch.
	 */
	public static void initData(Area area,StandardsManager sManager){
		if(lifesenseData!=null){
			sManager.setLifesenseData(lifesenseData);
		}else{
			switch (area) {
			
			case China:
				sManager.setLifesenseData(new LifesenseData4CHN());
				break;
			case Japan:
				sManager.setLifesenseData(new LifesenseData4JAP());
				break;
			case Europe:
				sManager.setLifesenseData(new LifesenseData4EUR());
				break;
			case America:
				sManager.setLifesenseData(new LifesenseData4USA());
				break;

			default:
				sManager.setLifesenseData(new LifesenseData4CHN());
				break;
			}
		}
		
		
	}

	public static LifesenseData getLifesenseData() {
		return lifesenseData;
	}

	public static void setLifesenseData(LifesenseData lifesenseData) {
		DataManager.lifesenseData = lifesenseData;
	}
	
	

}
