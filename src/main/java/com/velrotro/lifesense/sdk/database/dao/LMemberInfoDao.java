/*
 * Wraps the LMemberInfo table: it adds, updates, soft-deletes and looks up member rows through the
 * DAO returned by DaoCenter. Most lookups build a WHERE clause by putting escaped values in place
 * of the '*' and '#' markers in the SQL_ templates and pass it to queryOneData. The others run raw
 * SQL with bound parameters and read Cursor columns by position. Several list lookups fill and
 * return the one shared lMemberInfos list, so a later call that clears it also empties a list an
 * earlier caller still holds. Deleting a member also calls the deleteBy methods of the related
 * DAOs for that member's data.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;

import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class LMemberInfoDao {
	
	/**
	 * Lazily created single instance, handed out by getInstance.
	 */
	private static LMemberInfoDao lMemberInfoDao;
	
	/**
	 * Shared result buffer. The lookup methods clear it, refill it and return this same object
	 * instead of a fresh list.
	 */
	private List<LMemberInfo> lMemberInfos = new ArrayList<LMemberInfo>();
	
	private String tableName = "LMemberInfo";
	
	private static final String MEMBER_ID = "memberId";
	/**
	 * Marker in the SQL_ templates that is replaced by the first escaped argument, such as a
	 * familyId or memberId.
	 */
	private static final String PARAM_1 = "*";
	/**
	 * Marker in SQL_checkMemNameUsed that is replaced by the escaped member name.
	 */
	private static final String PARAM_2 = "#";
	
	private static final String SQL_findLMemInfoById = "deleted=0 and "+MEMBER_ID+"='*'";
	private static final String SQL_findLMemberInfosByFamilyId = "familyId='*' and deleted= 0 ";
	private static final String SQL_findPendingSysLMemberInfosByFamilyId = "familyId='*' and pendingSync=1 ";
	private static final String SQL_findPendingSysLMemberInfosByMemberId = MEMBER_ID+"='*' and pendingSync=1 ";
	private static final String SQL_findLMemberInfosByMemberId = MEMBER_ID+"='*' and deleted= 0 ";
	private static final String SQL_checkMemNameUsed = "familyId='*' and name='#' and deleted= 0 ";
	
	/**
	 * Creates the instance under the class lock and checks for null again, so two threads that
	 * both saw null in getInstance still get one shared object.
	 */
	private static synchronized void syncInit() {
		if (lMemberInfoDao == null) {
			lMemberInfoDao = new LMemberInfoDao();
		}
	}
	
	/**
	 * Skips the lock once the instance exists; only the first calls go through syncInit.
	 */
	public static LMemberInfoDao getInstance() {
		if (lMemberInfoDao == null) {
			syncInit();
		}
		return lMemberInfoDao;
	}
	
	/**
	 * 将值中的单引号转义，使其可以安全地放入 SQL 字符串字面量中
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside the quoted literal of a template.
		// For example, O'Neil becomes O''Neil. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据家庭成员name检查数据库，看是否已经存在该name
	 * @param memberName 家庭成员name
	 * @return 存在返回true，不存在返回false
	 */
	public boolean checkMemberNameUsed(String memberName, String familyId) {
		// familyId fills the '*' marker first, then the name fills '#'. Both values are escaped
		// before they go into the quoted literals.
		String condition = SQL_checkMemNameUsed.replace(PARAM_1, escapeSql(familyId));
		condition = condition.replace(PARAM_2, escapeSql(memberName));

		List<Object> resultList =DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);

		// Any matching row that is not deleted counts as a clash, and more than one row still
		// gives true.
		if (resultList != null && resultList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the family's non-deleted members, then keeps those with pendingSync equal to 1 in a new
	 * list that it returns. Unlike the other lookups, the result is not the shared buffer.
	 */
	public List<LMemberInfo> findPendingSysMember(String faimilyId){
		List<LMemberInfo> tmpMembers = findLMemberInfosByFamilyId(faimilyId);
		LMemberInfo tmpMember;
		List<LMemberInfo> members = new ArrayList<LMemberInfo>();
		if(tmpMembers!=null && tmpMembers.size()>0){
			for(LMemberInfo info:tmpMembers){
				tmpMember = info;
				if(tmpMember.getPendingSync()==1){
					members.add(tmpMember);
				}
			}
			// tmpMembers is the shared lMemberInfos list returned by findLMemberInfosByFamilyId,
			// so this clears the shared buffer. The filtered result in members is left untouched.
			tmpMembers.clear();
			return members;
		}else{
			return members;
		}
	}
	
	/**
	 * 往数据库中添加家庭成员
	 * @param lMemberInfo 家庭成员对象
	 * @return 添加成功返回true，其余返回false
	 */
	public boolean add(LMemberInfo lMemberInfo) {
		boolean result = false;
		if (lMemberInfo != null) {
			// insert signals failure with -1; any other row id counts as success. A null argument
			// skips the insert and returns false.
			if (DaoCenter.getInstance().getDao().insert(tableName, lMemberInfo) != -1) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 获取数据库中所有家庭成员
	 * @return 含有所有家庭成员的集合
	 */
	public List<LMemberInfo> getAllLMemberInfos() {
		// Cleared first so rows from an earlier query don't pile up with this one. The returned
		// list is the shared buffer.
		lMemberInfos.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao().queryAllData(tableName, LMemberInfo.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				// queryAllData returns untyped objects. Each one is cast, on the assumption that
				// the LMemberInfo.class argument gave rows of that type.
				lMemberInfos.add((LMemberInfo)object);
			}
			// Only the DAO's temporary list is cleared; the copied references stay in
			// lMemberInfos.
			resultList.clear();
		}
		return lMemberInfos;
	}
	
	/**
	 * 根据id查找某家庭成员
	 * @param id 某家庭成员id
	 * @return 根据id查找出的家庭成员的对象
	 */
	public LMemberInfo findLMemInfoById(String id) {
		// Only a row with deleted=0 can match. If several rows match, the first one the query
		// returns is used.
		String condition= SQL_findLMemInfoById.replace(PARAM_1, escapeSql(id));
		
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		LMemberInfo result=null;
		if (resultList != null && resultList.size() > 0) {
			result = (LMemberInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}
	
	/**
	 * 查找服务器未同步的某家庭成员信息
	 * @param familyId 某家庭ID
	 * @return 未同步的某家庭成员信息对应的集合
	 */
	public List<LMemberInfo> findPendingSysLMemberInfosByFamilyId(String familyId) {
		lMemberInfos.clear();
		// Unlike the by-id lookups, this condition has no deleted filter, so soft-deleted members
		// that still have pendingSync=1 are returned as well.
		String condition= SQL_findPendingSysLMemberInfosByFamilyId.replace(PARAM_1, escapeSql(familyId));
		
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		
		if (resultList != null && resultList.size() > 0) {
			LMemberInfo tmpMember;
			for (Object object : resultList) {
				tmpMember = (LMemberInfo) object;
					lMemberInfos.add(tmpMember);
			}
			resultList.clear();
		}
		return lMemberInfos;
	}
	
	/**
	 * 查找服务器未同步的某家庭成员信息
	 * @param memberId 某家庭成员id
	 * @return 未同步的某家庭成员信息对应的集合
	 */
	public List<LMemberInfo> findPendingSysLMemberInfosByMemberId(String memberId) {
		lMemberInfos.clear();
		// Same as the family version but keyed by memberId. Rows with any deleted value are
		// included as long as pendingSync is 1.
		String condition= SQL_findPendingSysLMemberInfosByMemberId.replace(PARAM_1, escapeSql(memberId));
		
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		
		if (resultList != null && resultList.size() > 0) {
			LMemberInfo tmpMember;
			for (Object object : resultList) {
				tmpMember = (LMemberInfo) object;
					lMemberInfos.add(tmpMember);
			}
			resultList.clear();
		}
		return lMemberInfos;
	}
	
	/**
	 * 根据某家庭ID查找某家庭下某家庭成员的信息
	 * @param familyId 某家庭ID
	 * @return 某家庭下某家庭成员的信息对应的集合
	 */
	public List<LMemberInfo> findLMemberInfosByFamilyId(String familyId) {
		lMemberInfos.clear();
		// The template already limits rows to deleted=0, and the loop below checks getDeleted()
		// again before adding each row to the shared buffer.
		String condition= SQL_findLMemberInfosByFamilyId.replace(PARAM_1, escapeSql(familyId));
		
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		
		if (resultList != null && resultList.size() > 0) {
			LMemberInfo tmpMember;
			for (Object object : resultList) {
				tmpMember = (LMemberInfo) object;
				if (tmpMember.getDeleted() == 0) {
					lMemberInfos.add(tmpMember);
				}
			}
			resultList.clear();
		}
		return lMemberInfos;
	}
	
	/**
	 * 根据某某家庭成员ID查找某家庭下某家庭成员的信息
	 * @param memberId 某家庭成员ID
	 * @return 某家庭成员信息对应的集合
	 */
	public List<LMemberInfo> findLMemberInfosByMemberId(String memberId) {
		lMemberInfos.clear();
		// Filters on deleted twice, like findLMemberInfosByFamilyId. The result is the shared
		// buffer, so copy it before the next lookup if you need to keep it.
		String condition= SQL_findLMemberInfosByMemberId.replace(PARAM_1, escapeSql(memberId));
		
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		
		if (resultList != null && resultList.size() > 0) {
			LMemberInfo tmpMember;
			for (Object object : resultList) {
				tmpMember = (LMemberInfo) object;
				if (tmpMember.getDeleted() == 0) {
					lMemberInfos.add(tmpMember);
				}
			}
			resultList.clear();
		}
		return lMemberInfos;
	}
	
	
	/**
	 * 获取最老成员
	 * @param familyId 家庭ID
	 * @param sex 性别 为0或1时按性别筛选，其他 所有性别
	 * @return 老成员信息
	 */
	public LMemberInfo oldestManInFamily(String familyId, int sex) {
		// The ORDER BY and LIMIT go into the condition string, so the query returns only the row
		// with the earliest birthday.
		String condition = String.format("familyId = '%s' AND deleted = 0 ORDER BY birthday ASC LIMIT 1", escapeSql(familyId));
		// Only sex 0 or 1 adds a filter. For example, sex=2 or -1 keeps the first condition and
		// picks the oldest member of any sex.
		if (sex == 0 || sex == 1) {
			condition = String.format("familyId = '%s' AND deleted = 0 AND sex = %d ORDER BY birthday ASC LIMIT 1", escapeSql(familyId), sex);
		}
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		LMemberInfo man = null;
		if (resultList != null && resultList.size() > 0) {
			man = (LMemberInfo) resultList.get(0);
			resultList.clear();
		}
		return man;
	}
	
	/**
	 * ！！！！备注：更新字段标记 deleted=1
	 * 筛选出某家庭成员对应的血压信息、签到日历信息、体重信息等并从数据库中删除
	 * @return 删除成功返回true，删除失败返回false
	 */
	public boolean delete(LMemberInfo lMemberInfo) {
		// Soft delete: the row stays in the table with deleted=1 rather than being removed.
		boolean result = false;
		if (lMemberInfo != null) {
			
			// memberId is read before anything else and then used as the key for every
			// related-table cleanup below.
			String memberId = lMemberInfo.getMemberId();
			
			// Changes the caller's object as well as the stored row. update matches on memberId,
			// so the flag reaches the row with that id.
			lMemberInfo.setDeleted(1);
			result = update(lMemberInfo);
			
			// Removes the member's data from the related tables through their own DAO singletons,
			// one call after another.
			LBloodPressureInfoDao.getInstance().deleteByMember(memberId);
			LDeviceUserInfoDao.getInstance().deleteByMemberId(memberId); //删除设备内的用户信息
			LMainEditDataInfoDao.getInstance().deleteByMemberId(memberId); //删除签到日历中的选中信息
			LSportInfoDao.getInstance().deleteByMemberId(memberId);//删除运动数据
			LTotalSportsInfoDao.getInstance().deleteByMemberId(memberId);//删除运动总数据
			LWeightInfoDao.getInstance().deleteByMemberId(memberId);//删除曲线数据
			// The result follows update, so a failed update or no matching row returns false.

		}
		return result;
	}
	
	/**
	 * 清空数据库中得家庭成员信息
	 * @return 清空成功返回true，清空失败返回false
	 */
	public boolean deleteAll() {
		boolean result = false;
		// True only when at least one row was removed, so clearing a table that is already empty
		// returns false.
		if (DaoCenter.getInstance().getDao().deleteAllData(tableName) >= 1) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 更改对应memberId家庭成员的信息
	 * @return 成功返回true，失败返回false
	 */
	public boolean update(LMemberInfo lMemberInfo) {
		boolean result = false;
		if (lMemberInfo != null) {
			// The row is found by the memberId column with the object's current memberId, so
			// changing memberId on the object points the update at a different row.
			if (DaoCenter.getInstance().getDao().updateOneData(tableName, MEMBER_ID, lMemberInfo.getMemberId(), lMemberInfo) >= 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Soft-deletes the family's members by passing each one found for familyId to delete. That
	 * also runs the related-table cleanup for each member.
	 */
	public void deleteByFamilyId(String familyId) {
		lMemberInfos.clear();
		
		// findLMemberInfosByFamilyId itself returns lMemberInfos, so the argument here and the
		// target are the same list.
		lMemberInfos.addAll(this.findLMemberInfosByFamilyId(familyId));
		
		if(lMemberInfos == null || lMemberInfos.size() == 0) {
			return;
		}
		
		for (LMemberInfo info : lMemberInfos) {
			this.delete(info);
		}
		
		lMemberInfos.clear();
	}
	
	
	/**
	 * Reads only five columns, so each returned object has just createDate, memberId, facePicture,
	 * facePictureUrl and familyId set. All other fields keep LMemberInfo's defaults.
	 */
	public List<LMemberInfo> findListMember4Sql( String familyId) {
		List<LMemberInfo> list = new ArrayList<LMemberInfo>();
		Cursor cursor = null;
		try {
			String sql = "select "
					+ "createDate,"
					+ "memberId,"
					+ "facePicture,"
					+ "facePictureUrl,"
					+ "familyId "
			+" from LMemberInfo where "
					+" deleted=0 and familyId=?";
					
			// familyId is bound as a parameter rather than put into the SQL text, so it needs no
			// escaping.
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {familyId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LMemberInfo memberInfo =new LMemberInfo();
					// The column indexes follow the order of the select list above: 0 is
					// createDate, up to 4 for familyId.
					memberInfo.setCreateDate(cursor.getString(0));
					memberInfo.setMemberId(cursor.getString(1));
					memberInfo.setFacePicture(cursor.getString(2));
					memberInfo.setFacePictureUrl(cursor.getString(3));
					memberInfo.setFamilyId(cursor.getString(4));
					list.add(memberInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns a list, never null. On an exception it holds whatever rows were read
		// before the failure.
		return list;
	}
	
	/**
	 * Checks whether another non-deleted member of the family already uses the name. The memberId
	 * != ? clause leaves out the member being edited, so keeping its own name is not reported as a
	 * clash.
	 */
	public boolean CheckNameExist(String name, String familyid, String memId) {
		boolean bNameExist = false;
		
		Cursor cursor = null;
		try {
			String sql = "select " 
					+ "memberId" 
					+" from LMemberInfo where "
					+" deleted=0 and " 
					+" name"+"=? and "
					+"familyId"+" = ? and "
					+"memberId"+" != ? ";
					
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {name, familyid, memId});
			// Only the row count matters; no columns are read from the result.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				bNameExist = true; 
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bNameExist;
	}

	/**
	 * Despite the shared name, this is true only when the member with memId itself has this name
	 * and is not deleted.
	 */
	public boolean CheckNameExistA3(String name, String memId) {
		boolean bNameExist = false;

		Cursor cursor = null;
		try {
			String sql = "select "
					+ "memberId"
					+" from LMemberInfo where "
					+" deleted=0 and "
					+" name"+"=? and "
					+"memberId"+" = ? ";

			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {name, memId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				bNameExist = true;
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bNameExist;
	}

	/**
	 * Overload keyed on the email column: true when any non-deleted row, from any family, has that
	 * email.
	 */
	public boolean CheckNameExistA3(String Email) {
		boolean bNameExist = false;

		Cursor cursor = null;
		try {
			String sql = "select "
					+ "memberId"
					+" from LMemberInfo where "
					+" deleted=0 and "
					+" email"+" = ?";

			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {Email});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				bNameExist = true;
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bNameExist;
	}

	/**
	 * Returns only the seven enable flags for the member. All other fields keep LMemberInfo's
	 * defaults, and the result is null when no non-deleted row matches.
	 */
	public LMemberInfo findMemberInfo4Enable(String memberId) {
		LMemberInfo lMemberInfo = null;
		Cursor cursor = null;

			String sql = "select " + "enableWeight" + "," + "enableFat" + "," + "enableBlood"
					+ "," + "enableActivity" + "," + "enableChildWeight" + ","+"enableHeight"+
					"," +"enableSleepItem" +" from LMemberInfo where "
					+" deleted=0 and " + MEMBER_ID + " = ?";

		try{
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {memberId});
			if (cursor != null && cursor.getCount() > 0) {
				// A new object is made for each row, so if several rows share the memberId the
				// last one is returned.
				while (cursor.moveToNext()) {
					lMemberInfo = new LMemberInfo();
					// Indexes 0 to 6 follow the select list, from enableWeight to enableSleepItem.
					lMemberInfo.setEnableWeight(cursor.getInt(0));
					lMemberInfo.setEnableFat(cursor.getInt(1));
					lMemberInfo.setEnableBlood(cursor.getInt(2));
					lMemberInfo.setEnableActivity(cursor.getInt(3));
					lMemberInfo.setEnableChildWeight(cursor.getInt(4));
					lMemberInfo.setEnableHeight(cursor.getInt(5));
					lMemberInfo.setEnableSleepItem(cursor.getInt(6));
				}
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return lMemberInfo;
	}

	/**
	 * Loads nearly every column for one non-deleted member. It is null when nothing matches, and
	 * the last row wins if several match.
	 */
	public LMemberInfo findMemberInfoBySql(String memberId) {
		LMemberInfo memberInfo = null;
		Cursor cursor = null;
		try {

			String sql = "select "
					+ "birthday"
					+ ",  bpUnit "
					+ "  ,  clientId "
					+ "  ,  createDate "
					+ "  ,  deleted"
					+ "  ,  email "
					+ "  ,  enableHealthItem"
					+ "  ,  expectedDateOfChildBirth "
					+ "  ,  facePicture "
					+ "  ,  facePictureUrl "
					+ "  ,  hourMode"
					+ "  ,  memberId"
					+ "  ,  memberNo "
					+ "  ,  motherHeight "
					+ "  ,  name "
					+ "  ,  password "
					+ "  ,  pendingSync"
					+ "  ,  pregnanayFlag "
					+ "  ,  sex "
					+ "  ,  sportsGoal "
					+ "  ,  updateTime"
					+ "  ,  username "
					+ "  ,  waist "
					+ "  ,  "
					+ "waist_inch "
					+ "  ,  weight "
					+ "  ,  weight_pound "
					+ "  ,  weightGoal "
					+ "  ,  weightGoal_pound "
					+ "  ,  weightOfBirth "
					+ "  ,  weightTargetDate "
					+ "  ,  weightTarget"
					+ " ,  enableWeight "
					+ " ,  enableFat "
					+ " ,  enableBlood"
					+ " ,  enableActivity "
					+ " ,  weeklyWalkingGoal"
					+ " ,  enableWeeklyWalkingGoal "
					+ " ,  weightUnit"
					+ " ,  familyId"
					+ " ,  fatherHeight "
					+ " ,  height "
					+ " ,  height_ft "
					+ " ,  heightOfBirth "
					+ " ,  heightUnit"
					+ " ,  enableChildWeight "
					+",enableHeight"
					+",enableSleepItem"
			+" from LMemberInfo where "
					+" deleted=0 and " + MEMBER_ID + " = ?";
					


			// memberId is bound as a parameter, so quotes in it need no escaping here.
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {memberId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					memberInfo = new LMemberInfo();
					// Each index is the position of its column in the select list above, from
					// birthday at 0 to enableSleepItem at 46. Adding or reordering a column in the
					// SQL means shifting every later index here.
					memberInfo.setBirthday(cursor.getString(0));
					memberInfo.setBpUnit(cursor.getString(1));
					memberInfo.setClientId(cursor.getString(2));
					memberInfo.setCreateDate(cursor.getString(3));
					memberInfo.setDeleted(cursor.getInt(4));
					memberInfo.setEmail(cursor.getString(5));
					memberInfo.setEnableHealthItem(cursor.getInt(6));
					memberInfo.setExpectedDateOfChildBirth(cursor.getString(7));
					memberInfo.setFacePicture(cursor.getString(8));
					memberInfo.setFacePictureUrl(cursor.getString(9));
					memberInfo.setHourMode(cursor.getInt(10));
					memberInfo.setMemberId(cursor.getString(11));
					memberInfo.setMemberNo(cursor.getString(12));
					memberInfo.setMotherHeight(cursor.getDouble(13));
					memberInfo.setName(cursor.getString(14));
					memberInfo.setPassword(cursor.getString(15));
					memberInfo.setPendingSync(cursor.getInt(16));
					memberInfo.setPregnanayFlag(cursor.getInt(17));
					memberInfo.setSex(cursor.getInt(18));
					memberInfo.setSportsGoal(cursor.getInt(19));
					memberInfo.setUpdateTime(cursor.getString(20));
					memberInfo.setUsername(cursor.getString(21));
					memberInfo.setWaist(cursor.getDouble(22));
					memberInfo.setWaist_inch(cursor.getDouble(23));
					memberInfo.setWeight(cursor.getDouble(24));
					memberInfo.setWeight_pound(cursor.getDouble(25));
					memberInfo.setWeightGoal(cursor.getDouble(26));
					memberInfo.setWeightGoal_pound(cursor.getDouble(27));
					memberInfo.setWeightOfBirth(cursor.getDouble(28));
					memberInfo.setWeightTargetDate(cursor.getString(29));
					memberInfo.setWeightTarget(cursor.getInt(30));
					memberInfo.setEnableWeight(cursor.getInt(31));
					memberInfo.setEnableFat(cursor.getInt(32));
					memberInfo.setEnableBlood(cursor.getInt(33));
					memberInfo.setEnableActivity(cursor.getInt(34));
					memberInfo.setWeeklyWalkingGoal(cursor.getInt(35));
					memberInfo.setEnableWeeklyWalkingGoal(cursor.getInt(36));
					memberInfo.setWeightUnit(cursor.getString(37));
					memberInfo.setFamilyId(cursor.getString(38));
					memberInfo.setFatherHeight(cursor.getDouble(39));
					memberInfo.setHeight(cursor.getDouble(40));
					memberInfo.setHeight_ft(cursor.getDouble(41));
					memberInfo.setHeightOfBirth(cursor.getDouble(42));
					memberInfo.setHeightUnit(cursor.getString(43));
					memberInfo.setEnableChildWeight(cursor.getInt(44));
					memberInfo.setEnableHeight(cursor.getInt(45));
					memberInfo.setEnableSleepItem(cursor.getInt(46));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberInfo;
	}

	/**
	 * Same column list and index mapping as findMemberInfoBySql, but for every non-deleted member
	 * of the family. It returns a new list, never the shared buffer.
	 */
	public List<LMemberInfo> findMemberInfoListBySql(String familyId) {
		List<LMemberInfo> list = new ArrayList<LMemberInfo>();
		Cursor cursor = null;
		try {

			String sql = "select "
					+ "birthday"
					+ ",  bpUnit "
					+ "  ,  clientId "
					+ "  ,  createDate "
					+ "  ,  deleted"
					+ "  ,  email "
					+ "  ,  enableHealthItem"
					+ "  ,  expectedDateOfChildBirth "
					+ "  ,  facePicture "
					+ "  ,  facePictureUrl "
					+ "  ,  hourMode"
					+ "  ,  memberId"
					+ "  ,  memberNo "
					+ "  ,  motherHeight "
					+ "  ,  name "
					+ "  ,  password "
					+ "  ,  pendingSync"
					+ "  ,  pregnanayFlag "
					+ "  ,  sex "
					+ "  ,  sportsGoal "
					+ "  ,  updateTime"
					+ "  ,  username "
					+ "  ,  waist "
					+ "  ,  "
					+ "waist_inch "
					+ "  ,  weight "
					+ "  ,  weight_pound "
					+ "  ,  weightGoal "
					+ "  ,  weightGoal_pound "
					+ "  ,  weightOfBirth "
					+ "  ,  weightTargetDate "
					+ "  ,  weightTarget"
					+ " ,  enableWeight "
					+ " ,  enableFat "
					+ " ,  enableBlood"
					+ " ,  enableActivity "
					+ " ,  weeklyWalkingGoal "
					+ " ,  enableWeeklyWalkingGoal "
					+ " ,  weightUnit"
					+ " ,  familyId"
					+ " ,  fatherHeight "
					+ " ,  height "
					+ " ,  height_ft "
					+ " ,  heightOfBirth "
					+ " ,  heightUnit"
					+ " ,  enableChildWeight "
					+",   enableHeight"
					+",enableSleepItem "
					+" from LMemberInfo where "
					+" deleted=0 and familyId = ?";
					

			// A new LMemberInfo is added for every row, so the list has one entry per member, in
			// the order the query returns them.
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {familyId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LMemberInfo memberInfo = new LMemberInfo();
					memberInfo.setBirthday(cursor.getString(0));
					memberInfo.setBpUnit(cursor.getString(1));
					memberInfo.setClientId(cursor.getString(2));
					memberInfo.setCreateDate(cursor.getString(3));
					memberInfo.setDeleted(cursor.getInt(4));
					memberInfo.setEmail(cursor.getString(5));
					memberInfo.setEnableHealthItem(cursor.getInt(6));
					memberInfo.setExpectedDateOfChildBirth(cursor.getString(7));
					memberInfo.setFacePicture(cursor.getString(8));
					memberInfo.setFacePictureUrl(cursor.getString(9));
					memberInfo.setHourMode(cursor.getInt(10));
					memberInfo.setMemberId(cursor.getString(11));
					memberInfo.setMemberNo(cursor.getString(12));
					memberInfo.setMotherHeight(cursor.getDouble(13));
					memberInfo.setName(cursor.getString(14));
					memberInfo.setPassword(cursor.getString(15));
					memberInfo.setPendingSync(cursor.getInt(16));
					memberInfo.setPregnanayFlag(cursor.getInt(17));
					memberInfo.setSex(cursor.getInt(18));
					memberInfo.setSportsGoal(cursor.getInt(19));
					memberInfo.setUpdateTime(cursor.getString(20));
					memberInfo.setUsername(cursor.getString(21));
					memberInfo.setWaist(cursor.getDouble(22));
					memberInfo.setWaist_inch(cursor.getDouble(23));
					memberInfo.setWeight(cursor.getDouble(24));
					memberInfo.setWeight_pound(cursor.getDouble(25));
					memberInfo.setWeightGoal(cursor.getDouble(26));
					memberInfo.setWeightGoal_pound(cursor.getDouble(27));
					memberInfo.setWeightOfBirth(cursor.getDouble(28));
					memberInfo.setWeightTargetDate(cursor.getString(29));
					memberInfo.setWeightTarget(cursor.getInt(30));
					memberInfo.setEnableWeight(cursor.getInt(31));
					memberInfo.setEnableFat(cursor.getInt(32));
					memberInfo.setEnableBlood(cursor.getInt(33));
					memberInfo.setEnableActivity(cursor.getInt(34));
					memberInfo.setWeeklyWalkingGoal(cursor.getInt(35));
					memberInfo.setEnableWeeklyWalkingGoal(cursor.getInt(36));
					memberInfo.setWeightUnit(cursor.getString(37));
					memberInfo.setFamilyId(cursor.getString(38));
					memberInfo.setFatherHeight(cursor.getDouble(39));
					memberInfo.setHeight(cursor.getDouble(40));
					memberInfo.setHeight_ft(cursor.getDouble(41));
					memberInfo.setHeightOfBirth(cursor.getDouble(42));
					memberInfo.setHeightUnit(cursor.getString(43));
					memberInfo.setEnableChildWeight(cursor.getInt(44));
					memberInfo.setEnableHeight(cursor.getInt(45));
					memberInfo.setEnableSleepItem(cursor.getInt(46));
					list.add(memberInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Sets both weight columns on the member's non-deleted row. Only memberid is bound; the
	 * doubles are written into the SQL text.
	 */
	public void updateNewestWeightData(String memberid,double weight_kg,double weight_pound){
		try {

			// Each double becomes a quoted literal through string concatenation. For example, 62.5
			// gives weight='62.5'.
			String sql = "update LMemberInfo set weight='"+weight_kg+"' ,weight_pound='"+weight_pound+"' where "+MEMBER_ID+"=?"+" and deleted=0 ";
			DaoCenter.getInstance().getDao().getDB().execSQL(sql, new Object[] {memberid});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateSleepGoal(String memberId, int goal) {
		try {

			// Also sets pendingSync to 1, so the findPendingSys lookups will pick up the member
			// after the goal changes.
			String sql = "update LMemberInfo set sleepTarget = '" +goal+ "', pendingSync='1' where " +MEMBER_ID+ " = ?"+" and deleted = 0 ";
			DaoCenter.getInstance().getDao().getDB().execSQL(sql, new Object[] {memberId});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LMemberInfo findLMemberInfoByEmail(String email) {
		// Matches the value against the username column, not email, and has no deleted filter. The
		// first row returned is used.
		String condition = "username="+"'"+escapeSql(email)+"'";
		List<Object> resultList = DaoCenter.getInstance().getDao().queryOneData(tableName, LMemberInfo.class, condition);
		LMemberInfo result=null;
		if (resultList != null && resultList.size() > 0) {
			result = (LMemberInfo) resultList.get(0);
			resultList.clear();
		}
		return result;
	}

	public int getSleepGoal(String memberId) {
		// Default of 8, returned when no non-deleted row matches or the query throws.
		int goal = 8;
		Cursor c = null;
		try {
			String sql = "select " +"sleepTarget"+" from LMemberInfo where " +MEMBER_ID+  " = ?" +" and deleted = 0 ";
			c = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] {memberId});
			if (c.getCount() != 0) {
				c.moveToFirst();
				// The column is looked up by name rather than position. Only the first row is
				// read.
				goal = c.getInt(c.getColumnIndex("sleepTarget"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally here, so it is released on the exception path too.
			if (c != null) {
				c.close();
			}
		}
		return goal;
	}

	public String[] getMemberUnit(String memberId) {
		// Defaults for weight, blood pressure and height units. A member with no row gets these
		// values.
		String[] strings = {"kg","mmHg","m"};
		Cursor cursor = null;
		try {
			// This query has no deleted filter, so a soft-deleted member's units are still
			// returned.
			String unit = "select " + "weightUnit" + "," + "bpUnit" +","+"heightUnit"+ " from LMemberInfo where " + MEMBER_ID +" = ?";
			
			cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(unit, new String[] {memberId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// The last matching row overwrites the defaults in the order weight, bp,
					// height. A NULL column gives null in that slot rather than the default.
					strings[0] = cursor.getString(0);
					strings[1] = cursor.getString(1);
					strings[2] = cursor.getString(2);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// An exception resets all three slots to the defaults, even if some were already
			// overwritten by a row.
			strings[0] = "kg";
			strings[1] = "mmHg";
			strings[2] = "m";
		} 
		return strings;
	}
	
}
