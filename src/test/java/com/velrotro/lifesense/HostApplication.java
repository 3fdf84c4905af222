package com.velrotro.lifesense;

import com.velrotro.lifesense.control.MyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The manifest's MyApplication as the host starts it in a new process: Robolectric keeps one class
 * loader across tests, so the app's singletons (and the activities, contexts and records they hold)
 * are cleared first, as a process start would leave them.
 */
public class HostApplication extends MyApplication {
	@Override
	public void onCreate() {
		String self = MyApplication.class.getResource("MyApplication.class").getPath();
		clearSingletons(new File(self.substring(0, self.indexOf("/com/velrotro/")), "com/velrotro"), "com.velrotro");
		super.onCreate();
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
						if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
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
