/*
 * Shows or hides the on-screen keyboard for an EditText, using the InputMethodManager obtained
 * from the given Context.
 */
package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {
	
	public static void hideSoftInput(EditText edit,Context context){
		InputMethodManager imm = 
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request targets the window the EditText is attached to, found through its
		// window token; the flag value 0 passes no hide flags.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	
	}
	
	public static void popSoftInput(EditText edit,Context context){
		InputMethodManager imm = 
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A forced show request is sent for the EditText, followed by a toggle call that also uses
		// SHOW_FORCED.
		imm.showSoftInput(edit, 
		InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
