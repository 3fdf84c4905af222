/*
 * Stores and looks up which member is bound to which device and under what user number and
 * password, working on the LDeviceUserInfo table through DaoCenter's shared database helper. Rows
 * are soft-deleted by setting deleted=1, so most lookups add "deleted=0" to their filter. Every
 * write goes through update, which saves the row keyed by deviceUserId. While the background
 * service reports hardware A3, add and update also copy the row's password into the matching
 * LDeviceInfo row. A few queries call LDeviceInfoDao to combine device data with bindings.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LDeviceUserInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NConstants;

import java.util.ArrayList;
import java.util.List;

public class LDeviceUserInfoDao {

	/**
	 * Lazily created single instance, handed out by getInstance.
	 */
	private static LDeviceUserInfoDao lDeviceUserInfoDao;
	private String tableName = "LDeviceUserInfo";

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized LDeviceUserInfoDao getInstance(){
		if (lDeviceUserInfoDao == null) {
			lDeviceUserInfoDao = new LDeviceUserInfoDao();
		}
		return lDeviceUserInfoDao;
	}

	/**
	 * Turns any value into a quoted SQL string literal for the hand-built WHERE clauses, e.g.
	 * O'Brien becomes 'O''Brien'; a null becomes the text 'null' via String.valueOf, so it matches
	 * the string null, not SQL NULL.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Upserts a binding by deviceId and memberId, then syncs the A3 password into the device
	 * table; returns true only when a new row was inserted.
	 */
	public synchronized boolean add(LDeviceUserInfo lDeviceUserInfo) {
		
		
		Log.d("hmz", "添加数据： " + lDeviceUserInfo.getUserNo());
		boolean result = false;
		System.out.println("lDeviceuserInfo add： " + lDeviceUserInfo.getUserNo());
		
		if (lDeviceUserInfo != null) {
			
			//如果是 A3 且密码为 "0"，直接返回 true
			if (HardwareVersion.A3.equals(NConstants.getVersionForBackgroundService()) && lDeviceUserInfo.getPassword().equals("0")) {
				result = true;
				return result;
			}
			
			
			//如果已有记录，则更新当前记录，否则插入
			ArrayList<LDeviceUserInfo>templist= (ArrayList<LDeviceUserInfo>) findLDeviceUserInfoByDeviceIdAndMemberId(lDeviceUserInfo.getDeviceId(), lDeviceUserInfo.getMemberId());
			
			
			// The existing row is reused only when memberId is non-null and non-empty; otherwise a
			// fresh row is inserted even if a match was found.
			if (templist != null && templist.size()>0 && (lDeviceUserInfo.getMemberId()!=null&&!lDeviceUserInfo.getMemberId().equals("")) )
			{
				// Only userNo and password are copied onto the stored row, so its deviceUserId key
				// and other columns stay as stored.
				LDeviceUserInfo temp = templist.get(0);
				temp.setUserNo(lDeviceUserInfo.getUserNo());
				temp.setPassword(lDeviceUserInfo.getPassword());
				update(temp);
			}else {
				long insertCode = DaoCenter.getInstance().getDao()
						.insert(tableName, lDeviceUserInfo);
				// The DAO insert signals failure with -1.
				if (insertCode != -1) {
					result = true;
				}
			}
			
			//将 a3 密码直接写入设备表，方便之后取数据
			LDeviceInfoDao lDeviceInfoDao = new LDeviceInfoDao();
			LDeviceInfo deviceInfo = lDeviceInfoDao.findLDeviceInfoByDeviceIdAndMember(lDeviceUserInfo.getDeviceId(), lDeviceUserInfo.getMemberId());
			if (HardwareVersion.A3.equals(NConstants.getVersionForBackgroundService()) && deviceInfo != null) {
				deviceInfo.setPassword(Integer.parseInt(lDeviceUserInfo.getPassword()));
				lDeviceInfoDao.update(deviceInfo);
			}
		}

		return result;
	}

	/**
	 * Returns every row, soft-deleted ones included, in a new list each call; empty when the table
	 * is empty.
	 */
	public List<LDeviceUserInfo> getAllLDeviceInfos() {
		List<LDeviceUserInfo> lDeviceUserInfos_list = new ArrayList<LDeviceUserInfo>();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, LDeviceUserInfo.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lDeviceUserInfos_list.add((LDeviceUserInfo) object);
			}
			resultList.clear();
		}

		return lDeviceUserInfos_list;
	}
	
	
	/**
	 *  通过familyId 获取 用户待同步数据userId
	 * @param familyId
	 * @return
	 */
	public List<LDeviceUserInfo> findPendingSysDeviceUsers(String familyId){
		// Rows marked deleted are not filtered out here; only the pendingSync flag is checked, in
		// memory, keeping rows where it equals 1.
		String condition = "familyId=" + sqlLiteral(familyId);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		List<LDeviceUserInfo> users = new ArrayList<LDeviceUserInfo>();
		if (resultList != null && resultList.size() > 0) {
			for (Object obj : resultList) {
				LDeviceUserInfo tmpUser =(LDeviceUserInfo)obj;
				if (tmpUser.getPendingSync() == 1) {
					users.add(tmpUser);
				}
			}
			resultList.clear();
		}
		return users;
	}

	/**
	 * Returns the first non-deleted row with that deviceUserId, or null when none exists.
	 */
	public LDeviceUserInfo findLDeviceUserInfoByDeviceUserId(String id) {

		LDeviceUserInfo result = null;
		String condition = "deviceUserId=" + sqlLiteral(id) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LDeviceUserInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	public LDeviceUserInfo findLDeviceUserInfoByMemberId(String id) {

		LDeviceUserInfo result = null;
		// No deleted filter, so a soft-deleted row can be returned; the first row found wins when
		// several share the memberId.
		String condition = "memberId=" + sqlLiteral(id);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			result = (LDeviceUserInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	/**
	 * Soft-deletes each live binding of the device within the family through delete, one update
	 * per row.
	 */
	public synchronized void deleteDeviceUserInfoByDeviceIdAndFamilyId(String deviceId,
			String familyId) {

		List<LDeviceUserInfo> list = findLDeviceUserInfoByDeviceIdAndFamilyId(deviceId,
				familyId);
		if (list != null && list.size() > 0) {
			for (LDeviceUserInfo userInfo : list) {
				delete(userInfo);
			}
			list.clear();
		}

	}

	/**
	 * Same as the family variant but keyed by member; a row that is already deleted is not found
	 * again, so repeat calls do nothing.
	 */
	public synchronized void deleteDeviceUserInfoByDeviceIdAndMemberId(String deviceId,
			String memberId) {
		List<LDeviceUserInfo> list = findLDeviceUserInfoByDeviceIdAndMemberId(deviceId, memberId);
		if (list != null && list.size() > 0) {
			for (LDeviceUserInfo userInfo : list) {
				delete(userInfo);
			}
			list.clear();
		}
	}

	public List<LDeviceUserInfo> findLDeviceUserInfoByDeviceIdAndFamilyId(String deviceId,
			String familyId) {
		List<LDeviceUserInfo> lDeviceUserInfos_list = new ArrayList<LDeviceUserInfo>();
		String condition = "deviceId=" + sqlLiteral(deviceId) + " and familyId=" + sqlLiteral(familyId) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lDeviceUserInfos_list.add((LDeviceUserInfo) object);
			}
			resultList.clear();
		}
		return lDeviceUserInfos_list;
	}

	public List<LDeviceUserInfo> findLDeviceUserInfoByDeviceIdAndMemberId(String deviceId,
			String memberID) {
		List<LDeviceUserInfo> lDeviceUserInfos_list = new ArrayList<LDeviceUserInfo>();
		// Used by add to decide between update and insert; only live rows (deleted=0) count as
		// matches.
		String condition = "deviceId=" + sqlLiteral(deviceId) + " and memberId=" + sqlLiteral(memberID) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lDeviceUserInfos_list.add((LDeviceUserInfo) object);
			}
			resultList.clear();
		}
		return lDeviceUserInfos_list;
	}
	
	/** 根据 memberId 判断当前有没有计步器 
	 * @param memberId
	 * @return
	 */
	public boolean checkIfUserHasPedometer(String memberId){
		// Walks the member's live bindings and stops at the first whose device row has
		// productTypeCode "04"; a binding with a null deviceId or no device row is skipped.
		boolean result = false;
		String condition = "memberId = " + sqlLiteral(memberId) + " and deleted = 0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				LDeviceUserInfo ld = (LDeviceUserInfo) object;
				String deviceId = ld.getDeviceId();
				if (deviceId != null) {
					LDeviceInfo devi = LDeviceInfoDao.getInstance().findLDeviceInfoByDeviceId(deviceId);
					if (devi != null && "04".equals(devi.getProductTypeCode())) {
						return true;
					}
				}
			}
		}
		return result;
	}
	
	/** 通过device id 获取设备绑定的用户信息
	 * @param id
	 * @return
	 */
	public List<LDeviceUserInfo> findLDeviceUserInfoByDeviceId(String id) {
		List<LDeviceUserInfo> lDeviceUserInfos_list = new ArrayList<LDeviceUserInfo>();
		// Live bindings only; compare findLDeviceUserInfoByDeviceIdWithOutDeleted, which keeps
		// rows marked deleted.
		String condition = "deviceId=" + sqlLiteral(id) + " and deleted=0 ";
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lDeviceUserInfos_list.add((LDeviceUserInfo) object);
			}
			resultList.clear();
		}
		return lDeviceUserInfos_list;
	}
	
	/** 类似findLDeviceUserInfoByDeviceId 不过查询时不对 已删除的加以筛选
	 * @param id
	 * @return
	 */
	public List<LDeviceUserInfo> findLDeviceUserInfoByDeviceIdWithOutDeleted(String id) {
		List<LDeviceUserInfo> lDeviceUserInfos_list = new ArrayList<LDeviceUserInfo>();
		String condition = "deviceId=" + sqlLiteral(id);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				lDeviceUserInfos_list.add((LDeviceUserInfo) object);
			}
			resultList.clear();
		}
		return lDeviceUserInfos_list;
	}

	/**
	 * Soft delete: marks the row deleted=1 and saves it through update, so the row stays in the
	 * table and the A3 password sync in update runs as well; the return value stays false.
	 */
	public synchronized boolean delete(LDeviceUserInfo lDeviceUserInfo) {
		boolean result = false;

		if (lDeviceUserInfo != null) {
			lDeviceUserInfo.setDeleted(1);
			update(lDeviceUserInfo);
			
		}
		return result;
	}
	
	
	/**
	 * Unbinds the member by nulling memberId on every row with that memberId, deleted or not,
	 * instead of deleting rows; the rows keep their device link.
	 */
	public synchronized boolean deleteByMemberId (String memberId) {
		boolean result = false;
		String condition = "memberId=" + sqlLiteral(memberId);
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, LDeviceUserInfo.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object obj : resultList) {
				LDeviceUserInfo user = (LDeviceUserInfo)obj;
				user.setMemberId(null);
				update(user);
			}
			resultList.clear();
		}
		return result;
	}

	public synchronized boolean deleteAll() {
		boolean result = false;
		// Hard delete of the whole table; true when at least one row was removed, so an empty
		// table gives false.
		long delCode = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		if (delCode >= 1)
			result = true;
		return result;
	}

	public synchronized boolean update(LDeviceUserInfo lDeviceUserInfo) {
		boolean result = false;
		System.out.println("lDeviceuserInfo update： " + lDeviceUserInfo.getUserNo());
		if (lDeviceUserInfo != null) {
			// The row is matched on deviceUserId, so an object whose deviceUserId is not stored
			// updates nothing and upCode is 0.
			long upCode = DaoCenter
					.getInstance()
					.getDao()
					.updateOneData(tableName, "deviceUserId",
							lDeviceUserInfo.getDeviceUserId(), lDeviceUserInfo);
			//如果是 A3, 需要将更新后的密码 跟新 到 设备表
			LDeviceInfoDao lDeviceInfoDao = new LDeviceInfoDao();
			// The device row is looked up by the row's current deviceId and memberId, so after
			// deleteByMemberId has nulled memberId a lookup by null memberId is made.
			LDeviceInfo deviceInfo =  lDeviceInfoDao.findLDeviceInfoByDeviceIdAndMember(lDeviceUserInfo.getDeviceId(), lDeviceUserInfo.getMemberId());
			if (HardwareVersion.A3.equals(NConstants.getVersionForBackgroundService()) && deviceInfo != null) {
				deviceInfo.setPassword(Integer.parseInt(lDeviceUserInfo.getPassword()));
				lDeviceInfoDao.update(deviceInfo);
			}
			
			
			if (upCode >= 1)
				result = true;
		}
		return result;
	}
	
	
	/** 查询家庭内按产品类型筛选出的设备所绑定的 memberId
	 * @param familyId
	 * @return
	 */
	public List<String> findPairdActivityIds(String familyId){
		// Builds one "deviceId = ?" term per device id joined by OR; with ids d0, d1, d2 the WHERE
		// is "deleted = 0 and familyId= ? and (deviceId = ? or deviceId = ? or deviceId = ?)" and
		// args are [familyId, d0, d1, d2], familyId first to match placeholder order.
		ArrayList<String> deviceIds = (ArrayList<String>) LDeviceInfoDao.getInstance().findDeviceIdsByFamilyIdAndProductType(familyId);
		List<String> resultList = new ArrayList<String>(); 
		// With no device ids the query is skipped and an empty list returned, avoiding an empty
		// "()" clause.
		if (deviceIds != null && deviceIds.size() > 0) {
			List<String> args = new ArrayList<String>();
			args.add(String.valueOf(familyId));
			args.add(String.valueOf(deviceIds.get(0)));
			String condition = "deviceId = ?";
			if (deviceIds.size() > 1) {
				for (int i = 1; i < deviceIds.size(); i++) {
					condition = condition.concat(" or deviceId = ?");
					args.add(String.valueOf(deviceIds.get(i)));
			 }
		 }
			String sql = " select memberId  from LDeviceUserInfo where deleted = 0 and familyId= ?" + " and (" + condition + ")";
			Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, args.toArray(new String[args.size()]));
			if (cur != null && cur .getCount() >= 0) {
				while (cur.moveToNext()) {
					resultList.add(cur.getString(0));
				}
			}
			if (cur != null) {
				cur.close();
			}
			
		}
		return resultList;
	}
	
	/** 查询家庭内绑定该设备且未删除的 memberId（忽略空值）
	 * @param deviceId
	 * @param famibyId
	 * @return
	 */
	public List<String> getBindedMemberIdByDeviceId(String deviceId,String famibyId) {
		List<String> result = new ArrayList<String>();
		try {
			String sql = "select  memberId  from LDeviceUserInfo  where familyId = ?" + " and deviceId = ? and deleted = 0"; 
			Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(famibyId), String.valueOf(deviceId)});
			if (cur != null && cur.getCount() >= 0) {
				while (cur.moveToNext()) {
					String tmpMemId = cur.getString(0);
					// Null, empty and the literal text "null" are all treated as having no member;
					// that text is what sqlLiteral and String.valueOf produce from a null.
					if (tmpMemId != null && !"".equals(tmpMemId) && !"null".equals(tmpMemId)) {
						result.add(tmpMemId);
					}
				}
			}
			cur.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**类似 getBindedMemberIdByDeviceId
	 * @param deviceId
	 * @return
	 */
	public List<String> getBindedMemberIdByDeviceIdToId(String deviceId) {
		List<String> result = new ArrayList<String>();
		try {
			// Same as getBindedMemberIdByDeviceId but across all families, filtered by device
			// alone.
			String sql = "select  memberId  from LDeviceUserInfo where  deviceId = ? and deleted = 0"; 
			Cursor cur = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[]{String.valueOf(deviceId)});
			if (cur != null && cur.getCount() >= 0) {
				while (cur.moveToNext()) {
					String tmpMemId = cur.getString(0);
					if (tmpMemId != null && !"".equals(tmpMemId) && !"null".equals(tmpMemId)) {
						result.add(tmpMemId);
					}
				}
			}
			cur.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
