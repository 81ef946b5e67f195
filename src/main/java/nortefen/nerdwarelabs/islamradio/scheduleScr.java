/*
 * Shows the radio's current program, the rest of today's schedule, and a play/pause control with
 * an elapsed-time clock. On create it fetches the live broadcast feed. That result fills the
 * program labels, fetches the schedule when the program name changes, and starts a 3-second check
 * that fetches again once the program's end time is reached. The schedule task trims today's
 * weekday list so it starts at the current program, and hands it to the list adapter through the
 * shared todaysScheduleArr field. Play/pause starts or stops MediaPlayerObject and stores the
 * start minute under radioStarted, which a once-per-second timer reads to show elapsed time.
 */
package nortefen.nerdwarelabs.islamradio;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the two fetch tasks, the adapter and the timer. Every
 * view change is made on the main thread, through onPostExecute, the handler or runOnUiThread.
 */
public class scheduleScr extends AppCompatActivity {
    TextView sengDateLbl,sislamicDateLbl;
    TextView radioislamLbl,radioProgramNameLbl,radioislamTimingLbl,radioCountDownLbl,donatenowsLbl;
    /**
     * Name of the private preferences file. This screen reads the keys radioStarted and
     * ISLAMICDATE from it and writes radioStarted.
     */
    public static final String MyPREFERENCES = "RADIOISLAM" ;
    SharedPreferences sharedpreferences;
    Button backBtnSchedule,schoptBtn,sradioBtn,sDonateBtn;
    ListView scheduleTbl;
    /**
     * Holds the "broadcast" object from the last successful fetch. It is null until then, and
     * checkShowTime then throws inside its own catch and does nothing.
     */
    JSONObject currShowDet;
    /**
     * Backing data for the list adapter. getTodaysSchedule replaces it with a new array rather
     * than editing it. It must be non-null before the adapter is attached, because getCount reads
     * its length.
     */
    JSONArray todaysScheduleArr;
    ScheduleListAdapter scheduleListAdapter;
    SpinKitView scheduleLoader;
    ImageView radioStatusImg;
    /**
     * Set to true only together with a startDurationTimer call, so the stop branch can rely on
     * timerDuration being non-null.
     */
    boolean isPlayingRadio=false;
    /**
     * Null whenever no clock is running. The stop branch and onDestroy both cancel it and clear
     * it.
     */
    Timer timerDuration;
    /**
     * Elapsed playback seconds, recomputed from the stored start time on every timer tick.
     */
    long secondsSpent;
    /**
     * Created when the activity is constructed on the main thread, so the show-time checks posted
     * to it run on the main thread.
     */
    Handler showTimeHandler=new Handler();
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_scr);


        // Hides the status bar and keeps the screen awake while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        todaysScheduleArr=new JSONArray();
        scheduleTbl=(ListView)findViewById(R.id.scheduleTbl);
        scheduleLoader=(SpinKitView)findViewById(R.id.scheduleLoader);
        radioCountDownLbl=(TextView)findViewById(R.id.radioCountDownLbl);
        sradioBtn=(Button)findViewById(R.id.sradioBtn);
        schoptBtn=(Button)findViewById(R.id.schoptBtn);
        radioStatusImg=(ImageView)findViewById(R.id.radioStatusImg);
        sengDateLbl=(TextView)findViewById(R.id.sengDateLbl);
        sislamicDateLbl=(TextView)findViewById(R.id.sislamicDateLbl);
        radioislamLbl=(TextView)findViewById(R.id.radioislamLbl);
        radioProgramNameLbl=(TextView)findViewById(R.id.radioProgramNameLbl);
        radioislamTimingLbl=(TextView)findViewById(R.id.radioislamTimingLbl);
        backBtnSchedule=(Button)findViewById(R.id.backBtnSchedule);
        donatenowsLbl=(TextView)findViewById(R.id.donatenowsLbl);
        sDonateBtn=(Button)findViewById(R.id.sDonateBtn);
        // Built after todaysScheduleArr is set, so the list starts with zero rows instead of
        // failing in getCount.
        scheduleListAdapter=new ScheduleListAdapter();
        scheduleTbl.setAdapter(scheduleListAdapter);

        Typeface custBoldNumTfBig = Typeface.createFromAsset(getAssets(),"open-sans.bold.ttf");
        Typeface custRegularPt = Typeface.createFromAsset(getAssets(),"open-sans.regular.ttf");
        Typeface custSemiBold = Typeface.createFromAsset(getAssets(),"open-sans.semibold.ttf");
        sengDateLbl.setTypeface(custRegularPt);
        sislamicDateLbl.setTypeface(custRegularPt);
        donatenowsLbl.setTypeface(custSemiBold);
        radioislamLbl.setTypeface(custRegularPt);
        radioProgramNameLbl.setTypeface(custSemiBold);
        radioCountDownLbl.setTypeface(custBoldNumTfBig);
        radioislamTimingLbl.setTypeface(custRegularPt);

        // The options and donate buttons open their own screens on top of this one. Back just
        // finishes this activity.
        schoptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inSett=new Intent(scheduleScr.this, settingsScr.class);
                startActivity(inSett);
            }
        });
        backBtnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sDonateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent donateS=new Intent(scheduleScr.this, donateScr.class);
                startActivity(donateS);
            }
        });

        // Matches the button icon and clock to whether the playback service is already running.
        // Reopening the screen during playback then shows pause and resumes the clock from the
        // stored start time.
        if(!isMyServiceRunning(MediaPlayerObject.class)){
            isPlayingRadio=false;
            radioStatusImg.setImageResource(R.drawable.playwhite);
        }else{
            isPlayingRadio=true;
            radioStatusImg.setImageResource(R.drawable.pausewhite);
            startDurationTimer();
        }

        sradioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isPlayingRadio){
                    isPlayingRadio=false;
                    radioStatusImg.setImageResource(R.drawable.playwhite);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Cancelled before radioStarted is reset, so no later tick reads the new
                    // value.
                    timerDuration.cancel();
                    timerDuration=null;
                    radioCountDownLbl.setText("00:00:00");
                    // "NA" marks that no session is running. startDurationTimer skips its first
                    // display for this value, and later ticks fail to parse it and leave the label
                    // as it is.
                    editor.putString("radioStarted", "NA");
                    editor.commit();
                    stopService(new Intent(scheduleScr.this, MediaPlayerObject.class));
                }else{
                    isPlayingRadio=true;
                    radioStatusImg.setImageResource(R.drawable.pausewhite);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Only hours and minutes are stored, so the clock counts from the start of
                    // that minute. For example, a start at 10:15:40 is stored as 10:15 and shows
                    // 00:01:10 at 10:16:10.
                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    editor.putString("radioStarted", df.format(new Date()));
                    // Committed before startDurationTimer runs, because the timer reads this key
                    // straight away.
                    editor.commit();
                    startDurationTimer();
                    // On Android O and later the service is started with startForegroundService.
                    // Older versions use a plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(scheduleScr.this, MediaPlayerObject.class));
                    } else {
                        startService(new Intent(scheduleScr.this, MediaPlayerObject.class));
                    }
                }
            }
        });

        // Full weekday name, two-digit day, full month name and year, in the device's default
        // locale.
        DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM, yyyy");
        String engDate = dateFormat.format(new Date());
        sengDateLbl.setText(engDate);
        // Shows whatever string is stored under ISLAMICDATE, or nothing if the key is absent.
        sislamicDateLbl.setText(sharedpreferences.getString("ISLAMICDATE", ""));

        // Starts the fetch-and-check loop that keeps the program labels and schedule current.
        new getCurrentShowDetails().execute();
    }


    /**
     * Polls until the current program's end time is reached, then fetches the broadcast again. For
     * an end of 14:30, a check at 14:29 posts another check 3 s later, and a check at 14:30
     * compares equal and fetches.
     */
    private void checkShowTime(){
        try{
            // Both times are placed on the same fixed date so only the time of day is compared
            String tt=currShowDet.getJSONObject("current_show").getString("end");
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            String st1="12/12/2021 "+tt;
            DateFormat df = new SimpleDateFormat("HH:mm");
            String crrTime = df.format(new Date());
            String st2="12/12/2021 "+crrTime;
            Date dt1=sdf.parse(st1);
            Date dt2 = sdf.parse(st2);
            if(dt1.after(dt2) && !dt1.equals(dt2)) {
                showTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkShowTime();
                    }
                }, 3000);
            }else{
                new getCurrentShowDetails().execute();
            }
        }catch (Exception e){

        }
    }
     
    /**
     * This maps Calendar's SUNDAY through SATURDAY to the weekday names, which are used as keys in
     * the schedule feed. Any other value returns "NA".
     */
    private String getCurrentWeekday(){
        // Kept only if the calendar returns an unexpected value. A "NA" key then fails the
        // schedule lookup.
        String weekday="NA";
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (dow){
            case Calendar.SUNDAY:
                weekday="Sunday";
                break;
            case Calendar.MONDAY:
                weekday="Monday";
                break;
            case Calendar.TUESDAY:
                weekday="Tuesday";
                break;
            case Calendar.WEDNESDAY:
                weekday="Wednesday";
                break;
            case Calendar.THURSDAY:
                weekday="Thursday";
                break;
            case Calendar.FRIDAY:
                weekday="Friday";
                break;
            case Calendar.SATURDAY:
                weekday="Saturday";
                break;
        }
        return weekday;
    }
     
    /**
     * Fetches the current broadcast off the main thread and applies it on the main thread. The
     * JSON travels through the statusC field, not the task result.
     */
    class getCurrentShowDetails extends AsyncTask<String, String, String> {
        /**
         * Starts empty and is replaced only when a 200 response parses as JSON. An empty object is
         * how onPostExecute detects failure.
         */
        JSONObject statusC=new JSONObject();
        @Override
        protected String doInBackground(String... strings) {
            // getResponse always returns null, so the parameter s of onPostExecute carries
            // nothing.
            return getResponse("https://broadcaster.example/a/feed/radio/broadcast/");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the screen is gone, the result is dropped and polling ends.
            if(isDestroyed()){
                return;
            }
            try{
                // statusC stays empty on a network error, a non-200 status or a parse error,
                // because all of those are caught in getResponse.
                if(statusC.length()==0){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(scheduleScr.this);
                    builder1.setMessage("Unable to get salaah times at this moment.");
                    builder1.setCancelable(true);

                    AlertDialog alert = builder1.create();
                    alert.show();
                    return;
                }
                // A response without "broadcast" or "current_show" throws here and shows the
                // toast. No further check is posted on that path or on the empty-response path, so
                // polling stops until the screen is opened again.
                currShowDet=statusC.getJSONObject("broadcast");
                // The schedule is reloaded only when the program name changes, ignoring case.
                // Repeated fetches during the same program then leave the list alone.
                if(!radioProgramNameLbl.getText().toString().equalsIgnoreCase(currShowDet.getJSONObject("current_show").getJSONObject("show").getString("name"))){
                    radioProgramNameLbl.setText(currShowDet.getJSONObject("current_show").getJSONObject("show").getString("name"));
                    // The timing label doubles as a key: getTodaysSchedule matches schedule entries
                    // against this exact "start - end" text.
                    radioislamTimingLbl.setText(currShowDet.getJSONObject("current_show").getString("start")+" - "+currShowDet.getJSONObject("current_show").getString("end"));
                    new getTodaysSchedule().execute();
                }
                // Re-arms the check after every successful fetch. If the feed still reports a
                // program whose end has passed, checkShowTime fetches again, so fetches repeat
                // about every 3 s until the program changes.
                showTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkShowTime();
                    }
                }, 3000);
            }catch(Exception e){
                Toast.makeText(scheduleScr.this,"Oops! Seems like a connection issue, please check and try again.",Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Runs on the background thread. Any exception from the request, the body read or JSON
         * parsing is caught and logged, and statusC keeps its previous empty value.
         */
        private String getResponse(String url) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse resp = httpclient.execute(httpGet);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        String sJson = EntityUtils.toString(resp.getEntity(), "UTF-8");
                        // AsyncTask makes writes done in doInBackground visible to onPostExecute,
                        // so this field can be read there without extra synchronization.
                        statusC=new JSONObject(sJson);
                    }
                } catch (Exception e) {
                    Log.e("hii..tt.", e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        private void showMsg(final String s) {

        }
    }

    /**
     * Fetches the weekly schedule, picks today's list and trims it to start at the program
     * currently shown. The result goes to the adapter through todaysScheduleArr.
     */
    class getTodaysSchedule extends AsyncTask<String, String, String> {
        JSONObject statusC=new JSONObject();
        @Override
        protected String doInBackground(String... strings) {
            return getResponse("https://broadcaster.example/a/feed/radio/schedule/");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(isDestroyed()){
                return;
            }
            try{
                if(statusC.length()==0){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(scheduleScr.this);
                    builder1.setMessage("Unable to get today's schedule at this moment.");
                    builder1.setCancelable(true);

                    AlertDialog alert = builder1.create();
                    alert.show();
                    return;
                }
                String weekday=getCurrentWeekday();
                // If today's weekday key is missing, including the "NA" fallback, this throws and
                // the toast is shown. The list and loader then stay as they were.
                todaysScheduleArr=statusC.getJSONArray(weekday);
                // Keeps the full day list while a new array is built from it.
                JSONArray todaysScheduleArrTemp=todaysScheduleArr;
                boolean isFirst=false;
                todaysScheduleArr=new JSONArray();
                // Keep only the entries from the currently playing show onward
                for(int tmc=0;tmc<todaysScheduleArrTemp.length();tmc++){
                    // An entry with start 08:00 and end 10:00 becomes "08:00 - 10:00". With
                    // entries 06:00-08:00, 08:00-10:00 and 10:00-12:00 and that label, the last
                    // two are kept.
                    String startStr=todaysScheduleArrTemp.getJSONObject(tmc).getString("start")+" - "+todaysScheduleArrTemp.getJSONObject(tmc).getString("end");
                    if(startStr.equalsIgnoreCase(radioislamTimingLbl.getText().toString())){
                        isFirst=true;
                    }
                    if(isFirst){
                        todaysScheduleArr.put(todaysScheduleArrTemp.getJSONObject(tmc));
                    }
                }
                // The loader is hidden only once a schedule has been processed. The failure dialog
                // and the toast leave it spinning.
                scheduleLoader.setVisibility(View.GONE);
                scheduleTbl.setVisibility(View.VISIBLE);
                // The adapter is notified even when nothing matched, so rows from an earlier load
                // are cleared.
                scheduleListAdapter.notifyDataSetChanged();
            }catch(Exception e){
                Toast.makeText(scheduleScr.this,"Oops! Seems like a connection issue, please check and try again.",Toast.LENGTH_SHORT).show();
            }
        }


        private String getResponse(String url) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse resp = httpclient.execute(httpGet);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        String sJson = EntityUtils.toString(resp.getEntity(), "UTF-8");
                        // Keeps only the "schedule" object, which is keyed by weekday name. A
                        // response without it throws, is caught, and leaves statusC empty.
                        statusC=new JSONObject(sJson).getJSONObject("schedule");
                    }
                } catch (Exception e) {
                    Log.e("hii..tt.", e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        private void showMsg(final String s) {

        }
    }

    /**
     * Renders todaysScheduleArr as rows. Row 0 is the current program after filtering, and each
     * later row can set a reminder.
     */
    class ScheduleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return todaysScheduleArr.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself. Rows read their data from todaysScheduleArr by index
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            System.out.println("HI ENTER::::");
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and the recycled view argument is not used.
            final View myView = inflater.inflate(R.layout.schedule_tbl_salaah, viewGroup, false);
            try {
                TextView programName = (TextView) myView.findViewById(R.id.programName);
                TextView programTime = (TextView) myView.findViewById(R.id.programTime);
                TextView programDetail = (TextView) myView.findViewById(R.id.programDetail);
                Button scheduleReminderBtn = (Button) myView.findViewById(R.id.scheduleReminderBtn);
                ImageView notiIcon = (ImageView) myView.findViewById(R.id.notiIconSch);
                // The first row is the program already playing, so its reminder icon and button
                // are hidden.
                if(i==0){
                    notiIcon.setVisibility(View.GONE);
                    scheduleReminderBtn.setVisibility(View.GONE);
                }else{
                    notiIcon.setVisibility(View.VISIBLE);
                    scheduleReminderBtn.setVisibility(View.VISIBLE);
                }
                scheduleReminderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try{
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(scheduleScr.this);
                            builder1.setTitle("");
                            // If this row has no show name, the exception is caught below and a
                            // toast is shown instead of the dialog.
                            builder1.setMessage("Do you want to set a reminder for the program "+todaysScheduleArr.getJSONObject(i).getJSONObject("show").getString("name"));

                            builder1.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            try {
                                                SimpleDateFormat startFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                                DateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
                                                // Combines today's date with the row's start time.
                                                // "18:00" becomes today at 18:00 local time. A start
                                                // time already in the past gives a past trigger
                                                // time, which AlarmManager delivers at once.
                                                String startText = dayFormat.format(new Date())+" "+(todaysScheduleArr.getJSONObject(i).getString("start"));
                                                Date startTime = startFormat.parse(startText);

                                                Intent alarmIntent = new Intent(scheduleScr.this, AlarmReceiver.class);
                                                alarmIntent.putExtra("NAME", todaysScheduleArr.getJSONObject(i).getJSONObject("show").getString("name"));
                                                // The request code 100 and the AlarmReceiver target
                                                // are the same for every row, so the same
                                                // PendingIntent comes back each time.
                                                // FLAG_UPDATE_CURRENT swaps in the new NAME extra,
                                                // and setExact replaces any earlier alarm, so only
                                                // one reminder is pending at a time.
                                                PendingIntent pendingIntent = PendingIntent.getBroadcast(scheduleScr.this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                                // Wall-clock alarm that wakes the device when it
                                                // fires. Parse or JSON failures in this handler are
                                                // silently ignored.
                                                alarm.setExact(AlarmManager.RTC_WAKEUP,startTime.getTime(), pendingIntent);
                                            }catch (Exception e){

                                            }


                                        }
                                    });

                            builder1.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                            AlertDialog alert = builder1.create();
                            alert.show();
                        }catch(Exception e){
                            Toast.makeText(scheduleScr.this,"Oops unable to set reminder for the program.",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                final Typeface custRegularPt = Typeface.createFromAsset(getAssets(), "open-sans.regular.ttf");
                Typeface custSemiBold = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");

                programName.setText(todaysScheduleArr.getJSONObject(i).getJSONObject("show").getString("name"));
                // The show's slug is shown as the detail line.
                programDetail.setText(todaysScheduleArr.getJSONObject(i).getJSONObject("show").getString("slug"));
                programTime.setText(todaysScheduleArr.getJSONObject(i).getString("start")+" - "+todaysScheduleArr.getJSONObject(i).getString("end"));

                programName.setTypeface(custSemiBold);
                programTime.setTypeface(custRegularPt);
                programDetail.setTypeface(custRegularPt);


            } catch (Exception e) {

            }

            // Tapping a row only redraws the list.
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scheduleListAdapter.notifyDataSetChanged();
                }
            });
            return myView;
        }
    }

    /**
     * Shows elapsed time since the stored start minute right away, then updates it every second.
     * The caller must have cancelled any earlier timer, because a new Timer is always created.
     */
    public void startDurationTimer(){
        // Skips the immediate display when no session is recorded ("NA" or empty). The timer still
        // starts either way.
        if (!sharedpreferences.getString("radioStarted","").equalsIgnoreCase("NA") && sharedpreferences.getString("radioStarted","").length()>0) {
            try {
                String startDate = sharedpreferences.getString("radioStarted", "");
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date dt1=sdf.parse(startDate);
                long milliseconds = new Date().getTime() -dt1.getTime();
                // For a moment secondsSpent holds milliseconds here. The timer task overwrites it
                // with seconds on its first tick.
                secondsSpent = milliseconds;
                int totalSecs = (int) (milliseconds / 1000);
                // For 3725 seconds: hours = 1, remainder = 125, mins = 2, secs = 5, which shows
                // "01:02:05".
                int hours = totalSecs / 3600;
                int remainder = totalSecs - hours * 3600;
                int mins = remainder / 60;
                remainder = remainder - mins * 60;
                int secs = remainder;
                radioCountDownLbl.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
            } catch (Exception e) {

            }
        }
        timerDuration=new Timer();
        // Runs first with no delay and then every 1000 ms on the Timer's own thread. Each tick
        // posts its work to the UI thread because it changes a view.
        timerDuration.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsSpent=secondsSpent+1;
                        try {
                            String startDate = sharedpreferences.getString("radioStarted", "");
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            Date dt1=sdf.parse(startDate);
                            long milliseconds = new Date().getTime() -dt1.getTime()  ;
                            // Recomputed from the stored start time on every tick, so the clock
                            // does not drift with late ticks. A value that fails to parse, such as
                            // "NA", is caught and the label keeps its last text.
                            secondsSpent = milliseconds / 1000;
                            int hours = (int) secondsSpent / 3600;
                            int remainder = (int) secondsSpent - hours * 3600;
                            int mins = remainder / 60;
                            remainder = remainder - mins * 60;
                            int secs = remainder;
                            radioCountDownLbl.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
                        }catch(Exception e){

                        }

                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Compares class names against the running services that ActivityManager reports, and returns
     * at the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // The show-time checks and the timer are cancelled here so they stop posting UI
            // updates and fetches for a destroyed activity.
            showTimeHandler.removeCallbacksAndMessages(null);
            // The timer is null if playback was never started on this screen or was already
            // stopped.
            if(timerDuration!=null){
                timerDuration.cancel();
                timerDuration=null;
            }

        }catch(Exception e){
        }
    }
}
