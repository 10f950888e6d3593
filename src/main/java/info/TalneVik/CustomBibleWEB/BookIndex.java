package info.TalneVik.CustomBibleWEB;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the chapter/verse index array. Each entry is [BBB, startC, startV, endC, endV, file
 * offset, byte length].
 */
public class BookIndex
{
	// These are the Index variables for the index array of the entire current Bible
	private static String TAG = "MS-Bible BkIndex";
	private static String indexFilename = "CB-BCV-index.1.json";

	private JSONArray mJsonIndex = null;
	/**
	 * The last entry fetched by getIndexBBB or getIndexOffsetLength. The start and end getters
	 * read this entry, so one of those must be called first.
	 */
	private JSONArray mIndexEntry = null;
	private MyGlobals mMyGlobals;
	/**
	 * Constructor
	 * 
	 * @param mg MyGlobals
	 */
	public BookIndex(MyGlobals mg)
	{
		Log.d(TAG, "constructor");
        mMyGlobals = mg;
        if(mJsonIndex == null)
        {
            Log.d(TAG, "loadIndex " + indexFilename);
        	// Main index for the main Bible is loaded if necessary
            // jsonIndex is the array of entries in the current index file
        	mJsonIndex = mMyGlobals.loadJSONArrayFromAssetFile( indexFilename );
        }

	}
	
	
	protected int getLength()
	{
		return mJsonIndex.length();
	}
	
	
	
	/**
	 * Returns null and logs the saved values when ix is out of range or not an array.
	 */
	protected JSONArray getIndexEntry( int ix )
	{
		JSONArray r = null;
		try
		{
			r = mJsonIndex.getJSONArray(ix);
		}
		catch (JSONException e) 
		{
			Log.e( TAG, "jsonIndex read exception", e );
			mMyGlobals.displayOurSavedValues();
        }
		return r;
	}
	
	
	
	// Returns a simple book ID from the current index array
	protected String getIndexBBB(int ix)
	{
		String r = null;
		mIndexEntry = getIndexEntry(ix);
    	try {
    		r = mIndexEntry.getString(0);
    	} catch ( JSONException e )
    	{
    		Log.e( TAG, "getIndexBBB exception", e );
    		mMyGlobals.displayOurSavedValues();
    	}
    	return r;

	}   // end of getIndexBBB
	
	
	
	// Returns the starting chapter ID from the current entry of the index array
	protected int getIndexStartC()
	{
		// Needs the current indexEntry
		int r = -1;
		try 
		{
			r = mIndexEntry.getInt(1);
		} 
		catch ( JSONException e ) 
		{
			Log.e( TAG, "getIndexStartC exception", e );
			mMyGlobals.displayOurSavedValues();
		}
	    
	    return r;
	}

	
	
	// Returns the starting verse ID from the current entry of the index array
	protected int getIndexStartV()
	{
		// Needs the current indexEntry
		int r = -1;
		try 
		{
			r = mIndexEntry.getInt(2);
		} 
		catch ( JSONException e ) 
		{
			Log.e( TAG, "getIndexStartV exception", e );
			mMyGlobals.displayOurSavedValues();
		}
	    
	    return r;

	}   // end of getIndexStartV
	
	
	
	// Returns the ending chapter ID from the current entry of the index array
	protected int getIndexEndC()
	{
	    // Needs the current indexEntry
		int r = -1;
		try 
		{
			r = mIndexEntry.getInt(3);
		} 
		catch ( JSONException e ) 
		{
			Log.e( TAG, "getIndexEndC exception", e );
			mMyGlobals.displayOurSavedValues();
		}
	    
	    return r;
	}   // end of getIndexEndC
	
	
	
	// Returns the ending verse ID from the current entry of the index array
	protected int getIndexEndV()
	{
		    // Needs the current indexEntry
			int r = -1;
			try 
			{
				r = mIndexEntry.getInt(4);
			} 
			catch ( JSONException e ) 
			{
				Log.e( TAG, "getIndexEndV exception", e );
				mMyGlobals.displayOurSavedValues();
			}
		    
		    return r;
	}   // end of getIndexEndV
	
	
	/* Returns the starting address (offset) of this entry in its book file and its length. */
	protected DualInts getIndexOffsetLength( int ix )
	{
		mIndexEntry = getIndexEntry(ix);
		DualInts offsetLength = null;
		try {
		offsetLength = new DualInts(mIndexEntry.getInt(5),mIndexEntry.getInt(6));
		} 
		catch ( JSONException e ) {
			Log.e( TAG, "getIndexOffsetLength " + ix + " exception", e );
			mMyGlobals.displayOurSavedValues();
		}
		return offsetLength;

	}   // end of getIndexOffsetLength()

	
	// Returns the first entry from the current index array that contains the passed ID
	protected int findInIndex(String BBB, int C, int V)
	{
	    Log.d( TAG, "findInIndex "+BBB+" "+ C+":"+V);
	    int resultIx = -1;
		// Loops thru the index array to find the entry containing this BBB/C/V
		// Does not assume NT/OT sequence, etc.
		// If we don't find it exactly, returns either a previous or the following index number.
		// For special C==555 case, returns the VerseNum section within the book.
		int sectionCount = 0;
		for ( int ix = 0; ix < mJsonIndex.length( ); ix++ )
		{
	        // getIndexBBB also sets mIndexEntry, which the chapter and verse getters below depend
	        // on.
	        if ( getIndexBBB(ix).equals( BBB ) ) // Found a book name match!
	        {
				if ( resultIx == -1 )       // This is the first matching entry found
					resultIx = ix;
	            // C == 555 selects the V-th entry of the book, counting from 0. If V is past the
	            // end, the book's last entry is returned.
	            if ( C == 555 )
	            {
	            	resultIx = ix;
	            	if(sectionCount == V)
	            	{
	            		Log.d( TAG, "Found section " + V);
	            		return ix;
	            	}
	            	sectionCount++;
	            }
	            else
	            {
		            // If the required chapter is within the range of this index entry, we've found it
					if ( getIndexStartC() == C ) // Found the chapter # already!
					{
						// Now match the verse using stored start and end verse values
						if ( V >= getIndexStartV( ) && ( V <= getIndexEndV() || getIndexEndC() > C ) ) 
						{
								return ix;
						}
						else if (V > getIndexStartV( ) && (ix < ((mJsonIndex.length()-1)))) // Verse is greater the start of this passage
						{
							// use the following entry as the next best match, but keep verse 999, the end of
							// the chapter that a backward swipe asks for, in this chapter
							resultIx = (V == 999) ? ix : (ix+1);
						}
					}
		            else if ( getIndexEndC() == C ) // Last chapter is a match on C
		            {
		            	resultIx = ix;
		            	if(V <= getIndexEndV() ) // Got it!
		            		return ix;
		            }
		            else if ( getIndexStartC() < C && getIndexEndC() > C ) 
		            {
		            	// Got it!
		            	return ix;
		            }
				}
			}
		} // end of for
	    Log.e( TAG, "findInIndex: Unable to find "+BBB+" "+C+":"+V );
	    return resultIx;
	} // end of findInIndex()

}
