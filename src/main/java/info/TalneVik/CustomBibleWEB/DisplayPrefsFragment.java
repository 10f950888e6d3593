/*
 * Shows a settings screen built from the display_preferences XML resource, and the platform
 * PreferenceFragment saves each changed value itself.
 */
package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

import info.talnevik.custombibleweb.R;

@SuppressLint("NewApi")
public class DisplayPrefsFragment extends PreferenceFragment 
{
	 
    @Override
    public void onCreate( final Bundle savedInstanceState ) 
    {
    	 Log.d("DisplayPrefsFragment", "onCreate!");
        super.onCreate( savedInstanceState );
        // Runs after super.onCreate, which sets up the preference manager that this inflation
        // needs.
        addPreferencesFromResource( R.xml.display_preferences );
    }   // end of onCreate(Bundle)
}
