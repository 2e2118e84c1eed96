/*
 * Receives a broadcast and registers again the daily repeating alarm that starts the news service.
 */
package ir.cylenex.books.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Global.scheduleNewsAlarm();
    }
}
