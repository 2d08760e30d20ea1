/*
 * Shows a four-digit PIN lock screen for the app whose package name arrives in the "str" extra,
 * with that app's icon, a keypad skinned with optional per-digit images, and a background chosen
 * in onResume. Every key press goes through keyListener, which fills enteredDigits and the step
 * dots, and the fourth digit triggers a comparison with the stored PIN. A match clears the
 * "passcheck" flag, may open another activity, and then finishes. A mismatch shakes and resets the
 * entry and, on the configured failure count, photographs the user with the front camera. The
 * SurfaceHolder callbacks open and size that camera, and TakePic rotates the photo, saves it and
 * registers the JPEG with the media store.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("SdCardPath")
public class PasscodeView extends Activity implements SurfaceHolder.Callback {

	private static final int[] digitButtonIds = { R.id.pin_btn0,
			R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4,
			R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8,
			R.id.pin_btn9 };
	/**
	 * Order matters here: stepIcons is filled in this order, so index k is the (k+1)th dot, and
	 * the array's length of 4 is the PIN length that keyListener enforces.
	 */
	private static final int[] stepIds = { R.id.pin_step_1, R.id.pin_step_2,
			R.id.pin_step_3, R.id.pin_step_4 };

	/**
	 * Read by rotate and TakePic. When true, rotate mirrors the image horizontally, and an EXIF
	 * orientation of "0" is turned 270 degrees instead of 90.
	 */
	static boolean back_cam = true;
	/**
	 * Set in surfaceCreated and nulled in surfaceDestroyed. When it is null, surfaceChanged
	 * returns early and keyListener skips the intruder photo.
	 */
	Camera camera;
	SurfaceHolder holder;
	SurfaceView surface;
	/**
	 * Step-dot ImageViews in stepIds order; the list is raw, so each element is cast at use.
	 */
	private ArrayList stepIcons;
	/**
	 * Digits typed so far. Its length moves with filledSteps, and both are reset together when the
	 * shake animation ends.
	 */
	private StringBuffer enteredDigits;
	private Vibrator vibratorService;
	private TextView cancelLabel;
	private Animation shakeAnimation;
	private LinearLayout stepGroup;
	/**
	 * Number of digits entered, from 0 to stepIds.length. A value of 4 means a full PIN that is
	 * being or has been compared.
	 */
	private int filledSteps;
	/**
	 * Wrong full entries in this activity instance. It starts at 0 for every new instance and is
	 * compared for equality with the "timerI" setting.
	 */
	int counter;
	/**
	 * Path of the most recent intruder photo, written by TakePic.
	 */
	String filename;
	Context appContext;
	String str;
	Intent intent;
	ImageView iconView;
	private String tempText;
	private SharedPreferences pref = null;
	String passcode;
	/**
	 * In onCreate this first points at "pip" to read the layout choice, then at "lock", where
	 * keyListener, onPause and onBackPressed read and clear "passcheck".
	 */
	SharedPreferences settings;
	SharedPreferences prefs;
	Drawable icon;
	Boolean sound;
	Boolean vibrator;
	/**
	 * 0 when onCreate received no saved bundle, 1 otherwise; on a correct PIN it decides whether
	 * another activity is started.
	 */
	int state;
	SharedPreferences pref1;
	int sampleMode;
	SharedPreferences settings1;
	RelativeLayout pin_password;
	AlphaAnimation blinkanimation;
	int AM_orPM;
	Drawable lockBackground;
	String savepath;
	Button zero, one, two, three, four, five, six, seven, eight, nine;
	
	Bitmap mbitmap;
	/**
	 * File URIs of the ten per-digit key images; the index is the digit.
	 */
	public Uri[] link = new Uri[10];
	
	/**
	 * Key backgrounds loaded from link; photo[i] belongs to button i.
	 */
	Drawable[] photo = new Drawable[10];
	private Context savedContext;
	Bundle savedState;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so a correct PIN can hand it to onRestoreInstanceState when state is 1.
		savedState = savedInstanceState;
		if (savedInstanceState == null) {
			state = 0;
		} else {
			state = 1;
		}
		appContext = this;
		intent = getIntent();
		str = intent.getStringExtra("str");
		// If the package in "str" is not installed, the catch shows this app's own icon instead.
		try {
			icon = getPackageManager().getApplicationIcon(str);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			icon = getResources().getDrawable(R.drawable.icon);
		}
		settings = appContext.getSharedPreferences("pip", Context.MODE_PRIVATE);
		// A "SNOW_DENSITY" of 1 (the default) picks passcode_pview1; any other value picks
		// passcode_pview2.
		int pinLayout = settings.getInt("SNOW_DENSITY",1);
		if(pinLayout==1){
			setContentView(R.layout.passcode_pview1);
		}else{
			setContentView(R.layout.passcode_pview2);
		}
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
		// This activity registers as the surface callback, so the camera is opened only in
		// surfaceCreated, once the surface exists.
		surface = (SurfaceView) findViewById(R.id.surface);
		holder = surface.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		
		iconView = (ImageView) findViewById(R.id.icon);
		iconView.setImageDrawable(icon);
		settings = appContext.getSharedPreferences("lock", Context.MODE_PRIVATE);
		pref = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs = appContext.getSharedPreferences("PIPLock", Context.MODE_PRIVATE);
		pin_password = (RelativeLayout)findViewById(R.id.pin_password);
		// Image that onResume uses as the background when "sample" is non-zero.
		savepath = Environment.getExternalStorageDirectory().toString() + "/Selfie_AppLocker/Image.jpg"; 
		settings1 = appContext.getSharedPreferences("lock", Context.MODE_PRIVATE);
		
		link[0] = Uri.parse("file:///sdcard/PasscodePhoto/temp0.png");
		link[1] = Uri.parse("file:///sdcard/PasscodePhoto/temp1.png");
		link[2] = Uri.parse("file:///sdcard/PasscodePhoto/temp2.png");
		link[3] = Uri.parse("file:///sdcard/PasscodePhoto/temp3.png");
		link[4] = Uri.parse("file:///sdcard/PasscodePhoto/temp4.png");
		link[5] = Uri.parse("file:///sdcard/PasscodePhoto/temp5.png");
		link[6] = Uri.parse("file:///sdcard/PasscodePhoto/temp6.png");
		link[7] = Uri.parse("file:///sdcard/PasscodePhoto/temp7.png");
		link[8] = Uri.parse("file:///sdcard/PasscodePhoto/temp8.png");
		link[9] = Uri.parse("file:///sdcard/PasscodePhoto/temp9.png");

		// A missing or unreadable file falls back to the stock key background, so only some digits
		// can be customised. Each stream is closed by try-with-resources.
		for (int i = 0; i < 10; i++) {
			try (InputStream inputStream = getContentResolver().openInputStream(
						link[i])) {
				photo[i] = Drawable.createFromStream(inputStream,
						link[i].toString());
			} catch (IOException e) {
				photo[i] = getResources().getDrawable(R.drawable.pin_btn_bg);
			}
		}
		
		pref = PreferenceManager.getDefaultSharedPreferences(appContext);
		sound = pref.getBoolean("sound", true);
		vibrator = pref.getBoolean("vibrator", true);

		SharedPreferences passwordPrefs = appContext.getSharedPreferences("passwordp",
				Context.MODE_PRIVATE);
		// The stored PIN is compared as a string with the typed digits; "9999" applies when none
		// is saved.
		this.passcode = passwordPrefs.getString("passp", "9999");
		enteredDigits = new StringBuffer();
		stepIcons = new ArrayList();
		stepGroup = (LinearLayout) findViewById(R.id.pin_step_group);
		cancelLabel = (TextView) findViewById(R.id.cancel);
		cancelLabel.setOnClickListener(keyListener);
		TextView emergency = (TextView) findViewById(R.id.emergency);
		emergency.setOnClickListener(keyListener);
		// Fetching the vibrator on each pass returns the same service. stepIcons ends up in
		// stepIds order.
		for (int i = 0; i < stepIds.length; i++) {

			vibratorService = (Vibrator) appContext.getSystemService(VIBRATOR_SERVICE);
			stepIcons.add((ImageView) findViewById(stepIds[i]));
		}
		zero = (Button) findViewById(R.id.pin_btn0);
		zero.setOnClickListener(keyListener);
		one = (Button) findViewById(R.id.pin_btn1);
		one.setOnClickListener(keyListener);
		two = (Button) findViewById(R.id.pin_btn2);
		two.setOnClickListener(keyListener);
		three = (Button) findViewById(R.id.pin_btn3);
		three.setOnClickListener(keyListener);
		four = (Button) findViewById(R.id.pin_btn4);
		four.setOnClickListener(keyListener);
		five = (Button) findViewById(R.id.pin_btn5);
		five.setOnClickListener(keyListener);
		six = (Button) findViewById(R.id.pin_btn6);
		six.setOnClickListener(keyListener);
		seven = (Button) findViewById(R.id.pin_btn7);
		seven.setOnClickListener(keyListener);
		eight = (Button) findViewById(R.id.pin_btn8);
		eight.setOnClickListener(keyListener);
		nine = (Button) findViewById(R.id.pin_btn9);
		nine.setOnClickListener(keyListener);

		Typeface.createFromAsset(getAssets(), "hlul.ttf");

		// These raw images stay only when "shapes" is not 0, 2 or 3 (for example 1); otherwise the
		// branches below replace them.
		zero.setBackground(photo[0]);
		one.setBackground(photo[1]);
		two.setBackground(photo[2]);
		three.setBackground(photo[3]);
		four.setBackground(photo[4]);
		five.setBackground(photo[5]);
		six.setBackground(photo[6]);
		seven.setBackground(photo[7]);
		eight.setBackground(photo[8]);
		nine.setBackground(photo[9]);

		// Fades a pressed key from opaque to transparent over 100 ms, once. Fill-after is not set,
		// so the key then shows fully again.
		blinkanimation = new AlphaAnimation(1, 0);
		blinkanimation.setDuration(100);
		blinkanimation.setInterpolator(new LinearInterpolator());
		blinkanimation.setRepeatCount(0);

		// "shapes" 0 (the default) gives circles, 2 rounded squares and 3 hexagons. Each helper
		// casts photo[i] to BitmapDrawable, so every key image must be a bitmap on these paths.
		if (pref.getInt("shapes", 0) == 0) {

			zero.setBackground(circle(0));
			one.setBackground(circle(1));
			two.setBackground(circle(2));
			three.setBackground(circle(3));
			four.setBackground(circle(4));
			five.setBackground(circle(5));
			six.setBackground(circle(6));
			seven.setBackground(circle(7));
			eight.setBackground(circle(8));
			nine.setBackground(circle(9));

		} else if (pref.getInt("shapes", 0) == 2) {

			zero.setBackground(getRounded(0));
			one.setBackground(getRounded(1));
			two.setBackground(getRounded(2));
			three.setBackground(getRounded(3));
			four.setBackground(getRounded(4));
			five.setBackground(getRounded(5));
			six.setBackground(getRounded(6));
			seven.setBackground(getRounded(7));
			eight.setBackground(getRounded(8));
			nine.setBackground(getRounded(9));

		} else if (pref.getInt("shapes", 0) == 3) {

			zero.setBackground(getHexagon(0));
			one.setBackground(getHexagon(1));
			two.setBackground(getHexagon(2));
			three.setBackground(getHexagon(3));
			four.setBackground(getHexagon(4));
			five.setBackground(getHexagon(5));
			six.setBackground(getHexagon(6));
			seven.setBackground(getHexagon(7));
			eight.setBackground(getHexagon(8));
			nine.setBackground(getHexagon(9));

		}

	}

	/**
	 * Wraps the circular, ringed bitmap from addWhiteBorder in a new BitmapDrawable. The cast
	 * throws if photo[count] is not a BitmapDrawable.
	 */
	Drawable circle(int count) {
		Drawable drawable = photo[count];
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(getResources(),
				addWhiteBorder(bitmap, 10));
		return drawable;
	}

	/**
	 * Asks for 20 dp corners and a 5 dp border, which getRoundedCornerBitmap converts to pixels.
	 */
	Drawable getRounded(int count) {
		Drawable drawable = photo[count];
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(getResources(), getRoundedCornerBitmap(
				bitmap, 20, 5));
		return drawable;
	}

	/**
	 * Same cast rule as circle; the result is always 200x200 px whatever the source size.
	 */
	Drawable getHexagon(int count) {
		Drawable drawable = photo[count];
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		drawable = new BitmapDrawable(getResources(), getHexagonShape(bitmap));
		return drawable;
	}

	/**
	 * Builds a pointy-topped hexagon in a 200x200 target. The centre is (100,100) and the radius
	 * is 100-10 = 90, so hLen = 90*sqrt(3)/2 ≈ 77.94.
	 */
	public Bitmap getHexagonShape(Bitmap scaleBitmapImage) {
		int targetWidth = 200;
		int targetHeight = 200;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		float stdW, stdH, topX, topY;

		stdW = 200;
		stdH = 200;

		topX = stdW / 2;
		topY = stdH / 2;

		int boundOffset = 10;

		float radius = stdH / 2 - boundOffset;
		float hLen = (float) (radius * Math.sqrt(3.0f) / 2);
		// Vertices, starting at the bottom and going clockwise: (100,190), (22.06,145),
		// (22.06,55), (100,10), (177.94,55), (177.94,145).
		path.moveTo((topX), (topY + radius));
		path.lineTo((topX - hLen), (topY + radius / 2));
		path.lineTo((topX - hLen), (topY - radius / 2));
		path.lineTo((topX), (topY - radius));
		path.lineTo((topX + hLen), (topY - radius / 2));
		path.lineTo((topX + hLen), (topY + radius / 2));
		path.moveTo((topX), (topY + radius));

		// The clip uses the path's filled area, which closes the last edge back to the bottom
		// vertex implicitly. Only the hexagon interior receives pixels.
		canvas.clipPath(path);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(10.5f);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		// Scales the whole source, minus its last row and column, into the target square.
		// Everything outside the clip stays transparent.
		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0,
				scaleBitmapImage.getWidth() - 1,
				scaleBitmapImage.getHeight() - 1), new Rect(0, 0, 199, 199),
				paint);
		return targetBitmap;
	}

	/**
	 * A BitmapDrawable yields its bitmap directly; any other drawable is drawn into a new
	 * ARGB_8888 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		// Uses the intrinsic size. A drawable reporting no intrinsic size (-1) makes createBitmap
		// throw.
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns a same-size ARGB_4444 bitmap: the photo clipped to a rounded rectangle, with a white
	 * border on top.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels,
			int borderSize) {
		System.out.println("in rounded corner bitmap: " + Color.WHITE);
		int color = Color.WHITE;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		int strokeWidth = borderSize;
		// dp become pixels at the screen density. At density 2.0, a 5 dp border becomes 10 px and
		// 20 dp corners become 40 px.
		strokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderSize, appContext
						.getResources().getDisplayMetrics());
		pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixels, appContext.getResources().getDisplayMetrics());

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		// The transparent start matters: SRC_IN below keeps the photo only where this pass painted
		// the white rounded rectangle.
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Using rect as both source and destination copies pixel for pixel, with no scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// SRC_IN is still set, so the border stroke appears only over pixels already inside the
		// shape, which is the inner half of the stroke.
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		return output;

	}

	// Uses a fixed 4px margin on each side; borderWidth is not used.
	private Bitmap addWhiteBorder(Bitmap bmp, int borderWidth) {
		// Example: a 100x80 bitmap gives a 108x88 output and a circle of radius 40 centred at
		// (54,44).
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int radius = Math.min(height / 2, width / 2);
		Bitmap output = Bitmap.createBitmap(width + 8, height + 8,
				Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Canvas c = new Canvas(output);
		// Starts fully transparent so SRC_IN keeps image pixels only inside the filled circle.
		c.drawARGB(0, 0, 0, 0);
		p.setStyle(Paint.Style.FILL);
		c.drawCircle((width / 2) + 4, (height / 2) + 4,
				radius, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The 4 px offset centres the image on the enlarged canvas.
		c.drawBitmap(bmp, 4, 4, p);
		// Clearing the xfermode lets the 5 px white ring paint normally over the edge of the
		// circle.
		p.setXfermode(null);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(5);
		c.drawCircle((width / 2) + 4, (height / 2) + 4,
				radius, p);
		return output;
	}

	/**
	 * Handles every key. Digit keys blink first; the switch then treats emergency, cancel, and any
	 * other id as a digit.
	 */
	View.OnClickListener keyListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.pin_btn0) {
				zero.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn1) {
				one.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn2) {
				two.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn3) {
				three.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn4) {
				four.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn5) {
				five.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn6) {
				six.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn7) {
				seven.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn8) {
				eight.startAnimation(blinkanimation);
			} else if (v.getId() == R.id.pin_btn9) {
				nine.startAnimation(blinkanimation);
			}

			switch (v.getId()) {
			// Asks the system dialer for its emergency screen through an action string, without
			// leaving the lock.
			case R.id.emergency:
				Intent dialIntent = new Intent();
				dialIntent.setAction("com.android.phone.EmergencyDialer.DIAL");
				startActivity(dialIntent);
				break;
			case R.id.cancel:
				// Removes the last digit and turns off its dot. With nothing entered, the press
				// does nothing.
				if (filledSteps == 0)
					return;

				enteredDigits
						.deleteCharAt(enteredDigits.length() - 1);
				((ImageView) stepIcons.get(filledSteps - 1))
						.setImageResource(R.drawable.pin_step_off);
				filledSteps = filledSteps - 1;
				if (filledSteps == 0) {
					cancelLabel.setText(appContext.getResources().getString(R.string.cancel));
				}
				break;
			default:

				// Accepts a digit only while fewer than 4 are entered. The label switches to
				// "delete" because cancel now erases digits.
				if (filledSteps < stepIds.length) {
					cancelLabel.setText(getResources().getString(R.string.delete));
					enteredDigits.append(((Button) v).getText());
					filledSteps = filledSteps + 1;
				}
				// Only the first three digits light a dot; the fourth goes straight to comparison.
				// Example with "9999": pressing 9, 9, 9 lights dots 1–3, and the fourth 9 matches.
				if (filledSteps < stepIds.length) {
					if (filledSteps > 0) {
						((ImageView) stepIcons.get(filledSteps - 1))
								.setImageResource(R.drawable.pin_step_on);

						if (vibrator) {

							Vibrator v1 = (Vibrator) appContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							v1.vibrate(60);
						}
					}
				} else {
					if (enteredDigits.toString().equals(passcode)) {

						// "passcheck" in "lock" is consumed here: on a match it is set to 0, and
						// only if it was 1 is a follow-up activity started.
						int passCheck = settings.getInt("passcheck", 1);
						if (passCheck == 1) {

							settings.edit().putInt("passcheck", 0).apply();
							if (state == 0) {

								SharedPreferences pipLock = appContext
										.getSharedPreferences("PIPLock",
												Context.MODE_PRIVATE);
								// A "doi" of 1 sends the user to AppLockerActivity once and resets
								// the flag; otherwise MainActivity opens.
								int doi = pipLock.getInt("doi", 0);
								if (doi == 1) {
									pipLock.edit().putInt("doi", 0).apply();
									startActivity(new Intent(PasscodeView.this,
											AppLockerActivity.class));
								} else {

									startActivity(new Intent(PasscodeView.this,
											MainActivity.class));
								}
							} else {
								onRestoreInstanceState(savedState);
							}
						}

						SharedPreferences defaultPrefs = PreferenceManager
								.getDefaultSharedPreferences(appContext);

						// On a match, "checker" in the default preferences is set to true whether
						// or not passcheck was 1.
						defaultPrefs.edit().putBoolean("checker", true).apply();
						// finish only schedules the close, so the sound and vibration below still
						// run. Each player is released when its playback completes.
						finish();
						if (sound) {

							MediaPlayer mp = MediaPlayer.create(
									getApplicationContext(), R.raw.unlock);
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.start();
						}

						if (vibrator) {

							Vibrator v1 = (Vibrator) appContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							v1.vibrate(100);

						}

					} else {
						// Wrong PIN: the step group shakes, and only when the animation ends are
						// the digits, dots and label cleared.
						shakeAnimation = AnimationUtils.loadAnimation(appContext,
								R.anim.shake_x);

						shakeAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									public void onAnimationStart(
											Animation animation) {
									}

									public void onAnimationRepeat(
											Animation animation) {
									}

									// Until this runs, filledSteps stays at 4, so further digit
									// presses go back to the comparison with the same string.
									public void onAnimationEnd(
											Animation animation) {
										filledSteps = 0;
										enteredDigits.delete(0, enteredDigits
												.length());
										Iterator iterator = stepIcons
												.iterator();
										while (true) {
											if (!iterator.hasNext()) {
												cancelLabel.setText(appContext.getResources().getString(R.string.btn_cancel));
												return;
											}
											((ImageView) iterator.next())
													.setImageResource(R.drawable.pin_step_off);
										}
									}
								});
						stepGroup.startAnimation(shakeAnimation);
						if (vibrator) {
							vibratorService.vibrate(1000L);
						}

						// Example: with "timerI" set to 3, only the third wrong entry in this
						// instance is photographed; the fourth is not, because the check is
						// equality.
						counter++;

						SharedPreferences intruderPrefs = getSharedPreferences(
								"intudercheck", Context.MODE_PRIVATE);
						int timer = intruderPrefs.getInt("timerI", 1);
						if (PreferenceManager.getDefaultSharedPreferences(
								PasscodeView.this).getBoolean("intruder", true)
								&& counter == timer && camera != null) {
							camera.takePicture(null, null,
									new TakePic(getApplicationContext()));
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onPause() {

		super.onPause();

		// Leaving the screen for any reason drops the pending "passcheck" flag, so a later correct
		// PIN starts no follow-up activity.
		int passCheck = settings.getInt("passcheck", 1);
		if (passCheck == 1) {

			settings.edit().putInt("passcheck", 0).apply();
		}

	}

	public void onBackPressed() {
		super.onBackPressed();

		// On a fresh instance, backing out also clears "doi" so that a later unlock does not route
		// to AppLockerActivity.
		if (state == 0) {
			
			prefs.edit().putInt("doi", 0).apply();
		}
		
		int passCheck = settings.getInt("passcheck", 1);
		if (passCheck == 1) {

			settings.edit().putInt("passcheck", 0).apply();
		}

		// After the default back handling, the home screen is launched in front of everything.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startMain);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.getInt("state");
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {

		super.onResume();
		// "sample" 0 shows the built-in image. Otherwise the image at savepath is used, falling
		// back to the built-in one if it is missing or cannot be decoded.
		pref1 = getSharedPreferences("PIPLock", Context.MODE_PRIVATE);
		sampleMode = pref1.getInt("sample", 0);
		if (sampleMode == 0) {
			lockBackground = getResources().getDrawable(R.drawable.model);
		} else {
			lockBackground = Drawable.createFromPath(savepath);

			if (lockBackground == null) {

				lockBackground = getResources().getDrawable(R.drawable.model);
			}
		}
		pin_password.setBackground(lockBackground);
	}

	/**
	 * Opens the front-facing camera and starts a portrait (90°) preview. If open throws, camera
	 * stays null and later photo requests are skipped.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every size change and restarts the preview with the same display and orientation.
	 */
	@SuppressLint("NewApi")
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters p = camera.getParameters();
		p.getMaxNumDetectedFaces();

		// setMyPreviewSize below then overwrites both values using the surface size.
		this.surface.getLayoutParams().width = p.getPreviewSize().width;
		this.surface.getLayoutParams().height = p.getPreviewSize().height;
		setMyPreviewSize(width, height);

		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setMyPreviewSize(int width, int height) {
		// Fits the surface inside the screen at its own aspect ratio. Example: a 480x640 surface
		// (0.75) on a 1080x1920 screen (0.5625) becomes 1080x1440.
		float previewProportion = (float) width / height;

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float screenProportion = (float) screenWidth / (float) screenHeight;
		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		if (previewProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = (int) ((float) screenWidth / previewProportion);
		} else {
			lp.width = (int) (previewProportion * (float) screenHeight);
			lp.height = screenHeight;
		}
		surface.setLayoutParams(lp);
	}

	/**
	 * Nulling camera after release stops keyListener from calling takePicture on a released
	 * camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void stop_camera() {
		camera.stopPreview();
		camera.release();
	}

	/**
	 * Rotates by degree about the origin and, when back_cam is set, mirrors horizontally.
	 * Filtering smooths the result.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(degree);

		if (back_cam) {
			mtx.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Note the argument order: height, then width. Example: 200x100 to (50, 100) gives scales 0.5
	 * and 0.5.
	 */
	public Bitmap get_Resized_Bitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;

	}

	/**
	 * Picture callback that writes the captured JPEG to a "MobileSecurity" folder on external
	 * storage and registers it with the media store.
	 */
	public class TakePic implements Camera.PictureCallback {
		private final Context context;

		public TakePic(Context context) {
			this.context = context;
		}

		public void onPictureTaken(byte[] data, Camera camera) {

			File sdDir = Environment.getExternalStorageDirectory();
			File pictureFileDir = new File(sdDir, "/MobileSecurity");

			// Saves only when the folder exists or mkdirs succeeds; otherwise it reports the
			// failure and drops the photo.
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
				Log.d("", "Can't create directory to save image.");
				Toast.makeText(context, "Can't create directory to save image.",
						Toast.LENGTH_LONG).show();
				pictureFileDir.mkdir();
			} else {

				// The name uses epoch milliseconds, so photos from separate attempts do not
				// overwrite each other.
				String photoFile = "Image" + System.currentTimeMillis() + ".jpg";
				filename = pictureFileDir.getPath() + File.separator
						+ photoFile;
				File pictureFile = new File(filename);
				try (FileOutputStream fos = new FileOutputStream(pictureFile)) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					ExifInterface exif = new ExifInterface(
							new ByteArrayInputStream(data));
					Log.d("EXIF value",
							exif.getAttribute(ExifInterface.TAG_ORIENTATION));
					// EXIF orientations follow the standard codes: 6 turns by 90, 8 by 270, 3 by
					// 180, and 0 (undefined) depends on back_cam. Any other value leaves the image
					// unrotated.
					if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase("6")) {
						bitmap = rotate(bitmap, 90);
					} else if (exif
							.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase("8")) {
						bitmap = rotate(bitmap, 270);
					} else if (exif
							.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase("3")) {
						bitmap = rotate(bitmap, 180);
					} else if (exif
							.getAttribute(ExifInterface.TAG_ORIENTATION)
							.equalsIgnoreCase("0")) {
						if (back_cam) {
							bitmap = rotate(bitmap, 270);
						} else {
							bitmap = rotate(bitmap, 90);
						}
					}
					// Re-encodes the rotated bitmap as JPEG at quality 85, replacing the camera's
					// original bytes.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					fos.close();
					
					// Registers the file with the media store, using its path and modification
					// time as the taken date, so galleries list it.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA,
							pictureFile.getPath());
					values.put(  MediaStore.Images.Media.DATE_TAKEN,
							pictureFile.lastModified());
					getApplication()
							.getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
					
					 getApplication()
                     .getContentResolver()
                     .notifyChange(
                                     Uri.parse("file://"
                                                     + pictureFile.getPath()),
                                     null);

				} catch (Exception exception) {
					// Any failure here lands in this catch and ends with a toast, including a
					// missing orientation tag, whose null value breaks the calls above.
					exception.printStackTrace();
					Toast.makeText(getApplicationContext(), "Exception Happen"
							+ exception.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
