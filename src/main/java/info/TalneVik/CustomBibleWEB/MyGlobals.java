package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.talnevik.custombibleweb.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for true global data and functions.
 */
public class MyGlobals {

  // Debugging tag
  public static final String TAG = "MS-Bible";
  
  // Preferences file and Editor
  public static final String PREFS_NAME = "MS-Bible-Prefs";
  /**
   * Opened lazily by whichever method needs it first; both use the same file as
   * SimpleGestureFilter.
   */
  private SharedPreferences  mSharedPrefs = null;
  private SharedPreferences.Editor  mEditor = null;

  // Context and Activity.
  private Activity mActivity;
  private Context mContext;
  private WindowManager mWindowManager;


  /**
   * Constructor function.
   */
  public MyGlobals( Activity activity ) {
    Log.d( TAG, "MyGlobals onCreate!" );

    mActivity = activity;
    // The application context is used for asset reads; the Activity itself is still needed for
    // preferences and for building toast views.
    mContext = mActivity.getApplicationContext();
    mWindowManager = mActivity.getWindowManager();
  }


  /**
   * Little routine to get the width and height of the screen.
   */
  private DualInts getScreenDimensions( ) {
    DisplayMetrics dm = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getMetrics(dm);

    return new DualInts( dm.widthPixels, dm.heightPixels );
  }


  /**
   * Little routine to determine the orientation code given our screen
   * rotation and dimensions.
   */
  @SuppressLint("InlinedApi")
  private int determineOrientation( int orientation, int wd, int ht ) {
    if ((((orientation == Surface.ROTATION_0) ||
          (orientation == Surface.ROTATION_180)) &&
         (ht > wd)) ||
        (((orientation == Surface.ROTATION_90) ||
          (orientation == Surface.ROTATION_270)) &&
         (wd > ht))) {
      // natural orientation is portrait
      switch (orientation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_180:
          orientation =
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_270:
          orientation =
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        default:
          Log.e( TAG,
                 "Unknown screen orientation. Defaulting to " +
                 "portrait." );
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
      }
    } else {
      // natural orientation is landscape
      switch (orientation) {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_180:
          orientation =
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        case Surface.ROTATION_270:
          orientation =
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        default:
          Log.e( TAG,
                 "Unknown screen orientation. Defaulting to " +
                 "landscape." );
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
      }
    }

    return orientation;
  }

  /**
   * Routine to save the screen size and orientation (portrait/landscape)
   * to our preferences.  Returns the orientation code.
   */
  private int saveScreenOrientation( ) {

    // Get some parameters
    int orientation = mWindowManager.getDefaultDisplay().getRotation();

    DualInts dimensions = getScreenDimensions();
    int      wd = dimensions.getInt1();
    int      ht = dimensions.getInt2();

    // Rotation must be read together with the dimensions from the same moment, or the
    // natural-orientation guess can be wrong.
    orientation = determineOrientation( orientation, wd, ht );

    // Write them to our preferences for easy retrieval
    if (mSharedPrefs == null) {
      mSharedPrefs = mActivity.getSharedPreferences( PREFS_NAME,
                                                     Context.MODE_PRIVATE );
    }
    // commit() writes synchronously, so the screen size is stored before a SimpleGestureFilter
    // built afterwards reads it.
    mEditor = mSharedPrefs.edit();

    // These key names must match the ones read in SimpleGestureFilter and displayOurSavedValues.
    mEditor.putInt     ( "screenWidth", wd );
    mEditor.putInt     ( "screenHeight", ht );
    mEditor.putInt     ( "screenOrientation", orientation );

    mEditor.commit();

    return orientation;
  }


  /**
   * Routine to return the text contents of a text file in our local assets
   * folder corresponding to the given filename.  Returns null if the file
   * cannot be read.
   */
  public String loadAssetTextFile (String filename) {
    String  json;
    try {
      InputStream is = mContext.getAssets().open(filename);
      // The buffer is sized from available() and filled with a single read, so the whole asset is
      // taken as one UTF-8 string.
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      json = new String(buffer, "UTF-8");
    } catch (IOException ex) {
      Log.e( TAG, "loadAssetTextFile load exception", ex );
      // Callers get null on any read failure, so they must check before use.
      json = null;
    }

    return json;
  }


