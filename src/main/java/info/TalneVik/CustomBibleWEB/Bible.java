package info.TalneVik.CustomBibleWEB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one Bible's text and metadata from asset files and caches the name arrays and compression
 * dictionary after first use. Lookups also record the chosen index entry and its chapter/verse
 * range in the shared preferences.
 */
public class Bible
{
    private static final String TAG = "MS-Bible Bible";
    
    private static final String headerFilename = "CBHeader.json";
    private static final String bookNamesFilename = "CBBookNames.1.json";
    private static final String testamentNamesFilename = "CBTestamentNames.1.json";
    /**
     * "BBB" in this template is replaced by the book code, so book code "GEN" opens
     * "CBBook.GEN.1.html".
     */
    private static final String bookFilenameTemplate = "CBBook.BBB.1.html";
    private static final String compressionDictFilename = "CBCmprnDict.1.json";

    /* Arrays for entire current Bible */
    // JSON array of compression dictionary entries
    private JSONArray mJsonCompressionDict = null;
    private JSONArray mTestamentNames = null;
    private JSONArray mBookNames = null;
    private BookIndex mIndex = null;
    private Activity mActivity = null;
    private MyGlobals mMyGlobals;
    private Context mContext;
    private SharedPreferences mSharedPrefs = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Constructor
     *
     * @param ma -- the owning activity
     * @param mg -- the shared MyGlobals instance
     */
    public Bible( Activity ma, MyGlobals mg )
    {
        Log.d( TAG, "constructor" );
        mActivity = ma;
        mContext = mActivity.getApplicationContext();
        mMyGlobals = mg;
        // mIndex is always null at this point, so a new BookIndex, which loads the whole index
        // file, is built for every Bible instance.
        if(mIndex == null)
        	mIndex = new BookIndex(mMyGlobals);
    }   // end of Bible constructor
    
    
    
    /**
     * Method to load the JSON header data for the current Bible.
     * Stores the two Preference values for data format version and conversion date.
     */
    public void loadBibleHeader()
    {
    	Log.d( TAG, "loadBibleHeader" );
    	JSONObject jsonHeader = mMyGlobals.loadJSONObjectFromAssetFile( headerFilename );
    	int dataFormatVersion = -1;
    	String conversionDate = null;
		// If the header lacks either key, the defaults -1 and null are still written to the
		// preferences below.
		try 
		{
			dataFormatVersion = jsonHeader.getInt("Data format version");
			conversionDate = jsonHeader.getString("Conversion date");
		} 
		catch ( JSONException e ) 
		{
			Log.e( TAG, "json object exception", e );
			e.printStackTrace();
		}
		if ( mSharedPrefs == null )
			mSharedPrefs = mActivity.getSharedPreferences( MyGlobals.PREFS_NAME, Context.MODE_PRIVATE );
		if ( mEditor == null )
		{
			mEditor = mSharedPrefs.edit();
		}
		mEditor.putInt( "dataFormatVersion", dataFormatVersion );
		mEditor.putString( "conversionDate", conversionDate );
		// commit() writes synchronously, so the values can be read back straight after this
		// returns.
		mEditor.commit();
    }  // end of loadBibleHeader()

       
    
    protected int getIndexLength()
    {
        return mIndex.getLength();
    }
    
    
    
    /**
     * Method to load and return an (undecompressed) raw entry from the current Bible text.
     * 
     * @param BBB -- book code
     * @param C -- chapter number
     * @param V -- verse number
     * @return r -- requested (undecompressed) entry, or null
     */
    private String loadRawEntry ( String BBB, int C, int V )
    {
        Log.d( TAG, "loadRawEntry from " + BBB + " " + C + ":" + V );

    	String r = null;
    	
    	if ( mSharedPrefs == null )
			mSharedPrefs = mActivity.getSharedPreferences( MyGlobals.PREFS_NAME, Context.MODE_PRIVATE );

        // Find the requested text
        int resultIx = mIndex.findInIndex( BBB, C, V );

        // findInIndex returns -1 only when no index entry has this book code; a missing chapter or
        // verse still gives a nearby entry.
        if ( resultIx == -1 )
        {
            Log.e( TAG, " Didn't find it!" );
        }
        else
        {
        	r = loadRawEntry( resultIx );
        }
        
        
        return r;
    }   // end of loadRawEntry( BBB, C, V )
    
    
    
