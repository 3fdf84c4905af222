/*
 * Hands out one lazily created GsonManager, which builds Gson instances that skip fields by name.
 * One overload reads the names from @GsonFilter version tags on a class. The other takes the names
 * directly.
 */
package com.velrotro.lifesense.sdk.util.gsonfilter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

public class GsonManager {
	static GsonManager gsonManager = null;

	public static GsonManager getIntance() {
		if (gsonManager == null)
			gsonManager = new GsonManager();
		return gsonManager;
	}

	/**
	 * 初始化一个使用版本过滤策略的 Gson
	 * 
	 * @param version
	 *            要过滤的版本
	 * @param cls
	 *            要解析的 Bean 的类对象
	 */
	public <T> Gson initFilterGson(String version, Class<T> cls) {
		// Each call builds a new Gson. The strategy collects the names of cls's own fields whose
		// @GsonFilter lists exactly this version.
		return new GsonBuilder().setExclusionStrategies(new LifesenseExclusionStrategy(cls, version)).create();
	}

	/**
	 * 初始化一个使用字段过滤策略的 Gson
	 * 
	 * @param fifterFieldNames
	 *            要过滤的字段们
	 */
	public Gson initFilterGson(String... fifterFieldNames) {
		// The varargs array becomes a fixed-size list view. The strategy then skips any field
		// whose name appears in it.
		List<String> list = Arrays.asList(fifterFieldNames);
		return new GsonBuilder().setExclusionStrategies(new LifesenseExclusionStrategy(list)).create();
	}
}
