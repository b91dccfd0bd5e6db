/*
 * Drives the clock configuration activity under Robolectric with synthetic swipes, then reads back
 * both its state getters and the digit bitmaps its clock view draws. Each test starts the screen
 * through launch, which resets the static counters, and then sends flings whose distance and
 * duration pick the gesture. Horizontal swipes move between the watch, the set bar and the
 * 12/24-hour switch. Vertical swipes step offsets: slow ones step minutes or days, fast ones hours
 * or months. Expected digits come from the current Calendar plus the offsets, and the offsets
 * persist in the default shared preferences between launches.
 */
package jp.zenberen.android.Pulsomatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class clockWidgetConfigureTest {
	/**
	 * The activity reads its SaveHour, SaveMin, SaveMonth and SaveDay offsets from this same
	 * preferences file; tests write it before launch to seed offsets and read it after stop to
	 * check saving.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * Kept so that tests can drive the later lifecycle steps pause, stop and destroy on the same
	 * screen.
	 */
	private ActivityController<clockWidgetConfigure> controller;
	private clockWidgetConfigure activity;

	/** Starts the screen as the launcher does; the bar counters are static and outlive an earlier test's screen. */
	private void launch() {
		clockWidgetConfigure.setN(0);
		controller = Robolectric.buildActivity(clockWidgetConfigure.class).setup();
		activity = controller.get();
		activity.setCount(0);
		// Runs the main-looper tasks due within 100 ms, so work the activity posted on start
		// happens before a test sends gestures.
		idle(100);
	}

	private static void idle(long ms) {
		// Robolectric's main looper is paused, so nothing delayed runs until this advances its
		// clock by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger moving dx, dy pixels in ms milliseconds and lifted. */
	private void fling(int dx, int dy, int ms) {
		// Event times use uptime, the clock the looper schedules on, and every event of one
		// gesture shares this down time.
		long down = SystemClock.uptimeMillis();
		float x = 100, y = 250;
		activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Sends a MOVE every 10 ms along a straight line; the integer steps are exact here, e.g.
		// fling(0, -150, 150) at t = 10 gives y = 250 - 10 = 240.
		for (int t = 10; t <= ms; t += 10) {
			activity.onTouchEvent(MotionEvent.obtain(down, down + t, MotionEvent.ACTION_MOVE, x + dx * t / ms, y + dy * t / ms, 0));
		}
		// The UP lands exactly on the end point at down + ms, so the gesture's length and speed
		// are exactly dx, dy over ms.
		activity.onTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Lets any handler the gesture posted run before the caller checks state.
		idle(10);
	}

	/**
	 * Horizontal swipes cover 200 px in 100 ms (2 px/ms).
	 */
	private void right() { fling(200, 0, 100); }
	private void left() { fling(-200, 0, 100); }
	/**
	 * Slow swipes cover 150 px at 1 px/ms and fast ones 300 px at 3 px/ms; the 100 px fling used
	 * as "too short" also runs at 1 px/ms, so length alone sets it apart.
	 */
	private void slowUp() { fling(0, -150, 150); }
	private void slowDown() { fling(0, 150, 150); }
	private void fastUp() { fling(0, -300, 100); }
	private void fastDown() { fling(0, 300, 100); }

	/** The logo, then the clock on top of it. */
	private View face(int i) {
		// Walks from the content frame to its single root group and then to child i, so reordering
		// that layout breaks every test here.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static int res(BitmapDrawable d) {
		// Robolectric records the resource a bitmap was decoded from, which names the digit image
		// without comparing pixels.
		return shadowOf(d.getBitmap()).getCreatedFromResId();
	}

	private static char digit(BitmapDrawable d) {
		int r = res(d);
		// The arithmetic relies on t0 to t9 having consecutive ids in digit order; e.g. an id of
		// t0 + 7 gives '7'.
		return r == R.drawable.tnull ? ' ' : r == R.drawable.h ? 'h' : (char) ('0' + r - R.drawable.t0);
	}

	/** The four digits the face shows now, a blank as a space. The display is under 330 x 500, so all but the set bar is drawn scaled. */
	private String face() {
		clockWidgetConfigure.QAnalogClock c = (clockWidgetConfigure.QAnalogClock) face(1);
		List<Boolean> scaled = new ArrayList<>();
		// Draws onto a 320 x 480 bitmap through a canvas that records, for each drawBitmap call,
		// whether the current matrix is anything but identity, i.e. scaled or moved.
		c.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				scaled.add(!getMatrix().isIdentity());
				super.drawBitmap(bitmap, src, dst, paint);
			}
		});
		assertFalse(scaled.remove(0));	// the set bar
		// Every bitmap after the set bar must have been drawn transformed; the list is the failure
		// message.
		assertFalse(scaled + "", scaled.contains(false));
		return "" + digit(c.bmdHour1) + digit(c.bmdHour2) + digit(c.bmdMinute1) + digit(c.bmdMinute2);
	}

	/** The hour (12- or 24-hour form) and minute that the face should show with these offsets. */
	private static String time(int addHour, int addMin, boolean twelve) {
		// Minutes are added before hours, so a minute offset that crosses an hour is carried
		// first; e.g. 20:55 plus 10 min and 0 h gives 21:05.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, addMin);
		c.add(Calendar.HOUR_OF_DAY, addHour);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (twelve) {
			// Maps 0 to 12 and 13 to 23 down by 12; e.g. 21 becomes 9 and 0 becomes 12.
			hour = hour == 0 ? 12 : hour > 12 ? hour - 12 : hour;
		}
		// The %2d pads a one-digit hour with a space, which digit() shows for the blank image;
		// e.g. 9:05 gives " 905".
		return String.format("%2d%02d", hour, c.get(Calendar.MINUTE));
	}

	private void assertTime(int addHour, int addMin, boolean twelve) {
		// The expected string is computed before drawing and recomputed only on a mismatch, so a
		// real difference still fails; e.g. before "1259", shown "1300", recomputed "1300" passes.
		String before = time(addHour, addMin, twelve);
		String shown = face();
		if (!shown.equals(before)) {	// the minute may have turned while drawing
			assertEquals(time(addHour, addMin, twelve), shown);
		}
	}

	/** An hour offset that puts the face at 21 o'clock, where 24-hour and 12-hour digits differ. */
	private static int toNinePm(int addMin) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, addMin);
		// Can be negative, e.g. 22:30 with addMin 0 gives -1, and so the stored hour offset may be
		// negative too.
		return 21 - c.get(Calendar.HOUR_OF_DAY);
	}

	@Test
	public void watchShowsTheTimePlusTheSavedOffsetsIn24HourForm() {
		// Both offsets together put the face at 21 o'clock, so the 24-hour form reads "21" where
		// the 12-hour form would read " 9".
		int addHour = toNinePm(10);
		// commit writes at once, so the values are in place when launch runs onCreate.
		prefs.edit().putInt("SaveHour", addHour).putInt("SaveMin", 10).commit();
		launch();

		assertEquals(0, activity.getTimeflag());
		assertTime(addHour, 10, false);
		assertEquals(R.drawable.dial_4, res(((clockWidgetConfigure.QAnalogClock) face(1)).bmdDial));
	}

	@Test
	public void setBarStepsMinutesSlowlyAndHoursFast() {
		launch();
		// A right swipe from the watch opens the set bar, timeflag 1.
		right();
		assertEquals(1, activity.getTimeflag());
		idle(500);
		assertEquals(255, activity.getTENMETSU_ALPHA());

		// Worked through: slowUp gives minute +1 and fastUp hour +1; the two slowDowns then give
		// minute -1, and the two fastDowns give hour -1.
		slowUp();
		assertEquals(1, activity.getNMin());
		fastUp();
		assertEquals(1, activity.getNHour());
		slowDown();
		slowDown();
		fastDown();
		fastDown();
		fling(0, -100, 100);	// shorter than a swipe: nothing changes
		assertEquals(-1, activity.getNMin());
		assertEquals(-1, activity.getNHour());
		// The watch now shows the current time less 1 h 1 min in 24-hour form.
		assertTime(-1, -1, false);

		left();
		assertEquals(0, activity.getTimeflag());
		assertTime(-1, -1, false);
		// The alpha is sampled after leaving the bar, and it must be unchanged after half a second
		// more.
		int alpha = activity.getTENMETSU_ALPHA();
		idle(500);
		assertEquals(alpha, activity.getTENMETSU_ALPHA());	// the blink stops with the bar
	}

	@Test
	public void dateIsShownThenArmedAndSteppedByDaysSlowlyAndMonthsFast() {
		launch();
		fling(0, -100, 100);	// too short to leave the watch
		assertEquals(0, activity.getTimeflag());
		// A slow swipe up from the watch opens the date preview, timeflag 2, and five seconds
		// later it falls back to the watch without input.
		slowUp();
		assertEquals(2, activity.getTimeflag());
		idle(5000);
		assertEquals(0, activity.getTimeflag());

		slowDown();
		assertEquals(2, activity.getTimeflag());
		// Inside the preview, vertical swipes do nothing until a right swipe arms it.
		slowUp();
		fastUp();	// not armed yet: nothing changes
		assertEquals(0, activity.getNDay());
		assertEquals(0, activity.getNMonth());

		right();
		assertTrue(activity.isSetOn());
		assertEquals(2, activity.getTimeflag());
		// Worked through: the month goes +1, -1, -1 for -1 in all, and the day goes +1, +1, -1 for
		// +1 in all.
		fastUp();
		slowUp();
		slowUp();
		fastDown();
		fastDown();
		slowDown();
		assertEquals(-1, activity.getNMonth());
		assertEquals(1, activity.getNDay());
		Calendar c = Calendar.getInstance();
		// The day is read before the month step, so a Calendar clamp such as March 31 to February
		// 28 does not alter the expected day; both fields are space-padded, e.g. " 2 6" for
		// February 6.
		c.add(Calendar.DATE, 1);
		int day = c.get(Calendar.DATE);
		c.add(Calendar.MONTH, -1);
		assertEquals(String.format("%2d%2d", c.get(Calendar.MONTH) + 1, day), face());
	}

	@Test
	public void rightLeftRightSwitchesBetween24And12HourForm() {
		int addHour = toNinePm(0);
		prefs.edit().putInt("SaveHour", addHour).commit();
		launch();
		// Right, left, right from the watch reaches timeflag 3, whose face reads "24 h" or "12 h"
		// with the h image.
		right();
		left();
		right();
		assertEquals(3, activity.getTimeflag());
		assertEquals("24 h", face());

		slowUp();
		fastDown();	// the wrong speeds: no switch
		assertEquals("24 h", face());
		// Only a fast swipe up selects 12-hour form and only a slow swipe down selects 24-hour
		// form.
		fastUp();
		assertEquals("12 h", face());
		slowDown();
		assertEquals("24 h", face());
		// 12-hour form is chosen again before leaving, so the watch at 21 o'clock must read " 9"
		// plus the minutes.
		fastUp();

		left();
		assertEquals(0, activity.getTimeflag());
		assertTime(addHour, 0, true);
	}

	@Test
	public void offsetsAreSavedOnStopAndReadBackOnTheNextStart() {
		launch();
		// Worked through: in the set bar the hour goes +1 and the minute -1; in the armed date the
		// month goes -1 and the day +1.
		right();
		fastUp();
		slowDown();
		left();
		slowUp();
		right();
		fastDown();
		slowUp();
		left();
		slowUp();	// the date preview: its return to the watch is pending
		// Stopping alone must write all four offsets to the preferences.
		controller.pause().stop();
		assertEquals(1, prefs.getInt("SaveHour", 0));
		assertEquals(-1, prefs.getInt("SaveMin", 0));
		assertEquals(-1, prefs.getInt("SaveMonth", 0));
		assertEquals(1, prefs.getInt("SaveDay", 0));
		controller.destroy();
		// Idling first runs whatever is already due, so only a task still queued for later could
		// fail the check below.
		idle(1000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());	// no tick or blink outlives the screen

		// launch resets the static counters, so these values can only come back from the
		// preferences.
		launch();
		assertEquals(1, activity.getNHour());
		assertEquals(-1, activity.getNMin());
		assertEquals(-1, activity.getNMonth());
		assertEquals(1, activity.getNDay());
	}

	@Test
	public void logoOpensTheWebPageOnlyOnYes() {
		launch();
		// Tapping the logo asks first with a dialog; No must start nothing, and Yes starts an
		// ACTION_VIEW intent for the url string.
		face(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.mes_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.mes_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertNull(shadowOf(activity).getNextStartedActivity());

		face(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(activity.getString(R.string.url), page.getDataString());
	}

	@Test
	public void resetZeroesTheFourOffsetsOnlyOnYes() {
		// Distinct nonzero values show which offsets a reset actually cleared.
		prefs.edit().putInt("SaveHour", 2).putInt("SaveMin", 3).putInt("SaveMonth", 4).putInt("SaveDay", 5).commit();
		launch();
		shadowOf(activity).clickMenuItem(clockWidgetConfigure.MENU_RESET);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.mes_reset), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		// No keeps the seeded offsets.
		assertEquals(2, activity.getNHour());

		shadowOf(activity).clickMenuItem(clockWidgetConfigure.MENU_RESET);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(0, activity.getNHour());
		assertEquals(0, activity.getNMin());
		assertEquals(0, activity.getNMonth());
		assertEquals(0, activity.getNDay());
	}

	@Test
	public void helpMenuShowsTheHelpText() {
		launch();
		shadowOf(activity).clickMenuItem(clockWidgetConfigure.MENU_HELP);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A non-null result shows that the intent the help menu sends resolves to a declared
		// activity.
		assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));

		// The help screen is built from that same intent, so what is checked is the screen the
		// menu opens.
		help screen = Robolectric.buildActivity(help.class, intent).setup().get();
		TextView text = screen.findViewById(R.id.help);
		assertEquals(screen.getString(R.string.text_help), text.getText().toString());
		// The text view must sit directly inside the view with id sv.
		assertEquals(screen.findViewById(R.id.sv), text.getParent());
	}
}
