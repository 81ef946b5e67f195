/*
 * Robolectric tests for the schedule screen. It reads the on-air show and today's schedule as JSON
 * over HTTPS, lists the schedule from the current show onward and re-fetches once that show has
 * ended. It also sets start-time reminders and starts or stops the streaming service. Helpers
 * build the JSON bodies the local server returns, each test writes them through Stub before
 * opening the screen, and clock-driven steps run by advancing Robolectric's paused main looper.
 */
package nortefen.nerdwarelabs.islamradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScrTest {
    /**
     * Both URLs end in a slash, so the server reads the index file under each path.
     */
    static final String BROADCAST = "broadcaster.example/a/feed/radio/broadcast/index";
    static final String SCHEDULE = "broadcaster.example/a/feed/radio/schedule/index";

    /**
     * Builds one show entry. For example, show("06:00", "09:00", "Breakfast") gives start 06:00,
     * end 09:00, name Breakfast and slug breakfast.
     */
    static String show(String start, String end, String name) {
        return "{\"start\":\"" + start + "\",\"end\":\"" + end + "\",\"show\":{\"name\":\"" + name + "\",\"slug\":\"" + name.toLowerCase() + "\"}}";
    }

    static void onAir(String start, String end, String name) throws Exception {
        Stub.serve(BROADCAST, "{\"broadcast\":{\"current_show\":" + show(start, end, name) + "}}");
    }

    /**
     * Serves three back-to-back shows under the given weekday key; a name other than today's
     * leaves the screen with no schedule for today.
     */
    static void todaysSchedule(String day) throws Exception {
        Stub.serve(SCHEDULE, "{\"schedule\":{\"" + day + "\":[" + show("00:00", "06:00", "Night") + ","
                + show("06:00", "09:00", "Breakfast") + "," + show("09:00", "13:00", "Family") + "]}}");
    }

    /**
     * English weekday name of the current date, for example Monday, matching the schedule's key.
     */
    static String today() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    static scheduleScr openWithList(ActivityController<scheduleScr> controller) throws Exception {
        final scheduleScr activity = controller.setup().get();
        // Fetches run on real threads, so this keeps idling the main looper until the screen shows
        // its list.
        Stub.waitFor(() -> activity.scheduleTbl.getVisibility() == View.VISIBLE);
        return activity;
    }

    static View row(scheduleScr activity, int i) {
        ListView list = activity.scheduleTbl;
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void showsCurrentShowAndTodaysScheduleFromIt() throws Exception {
        onAir("06:00", "09:00", "Breakfast");
        todaysSchedule(today());
        scheduleScr activity = openWithList(Robolectric.buildActivity(scheduleScr.class));
        // With Breakfast on air the list starts at Breakfast. Night comes before the current show
        // and is dropped, leaving 2 rows.
        assertEquals("Breakfast", activity.radioProgramNameLbl.getText().toString());
        assertEquals("06:00 - 09:00", activity.radioislamTimingLbl.getText().toString());
        assertEquals(2, activity.scheduleTbl.getAdapter().getCount());
        assertEquals("Breakfast", ((TextView) row(activity, 0).findViewById(R.id.programName)).getText().toString());
        // The current show's row hides its reminder button; later rows show it.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.scheduleReminderBtn).getVisibility());
        View later = row(activity, 1);
        assertEquals("09:00 - 13:00", ((TextView) later.findViewById(R.id.programTime)).getText().toString());
        assertEquals(View.VISIBLE, later.findViewById(R.id.scheduleReminderBtn).getVisibility());
    }

    @Test
    public void followsTheAirWhenTheShowEnds() throws Exception {
        // A show ending at 00:00 has always ended by today's clock.
        onAir("18:00", "00:00", "Evening");
        todaysSchedule(today());
        final scheduleScr activity = Robolectric.buildActivity(scheduleScr.class).setup().get();
        Stub.waitFor(() -> activity.radioProgramNameLbl.getText().toString().equals("Evening"));
        // The next on-air answer is written before the clock moves, so the delayed re-fetch reads
        // Night.
        onAir("00:00", "06:00", "Night");
        // Advancing 3 seconds runs the re-fetch the screen posted when it found the show had
        // ended.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Stub.waitFor(() -> activity.radioProgramNameLbl.getText().toString().equals("Night"));
        assertEquals("00:00 - 06:00", activity.radioislamTimingLbl.getText().toString());
    }

    @Test
    public void laterLoadWithoutTheShowEmptiesTheList() throws Exception {
        // Shows ending at 00:00 have always ended, so the screen fetches again after 3 s.
        onAir("18:00", "00:00", "Evening");
        Stub.serve(SCHEDULE, "{\"schedule\":{\"" + today() + "\":[" + show("18:00", "00:00", "Evening") + "]}}");
        final scheduleScr activity = openWithList(Robolectric.buildActivity(scheduleScr.class));
        // One row, because the schedule holds only the on-air show.
        assertEquals(1, activity.scheduleTbl.getCount());
        // The re-fetch finds a show that is not in the schedule, so no row from the current show
        // onward remains and the list empties.
        onAir("23:00", "00:00", "Late");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Stub.waitFor(() -> activity.scheduleTbl.getAdapter().getCount() == 0);
        // The list's own count is checked too, which shows the list was refreshed and not just the
        // adapter.
        assertEquals(0, activity.scheduleTbl.getCount());
    }

    @Test
    public void leavingTheScreenStopsFollowingTheAir() throws Exception {
        List<Runnable> fetches = new ArrayList<>();
        // Every AsyncTask is queued here, so the test runs each fetch by hand and can see whether
        // a new one is started.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        onAir("18:00", "00:00", "Evening");
        // Left while waiting for the show's end.
        ActivityController<scheduleScr> waiting = Robolectric.buildActivity(scheduleScr.class).setup();
        // Runs the on-air fetch. Idling then applies Evening, which has already ended, so a
        // re-fetch is due 3 s later.
        fetches.remove(0).run();
        ShadowLooper.idleMainLooper();
        // Drops any fetch started from that result, so only fetches queued after this point count.
        fetches.clear();
        // Destroying the screen must cancel the pending re-fetch, or idling 3 s below would queue
        // a fetch.
        waiting.pause().stop().destroy();
        // Left while the on-air fetch is out, and that fetch fails.
        ActivityController<scheduleScr> fetching = Robolectric.buildActivity(scheduleScr.class).setup();
        Stub.remove(BROADCAST);
        // The screen is gone before its fetch runs; the failing result must neither schedule
        // another fetch nor show the failure dialog.
        fetching.pause().stop().destroy();
        fetches.remove(0).run();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(fetches.isEmpty());
        // No dialog appears even though the fetch failed, unlike in failuresAreReported.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failuresAreReported() throws Exception {
        // A 404 on the on-air feed is reported with a dialog.
        Stub.remove(BROADCAST);
        Robolectric.buildActivity(scheduleScr.class).setup();
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Unable to get salaah times at this moment.", message.getText().toString());

        onAir("06:00", "09:00", "Breakfast");
        // A schedule with no key for today's weekday is reported with a toast instead.
        todaysSchedule("Someday");
        Robolectric.buildActivity(scheduleScr.class).setup();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Oops! Seems like a connection issue, please check and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateSettingsAndBack() throws Exception {
        scheduleScr activity = Robolectric.buildActivity(scheduleScr.class).setup().get();
        activity.sDonateBtn.performClick();
        assertEquals(donateScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.schoptBtn.performClick();
        assertEquals(settingsScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.backBtnSchedule.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderNotifiesAtTheShowsStart() throws Exception {
        onAir("06:00", "09:00", "Breakfast");
        todaysSchedule(today());
        scheduleScr activity = openWithList(Robolectric.buildActivity(scheduleScr.class));
        // Row 1 is Family, 09:00 - 13:00. Its reminder button opens a dialog whose positive button
        // sets the alarm.
        row(activity, 1).findViewById(R.id.scheduleReminderBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        String startToday = new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " 09:00";
        // The alarm fires at the show's start on today's date in the default time zone: 09:00
        // today, in milliseconds.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(startToday).getTime(), alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent delivers the broadcast, which posts a notification
        // titled with the show's name.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Family", posted.extras.getString(Notification.EXTRA_TITLE));
    }

    static int drawn(ImageView image) {
        // Resource id the image's drawable was created from, so icons are compared by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playStartsTheStreamAndPauseStopsIt() throws Exception {
        // Registers the stream URL with a 100000 ms duration and no preparation delay, so
        // prepareAsync completes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaPlayerObject.STREAM_URL), new ShadowMediaPlayer.MediaInfo(100000, 0));
        ActivityController<scheduleScr> controller = Robolectric.buildActivity(scheduleScr.class).setup();
        scheduleScr activity = controller.get();
        assertEquals(R.drawable.playwhite, drawn(activity.radioStatusImg));

        activity.sradioBtn.performClick();
        assertEquals(R.drawable.pausewhite, drawn(activity.radioStatusImg));
        String started = activity.sharedpreferences.getString("radioStarted", "");
        // radioStarted holds the start time only to the minute ("MM/dd/yyyy HH:mm"), so elapsed
        // counts seconds from the start of that minute.
        long elapsed = (System.currentTimeMillis() - new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(started).getTime()) / 1000;
        String counter = activity.radioCountDownLbl.getText().toString();
        // Turns "HH:MM:SS" into an ISO duration, so "00:00:42" becomes PT00H00M42S, which is 42
        // seconds.
        long shown = Duration.parse(counter.replaceFirst("(\\d+):(\\d+):(\\d+)", "PT$1H$2M$3S")).getSeconds();
        // The counter may lag the clock by one second but never run ahead of it.
        assertTrue(counter, elapsed - shown <= 1 && shown <= elapsed);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerObject.class.getName(), service.getComponent().getClassName());
        // Creating the service runs its onCreate, which starts preparing; idling then delivers
        // onPrepared, and playback starts.
        MediaPlayerObject player = Robolectric.buildService(MediaPlayerObject.class, service).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.player).getState());

        activity.sradioBtn.performClick();
        assertEquals(R.drawable.playwhite, drawn(activity.radioStatusImg));
        // Stopping resets the counter, marks radioStarted as NA and stops the service.
        assertEquals("00:00:00", activity.radioCountDownLbl.getText().toString());
        assertEquals("NA", activity.sharedpreferences.getString("radioStarted", ""));
        assertEquals(MediaPlayerObject.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void reopeningWhileTheServiceRunsResumesTheCounter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A start 62 minutes ago, stored to the minute, puts the counter between 01:02:00 and
        // 01:02:59.
        Date hourAndTwoMinutesAgo = new Date(System.currentTimeMillis() - 62 * 60 * 1000);
        context.getSharedPreferences(scheduleScr.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("radioStarted", new SimpleDateFormat("MM/dd/yyyy HH:mm").format(hourAndTwoMinutesAgo)).commit();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, MediaPlayerObject.class);
        // The screen treats the service as running when ActivityManager lists MediaPlayerObject,
        // so it shows the pause icon and resumes counting from radioStarted.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        ActivityController<scheduleScr> controller = Robolectric.buildActivity(scheduleScr.class).setup();
        assertEquals(R.drawable.pausewhite, drawn(controller.get().radioStatusImg));
        assertTrue(controller.get().radioCountDownLbl.getText().toString().startsWith("01:02:"));
        controller.destroy();
    }
}
