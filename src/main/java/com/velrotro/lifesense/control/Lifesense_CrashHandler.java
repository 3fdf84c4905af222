/*
 * Keeps a record of uncaught exceptions. init installs the one instance as the default handler and
 * remembers the handler it replaces. uncaughtException renders the stack trace once, logs it,
 * writes it to a timestamped file under the app's files directory, and then hands the exception
 * on.
 */
package com.velrotro.lifesense.control;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the stack trace to files/crash/crash-<time>.txt, then hands
 * the exception to the handler that was installed before.
 */
public class Lifesense_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static Lifesense_CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized Lifesense_CrashHandler getInstance() {
		if (instance == null)
			instance = new Lifesense_CrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Skipping a repeat init stops this handler from saving itself as the previous one, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Log.e(TAG, sw.toString());
		// Any failure here, including a null context when init never ran, is caught, so the
		// previous handler below still gets the exception.
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
			FileWriter w = new FileWriter(new File(dir, name));
			try {
				w.write(sw.toString());
			} finally {
				w.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
