/*
 * Lets the user pick a book, then a chapter or section, from button grids built at run time in one
 * TableLayout, and opens DisplaySectionActivity on the choice. The position does not travel in the
 * Intent: BBB, chapterNumber and verseNumber are committed to the "MS-Bible-Prefs" preferences
 * first. mMyStatus records which grid is shown, so onResume and Back rebuild the right one.
 * mBooknameEntry, mNumChapters and mNumSections carry the chosen book from its click to the later
 * chapter click. Book entries from Bible are read by position: 0 code, 1 label, 3 title, 4 chapter
 * count, 5 section count.
 */
package info.TalneVik.CustomBibleWEB;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.talnevik.custombibleweb.R;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "MS-Bible Main";
	/**
	 * Request code for the settings screen; onActivityResult only passes results on to the
	 * superclass, so this code is never checked.
	 */
	private static final int RESULT_SETTINGS = 1;
	
	private MyGlobals mMyGlobals;
	private Bible mBible = null;
	private SharedPreferences mSharedPrefs = null;
	private SharedPreferences.Editor mEditor = null;

	private boolean mDisplayChapterZeroFlag;
	/**
	 * Which grid is shown: 1 for books, 2 for the chapters or sections of mBooknameEntry; onResume
	 * and onBackPressed branch on it.
	 */
	private int mMyStatus;
    private TableLayout mBookButtonTable;
    private TextView mBookName;
    private Button mBookButton;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Whole book list from Bible, kept so that a clicked button's id can index back into it in
     * onClick.
     */
    private JSONArray mBooknamesArray = null;
    /**
     * Entry of the book last clicked; it stays null until the first book click, so onResume
     * re-saves a book only once one has been chosen.
     */
    private JSONArray mBooknameEntry = null;
    /**
     * Counts for the chosen book; a chapter count of zero switches both the grid and the clicks
     * over to sections.
     */
    private int mNumChapters;
    private int mNumSections;
	
	/**
	 * Chapter 0 gets an id of exactly CHAPTER_OFFSET, so it still falls into the chapter branch of
	 * onClick; book ids are array indexes well below it.
	 */
	private static final int CHAPTER_OFFSET = 1000; // button ids: book is <CHAPTER_OFFSET, chapter is n+CHAPTER_OFFSET

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate!");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mMyGlobals = new MyGlobals(this);
		mMyGlobals.loadStartupInfo();

		if (mBible == null)
		{
			mBible = new Bible(this, mMyGlobals); // SHOULD ONLY BE DONE IN THIS ONE PLACE
			mBible.loadBibleHeader();
		}
		if (mSharedPrefs == null)
		{
			mSharedPrefs = getSharedPreferences(MyGlobals.PREFS_NAME, MODE_PRIVATE);
		}

		mBookName    = findViewById(R.id.bookName);
        mBookButton  = findViewById(R.id.bookButton);
        mBookButtonTable = findViewById(R.id.tableBooks);
		// Starting in book mode means the first onResume builds the book grid.
		mMyStatus = 1; // book selection
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume!");
		// Read on every resume because both grids size their buttons from these values; -1 is used
		// when they have not been stored.
		mScreenHeight = mSharedPrefs.getInt("screenHeight", -1);
		mScreenWidth  = mSharedPrefs.getInt("screenWidth",  -1);

        // On return with a book chosen, that book is written again with chapter and verse reset to
        // 0.
        if (mBooknameEntry != null)
		{
            String oldBBB = null;
            try { oldBBB = mBooknameEntry.getString(0); } catch (JSONException e1) { Log.e(TAG, "Can't get BBB"); e1.printStackTrace(); }
            saveBook(oldBBB);
        }

		// Rebuilds the current grid from scratch, so a changed screen size or chapter-zero setting
		// shows on return.
		if (mMyStatus == 1) loadBookButtons();
        else
        if (mMyStatus == 2) loadChapterButtons();
		super.onResume();
		return;
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_settings:
		{
			Intent i = new Intent(this, MainSettingsActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		}
		case R.id.action_about:
		{
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Nothing is refreshed here; onResume rebuilds the grid after the settings screen closes,
        // and that picks up any new preference values.
        super.onActivityResult(requestCode, resultCode, data);
    }

	private void loadBookButtons()
	{
		mMyStatus = 1; // book selection

		setTitle(R.string.app_name_version);
		mBookName.setVisibility(View.GONE);
		mBookButton.setVisibility(View.GONE);
		mBooknamesArray = mBible.getBookNames();

		mBookButtonTable.removeAllViews(); // Does this release view children?

		// Worked example on a 1080 by 1920 screen: height = max(min(192, 100), 60) = 100, and
		// width = max(min(135, 220), 100) = 135.
		int buttonHeight = Math.max(Math.min(mScreenHeight / 10, 100), 60); // 100 max, 60 min
		int buttonWidth  = Math.max(Math.min(mScreenWidth  /  8, 220), 100); // 220 max, 100 min
		Assert.assertTrue(buttonHeight>=60 && buttonHeight<=100);
		Assert.assertTrue(buttonWidth>=100 && buttonWidth<=220);
		// Each button is allowed 10 pixels of spacing, so 1080 / (135+10) = 7 buttons fit in a
		// row.
		int maxRowButtons = mScreenWidth/(buttonWidth+10);
		// Spreads the spare width over that fixed count: 1080/7 - 10 = 144, still within 100..220,
		// so each row holds 7 buttons 144 wide.
		buttonWidth = Math.max(Math.min(mScreenWidth/maxRowButtons-10, 220), 100); // Adjust for actual Rows
		Log.d(TAG, "screenHeight=" + mScreenHeight);
		Log.d(TAG, "screenWidth=" + mScreenWidth);
        Log.d(TAG, " buttonHeight=" + buttonHeight + " (60,100)");
		Log.d(TAG, " buttonWidth=" + buttonWidth+ " (100,220)");
		Log.d(TAG, " maxRowButtons=" + maxRowButtons);
		Assert.assertTrue(buttonHeight>=60 && buttonHeight<=100);
		Assert.assertTrue(buttonWidth>=100 && buttonWidth<=220);

		for (int bix = 0; bix < mBooknamesArray.length(); bix++) // should end up with 66 books!
		{
			JSONArray booknameEntry = null;
			// An unreadable entry is logged and skipped; later buttons still get their array
			// position as id, which onClick relies on.
			try { booknameEntry = mBooknamesArray.getJSONArray(bix); } catch (JSONException e) { Log.e(TAG, "booknamesArray read exception", e); }
			if (booknameEntry != null)
			{
				// The loop index becomes the button id, and entry fields 0 and 1 give the colour
				// key and the label.
				try { addBookButton(bix, booknameEntry.getString(0), booknameEntry.getString(1), buttonHeight, buttonWidth); } catch (JSONException e) { e.printStackTrace(); }
			}
		}
		return;
	}

	/**
	 * SRC_ATOP paints the colour only where the existing background drawable is opaque, so the
	 * button keeps its shape and only its fill changes.
	 */
	private void setButtonBackgroundColour(int colour, Button b)
	{
		Drawable buttonDrawable = b.getBackground().mutate();
	    PorterDuffColorFilter filter = new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
		buttonDrawable.setColorFilter(filter);
	}

    // Set the button's text and background colours according to the book
    private void setBookColours(final String BBB, Button b)
    {
		final int blueColour   = 0xFF0000FF;
		final int redColour    = 0xFFFF0000;
		final int orangeColour = 0xFF994C00;
		final int purpleColour = 0xFF4C0099;
		final int violetColour = 0xFF6600CC;
		final int lightGreen   = 0xFF88FF88;
		final int pinkColour   = 0xFFFF6666;
		final int black        = 0xFF000000;
		final int lightGrey    = 0xFFE0E0E0;

    	// Maps each book code to a text colour (getInt1) and a background colour (getInt2). Old
    	// Testament codes get a light green background and New Testament codes get pink. The map
    	// is rebuilt on every call.
    	final Map<String,DualInts> map = new HashMap<String,DualInts>()
    	{{
    		put("GEN", new DualInts(redColour,   lightGreen));  //OT
    		put("EXO", new DualInts(redColour,   lightGreen));
    		put("LEV", new DualInts(redColour,   lightGreen));
    		put("DEU", new DualInts(redColour,   lightGreen));
    		put("NUM", new DualInts(redColour,   lightGreen));

    		put("JOS", new DualInts(blueColour,  lightGreen)); //History
    		put("JDG", new DualInts(blueColour,  lightGreen));
    		put("RUT", new DualInts(blueColour,  lightGreen));
    		put("SA1", new DualInts(blueColour,  lightGreen));
    		put("SA2", new DualInts(blueColour,  lightGreen));
    		put("KI1", new DualInts(blueColour,  lightGreen));
    		put("KI2", new DualInts(blueColour,  lightGreen));
    		put("CH1", new DualInts(blueColour,  lightGreen));
    		put("CH2", new DualInts(blueColour,  lightGreen));
    		put("EZR", new DualInts(redColour,   lightGreen));
    		put("NEH", new DualInts(redColour,   lightGreen));
    		put("EST", new DualInts(purpleColour,lightGreen));
    		put("JOB", new DualInts(redColour,   lightGreen));
    		
    		put("PSA", new DualInts(orangeColour,lightGreen)); //Poetry
    		put("PRO", new DualInts(orangeColour,lightGreen));
    		put("ECC", new DualInts(orangeColour,lightGreen));
    		put("SNG", new DualInts(orangeColour,lightGreen));
    		
    		put("ISA", new DualInts(redColour,   lightGreen)); //Prophecy
    		put("JER", new DualInts(redColour,   lightGreen));
    		put("LAM", new DualInts(redColour,   lightGreen));
    		put("EZK", new DualInts(redColour,   lightGreen));
    		put("DAN", new DualInts(redColour,   lightGreen));
    		put("HOS", new DualInts(redColour,   lightGreen));
    		put("JOL", new DualInts(redColour,   lightGreen));
    		put("AMO", new DualInts(redColour,   lightGreen));
    		put("OBA", new DualInts(redColour,   lightGreen));
    		put("JNA", new DualInts(redColour,   lightGreen));
    		put("MIC", new DualInts(redColour,   lightGreen));
    		put("NAH", new DualInts(redColour,   lightGreen));
    		put("HAB", new DualInts(redColour,   lightGreen));
    		put("ZEP", new DualInts(redColour,   lightGreen));
    		put("HAG", new DualInts(redColour,   lightGreen));
    		put("ZEC", new DualInts(redColour,   lightGreen));
    		put("MAL", new DualInts(redColour,   lightGreen));
    		
    		
    		put("MAT", new DualInts(redColour,   pinkColour)); //NT
    		put("MRK", new DualInts(redColour,   pinkColour));
    		put("LUK", new DualInts(redColour,   pinkColour));
    		put("JHN", new DualInts(redColour,   pinkColour));

    		put("ACT", new DualInts(purpleColour,pinkColour)); //History
    		
    		put("ROM", new DualInts(blueColour,  pinkColour)); //Epistles
    		put("CO1", new DualInts(blueColour,  pinkColour));
    		put("CO2", new DualInts(blueColour,  pinkColour));
    		put("GAL", new DualInts(blueColour,  pinkColour));
    		put("EPH", new DualInts(blueColour,  pinkColour));
    		put("PHP", new DualInts(blueColour,  pinkColour));
    		put("COL", new DualInts(blueColour,  pinkColour));
    		put("TH1", new DualInts(blueColour,  pinkColour));
    		put("TH2", new DualInts(blueColour,  pinkColour));
    		put("TI1", new DualInts(blueColour,  pinkColour));
    		put("TI2", new DualInts(blueColour,  pinkColour));
    		put("TIT", new DualInts(blueColour,  pinkColour));
    		put("PHM", new DualInts(blueColour,  pinkColour));
    		put("HEB", new DualInts(purpleColour,pinkColour));
    		put("JAM", new DualInts(redColour,   pinkColour));
    		put("PE1", new DualInts(violetColour,pinkColour));
    		put("PE2", new DualInts(violetColour,pinkColour));
    		put("JN1", new DualInts(orangeColour,pinkColour));
    		put("JN2", new DualInts(orangeColour,pinkColour));
    		put("JN3", new DualInts(orangeColour,pinkColour));
    		
    		put("JDE", new DualInts(redColour,   pinkColour));
    		put("REV", new DualInts(redColour,   pinkColour));
    	}};
    	// Guards against a duplicated or dropped key when the table is edited: exactly 66 distinct
    	// codes must be present.
    	Assert.assertTrue(map.size()==66);

    	// A code missing from the map, including null, gives black text on light grey.
    	int textColour       = black; // default
    	int backgroundColour = lightGrey; // default
    	DualInts p = map.get(BBB);
    	if (p != null) { textColour = p.getInt1(); backgroundColour = p.getInt2(); }
    	
    	setButtonBackgroundColour(backgroundColour, b);

    	b.setTextColor(textColour);
    }

	/**
	 * Appends one book button to the last table row, or to a new row when the table is empty or
	 * the last row already holds maxRowButtons buttons.
	 */
	private void addBookButton(int bId, String BBB, String bText, int buttonHeight, int buttonWidth)
	{
		TableRow row = null;
		int numExistingRows = mBookButtonTable.getChildCount();
		int buttonsInRow = 0;
		// Recomputed from the width the caller already adjusted, e.g. 1080 / (144+10) = 7, which
		// matches the count used to size the buttons.
		int maxRowButtons = mScreenWidth/(buttonWidth+10);

		if (numExistingRows > 0)
		{
			row = (TableRow)mBookButtonTable.getChildAt(numExistingRows-1);
			buttonsInRow = row.getChildCount();
		}

		if ((numExistingRows == 0) || (buttonsInRow == maxRowButtons))
		{
			row = new TableRow(this);
			mBookButtonTable.addView(row);
			buttonsInRow = 0;
		}
		Assert.assertTrue(buttonsInRow < maxRowButtons);

		Button newButton = new Button(this);
		newButton.setId(bId);
		newButton.setText(bText);
		newButton.setOnClickListener(this);

		setBookColours(BBB, newButton); // sets button text and background colour

		// Width and height go in as layout parameters, so every button in a grid has the same
		// size.
		row.addView(newButton, buttonWidth, buttonHeight);
		return;
	}

	private void loadChapterButtons() // arrive holding mBooknameEntry for chosen book, set layout accordingly
	{
		mMyStatus = 2; // chapter selection
		
		String bookName = null;
		// Field 3 is the book's display name, used as both the activity title and the heading
		// above the grid.
		try { bookName = mBooknameEntry.getString(3); } catch (JSONException e1) { Log.e(TAG, "loadChapterButtons can't get bookname"); e1.printStackTrace(); }
		setTitle(bookName);
		mBookName.setText(bookName);
		mBookName.setVisibility(View.VISIBLE);
		mBookButton.setVisibility(View.VISIBLE);
		mBookButtonTable.removeAllViews(); // Does this release view children?

		Assert.assertTrue(mBooknameEntry != null);
		try { mNumChapters = mBooknameEntry.getInt(4); mNumSections = mBooknameEntry.getInt(5); } catch (JSONException e) { Log.e(TAG, "loadChapterButtons can't get book info"); e.printStackTrace(); }

		int numButtons = mNumChapters;
		// With no chapters there is one button per section except the last; e.g. 5 sections give
		// buttons 1..4, or 0..4 when chapter zero is shown.
		if (mNumChapters == 0) { Log.d(TAG, " loadChapterButtons is using sections"); numButtons = mNumSections - 1; }

		// Worked example on 1080 by 1920 with 50 buttons: 192 is neither raised (under 30) nor cut
		// (over 50), then the clamp brings it to 120.
		int buttonHeight = mScreenHeight / 10;
		if (numButtons < 30) //compensate
		{
			buttonHeight = (int) (buttonHeight * 1.5);
		}
		if (numButtons > 50) //compensate
		{
			buttonHeight = (int) (buttonHeight * 0.8);
		}
		buttonHeight = Math.min(Math.max(buttonHeight, 60), 120); // 120 max, 60 min
		Assert.assertTrue(buttonHeight>=60 && buttonHeight<=120);

		int buttonWidth  = Math.max(mScreenWidth / 8, 60);   // 60 min
		// Buttons are widened once when there are fewer than a twentieth of the screen height, and
		// twice when fewer than a fortieth. For 50 buttons, 50 < 96 gives 135*1.5 = 202, 50 < 48
		// fails, and the cap then brings it to 120.
		if (numButtons < mScreenHeight/20) //compensate
		{
			Log.d(TAG, " Increase1 button width by 1.5");
			buttonWidth = (int) (buttonWidth * 1.5);
		}
		if (numButtons < mScreenHeight/40) //compensate
		{
			Log.d(TAG, " Increase2 button width by 1.5");
			buttonWidth = (int) (buttonWidth * 1.5);
		}
		buttonWidth = Math.min(buttonWidth, 120); // 120 max, 60 min
		Assert.assertTrue(buttonWidth>=60 && buttonWidth<=120);

		// 1080 / 130 = 8 per row, and 1080/8 - 10 = 125 is capped back to 120.
		int maxRowButtons = mScreenWidth/(buttonWidth+10);
		buttonWidth = Math.max(Math.min(mScreenWidth/maxRowButtons-10, 120), 60); // Adjust for actual Rows
		Log.d(TAG, "screenHeight=" + mScreenHeight);
		Log.d(TAG, "screenWidth="  + mScreenWidth);
        Log.d(TAG, " buttonHeight=" + buttonHeight + " (" + 60 + "," + 120 + ")");
        Log.d(TAG, " buttonWidth="  + buttonWidth  + " (" + 60 + "," + 120 + ")");
        Log.d(TAG, " maxRowButtons=" + maxRowButtons);
		Assert.assertTrue(buttonHeight>=60 && buttonHeight<=120);
		Assert.assertTrue(buttonWidth>=60  && buttonWidth<=120);

	    SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // Read from the default preferences, where the settings screen stores its values, each
	    // time this grid is built.
	    mDisplayChapterZeroFlag = defaultSharedPrefs.getBoolean("chapterZeroDisplay", false);

		int firstChapterNumber = 1;
    	if (mDisplayChapterZeroFlag) { firstChapterNumber = 0; }

		// The upper bound is inclusive, so chapters run 1..mNumChapters, with 0 added in front
		// when the setting is on.
		for (int cn = firstChapterNumber; cn <= numButtons; cn++ ) { addChapterButton(cn, buttonHeight, buttonWidth); }
	}

	/**
	 * Uses the same row-filling rule as addBookButton, but the id is the chapter number plus
	 * CHAPTER_OFFSET and the label is the number itself.
	 */
	private void addChapterButton(int chapNum, int buttonHeight, int buttonWidth)
	{
		TableRow row = null;
		int numExistingRows = mBookButtonTable.getChildCount();
		int buttonsInRow = 0;
		int maxRowButtons = mScreenWidth/(buttonWidth+10);

		if (numExistingRows > 0)
		{
			row = (TableRow)mBookButtonTable.getChildAt(numExistingRows-1);
			buttonsInRow = row.getChildCount();
		}

		if ((numExistingRows == 0) || (buttonsInRow == maxRowButtons))
		{
			row = new TableRow(this);
			mBookButtonTable.addView(row);
			buttonsInRow = 0;
		}
		assert(buttonsInRow < maxRowButtons);

		Button newButton = new Button(this);
		newButton.setId(chapNum + CHAPTER_OFFSET);
		newButton.setText(String.valueOf(chapNum));
		newButton.setOnClickListener(this);
		// Every tenth number gets a tinted background, and so does chapter 0 when shown, since 0 %
		// 10 is 0.
		if ((chapNum % 10) == 0) setButtonBackgroundColour(0xFF9999FF, newButton);
		row.addView(newButton, buttonWidth, buttonHeight);
		return;
	}

	/**
	 * Stores the book code with chapterNumber and verseNumber both 0. One editor is created lazily
	 * and shared by all the writing methods. commit writes synchronously, so the values are stored
	 * before any following startActivity.
	 */
	private void saveBook(String saveBBB)
	{
		if (mEditor == null) mEditor = mSharedPrefs.edit();
        mEditor.putString("BBB", saveBBB);
        mEditor.putInt("chapterNumber", 0);
        mEditor.putInt("verseNumber", 0);
        mEditor.commit();
		return;
	}

	@Override
	public void onClick(View v)
	{
		// Ids below CHAPTER_OFFSET are book indexes into mBooknamesArray; the rest are chapter or
		// section numbers offset by CHAPTER_OFFSET.
		int bix = v.getId();
		if (bix < CHAPTER_OFFSET)
		{
			Log.d(TAG, " onClick book");

			mBooknameEntry = null;
			try { mBooknameEntry = mBooknamesArray.getJSONArray(bix); } catch (JSONException e) { Log.e(TAG, "booknamesArray read exception", e); }

			String BBB = null;
			if (mBooknameEntry != null) { try { BBB = mBooknameEntry.getString(0); } catch (JSONException e) { Log.e(TAG, "onClick can't get bookname"); e.printStackTrace(); } }
			Log.d(TAG, "onClick was at " + bix + "=" + BBB);

			// The book is saved before deciding where to go, so a book that opens straight away
			// also has its code stored.
			saveBook(BBB);

			Assert.assertTrue(mBooknameEntry != null);
			try { mNumChapters = mBooknameEntry.getInt(4); mNumSections = mBooknameEntry.getInt(5); } catch (JSONException e) { Log.e(TAG, "onClick can't get book info"); e.printStackTrace(); }

			// Books with one chapter, or with no chapters and one section, skip the grid; a book
			// with no chapters and several sections gets section buttons.
			if (mNumChapters == 1)
			{
				Log.d(TAG, "Direct to chapter 1");
				goDisplayChapter(1); // go directly to the only chapter in that book
			}
			else
			if ((mNumChapters == 0) && (mNumSections == 1))
			{
				Log.d(TAG, "Direct to section 0");
				goDisplaySection(0); // go directly to the only section in that book
			}
			else
			{
				loadChapterButtons();
			}
		}
		else
		{
			// e.g. id 1012 gives 12; whether that is a chapter or a section follows the counts of
			// the book last clicked.
			int c = bix - CHAPTER_OFFSET;

			if (mNumChapters > 0)
			{
				goDisplayChapter(c);
			}
			else
			{
				goDisplaySection(c);
			}
		}
		return;
	}

	/**
	 * Has the signature of a layout android:onClick handler; it returns to the book grid.
	 */
	public void bookButtonClick(View v)
	{
		loadBookButtons();
	}

	private void goDisplayChapter(int c)
	{
		Log.d(TAG, "goDisplayChapter!");
		// The chosen chapter and verse 1 are committed to preferences before the display activity
		// starts, because the Intent carries no extras.
		if (mEditor == null) mEditor = mSharedPrefs.edit();
		mEditor.putInt("chapterNumber", c);
		mEditor.putInt("verseNumber", 1); // verse 1 (could be verse 0)
		mEditor.commit();

		Intent i = new Intent(this, DisplaySectionActivity.class);
		startActivity(i);
    }

	private void goDisplaySection(int c)
	{
		Log.d(TAG, "goDisplaySection!");
		if (mEditor == null) mEditor = mSharedPrefs.edit();
		// Writes the fixed value 555 into chapterNumber and the section number into verseNumber,
		// rather than a chapter and verse.
		mEditor.putInt("chapterNumber", 555);
		mEditor.putInt("verseNumber", c); // section number
		mEditor.commit();

		Intent i = new Intent(this, DisplaySectionActivity.class);
		startActivity(i);
    }

	@Override
    public void onBackPressed()
    {
		// In the chapter grid, Back returns to the book grid instead of closing the activity.
		if (mMyStatus == 2) { loadBookButtons(); }
        else
        super.onBackPressed();
    }
};
