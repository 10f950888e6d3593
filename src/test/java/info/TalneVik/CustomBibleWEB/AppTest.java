/*
 * Drives the app's screens one after another under Robolectric, the way a user's taps would. start
 * builds MainActivity, click finds a grid button by its label and clicks it, and follow reads the
 * intent that the tapped screen just started and builds that activity from it. openSection chains
 * these three steps, so most tests begin from it. page and toastText read back what a screen
 * showed: the HTML last loaded into its WebView and the latest toast's text. setPref writes a
 * default preference, so a value is only seen if it is written before the activity that reads it
 * is built, or, for a shown section, before receiveResult returns from its settings screen.
 */
package info.TalneVik.CustomBibleWEB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.talnevik.custombibleweb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each screen of the app, reached from its start: activities are built from the intents that the
 * app itself starts, on the Bible that it ships.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * setup runs the lifecycle through create, start and resume, so the grid is built before a
	 * test reads it. Each call builds a new MainActivity, so a test that calls start twice holds
	 * two separate screens.
	 */
	static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Builds the activity that 'from' started last, from its own intent. */
	static <T extends Activity> T follow(Activity from, Class<T> type)
	{
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call gives
		// the intent started after it. Checking the class name first makes a wrong screen fail
		// here with both names, rather than later on a missing view.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the intent gives the new activity whatever the caller put into that
		// intent, so it opens on the section or verse that was tapped.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Reads the grid row by row and left to right, so index 0 is the first book or chapter and the
	 * list keeps the order shown on screen. Every child of a row is cast to Button, so any other
	 * view placed in a row makes this throw.
	 */
	static List<Button> gridButtons(MainActivity main)
	{
		List<Button> buttons = new ArrayList<Button>();
		TableLayout table = main.findViewById(R.id.tableBooks);
		for (int r = 0; r < table.getChildCount(); r++)
		{
			TableRow row = (TableRow) table.getChildAt(r);
			for (int b = 0; b < row.getChildCount(); b++) buttons.add((Button) row.getChildAt(b));
		}
		return buttons;
	}

	/**
	 * The same list serves as the value that tests compare against their expected labels and as
	 * the content of click's failure message.
	 */
	static List<String> labels(MainActivity main)
	{
		List<String> labels = new ArrayList<String>();
		for (Button b : gridButtons(main)) labels.add(b.getText().toString());
		return labels;
	}

	/**
	 * Only the first button whose text matches exactly is clicked, so a label of "1" never matches
	 * "10". When nothing matches, the error lists the labels that were there.
	 */
	static void click(MainActivity main, String label)
	{
		for (Button b : gridButtons(main)) if (b.getText().toString().equals(label)) { b.performClick(); return; }
		throw new AssertionError("no button " + label + " in " + labels(main));
	}

	/**
	 * A null chapter skips the second click, for books whose button opens a section at once, such
	 * as Jude and Oba.
	 */
	static DisplaySectionActivity openSection(String book, String chapter)
	{
		MainActivity main = start();
		click(main, book);
		if (chapter != null) click(main, chapter);
		return follow(main, DisplaySectionActivity.class);
	}

	static String page(Activity a)
	{
		// This returns the data of the latest loadDataWithBaseURL call, so after a swipe or a
		// change of settings it is the page as reloaded, not the first one.
		return shadowOf((WebView) a.findViewById(R.id.BibleView)).getLastLoadDataWithBaseURL().data;
	}

	static String toastText()
	{
		// Reads only the latest toast, taking its text from the first child of the toast's layout,
		// so tests check it right after the swipe that should raise it.
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	/** The colour that MainActivity laid over the button's background. */
	static int backgroundColour(Button b)
	{
		// getCurrent gives the drawable for the button's present state. The casts expect that
		// drawable to be a nine-patch with a PorterDuffColorFilter on its paint.
		NinePatchDrawable current = (NinePatchDrawable) b.getBackground().getCurrent();
		return ((PorterDuffColorFilter) current.getPaint().getColorFilter()).getColor();
	}

	static void setPref(String key, boolean value)
	{
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so an activity built right after this call already reads
		// the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	@Test
	public void startShowsTheBookGridColouredByCode()
	{
		MainActivity main = start();

		assertEquals(main.getString(R.string.app_name_version), main.getTitle().toString());
		// While the book grid is shown, the book button stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.bookButton).getVisibility());
		assertEquals(List.of("Gen", "Psa", "Oba", "Jude"), labels(main));
		Button gen = gridButtons(main).get(0);
		Button jude = gridButtons(main).get(3);
		// Text colour and background colour are checked apart: Gen and Psa differ in text colour,
		// and Gen and Jude differ in background.
		assertEquals(0xFFFF0000, gen.getCurrentTextColor());
		assertEquals(0xFF994C00, gridButtons(main).get(1).getCurrentTextColor());
		assertEquals(0xFF88FF88, backgroundColour(gen));
		assertEquals(0xFFFF6666, backgroundColour(jude));
	}

	@Test
	public void startStoresTheBibleHeader()
	{
		MainActivity main = start();

		// The header is kept in the private file named by MyGlobals.PREFS_NAME, not in the default
		// preferences that setPref writes. The defaults of -1 and null make a missing key fail.
		SharedPreferences prefs = main.getSharedPreferences(MyGlobals.PREFS_NAME, Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("dataFormatVersion", -1));
		assertEquals("2026-12-18", prefs.getString("conversionDate", null));
	}

	@Test
	public void bookOfChaptersOpensTheChapterGridAndBackLeadsToBooks()
	{
		MainActivity main = start();
		click(main, "Gen");

		// Opening a book shows its long name in both the title and the bookName view, and replaces
		// the book grid with the chapter numbers.
		assertEquals("The Book of Genesis", main.getTitle().toString());
		assertEquals("The Book of Genesis", ((TextView) main.findViewById(R.id.bookName)).getText().toString());
		assertEquals(List.of("1", "2", "3", "4", "5"), labels(main));

		// Back from the chapter grid returns to the books inside the same activity instead of
		// finishing it.
		main.onBackPressed();
		assertEquals(List.of("Gen", "Psa", "Oba", "Jude"), labels(main));
		assertFalse(main.isFinishing());

		click(main, "Gen");
		// The book button is a second way back to the books, and it also restores the app title.
		main.findViewById(R.id.bookButton).performClick();
		assertEquals(main.getString(R.string.app_name_version), main.getTitle().toString());
		assertEquals(List.of("Gen", "Psa", "Oba", "Jude"), labels(main));
	}

	@Test
	public void chapterButtonOpensItsSection()
	{
		DisplaySectionActivity section = openSection("Gen", "2");

		// The title names the whole section that the chapter button opened, here verses 1 to 3 of
		// chapter 2. The page holds only that section, without chapter 1's text.
		assertEquals("Genesis 2:1-3", section.getTitle().toString());
		assertTrue(page(section).contains("On the seventh day God finished his work"));
		assertFalse(page(section).contains("In the beginning"));
	}

	@Test
	public void oneChapterAndChapterlessBooksOpenTheirText()
	{
		// Jude opens a section at once and still gets chapter and verses in its title, while Oba's
		// section is titled by the book name alone.
		assertEquals("Jude 1:1-3", openSection("Jude", null).getTitle().toString());

		DisplaySectionActivity oba = openSection("Oba", null);
		assertEquals("Obadiah", oba.getTitle().toString());
		assertTrue(page(oba).contains("a book with one section"));

		// Psa does show a chapter grid, yet its sections are also titled by the book name alone.
		MainActivity main = start();
		click(main, "Psa");
		assertEquals("The Book of Psalms", main.getTitle().toString());
		assertEquals(List.of("1", "2"), labels(main));
		click(main, "2");
		DisplaySectionActivity psa = follow(main, DisplaySectionActivity.class);
		assertEquals("Psalms", psa.getTitle().toString());
		assertTrue(page(psa).contains("the first verse of the third sample song"));
	}

	@Test
	public void chapterZeroSettingAddsTheIntroduction()
	{
		// The setting is written before the activity is built, so its chapter grid gains a 0
		// button in front of 1.
		setPref("chapterZeroDisplay", true);
		MainActivity main = start();
		click(main, "Gen");
		assertEquals(List.of("0", "1", "2", "3", "4", "5"), labels(main));

		click(main, "0");
		DisplaySectionActivity intro = follow(main, DisplaySectionActivity.class);
		// Chapter 0 opens the book's introduction, which is titled by the book name only.
		assertEquals("Genesis", intro.getTitle().toString());
		assertTrue(page(intro).contains("Genesis tells of the beginning"));
	}

	@Test
	public void sectionSwipesStepThroughTheIndex()
	{
		DisplaySectionActivity section = openSection("Gen", "1");
		assertEquals("Genesis 1:1-3", section.getTitle().toString());

		// SWIPE_LEFT steps to the next index entry, and SWIPE_RIGHT steps to the previous one.
		section.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Genesis 1:4-5", section.getTitle().toString());
		assertTrue(page(section).contains("God called the light"));

		section.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		// Two steps back from 1:4-5 pass 1:1-3 and land on the introduction, titled Genesis, even
		// though the chapter 0 setting is off. A third step finds nothing earlier, so the title
		// stays and the noPrevious toast is raised.
		section.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		assertEquals("Genesis", section.getTitle().toString());
		section.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		assertEquals("Genesis", section.getTitle().toString());
		assertEquals(section.getString(R.string.noPrevious), toastText());

		// At the last entry, a forward swipe leaves the section as it is and toasts noNext.
		DisplaySectionActivity last = openSection("Jude", null);
		last.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Jude 1:1-3", last.getTitle().toString());
		assertEquals(last.getString(R.string.noNext), toastText());
	}

	@Test
	public void displaySettingsRestyleTheShownSection()
	{
		DisplaySectionActivity section = openSection("Gen", "1");
		section.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		// The CSS is written into the page, so each display setting shows up as a rule in it. By
		// default verse numbers are superscript and footnote link symbols are hidden.
		assertTrue(page(section).contains("span.verseNumber {vertical-align:super;"));
		assertTrue(page(section).contains(".footnoteLinkSymbol { display:None; }"));

		// The test changes the preferences itself and then returns RESULT_CANCELED, yet the same
		// section reloads with the new styles. So the section rereads the settings whatever result
		// comes back.
		shadowOf(section).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(section).getNextStartedActivityForResult().intent;
		assertEquals(DisplaySettingsActivity.class.getName(), settings.getComponent().getClassName());
		setPref("verseNumberDisplay", false);
		setPref("footnoteAnchorDisplay", true);
		setPref("xrefAnchorDisplay", true);
		shadowOf(section).receiveResult(settings, Activity.RESULT_CANCELED, null);

		assertEquals("Genesis 1:4-5", section.getTitle().toString());
		assertTrue(page(section).contains("span.verseNumber {display:None; }"));
		assertTrue(page(section).contains(".footnoteLinkSymbol { vertical-align:super;"));
		assertTrue(page(section).contains(".xrefLinkSymbol { vertical-align:super;"));
	}

	@Test
	public void doubleTapOpensTheFirstVerseWithItsNotes()
	{
		DisplaySectionActivity section = openSection("Gen", "1");
		// Double tap opens the first verse of the shown section. Its page holds that verse alone,
		// with its footnote and cross-reference under their own headers.
		section.onDoubleTap();
		DisplayVerseActivity verse = follow(section, DisplayVerseActivity.class);

		assertEquals("Genesis 1:1", verse.getTitle().toString());
		String page = page(verse);
		assertTrue(page.contains("In the beginning"));
		assertFalse(page.contains("formless"));
		assertTrue(page.contains("<h3 id=\"footnotesHeader\">Footnotes</h3><p class=\"footnote\">Or, the sky and the land</p>"));
		assertTrue(page.contains("<h3 id=\"xrefsHeader\">Cross-references</h3><p class=\"xref\">See also the second chapter</p>"));
	}

	@Test
	public void verseSwipesCrossSectionsAndChapters()
	{
		// Verse swipes cross from the last verse of one section into the next section and chapter,
		// and back again. A double tap returns to the section that holds the current verse.
		DisplaySectionActivity section = openSection("Gen", "1");
		section.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		section.onDoubleTap();
		DisplayVerseActivity verse = follow(section, DisplayVerseActivity.class);
		assertEquals("Genesis 1:4", verse.getTitle().toString());

		verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Genesis 1:5", verse.getTitle().toString());
		verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Genesis 2:1", verse.getTitle().toString());
		assertTrue(page(verse).contains("The heavens, the earth"));
		verse.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		assertEquals("Genesis 1:5", verse.getTitle().toString());
		verse.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		assertEquals("Genesis 1:4", verse.getTitle().toString());

		verse.onDoubleTap();
		assertEquals("Genesis 1:4-5", follow(verse, DisplaySectionActivity.class).getTitle().toString());
	}

	@Test
	public void verseSwipesRunThroughASectionOfThreeChapters()
	{
		DisplaySectionActivity section = openSection("Gen", "4");
		// A range that spans chapters is written with an en dash, and a range within one chapter
		// with a hyphen.
		assertEquals("Genesis 3:1\u20135:1", section.getTitle().toString());
		section.onDoubleTap();
		DisplayVerseActivity verse = follow(section, DisplayVerseActivity.class);

		// Within the one section that runs from 3:1 to 5:1, swipes go verse by verse through all
		// three chapters in order.
		for (String cv : new String[] { "3:2", "4:1", "4:2", "5:1" })
		{
			verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
			assertEquals("Genesis " + cv, verse.getTitle().toString());
		}
		for (String cv : new String[] { "4:2", "4:1", "3:2" })
		{
			verse.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
			assertEquals("Genesis " + cv, verse.getTitle().toString());
		}
	}

	@Test
	public void verseSwipesStopAtTheEndsWithAToast()
	{
		DisplaySectionActivity section = openSection("Jude", null);
		section.onDoubleTap();
		DisplayVerseActivity verse = follow(section, DisplayVerseActivity.class);

		// Going back from Jude 1:1 finds nothing earlier. Going forward, two swipes reach 1:3 and
		// a third toasts noNext.
		verse.onSwipe(SimpleGestureFilter.SWIPE_RIGHT);
		assertEquals(verse.getString(R.string.noPrevious), toastText());
		verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Jude 1:3", verse.getTitle().toString());
		verse.onSwipe(SimpleGestureFilter.SWIPE_LEFT);
		assertEquals("Jude 1:3", verse.getTitle().toString());
		assertEquals(verse.getString(R.string.noNext), toastText());
	}

	@Test
	public void menusOpenAboutSettingsAndTheParents()
	{
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.action_about);
		AboutActivity about = follow(main, AboutActivity.class);
		// The about screen's texts equal their string resources.
		assertEquals(about.getString(R.string.translationName), ((TextView) about.findViewById(R.id.textViewTranslationName)).getText().toString());
		assertEquals(about.getString(R.string.help_text_2), ((TextView) about.findViewById(R.id.textViewHelp2)).getText().toString());

		// The main screen and the section screen start different settings activities. Each one
		// holds its PreferenceFragment in android.R.id.content.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MainSettingsActivity mainSettings = follow(main, MainSettingsActivity.class);
		assertNotNull(preferences(mainSettings).findPreference("chapterZeroDisplay"));

		DisplaySectionActivity section = openSection("Gen", "1");
		shadowOf(section).clickMenuItem(R.id.action_settings);
		DisplaySettingsActivity displaySettings = follow(section, DisplaySettingsActivity.class);
		for (String key : new String[] { "verseNumberDisplay", "footnoteAnchorDisplay", "xrefAnchorDisplay" })
			assertNotNull(key, preferences(displaySettings).findPreference(key));
		shadowOf(section).clickMenuItem(R.id.action_about);
		follow(section, AboutActivity.class);

		// Up leads from a section to MainActivity and from a verse to the section, as the parent
		// intents report.
		shadowOf(section).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(section).getComponent().getClassName());
		section.onDoubleTap();
		DisplayVerseActivity verse = follow(section, DisplayVerseActivity.class);
		shadowOf(verse).clickMenuItem(android.R.id.home);
		assertEquals(DisplaySectionActivity.class.getName(), NavUtils.getParentActivityIntent(verse).getComponent().getClassName());
	}

	static PreferenceFragment preferences(Activity settings)
	{
		// Returns null when no fragment sits in the content view.
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
	}
}
