/*
 * Lists the file names in .nomedia at the root of external storage. A tap renames that file into
 * the public Pictures directory, and the row is removed only when the rename succeeds.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the photos PhotoHide hid in .nomedia; a tap moves one to the Pictures folder.
 */
public class ListviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File hidden = new File(Environment.getExternalStorageDirectory(), ".nomedia");
		final File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		// list returns null when the folder is missing or cannot be read, and that case becomes an
		// empty list.
		String[] names = hidden.list();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names)));
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				// Pictures is created first because renameTo fails when the target folder does not
				// exist; a failed rename leaves the row in place.
				pictures.mkdirs();
				if (new File(hidden, name).renameTo(new File(pictures, name))) {
					adapter.remove(name);
				}
			}
		});
		setContentView(list);
	}
}
