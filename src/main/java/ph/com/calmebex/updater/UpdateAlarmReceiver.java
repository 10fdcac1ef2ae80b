/*
 * An alarm set through scheduleUpdateAlarm fires this receiver, and each firing starts
 * UpdaterService.
 */
package ph.com.calmebex.updater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ph.com.calmebex.debug.DebugLog;

/**
 * Repeats the update check once a day.
 */
public final class UpdateAlarmReceiver extends BroadcastReceiver {

	public static void scheduleUpdateAlarm(Context context) {
		Intent intent = new Intent(context, UpdateAlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeat calls reuse the same PendingIntent,
		// so rescheduling replaces the alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the first firing comes one day from now, then once every
		// INTERVAL_DAY after that.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debugLog("UpdateAlarmReceiver", "update alarm");
		UpdaterService.start(context);
	}
}
