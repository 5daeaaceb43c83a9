/*
 * Drives the app inside Robolectric one step at a time and prints what each screen shows. A list
 * of activity controllers serves as the back stack. open pushes a new screen and pauses, then
 * stops, the one below it. follow pushes each activity the app has started and pops the ones that
 * are finishing. After every step, AppHost.waitForApp lets background threads and posted work
 * finish before follow runs and the screen is printed. print walks the decor view through describe
 * and texts, and remembers the last toast so each toast is printed once.
 */
package com.galrerix.datadl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrerix.datadl.util.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app in its host, as a user uses it: launches the manifest's launcher activity with the
 * server stand-in running, then takes the steps of the system property "steps" (separated by ";")
 * and prints what the screen shows after each. Not a test: README's run command starts it.
 * Steps: tap ID | row ID N | type ID TEXT | enter ID | back | yes | no | wait | shot FILE.png |
 * start ACTIVITY [NAME=TEXT | NAME:int=N | NAME:list=A,B ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppDriver {
	/**
	 * The back stack: the last element is the top screen, which steps act on. An empty list means
	 * the app has ended.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * ShadowToast keeps returning the same latest toast, so this field stops it from being printed
	 * again after later steps.
	 */
	private Toast shownToast;

	@Test
	public void run() throws Exception {
		AppHost.ensureServer();
		// catchExit is installed before the launcher opens, so an exit during launch becomes
		// AppExit instead of ending the JVM.
		AppHost.catchExit();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launcher = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try {
			open(launcher);
			AppHost.waitForApp();
			System.out.println("== start " + launcher.getComponent().getShortClassName());
			print();
			// With no steps property, the split yields one empty string, which the length check
			// skips, so only the start screen is printed.
			String steps = System.getProperty("steps", "");
			for (String step : steps.split(";")) {
				if (step.trim().length() > 0) {
					System.out.println("== " + step.trim());
					// Splitting on runs of whitespace turns repeated spaces inside typed text into
					// single spaces once join puts the words back together.
					take(step.trim().split("\\s+"));
					print();
					// follow pops finishing activities, so an empty stack means the last one has
					// finished.
					if (screens.isEmpty()) {
						System.out.println("the app has ended");
						return;
					}
				}
			}
		} catch (AppHost.AppExit e) {
			// An exit requested by the app's activity code ends the run the same way an empty
			// stack does.
			System.out.println("the app has ended");
		}
	}

	private void take(String[] step) throws Exception {
		Activity activity = top();
		String verb = step[0];
		if (verb.equals("tap")) {
			view(step[1]).performClick();
		} else if (verb.equals("row")) {
			View view = view(step[1]);
			// A PullDownView's id names the wrapper, so the click goes to its inner ListView.
			// There the header is position 0, so data rows start at 1.
			AdapterView<?> list = view instanceof PullDownView ? ((PullDownView) view).getListView() : (AdapterView<?>) view;
			int position = Integer.parseInt(step[2]);
			// getChildAt takes an index among the visible rows. Position 5 with position 3 at the
			// top is child 2, and a row scrolled off screen gives null.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (verb.equals("type")) {
			((EditText) view(step[1])).setText(join(step, 2));
		} else if (verb.equals("enter")) {
			View field = view(step[1]);
			field.requestFocus();
			// Robolectric keeps the activity's focus apart from the views': the host's part.
			shadowOf(activity).setCurrentFocus(field);
			// Sends key down, then key up, as a real key press does, so listeners for either
			// action see it.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else if (verb.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("yes") || verb.equals("no")) {
			// Uses the latest dialog Robolectric has recorded; it must be an AlertDialog for the
			// cast and the button lookup to work.
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(verb.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (verb.equals("wait")) {
			// Images load on their own threads: give them a moment.
			Thread.sleep(1000);
		} else if (verb.equals("shot")) {
			View decor = activity.getWindow().getDecorView();
			// The decor size comes from the layout under the w360dp-h640dp qualifiers. NATIVE
			// graphics mode makes draw render real pixels.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(step[1]);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} else if (verb.equals("start")) {
			open(declared(step));
		} else {
			throw new IllegalArgumentException("unknown step: " + verb);
		}
		// Every step, wait included, ends by letting the app settle and then following the
		// activities it started or finished.
		AppHost.waitForApp();
		follow();
	}

	/** The activity that the app started becomes the screen; a finished one gives way to the one before. */
	private void follow() throws Exception {
		for (Intent next = AppHost.nextStartedActivity(); next != null; next = AppHost.nextStartedActivity()) {
			// An implicit intent has no component and no class to build here, so it is only
			// reported.
			if (next.getComponent() == null) {
				System.out.println("started outside the app: " + next);
			} else {
				open(next);
			}
			AppHost.waitForApp();
		}
		// Pops while the top is finishing, so a chain of finishes unwinds several screens. Each
		// screen uncovered this way is restarted and resumed, as the system would do.
		while (!screens.isEmpty() && top().isFinishing()) {
			screens.remove(screens.size() - 1).pause().stop().destroy();
			if (!screens.isEmpty()) {
				screens.get(screens.size() - 1).restart().resume();
			}
			AppHost.waitForApp();
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// Mirrors the system's order: the old top pauses before the new screen is set up and stops
		// only after the new one is resumed.
		ActivityController<? extends Activity> before = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (before != null) {
			before.pause();
		}
		// Only explicit intents work here; a null component would throw.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screens.add(Robolectric.buildActivity(cls, intent).setup());
		if (before != null) {
			before.stop();
		}
	}

	/** An intent for an activity of the manifest, by its class's simple name, with the step's extras. */
	private Intent declared(String[] step) throws Exception {
		Intent intent = null;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
			// Matching on a dot plus the simple name keeps SearchActivity from matching
			// MySearchActivity. If several names match, the last one in the manifest wins.
			if (info.name.endsWith("." + step[1])) {
				intent = new Intent().setClassName(pkg, info.name);
			}
		}
		if (intent == null) {
			throw new IllegalArgumentException("no such activity in the manifest: " + step[1]);
		}
		for (int i = 2; i < step.length; i++) {
			// Each extra needs an equals sign. count:int=7 becomes an int extra named count, and
			// ids:list=a,b becomes a string list of a and b.
			String name = step[i].substring(0, step[i].indexOf('='));
			String value = step[i].substring(step[i].indexOf('=') + 1);
			if (name.endsWith(":int")) {
				intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
			} else if (name.endsWith(":list")) {
				intent.putStringArrayListExtra(name.substring(0, name.length() - 5), new ArrayList<String>(Arrays.asList(value.split(","))));
			} else {
				intent.putExtra(name, value);
			}
		}
		return intent;
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private View view(String idName) {
		Activity activity = top();
		// getIdentifier returns 0 for an unknown name, and that case is reported the same way as a
		// view that is not on screen.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// AppHost.find searches the whole decor view, so views inside hosted tab activities are
		// found too.
		View view = id == 0 ? null : AppHost.find(activity, id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getLocalClassName());
		}
		return view;
	}

	private static String join(String[] words, int from) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < words.length; i++) {
			text.append(i > from ? " " : "").append(words[i]);
		}
		return text.toString();
	}

	/** Prints the screen: its visible texts, its lists' rows, a shown dialog and a new toast. */
	private void print() {
		StringBuilder out = new StringBuilder();
		if (!screens.isEmpty()) {
			Activity activity = top();
			out.append("screen: ").append(activity.getLocalClassName()).append('\n');
			describe(activity.getWindow().getDecorView(), out);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog is printed only while it is showing, so a dismissed one does not
		// appear again.
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:\n");
			describe(dialog.getWindow().getDecorView(), out);
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != shownToast) {
			shownToast = toast;
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
	}

	private void describe(View view, StringBuilder out) {
		// Hidden and gone views are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			// Each row is printed with its absolute position, which is the number a row step
			// expects.
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(list.getChildAt(i), row);
				out.append("  [").append(list.getFirstVisiblePosition() + i).append("]").append(row).append('\n');
			}
		} else if (view instanceof WebView) {
			// WebView is a ViewGroup, so this branch must come before the group branch; its
			// children are never walked.
			out.append("  web: ").append(((WebView) view).getUrl()).append('\n');
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (view instanceof EditText) {
				// A field is printed by its id's entry name even when empty, which gives the name
				// a type or enter step needs.
				out.append("  field ").append(view.getResources().getResourceEntryName(view.getId())).append(": ").append(text).append('\n');
			} else if (text.length() > 0) {
				out.append("  ").append(text).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			// Other groups are walked child by child in drawing order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void texts(View view, StringBuilder row) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A row's visible texts are joined on one line, each preceded by a space.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			row.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
