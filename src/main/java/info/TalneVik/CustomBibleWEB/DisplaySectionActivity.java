package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import info.talnevik.custombibleweb.R;

import junit.framework.Assert;

/**
 * Display information about one section (paragraph or chapter(s)) in the webview.
 * Everything is dumped to HTML and the WebView gets the full treatment.  This
 * allows us to work with both the Bible and a Commentary.  
 * 
 * This is where the Bible contents appear.  
 */

public class DisplaySectionActivity extends Activity implements
		SimpleGestureFilter.SimpleGestureListener {
	private static final String TAG 				= "MS-Bible DspSection";

	private static final int RESULT_SETTINGS 		= 1;		// Code to specify that we are returning from SettingsActivity

	private SimpleGestureFilter gestureDetector;
	private MyGlobals mMyGlobals;

	// Config settings from user prefs
	private boolean mDisplayVerseNumbersFlag;
	private boolean mDisplayFNAnchorsFlag;
	private boolean mDisplayXRAnchorsFlag;

	// Our Saved Values
	private SharedPreferences mSharedPrefs 		= null;
	private SharedPreferences.Editor mEditor 	= null;		// For our shared prefs
	
	private int mChapterNumber;
	private int mVerseNumber;

	private WebView mMyWebView;

	private Bible mBible = null;
	
	// Used during loadEntry() 
	private int mStartVerseNumber;
	private int mStartChapterNumber;		// First verse of section
	private int mEndVerseNumber;			// Last verse of section
	private int mEndChapterNumber;

	private String mBBB = null;
	private int mIx = -1;								// Index into the table

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		Log.d (TAG, "onCreate!");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display);
	
		mMyGlobals = new MyGlobals(this);
		mMyGlobals.loadStartupInfo();
		
		this.gestureDetector = new SimpleGestureFilter(this, this);

		// The check only guards this instance; each new activity instance starts with mBible null
		// and builds a fresh Bible.
		if (mBible == null) {
			mBible = new Bible(this, mMyGlobals);
		}

		// Get ready to access our perreferences file
		// MODE_PRIVATE: File for its application only
		mSharedPrefs = getSharedPreferences(MyGlobals.PREFS_NAME, 
				Context.MODE_PRIVATE);

		// we can enable the Up button to support the action bar "Go up"
        setupActionBar();

        mMyWebView = findViewById (R.id.BibleView);
        mMyWebView.getSettings().setBuiltInZoomControls (true);
        
		// Enable JS for our WebView since we may use it later
		mMyWebView.getSettings().setJavaScriptEnabled(true);
		
		// The first load happens in onCreate, after the WebView is set up, because
		// formatAndDisplayEntry writes straight into mMyWebView.
		loadAndFormatCurrentEntry();
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 * Draws the Up affordance.
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar() exists only from Honeycomb on, so older devices skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean retVal = true;

		switch(item.getItemId()) {
	        case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            break;

			case R.id.action_settings:
				Intent i = new Intent(this, DisplaySettingsActivity.class);
				startActivityForResult (i, RESULT_SETTINGS);
				break;

			case R.id.action_about:
				// We have no presetters that we want to pass to AboutActivity, because
				// AboutActivity just reads them directly from the resource file
				// So just start it
				i = new Intent(this, AboutActivity.class);
				startActivity(i);
				break;
				
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			// Any return from settings reloads the view, whatever the result code, so changed
			// display flags show up at once.
			case RESULT_SETTINGS:
				// Just reload the view, at the section shown now
				this.loadAndFormatNewEntry(mIx);
				break;
		}
	}

    /*
     * Override this so we intercept swipe right or left anywhere on the screen
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// The gesture filter sees every touch first, but the event is still passed on so the
		// WebView keeps scrolling and zooming.
		this.gestureDetector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);    	
    }
	
    /*
     * Find out what prefs user input
     */
	private void getCurrentBibleInfo() {
		Log.d(TAG, "getCurrentBibleInfo()");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Verse numbers are shown by default; footnote and cross-reference anchors are hidden
		// until turned on in settings.
		mDisplayVerseNumbersFlag = prefs.getBoolean("verseNumberDisplay", true);
		mDisplayFNAnchorsFlag = prefs.getBoolean("footnoteAnchorDisplay", false); 
		mDisplayXRAnchorsFlag = prefs.getBoolean("xrefAnchorDisplay", false);

		// With nothing saved yet, the position defaults to GEN 1:1 as a single-verse section.
		mBBB = mSharedPrefs.getString("BBB", "GEN");
		mChapterNumber = mSharedPrefs.getInt("chapterNumber", 1);
		mVerseNumber = mSharedPrefs.getInt("verseNumber", 1);
		mStartChapterNumber = mSharedPrefs.getInt("startChapterNumber", 1);
		mStartVerseNumber = mSharedPrefs.getInt("startVerseNumber", 1);
		mEndChapterNumber = mSharedPrefs.getInt("endChapterNumber", 1);
		mEndVerseNumber = mSharedPrefs.getInt("endVerseNumber", 1);

		mIx = mSharedPrefs.getInt("indexNum", -1);
	}
	
	/*
	 * Only needed if you want to do some serious Java / JS integration.
	 * 
	 * Use this if you want some Java to run on a JS click.  Whatever is
	 * returned here goes into the page's <script> block.
	 */
	
	private String getJavascript() {
		String js = "";
		
		return js;
	}
	
	/*
	 * Get the requested chapter and verse(s)
	 */
	private String loadCurrentEntry() {
		Log.d(TAG, "loadCurrentEntry " + mBBB + " " + mChapterNumber + ":" + mVerseNumber);
		return mBible.loadEntry(mBBB, mChapterNumber, mVerseNumber);
	}
	
	/*
	 * Our generic method to format a chapter/verse and put it into the webview
	 * 
	 * TODO This is sub-optimal because it doesn't separate the display / format
	 * control from the loading of the file.  Stylesheets and java and all the 
	 * junk should go in a separate file!
	 */
	private void formatAndDisplayEntry (String entry) {
		
		Log.d(TAG, "loadAndFormatEntry");
		
		// Get any changes to the Prefs
		getCurrentBibleInfo();
		mMyGlobals.displayOurSavedValues();
		
		// Set the title of the page
		String title = mBible.getBookName(mBBB);
		// A start chapter of 0 leaves the title as the bare book name, with no chapter:verse part.
		if (mStartChapterNumber != 0)
		{
			title += " " + mStartChapterNumber + ":" + mStartVerseNumber;
			if ((mEndVerseNumber != mStartVerseNumber) ||
				(mEndChapterNumber != mStartChapterNumber))
			{
				// A range within one chapter gets a hyphen and just the verse, e.g. "3:16-18"; a
				// range across chapters gets an en dash and chapter:verse, e.g. "3:16–4:2".
				if (mEndChapterNumber == mStartChapterNumber) {
					// Format the end verse as just a number because it is in the same chapter
					title += "-" + mEndVerseNumber; 
				}
				else
				{
					// Format the end verse as chapter:verse
					title += "\u2013" + mEndChapterNumber + ":" + mEndVerseNumber; 
				}
			}
		}
		setTitle(title);
		
		// The section title (not used yet)
		String entryTitle = "";
		
		// Give StyleSheets, if desired for formatting
		// Get our stylesheet (this class creates it based on flags) 
		String theStyle = mBible.getStylesheet (mDisplayVerseNumbersFlag, 
				mDisplayFNAnchorsFlag, mDisplayXRAnchorsFlag, false);
		String style = "<style>"+ theStyle + "</style>";

		/*
		 * Any JS functions we need
		 */
		String js = "<script type=\"text/javascript\">" + this.getJavascript() + "</script>";
	
		// Wrap up the <head> block
		String head = "<head>" + style + entryTitle + "</head>";

		String printButton = "";

		// Wrap up the <body> block
		String body = "<body><div id=\"result\"></div>"
				+ printButton + entry + "</body>";

		// Put head and body into html
		String html = "<html>" + head + body + js + "</html>";
		
		// Display the page
		mMyWebView.loadDataWithBaseURL (null, html, "text/html", "UTF-8", null);
		
		// Make our Java methods callable from the page's javascript
		mMyWebView.addJavascriptInterface(new JavaScriptInterface(this), "jsInterface");
	}

	private void loadAndFormatCurrentEntry() {
		Log.d(TAG, "loadAndFormatCurrentEntry");
		// Reading prefs first is needed because loadCurrentEntry uses mBBB, mChapterNumber and
		// mVerseNumber, which are only set by getCurrentBibleInfo.
		getCurrentBibleInfo();
		String entry = loadCurrentEntry();
		formatAndDisplayEntry(entry);
	}
	
	/*
	 * Get a new entry specified by the passed-in index
	 */
	private void loadAndFormatNewEntry (int index) {
		Log.d(TAG, "loadAndFormatNewEntry");
		String entry = mBible.loadEntry(index);
		formatAndDisplayEntry(entry);
	}

	/*
	 * Get the previous part of the Bible and display it
	 */
	private void displayPreviousSection() {
		Log.d(TAG, "displayPreviousSection");
		
		getCurrentBibleInfo();
		
		// mIx stays -1 when "indexNum" was never saved, so stepping to a neighbouring section
		// needs an entry to have been loaded and indexed first.
		Assert.assertTrue(mIx != -1);

		// Index 0 is the first section, so there is nothing before it and an error toast is shown
		// in place of navigation.
		if (mIx > 0) {
			loadAndFormatNewEntry(mIx - 1);
		}
		else
		{
			Log.e(TAG, "No previous section"); 
			mMyGlobals.displayErrorToast(getResources().getString(R.string.noPrevious));
		}
	}

	/*
	 * Get the next part of the Bible and display it
	 */
	private void displayNextSection() {
		Log.d(TAG, "displayNextSection");
		
		getCurrentBibleInfo();
		
		Assert.assertTrue(mIx != -1);
		// The last valid index is getIndexLength() - 1; moving past it shows the "no next" toast.
		if (mIx < (mBible.getIndexLength() - 1)) {
			loadAndFormatNewEntry(mIx + 1);
		}
		else
		{
			Log.e(TAG, "No next section"); 
			mMyGlobals.displayErrorToast(getResources().getString(R.string.noNext));
		}
	}

	// Called with the Screen swipe direction is detected
	@Override
	public void onSwipe(int direction) {
		// -1 stays in place for any direction code outside 1 to 4, and then neither branch below
		// runs.
		int myEvent = -1;

		// Reverse the swipe direction code (1<->4, 2<->3)
		switch (direction) {

		case SimpleGestureFilter.SWIPE_UP:
			myEvent = 4;
			break;

		case SimpleGestureFilter.SWIPE_DOWN:
			myEvent = 3;
			break;

		case SimpleGestureFilter.SWIPE_LEFT:
			myEvent = 2;
			break;

		case SimpleGestureFilter.SWIPE_RIGHT:
			myEvent = 1;
			break;
		}

		// After the swap, reversed code 1 (raw 4) shows the previous section and reversed code 2
		// (raw 3) shows the next one; codes 3 and 4 do nothing.
		if (myEvent == 1) {
			displayPreviousSection();
		}
		else if (myEvent == 2) {
			displayNextSection();
		}
	}

	@Override
	public void onDoubleTap() {
		Log.d(TAG, "DoubleTap!");
		
		// The editor is made once and reused, so later double taps write through the same editor.
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		// Save the chapter and verse 
		mEditor.putInt("chapterNumber", mStartChapterNumber);
		mEditor.putInt("verseNumber", mStartVerseNumber);
		
		// Save preferences
		mEditor.commit();
		
		// Now run Verse Activity
		Intent i = new Intent(this, DisplayVerseActivity.class);
		this.startActivity(i);
	}
	
	// Exposed to the page's javascript as "jsInterface"
	public class JavaScriptInterface {
	    Context mContext;

	      JavaScriptInterface(Context c) {
	        mContext = c;
	      }
	      
	      @JavascriptInterface
	      public String showToast(String toast) {
	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	        // The text is returned as well as shown, so the calling script can use the same value.
	        return toast;
	      }
	      
	      // Simple method to make it double
	      @JavascriptInterface
	      public int makeItDoubleByJava (int val) {
	    	  return 2*val; 
	      }
	  }		

}
