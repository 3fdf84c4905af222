/*
 * Treats a user as logged in when the family id saved in preferences matches a stored family
 * record; autoLogin then asks the network service for the given hardware version to log in again.
 */
package com.velrotro.lifesense.sdk.util;

import android.content.Context;

import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;

public class PageUtil {
	
	public static boolean isLogged(Context context){
		
		String familyId = new SharePreUtil(context).getFamilyId();
	
		LFamilyInfo familyInfo = LFamilyInfoDao.getInstance().findLLFamilyInfoById(familyId);
		
		return !(familyInfo == null);
	}
	
	public static void autoLogin(Context context, HardwareVersion hardwareVersion){
		
		if(isLogged(context)){
			NetworkServiceManager.getService(hardwareVersion, context).reLogin();
		}
	}
}
