/*
 * Shows a spinning wheel with a cleaning message for three seconds, then closes itself and reports
 * in a toast how much available memory grew while it was open. Available memory is read in
 * megabytes when the screen is created and again inside the delayed task. A gain above zero is
 * shown with its size; otherwise the toast says memory was already released. onBackPressed is
 * overridden to do nothing while the screen is shown.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Cleaner extends Activity {
	ActivityManager.MemoryInfo memoryInfo;
	long old, newFreeMemory;
	static Long memoryReleased;
	ProgressWheel progressWheel;
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleaner);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		long memoryAvailable = memoryInfo.availMem;
		// Snapshot of free memory in megabytes, taken before the wait and captured by the delayed
		// task.
		long old = memoryAvailable / 0x100000L;
		progressWheel.resetCount();
		progressWheel.setText(getString(R.string.cleaning_));
		progressWheel.spin();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// finish is requested first, but the measurement and toast below still run,
				// because finishing does not stop this method.
				Cleaner.this.finish();
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				activityManager.getMemoryInfo(memoryInfo);
				newFreeMemory = (memoryInfo.availMem / 0x100000L);
				// The free memory gained: 800 MB before and 850 MB after gives 50.
				memoryReleased = (newFreeMemory - old);
				if (memoryReleased > 0) {
					Toast.makeText(
							getApplicationContext(),
							String.valueOf(memoryReleased)
									+ getApplicationContext().getString(
											R.string.mb_memory_release), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getString(
									R.string.memory_already_release), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, 3000);

		new Runnable() {
			public void run() {
				while (progress < 361) {
					progressWheel.incrementProgress();
					progress++;
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK level 7, a first back press that is not a repeat is passed to onBackPressed by
		// hand.
		if (Integer.valueOf(Build.VERSION.SDK) < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns without calling the superclass, so this override does not close the screen.
	 */
	public void onBackPressed() {
		return;
	}
}
