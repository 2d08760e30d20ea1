/*
 * Tests photo hiding. mediaStore creates image files and serves their paths from a MediaStore
 * provider registered with the shadow content resolver. hide drives PhotoHide through
 * CustomGalleryActivity to pick from those images. Hidden photos move into a .nomedia folder under
 * external storage, with names numbered by the hiddenvalue preference, and ListviewActivity lists
 * them and moves a tapped one into Pictures.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * External storage holds both the picked images and the .nomedia folder.
	 */
	File root = Environment.getExternalStorageDirectory();

	/** The media store holds these image files; what is filed with it is returned, with its table's "uri". */
	static List<ContentValues> mediaStore(File... images) throws IOException {
		for (File image : images) {
			// createNewFile returns false when the file already exists, so each image must be new.
			assertTrue(image.createNewFile());
		}
		// Only the DATA column, holding each file's path, is served.
		final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (File image : images) {
			cursor.addRow(new Object[] { image.getPath() });
		}
		final List<ContentValues> filed = new ArrayList<ContentValues>();
		// The provider takes MediaStore's authority for this test, so the app's queries and
		// inserts reach it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Only the external images table returns rows; a query for any other table gets
				// null.
				return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri) ? cursor : null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				// Each insert is recorded along with the table it went to, under "uri"; returning
				// null reports no new row.
				values.put("uri", uri.toString());
				filed.add(values);
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The list fills later, as the app inserts, so callers read it only after the code under
		// test has run.
		return filed;
	}

	/** Opens PhotoHide, taps hide, picks the given grid cells in the picker it asks for and taps OK. */
	Activity hide(int... picks) {
		Activity photoHide = Robolectric.buildActivity(PhotoHide.class).setup().get();
		photoHide.findViewById(R.id.hidelayout).performClick();
		// Hiding is a request for a result; the picker's reply is delivered back by hand below.
		ShadowActivity.IntentForResult request = shadowOf(photoHide).getNextStartedActivityForResult();
		// The request is resolved through the package manager, so it may be implicit, and it must
		// land on CustomGalleryActivity.
		assertEquals(CustomGalleryActivity.class.getName(),
				app.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
		Activity picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(request.intent)).setup().get();
		GridView grid = picker.findViewById(R.id.grid);
		for (int pick : picks) {
			// Each position is one click; clicking the same cell twice deselects it, as the picks
			// 1,1 and 0,0 in the tests show.
			grid.performItemClick(null, pick, pick);
		}
		picker.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result intent to PhotoHide as onActivityResult would receive it.
		shadowOf(photoHide).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return photoHide;
	}

	@Test
	public void pickedPhotosAreHiddenThenUnhidden() throws IOException {
		File a = new File(root, "a.jpg"), b = new File(root, "b.jpg"), c = new File(root, "c.jpg");
		mediaStore(a, b, c);
		// hiddenvalue 3 numbers the next hidden photo: a and c become imagehide3 and imagehide4,
		// and the counter ends at 5.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("hiddenvalue", 3).apply();
		// Picks 0 and 2 select a and c; 1 twice selects then deselects b, so b stays where it is.
		Activity photoHide = hide(0, 2, 1, 1);
		assertArrayEquals(new boolean[] { false, true, false }, new boolean[] { a.exists(), b.exists(), c.exists() });
		File hidden = new File(root, ".nomedia");
		assertTrue(new File(hidden, "imagehide3.jpg").exists());
		assertTrue(new File(hidden, "imagehide4.jpg").exists());
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("hiddenvalue", 1));

		photoHide.findViewById(R.id.unhidelayout).performClick();
		// The unhide button starts ListviewActivity, and that started intent builds it here.
		Activity unhide = Robolectric.buildActivity(ListviewActivity.class, shadowOf(photoHide).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) shadowOf(unhide).getContentView();
		assertEquals(2, list.getCount());
		String name = (String) list.getItemAtPosition(0);
		list.performItemClick(null, 0, 0);
		// Tapping a listed photo moves it to Pictures under external storage and drops it from the
		// list.
		assertTrue(new File(new File(root, Environment.DIRECTORY_PICTURES), name).exists());
		assertFalse(new File(hidden, name).exists());
		assertEquals(1, list.getCount());
	}

	@Test
	public void aPhotoThatCantBeMovedIsNotCountedAsHidden() throws IOException {
		File a = new File(root, "a.jpg");
		mediaStore(a);
		// The file is removed after the media store lists it, so moving it fails.
		assertTrue(a.delete());
		hide(0);
		assertEquals("not hidden", ShadowToast.getTextOfLatestToast());
		// hiddenvalue still reads its default, so a failed move isn't counted.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("hiddenvalue", 1));
	}

	@Test
	public void pickingNoneHidesNothing() throws IOException {
		File a = new File(root, "a.jpg");
		mediaStore(a);
		// Tapping cell 0 twice leaves nothing picked.
		hide(0, 0);
		assertTrue(a.exists());
		// With nothing picked, the .nomedia folder is never even created.
		assertFalse(new File(root, ".nomedia").exists());
	}
}