    /**
     * Reads the stored bytes of index entry ix from its book file and saves that entry's book and
     * chapter/verse range to the preferences. Returns null if the read fails.
     */
    private String loadRawEntry ( int ix )
    {
        String BBB = null;
        Log.d( TAG, "loadRawEntry from " + ix );
    	String r = null;
        BBB = mIndex.getIndexBBB(ix);
        
    	if ( mSharedPrefs == null )
			mSharedPrefs = mActivity.getSharedPreferences( MyGlobals.PREFS_NAME, Context.MODE_PRIVATE );
    	
		if ( mEditor == null )
		{
			mEditor = mSharedPrefs.edit();
		}
        mEditor.putInt("indexNum", ix);
        mEditor.putString("BBB", BBB);
        // These getters read the entry cached by getIndexBBB(ix) above, so that call must come
        // first.
        int startC = mIndex.getIndexStartC();
        int startV = mIndex.getIndexStartV();
        mEditor.putInt("startChapterNumber", startC);
        mEditor.putInt("startVerseNumber", startV);
        mEditor.putInt("endChapterNumber", mIndex.getIndexEndC());
        mEditor.putInt("endVerseNumber", mIndex.getIndexEndV());
        mEditor.commit();
        // A null result here, from a bad index entry, makes the next line throw a
        // NullPointerException outside the try block.
        DualInts resultDI = mIndex.getIndexOffsetLength(ix);
        int fileOffset = resultDI.getInt1( );
        int recordLength = resultDI.getInt2( );
        Log.d( TAG, " loadRawEntry got " + BBB + " " + fileOffset + ":" + recordLength );
        Log.d( TAG, " loadRawEntry starts " + mIndex.getIndexStartC() + ":" + mIndex.getIndexStartV() );
        Log.d( TAG, " loadRawEntry ends " + mIndex.getIndexEndC() + ":" + mIndex.getIndexEndV() );
        InputStream is = null;
        byte[] b = null;

        try
        {
        	// Open the stream for this book
        	is = mContext.getAssets().open( bookFilenameTemplate.replace("BBB", BBB) );
        	// Skip to the chapter/verse we want
        	is.skip( fileOffset );
        	// Allocate enough buffer space for just this one chapter/verse
        	b = new byte[ recordLength ];
        	// Read this chapter/verse bytes and close the stream
        	is.read( b );
        	// The stream is closed only on success; an exception thrown by skip or read leaves it
        	// open.
        	is.close();
        	// Convert raw bytes to string
        	r = new String( b, "UTF-8" );
        } 
        catch ( Exception e )
        {
        	Log.e( TAG, "loadRawEntry read exception", e );
        }

        return r;
    }   // end of loadRawEntry( ix )

    
    
    /**
     * Expands a raw entry by replacing each dictionary short code with its long string, in
     * dictionary order, so later entries also see text produced by earlier ones. A null input
     * gives a null result.
     */
    private String decompressEntry( String r )
    {
        Log.d( TAG, "decompressEntry");
        String s2 = null;
    	
        if ( r == null )
        {
            Log.e( TAG, "Oops dE" );
            s2 = null;
        }
        else
        {
        	s2 = r;
            // Load decompression dictionary if necessary
            if ( mJsonCompressionDict == null )
                mJsonCompressionDict = mMyGlobals.loadJSONArrayFromAssetFile( compressionDictFilename );
            // The dictionary file is loaded once and kept for later calls.
            for ( int cix = 0; cix < mJsonCompressionDict.length(); cix++ )
            {
            	JSONArray compressionEntry = null;
            	try
            	{
            		compressionEntry = mJsonCompressionDict.getJSONArray(cix);
            	}
                catch ( JSONException e )
                {
                	Log.e( TAG, "jsonCompressionIndex read exception", e );
                }
            	// An entry that fails to read is skipped here, but a null compressionEntry makes
            	// getString throw a NullPointerException, which this catch does not handle.
            	String shortString = null;
            	String longString = null;
            	try 
            	{
            		// Each entry contains a short code and its corresponding long string
            		shortString = compressionEntry.getString(0);
            		longString = compressionEntry.getString(1);
				} 
            	catch ( JSONException e )
            	{
            		Log.e( TAG, "jsonCompressionIndex entry read exception", e );
				}
            	// Replace every occurrence of the short code with its long string
            	if (shortString != null && longString != null ) 
            	{
            		s2 = s2.replace(shortString, longString);
            	}
            } // end of for each compression entry in the index...
        } // end of ready to do decompression

        return s2;
    }   // end of decompressEntry( r )
    
    
    
