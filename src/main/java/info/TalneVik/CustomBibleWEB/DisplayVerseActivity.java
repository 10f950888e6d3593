package info.TalneVik.CustomBibleWEB;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import info.talnevik.custombibleweb.R;

/**
 * Display the one verse entry, with its footnotes and cross-references.
 * Bible entries are in simplified html format.
 */
public class DisplayVerseActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	private static final String TAG = "MS-Bible DspVerse";

	private static final int RESULT_SETTINGS = 1;

	private MyGlobals mMyGlobals;
	private SharedPreferences mSharedPrefs = null;
	private SharedPreferences.Editor mEditor = null;
    private Bible mBible = null;

    private String mBBB = null;
    private int mChapterNumber;
    private int mVerseNumber;
    private int mStartChapterNumber;
    private int mStartVerseNumber;
    private int mEndChapterNumber;
    private int mEndVerseNumber;
    // 0 = none, 1 = previous (swipe right), 2 = next (swipe left), 3 = swipe down, 4 = swipe up, -1 = other
    private int mSwipeDirection;

    private WebView mMyWebView;

    // add ability to handle swipes
    private SimpleGestureFilter gestureDetector;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate!");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display);

        mMyGlobals = new MyGlobals(this);
        mMyGlobals.loadStartupInfo();

        gestureDetector = new SimpleGestureFilter(this, this);

        if( mBible == null)
        {
            mBible = new Bible(this, mMyGlobals);
        }

        // This file name must match the preferences the other screens write the current location
        // and range into.
        mSharedPrefs = getSharedPreferences(MyGlobals.PREFS_NAME,Context.MODE_PRIVATE);
        mSwipeDirection = 0;

		// Show the Up button in the action bar.
		setupActionBar();

        mMyWebView = findViewById(R.id.BibleView);
		mMyWebView.getSettings().setBuiltInZoomControls(true);
        mMyWebView.getSettings().setJavaScriptEnabled(true);

        loadAndFormatCurrentEntry();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retval = true;

	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		NavUtils.navigateUpFromSameTask(this);
	    		break;

	        case R.id.action_settings:
	        	Intent intent = new Intent(this, DisplaySettingsActivity.class);
	            startActivityForResult(intent, RESULT_SETTINGS);
	            break;

	        case R.id.action_about:
	            intent = new Intent(this, AboutActivity.class);
	            startActivity(intent);
	    		break;

	    	default:
	    		retval = super.onOptionsItemSelected(item);
	    }

	    return retval;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case RESULT_SETTINGS:
				// reload the current entry with the new settings
		        loadAndFormatCurrentEntry();
		    	break;
            default:
                // Do nothing
                break;
		}
    }

    /*
     * This is called before onTouchEvent() and done so we can intercept swipes
     */
    public boolean dispatchTouchEvent(MotionEvent e) 
    {
        // The gesture filter sees every event first, and the event is still passed on so the
        // WebView keeps scrolling and zooming.
        this.gestureDetector.onTouchEvent(e);
       return super.dispatchTouchEvent(e);
    }

    /**
     * Get the current book, chapter, verse, and saved range info
     */
    private void getCurrentBibleInfo()
    {
        Log.d(TAG,"getCurrentBibleInfo()");
        // If nothing is saved yet, every value falls back to GEN 1:1.
        mBBB = mSharedPrefs.getString("BBB", "GEN");
        mChapterNumber = mSharedPrefs.getInt("chapterNumber", 1);
        mVerseNumber = mSharedPrefs.getInt("verseNumber", 1);

        mStartChapterNumber = mSharedPrefs.getInt("startChapterNumber", 1);
        mStartVerseNumber = mSharedPrefs.getInt("startVerseNumber", 1);
        mEndChapterNumber = mSharedPrefs.getInt("endChapterNumber", 1);
        mEndVerseNumber = mSharedPrefs.getInt("endVerseNumber", 1);
    }

	private String getJavascript()
	{
		return "";
	}

	private String loadCurrentEntry()
	{
        Log.d(TAG,"loadCurrentEntry " + mBBB + " "+mChapterNumber+":"+mVerseNumber);
		return mBible.loadEntry(mBBB, mChapterNumber, mVerseNumber);
	}

	private void formatAndDisplayEntry(String fullEntry)
	{
        Log.d(TAG,"loadAndFormatEntry");
		mMyGlobals.displayOurSavedValues();

   		String bookName = mBible.getBookName(mBBB);

		setTitle( bookName + " "+mChapterNumber + ":" + mVerseNumber );

		String top = "";

    	// now assemble the page and send it to the WebView to be displayed

    	// the stylesheet can use alternate param order to display chapter differently
	    String stylesheet = "<style>" + mBible.getStylesheet(true, true, true, true) + "</style>";
	    // getJavascript returns an empty string, so the script element is empty.
	    String javascript = "<script type=\"text/javascript\">" + getJavascript() + "</script>";

		String webviewHTML = "<html><head>"      + stylesheet                    + "</head><body><div id=\"result\"></div>" +
			top + fullEntry + "</body>" + javascript + "</html>";

		mMyWebView.loadDataWithBaseURL(null, webviewHTML, "text/html", "UTF-8", null);
        // The interface is added after the page load call and again on every reload, replacing the
        // earlier object under the same name.
        mMyWebView.addJavascriptInterface(new JavaScriptInterface(this), "jsInterface");
	}

	private String findVerseInEntry(String fullEntry)
	{
        Log.d(TAG,"findVerseInEntry");
        String verseEntry;  // segment covering one verse
        String IDstring;
        String footnotesHTML;
        String xrefsHTML;

        String verseAndChapter;

        int IDix, startIX, endIX, xrIX, footnoteIX, loopCount;

        loopCount = 0;
        // Each pass rereads the location from preferences, so a retry picks up the chapter and
        // verse committed at the end of the previous pass. With no swipe the first miss returns
        // null.
        do
        {  // loop for retry with changed chapter and verse numbers
            getCurrentBibleInfo();

            verseAndChapter = "C" + mChapterNumber + "V" + mVerseNumber;
            IDstring = (char)34 + verseAndChapter + (char)34;
            Log.d(TAG," findVerseInEntry " + IDstring);

            IDix = fullEntry.indexOf(IDstring);
            Log.d(TAG," IDix=" + IDix);
            // The verse id is matched with its surrounding double quotes, so "C1V1" cannot match
            // inside "C1V10". The slice starts 23 characters before the quoted id so it reaches
            // back to the opening of the verse span that carries that id; an id found fewer than
            // 23 characters into the entry is treated as not found.
            startIX = IDix-15 -8;
            Log.d(TAG," startIX=" + startIX);
            if(startIX >= 0)
            {
                verseEntry = fullEntry.substring(startIX);

                // verse ends when next verse entry starts
                endIX = verseEntry.indexOf("<span class=\"verse\"",25);
                if(endIX == -1)
                {
                    endIX = 999999;
                }

                /* if it starts next chapter ignore that, want to display one by one */
                int nextChapterIX = verseEntry.indexOf("<span class=\"chapter",25);
                if(nextChapterIX == -1)
                {
                    nextChapterIX = 999999;
                }

                endIX = Math.min(endIX,nextChapterIX);
                if( endIX != 999999)
                {
                    verseEntry = verseEntry.substring(0,endIX);
                }

                footnotesHTML = "";
                footnoteIX = 0;
                while (true)
                {
                    footnoteIX = verseEntry.indexOf("footnoteLinkSymbol",footnoteIX);
                    if(footnoteIX < 0)
                    {
                        break;
                    }

                    // The footnote text starts a fixed 27 characters after the marker and runs to
                    // the next double quote. If no quote follows, substring gets -1 and throws, so
                    // every marker must be followed by quoted text.
                    int fnStartIX = footnoteIX+23+4;
                    Log.d(TAG," fnStart=" + fnStartIX);
                    int fnEndIX = verseEntry.indexOf((char)34,fnStartIX+1);
                    Log.d(TAG," fnEnd=" + fnEndIX);
                    footnotesHTML = footnotesHTML + "<p class=\"footnote\">" + verseEntry.substring(fnStartIX,fnEndIX) + "</p>";

                    // Resuming at the closing quote moves the search forward, so each marker is
                    // collected once and the loop ends.
                    footnoteIX = fnEndIX;
                }

                if( footnotesHTML.length() > 0)
                {
                    footnotesHTML = "<h3 id=\"footnotesHeader\">Footnotes</h3>"+footnotesHTML;
                }

                xrefsHTML = "";
                xrIX = 0;
                while (true)
                {
                    xrIX = verseEntry.indexOf("xrefLinkSymbol",xrIX);
                    if(xrIX < 0)
                    {
                        break;
                    }

                    // Cross-reference text starts 23 characters after the marker; the same
                    // closing-quote rule as for footnotes applies.
                    int xrStartIX = xrIX+23;
                    Log.d(TAG," xrStart=" + xrStartIX);
                    int xrEndIX = verseEntry.indexOf((char)34,xrStartIX+1);
                    Log.d(TAG," xrEnd=" + xrEndIX);
                    xrefsHTML = xrefsHTML + "<p class=\"xref\">" + verseEntry.substring(xrStartIX,xrEndIX) + "</p>";

                    xrIX = xrEndIX;
                }

                if( xrefsHTML.length() > 0)
                {
                    xrefsHTML = "<h3 id=\"xrefsHeader\">Cross-references</h3>"+xrefsHTML;
                }

                verseEntry = verseEntry + footnotesHTML + xrefsHTML;
                break;
            }
            else
            {
                /* no swipe direction, so nothing else to try */
                if (mSwipeDirection == 0)
                {
                    Log.e(TAG," Unable to find " + IDstring);
                    return null;
                }
                else
                {
                    // edit chapter,verse then retry with that
                    if( mEditor == null)
                    {
                        mEditor = mSharedPrefs.edit();
                    }

                    // After a backward swipe to a verse that doesn't exist, for example the
                    // placeholder 999 from displayPreviousVerse, jump to the saved range end, or
                    // to this chapter's last verse when the range goes on into later chapters.
                    if(mSwipeDirection == 1)
                    {
                        Log.e(TAG," R=P Unable to find" + IDstring);
                        if(mChapterNumber < mEndChapterNumber)
                        {
                            String lastID = fullEntry.substring(fullEntry.lastIndexOf("\"C" + mChapterNumber + "V"));
                            mEditor.putInt("verseNumber",Integer.parseInt(lastID.substring(lastID.indexOf('V')+1,lastID.indexOf((char)34,1))));
                        }
                        else
                        {
                            // use end-point
                            Log.e(TAG,"  so trying end "+ mEndChapterNumber + ":" + mEndVerseNumber);
                            mEditor.putInt("chapterNumber",mEndChapterNumber);
                            mEditor.putInt("verseNumber",mEndVerseNumber);
                        }
                    }
                    else if(mSwipeDirection == 2)
                    {
                        Log.e(TAG," L=N Unable to find" + IDstring);
                        // check if past the start chapter, or in it at or past the start verse
                        if((mStartChapterNumber < mChapterNumber) || ((mStartChapterNumber == mChapterNumber) && (mStartVerseNumber <= mVerseNumber)))
                        {
                            // check if reached end of range
                            if( mChapterNumber < mEndChapterNumber )
                            {
                                // not at end yet, so try start of next chapter
                                Log.e(TAG,"  so trying next " + (mChapterNumber+1) + ":1");
                                mEditor.putInt("chapterNumber",mChapterNumber+1);
                                mEditor.putInt("verseNumber",1);
                            }
                            else
                            {
                                // at end already, so quit
                                Log.e(TAG," Unable to find " + IDstring);
                                return null;
                            }
                        }
                        else
                        {
                            // use start-point
                            Log.e(TAG,"  so trying start "+ mStartChapterNumber + ":" + mStartVerseNumber);
                            mEditor.putInt("chapterNumber",mStartChapterNumber);
                            mEditor.putInt("verseNumber",mStartVerseNumber);
                        }
                    }

                    mEditor.commit();
                }
            }

            loopCount++;
            // Up to four passes are made before giving up, enough for a jump followed by a retry.
            if( loopCount > 3 )
            {
                // gotta put a stop to this somehow
                Log.e(TAG,"Infinite loop searching for " + IDstring);
                return null;
            }

        } while (true);

        return verseEntry;
	}


	/**
	 * Load the Bible text to be displayed using the starting location preference values
	 * 
	 * @return True if the verse was found
	 */
	private boolean loadAndFormatCurrentEntry()
	{
        Log.d(TAG,"loadAndFormatCurrentEntry");

		getCurrentBibleInfo();

		String fullEntry = loadCurrentEntry();
		String verse = findVerseInEntry(fullEntry);

		// If the verse isn't found, the previous page stays on screen and the method reports false
		// so the caller can show a toast.
		if( verse == null)
		{
            return false;
        }

		formatAndDisplayEntry(verse);
        return true;
	}

	private void displayPreviousVerse()
	{
        Log.d(TAG,"displayPreviousVerse");
        boolean dpvResult = false;

        /* Should end up with most recent displayed */
        if( mVerseNumber > 1 )
        {
            mVerseNumber--;
            Log.d(TAG," Changed to v" + mVerseNumber);

            if( mEditor == null)
            {
                mEditor = mSharedPrefs.edit();
            }

            // The new position has to be committed before loading, because
            // loadAndFormatCurrentEntry rereads it from preferences.
            mEditor.putInt("verseNumber",mVerseNumber);
            mEditor.commit();

            dpvResult = loadAndFormatCurrentEntry();
        }
        else
        {
            if( mChapterNumber > 1 )
            {
                mChapterNumber--;
                mVerseNumber = 999;
                Log.d(TAG," Changed to cv" + mChapterNumber + ":" + mVerseNumber);
                if( mEditor == null)
                {
                    mEditor = mSharedPrefs.edit();
                }

                mEditor.putInt("chapterNumber",mChapterNumber);
                mEditor.putInt("verseNumber",mVerseNumber);
                mEditor.commit();

                dpvResult = loadAndFormatCurrentEntry();
            }
        }

        if( ! dpvResult )
        {
            /* let the user know no previous found!!!!! */
            Log.e(TAG,"No previous verse");
            mMyGlobals.displayErrorToast(getResources().getString(R.string.noPrevious));
        }
	}

    private void displayNextVerse()
    {
        Log.d(TAG,"displayNextVerse");
        boolean dnvResult = false;

        /* Should end up with most recent displayed */
        if( mVerseNumber < 999 )
        {
            mVerseNumber++;
            Log.d(TAG," Changed to v" + mVerseNumber);

            if( mEditor == null)
            {
                mEditor = mSharedPrefs.edit();
            }

            mEditor.putInt("verseNumber",mVerseNumber);
            mEditor.commit();

            dnvResult = loadAndFormatCurrentEntry();
        }

        if( ! dnvResult )
        {
        	/* let the user know no Next found!!!!! */
            Log.e(TAG,"No next verse");
            mMyGlobals.displayErrorToast(getResources().getString(R.string.noNext));
        }
    }

    // simple gesture stuff
    @Override
    public void onSwipe(int direction) 
    {
        int myEvent = -1;
        String str = "";

		// Gesture codes are remapped to this class's own codes: 1 previous, 2 next, 3 down, 4 up,
		// -1 anything else. Only 1 and 2 move the verse.
		switch (direction) {
			case SimpleGestureFilter.SWIPE_RIGHT : str = "Swipe right";
                   	myEvent = 1;
					break;
			case SimpleGestureFilter.SWIPE_LEFT :  str = "Swipe left";
                   	myEvent = 2;
					break;
			case SimpleGestureFilter.SWIPE_DOWN :  str = "Swipe down";
                   	myEvent = 3;
					break;
			case SimpleGestureFilter.SWIPE_UP :    str = "Swipe up";
                   	myEvent = 4;
					break;
		}
		
		Log.d(TAG,str);
		
		// The direction has to be stored before navigating, because findVerseInEntry uses it to
		// choose how to retry a miss.
		mSwipeDirection = myEvent;  // so we can search beyond current chapter if necessary
		
		if( myEvent == 1)
		{
		    displayPreviousVerse();
		}
        else if( myEvent == 2)
        {
		    displayNextVerse();
		}
    }
    
    @Override
    public void onDoubleTap() 
    {
    	// switch to show current section instead
	    Log.d(TAG,"DoubleTap!");
		Intent intent = new Intent(this, DisplaySectionActivity.class);
		startActivity(intent);
    }


    /* An instance of this class will be registered as a JavaScript interface */
    public class JavaScriptInterface
    {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c)
        {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public String showToast(String toast)
        {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            return toast;
        }

        @JavascriptInterface
        public int makeItDoubleByJava(int val)
        {
            return (val*2);
        }
    }

}
