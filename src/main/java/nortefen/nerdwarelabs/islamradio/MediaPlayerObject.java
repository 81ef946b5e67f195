/*
 * Started service that moves to the foreground with a low-importance "Radio" notification and then
 * streams STREAM_URL through one MediaPlayer until it is destroyed. Preparation runs
 * asynchronously, and the prepared listener starts playback, so onCreate returns without waiting
 * on the network. The service is started rather than bound, and destroying it releases the player.
 */
package nortefen.nerdwarelabs.islamradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the station's live stream while it runs; scheduleScr starts and stops it.
 */
public class MediaPlayerObject extends Service {
    /**
     * ScheduleScrTest registers media info under this exact URL, so the two must stay equal.
     */
    public static final String STREAM_URL = "https://broadcaster.example/a/radio/live.mp3";
    public static final String CHANNEL_ID = "radio";
    MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundService needs the service in the foreground within a few seconds.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notiicon)
                .setContentTitle("Radio is playing")
                .build();
        startForeground(1, notification);
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        try {
            player.setDataSource(STREAM_URL);
            player.prepareAsync();
        } catch (Exception e) {
            // If the source can't be set, the error is only printed; the service stays in the
            // foreground with nothing playing.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release stops playback in any state, even while the stream is still preparing.
        player.release();
        // Cleared after release because a released player can't be used again.
        player = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
