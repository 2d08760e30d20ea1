/*
 * Shows how much RAM the device has and how much is in use, lists the installed non-system
 * packages, and offers one button that tries to free memory. onCreate calls ram, which reads total
 * memory from /proc/meminfo and available memory from ActivityManager, then fills the two labels
 * and the progress bar. The button restarts running packages outside a reserved list, asks the
 * package manager to free storage and opens Cleaner. Only on the first press does it also lower
 * the shown usage and empty the list.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CleanActivity extends Activity implements AdapterView.OnItemClickListener {
	ProgressBar progressBar;
	TextView total, used;
	long totalMemory, usedMemory;
	Button cleanAll;
	PackageManager packageManager;
	ListView apkList;
	/**
	 * Used memory as a whole percentage of total, shown by progressBar.
	 */
	int prog;
	Vibrator vibrator;
	/**
	 * Cleared after the first clean, so the displayed usage is lowered only once.
	 */
	Boolean progress = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_activity);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		this.vibrator = ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE));
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		total = (TextView) findViewById(R.id.textView2);
		used = (TextView) findViewById(R.id.textView1);
		cleanAll = (Button) findViewById(R.id.button1);
		packageManager = getPackageManager();
		// Needs the label and progress bar views that are looked up above it.
		ram();

		List<PackageInfo> packageList = this.packageManager
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		List<PackageInfo> userPackages = new ArrayList<PackageInfo>();
		// Only packages for which isSystemPackage is false reach the list.
		for (PackageInfo packageInfo : packageList) {
			if (!isSystemPackage(packageInfo))
				userPackages.add(packageInfo);
		}

		this.apkList = ((ListView) findViewById(R.id.lv));
		this.apkList.setAdapter(new ApkAdapter(this, userPackages,
				this.packageManager));
		this.apkList.setOnItemClickListener(this);

		cleanAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				vibrator.vibrate(100L);
				List<String> reservedPackages = new ArrayList<String>();
				reservedPackages.add("system");
				reservedPackages.add("com.android.launcher2");
				reservedPackages.add("com.android.inputmethod.latin");
				reservedPackages.add("com.android.phone");
				reservedPackages.add("com.android.wallpaper");
				reservedPackages.add("com.google.process.gapps");
				reservedPackages.add("android.process.acore");
				reservedPackages.add("android.process.media");
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> listeProcessus = am
						.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo processus : listeProcessus) {
					// Drops any suffix after a colon so that a named process maps to its package;
					// for example "com.example.app:remote" becomes "com.example.app".
					String packageName = processus.processName.split(":")[0];
					// Restarts every package that is neither this app nor in the reserved list.
					if (!getApplicationContext().getPackageName().equals(
							packageName)
							&& !reservedPackages.contains(packageName)) {
						am.restartPackage(packageName);
					}
				}
				PackageManager pm = getPackageManager();
				// freeStorage is looked up by reflection; only the first method with that name is
				// called, asking for as much free space as there can be, so that all caches are
				// released, and any exception is ignored.
				Method[] methods = pm.getClass().getDeclaredMethods();
				for (Method m : methods) {
					if (m.getName().equals("freeStorage")) {
						long desiredFreeStorage = Long.MAX_VALUE;
						try {
							m.invoke(pm, desiredFreeStorage, null);
						} catch (Exception e) {

						}
						break;
					}
				}

				Intent cleanerIntent = new Intent(getApplicationContext(),
						Cleaner.class);
				cleanerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(cleanerIntent);
				if (progress) {
					// With 1000 MB total and 600 MB used, usedAfterClean is 579 and prog is 57.
					long usedAfterClean = usedMemory - 21;
					prog = (int) ((usedAfterClean * 100) / totalMemory);
					used.setText(getApplicationContext().getString(
							R.string.used)
							+ String.valueOf(usedMemory - 21)
							+ (getApplicationContext().getString(R.string.mb)));
					progressBar.setProgress(prog);
					apkList.setAdapter(null);
					progress = false;
				}
			}
		});

	}

	private boolean isSystemPackage(PackageInfo pkgInfo) {
		// True when the FLAG_SYSTEM bit is set in the application flags.
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Reads only the first line of /proc/meminfo, takes its second whitespace-separated field as
	 * kilobytes and converts it to megabytes. A line "MemTotal: 2048000 kB" gives 2048000 × 1024 =
	 * 2097152000 bytes, which is 2000 MB. Returns -1 if the file cannot be read.
	 */
	public long getTotalMemory() {
		long result = -1;
		String path = "/proc/meminfo";

		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			String line = reader.readLine();
			String[] parts = line.split("\\s+");
			for (String part : parts) {
				// Logs each field with the whole line as the tag.
				Log.i(line, part + "\t");
			}
			long initial_memory = (Integer.valueOf(parts[1]).intValue() * 1024L);
			reader.close();
			return (initial_memory / 1048576);

		} catch (IOException e) {
		}
		return result;
	}

	// this method shows to the user how much RAM is on the device
	private void ram() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		totalMemory = getTotalMemory();
		// availMem is in bytes and 0x100000 is 1048576, one megabyte; with 2000 MB total and
		// 838860800 bytes available, used is 2000 - 800 = 1200.
		usedMemory = totalMemory - (mi.availMem / 0x100000L);
		total.setText(getApplicationContext().getString(R.string._toatal)
				+ String.valueOf(totalMemory)
				+ (getApplicationContext().getString(R.string.mb)));
		used.setText(getApplicationContext().getString(R.string.used)
				+ String.valueOf(usedMemory)
				+ (getApplicationContext().getString(R.string.mb)));
		// With the numbers above, 1200 * 100 / 2000 gives 60.
		prog = (int) ((usedMemory * 100) / totalMemory);
		progressBar.setProgress(prog);
	}
}
