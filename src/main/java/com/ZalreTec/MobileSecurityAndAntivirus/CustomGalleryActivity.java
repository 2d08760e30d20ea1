/*
 * Shows every image path the media store reports in a grid, lets the user toggle each one, and on
 * OK returns the toggled paths as a String array extra named all_path with RESULT_OK. The items
 * list is the shared state: onCreate fills it once from the cursor, the adapter draws from it, a
 * grid tap flips an entry's isSeleted, and OK collects the selected paths in list order.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker for Action.ACTION_MULTIPLE_PICK: the images of the media store in a grid, a
 * tap picks or unpicks one, OK returns the picked paths as "all_path".
 */
public class CustomGalleryActivity extends Activity {
	/**
	 * There is one entry per row of the query, in cursor order, so a grid position is also an
	 * index here.
	 */
	List<CustomGallery> items = new ArrayList<CustomGallery>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The query can return null, and then the grid is simply empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				items.add(item);
			}
			cursor.close();
		}
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
				}
				CustomGallery item = items.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding at one eighth of the width and height (1/64 of the pixels) keeps
				// thumbnails small; the decode runs each time a cell is bound.
				options.inSampleSize = 8;
				((ImageView) view.findViewById(R.id.image))
						.setImageBitmap(BitmapFactory.decodeFile(item.sdcardPath, options));
				view.findViewById(R.id.picked).setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				items.get(position).isSeleted = !items.get(position).isSeleted;
				// Rebinding the cells shows or hides the picked marker of the toggled image.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> picked = new ArrayList<String>();
				for (CustomGallery item : items) {
					if (item.isSeleted) {
						picked.add(item.sdcardPath);
					}
				}
				// With nothing picked the extra is an empty array rather than null.
				setResult(RESULT_OK, new Intent().putExtra("all_path", picked.toArray(new String[0])));
				finish();
			}
		});
	}
}
