/*
 * Holds a path on the SD card and whether that item is selected, as a mutable record with public
 * fields.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

public class CustomGallery {
	public String sdcardPath;
	public boolean isSeleted = false;
}
