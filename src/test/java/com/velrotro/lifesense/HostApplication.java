package com.velrotro.lifesense;

import com.android.volley.RequestQueue;
import com.velrotro.lifesense.activity.DeviceAdmin.PairBlueDeviceActivity;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.sdk.ble.BleConnectUtil;
import com.velrotro.lifesense.sdk.network.impl.RequesterManager;
import com.xtremeprog.sdk.ble.BleService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The manifest's MyApplication as the host starts it in a new process: Robolectric keeps one class
 * loader across tests, so the app's singletons (and the activities, contexts and records they hold)
 * are cleared first, as a process start would leave them. What the previous app left running ends
 * first, as it would with its process: its BLE read cycle and pairing scan timers, its network
 * queue (answers still in flight are dropped), and the simulated radio's state.
 */
public class HostApplication extends MyApplication {
	@Override
	public void onCreate() {
		endPreviousApp();
		String self = MyApplication.class.getResource("MyApplication.class").getPath();
		clearSingletons(new File(self.substring(0, self.indexOf("/com/velrotro/")), "com/velrotro"), "com.velrotro");
		super.onCreate();
	}

	private static void endPreviousApp() {
		try {
			BleConnectUtil ble = (BleConnectUtil) field(BleConnectUtil.class, null, "appcationModel");
			if (ble != null) {
				ble.setBleMode(BleConnectUtil.BleMode.INACTIVE);
				ble.disableBle();
			}
			RequesterManager net = (RequesterManager) field(RequesterManager.class, null, "requesterManager");
			if (net != null) {
				net.cancleAll();
				((RequestQueue) field(RequesterManager.class, net, "queue")).stop();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith(PairBlueDeviceActivity.class.getName())) {
					t.getKey().interrupt(); // the 10 s scan timer: interrupted, it ends without touching the app
					break;
				}
			}
		}
		BleService.reset();
	}

	private static Object field(Class<?> cls, Object owner, String name) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private void clearSingletons(File dir, String pkg) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				clearSingletons(f, pkg + "." + name);
			} else if (name.endsWith(".class")) {
				try {
					Class<?> cls = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
							getClass().getClassLoader());
					for (Field field : cls.getDeclaredFields()) {
						int mod = field.getModifiers();
						String type = field.getType().getName();
						if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isEnum()
								&& (field.getType() == cls || type.startsWith("com.velrotro.") || type.startsWith("android."))) {
							field.setAccessible(true);
							field.set(null, null);
						}
					}
				} catch (Throwable e) {
					// classes that cannot load here are not the app's state
				}
			}
		}
	}
}
