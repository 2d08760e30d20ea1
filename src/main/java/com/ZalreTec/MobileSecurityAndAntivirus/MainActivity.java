package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher sends the user through the lock screen in use; after a correct entry this is the
 * hub that opens the app locker, the phone cleaner and the photo hider.
 */
public class MainActivity extends Activity {
	public static MediaPlayer mediaPlayer;

	// PIPLock "locktype": the lock screen in use, written by the theme, pattern and DIY tabs.
	static final int DIGITAL = 0, PATTERN = 1, PHOTO = 2;

	static Class<?> lockScreen(Context context) {
		switch (context.getSharedPreferences("PIPLock", MODE_PRIVATE).getInt("locktype", DIGITAL)) {
		case PATTERN:
			return PatternView.class;
		case PHOTO:
			return PasscodeView.class;
		default:
			return DigitalPasscode.class;
		}
	}

	static void chooseLock(Context context, int lockType) {
		context.getSharedPreferences("PIPLock", MODE_PRIVATE).edit().putInt("locktype", lockType).apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.unlock);
		}
		startService(new Intent(this, LockService.class));
		if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
			// From the launcher: a correct entry on the lock screen comes back here as the hub.
			startLock();
			finish();
			return;
		}
		setContentView(R.layout.main);
		findViewById(R.id.applock).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The next correct entry opens AppLockerActivity instead of this hub.
				getSharedPreferences("PIPLock", MODE_PRIVATE).edit().putInt("doi", 1).apply();
				startLock();
			}
		});
		findViewById(R.id.phoneclean).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CleanActivity.class));
			}
		});
		findViewById(R.id.hidephotos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, PhotoHide.class));
			}
		});
	}

	private void startLock() {
		getSharedPreferences("lock", MODE_PRIVATE).edit().putInt("passcheck", 1).apply();
		startActivity(new Intent(this, lockScreen(this)).putExtra("str", getPackageName()));
	}
}
