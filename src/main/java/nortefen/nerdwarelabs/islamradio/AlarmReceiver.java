/*
 * Turns a reminder broadcast into a high-importance notification titled with the intent's "NAME"
 * extra, so the program named when the reminder was set is shown at its start. The channel is
 * created on every broadcast; creating one that already exists with the same values does nothing.
 */
package nortefen.nerdwarelabs.islamradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the reminder that scheduleScr sets for a program; posts a notification naming it.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Program reminders", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notiicon)
                .setContentTitle(intent.getStringExtra("NAME"))
                .setContentText("Your program is starting now.")
                .setAutoCancel(true)
                .build();
        // Every reminder uses id 100, so a newer reminder replaces an earlier one that is still
        // showing.
        manager.notify(100, notification);
    }
}
