/*
 * Mutable holder for one app's name, package, icon and lock flag, filled through setters and read
 * back by the code that lists apps; print logs the name, package and lock state under the tag
 * AppInfo.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * One launcher app in the app locker's list: its name, package, icon and whether it is locked.
 */
public class AppInfo {
	private String appName;
	private String packageName;
	private Drawable appIcon;
	/**
	 * This stays false until setLock is called.
	 */
	private boolean lock;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public boolean getLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void print() {
		Log.i("AppInfo", appName + " " + packageName + " lock:" + lock);
	}
}
