/*
 * Opened from the menus of MainActivity, DisplaySectionActivity and DisplayVerseActivity; the
 * activity_about layout carries every text that it shows.
 */
package info.TalneVik.CustomBibleWEB;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import info.talnevik.custombibleweb.R;

public class AboutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("About", "onCreate!");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
	}
};
