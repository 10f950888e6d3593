/*
 * Hosts MainPrefsFragment as the whole content of this activity, which MainActivity opens from its
 * settings menu item and whose result it ignores.
 */
package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("NewApi")
public class MainSettingsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("MainSettings", "onCreate!");
		super.onCreate(savedInstanceState);

		getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPrefsFragment()).commit();
	}
};