    // Returns the decompressed entry for this BBB/C/V
    protected String loadEntry( String newBBB, int newC, int newV )
    {
        Log.d( TAG, "loadEntry " + newBBB + " " + newC + ":" + newV );
        String r = loadRawEntry(newBBB, newC, newV);
        return decompressEntry(r);
    }
    
    
    
    // Returns the decompressed entry from this index (ix) in the current index file
    protected String loadEntry( int ix )
    {
        Log.d( TAG, "loadEntry " + ix );
        String r = loadRawEntry(ix);
        return decompressEntry(r);
    }

    
    
    // Load and return the array of testament names
    protected JSONArray getTestamentNames()
    {
     	Log.d( TAG, "getTestamentNames" );
     	 // Load the arrays of testament names as needed
        if ( mTestamentNames == null )
            mTestamentNames = mMyGlobals.loadJSONArrayFromAssetFile( testamentNamesFilename );
        return mTestamentNames;
    }
    
    
    
    // Load and return the array of book names
    protected JSONArray getBookNames()
    {
    	Log.d( TAG, "getBooknames" );
    	// Load the arrays of book names as needed
        if ( mBookNames == null )
            mBookNames = mMyGlobals.loadJSONArrayFromAssetFile( bookNamesFilename );
        return mBookNames;
    }
    
    
    
    /**
     * Returns the name at position 2 of the first book-name entry whose code at position 0 equals
     * bookBBB, or null if none matches.
     */
    protected String getBookName(String bookBBB)
    {
        Log.d( TAG, "getBookName " + bookBBB );
        String n = null;
        // Load the arrays of book names as needed
    	if ( mBookNames == null )
    		mBookNames = mMyGlobals.loadJSONArrayFromAssetFile( bookNamesFilename );
        for ( int bix = 0; bix < mBookNames.length(); bix++ )
        {
        	JSONArray booknameEntry = null;
        	try
        	{
        		booknameEntry = mBookNames.getJSONArray(bix);
        	}
            catch ( JSONException e )
            {
            	Log.e( TAG, "booknames read exception", e );
            }
        	String BBB = null;
        	String name = null;
        	if ( booknameEntry != null )
        	{
	        	try 
	        	{
					// Each entry holds the BBB at position 0 and the book name at position 2
					BBB = booknameEntry.getString(0);
					name = booknameEntry.getString(2);
				} 
	        	catch (JSONException e) 
	        	{
					e.printStackTrace();
				}
        	}
        	// A null BBB, from an unreadable entry, throws a NullPointerException here.
        	if ( BBB.equals(bookBBB) )
        	{
        		n = name;
        		break;
        	}
        }
       return n;
    }
    
    
    
