/*
 * Drives the app's lock screens under Robolectric. launch starts MainActivity as the launcher does
 * and opens the screen it starts. enter and draw feed PIN keys or pattern cells to a screen, and
 * next and intruderPhotos read back what it started and which images it wrote. Tests that expect a
 * photo first call surfaceCreated so the hidden preview's callbacks run. FrontCamera replaces the
 * camera only in the two tests that configure it, and its static photo decides whether the camera
 * opens. Preferences and files written by one step are read by the next, so the steps in each test
 * must run in order.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ZalreTec.widget.LockPatternUtils;
import com.ZalreTec.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * Index i holds the key for digit i, so enter maps '7' to KEYS[7]; any non-digit character
	 * falls outside 0..9 and throws.
	 */
	static final int[] KEYS = { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4,
			R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9 };
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void soundPlays() {
		// Gives every media source a 1000 ms clip with no preparation delay, so sounds the lock
		// screens play can be prepared and played under ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Launches the app as the launcher does and opens the lock screen it starts. */
	static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// setup takes MainActivity through create, start and resume; the lock screen it starts is
		// only recorded, not created, so it is taken from the application's started-activity queue
		// next.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class)).setup();
		Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The lock screen learns which package it guards from the "str" extra; launching the app
		// itself must name the app's own package.
		assertEquals(app.getPackageName(), lock.getStringExtra("str"));
		return open(lock);
	}

	static Activity open(Intent intent) {
		try {
			// Builds whatever activity class the intent names, with that intent, so lock screens
			// started by MainActivity, by the service or by other screens are all opened the same
			// way.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A class named in an intent that isn't on the test classpath fails the test rather
			// than yielding null.
			throw new AssertionError(e);
		}
	}

	/** Plays the host: the hidden preview surface is created and sized, which opens the front camera. */
	static void surfaceCreated(Activity lock) {
		ShadowSurfaceView.FakeSurfaceHolder holder = holder(lock);
		// Every registered callback hears surfaceCreated before the single surfaceChanged event,
		// the order a real surface reports them in.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
	}

	static ShadowSurfaceView.FakeSurfaceHolder holder(Activity lock) {
		// The lock layouts hold a SurfaceView with id surface; its fake holder collects the
		// callbacks the activity registered during setup.
		return shadowOf((SurfaceView) lock.findViewById(R.id.surface)).getFakeSurfaceHolder();
	}

	static void surfaceDestroyed(Activity lock) {
		ShadowSurfaceView.FakeSurfaceHolder holder = holder(lock);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** The front camera: it takes the JPEG set here, and can't be opened while that is null. */
	@Implements(Camera.class)
	public static class FrontCamera extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow instance itself, so a test sets the
		 * picture here before the app opens the camera.
		 */
		static byte[] photo;

		@Implementation
		protected static Camera open(int cameraId) {
			// With no picture set, opening fails as it would on a device without a camera service,
			// which drives the lock screens down their no-camera path.
			if (photo == null) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Hands the set bytes straight to the JPEG callback and ignores the shutter and raw
			// callbacks, so the app receives exactly those bytes.
			jpeg.onPictureTaken(photo, null);
		}
	}

	/** Opens each lock screen, wakes its camera and enters a wrong PIN or pattern once. */
	static List<Activity> enterWrongly() {
		List<Activity> locks = new ArrayList<Activity>();
		for (Class<? extends Activity> type : Arrays.asList(DigitalPasscode.class, PasscodeView.class, PatternView.class)) {
			// Built with no intent, so no "str" extra names a guarded package.
			Activity lock = Robolectric.buildActivity(type).setup().get();
			locks.add(lock);
			surfaceCreated(lock);
			if (type == PatternView.class) {
				// Nothing is stored beforehand, so both this pattern and PIN 1234 must be
				// rejected; the assertion below checks that each screen stays open.
				draw(lock, 0, 1, 2, 5);
			} else {
				enter(lock, "1234");
			}
			assertFalse(lock.isFinishing());
		}
		return locks;
	}

	static void enter(Activity lock, String digits) {
		for (char digit : digits.toCharArray()) {
			lock.findViewById(KEYS[digit - '0']).performClick();
		}
	}

	static void draw(Activity activity, int... cells) {
		LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
		// Cells are numbered 0 to 8 row by row over a 3x3 grid, and each touch lands in the centre
		// of its cell: cell 5 is column 2, row 1, at x = 2.5w, y = 1.5h. The view must already be
		// laid out, or w and h are zero and every touch hits the corner.
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
			// Only the first cell starts the gesture; the rest are moves, so the pattern view
			// links the cells in the given order.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting ends the gesture, which is when the pattern is checked; the lift position
		// doesn't matter.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Gives the short class name, such as ".MainActivity", or null when the activity started
		// nothing.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	static File[] intruderPhotos() {
		File[] photos = new File(Environment.getExternalStorageDirectory(), "MobileSecurity").listFiles();
		// listFiles gives null while the MobileSecurity folder doesn't exist, so tests count zero
		// photos instead of failing.
		return photos == null ? new File[0] : photos;
	}

	@Test
	public void digitalPinLeadsToTheHub() {
		Activity lock = launch();
		assertTrue(lock instanceof DigitalPasscode);
		enter(lock, "9999");
		assertTrue(lock.isFinishing());
		assertEquals(".MainActivity", next(lock));
	}

	@Test
	public void wrongPinShakesClearsAndPhotographsTheIntruderAtTheSetCount() {
		// timerI sets how many wrong entries bring a photo. With 2, the first wrong PIN leaves 0
		// photos and the second leaves 1, as the loop's wrong - 1 check traces.
		app.getSharedPreferences("intudercheck", 0).edit().putInt("timerI", 2).apply();
		Activity lock = launch();
		surfaceCreated(lock);
		for (int wrong = 1; wrong <= 2; wrong++) {
			enter(lock, "1234");
			assertFalse(lock.isFinishing());
			assertEquals(wrong - 1, intruderPhotos().length);
			// Two seconds of main-looper time pass between entries, so delayed work posted after a
			// wrong PIN runs before the next keys are pressed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(intruderPhotos()[0].getName().matches("Image\\d+\\.jpg"));
		enter(lock, "9999");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void appLockEntryUnlocksIntoTheAppLocker() {
		enter(launch(), "9999");
		Activity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the app lock from the hub starts another lock screen; after a correct PIN it
		// leads to AppLockerActivity rather than MainActivity.
		hub.findViewById(R.id.applock).performClick();
		Activity lock = open(shadowOf(hub).getNextStartedActivity());
		enter(lock, "9999");
		assertEquals(".AppLockerActivity", next(lock));
		// doi is spent: the next unlock leads to the hub again
		enter(launch(), "9999");
		// doi reads 0, not the -1 default, so the key is rewritten rather than removed.
		assertEquals(0, app.getSharedPreferences("PIPLock", 0).getInt("doi", -1));
	}

	@Test
	public void emergencyDialsAndBackGoesHome() {
		Activity lock = launch();
		lock.findViewById(R.id.emergency).performClick();
		// The emergency button fires this action string rather than naming a component.
		assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(lock).getNextStartedActivity().getAction());
		lock.onBackPressed();
		// Back starts an intent in the home category.
		assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void cancelDeletesTheLastDigit() {
		Activity lock = launch();
		TextView cancel = lock.findViewById(R.id.cancel);
		enter(lock, "99");
		assertEquals("Delete", cancel.getText().toString());
		cancel.performClick();
		enter(lock, "99");
		assertFalse(lock.isFinishing());
		enter(lock, "9");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void photoPinChosenInDiyUnlocks() {
		Activity diy = Robolectric.buildActivity(TabFragment3.class).setup().get();
		// Picks the hexagon photo-PIN style with layout 2 and saves with OK; the next launch then
		// opens PasscodeView.
		diy.findViewById(R.id.hexagon).performClick();
		diy.findViewById(R.id.layout2).performClick();
		diy.findViewById(R.id.ok).performClick();
		Activity lock = launch();
		assertTrue(lock instanceof PasscodeView);
		int[] icon = new int[2], key = new int[2];
		lock.findViewById(R.id.icon).getLocationOnScreen(icon);
		lock.findViewById(R.id.pin_btn1).getLocationOnScreen(key);
		// A smaller on-screen y for key 1 than for the icon means layout 2 placed the keypad
		// higher.
		assertTrue("layout 2 puts the keys above the icon", key[1] < icon[1]);
		surfaceCreated(lock);
		enter(lock, "1234");
		assertFalse(lock.isFinishing());
		// In this test a single wrong PIN on the photo screen is enough for a photo.
		assertEquals(1, intruderPhotos().length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		enter(lock, "9999");
		assertEquals(".MainActivity", next(lock));
	}

	@Test
	public void patternSetInThePatternTabUnlocks() {
		Activity tab = Robolectric.buildActivity(TabFragment2.class).setup().get();
		// The pattern tab starts the pattern-entry screen itself; that started intent is opened as
		// the activity under test.
		Activity insert = open(shadowOf(tab).getNextStartedActivity());
		draw(insert, 0, 1, 2, 5);
		// Drawing the same pattern twice confirms and stores it, which closes the entry screen.
		draw(insert, 0, 1, 2, 5);
		assertTrue(insert.isFinishing());
		Activity lock = launch();
		assertTrue(lock instanceof PatternView);
		surfaceCreated(lock);
		// 0-1-2-4 differs from the stored 0-1-2-5 only in its last cell; it is rejected and one
		// intruder photo is taken.
		draw(lock, 0, 1, 2, 4);
		assertFalse(lock.isFinishing());
		assertEquals(1, intruderPhotos().length);
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertEquals(".MainActivity", next(lock));
	}

	@Test
	public void aShortOrDifferingPatternIsAskedAgain() {
		Activity insert = Robolectric.buildActivity(InsertPatternActivity.class).setup().get();
		TextView status = insert.findViewById(R.id.status);
		// Three cells are too few and bring the wrong_pattern status.
		draw(insert, 0, 1, 2);
		assertEquals(insert.getString(R.string.wrong_pattern), status.getText().toString());
		draw(insert, 0, 1, 2, 5);
		// A second drawing that differs from the first brings the same status.
		draw(insert, 0, 1, 2, 5, 8);
		assertEquals(insert.getString(R.string.wrong_pattern), status.getText().toString());
		// the differing second drawing started over: this one is a first drawing again
		draw(insert, 0, 1, 2, 5, 8);
		assertFalse(insert.isFinishing());
		// pass still reads as its default, so nothing was stored.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("pass", "1"));
	}

	@Test
	@Config(shadows = FrontCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theIntruderPhotoIsTheCapturedImageFiledWithImages() throws IOException {
		// A real 40x20 JPEG is needed; NATIVE graphics mode makes Bitmap compress and decode
		// produce real image bytes.
		File capture = new File(app.getCacheDir(), "capture.jpg");
		try (FileOutputStream out = new FileOutputStream(capture)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(capture.getPath());
		// The EXIF orientation is normal, so the expected photo needs no rotation.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
		exif.saveAttributes();
		FrontCamera.photo = Files.readAllBytes(capture.toPath());
		ByteArrayOutputStream upright = new ByteArrayOutputStream();
		// The expected file is the captured image decoded and re-encoded at JPEG quality 85; each
		// saved photo must match it byte for byte.
		BitmapFactory.decodeByteArray(FrontCamera.photo, 0, FrontCamera.photo.length).compress(Bitmap.CompressFormat.JPEG, 85, upright);
		// Registers the media-store provider with no listed images, only to record each insert the
		// app makes.
		List<ContentValues> filed = PhotoTest.mediaStore();
		enterWrongly();
		File[] photos = intruderPhotos();
		// One wrong entry on each of the three screens yields three photos, each filed into the
		// external images table.
		assertEquals(3, photos.length);
		for (int n = 0; n < 3; n++) {
			assertArrayEquals(upright.toByteArray(), Files.readAllBytes(photos[n].toPath()));
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), filed.get(n).getAsString("uri"));
		}
	}

	@Test
	@Config(shadows = FrontCamera.class)
	public void withoutAFrontCameraTheLockScreensStillWork() {
		// A null picture makes Camera.open throw.
		FrontCamera.photo = null;
		for (Activity lock : enterWrongly()) {
			// The surfaces are destroyed too, and the test fails if any screen throws there.
			surfaceDestroyed(lock);
		}
		assertEquals(0, intruderPhotos().length);
	}

	@Test
	public void aRestoredLockScreenJustCloses() {
		// Stores a pattern hash so PatternView has a pattern to check. Read row by row, the drawn
		// cells 0, 4, 8, 7 are (0,0), (1,1), (2,2), (2,1), matching these Cell arguments taken as
		// row then column.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pass", LockPatternUtils.patternToSha1(
				Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2),
						LockPatternView.Cell.of(2, 1)))).apply();
		for (Class<? extends Activity> type : Arrays.asList(DigitalPasscode.class, PasscodeView.class, PatternView.class)) {
			// recreate destroys the screen and builds a new one from its saved state, which is the
			// restored case under test.
			ActivityController<? extends Activity> lock = Robolectric.buildActivity(type).setup().recreate();
			// passcheck is set to 1 after the recreation and before the entry.
			app.getSharedPreferences("lock", 0).edit().putInt("passcheck", 1).apply();
			if (type == PatternView.class) {
				draw(lock.get(), 0, 4, 8, 7);
			} else {
				enter(lock.get(), "9999");
			}
			assertTrue(lock.get().isFinishing());
			// A restored lock screen closes on a correct entry without starting MainActivity or
			// any other activity.
			assertNull(next(lock.get()));
		}
	}
}
