/*
 * Implements a four-digit PIN lock screen that decides where the user goes after a correct entry
 * and can photograph whoever enters a wrong one. onCreate reads the stored passcode, the sound,
 * vibration and key-style settings, themes the ten digit buttons and attaches one shared click
 * listener; onResume then sets the screen background. Each digit press appends to enteredPasscode
 * and lights one step dot, and the fourth press compares the entry with passcode. A match clears
 * the "passcheck" flag in the "lock" preferences and either starts another screen or finishes. A
 * mismatch shakes the dots, resets the entry and counts the failure. When the failure count equals
 * the configured value, the camera opened by the SurfaceHolder callbacks takes a picture, and
 * TakePic rotates it, saves it and adds it to the MediaStore.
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({ "unused", "serial", "rawtypes" })
public class DigitalPasscode extends Activity implements SurfaceHolder.Callback {
	// 0 when onCreate ran with no saved bundle (a fresh start), 1 when the activity was recreated
	// from saved state; both the back key and a correct PIN branch on it.
	int state;
	private static final int[] digitButtonIds = new int[] { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9 };
	// The four step dots; their count is also the PIN length, because entry stops and the check
	// runs once enteredCount reaches stepIds.length.
	private static final int[] stepIds = new int[]{R.id.pin_step_1,R.id.pin_step_2, R.id.pin_step_3, R.id.pin_step_4 };

	private TextView statusText;
	// The "PIPLock" preferences: "key" holds the button style, "sample" the background choice and
	// "doi" picks the screen opened after a correct PIN.
	SharedPreferences prefs;
	// The "lock" preferences, whose "passcheck" int is set from 1 to 0 on pause, on back and on a
	// correct PIN.
	SharedPreferences settings;
	private ArrayList<ImageView> stepImages = new ArrayList<ImageView>();
	// The digits typed so far, kept in step with enteredCount so that backspace and reset can undo
	// both together.
	private StringBuffer enteredPasscode = new StringBuffer();
	private int enteredCount;
	private String label;
	private Animation shakeAnimation;
	private Vibrator vibratorService;
	private LinearLayout pinStepGroup;
	Bundle savedState;
	private Context unusedContext;
	Context appContext;
	// Path of the custom background image that onResume loads when the "sample" setting is not 0.
	String savepath;
	Button zero,one,two,three,four,five,six,seven,eight,nine;
	private SharedPreferences pref=null;
	int keyStyle;
	Drawable icon;
	ImageView iconView;
	String str;
	Intent intent;
    // The passcode a four-digit entry must equal, read in onCreate from the "password"
    // preferences.
    String passcode;
    SurfaceView surface;
    SurfaceHolder holder;
    Camera camera;
    // Static so that the static rotate method can read it; while true, rotate also mirrors the
    // image horizontally.
    static boolean back_cam = true;
    Bitmap mbitmap,bit;
    Drawable backgroundDrawable;
    String filename;
    Boolean sound,vibrator;
    // Wrong four-digit entries made in this activity instance; it is never reset, so the photo
    // check below matches its configured count only once.
    int counter;
    RelativeLayout pin_password;
   
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// A non-null bundle means the system is recreating this activity, so state 1 later also
		// guarantees savedState is non-null.
		if (savedInstanceState == null) {
		    state =0;
		}else {
			state =1; 
		}
		
		setContentView(R.layout.digital_passcode);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                                .build();

        adView.loadAd(adRequest);
        
        // Registering this activity as the holder callback makes the camera open in surfaceCreated
        // and close in surfaceDestroyed, following the surface's life.
        surface = (SurfaceView) findViewById(R.id.surface);
		holder = surface.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		
		 
		intent = getIntent();
		// The "str" extra names the package whose icon is shown above the keypad.
		str = intent.getStringExtra("str");
		
		// An unknown package name throws NameNotFoundException, and the app's own icon is shown
		// instead.
		try {
			icon = getPackageManager().getApplicationIcon(str);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			icon= getResources().getDrawable(R.drawable.icon);
		}
		
		iconView = (ImageView)findViewById(R.id.icon);
		iconView.setImageDrawable(icon);
		appContext=this;
		pin_password = (RelativeLayout)findViewById(R.id.pin_password);
		// Fixed location of the background image read back in onResume.
		savepath = Environment.getExternalStorageDirectory().toString()+ "/Selfie_AppLocker/Image.jpg";
		pref = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Both flags default to true, so sounds and buzzes stay on until a setting turns them off.
		sound = pref.getBoolean("sound", true);
		vibrator = pref.getBoolean("vibrator", true);
		prefs = appContext.getSharedPreferences("PIPLock",Context.MODE_PRIVATE);
		keyStyle = prefs.getInt("key", 0);
		// The passcode store is opened with MODE_MULTI_PROCESS in addition to MODE_PRIVATE; a
		// missing "pass" key yields 9999.
		SharedPreferences pass = appContext.getSharedPreferences("password", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		settings = appContext.getSharedPreferences("lock", Context.MODE_PRIVATE);
		passcode = pass.getString("pass","9999");
		
		
		pinStepGroup = (LinearLayout)findViewById(R.id.pin_step_group);
		// The R.id.cancel view is both the backspace key and the status label, whose text the
		// click listener swaps between the cancel, delete and btn_cancel strings.
		statusText = (TextView) findViewById(R.id.cancel);
		statusText.setOnClickListener(keyClickListener);
		TextView button = (TextView) findViewById(R.id.emergency);
		button.setOnClickListener(keyClickListener);
		// stepImages ends up in the same order as stepIds, so index enteredCount - 1 is always the
		// dot of the most recent digit.
		for (int n = 0; n < stepIds.length; n++) {
			vibratorService = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			stepImages.add((ImageView) findViewById(stepIds[n]));
		}

		// All ten digit buttons share keyClickListener; its default case appends each button's
		// visible text, so the label of each button is the digit it adds.
		zero = (Button)findViewById(R.id.pin_btn0);
		zero.setOnClickListener(keyClickListener);
		one = (Button)findViewById(R.id.pin_btn1);
		one.setOnClickListener(keyClickListener);
		two = (Button)findViewById(R.id.pin_btn2);
		two.setOnClickListener(keyClickListener);
		three = (Button)findViewById(R.id.pin_btn3);
		three.setOnClickListener(keyClickListener);
		four = (Button)findViewById(R.id.pin_btn4);
		four.setOnClickListener(keyClickListener);
		five = (Button)findViewById(R.id.pin_btn5);
		five.setOnClickListener(keyClickListener);
		six = (Button)findViewById(R.id.pin_btn6);
		six.setOnClickListener(keyClickListener);
		seven = (Button)findViewById(R.id.pin_btn7);
		seven.setOnClickListener(keyClickListener);
		eight = (Button)findViewById(R.id.pin_btn8);
		eight.setOnClickListener(keyClickListener);
		nine = (Button)findViewById(R.id.pin_btn9);
		nine.setOnClickListener(keyClickListener);
		zero.setTextColor(Color.BLACK);
		one.setTextColor(Color.BLACK);
		two.setTextColor(Color.BLACK);
		three.setTextColor(Color.BLACK);
		four.setTextColor(Color.BLACK);
		five.setTextColor(Color.BLACK);
		six.setTextColor(Color.BLACK);
		seven.setTextColor(Color.BLACK);
		eight.setTextColor(Color.BLACK);
		nine.setTextColor(Color.BLACK);
		
		// Styles 0 through 9 map to drawables dpin1 through dpin10; any other stored value leaves
		// the buttons' layout backgrounds unchanged.
		if(keyStyle == 0){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin1));
		}
		else if(keyStyle == 1){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin2));
		}
		else if(keyStyle == 2){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin3));
		}
		else if(keyStyle == 3){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin4));
		}
		else if(keyStyle == 4){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin5));
		}
		else if(keyStyle == 5){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin6));
		}
		else if(keyStyle == 6){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin7));
		}
		else if(keyStyle == 7){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin8));
		}
		else if(keyStyle == 8){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin9));
		}
		else if(keyStyle == 9){
			zero.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			one.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			two.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			three.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			four.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			five.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			six.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			seven.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			eight.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
			nine.setBackground(appContext.getResources().getDrawable(R.drawable.dpin10));
		}	
	}
	

	// Leaving the screen clears the "passcheck" flag; the check first makes the write happen only
	// when the flag is still 1.
	@Override
	public void onPause() {
		 super.onPause();
		 int passCheck = settings.getInt("passcheck", 1);
		 if(passCheck==1){
		 	 settings.edit().putInt("passcheck", 0).apply();
		 }
	}
	
	// The "state" value read here is not kept, so this override only runs the superclass restore;
	// the click listener also calls it directly after a correct PIN.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
		 savedInstanceState.getInt("state");
	}	

	
	// On a fresh start the "doi" flag is reset before the home screen is launched, so the next
	// correct PIN opens MainActivity instead of AppLockerActivity.
	@Override
	public void onBackPressed() {
	 super.onBackPressed();
	 if(state==0){
		 prefs.edit().putInt("doi", 0).apply();
	 }
	 int passCheck = settings.getInt("passcheck", 1);
	 if(passCheck==1){
	 	 settings.edit().putInt("passcheck", 0).apply();
	 }
	 // The HOME category intent sends the user to the launcher rather than back to the screen this
	 // lock covered.
	 Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
	 startHomescreen.addCategory(Intent.CATEGORY_HOME);
	 startHomescreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 startActivity(startHomescreen);
	}
	
	// keyStyle is reused here for the "sample" setting; the buttons were already styled in
	// onCreate, so this only picks the background.
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
	super.onResume(); 
		back_cam= true;
		prefs = getSharedPreferences("PIPLock",Context.MODE_PRIVATE);
		keyStyle = prefs.getInt("sample", 0);
		if(keyStyle==0){
			backgroundDrawable=getResources().getDrawable(R.drawable.model);
		}
		else{
			// createFromPath returns null when the saved image is missing or cannot be decoded,
			// and the built-in model drawable is used then too.
			backgroundDrawable=Drawable.createFromPath(savepath);
			if (backgroundDrawable == null) {
				backgroundDrawable=getResources().getDrawable(R.drawable.model);
			}
		}
		pin_password.setBackground(backgroundDrawable);
	}
	// Opens camera id 1 and starts a preview into the surface; if any step throws, the exception
	// is only printed and camera may stay null, which surfaceChanged and the photo check both test
	// for.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
		try {
		    camera=Camera.open(1);    
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		// There is nothing to preview when surfaceCreated could not open the camera.
		if (camera == null) {
			return;
		}
		// The layout size is first set to the camera's preview size and then replaced by
		// setMyPreviewSize, which calls setLayoutParams with the fitted size.
		Camera.Parameters p = camera.getParameters();
	    p.getMaxNumDetectedFaces(); 
	   
		surface.getLayoutParams().width=p.getPreviewSize().width;
		surface.getLayoutParams().height=p.getPreviewSize().height;
		setMyPreviewSize(width, height);
	    
		try {
			// The preview is started again with the same display and 90-degree orientation after
			// the surface's size changes.
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Fits the surface inside the screen while keeping the width/height ratio k of the changed
	// surface. For example, k = 0.75 on a 720 x 1280 screen (ratio 0.5625) gives width 720 and
	// height 720 / 0.75 = 960; k = 0.5 gives height 1280 and width 1280 * 0.5 = 640.
	private void setMyPreviewSize(int width, int height) {
		float k = (float) width / height;
		int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float screenProportion = (float) screenWidth / (float) screenHeight;
		ViewGroup.LayoutParams lp = surface.getLayoutParams();
		if (k > screenProportion) {
			lp.width = screenWidth; 
			lp.height = (int) ((float) screenWidth / k);
		} else {
			lp.width = (int) ((float) screenHeight * k);
			lp.height = screenHeight;
		}
		surface.setLayoutParams(lp);
	}

	// Releasing the camera here and setting it to null lets surfaceChanged and the intruder check
	// see that no camera is open.
	@Override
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
	
	// Rotates by degree and then, while back_cam is true, flips left to right, because postScale
	// is applied after postRotate. The filter flag smooths the pixels during the transform.
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(degree);
		if (back_cam == true) {
			mtx.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}
	
	// Note the argument order: height first, then width. A 200 x 100 bitmap with newHeight 50 and
	// newWidth 100 is scaled by 0.5 on both axes to 100 x 50.
	public Bitmap get_Resized_Bitmap(Bitmap bmp, int newHeight, int newWidth) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	// The picture callback given to camera.takePicture; it writes the JPEG to external storage and
	// registers it with the MediaStore, and it also sets the outer activity's filename field.
	public class TakePic implements Camera.PictureCallback{
		private final Context context;
		public TakePic(Context context) {
			this.context = context;
		}
		@SuppressLint("InlinedApi")
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File sdDir = Environment.getExternalStorageDirectory();
			File  pictureFileDir = new File(sdDir, "/MobileSecurity");
			// mkdirs runs only when the folder is missing; if it fails the user is told, and no
			// photo is written on this attempt.
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Log.d("", "Can't create directory to save image.");
					Toast.makeText(context, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
  				    pictureFileDir.mkdir();
		   } else {
				// The millisecond timestamp in the name gives each capture its own file, so
				// earlier intruder photos are not overwritten.
				String photoFile = "Image"+System.currentTimeMillis() + ".jpg";
				filename = pictureFileDir.getPath() + File.separator + photoFile;
				File pictureFile = new File(filename);
				try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inPreferredConfig = Bitmap.Config.RGB_565;
		            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		    		// The orientation is the one the camera wrote into the captured JPEG.
		    		ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
		    		Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
		    		if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
		    			bitmap = rotate(bitmap, 90);
		    		} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
		    			bitmap = rotate(bitmap, 270);
		    		} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
			    		bitmap = rotate(bitmap, 180);
					} else if(exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")){
						if(back_cam==true){
			    			bitmap = rotate(bitmap, 270);
			    		} else {
			    			bitmap = rotate(bitmap, 90);
			    		}
					}
		    		
					// Re-encodes the possibly rotated bitmap as JPEG at quality 85 into the file
					// opened by the try-with-resources statement.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					fos.close();
					// The DATE_TAKEN value is the file's modification time, read after the write,
					// so it matches the moment of saving.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, pictureFile.getPath());
					values.put(MediaStore.Images.Media.DATE_TAKEN,
							pictureFile.lastModified());

					getApplication().getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					getApplication().getContentResolver().notifyChange(
							Uri.parse("file://" + pictureFile.getPath()), null);
				} catch (Exception error) {
					error.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Exception Happen" + error.toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	// One listener serves backspace, the emergency button and all ten digits; the digit path
	// compares the entry, navigates, vibrates and may take an intruder photo.
	View.OnClickListener keyClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancel: {
				// With nothing entered, backspace does nothing. Otherwise it removes the last
				// digit and turns off its dot; once the count reaches 0 the label goes back to the
				// cancel text.
				if (enteredCount != 0) {
					enteredPasscode.deleteCharAt(enteredPasscode.length() - 1);
					stepImages.get(enteredCount - 1).setImageResource(R.drawable.pin_step_off);
					enteredCount--;
					if (enteredCount == 0)
						statusText.setText(appContext.getResources().getString(R.string.cancel));
				}
				break;
			}
			case R.id.emergency: {
				 // Starts the emergency dialer through this action string, whether or not any
				 // digits have been entered.
				 Intent intent = new Intent();
		         intent.setAction("com.android.phone.EmergencyDialer.DIAL");
		         startActivity(intent);
				break;
			}
	
			default: {
				// Digits past the fourth are ignored, so the entry can never grow longer than
				// stepIds.length.
				if (enteredCount < stepIds.length) {
					statusText.setText(getResources().getString(R.string.delete));
					enteredPasscode.append(((Button) view).getText());
					enteredCount++;
				}
				// Reached on the fourth digit. For example, after presses 1, 2, 3 and 4 with
				// passcode "1234" the strings match and the success path runs; "1235" takes the
				// failure path.
				if (enteredCount >= stepIds.length) {
					if (enteredPasscode.toString().equals(passcode)) {
						// Navigation happens only while "passcheck" is still 1; the flag is
						// cleared first, so a second correct entry before the flag is set to 1
						// again only finishes.
						if(settings.getInt("passcheck", 1)==1){
							 settings.edit().putInt("passcheck", 0).apply();
							 if(state==0){
								 SharedPreferences pref = appContext.getSharedPreferences("PIPLock",Context.MODE_PRIVATE); 
								 // On a fresh start "doi" == 1 sends the user to AppLockerActivity
								 // and clears the flag, and any other value sends them to
								 // MainActivity.
								 if(pref.getInt("doi", 0)==1){
									 	pref.edit().putInt("doi", 0).apply();
									 	startActivity(new Intent(DigitalPasscode.this, AppLockerActivity.class));
								 }
								 else{
									 startActivity(new Intent(DigitalPasscode.this, MainActivity.class));
								 }
							 }
							 else{
								// Only reached when state is 1, so savedState is the non-null
								// bundle from onCreate.
								onRestoreInstanceState(savedState);
							 }
						
						}
						// The "checker" flag is set in the default preferences and the lock screen
						// closes on every correct entry, whether or not navigation happened.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
						prefs.edit().putBoolean("checker", true).apply();
						finish();
						// The sound plays only when MainActivity's static mediaPlayer has been
						// created.
						if(sound==true){
							if(MainActivity.mediaPlayer!=null){
								MainActivity.mediaPlayer.start();
							}
						}
						if(vibrator==true){
				        	Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(100);
						}
					}
					else {
						// After the shake ends the listener clears the entry, turns every dot off
						// and sets the label to btn_cancel, so typing resumes with an empty code.
						shakeAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shake_x);
						shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								enteredCount = 0;
								enteredPasscode.delete(0, enteredPasscode.length());
	
								for (Iterator iterator = stepImages.iterator(); iterator.hasNext();) {
									ImageView v = (ImageView) iterator.next();
									v.setImageResource(R.drawable.pin_step_off);
								}
								statusText.setText(appContext.getResources().getString(R.string.btn_cancel));
							}
						});
	
						// The reset runs only when the animation ends, so during the shake the old
						// entry is still full and further digit presses are not added.
						pinStepGroup.startAnimation(shakeAnimation);
						// A wrong entry gives a long 1000 ms buzz, a correct entry 100 ms and a
						// digit press 60 ms, all only while the "vibrator" setting is on.
						if(vibrator==true){
							vibratorService.vibrate(1000L);
						}
						counter++;
						// Capture an intruder photo once the failed attempts reach the configured count
						SharedPreferences settings = getSharedPreferences("intudercheck", Context.MODE_PRIVATE);
						// timerI defaults to 1, so with no setting the first wrong entry triggers
						// the photo; because of the == test, a later count never matches again.
						int timer = settings.getInt("timerI", 1);
						// The "intruder" setting in the default preferences defaults to true, so
						// photos are on until it is turned off.
						if(PreferenceManager.getDefaultSharedPreferences(DigitalPasscode.this).getBoolean("intruder", true)){
							if (counter == timer && camera != null) {
								// Uses the camera opened in surfaceCreated. If that open failed,
								// no photo is taken.
								camera.takePicture(null, null, new TakePic(getApplicationContext()));
					        }
						}
					}
				} else {
					// Only while fewer than four digits are in does a press light its dot and
					// buzz; the fourth press goes straight to the check above.
					if (enteredCount > 0){
						stepImages.get(enteredCount - 1).setImageResource(R.drawable.pin_step_on);
						if(vibrator==true){
							Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(60);
						}
					}
				}
				break;
			}
			}
		}
	};
}
