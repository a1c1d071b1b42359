/*
 * Drives the Main activity under Robolectric the way a user would and checks the activity's public
 * fields, toasts, started intents and its faces table. Each test gets a freshly set-up activity
 * from start. Helpers stand in for user input: touch builds MotionEvents and sends them through
 * the window, while tap, drag and pinch are built on it; menu selects options items and save
 * drives the save dialog. Every helper idles the main looper afterwards, so posted work is done
 * before the next assertion.
 */
package de.brarenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.brarenix.Tools.DatabaseHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, reached as a user reaches it: taps and drags on the views, menu items, dialog buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainTest {
	/**
	 * Activity under test, rebuilt before every test by start.
	 */
	private Main main;

	@Before
	public void start() {
		// setup() takes the activity through create, start, resume and visible, so views are laid
		// out and getLocationInWindow gives real offsets.
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
	}

	@Test
	public void startShowsTheDefaultFaceBothStripsAndTheDatabase() {
		for (int i = 0; i < 10; i++) {
			assertEquals(0, main.stage.items[i].getElementId());
		}
		assertEquals(260, main.stage.items[0].getBitmap().getWidth()); // full/hair/0.png, not the empty fallback
		assertEquals(98, main.category.bitmapArray[9].getWidth());
		assertEquals("hair", main.elements.catName);
		assertEquals(4, main.elements.counter);
		assertEquals(90, main.elements.bitmapArray[3].getWidth()); // preview/hair/3.png
		assertTrue(main.getDatabasePath("flashface").exists());
		assertEquals(0, rows());
		// The upgrade must leave a queryable, empty faces table: queryNumEntries throws if the
		// table is missing.
		new DatabaseHelper(main).onUpgrade(main.db, 1, 2);
		assertEquals(0, rows());
	}

	@Test
	public void tapOnATileChoosesTheCategoryAndADragScrollsTheStrip() {
		// x = 150 lands on the second category tile, index 1, which is "head".
		tap(main.category, 150, 50);
		assertEquals("head", main.stage.currentCat);
		assertEquals("head", main.elements.catName);
		assertEquals(1, main.category.activeIndex);
		// Dragging from 300 to 100 moves the strip 200 px left. The category strip has at least
		// ten tiles, so it is wide enough that -200 is not clamped.
		drag(main.category, 300, 100);
		assertEquals(-200, main.category.pos, 0);
	}

	@Test
	public void tapOnAPreviewChoosesTheElementAndADragScrollsTheStrip() throws Exception {
		tap(main.elements, 150, 50);
		assertEquals(1, main.stage.items[0].getElementId());
		Bitmap full = BitmapFactory.decodeStream(main.getAssets().open("full/hair/1.png"));
		// Compares one pixel with the decoded asset to show that the stage now draws
		// full/hair/1.png.
		assertEquals(full.getPixel(130, 60), main.stage.items[0].getBitmap().getPixel(130, 60));
		assertEquals(1, main.elements.activeIndex);
		drag(main.elements, 300, 100);
		// The same 200 px drag is clamped: 4 × 100 = 400 px of previews on a 360 px view can
		// scroll only 400 - 360 = 40.
		assertEquals(-40, main.elements.pos, 0); // four previews of 100 px on 360 px
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void theStripRemembersEachCategorysElementAndIgnoresTapsPastTheLastPreview() {
		// At 480 px wide, four previews cover 0 to 400, so x = 450 hits no preview and changes
		// nothing.
		tap(main.elements, 450, 50);
		assertEquals(0, main.stage.items[0].getElementId());
		assertEquals(0, main.elements.activeIndex);
		// Hair gets element 2, then the strip switches to head, which is still untouched and so
		// shows 0; going back to hair shows the remembered 2.
		tap(main.elements, 250, 50);
		tap(main.category, 150, 50);
		assertEquals(0, main.elements.activeIndex);
		tap(main.category, 50, 50);
		assertEquals(2, main.elements.activeIndex);
	}

	@Test
	public void aDragMovesThePartOnlyOnceAnElementAboveZeroIsChosen() {
		int x = main.stage.items[0].getxPos(), y = main.stage.items[0].getyPos();
		// Element 0 is chosen, so a drag leaves the part where it is.
		drag(main.stage, 180, 210);
		assertEquals(x, main.stage.items[0].getxPos());
		tap(main.elements, 150, 50);
		// drag moves 30 across and 30 down on the stage, giving the +30 on both axes.
		drag(main.stage, 180, 210);
		assertEquals(x + 30, main.stage.items[0].getxPos());
		assertEquals(y + 30, main.stage.items[0].getyPos());
	}

	@Test
	public void aPinchScalesThePartAndTheScaleStaysAfterTheFingersLift() {
		pinch();
		// The scale is read after both fingers have lifted, so these values must outlive the
		// gesture.
		assertEquals(0.2f, main.stage.items[0].endScaleX, 1e-6);
		assertEquals(0.1f, main.stage.items[0].endScaleY, 1e-6);
	}

	@Test
	public void newFaceResetsTheFaceAndBothStrips() {
		// Hair gets element 1 and head gets element 2 before the reset.
		tap(main.elements, 150, 50);
		tap(main.category, 150, 50);
		tap(main.elements, 250, 50);
		menu("New face");
		assertEquals(0, main.stage.items[0].getElementId());
		assertEquals(0, main.stage.items[1].getElementId());
		assertEquals("hair", main.stage.currentCat);
		assertEquals(0, main.category.activeIndex);
		assertEquals(0, main.elements.activeIndex);
		// The reset also clears head's remembered element, not just the visible strip.
		tap(main.category, 150, 50);
		assertEquals(0, main.elements.activeIndex);
	}

	@Test
	public void saveStoresTheNamedFaceOnOkAndNothingOnCancel() {
		menu("Save");
		// Cancel on the name dialog must store nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, rows());
		save("Anna");
		Cursor c = main.db.rawQuery("SELECT name, face, time FROM faces", null);
		assertTrue(c.moveToFirst());
		assertEquals("Anna", c.getString(0));
		assertNotNull(c.getBlob(1));
		assertNotNull(c.getBlob(2));
		c.close();
	}

	@Test
	public void openListsTheFacesNewestFirstAndRestoresEveryPart() {
		// The second face differs in every way that is restored: hair element 1, moved, pinched,
		// and tile 3 (glasses) with element 3.
		save("Old");
		tap(main.elements, 150, 50);
		drag(main.stage, 180, 210);
		pinch();
		tap(main.category, 350, 50);
		tap(main.elements, 350, 50);
		int x = main.stage.items[0].getxPos(), y = main.stage.items[0].getyPos();
		save("New");
		menu("New face");

		menu("Open");
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Items read "<number> : <name> - ...", newest first, so index 0 is "New".
		assertTrue(list.getItems()[0].toString().startsWith("2 : New - "));
		assertTrue(list.getItems()[1].toString().startsWith("1 : Old - "));
		list.clickOnItem(0);
		idle();
		assertEquals(1, main.stage.items[0].getElementId());
		assertEquals(x, main.stage.items[0].getxPos());
		assertEquals(y, main.stage.items[0].getyPos());
		assertEquals(0.2f, main.stage.items[0].endScaleX, 1e-6);
		assertEquals(3, main.stage.items[3].getElementId());
		assertEquals(1, main.elements.activeIndex);
		// Tile 3 is glasses, which maps to items[3] above.
		tap(main.category, 350, 50); // glasses: the strip takes the opened face's element
		assertEquals(3, main.elements.activeIndex);
	}

	@Test
	public void deleteRemovesTheChosenFaceOnlyAndNothingWithoutAChoice() {
		save("Old");
		save("New");
		menu("Delete");
		// A face is chosen and the dialog is then cancelled. The next Delete dialog, confirmed
		// without a choice, must keep both rows, so a choice does not carry over.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // back, with a face chosen
		menu("Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, rows());
		menu("Delete");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Index 0 is "New" because the list is newest first, so only "Old" remains.
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Cursor c = main.db.rawQuery("SELECT name FROM faces", null);
		assertTrue(c.moveToFirst());
		assertEquals("Old", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void exportWritesAJpegOnlyWithMountedStorage() {
		File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		// With storage removed, export only shows a toast and creates no Download folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu("Export image");
		assertEquals("Missing external storage access", ShadowToast.getTextOfLatestToast());
		assertFalse(download.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu("Export image");
		assertEquals("Export to /Download directory successful", ShadowToast.getTextOfLatestToast());
		File[] files = download.listFiles();
		assertEquals(1, files.length);
		// The file name is all digits plus .jpg.
		assertTrue(files[0].getName().matches("\\d+\\.jpg"));
		assertTrue(files[0].length() > 0);
	}

	@Test
	public void imprintOpensAboutAndBackClosesIt() {
		menu("Imprint");
		// Robolectric records the started intent instead of launching it, so the test builds About
		// from that intent itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		about.findViewById(R.id.ButtonBack).performClick();
		assertTrue(about.isFinishing());
	}

	private void save(String name) {
		// Advances the main looper clock by one second, so consecutive saves in one test happen at
		// distinct moments.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		menu("Save");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private long rows() {
		return DatabaseUtils.queryNumEntries(main.db, "faces");
	}

	/**
	 * Builds a fresh menu on each call. Every item whose title matches exactly is selected, and a
	 * title with no match does nothing, silently.
	 */
	private void menu(String title) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				main.onOptionsItemSelected(item);
			}
		}
		idle();
	}

	private void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** One finger from x0 to x1 at height 50, and down by as much on the stage. */
	private void drag(View v, float x0, float x1) {
		// Only the stage drag also moves down, by the same amount as across; strip drags stay
		// horizontal.
		float dy = v == main.stage ? x1 - x0 : 0;
		touch(v, MotionEvent.ACTION_DOWN, x0, 50);
		touch(v, MotionEvent.ACTION_MOVE, x1, 50 + dy);
		touch(v, MotionEvent.ACTION_UP, x1, 50 + dy);
	}

	/** Two fingers on the stage spread from 100 to 300 px apart across and from 100 to 200 px down. */
	private void pinch() {
		View v = main.stage;
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down at (200, 200). Its pointer index, 1, is packed into the
		// action's index bits.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
		// A move with both fingers still at their starting points comes before the spread.
		touch(v, MotionEvent.ACTION_MOVE, 100, 100, 200, 200);
		touch(v, MotionEvent.ACTION_MOVE, 50, 50, 350, 250);
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 350, 250);
		// The final up carries only the first finger, since the second has already lifted.
		touch(v, MotionEvent.ACTION_UP, 50, 50);
	}

	/** Sends a touch with one pointer per (x, y) pair, in the view's coordinates, to the activity's window. */
	private void touch(View v, int action, float... xy) {
		// Window offset of the view, added to every coordinate so that hit-testing from the decor
		// view reaches this view.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Pairs of values give the pointer count; with an odd count the trailing value is dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + xy[2 * i];
			coords[i].y = at[1] + xy[2 * i + 1];
		}
		// Down time and event time are both 0; the precisions are 1 and every flag, meta and
		// button field is 0.
		MotionEvent e = MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// The event goes through the whole window, so whichever view is on top at that point
		// receives it.
		main.getWindow().getDecorView().dispatchTouchEvent(e);
		idle();
	}

	private static void idle() {
		// Runs every task already due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
