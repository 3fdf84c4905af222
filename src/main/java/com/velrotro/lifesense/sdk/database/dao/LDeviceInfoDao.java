/*
 * Reads and writes device rows of the LDeviceInfo table through the shared DAO from DaoCenter,
 * mapping each row to an LDeviceInfo object. Most lookups build a SQL where-clause by quoting
 * caller strings through escape. The name and product-type checks instead run parameterized raw
 * queries on the database handle. Removal through delete is a soft delete: it sets the deleted
 * flag and saves the row through update, and most finders then skip rows whose flag is not 0.
 * Writes go through update, which keys on clientId, so add first looks for an existing row by sn
 * and member to reuse its clientId before falling back to an insert.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;

import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;

import java.util.ArrayList;
import java.util.List;

public class LDeviceInfoDao {
	
	/**
	 * Holds the shared instance once getInstance has run; it is null before the first call.
	 */
	private static LDeviceInfoDao lDeviceInfoDao;
	
	/**
	 * Table name passed to every DAO call; the raw SQL queries below spell the same name inline,
	 * so renaming the table means changing both.
	 */
	private String tableName = "LDeviceInfo";
	
	/**
	 * Lazily builds the shared instance; being synchronized, two threads making the first call at
	 * once cannot each create one.
	 */
	public synchronized static LDeviceInfoDao getInstance(){
		if(lDeviceInfoDao == null){
			lDeviceInfoDao = new LDeviceInfoDao();
		}
		return lDeviceInfoDao;
	}

	/**
	 * Prepares the value for a single-quoted SQL literal by doubling each quote, so O'Neil becomes
	 * O''Neil and stays one literal. String.valueOf turns null into the text null, so a null id
	 * matches rows whose column holds that text rather than throwing.
	 */
	private static String escape(String value){
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 查询该家庭下的未同步的设备信息
	 * @param familyId
	 * @return 待同步设备信息列表
	 */
	public List<LDeviceInfo> findPendingSysDevice(String familyId){
		// Deleted rows are not excluded here, so a soft-deleted device that still has pendingSync
		// set to 1 is returned too.
		String condition = "familyId='" + escape(familyId) + "' and pendingSync= 1 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		// An empty list, never null, comes back when nothing matches.
		List<LDeviceInfo> lUserAccounts_List = new ArrayList<LDeviceInfo>();
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo lDeviceInfo = (LDeviceInfo) object;
				lUserAccounts_List.add(lDeviceInfo);
			}
			allData.clear();
		}
		return lUserAccounts_List;
	}
	
	/**
	 * 查询该成员下的未同步的设备信息
	 * @param memberId
	 * @return 待同步设备信息列表
	 */
	public List<LDeviceInfo> findPendingSysDeviceMemberId(String memberId){
		// Same shape as findPendingSysDevice but keyed on memberId; deleted rows with pendingSync
		// 1 are included as well.
		String condition = "memberId='" + escape(memberId) + "' and pendingSync= 1 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		List<LDeviceInfo> lUserAccounts_List = new ArrayList<LDeviceInfo>();
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo lDeviceInfo = (LDeviceInfo) object;
				lUserAccounts_List.add(lDeviceInfo);
			}
			allData.clear();
		}
		return lUserAccounts_List;
	}
	
	/**
	 * lDeviceInfo添加（如果原有lDeviceInfo则更新）
	 * @param lDeviceInfo  添加的lDeviceInfo对象
	 * @return 是否添加/更新成功
	 */
	public synchronized boolean add(LDeviceInfo lDeviceInfo){
		boolean result = false;
		if(lDeviceInfo != null){
			System.out.println("lDeviceInfo add： " + lDeviceInfo.getDeviceId());
			// The lookup only sees non-deleted rows, so re-adding a soft-deleted device inserts a
			// new row rather than reviving the old one.
			LDeviceInfo lDeviceInfo_temp = findLDeviceInfoBySNAndMember(lDeviceInfo.getSn(), lDeviceInfo.getMemberId());
			if(lDeviceInfo_temp != null){
			    // update locates the row by clientId, so the incoming object must carry the stored
			    // row's id or the write would miss it.
			    lDeviceInfo.setClientId(lDeviceInfo_temp.getClientId());
			    update(lDeviceInfo);
			    result = true;
			}else{
				long resultCode = DaoCenter.getInstance().getDao().insert(tableName, lDeviceInfo);
				// -1 signals a failed insert; otherwise the returned id is cast to int and written
				// back as clientId, so later update calls on this same object find the row.
				if(resultCode != -1){
					lDeviceInfo.setClientId((int) resultCode);
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * 获取所有的lDeviceInfo对象
	 * @return 所有的lDeviceInfo对象列表
	 */
	public List<LDeviceInfo> getAllLDeviceInfos(){
		// Each call fills and returns a new list, so a list that a caller kept is not changed.
		List<LDeviceInfo> lDeviceInfos_list = new ArrayList<LDeviceInfo>();
		// queryAllData applies no condition, so soft-deleted rows are included here, unlike the
		// finders below.
		List<Object> allData = DaoCenter.getInstance().getDao().queryAllData(tableName, LDeviceInfo.class);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo lDeviceInfo = (LDeviceInfo) object;
				lDeviceInfos_list.add(lDeviceInfo);
			}
			allData.clear();
		}
		return lDeviceInfos_list;
	}
	
	/**
	 * 根据ClientId来获取lDeviceInfo
	 * @param clientId lDeviceInfo的Client Id
	 * @return 指定Client Id的lDeviceInfo对象
	 */
	public LDeviceInfo findLDeviceInfoById(int clientId){
		LDeviceInfo lDeviceInfo = null;
		// The id is numeric, so it needs no quoting or escape.
		String condition = "clientId=" + clientId;
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			// Only the first returned row is checked; if it is soft-deleted, null is returned, so
			// a caller cannot tell a deleted row from a missing one.
			lDeviceInfo = (LDeviceInfo) allData.get(0);
			if(lDeviceInfo.getDeleted() != 0){
				lDeviceInfo = null;
			}
			allData.clear();
		}
		return lDeviceInfo;
	}
	
	/**
	 * 修改同步状态
	 * @param lDeviceInfo
	 */
	public synchronized void setPendingSys(LDeviceInfo lDeviceInfo,int pendingSys){
		if(lDeviceInfo != null){
			// The passed object is changed in place before saving, so the caller's copy shows the
			// new flag even if the write fails; update matches on clientId, so the object must
			// already be stored.
			lDeviceInfo.setPendingSync(pendingSys);
			update(lDeviceInfo);
		}
	}
	
	/**
	 * 根据deviceId查询
	 * @param deviceId 搜索的设备Id
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoByDeviceId(String deviceId){
		LDeviceInfo lDeviceInfo = null;
		// deleted=0 is filtered both in SQL and in the loop below; when several rows share the
		// deviceId, the first one returned wins, and null means none.
		String condition = "deviceId='" + escape(deviceId) + "' and deleted=0 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据sn查询
	 * @param sn 搜索的sn号
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoBySn(String sn){
		LDeviceInfo lDeviceInfo = null;
		// Returns the first non-deleted row with this sn, or null; with duplicates the choice
		// follows the order in which the DAO returns rows.
		String condition = "sn='" + escape(sn) + "' and deleted=0 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据sn和familyId查询
	 * @param sn 搜索的sn号
	 * @param familyId 搜索的familyId
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoBySnAndFamily(String sn,String familyId){
		LDeviceInfo lDeviceInfo = null;
		// Both values go through escape, so a quote in either cannot end its literal early.
		String condition = "sn='" + escape(sn) + "' and deleted=0 and familyId='"+escape(familyId)+"' ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据sn和memberId查询
	 * @param sn 搜索的sn号
	 * @param memberId 搜索的memberId
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoBySnAndMember(String sn,String memberId){
		LDeviceInfo lDeviceInfo = null;
		String condition = "sn='" + escape(sn) + "' and deleted=0 and memberId='"+escape(memberId)+"' ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据deviceId和familyId查询
	 * @param deviceId 搜索的设备Id
	 * @param familyId 搜索的familyId
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoByDeviceIdAndFamily(String deviceId,String familyId){
		LDeviceInfo lDeviceInfo = null;
		// Same first-match rule as the other single-row finders, filtered on both deviceId and
		// familyId.
		String condition = "deviceId='" + escape(deviceId) + "' and deleted=0 and familyId='"+escape(familyId)+"' ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据deviceId和memberId查询
	 * @param deviceId 搜索的设备Id
	 * @param memberId 搜索的memberId
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoByDeviceIdAndMember(String deviceId,String memberId){
		LDeviceInfo lDeviceInfo = null;
		String condition = "deviceId='" + escape(deviceId) + "' and deleted=0 and memberId='"+escape(memberId)+"' ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据sn和memberId查询
	 * @param sn 搜索的sn号
	 * @param memberId 搜索的memberId
	 * @return 符合条件的设备对象
	 */
	public LDeviceInfo findLDeviceInfoBySNAndMember(String sn,String memberId){
		LDeviceInfo lDeviceInfo = null;
		// add relies on this lookup to choose between update and insert, so changing its condition
		// changes which rows add overwrites.
		String condition = "sn='" + escape(sn) + "' and deleted=0 and memberId='"+escape(memberId)+"' ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo = temp;
					break;
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	/**
	 * 根据familyId查询
	 * @param lDeviceInfo_familyId 搜索的设备对应的familyId
	 * @return 符合条件的设备对象列表
	 */
	public List<LDeviceInfo> findLDeviceInfoByfamilyId(String lDeviceInfo_familyId){
		List<LDeviceInfo> lDeviceInfo = null;
		String condition = "familyId='" + escape(lDeviceInfo_familyId) + "' and deleted=0 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			// Unlike the pending-sync queries, null rather than an empty list comes back when no
			// row matches, so callers must check for null, as checkPedometerBindedByFamilyId does.
			lDeviceInfo = new ArrayList<LDeviceInfo>();
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo.add(temp);
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 根据memberId查询
	 * @param lDeviceInfo_memberId 搜索的设备对应的memberId
	 * @return 符合条件的设备对象列表
	 */
	public List<LDeviceInfo> findLDeviceInfoBymemberId(String lDeviceInfo_memberId){
		// Same null-on-empty contract as findLDeviceInfoByfamilyId, keyed on memberId.
		List<LDeviceInfo> lDeviceInfo = null;
		String condition = "memberId='" + escape(lDeviceInfo_memberId) + "' and deleted=0 ";
		List<Object> allData = DaoCenter.getInstance().getDao().queryOneData(tableName, LDeviceInfo.class, condition);
		if(allData != null && allData.size() > 0){
			lDeviceInfo = new ArrayList<LDeviceInfo>();
			for(Object object : allData){
				LDeviceInfo temp = (LDeviceInfo) object;
				if(temp.getDeleted() == 0){
					lDeviceInfo.add(temp);
				}
			}
			allData.clear();
		}
		
		
		return lDeviceInfo;
	}
	
	/**
	 * 标记删除lDeviceInfo对象
	 * @param lDeviceInfo 删除的lDeviceInfo对象
	 * @return 始终返回false
	 */
	public synchronized boolean delete( LDeviceInfo lDeviceInfo){
		boolean result = false;
		if(lDeviceInfo != null){
			// The row stays in the table with deleted set to 1, which the finders filter out; the
			// change is written by clientId through update.
			lDeviceInfo.setDeleted(1);
			update(lDeviceInfo);
		}
		return result;
	}
	
	/**
	 * 删除lDeviceInfo列表
	 * @param device_familyId lDeviceInfo的familyId
	 * @return 是否删除成功
	 */
	public synchronized boolean deleteByfamilyId(String device_familyId){
		boolean result = false;
		if(device_familyId != null){
			// Unlike delete, this removes rows outright, including ones already soft-deleted;
			// success means at least one row was removed, so a family with no rows yields false.
			long resultCode = DaoCenter.getInstance().getDao().deleteOneData(tableName, "familyId", device_familyId);
			if(resultCode >= 1){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 未实现，始终返回false
	 * @return
	 */
	public synchronized boolean deleteAll(){
		boolean result = false;
		return result;
	}
	
	/**
	 * 用指定的lDeviceInfo对象更新
	 * @param lDeviceInfo 更新的lDeviceInfo对象
	 * @return 是否更新成功
	 */
	public synchronized boolean update(LDeviceInfo lDeviceInfo){
		if(lDeviceInfo == null){
			return false;
		}
		System.out.println("lDeviceInfo更新： " + lDeviceInfo.getDeviceId());
		boolean result = false;
		// A password of 0 is treated as unset: it is filled from the first LDeviceUserInfo for the
		// same deviceId and memberId, and stays 0 if there is none.
		if(lDeviceInfo.getPassword() ==0 ){
			LDeviceUserInfoDao lDeviceUserInfoDao = new LDeviceUserInfoDao(); 
			List<LDeviceUserInfo> lDeviceUserInfos =lDeviceUserInfoDao.findLDeviceUserInfoByDeviceIdAndMemberId(lDeviceInfo.getDeviceId(), lDeviceInfo.getMemberId());
			if(lDeviceUserInfos != null &&lDeviceUserInfos.size()>0){
				LDeviceUserInfo lDeviceUserInfo = lDeviceUserInfos.get(0);
				 // Integer.parseInt throws NumberFormatException when the stored password is not a
				 // decimal integer, which aborts the update before anything is written.
				 lDeviceInfo.setPassword(Integer.parseInt(lDeviceUserInfo.getPassword()));
			}
		}
		if(lDeviceInfo != null){
			System.out.println("更新： " + lDeviceInfo.getDeviceId());
			// The row is matched on clientId; success means at least one row changed, so an object
			// whose clientId is in no row yields false.
			long resultCode = DaoCenter.getInstance().getDao().updateOneData(tableName, "clientId", lDeviceInfo.getClientId(), lDeviceInfo);
			if(resultCode >= 1){
				result = true;
			}
		}
		return result;
	}

	/**
	 * 根据familyId查询产品类型为04的设备Id
	 * @param familyId
	 * @return  设备Id
	 */
	public List<String> findDeviceIdsByFamilyIdAndProductType(String familyId){
		List<String> deviceId = new ArrayList<String>();
		Cursor cur = null;
		// familyId is bound as a parameter here, so no escaping is needed; productTypeCode 04 is
		// the same code that checkPedometerBindedByFamilyId tests.
		String sql = " select deviceId  from LDeviceInfo where deleted = 0 and familyId= ? and productTypeCode='04' ";
		cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(familyId)});
		if (cur != null && cur.getCount() >= 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				deviceId.add(id);
			}
		}
		if (cur != null) {
			// The cursor is closed after reading to release it; an empty result gives an empty
			// list.
			cur.close();
		}
		return deviceId;
		
	}
	
	/**
	 * 按名称前5位和后8位匹配，检查该家庭下是否已有设备
	 */
	public boolean checkDeviceByFamilyIdAndName(String familyId,String name){
		boolean ret = false;
		Cursor cursor = null;
		String sql = " SELECT * FROM LDeviceInfo WHERE deleted = 0 AND familyId= ? AND name LIKE ? ";
		// name must have at least 8 characters or substring throws
		// StringIndexOutOfBoundsException. For the 15-character name ABCDE1234567890 the pattern
		// is ABCDE%34567890, matching the same first 5 and last 8 characters with anything
		// between; a % or _ inside name also acts as a wildcard.
		String pattern = name.substring(0, 5) + "%" + name.substring(name.length() - 8);
		cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(familyId), pattern});
		// Only whether any row matched matters; the selected columns are never read.
		if (cursor != null && cursor.getCount() > 0) {
			ret = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * 按名称前5位和后8位匹配，检查该成员下是否已有设备
	 */
	public boolean checkDeviceByMemberIdAndName(String memberId,String name){
		boolean ret = false;
		Cursor cursor = null;
		String sql = " SELECT * FROM LDeviceInfo WHERE deleted = 0 AND memberId= ? AND name LIKE ? ";
		// Same pattern rule as checkDeviceByFamilyIdAndName: name needs at least 8 characters.
		String pattern = name.substring(0, 5) + "%" + name.substring(name.length() - 8);
		cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(memberId), pattern});
		if (cursor != null && cursor.getCount() > 0) {
			ret = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
	/**
	 * 未实现，始终返回null
	 * @param familyId
	 * @return  null
	 */
	public List<String> findPedometerDeviceIdsByFamilyId(String familyId){
		return null;
	}
	/**
	 * Reports whether the family has a non-deleted device with product type code 04 by scanning
	 * findLDeviceInfoByfamilyId; a null result from that finder, meaning no rows, gives false.
	 */
	public boolean checkPedometerBindedByFamilyId(String familyId) {
		boolean result = false;
		List<LDeviceInfo> lDeviceInfo = findLDeviceInfoByfamilyId(familyId);
		if (lDeviceInfo != null) {
			for (LDeviceInfo info : lDeviceInfo) {
				// A row whose product type code is null does not match.
				if ("04".equals(info.getProductTypeCode())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
