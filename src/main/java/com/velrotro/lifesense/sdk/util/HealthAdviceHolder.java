/*
 * A single shared holder keeps the advice list and flag from the latest update; setAdvices
 * replaces both each time, and getSortedList reads a member's stored advices through the DAO and
 * reorders them only while the flag is set.
 */
package com.velrotro.lifesense.sdk.util;

import com.velrotro.lifesense.sdk.database.dao.LHealthAdviceDao;
import com.velrotro.lifesense.sdk.database.vo.LHealthAdvices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the advices that the last update brought in. getSortedList gives a member's stored advices
 * newest first; when that update carried a show-level-2 advice, the new level-2 advices go first.
 */
public class HealthAdviceHolder {
	private static HealthAdviceHolder instance;
	private final List<LHealthAdvices> newAdvices = new ArrayList<LHealthAdvices>();
	private boolean priorityFirst;

	public static synchronized HealthAdviceHolder getInstance() {
		if (instance == null)
			instance = new HealthAdviceHolder();
		return instance;
	}

	public synchronized void setAdvices(ArrayList<LHealthAdvices> advices, boolean showLevelFlag) {
		newAdvices.clear();
		if (advices != null)
			newAdvices.addAll(advices);
		priorityFirst = showLevelFlag;
	}

	public synchronized List<LHealthAdvices> getSortedList(String memberId) {
		List<LHealthAdvices> stored = new ArrayList<LHealthAdvices>(LHealthAdviceDao.getInstance().findLHealthAdvicesByMemberId(memberId));
		if (!priorityFirst)
			return stored;
		// Matching is by id only, so a new advice moves up only if it is also stored; stored A, B,
		// C with new level-2 B gives B, A, C, each group keeping stored order.
		Set<String> first = new HashSet<String>();
		for (LHealthAdvices a : newAdvices) {
			if (a.getShowLevel() == 2)
				first.add(a.getId());
		}
		List<LHealthAdvices> result = new ArrayList<LHealthAdvices>();
		for (LHealthAdvices a : stored) {
			if (first.contains(a.getId()))
				result.add(a);
		}
		for (LHealthAdvices a : stored) {
			if (!first.contains(a.getId()))
				result.add(a);
		}
		return result;
	}
}
