/*
 * Runs a home-screen digital clock that redraws about once a second. A one-shot AlarmManager
 * broadcast aimed at the next whole second reaches onReceive, which starts MyService and books the
 * next alarm for as long as onservice is true. MyService adds the saved hour and minute offsets to
 * the current time and picks a layout by comparing today's yyyyMMdd number with the dates in
 * clockWidgetConfigure. It then draws the digits as images on every placed widget. The offsets,
 * the onservice flag, the chosen layout and the widget IDs are static fields shared by the
 * receiver and the service.
 */
package jp.zenberen.android.Pulsomatic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class clockWidgetProvider extends AppWidgetProvider
{
	/**
	 * Alarm step in milliseconds; setAlarm rounds up to the next multiple of it.
	 */
	private final static long INTERVAL = 1000L;
	private static final String ACTION_START_MY_ALARM = "jp.zenberen.android.Pulsomatic.clockWidgetProvider.ACTION_START_MY_ALARM";

	/**
	 * Static, so a pass where no date range matches keeps the layout from the previous pass.
	 */
	private static int thislayout = 0;
	private static int[] widgetIds = null;

	/**
	 * Offsets loaded from the "SaveHour" and "SaveMin" preferences on every broadcast and added to
	 * the clock by MyService.
	 */
	private static int addhour = 0;
	private static int addmin = 0;

	/**
	 * Set by onUpdate and cleared in onDeleted once no widget is left; onReceive starts the
	 * service and reschedules only while it is true. Being static, it is false again whenever the
	 * process starts over.
	 */
	public static boolean onservice = false;

	/**
	 * デジット用のドローアブルIDの配列
	 */
	private static final int[] digitImages = { R.drawable.t0, R.drawable.t1,
			R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5,
			R.drawable.t6, R.drawable.t7, R.drawable.t8, R.drawable.t9,
			R.drawable.tnull

	};

	/**
	 * 縁取りデジット用のドローアブルIDの配列
	 */
	private static final int[] outlineDigitImages = { R.drawable.ot0,
			R.drawable.ot1, R.drawable.ot2, R.drawable.ot3, R.drawable.ot4,
			R.drawable.ot5, R.drawable.ot6, R.drawable.ot7, R.drawable.ot8,
			R.drawable.ot9,R.drawable.otnull

	};

	/**
	 * Scheme for the per-widget data URI that MyService puts on each settings intent.
	 */
	public static final String URI_SCHEME = "images_widget";

	public clockWidgetProvider() {

	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);

	}

	@Override
	public void onDisabled(Context context) {

		super.onDisabled(context);

	}

	@Override
	public void onDeleted(Context context, int[] wid) {
		for (int wi:wid){
		Log.v("wrass", "onDelete!:"+wi);
		}
		// The widgets still placed: the deleted ones are no longer listed.
		int fl=AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, clockWidgetProvider.class)).length;
		Log.v("wrass","del:fl"+fl);
		// The service is stopped once no widget is left.
		if (fl<1){
			Log.v("wrass", "del!");
			{
				// 更新サービスを停止
				Intent serviceIntent = new Intent(context, MyService.class);
				context.stopService(serviceIntent);
				onservice=false;


			}

		}
		super.onDeleted(context, wid);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final int length = appWidgetIds.length;

		// Set before any alarm is booked so the first alarm broadcast passes the onservice checks.
		onservice=true;



		for (int i = 0; i < length; i++) {

			final int appWidgetId = appWidgetIds[i];

			// 次の秒の頭に発火するアラームを設定
			setAlarm(context, appWidgetManager, appWidgetId);

			// This does nothing; the first redraw comes when the alarm fires and MyService runs.
			updateAppWidget(context, appWidgetManager, appWidgetId);

		}

	}

	public void updatenow() {
		Log.v("wrass", "now!");

	}

	private static void setAlarm(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		Intent i = new Intent(context, clockWidgetProvider.class);
		i.setAction(ACTION_START_MY_ALARM);
		// The intent and request code 0 are the same for every widget, so this returns one shared
		// PendingIntent and am.set replaces any earlier alarm; only one alarm is ever pending.
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

		final AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Example: at 12345 ms, now is 12346 and nextSecond is 12346 + 1000 - 346 = 13000. The +1
		// moves a time of 12999 to 14000, so no alarm is booked only 1 ms ahead.
		final long now = System.currentTimeMillis() + 1;
		final long nextSecond = now + INTERVAL - (now % INTERVAL);
		// RTC alarms do not wake the device, and set fires once, so onReceive must book the next
		// one.
		am.set(AlarmManager.RTC, nextSecond, pi);
	}

	// 表示の更新はMyServiceで行う
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


		// Read before any dispatch so the service always uses the latest saved offsets.
		setAddhour(sp.getInt( "SaveHour", 0));
		setAddmin(sp.getInt( "SaveMin", 0));

		// Delete broadcasts go straight to onDeleted with the one ID from the extras; all other
		// actions use the base class dispatch, which calls onUpdate and the other callbacks.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int twidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (twidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { twidgetId });
			}
		} else {
			super.onReceive(context, intent);
		}



		if (intent.getAction().equals(ACTION_START_MY_ALARM)) {
			int twidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);




			if (ACTION_START_MY_ALARM.equals(intent.getAction())) {
				// 更新サービスを起動
				Intent serviceIntent = new Intent(context, MyService.class);
				if (onservice){
				context.startService(serviceIntent);
				}


			}

			// Rebooking only while onservice is true lets the loop stop after the last widget is
			// removed.
			if (onservice){
			setAlarm(context, AppWidgetManager.getInstance(context),
					twidgetId);
			}


		}



	}

	public static BroadcastReceiver getIntentReceiver() {
		return mIntentReceiver;
	}

	private static final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("wrass", "now!");
		}

	};

	/**
	 * Instance setters that write the shared static fields.
	 */
	public void setAddhour(int addhour) {
		clockWidgetProvider.addhour = addhour;
	}

	public int getAddhour() {
		return clockWidgetProvider.addhour;
	}

	public void setAddmin(int addmin) {
		clockWidgetProvider.addmin = addmin;
	}

	public int getAddmin() {
		return clockWidgetProvider.addmin;
	}

	public static class MyService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onStart(Intent intent, int startId) {

			final String DATE_FORMAT = "yyyyMMdd";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

			// Integers in fixed-width yyyyMMdd form sort in the same order as calendar dates,
			// which is what allows the plain comparisons with the clockWidgetConfigure dates.
			final int DATE_NOW =Integer.valueOf(sdf.format(Calendar.getInstance().getTime())) ;

			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			// The minute is read after the minute offset is added; adding hours later leaves it
			// unchanged.
			cal.add(Calendar.MINUTE, addmin);
			final int min = cal.get(Calendar.MINUTE);
			final int month = cal.get(Calendar.MONTH) + 1;
			final int year = cal.get(Calendar.YEAR);
			int hour1, hour2;
			// From DATE_4 on, the clock shows 24-hour time; before that it shows 12-hour time.
			if (clockWidgetConfigure.DATE_4 <= DATE_NOW){
				cal.add(Calendar.HOUR, addhour);
				final int hours = cal.get(Calendar.HOUR_OF_DAY);
				 // Example: hour 9 gives hour1 0, which the drawing code shows as the blank image.
				 hour1 = hours / 10;
			 hour2 = hours % 10;
			}else{
				cal.add(Calendar.HOUR, addhour);
				// 12時間表記に変換
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				// Example: 13 becomes 1, 0 becomes 12 and 12 stays 12; index 10 then blanks the
				// leading digit for 1 to 9.
				if (hours > 12) {
					hours -= 12;
				} else if (hours == 0) {
					hours = 12;
				}
				 hour1 = hours / 10;
				// 1桁の時は上位桁を空白表示にする
				if (hours < 10) {
					hour1 = 10;
				}
			 	hour2 = hours % 10;
			}
			final int min1 = min / 10;
			final int min2 = min % 10;

			AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(MyService.this);
			// Fetched on each pass so widgets placed or removed since the last pass are included.
			widgetIds = widgetManager.getAppWidgetIds(new ComponentName(
					MyService.this, clockWidgetProvider.class));

			for (int wi : widgetIds) {
				if (widgetIds != null) {

					// Build the widget update for today
					if (DATE_NOW<=clockWidgetConfigure.DATE_1){
					thislayout=R.layout.pulsomatic1;
					}
					else if (clockWidgetConfigure.DATE_2<=DATE_NOW && clockWidgetConfigure.DATE_3>DATE_NOW){
					thislayout=R.layout.pulsomatic2;
					}
					else if (clockWidgetConfigure.DATE_3<=DATE_NOW && clockWidgetConfigure.DATE_4 >DATE_NOW){
					thislayout=R.layout.pulsomatic3;
					}
					else if (clockWidgetConfigure.DATE_4 <= DATE_NOW){
					thislayout=R.layout.pulsomatic4;
					}
					RemoteViews updateviews = new RemoteViews(getPackageName(),
							clockWidgetProvider.thislayout);

					Intent intentTo = new Intent(MyService.this, clockWidgetConfigure.class);
					intentTo.putExtra("appWidgetId", wi);

					// ウィジェットごとに別のIntentとなるようデータURIを付加
					intentTo.setData(Uri.withAppendedPath(Uri.parse(clockWidgetProvider.URI_SCHEME
							+ "://widget/id/"), String.valueOf(wi)));
					PendingIntent pendingIntent = PendingIntent.getActivity(MyService.this, 0,
							intentTo, 0);

					// クリックで設定画面
					updateviews.setOnClickPendingIntent(R.id.dial, pendingIntent);

					// The 24-hour layout uses plain digits; the earlier layouts use outlined hour2
					// and minute digits and also set the dot image.
					if (clockWidgetConfigure.DATE_4 <= DATE_NOW){
					if (hour1 > 0) {
						updateviews.setImageViewResource(R.id.hour1,
								clockWidgetProvider.digitImages[hour1]);
					} else {
						updateviews.setImageViewResource(R.id.hour1,
								clockWidgetProvider.digitImages[10]);
					}

					
					updateviews.setImageViewResource(R.id.hour2,
							clockWidgetProvider.digitImages[hour2]);

					updateviews.setImageViewResource(R.id.min1,
							clockWidgetProvider.digitImages[min1]);
					updateviews.setImageViewResource(R.id.min2,
							clockWidgetProvider.digitImages[min2]);
					}
					else
					{
						if (hour1 > 0) {
							updateviews.setImageViewResource(R.id.hour1,
									clockWidgetProvider.digitImages[hour1]);
						} else {
							updateviews.setImageViewResource(R.id.hour1,
									clockWidgetProvider.digitImages[10]);
						}
						updateviews.setImageViewResource(R.id.hour2,
								clockWidgetProvider.outlineDigitImages[hour2]);
						updateviews.setImageViewResource(R.id.dot,R.drawable.otdotw);
						updateviews.setImageViewResource(R.id.min1,
								clockWidgetProvider.outlineDigitImages[min1]);
						updateviews.setImageViewResource(R.id.min2,
								clockWidgetProvider.outlineDigitImages[min2]);
					}

					// Tell the widget manager
					widgetManager.updateAppWidget(wi, updateviews);

				}
			}
		}

		@Override
		public void onDestroy() {
			Log.i("ServiceLifecycle", "onDestroy");
			super.onDestroy();
		}
	}

}
