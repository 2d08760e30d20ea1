/*
 * When OK is tapped, reads two radio groups. It stores the key shape under shapes in the default
 * preferences and the layout under SNOW_DENSITY in the pip preferences, then makes the photo PIN
 * the active lock and closes.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

/**
 * DIY: picks the photo PIN with the shape of its keys (0 circle, 2 rounded, 3 hexagon) and its
 * layout (1 or 2).
 */
public class TabFragment3 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy);
		final RadioGroup shapes = (RadioGroup) findViewById(R.id.shapes);
		final RadioGroup layouts = (RadioGroup) findViewById(R.id.layouts);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int shape = shapes.getCheckedRadioButtonId();
				PreferenceManager.getDefaultSharedPreferences(TabFragment3.this).edit()
						.putInt("shapes", shape == R.id.rounded ? 2 : shape == R.id.hexagon ? 3 : 0).apply();
				getSharedPreferences("pip", MODE_PRIVATE).edit()
						.putInt("SNOW_DENSITY", layouts.getCheckedRadioButtonId() == R.id.layout2 ? 2 : 1).apply();
				MainActivity.chooseLock(TabFragment3.this, MainActivity.PHOTO);
				finish();
			}
		});
	}
}
