/*
 * Decides for Gson which fields to leave out, by matching field names against a list. The list is
 * either given directly or built once from the @GsonFilter tags on one class. shouldSkipField then
 * tests each field Gson visits against that list by name only. So a field of the same name in any
 * other class Gson walks is skipped too.
 */
package com.velrotro.lifesense.sdk.util.gsonfilter;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LifesenseExclusionStrategy implements ExclusionStrategy {
	public List<String> fifterFieldNames;

	/**
	 * 根据字段来过滤
	 * 
	 * @param fifterFieldNames
	 *            所有要过滤的字段
	 */
	public LifesenseExclusionStrategy(List<String> fifterFieldNames) {
		this.fifterFieldNames = fifterFieldNames;

	}

	/**
	 * 根据 GsonFilter 标签中的版本来过滤
	 * 
	 * @param cls
	 *            包含 GsonFilter 标签字段的类对象
	 * @param version
	 *            用于过滤指定的版本
	 */
	public <T> LifesenseExclusionStrategy(Class<T> cls, String version) {
		fifterFieldNames = new ArrayList<String>();
		// getDeclaredFields returns only cls's own fields, so tagged fields in superclasses are
		// never collected.
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);

			GsonFilter filter = fields[i].getAnnotation(GsonFilter.class);
			// 如果有字段有那么该bean需要这个功能,否则不需要过滤该bean
			if (filter != null) {
				for (int j = 0; j < filter.version().length; j++) {
					// Version match is exact string equality. A tag listing the same version twice
					// adds the name twice, which does not change the result.
					if (filter.version()[j].equals(version))
						fifterFieldNames.add(fields[i].getName());
				}
			}

		}
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// A null list, possible only through the list constructor, makes every field pass through.
		if (fifterFieldNames != null) {
			for (int i = 0; i < fifterFieldNames.size(); i++) {
				if (fifterFieldNames.get(i).equals(f.getName()))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		// No whole type is ever excluded; filtering happens only per field.
		return false;
	}

}
