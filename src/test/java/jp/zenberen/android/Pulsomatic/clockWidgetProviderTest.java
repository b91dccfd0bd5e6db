/*
 * Tests the home-screen widget provider under Robolectric by placing widgets through the shadow
 * widget manager, firing its alarm by hand and inspecting the views and intents it produces. Each
 * tick is an RTC alarm whose pending intent leads the provider to start MyService, and the service
 * redraws every widget with the saved offsets. While any widget is placed, the provider keeps
 * exactly one alarm armed. Once the last widget is removed it stops the service, and a tick that
 * still arrives neither starts the service nor rearms.
 */
package jp.zenberen.android.Pulsomatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class clockWidgetProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * The shadow lets tests list, read and fire the scheduled alarms.
	 */
	private final ShadowAlarmManager alarms = shadowOf(alarmManager);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/** Goes off as AlarmManager does: the one-shot alarm is dropped and its intent gets the alarm count. */
	private void fireAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Without the cancel, the fired alarm would still be counted, and the checks that exactly
		// one alarm remains would pass even if the provider never rearmed.
		alarmManager.cancel(alarm.operation);
		alarm.operation.send(app, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		// The pending intent delivers a broadcast, and the receiver runs only when the main looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The four digits a widget shows, a blank as a space. */
	private String shown(View widget) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.hour1, R.id.hour2, R.id.min1, R.id.min2 }) {
			int res = shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
			// Uses the same mapping as the configuration test, relying on consecutive ids for t0
			// to t9.
			s.append(res == R.drawable.tnull ? ' ' : (char) ('0' + res - R.drawable.t0));
		}
		return s.toString();
	}

	private static String expected(int addHour, int addMin) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, addMin);
		c.add(Calendar.HOUR, addHour);
		// Gives 24-hour form with a space-padded hour; e.g. 10:10 with +5 h and -20 min gives
		// "1450".
		return String.format("%2d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Test
	public void placingAWidgetArmsOneRtcAlarmForTheNextWholeSecond() {
		long before = System.currentTimeMillis();
		widgets.createWidget(clockWidgetProvider.class, R.layout.pulsomatic);

		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// The trigger falls on a whole second, e.g. placing the widget at 12:00:00.300 must give
		// 12:00:01.000.
		assertEquals(0, alarm.triggerAtTime % 1000);
		assertTrue(alarm.triggerAtTime > before && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
	}

	@Test
	public void eachTickDrawsEveryWidgetWithTheSavedOffsetsAndRearms() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("SaveHour", 5).putInt("SaveMin", -20).commit();
		int[] ids = widgets.createWidgets(clockWidgetProvider.class, R.layout.pulsomatic, 2);

		// A tick starts MyService and arms the next alarm, so exactly one alarm remains.
		fireAlarm();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(clockWidgetProvider.MyService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());

		String before = expected(5, -20);
		// Runs the service's start command by hand, between two readings of the expected time, so
		// a minute turning over while drawing still passes.
		Robolectric.buildService(clockWidgetProvider.MyService.class, service).create().startCommand(0, 1);
		String after = expected(5, -20);
		for (int id : ids) {
			View widget = widgets.getViewFor(id);
			ImageView dial = widget.findViewById(R.id.dial);
			assertEquals(R.drawable.dial_4w, shadowOf(dial.getDrawable()).getCreatedFromResId());
			String digits = shown(widget);
			assertTrue(digits + " is not " + before, digits.equals(before) || digits.equals(after));

			// The widget's id goes into the data URI as well as the extra, because PendingIntent
			// matching ignores extras; without it two widgets would share one intent.
			dial.performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(clockWidgetConfigure.class.getName(), opened.getComponent().getClassName());
			assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			assertEquals("images_widget://widget/id/" + id, opened.getDataString());
		}
	}

	private void delete(int id) {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setClass(app, clockWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void removingOneOfTwoWidgetsKeepsTheOtherTicking() throws Exception {
		int[] ids = widgets.createWidgets(clockWidgetProvider.class, R.layout.pulsomatic, 2);

		// With one widget left, the service keeps running and the next tick still starts it and
		// rearms.
		delete(ids[1]);
		assertNull(shadowOf(app).getNextStoppedService());
		fireAlarm();
		assertEquals(clockWidgetProvider.MyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void removingTheLastWidgetStopsTheServiceAndTheTicks() throws Exception {
		// Placed by the launcher's update alone: as on a phone, the widget manager no longer lists the
		// widget when its deletion arrives.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(app, clockWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Deleting the only widget stops the service, yet the old alarm is still scheduled, which
		// is why fireAlarm below can still find it.
		delete(7);
		assertEquals(clockWidgetProvider.MyService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		fireAlarm();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
