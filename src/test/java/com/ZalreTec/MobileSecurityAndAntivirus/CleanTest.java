/*
 * Robolectric tests for the phone cleaner and the Cleaner screen, with RAM faked through the
 * shadow ActivityManager. freeMemory sets the available memory in megabytes, and install registers
 * a package with given flags (AppLockerTest uses it too). The tests check the RAM figures and that
 * system apps are left out of the list, that Clean All kills another app's background processes
 * and opens Cleaner, and that Cleaner toasts the memory gained after three seconds.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {
	/**
	 * One megabyte in bytes, 1024 * 1024.
	 */
	static final long MB = 0x100000L;
	Context app = RuntimeEnvironment.getApplication();
	ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

	void freeMemory(long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = mb * MB;
		am.setMemoryInfo(info);
	}

	static PackageInfo install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	@Test
	public void showsRamFiguresAndTheUsersApps() {
		PackageInfo user = install("com.example.mail", 0);
		PackageInfo system = install("com.example.settings", ApplicationInfo.FLAG_SYSTEM);
		// This activity is built without setup only to read the total, so free memory can be set
		// to a quarter of it before the real screen is created.
		CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).get();
		long total = clean.getTotalMemory();
		freeMemory(total / 4);
		clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
		// For example, a total of 2000 MB gives 500 MB free, 1500 MB used and a bar at 75.
		long used = total - total / 4;
		assertEquals("Total: " + total + " MB", ((TextView) clean.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Used: " + used + " MB", ((TextView) clean.findViewById(R.id.textView1)).getText().toString());
		assertEquals((int) (used * 100 / total), ((ProgressBar) clean.findViewById(R.id.progressBar1)).getProgress());
		List<String> listed = new ArrayList<String>();
		ListView apps = clean.findViewById(R.id.lv);
		for (int i = 0; i < apps.getCount(); i++) {
			listed.add(((PackageInfo) apps.getItemAtPosition(i)).packageName);
		}
		assertTrue(listed.contains(user.packageName));
		assertTrue(!listed.contains(system.packageName));
	}

	@Test
	public void cleanAllRestartsOtherAppsAndOpensTheCleaner() {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// The app's own process, a sub-process of another app, and a system process; the last
		// package killed must be com.example.mail, the part before the colon.
		for (String name : new String[] { app.getPackageName(), "com.example.mail:sync", "android.process.media" }) {
			processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
		}
		am.setProcesses(processes);
		CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
		clean.findViewById(R.id.button1).performClick();
		assertEquals("com.example.mail", am.getBackgroundPackage());
		assertEquals(Cleaner.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
		// Cleaning also clears the list's adapter.
		assertEquals(null, ((ListView) clean.findViewById(R.id.lv)).getAdapter());
	}

	@Test
	public void cleanerToastsTheFreeMemoryGained() {
		// Free memory is 800 MB when Cleaner starts and 850 MB three seconds later, so the 50 MB
		// difference is toasted.
		freeMemory(800);
		Cleaner cleaner = Robolectric.buildActivity(Cleaner.class).setup().get();
		freeMemory(850);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(cleaner.isFinishing());
		assertEquals("50 MB memory released", ShadowToast.getTextOfLatestToast());

		Robolectric.buildActivity(Cleaner.class).setup();
		// The second Cleaner starts at 850 MB and sees 750 MB, a loss rather than a gain, which
		// gives the already released message.
		freeMemory(750);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Memory already released", ShadowToast.getTextOfLatestToast());
	}
}
