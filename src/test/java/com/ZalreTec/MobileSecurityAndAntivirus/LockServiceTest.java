/*
 * Plays a locked app coming to the front and checks how the lock service reacts. MainActivity
 * starts LockService and the test creates that service itself. front then changes the top task and
 * advances the main looper so the service can see the change. A package whose preference reads
 * "Lock" is covered by DigitalPasscode; after a correct PIN it stays open until another app comes
 * forward.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	Context app = RuntimeEnvironment.getApplication();
	ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

	/** Plays the device: the given package's task comes to the front, then a second passes. */
	void front(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// The shadow ActivityManager reports this task as the only running task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// 1100 ms is a little over one second, so work the service posts for up to a second later
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void aTickedAppIsCoveredUntilACorrectEntry() {
		PackageInfo locked = CleanTest.install("com.example.mail", 0);
		Drawable icon = new ColorDrawable();
		shadowOf(app.getPackageManager()).setApplicationIcon(locked.packageName, icon);
		// A package's preference value of "Lock" marks that app for locking.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(locked.packageName, "Lock").apply();

		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent service = shadowApp.getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		// MainActivity's own lock screen is dropped here, so the next started activity must come
		// from the service.
		shadowApp.clearNextStartedActivities();
		Robolectric.buildService(LockService.class, service).create();

		front(locked.packageName);
		Intent start = shadowApp.getNextStartedActivity();
		assertEquals(DigitalPasscode.class.getName(), start.getComponent().getClassName());
		// The service starts the lock screen from outside any activity, which requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity lock = LockScreenTest.open(start);
		// The screen shows the locked app's icon, the same Drawable instance set on the package
		// manager.
		assertSame(icon, ((ImageView) lock.findViewById(R.id.icon)).getDrawable());

		front(app.getPackageName());
		// The app's own package in front starts no lock screen.
		assertNull(shadowApp.getNextStartedActivity());
		LockScreenTest.enter(lock, "9999");
		assertTrue(lock.isFinishing());
		assertNull(LockScreenTest.next(lock));
		front(locked.packageName);
		front(locked.packageName);
		// Once unlocked, the app stays open while it remains in front.
		assertNull(shadowApp.getNextStartedActivity());

		front("com.example.free");
		assertNull(shadowApp.getNextStartedActivity());
		// Bringing another app forward re-arms the lock, so the locked app is covered again and
		// named in the "str" extra.
		front(locked.packageName);
		assertEquals(locked.packageName, shadowApp.getNextStartedActivity().getStringExtra("str"));
	}
}
