package com.ZalreTec.MobileSecurityAndAntivirus;

/**
 * Intent action names for picking one item or several; receivers must match these exact strings.
 */
public class Action {

	/**
	 * Used to select single item
	 */
	public static final String ACTION_PICK = "luminous.ACTION_PICK";

	/**
	 * Used to select multiple items
	 */
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}
