/*
 * Fills a list with installed packages, one row per PackageInfo in the caller's list, each row a
 * single TextView with the app's icon to the left of its label. The list and PackageManager are
 * kept as given and read on every getView, so icons and labels are loaded again each time a row is
 * bound.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the phone cleaner's app list: each app's icon beside its label.
 */
public class ApkAdapter extends BaseAdapter {
	private final Context context;
	private final List<PackageInfo> packageList;
	private final PackageManager packageManager;

	public ApkAdapter(Context context, List<PackageInfo> packageList, PackageManager packageManager) {
		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;
	}

	public int getCount() {
		return packageList.size();
	}

	public Object getItem(int position) {
		return packageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This is 40dp in pixels; for example, a density of 2.0 gives 80 px icons and 20 px
		// padding and icon gap.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		TextView row = (TextView) convertView;
		// A recycled row keeps its padding and gravity, so those are only set when a row is first
		// created.
		if (row == null) {
			row = new TextView(context);
			row.setCompoundDrawablePadding(size / 4);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(size / 4, size / 4, size / 4, size / 4);
		}
		PackageInfo packageInfo = packageList.get(position);
		Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
		// setCompoundDrawables draws the icon at the bounds it already has, so they are set here
		// to a size by size square.
		icon.setBounds(0, 0, size, size);
		row.setCompoundDrawables(icon, null, null, null);
		row.setText(packageInfo.applicationInfo.loadLabel(packageManager));
		return row;
	}
}
