package com.velrotro.lifesense;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/** The host's ActivityManager answers running services in an ArrayList, as Android's binder does. */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
	@Implementation
	protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
	}
}
