/*
 * Shows the ten keypad backgrounds as numbered 72dp square buttons in a scrolling column. A tap
 * stores the button's zero-based index under key in the PIPLock preferences, makes the digital PIN
 * the active lock through MainActivity.chooseLock, and closes the screen.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Theme: the ten keypad styles of the digital PIN; a tap stores the style and picks that lock.
 */
public class TabFragment1 extends Activity {
	/**
	 * An array index is the stored key value, so the order matters: button 4 stores 3, which
	 * stands for dpin4.
	 */
	static final int[] keyStyles = { R.drawable.dpin1, R.drawable.dpin2, R.drawable.dpin3, R.drawable.dpin4,
			R.drawable.dpin5, R.drawable.dpin6, R.drawable.dpin7, R.drawable.dpin8, R.drawable.dpin9,
			R.drawable.dpin10 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout styles = new LinearLayout(this);
		styles.setOrientation(LinearLayout.VERTICAL);
		styles.setGravity(Gravity.CENTER_HORIZONTAL);
		int size = (int) (72 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < keyStyles.length; i++) {
			// Each click listener captures its own final copy of the index.
			final int key = i;
			Button style = new Button(this);
			style.setBackgroundResource(keyStyles[i]);
			style.setTextColor(Color.BLACK);
			style.setText(String.valueOf(i + 1));
			style.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getSharedPreferences("PIPLock", MODE_PRIVATE).edit().putInt("key", key).apply();
					MainActivity.chooseLock(TabFragment1.this, MainActivity.DIGITAL);
					finish();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Each button gets a gap of one eighth of its size above it, which is 9dp.
			params.setMargins(0, size / 8, 0, 0);
			styles.addView(style, params);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(styles);
		setContentView(scroll);
	}
}
