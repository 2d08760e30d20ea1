/*
 * Puts a pattern lock screen in front of a launched app, showing that app's icon over a chosen or
 * default background with a live front-camera preview behind it. Each finished pattern goes from
 * the listener to checkPattern. There it is hashed and compared with "pass" in the default
 * preferences. A match clears the "passcheck" flag, sets "checker", may open another screen, and
 * finishes. A mismatch counts the failure and can take a picture that TakePic saves. The surface
 * callbacks open, size and release the camera, so a picture is only attempted while the camera
 * field is non-null.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalreTec.widget.LockPatternUtils;
import com.ZalreTec.widget.LockPatternView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class PatternView extends Activity implements android.view.SurfaceHolder.Callback {

	String str;
	Context appContext;
	Bundle savedBundle;
	Drawable icon;
	ImageView iconView;
	Intent intent;
	KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * 0 on a fresh launch, 1 when recreated from saved state; checkPattern uses it to decide
	 * whether a correct pattern opens another screen.
	 */
	int state;
	public WindowManager winMan;
	Vibrator vibrator;
	int home_x, home_y;

	/**
	 * Copy of the latest pattern of at least four cells, the list that is hashed for the
	 * comparison.
	 */
	private List<LockPatternView.Cell> lastPattern;

	LockPatternView lockPatternView;
	int selectedImageViewX, selectedImageViewY;
	int pos = 0, windowwidth, windowheight;
	SurfaceView surface;
	SurfaceHolder holder;
	boolean inDragMode;
	SharedPreferences pref, prefs;

	SharedPreferences settings;
	SharedPreferences.Editor editor;

	/**
	 * Wrong attempts made in this activity instance, compared with the stored "timerI" to decide
	 * when to take a picture.
	 */
	int counter;

	
	Camera camera;
	String filename;

	/**
	 * When true, rotate mirrors each image horizontally after turning it, and an EXIF orientation
	 * of "0" is turned 270 degrees instead of 90.
	 */
	static boolean back_cam = true;

	Animation animFadein;

	/**
	 * Custom background image, used by onResume only when the "sample" flag is nonzero.
	 */
	String savepath;
	RelativeLayout rel;
	Drawable backgroundDrawable;
	int sampleFlag;
	MediaPlayer mediaPlayer;
	
	Bitmap mbitmap;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_view);
		AdView adView = (AdView) findViewById(R.id.adView);
	    	AdRequest adRequest = new AdRequest.Builder()
	        
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")  
	        
	        .build();
	    	adView.loadAd(adRequest);
		
		savedBundle = savedInstanceState;

		intent = getIntent();
		// Package name whose icon is shown; if the package manager can't find it, the app's own
		// icon is used instead.
		str = intent.getStringExtra("str");

		try {
			icon = getPackageManager().getApplicationIcon(str);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			icon = this.getResources().getDrawable(R.drawable.icon);
		}

		// Saved state is present only when the activity is being recreated, which is what state
		// records.
		if (savedInstanceState == null) {

			state = 0;
		} else {
			state = 1;
		}

		surface = (SurfaceView) findViewById(R.id.surface);
		holder = surface.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		iconView = (ImageView) findViewById(R.id.icon);
		iconView.setImageDrawable(icon);

		appContext = this;
		
		savepath=Environment.getExternalStorageDirectory().toString()+"/Selfie_AppLocker/Image.jpg";
		rel=(RelativeLayout)findViewById(R.id.rlv);

		 // Three preference files are used: "lock" holds passcheck, the default file holds the
		 // pattern hash and the intruder and checker flags, and "PIPLock" holds doi and sample.
		 settings = appContext.getSharedPreferences("lock", MODE_PRIVATE);
		 pref = PreferenceManager.getDefaultSharedPreferences(appContext);
		 prefs = appContext.getSharedPreferences("PIPLock",
				MODE_PRIVATE);
		 editor = pref.edit();

		// A "pass" still at its default "1" means no pattern is stored, so the pattern-creation
		// screen is started in a new cleared task while this activity finishes its own setup.
		if (pref.getString("pass", "1").equals("1")) {
			Intent i = new Intent(appContext, InsertPatternActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			appContext.startActivity(i);
		}

		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		lockPatternView.setTactileFeedbackEnabled(false);
		lockPatternView.setOnPatternListener(mPatternViewListener);
		// The platform emergency-dialer action lets calls be placed without unlocking.
		TextView emergencyButton = (TextView) findViewById(R.id.emergency);
		emergencyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent dialIntent = new Intent();
				dialIntent.setAction("com.android.phone.EmergencyDialer.DIAL");
				PatternView.this.startActivity(dialIntent);
			}
		});
	}

	

	private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
		public void onPatternCleared() {

		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent paramMotionEvent) {

		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		// Resets any red Wrong display left from the previous attempt as soon as a new pattern
		// begins.
		public void onPatternStart() {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			checkPattern(pattern);

		}

	};

	private void checkPattern(List<LockPatternView.Cell> pattern) {

		// Patterns shorter than four cells are rejected without hashing and are not counted, so
		// they never trigger an intruder picture.
		if (pattern.size() < 4) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			lastPattern = new ArrayList<LockPatternView.Cell>();
			lastPattern.addAll(pattern);

			if (LockPatternUtils.patternToSha1(lastPattern).equals(
					pref.getString("pass", "1"))) {

				// A missing "passcheck" reads as 1; navigation happens only while it is 1, and it
				// is set to 0 here, in onPause and in onBackPressed.
				int passCheck = settings.getInt("passcheck", 1);
				if (passCheck == 1) {

					settings.edit().putInt("passcheck", 0).apply();

					// On a fresh launch, a doi of 1 routes to the app-locker screen and resets
					// doi; any other value opens the main screen.
					if(state==0){
					SharedPreferences pref = appContext.getSharedPreferences("PIPLock",
							MODE_PRIVATE);
					int doi = pref.getInt("doi", 0);
					if (doi == 1) {
						pref.edit().putInt("doi", 0).apply();
						startActivity(new Intent(PatternView.this,
								AppLockerActivity.class));
					} else {
					startActivity(new Intent(PatternView.this,MainActivity.class));
					}
					}else{
						onRestoreInstanceState(savedBundle);
					}
				}

				// "checker" is set and the activity finished on every correct pattern, whether or
				// not passcheck allowed navigation.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				prefs.edit().putBoolean("checker", true).apply();

				finish();
				Log.v("e", "ewrwerwer");
			} else {

				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				lockPatternView.clearPattern();
				pattern.clear();

				// A picture is taken only when the failure count equals "timerI" exactly (default
				// 1), the intruder option (default true) is on, and the camera is open. For
				// example, with timerI 3 the third wrong attempt takes a picture and the fourth
				// does not.
				counter++;
				SharedPreferences intruderPrefs = getSharedPreferences("intudercheck",MODE_PRIVATE);
				int timer = intruderPrefs.getInt("timerI", 1);

				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(this);
				Boolean intruder = pref.getBoolean("intruder", true);
				if (intruder) {
					if (counter == timer && camera != null)
						camera.takePicture(null, null, new TakePic(
								getApplicationContext()));
				}

			}
		}
	}

	
	public void onBackPressed() {
		// After the default back handling, doi is reset on a fresh launch, passcheck is cleared
		// and the home screen is launched, so the locked app is not shown.
		super.onBackPressed();
		if(state==0){
			prefs.edit().putInt("doi", 0).apply();
			}
			int passCheck = settings.getInt("passcheck", 1);
			if (passCheck == 1) {
				settings.edit().putInt("passcheck", 0).apply();
			}
				
				
				Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
		        startHomescreen.addCategory(Intent.CATEGORY_HOME);
		        startHomescreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(startHomescreen);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground in any way clears passcheck, so a later unlock finishes without
		// opening another screen until the flag is set again.
		int passCheck = settings.getInt("passcheck", 1);
		if (passCheck == 1) {
			settings.edit().putInt("passcheck", 0).apply();
		}
	}

	@Override
	protected void onRestoreInstanceState(
			@SuppressWarnings("unused") Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.getInt("state");
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("PIPLock", MODE_PRIVATE);
		sampleFlag = prefs.getInt("sample", 0);

		if (sampleFlag == 0) {
			backgroundDrawable = getResources().getDrawable(R.drawable.model);
		} else {
			// createFromPath gives null when the file is missing or unreadable, hence the fallback
			// to the bundled image.
			backgroundDrawable = Drawable.createFromPath(savepath);
			if (backgroundDrawable == null) {
				backgroundDrawable = getResources().getDrawable(R.drawable.model);
			}
		}
		rel.setBackground(backgroundDrawable);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the camera with id 1. If opening throws, the field keeps its previous value,
			// which is null at start and after surfaceDestroyed, and the failure is only logged.
			camera = Camera.open(1);
			camera.setPreviewDisplay(holder);
			// Turns the preview 90 degrees to suit a portrait layout.
			camera.setDisplayOrientation(90);
			camera.startPreview();

		} catch (Exception exception) {

			exception.printStackTrace();

		}
	}

	@SuppressLint("NewApi")
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters p = camera.getParameters();

		p.getMaxNumDetectedFaces();
		// The surface is first sized to the camera's preview size, then resized by
		// setMyPreviewSize to fit the screen, and the preview is restarted on the holder.
		surface.getLayoutParams().width = p.getPreviewSize().width;
		surface.getLayoutParams().height = p.getPreviewSize().height;
		setMyPreviewSize(width, height);
		
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fits the width/height ratio inside the screen. For example, with 1920x1080 (1.78) on a
	 * 720x1280 screen (0.5625), width is the wider ratio, so the surface becomes 720 wide and
	 * 720/1.78 ≈ 405 high. With 1080x1920 on the same screen, 0.5625 is not greater, so the
	 * surface becomes 0.5625*1280 = 720 by 1280.
	 */
	private void setMyPreviewSize(int width, int height) {

		float newProportion = (float) width / (float) height;
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		float screenProportion = (float) screenWidth / (float) screenHeight;

		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		if (newProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = (int) ((float) screenWidth / newProportion);
		} else {
			lp.width = (int) (newProportion * (float) screenHeight);
			lp.height = screenHeight;

		}
		surface.setLayoutParams(lp);

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Nulling the field makes surfaceChanged return early and stops wrong attempts from
			// taking pictures.
			camera.release();
			camera = null;
		}
	}

	private void stop_camera() {
		camera.stopPreview();
		camera.release();

	}

	/**
	 * Receives the JPEG bytes from takePicture, then writes a rotated copy to a "MobileSecurity"
	 * folder under external storage and registers it with MediaStore.
	 */
	public class TakePic implements Camera.PictureCallback {
		private final Context context;

		public TakePic(Context context) {
			this.context = context;
		}

		@SuppressLint("ShowToast")
		public void onPictureTaken(byte[] data, Camera camera) {
			File sdDir = Environment.getExternalStorageDirectory();
			File pictureFileDir = new File(sdDir, "/MobileSecurity");
			 // If the folder neither exists nor can be created, a toast is shown and nothing is
			 // saved.
			 if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
	             Log.d("", "Can't create directory to save image.");
	            
	             Toast.makeText(context, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
	             pictureFileDir.mkdir();
	             return;
	         }else{
			// The current time in milliseconds keeps names distinct between captures.
			String photoFile = "Image" + System.currentTimeMillis() + ".jpg";

			filename = pictureFileDir.getPath() + File.separator + photoFile;

			File pictureFile = new File(filename);
			try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
			
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Orientation is read from the EXIF data of the same JPEG bytes. If the tag is
				// absent, getAttribute returns null and the resulting exception is handled by the
				// catch below.
				ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
				Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
				// EXIF "6" turns 90, "8" 270, "3" 180, "0" depends on back_cam, and any other
				// value leaves the bitmap unrotated.
				if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
				    bitmap = rotate(bitmap, 90);
				} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
				    bitmap = rotate(bitmap,270);
				} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
				    bitmap = rotate(bitmap,180);
				} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
				    if(back_cam){
				        bitmap = rotate(bitmap, 270);
				    }else{
				        bitmap = rotate(bitmap, 90);
				            }
				      }
				// The rotated bitmap is re-encoded at JPEG quality 85.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.close();
				
				
				// Records the path and file time in MediaStore and notifies the file URI so
				// galleries can list the picture.
				ContentValues image = new ContentValues();

				image.put(MediaStore.Images.Media.DATA, pictureFile.getPath());
				image.put(MediaStore.Images.Media.DATE_TAKEN, pictureFile.lastModified());

				getApplication()
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								image);
				getApplication().getContentResolver().notifyChange(
						Uri.parse("file://" + pictureFile.getPath()), null);
				

			} catch (Exception exception) {
				exception.printStackTrace();
				// Any failure while decoding, writing or registering is reported with the
				// exception text in a short toast.
				Toast.makeText(getApplicationContext(),"Exception Happen"+exception.toString(), Toast.LENGTH_SHORT).show();
				
				
			
		
			}
	         }
		}}

	/**
	 * Rotates by the given degrees, then mirrors horizontally when back_cam is set; createBitmap
	 * with filtering returns a new bitmap sized to the rotated bounds, so 90 degrees turns 640x480
	 * into 480x640.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) { 
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
			 
		Matrix mtx = new Matrix(); 
		mtx.postRotate(degree); 
		if(back_cam) mtx.postScale(-1, 1);
		    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true); 
		}
	
	/**
	 * Scales to an exact size, taking height before width; 200x100 with newHeight 50 and newWidth
	 * 100 gives scale factors 0.5 and 0.5.
	 */
	public Bitmap get_Resized_Bitmap(Bitmap bmp, int newHeight, int newWidth) {

		int width = bmp.getWidth();

		int height = bmp.getHeight();

		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,

		matrix, false);

		return newBitmap;
		}
	}
