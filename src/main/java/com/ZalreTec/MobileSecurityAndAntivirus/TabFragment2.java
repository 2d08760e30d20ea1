package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Pattern: picks the pattern lock and opens the screen that sets the pattern.
 */
public class TabFragment2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.chooseLock(this, MainActivity.PATTERN);
		startActivity(new Intent(this, InsertPatternActivity.class));
		finish();
	}
}
