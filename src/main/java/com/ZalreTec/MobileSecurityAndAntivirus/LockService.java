package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * Checks the front app about once a second and covers a locked app with the lock screen in use
 * until a correct entry sets "checker"; leaving for another app asks again.
 */
public class LockService extends Service {
	Handler handler = new Handler();
	String frontApp;

	Runnable check = new Runnable() {
		public void run() {
			checkFrontApp();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(check);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void checkFrontApp() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return;
		}
		String app = tasks.get(0).topActivity.getPackageName();
		// This app's own screens, the lock screen among them, never count as a change.
		if (app.equals(getPackageName())) {
			return;
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (!app.equals(frontApp)) {
			frontApp = app;
			pref.edit().putBoolean("checker", false).commit();
		}
		if (pref.getString(app, app).equals("Lock") && !pref.getBoolean("checker", false)) {
			// A correct entry then only closes the lock screen and leaves the app open.
			getSharedPreferences("lock", MODE_PRIVATE).edit().putInt("passcheck", 0).commit();
			startActivity(new Intent(this, MainActivity.lockScreen(this))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("str", app));
		}
	}
}
