/*
 * Lists every launcher app on the device with a check box for whether it is locked, and stores
 * each choice in the default shared preferences. Each package's lock state is saved under its
 * package name: the value "Lock" marks a locked app, and any other value marks it unlocked; the
 * code writes the package name itself for that. onCreate sets up the preferences and starts
 * LoadDataTask, which builds installedApps off the main thread and then creates AppListAdater,
 * whose itemStatus array mirrors each row's check state. statesaver writes that array back and
 * runs on pause, on back press and from the back image; it does nothing until the adapter exists.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppLockerActivity extends Activity {
	/**
	 * Created only in LoadDataTask.onPostExecute, so it is null while the app list is loading;
	 * statesaver checks for that.
	 */
	private AppListAdater appListAdapter;
	private ListView installedAppLv;
	/**
	 * Filled by getInstalledApps on a background thread; row positions in the adapter and indexes
	 * in itemStatus both refer to positions in this list.
	 */
	private List<AppInfo> installedApps = null;
	private ProgressDialog progressDialog = null;
	Handler handler;
	/**
	 * In this class it holds only the passcheck flag used in onUserLeaveHint.
	 */
	public static SharedPreferences settings;
	boolean back = true;
	ListView listView;
	/**
	 * Editor over sp, shared statically; statesaver writes lock states through it.
	 */
	public static SharedPreferences.Editor editor;
	public static int position1;
	LinearLayout layouttheme, layoutpattern, layoutdiy;

	ImageView back2;
	/**
	 * Default shared preferences holding each package's lock state; it must be assigned before
	 * LoadDataTask runs, since getInstalledApps reads it.
	 */
	public static SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainact);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();
		handler = new Handler();
		settings = getApplicationContext().getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		installedAppLv = (ListView) findViewById(R.id.installed_app_list);

		layouttheme = (LinearLayout) findViewById(R.id.layouttheme);
		layoutpattern = (LinearLayout) findViewById(R.id.layoutpattern);
		layoutdiy = (LinearLayout) findViewById(R.id.layoutdiy);
		back2 = (ImageView) findViewById(R.id.back);
		layoutpattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppLockerActivity.this,
						TabFragment2.class));
			}
		});
		layouttheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppLockerActivity.this,
						TabFragment1.class));
			}
		});
		layoutdiy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppLockerActivity.this,
						TabFragment3.class));
			}
		});
		back2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the check states first, then closes the screen 300 ms later.
				statesaver();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 300);
			}
		});

		initProgressDialog();
		// Runs last, after sp is set, because the background load reads lock states from it.
		new LoadDataTask().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a fixed marker is saved; the list and check states are rebuilt from preferences
		// when onCreate loads again.
		outState.putInt("state", 1);
	}

	private void initProgressDialog() { // 初始化对话框

		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确
	}

	private void getInstalledApps() {// 获取已安装的程序
		// Reuses the list if it exists, so a repeated load replaces the entries rather than
		// appending to them.
		if (installedApps != null) {
			installedApps.clear();
		} else {
			installedApps = new ArrayList<AppInfo>();
		}
		PackageManager pm = getPackageManager();

		// Only activities matching MAIN with the LAUNCHER category are listed, so an app with no
		// launcher entry is absent, and an app with several launcher activities appears once per
		// activity.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> packages = pm.queryIntentActivities(i, 0);// 查询所有apk

		for (ResolveInfo pkgInfo : packages) {

			// The default value is the package name itself, so a package that was never stored
			// reads as unlocked; only the exact value "Lock" counts as locked, and the two
			// branches differ only in setLock.
			if (sp.getString(
					pkgInfo.activityInfo.applicationInfo.packageName,
					pkgInfo.activityInfo.applicationInfo.packageName).equals(
					"Lock")) {

				AppInfo tmpInfo = new AppInfo();
				tmpInfo.setAppName(pkgInfo.activityInfo.loadLabel(
						getPackageManager()).toString());
				tmpInfo.setPackageName(pkgInfo.activityInfo.packageName);
				tmpInfo.setAppIcon(pkgInfo.activityInfo.applicationInfo
						.loadIcon(pm));
				tmpInfo.setLock(true);
				tmpInfo.print();
				installedApps.add(tmpInfo);
			} else {

				AppInfo tmpInfo = new AppInfo();
				tmpInfo.setAppName(pkgInfo.activityInfo.loadLabel(
						getPackageManager()).toString());
				tmpInfo.setPackageName(pkgInfo.activityInfo.packageName);
				tmpInfo.setAppIcon(pkgInfo.activityInfo.applicationInfo
						.loadIcon(pm));
				tmpInfo.setLock(false);
				tmpInfo.print();
				installedApps.add(tmpInfo);
			}
		}
	}

	/**
	 * Shows the progress dialog on the main thread, loads the apps in doInBackground, then in
	 * onPostExecute dismisses the dialog and attaches the adapter.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// The adapter sizes itemStatus from installedApps when it is built, so it has to be
			// created only after the load has finished.
			appListAdapter = new AppListAdater();
			installedAppLv.setAdapter(appListAdapter);
			installedAppLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A tap anywhere on a row flips that row's flag and redraws the list, which
					// checks or unchecks its box.
					appListAdapter.toggle(position);
				}
			});
			installedAppLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		}

		@Override
		protected Void doInBackground(Void... params) {// 执行耗时操作
			getInstalledApps(); // 获取已安装程序
			return null;
		}

	}

	class AppListAdater extends BaseAdapter {

		private LayoutInflater layoutInflater;
		/**
		 * One flag per app, where true means locked; its length is fixed at the list size when the
		 * adapter is made.
		 */
		boolean itemStatus[] = new boolean[installedApps.size()];

		public AppListAdater() {
			int i;
			for (i = 0; i < installedApps.size(); i++) {
				// Each row starts with the lock state read from preferences.
				itemStatus[i] = installedApps.get(i).getLock();
			}
			layoutInflater = (LayoutInflater) AppLockerActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void toggle(int position) {
			if (itemStatus[position]) {
				itemStatus[position] = false;
			} else {
				itemStatus[position] = true;
			}

			notifyDataSetChanged();
		}

		/**
		 * Counts the true flags first to size the array, then fills it with their indexes in
		 * order; for flags {true, false, true} it returns {0, 2}, and with no flags it returns an
		 * empty array.
		 */
		public int[] getSelectedItemIndexes() {
			int[] selectedIndexes = null;
			if (this.itemStatus == null || this.itemStatus.length == 0) {
				selectedIndexes = new int[0];
				return selectedIndexes;
			}

			int size = this.itemStatus.length;
			int counter = 0;
			for (int i = 0; i < size; i++) {
				if (this.itemStatus[i]) {
					counter++;
				}
			}
			selectedIndexes = new int[counter];
			counter = 0;
			for (int i = 0; i < size; i++) {
				if (this.itemStatus[i]) {
					selectedIndexes[counter++] = i;
				}
			}
			return selectedIndexes;
		}

		/**
		 * Works like getSelectedItemIndexes but collects the false flags; for {true, false, true}
		 * it returns {1}.
		 */
		public int[] unSelectedItemIndexes() {
			int[] unselectedIndexes = null;
			if (this.itemStatus == null || this.itemStatus.length == 0) {
				unselectedIndexes = new int[0];
				return unselectedIndexes;
			}

			int size = this.itemStatus.length;
			int counter = 0;
			for (int i = 0; i < size; i++) {
				if (!this.itemStatus[i]) {
					counter++;
				}
			}
			unselectedIndexes = new int[counter];
			counter = 0;
			for (int i = 0; i < size; i++) {
				if (!this.itemStatus[i]) {
					unselectedIndexes[counter++] = i;
				}
			}
			return unselectedIndexes;
		}

		public int getCount() {
			return AppLockerActivity.this.installedApps.size();
		}

		public Object getItem(int pos) {// 获取选择项
			if (pos < AppLockerActivity.this.installedApps.size()) {
				return AppLockerActivity.this.installedApps.get(pos);
			}
			return null;
		}

		public long getItemId(int pos) {// 获取id
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Keeps itemStatus in step when the user taps the check box itself rather than the row.
		 */
		class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
			int position;

			MyCheckBoxChangedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				System.out.println(position + "Checked?:" + isChecked);
				if (isChecked) {
					itemStatus[position] = true;
				} else {
					itemStatus[position] = false;
				}

			}
		}

		public View getView(int pos, View cview, ViewGroup pview) {
			ViewHolderEdit viewholder;
			View view = cview;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.list_item, pview, false);
				viewholder = new ViewHolderEdit();
				viewholder.appIconIv = (ImageView) view
						.findViewById(R.id.app_icon_iv);
				viewholder.appNameTv = (TextView) view
						.findViewById(R.id.app_name_tv);

				viewholder.checkBox = (CheckBox) view
						.findViewById(R.id.checkBoxEdit);

				// 标记

				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolderEdit) view.getTag();
			}
			AppInfo appInfo = AppLockerActivity.this.installedApps.get(pos);

			viewholder.appIconIv.setImageDrawable(appInfo.getAppIcon());
			viewholder.appNameTv.setText(appInfo.getAppName());
			// 复选框 功能实现

			viewholder.checkBox
					.setOnCheckedChangeListener(new MyCheckBoxChangedListener(
							pos));

			// This position's listener is attached before setChecked, so when a recycled box fires
			// its change event, the event writes this row's flag with the value it already holds
			// instead of changing the row the view showed before.
			if (itemStatus[pos] == true) {
				viewholder.checkBox.setChecked(true);
			} else {
				viewholder.checkBox.setChecked(false);
			}

			return view;
		}

	}

	static class ViewHolderEdit {// 每个Item中应用图标和应用名称
		ImageView appIconIv; // 显示应用图标
		TextView appNameTv; // 显示应用名称
		TextView versionNameTv;

		CheckBox checkBox;// 显示的选择框

	}

	@Override
	protected void onPause() {
		super.onPause();

		statesaver();

	}

	@Override
	public void onBackPressed() {
		statesaver();
		super.onBackPressed();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// The passcheck flag defaults to 1; when the user leaves by Home or a similar action, a
		// value of 1 is reset to 0 and any other value is left alone.
		int passCheck = settings.getInt("passcheck", 1);
		if (passCheck == 1) {
			settings.edit().putInt("passcheck", 0).apply();
		}
	}

	/**
	 * Writes every listed app's lock state to the default preferences: checked rows get "Lock" and
	 * unchecked rows get their own package name, so every package in the list ends up with an
	 * entry.
	 */
	public void statesaver() {
		// the app list may still be loading
		if (appListAdapter == null) {
			return;
		}
		int[] indexes = appListAdapter
				.getSelectedItemIndexes();

		int i;
		for (i = 0; i < indexes.length; i++) {
			AppInfo appInfo = installedApps.get(indexes[i]);
			AppLockerActivity.editor.putString(appInfo.getPackageName(), "Lock");
			// commit writes synchronously, once for each app.
			AppLockerActivity.editor.commit();
		}
		int[] unindexes = appListAdapter
				.unSelectedItemIndexes();
		for (i = 0; i < unindexes.length; i++) {
			AppInfo appInfo = installedApps.get(unindexes[i]);
			AppLockerActivity.editor.putString(appInfo.getPackageName(),
					appInfo.getPackageName());
			AppLockerActivity.editor.commit();
		}
	}
}
