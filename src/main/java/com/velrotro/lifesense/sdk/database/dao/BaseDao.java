package com.velrotro.lifesense.sdk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic DAO handed out by DaoCenter. A record's fields map to the columns of the same name;
 * a field marked InjectFilter All is no column, one marked Insert is read back by queries but
 * never written (the table assigns it, as a row id). A NULL column leaves the field's initial
 * value.
 */
public class BaseDao {

	private SQLiteDatabase db;
	private static Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<Class<?>, Map<String, Field>>();

	public BaseDao(SQLiteDatabase db) {
		this.db = db;
	}

	public SQLiteDatabase getDB() {
		return db;
	}

	/** @return the new row id, or -1 on failure */
	public long insert(String tableName, Object obj) {
		return db.insert(tableName, null, toValues(obj));
	}

	/** Inserts every record of the list in one transaction. */
	public void batchInsert(String tableName, List<?> list) {
		db.beginTransaction();
		try {
			for (Object obj : list) {
				db.insert(tableName, null, toValues(obj));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<Object> queryAllData(String tableName, Class<?> cls) {
		return query(cls, "select * from " + tableName);
	}

	/** condition is the text after WHERE (it may end with ORDER BY / LIMIT). */
	public ArrayList<Object> queryOneData(String tableName, Class<?> cls, String condition) {
		return query(cls, "select * from " + tableName + " where " + condition);
	}

	/** @return the number of rows whose column equals value */
	public long updateOneData(String tableName, String column, Object value, Object obj) {
		return db.update(tableName, toValues(obj), column + "=?", new String[] { String.valueOf(value) });
	}

	public long deleteOneData(String tableName, String column, Object value) {
		return db.delete(tableName, column + "=?", new String[] { String.valueOf(value) });
	}

	public long deleteAllData(String tableName) {
		return db.delete(tableName, "1", null);
	}

	private ArrayList<Object> query(Class<?> cls, String sql) {
		ArrayList<Object> list = new ArrayList<Object>();
		Map<String, Field> fields = fields(cls);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Object obj = cls.newInstance();
				for (int i = 0; i < names.length; i++) {
					Field f = fields.get(names[i]);
					if (f != null && !cursor.isNull(i)) {
						setField(obj, f, cursor, i);
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void setField(Object obj, Field f, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(obj, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(obj, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(obj, c.getLong(i));
		} else if (t == double.class || t == Double.class) {
			f.set(obj, c.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(obj, c.getFloat(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(obj, c.getInt(i) != 0);
		}
	}

	private static ContentValues toValues(Object obj) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(obj.getClass()).values()) {
				InjectFilter filter = f.getAnnotation(InjectFilter.class);
				if (filter != null && filter.type() == InjectFilter.FilterType.Insert) {
					continue;
				}
				Object v = f.get(obj);
				if (v instanceof Boolean) {
					v = ((Boolean) v) ? 1 : 0;
				}
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else if (v instanceof Double) {
					values.put(f.getName(), (Double) v);
				} else if (v instanceof Float) {
					values.put(f.getName(), (Float) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/** The column fields of a record class and its superclasses, by name. */
	static synchronized Map<String, Field> fields(Class<?> cls) {
		Map<String, Field> map = fieldCache.get(cls);
		if (map == null) {
			map = new HashMap<String, Field>();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					InjectFilter filter = f.getAnnotation(InjectFilter.class);
					Class<?> t = f.getType();
					boolean simple = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()
							|| !simple || t == char.class || map.containsKey(f.getName())
							|| (filter != null && filter.type() == InjectFilter.FilterType.All)) {
						continue;
					}
					f.setAccessible(true);
					map.put(f.getName(), f);
				}
			}
			fieldCache.put(cls, map);
		}
		return map;
	}
}
