/*
 * Shows the user preference screen by putting a DisplayPrefsFragment in the activity's content
 * area instead of a layout of its own.
 */
package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets user preferences
 * 
 */
@SuppressLint("NewApi")
public class DisplaySettingsActivity extends Activity  {

   /**
    * DisplaySectionActivity opens this screen for a result and reloads its section when it closes,
    * so changed settings show then.
    */
   @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Log.d("DisplaySettings", "onCreate!");
        super.onCreate(savedInstanceState);
        
		// Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new DisplayPrefsFragment()).commit();

   }
}
