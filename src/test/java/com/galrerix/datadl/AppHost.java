package com.galrerix.datadl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;

/**
 * The host's part, shared by the tests and the Run driver: the server stand-in of stubs/server on
 * 127.0.0.1:9090 (started when nothing answers there), waiting for the app's background threads,
 * and following the activities that the app starts.
 */
public final class AppHost {
	private static final String SERVER = "http://127.0.0.1:9090/dlds/";
	private static Process server;

	private AppHost() {
	}

	/** Starts stubs/server/DataServer.java unless a server already answers on its port. */
	public static synchronized void ensureServer() throws Exception {
		if (serverAnswers()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		new File("target").mkdirs();
		server = new ProcessBuilder(java, "stubs/server/DataServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/dataserver.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				server.destroy();
			}
		}));
		for (int i = 0; i < 300 && !serverAnswers(); i++) {
			if (!server.isAlive()) {
				throw new IllegalStateException("the server stand-in did not start");
			}
			Thread.sleep(100);
		}
		if (!serverAnswers()) {
			throw new IllegalStateException("the server stand-in does not answer on " + SERVER);
		}
	}

	private static boolean serverAnswers() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "checkVersion.jsp?versiontype=0").openConnection();
			c.setConnectTimeout(500);
			c.setReadTimeout(2000);
			return c.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs the main looper until the app's own background threads have ended and nothing is left
	 * to run now (at most 20 s).
	 */
	public static void waitForApp() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (!appThreadsAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static boolean appThreadsAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith("com.galrerix.datadl.")) {
				return true;
			}
		}
		return false;
	}

	/** Where the app ends the process (System.exit): the host goes on and can tell. */
	public static class AppExit extends SecurityException {
	}

	/** From now on an exit that the app's own code asks for throws AppExit instead. */
	public static void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					if (frame.getClassName().startsWith("com.galrerix.datadl.activity.")) {
						throw new AppExit();
					}
				}
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
	}

	/** The intent of the activity that the app started last, or null; taken off the record. */
	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity for an intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Like findViewById, but also inside the tab activities that a group hosts; null if none. */
	public static View find(Activity activity, int id) {
		return find(activity.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a visible text view of the activity shows exactly this text. */
	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens the activity that the app started last; fails when it started none. */
	public static Activity openStarted() throws Exception {
		Intent intent = nextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return open(intent);
	}
}
