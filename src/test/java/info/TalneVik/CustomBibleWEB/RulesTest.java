/*
 * Checks the rules under the screens against the bundled sample Bible: how findInIndex maps a
 * book, chapter and verse to an index entry, the null that the asset loaders give for an absent
 * file, how loadEntry expands an entry, and the sizes MainActivity gives grid buttons. MyGlobals
 * and Bible take a started MainActivity as their context.
 */
package info.TalneVik.CustomBibleWEB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules that the screens rest on: the index search, the asset loaders, the dictionary's order
 * and the grids' sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	@Test
	public void findInIndexPicksTheSection()
	{
		BookIndex index = new BookIndex(new MyGlobals(AppTest.start()));

		// Entry 0 is Gen's introduction, so chapter 1 begins at entry 1 and 2:2 lies in entry 3.
		// Chapter 0 gives entry 0 for any verse.
		assertEquals(1, index.findInIndex("GEN", 1, 1));
		assertEquals(3, index.findInIndex("GEN", 2, 2));
		assertEquals(0, index.findInIndex("GEN", 0, 2));
		// chapter 555 counts the book's sections from 0, and stops at its last
		assertEquals(6, index.findInIndex("PSA", 555, 1));
		assertEquals(7, index.findInIndex("PSA", 555, 7));
		// past a chapter's last verse the following entry, but verse 999 stays in the chapter
		assertEquals(3, index.findInIndex("GEN", 1, 6));
		assertEquals(2, index.findInIndex("GEN", 1, 999));
		// A book with no entries gives -1.
		assertEquals(-1, index.findInIndex("REV", 1, 1));
	}

	@Test
	public void assetLoadersGiveNullForAMissingFile()
	{
		MyGlobals globals = new MyGlobals(AppTest.start());

		assertNull(globals.loadJSONArrayFromAssetFile("CBMissing.json"));
		assertNull(globals.loadJSONObjectFromAssetFile("CBMissing.json"));
	}

	@Test
	public void decompressionReplacesInDictionaryOrder()
	{
		MainActivity main = AppTest.start();
		Bible bible = new Bible(main, new MyGlobals(main));

		// Entry 8 is the book with one section. It is compared with the fully expanded HTML, so
		// any replacement that is left undone or applied in another order shows up as a
		// difference.
		assertEquals("<h3 class=\"sectionHeading1\">The Vision</h3>"
				+ "<span class=\"verse\" id=\"C0V1\"><span class=\"verseNumber\">1</span><span class=\"verseText\">"
				+ "This is the first verse of a book with one section.</span></span>"
				+ "<span class=\"verse\" id=\"C0V2\"><span class=\"verseNumber\">2</span><span class=\"verseText\">"
				+ "This is its last verse.</span></span>", bible.loadEntry(8));
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void gridButtonsAreClampedOnALargeScreen()
	{
		MainActivity main = AppTest.start();
		assertSize(144, 100, main);

		AppTest.click(main, "Gen");
		assertSize(120, 120, main);
	}

	@Test
	public void gridButtonsAreClampedOnASmallScreen()
	{
		MainActivity main = AppTest.start();
		// On the default screen the same buttons measure 150 by 60 and 120 by 70, so width and
		// height are limited separately, and the two grids have limits of their own.
		assertSize(150, 60, main);

		AppTest.click(main, "Gen");
		assertSize(120, 70, main);
	}

	private static void assertSize(int width, int height, MainActivity main)
	{
		// Only the first button is checked, through its layout params, in pixels.
		ViewGroup.LayoutParams params = AppTest.gridButtons(main).get(0).getLayoutParams();
		assertEquals(width, params.width);
		assertEquals(height, params.height);
	}
}