    /**
     * Builds one CSS string for the flag settings. Verse-individual mode overrides
     * displayVerseNumbersFlag and always shows verse numbers.
     */
    protected String getStylesheet( boolean displayVerseNumbersFlag, boolean displayFNAnchorsFlag, boolean displayXRAnchorsFlag, boolean verseIndividualFlag )
    {
        Log.d( TAG, "getStylesheet" );
        if ( mSharedPrefs == null )
			mSharedPrefs = mActivity.getSharedPreferences( MyGlobals.PREFS_NAME, Context.MODE_PRIVATE );
        // -1 when no width has been stored, so the smaller size is chosen.
        int screenWidth = mSharedPrefs.getInt( "screenWidth", -1 );

        String stylesheet = "";
        // Styles of the main titles
        stylesheet += "h1.mainTitle1 { font-size:5em; text-align:center; }";
        stylesheet += "h1.mainTitle2 { font-size:4em; text-align:center; }";
        stylesheet += "h1.mainTitle3 { font-size:3em; text-align:center; }";

        stylesheet += "h3.sectionHeading1 { text-align:center; color:brown; }";
        stylesheet += "h3.sectionHeading2 { text-align:center; color:brown; }";
        stylesheet += "h3.sectionHeading3 { text-align:center; color:brown; }";
        stylesheet += "p.sectionCrossReference {text-align:center; }";
        stylesheet += "span.chapterNumber {font-size:2em; color:green; }";
        stylesheet += "span.chapterNumberPostspace { }";

        // Style (color, etc.) of the verse numbers
        if ( verseIndividualFlag )
        {
            String defaultValue;
            // Text and verse numbers use 1.6em on screens over 1000 wide and 1.2em otherwise.
            if ( screenWidth > 1000 )
            	defaultValue = "1.6";
            else
            	defaultValue = "1.2";
            stylesheet += "span.verseOnePrespace {font-size:1em; }";
            stylesheet += "span.verseNumberPrespace {font-size:1em; }";
            stylesheet += String.format( "span.verseOneNumber {vertical-align:super; font-size:%sem; color:red; }", defaultValue );
            stylesheet += String.format( "span.verseNumber {vertical-align:super; font-size:%sem; color:red; }", defaultValue );
            stylesheet += "span.verseOnePostspace {font-size:1em; }";
            stylesheet += "span.verseNumberPostspace {font-size:1em; }";
            stylesheet += String.format( "span.verseText { font-size:%sem; }", defaultValue );
        }
        else
        {
            stylesheet += "span.verseOnePrespace {display:None; }";
            stylesheet += "span.verseOneNumber {display:None; }";
            stylesheet += "span.verseOnePostspace {display:None; }";
            if ( displayVerseNumbersFlag )
            {
                stylesheet += "span.verseNumberPrespace {font-size:0.7em; }";
                stylesheet += "span.verseNumber {vertical-align:super; font-size:0.8em; color:red; }";
                stylesheet += "span.verseNumberPostspace {font-size:0.5em; }";
            }
            else
            {
                stylesheet += "span.verseNumberPrespace {display:None; }";
                stylesheet += "span.verseNumber {display:None; }";
                stylesheet += "span.verseNumberPostspace {display:None; }";            	
            }
        }
        if ( displayFNAnchorsFlag )
        {
            stylesheet += ".footnoteLinkSymbol { vertical-align:super; font-size:0.6em; color:orange; text-decoration:none; }";
        }
        else
        {
            stylesheet += ".footnoteLinkSymbol { display:None; }";
        }
        if ( displayXRAnchorsFlag )
        {
            stylesheet += ".xrefLinkSymbol { vertical-align:super; font-size:0.6em; color:pink; text-decoration:none; }";
        }
        else
        {
            stylesheet += ".xrefLinkSymbol { display:None; }";        	
        }
        stylesheet += "span.boldItalic {font-weight:bold; font-style:italic; }";
        stylesheet += "span.italic {font-style:italic; }";
        stylesheet += "span.bold {font-weight:bold; }";
        stylesheet += ".listItem1 { margin-left:1em; }";    // list entries level 1
        stylesheet += ".listItem2 { margin-left:2em; }";    // list entries level 2
        stylesheet += ".introductionListItem1 { margin-left:1em; }";    // introduction list entries level 1
        stylesheet += ".introductionListItem2 { margin-left:2em; }";    // introduction list entries level 2
        return stylesheet;

    }   // end of getStylesheet()
    
    
    
}
