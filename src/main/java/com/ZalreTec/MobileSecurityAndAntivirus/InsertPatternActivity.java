package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ZalreTec.widget.LockPatternUtils;
import com.ZalreTec.widget.LockPatternView;

import java.util.List;

/**
 * Sets the pattern lock: the same pattern of at least 4 dots drawn twice is stored as its SHA-1
 * under "pass"; a short or differing one shows Wrong and asks again from the first drawing.
 */
public class InsertPatternActivity extends Activity {
	LockPatternView lockPatternView;
	TextView status;
	List<LockPatternView.Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_pattern);
		status = (TextView) findViewById(R.id.status);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				if (pattern.size() < 4 || (firstPattern != null && !firstPattern.equals(pattern))) {
					firstPattern = null;
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					status.setText(R.string.wrong_pattern);
				} else if (firstPattern == null) {
					firstPattern = pattern;
					lockPatternView.clearPattern();
					status.setText(R.string.draw_again);
				} else {
					PreferenceManager.getDefaultSharedPreferences(InsertPatternActivity.this).edit()
							.putString("pass", LockPatternUtils.patternToSha1(pattern)).apply();
					finish();
				}
			}
		});
	}
}
