/*
 * Builds the settings screen from the main_preferences XML; its values are stored in the default
 * shared preferences, where MainActivity reads chapterZeroDisplay.
 */
package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

import info.talnevik.custombibleweb.R;

@SuppressLint("NewApi")
public class MainPrefsFragment extends PreferenceFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("MainPrefsFragment", "onCreate!");
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.main_preferences);
	}
};
