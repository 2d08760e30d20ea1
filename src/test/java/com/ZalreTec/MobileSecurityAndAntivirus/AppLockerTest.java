/*
 * Robolectric tests for the app locker. One checks that ticking an app saves Lock under its
 * package name and that a reopened locker shows it ticked. The other checks that picking a keypad
 * style in the theme tab makes the digital PIN active with that style. openLocker routes AsyncTask
 * work through a paused executor and then drains it and the main looper, so the app list is loaded
 * before any test reads it.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppLockerTest {
	Context app = RuntimeEnvironment.getApplication();

	/** Opens the app locker and lets its list load. */
	Activity openLocker() {
		// The paused executor holds background work until runAll, so the list finishes loading at
		// a known point instead of racing the assertions.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Activity locker = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return locker;
	}

	@Test
	public void tickedAppIsSavedAndReadBack() {
		PackageManager pm = app.getPackageManager();
		PackageInfo mail = CleanTest.install("com.example.mail", 0);
		ComponentName main = new ComponentName(mail.packageName, mail.packageName + ".Main");
		// The locker lists launcher apps, so the fake package gets a main activity with a
		// MAIN/LAUNCHER filter.
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);

		Activity locker = openLocker();
		ListView list = locker.findViewById(R.id.installed_app_list);
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (((AppInfo) list.getItemAtPosition(i)).getPackageName().equals(mail.packageName)) {
				row = i;
			}
		}
		list.performItemClick(null, row, 0);
		locker.findViewById(R.id.back).performClick();
		// After back, the ticked app maps to Lock, and this app's own package maps to its own
		// name, which LockService reads as not locked.
		assertEquals("Lock", PreferenceManager.getDefaultSharedPreferences(app).getString(mail.packageName, ""));
		assertEquals(app.getPackageName(), PreferenceManager.getDefaultSharedPreferences(app).getString(app.getPackageName(), ""));

		list = openLocker().findViewById(R.id.installed_app_list);
		assertTrue(((AppInfo) list.getItemAtPosition(row)).getLock());
		// populateItems lays out the rows so getChildAt can reach that row's CheckBox.
		shadowOf(list).populateItems();
		assertTrue(((CheckBox) list.getChildAt(row).findViewById(R.id.checkBoxEdit)).isChecked());
	}

	@Test
	public void themeTabStylesTheDigitalPin() {
		Activity locker = openLocker();
		locker.findViewById(R.id.layouttheme).performClick();
		Activity theme = LockScreenTest.open(shadowOf(locker).getNextStartedActivity());
		// Switching to the pattern lock first means a DigitalPasscode later can only come from the
		// style tap choosing the digital PIN.
		MainActivity.chooseLock(app, MainActivity.PATTERN);
		ViewGroup styles = (ViewGroup) ((ViewGroup) shadowOf(theme).getContentView()).getChildAt(0);
		// The fourth button stores key 3, which must give the dpin4 background on the keys.
		styles.getChildAt(3).performClick();
		assertTrue(theme.isFinishing());
		Activity lock = LockScreenTest.launch();
		assertTrue(lock instanceof DigitalPasscode);
		assertEquals(R.drawable.dpin4, shadowOf(lock.findViewById(R.id.pin_btn0).getBackground()).getCreatedFromResId());
	}
}