  /**
   * Routine to return a JSONObject based on the contents read from a given
   * asset file name.
   */
  public JSONObject loadJSONObjectFromAssetFile (String filename) {
    JSONObject resultObject = null;

    try {

      // Returns null when the file can't be read or the text is not a valid JSON object.
      String text = loadAssetTextFile(filename);
      if (text != null)
        resultObject = new JSONObject( text );
    } catch (JSONException ex) {
      Log.e( TAG, "loadJSONObjectFromAssetFile JSON array exception", ex );
    }

    return resultObject;
  }


  /**
   * Routine to parse the JSON array in a given file.
   * Returns the array, or null.
   */
  public JSONArray loadJSONArrayFromAssetFile (String filename) {
    JSONArray resultArray = null;

    try {

      // Returns null when the file can't be read or the text is not a valid JSON array.
      String text = loadAssetTextFile(filename);
      if (text != null)
        resultArray = new JSONArray( text );
    } catch (JSONException ex) {
      Log.e( TAG, "loadJSONArrayFromAssetFile JSON array exception", ex );
    }

    return resultArray;
  }


  /**
   * Routines to set things up that need to happen right away.
   */
  public void loadStartupInfo() {

    // This must run before any SimpleGestureFilter is created; otherwise the filter finds no
    // stored screen size.
    saveScreenOrientation();
  }


  /**
   * Little routine to display an error.
   */
  public void displayErrorToast( String text ) {

    // The toast uses a custom view: red background, white text, then the launcher icon beside it.
    LinearLayout lLayout = new LinearLayout( mActivity );
    lLayout.setBackgroundColor( Color.RED );

    TextView tv = new TextView( mActivity );
    tv.setText( text );
    tv.setTextSize( 25 );   // in scaled pixels
    tv.setTextColor( Color.WHITE );
    tv.setGravity( Gravity.CENTER_VERTICAL );

    ImageView img = new ImageView( mActivity );
    img.setImageResource( R.drawable.ic_launcher );

    lLayout.addView( tv );
    lLayout.addView( img );

    Toast toast = new Toast( mActivity );
    toast.setView( lLayout );
    toast.setGravity( Gravity.CENTER|Gravity.CENTER, 0, 0 );
    toast.setDuration( Toast.LENGTH_SHORT );
    toast.show();
  }


  /**
   * Little routine to show the current state of our saved values.
   */
  public void displayOurSavedValues( ) {
    Log.d( MyGlobals.TAG, "displayOurSavedValues" );

    // Open our preferences if not done yet
    if (mSharedPrefs == null) {
      mSharedPrefs = mActivity.getSharedPreferences( PREFS_NAME,
                                                     Context.MODE_PRIVATE );
    }

    // Screen orientation
    int sw = mSharedPrefs.getInt( "screenWidth", 0 );
    int sh = mSharedPrefs.getInt( "screenHeight", 0 );
    int so = mSharedPrefs.getInt( "screenOrientation", 0 );
    String soS = "Not portrait";
    if (so == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) soS = "Portrait";
    Log.d( MyGlobals.TAG, " Screen "+sw+"x"+sh+" "+soS );

    // Last book/chapter/verse displayed.
    int ix = mSharedPrefs.getInt( "indexNum", -1 );
    Log.d( MyGlobals.TAG, " ix="+ix );

    String BBB = mSharedPrefs.getString( "BBB", "???" );
    int chapterNumber = mSharedPrefs.getInt( "chapterNumber", -1 );
    int verseNumber = mSharedPrefs.getInt( "verseNumber", -1 );
    Log.d( MyGlobals.TAG, " "+BBB+" "+chapterNumber+":"+verseNumber );

    int startChapterNumber = mSharedPrefs.getInt( "startChapterNumber", -1 );
    int startVerseNumber = mSharedPrefs.getInt( "startVerseNumber", -1 );
    Log.d( MyGlobals.TAG, " Start: "+startChapterNumber+":"+startVerseNumber );

    int endChapterNumber = mSharedPrefs.getInt( "endChapterNumber", -1 );
    int endVerseNumber = mSharedPrefs.getInt( "endVerseNumber", -1 );
    Log.d( MyGlobals.TAG, " End: "+endChapterNumber+":"+endVerseNumber );

  }
}
