/*
 * Hides images the user picks by moving them into a ".nomedia" folder at the top of external
 * storage, and opens a list screen for unhiding. The hide button starts a multiple-pick activity
 * with request code 200. On RESULT_OK its "all_path" array goes to hidingimage, which renames each
 * file to imagehideN.jpg and removes the old path's MediaStore row. N comes from a counter kept as
 * "hiddenvalue" in the default preferences, so names keep rising across runs.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class PhotoHide extends Activity {
	

	private String[] all_path;
	String fotoname,path;
	File file,image,image1,newDir;
	
	LinearLayout hidelayout,unhidelayout;
	SharedPreferences pref;
	/**
	 * Number for the next hidden file, loaded from "hiddenvalue" in onCreate with default 1.
	 */
	int hiddenCounter=1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hide_photo);
		
		
		

		ImageView back=(ImageView)findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	    AdView adView = (AdView) findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder()
        
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")  
        
        .build();
    adView.loadAd(adRequest);
		
		hidelayout=(LinearLayout)findViewById(R.id.hidelayout);
		unhidelayout=(LinearLayout)findViewById(R.id.unhidelayout);
		
		 pref=PreferenceManager.getDefaultSharedPreferences(this);
		 hiddenCounter=pref.getInt("hiddenvalue",1);

	hidelayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(i, 200);
			
		}
		
	});

	
	 unhidelayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PhotoHide.this,ListviewActivity.class));
			}
		});
	 
	 
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and the superclass is called only in that case.
		if(resultCode==RESULT_OK){
		switch (requestCode) {
		case 200:
			all_path = data.getStringArrayExtra("all_path");
			hidingimage();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		} 
	}
	@SuppressLint("ShowToast")
	private void hidingimage(){
	String root = Environment.getExternalStorageDirectory().toString();
	int l=all_path.length;
	// Both branches below move the file the same way; the first also creates the folder. Starting
	// at counter 5, two files become imagehide5.jpg and imagehide6.jpg, and hiddenvalue is saved
	// as 7.
	for(int i=0;i<=l-1;i++){
		try {
				    newDir = new File(root +"/.nomedia");
				} catch (Exception e) {
				Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
				}
		
				if(!newDir.exists()){
				newDir.mkdir();
					fotoname="imagehide"+hiddenCounter+".jpg";
					file = new File(newDir,fotoname);
					image=new File(all_path[i]);
					path=image.getAbsolutePath();
					image1 =new File(path); 
					// When the rename fails, "not hidden" is shown and the loop skips to the next
					// path; the counter and MediaStore row stay unchanged.
					if(!image1.renameTo(file)){
						Toast.makeText(getApplicationContext(),"not hidden", Toast.LENGTH_SHORT).show();
						continue;
					}
					hiddenCounter++;
					SharedPreferences.Editor ed=pref.edit();
					ed.putInt("hiddenvalue",hiddenCounter);
					// commit writes the counter synchronously after each move, so it is stored
					// even if a later file fails.
					ed.commit();
				}else{
					fotoname="imagehide"+hiddenCounter+".jpg";
					file = new File(newDir,fotoname);
					image=new File(all_path[i]);
					path=image.getAbsolutePath();
					image1 =new File(path); 
					if(!image1.renameTo(file)){
						Toast.makeText(getApplicationContext(),"not hidden", Toast.LENGTH_SHORT).show();
						continue;
					}
					hiddenCounter++;
					SharedPreferences.Editor ed=pref.edit();
					ed.putInt("hiddenvalue",hiddenCounter);
					ed.commit();
					

					}
		Toast.makeText(getApplicationContext(),"hide", Toast.LENGTH_SHORT).show();
				// Deletes the MediaStore row whose data column matches the original path, so
				// galleries stop listing the moved image.
				try {
						 getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					                MediaStore.MediaColumns.DATA + "=?", new String[] { image1.getPath() });
						} catch (Exception e) {
						e.printStackTrace();
						}
		} }
}
