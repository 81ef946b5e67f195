/*
 * Shows one day's prayer times for a city picked from a fixed list of 32 names. A tap on a city
 * button updates the label, empties the list and calls getSalaahTime, which loads a page into the
 * WebView. When the page finishes, injected JavaScript passes its markup to
 * LoadListener.processHTML, which turns the comma separated body into rows and posts them to the
 * main thread. SalListAdapter draws whatever salTimingsArr holds when it is asked. The
 * getSalaahTimes task is a second route that fetches JSON timings using selCityVal and isShafi and
 * appends rows to the same array, so salTimingsArr is the state all three paths share.
 */
package nortefen.nerdwarelabs.islamradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All views are bound and all listeners are set in onCreate, so the fields below are filled before
 * any click, page load or adapter call can use them.
 */
public class salaahScr extends AppCompatActivity {
    
    /**
     * One label per citiesOptions entry. The numbering skips 15, so city1 to city14 show indexes 0
     * to 13 and city16 to city33 show indexes 14 to 31.
     */
    TextView city1,city2,city3,city4,city5,city6,city7,city8,city9,city10,city11,city12,city13,city14,city16,city17,city18,city19,city20;
    TextView city21,city22,city23,city24,city25,city26,city27,city28,city29,city30,city31,city32,city33;
    
    /**
     * Tap targets paired by number with the labels above. Each one's handler sets the shown name,
     * the query values and the page code for its city.
     */
    Button city1Btn,city2Btn,city3Btn,city4Btn,city5Btn,city6Btn,city7Btn,city8Btn,city9Btn,city10Btn,city11Btn,city12Btn,city13Btn,city14Btn,city16Btn,city17Btn,city18Btn,city19Btn,city20Btn;
    Button city21Btn,city22Btn,city23Btn,city24Btn,city25Btn,city26Btn,city27Btn,city28Btn,city29Btn,city30Btn,city31Btn,city32Btn,city33Btn;
    Button saloptBtn;
    
    TextView selCityLbl;
    
    /**
     * Panel holding the city list. selCityBtn shows it and cancelSelCityBtn hides it, and every
     * city handler closes it by clicking cancel after a pick.
     */
    RelativeLayout citiesHolder;
    
    /**
     * Today's date from the device clock; the label below shows the stored ISLAMICDATE preference.
     */
    TextView salengDateLbl;
    TextView salislamicDateLbl;
    Button backBtnSalaah;
    
    TextView salHeaderLbl;
    /**
     * Shows the chosen city name. It starts as Johannesburg to match the first load at the end of
     * onCreate.
     */
    TextView citySelLbl;
    Button selCityBtn;
    Button cancelSelCityBtn;
    
    /**
     * Name of the preferences file from which the ISLAMICDATE string is read.
     */
    public static final String MyPREFERENCES = "RADIOISLAM";
    SharedPreferences sharedpreferences;
    /**
     * Loads the prayer-times page whose markup LoadListener.processHTML parses into rows.
     */
    WebView wwView;
    
    ListView salListView;
    /**
     * Reads salTimingsArr at each call rather than keeping its own copy, so reassigning the field
     * changes what it reports.
     */
    SalListAdapter salListAdapter;
    
    /**
     * Display names in label order. The page code for each city is set separately in its handler
     * and is not derived from this array.
     */
    String[] citiesOptions = {"Antananarivo","Buenos Aires","Brasilia","Burma","Cape Town","Christ Church","Davao","Dhaka","Dublin","Durban","Gold Coast","Hyderabad","Johannesburg","Karachi","Las Vegas","Lagos","Lima","Lisbon","London","Madrid","Manila","Moscow","Mumbai","New York","Nuremberg","Paris","Rome","Sulawesi","Sydney","Tokyo","Toronto","Warsaw"};
    
    /**
     * City name and 0 or 1 flag that getSalaahTimes places into its query as city and school. The
     * WebView path does not read either of them.
     */
    String selCityVal;
    String isShafi;
    
    /**
     * Rows for the list, shared by the adapter, processHTML and getSalaahTimes. Each row is a
     * JSONObject with TIME plus EVENT when built by processHTML, or NAME when built by
     * getSalaahTimes.
     */
    JSONArray salTimingsArr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaah_scr);
        
        // Hides the status bar and keeps the display awake while this activity is in the
        // foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // These defaults match the initial citySelLbl text and the first fetch at the end of
        // onCreate. salTimingsArr starts empty, so the adapter's first getCount returns 0 and no
        // rows are drawn until data arrives.
        selCityVal = "Johannesburg";
        isShafi = "0";
        salTimingsArr = new JSONArray();
        
        
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        
        
        
        // findViewById returns null for an id that is missing from activity_salaah_scr. The
        // setTypeface and setText calls below would then throw a NullPointerException and stop
        // onCreate.
        city1 = (TextView)findViewById(R.id.city1);
        city2 = (TextView)findViewById(R.id.city2);
        city3 = (TextView)findViewById(R.id.city3);
        city4 = (TextView)findViewById(R.id.city4);
        city5 = (TextView)findViewById(R.id.city5);
        city6 = (TextView)findViewById(R.id.city6);
        city7 = (TextView)findViewById(R.id.city7);
        city8 = (TextView)findViewById(R.id.city8);
        city9 = (TextView)findViewById(R.id.city9);
        city10 = (TextView)findViewById(R.id.city10);
        city11 = (TextView)findViewById(R.id.city11);
        city12 = (TextView)findViewById(R.id.city12);
        city13 = (TextView)findViewById(R.id.city13);
        city14 = (TextView)findViewById(R.id.city14);
        city16 = (TextView)findViewById(R.id.city16);
        city17 = (TextView)findViewById(R.id.city17);
        city18 = (TextView)findViewById(R.id.city18);
        city19 = (TextView)findViewById(R.id.city19);
        city20 = (TextView)findViewById(R.id.city20);
        city21 = (TextView)findViewById(R.id.city21);
        city22 = (TextView)findViewById(R.id.city22);
        city23 = (TextView)findViewById(R.id.city23);
        city24 = (TextView)findViewById(R.id.city24);
        city25 = (TextView)findViewById(R.id.city25);
        city26 = (TextView)findViewById(R.id.city26);
        city27 = (TextView)findViewById(R.id.city27);
        city28 = (TextView)findViewById(R.id.city28);
        city29 = (TextView)findViewById(R.id.city29);
        city30 = (TextView)findViewById(R.id.city30);
        city31 = (TextView)findViewById(R.id.city31);
        city32 = (TextView)findViewById(R.id.city32);
        city33 = (TextView)findViewById(R.id.city33);
        
        
        city1Btn = (Button)findViewById(R.id.city1Btn);
        city2Btn = (Button)findViewById(R.id.city2Btn);
        city3Btn = (Button)findViewById(R.id.city3Btn);
        city4Btn = (Button)findViewById(R.id.city4Btn);
        city5Btn = (Button)findViewById(R.id.city5Btn);
        city6Btn = (Button)findViewById(R.id.city6Btn);
        city7Btn = (Button)findViewById(R.id.city7Btn);
        city8Btn = (Button)findViewById(R.id.city8Btn);
        city9Btn = (Button)findViewById(R.id.city9Btn);
        city10Btn = (Button)findViewById(R.id.city10Btn);
        city11Btn = (Button)findViewById(R.id.city11Btn);
        city12Btn = (Button)findViewById(R.id.city12Btn);
        city13Btn = (Button)findViewById(R.id.city13Btn);
        city14Btn = (Button)findViewById(R.id.city14Btn);
        city16Btn = (Button)findViewById(R.id.city16Btn);
        city17Btn = (Button)findViewById(R.id.city17Btn);
        city18Btn = (Button)findViewById(R.id.city18Btn);
        city19Btn = (Button)findViewById(R.id.city19Btn);
        city20Btn = (Button)findViewById(R.id.city20Btn);
        city21Btn = (Button)findViewById(R.id.city21Btn);
        city22Btn = (Button)findViewById(R.id.city22Btn);
        city23Btn = (Button)findViewById(R.id.city23Btn);
        city24Btn = (Button)findViewById(R.id.city24Btn);
        city25Btn = (Button)findViewById(R.id.city25Btn);
        city26Btn = (Button)findViewById(R.id.city26Btn);
        city27Btn = (Button)findViewById(R.id.city27Btn);
        city28Btn = (Button)findViewById(R.id.city28Btn);
        city29Btn = (Button)findViewById(R.id.city29Btn);
        city30Btn = (Button)findViewById(R.id.city30Btn);
        city31Btn = (Button)findViewById(R.id.city31Btn);
        city32Btn = (Button)findViewById(R.id.city32Btn);
        city33Btn = (Button)findViewById(R.id.city33Btn);
        saloptBtn = (Button) findViewById(R.id.saloptBtn);
        
        selCityLbl = (TextView)findViewById(R.id.selCityLbl);
        
        citiesHolder = (RelativeLayout)findViewById(R.id.citiesHolder);
        
        salengDateLbl = (TextView)findViewById(R.id.salengDateLbl);
        salislamicDateLbl = (TextView)findViewById(R.id.salislamicDateLbl);
        backBtnSalaah = (Button)findViewById(R.id.backBtnSalaah);
        
        salHeaderLbl = (TextView)findViewById(R.id.salHeaderLbl);
        citySelLbl = (TextView)findViewById(R.id.citySelLbl);
        selCityBtn = (Button)findViewById(R.id.selCityBtn);
        cancelSelCityBtn = (Button)findViewById(R.id.cancelSelCityBtn);
        wwView = (WebView)findViewById(R.id.wwView);
        
        
        salListView = (ListView)findViewById(R.id.salListView);
        
        // JavaScript must be on for the javascript: URL injected in onPageFinished to run. The
        // interface exposes a LoadListener to page scripts as window.HTMLOUT, the name that script
        // calls.
        wwView.getSettings().setJavaScriptEnabled(true);
        wwView.addJavascriptInterface(new LoadListener(), "HTMLOUT");
        
        // Attached before any fetch starts, so the first notifyDataSetChanged posted by
        // processHTML has a list to redraw.
        salListAdapter = new SalListAdapter();
        salListView.setAdapter(salListAdapter);
        
        
        // Fonts are read from the app's assets folder, and createFromAsset throws if a file name
        // does not exist there.
        Typeface type_bold = Typeface.createFromAsset(getAssets(),"open-sans.bold.ttf");
        Typeface type_regular = Typeface.createFromAsset(getAssets(),"open-sans.regular.ttf");
        Typeface type_semibold = Typeface.createFromAsset(getAssets(),"open-sans.semibold.ttf");
        
        
        selCityLbl.setTypeface(type_bold);
        city1.setTypeface(type_semibold);
        city2.setTypeface(type_semibold);
        city3.setTypeface(type_semibold);
        city4.setTypeface(type_semibold);
        city5.setTypeface(type_semibold);
        city6.setTypeface(type_semibold);
        city7.setTypeface(type_semibold);
        city8.setTypeface(type_semibold);
        city9.setTypeface(type_semibold);
        city10.setTypeface(type_semibold);
        city11.setTypeface(type_semibold);
        city12.setTypeface(type_semibold);
        city13.setTypeface(type_semibold);
        city14.setTypeface(type_semibold);
        city16.setTypeface(type_semibold);
        city17.setTypeface(type_semibold);
        city18.setTypeface(type_semibold);
        city19.setTypeface(type_semibold);
        city20.setTypeface(type_semibold);
        city21.setTypeface(type_semibold);
        city22.setTypeface(type_semibold);
        city23.setTypeface(type_semibold);
        city24.setTypeface(type_semibold);
        city25.setTypeface(type_semibold);
        city26.setTypeface(type_semibold);
        city27.setTypeface(type_semibold);
        city28.setTypeface(type_semibold);
        city29.setTypeface(type_semibold);
        city30.setTypeface(type_semibold);
        city31.setTypeface(type_semibold);
        city32.setTypeface(type_semibold);
        city33.setTypeface(type_semibold);
        
        
        // Labels are filled from citiesOptions in order. city16 gets index 14 because there is no
        // city15 label, which keeps all 32 entries on screen.
        city1.setText(citiesOptions[0]);
        city2.setText(citiesOptions[1]);
        city3.setText(citiesOptions[2]);
        city4.setText(citiesOptions[3]);
        city5.setText(citiesOptions[4]);
        city6.setText(citiesOptions[5]);
        city7.setText(citiesOptions[6]);
        city8.setText(citiesOptions[7]);
        city9.setText(citiesOptions[8]);
        city10.setText(citiesOptions[9]);
        city11.setText(citiesOptions[10]);
        city12.setText(citiesOptions[11]);
        city13.setText(citiesOptions[12]);
        city14.setText(citiesOptions[13]);
        city16.setText(citiesOptions[14]);
        city17.setText(citiesOptions[15]);
        city18.setText(citiesOptions[16]);
        city19.setText(citiesOptions[17]);
        city20.setText(citiesOptions[18]);
        city21.setText(citiesOptions[19]);
        city22.setText(citiesOptions[20]);
        city23.setText(citiesOptions[21]);
        city24.setText(citiesOptions[22]);
        city25.setText(citiesOptions[23]);
        city26.setText(citiesOptions[24]);
        city27.setText(citiesOptions[25]);
        city28.setText(citiesOptions[26]);
        city29.setText(citiesOptions[27]);
        city30.setText(citiesOptions[28]);
        city31.setText(citiesOptions[29]);
        city32.setText(citiesOptions[30]);
        city33.setText(citiesOptions[31]);
        
        
        salislamicDateLbl.setTypeface(type_regular);
        salHeaderLbl.setTypeface(type_semibold);
        citySelLbl.setTypeface(type_regular);
        salengDateLbl.setTypeface(type_regular);
        
        // Matches the default selCityVal and the prayertimesJH load at the end of onCreate.
        citySelLbl.setText("Johannesburg");
        
        
        // The pattern gives the full weekday, a two-digit day, the full month name and a
        // four-digit year, using the device's default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM, yyyy");
        Date date = new Date();
        String datestr = dateFormat.format(date);
        
        salengDateLbl.setText(datestr);
        // getString falls back to an empty string, so the label is blank when the ISLAMICDATE key
        // has never been stored.
        salislamicDateLbl.setText(sharedpreferences.getString("ISLAMICDATE",""));
        
        backBtnSalaah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous activity on the back stack.
                finish();
            }
        });
        
        
        saloptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Opens settingsScr on top. This activity stays on the back stack, and its state
                // is kept unless the system destroys it.
                Intent setScr = new Intent(salaahScr.this,settingsScr.class);
                startActivity(setScr);
            }
        });
        
        selCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows the city list panel. Nothing else changes until a city or cancel is
                // tapped.
                citiesHolder.setVisibility(View.VISIBLE);
            }
        });
        
        
        cancelSelCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE also removes the panel from layout. City handlers reach this through
                // performClick to close the list after a pick.
                citiesHolder.setVisibility(View.GONE);
                
            }
        });
        
        
        // Every city handler runs the same steps. It shows the name, sets the values used by
        // getSalaahTimes, hides the list, drops the old rows, loads that city's page and then
        // closes the panel. The list is hidden before salTimingsArr is replaced without
        // notifyDataSetChanged, so the empty adapter and the old drawn rows are never on screen
        // together. processHTML makes the list visible again once new rows arrive.
        city1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[0]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                // The code string is passed to getSalaahTime as is. Each handler has its own code,
                // and the result only shows up later through processHTML.
                getSalaahTime("prayertimesAN");
                
                // Reuses the cancel handler to hide citiesHolder, so closing the panel has one
                // code path.
                cancelSelCityBtn.performClick();
            }
        });
        
        city2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[1]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesBA");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[2]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesBS");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[3]);
                // Here selCityVal is read back from the label, so it becomes the text of
                // citiesOptions[3] rather than a fixed name.
                selCityVal = citySelLbl.getText().toString();
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesBM");
                
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[4]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesCPH");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[5]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesCC");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city7Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[6]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesDA");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city8Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[7]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesDK");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city9Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[8]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesDB");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city10Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[9]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesDH");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city11Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[10]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesGC");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city12Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[11]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesHD");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city13Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[12]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                // This is the same code as the initial load in onCreate, so picking this city
                // reloads the default page.
                getSalaahTime("prayertimesJH");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city14Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[13]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesKR");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city16Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city16 shows citiesOptions[14]. From this handler on, each label number is two
                // more than the array index it reads.
                citySelLbl.setText(citiesOptions[14]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesLV");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city17Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[15]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesLG");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city18Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[16]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesLM");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city19Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[17]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesLB");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city20Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[18]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesLD");
                
                cancelSelCityBtn.performClick();
            }
        });
        city21Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[19]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesMD");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city22Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[20]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesMN");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city23Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[21]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesMW");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city24Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[22]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesMB");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city25Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[23]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesNY");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city26Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[24]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesNB");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city27Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                citySelLbl.setText(citiesOptions[25]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesPR");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city28Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[26]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesRM");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        city29Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[27]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesSW");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        city30Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[28]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesSY");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city31Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[29]);
                selCityVal = "Johannesburg";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesTK");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city32Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[30]);
                selCityVal = "Johannesburg";
                isShafi = "1";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesTN");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        city33Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySelLbl.setText(citiesOptions[31]);
                selCityVal = "Durban";
                isShafi = "0";
                salListView.setVisibility(View.GONE);
                salTimingsArr = new JSONArray();
                getSalaahTime("prayertimesWS");
                
                cancelSelCityBtn.performClick();
            }
        });
        
        
        
        
        // Registered before the first getSalaahTime call, so the first page's finish is caught
        // too. Each finished load, whether from startup or a city pick, then runs the script that
        // hands the page to processHTML.
        wwView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                
                // hand the loaded page's markup to LoadListener.processHTML
                wwView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
        // Initial fetch for the default city. The list stays empty until processHTML posts rows
        // for this page.
        getSalaahTime("prayertimesJH");
        
    }
    
    /**
     * Loads the prayer-times page for the given code in the WebView and returns at once. The rows
     * arrive later through onPageFinished and processHTML. The code is appended to the query
     * without URL encoding, so it must already be a plain query value.
     */
    public void getSalaahTime(String cityVal){
        
        
        wwView.loadUrl("https://prayer-times.example/api/PrayerTimesAPI/prayerTimes.php?city="+cityVal);
        
    }
    /**
     * Bridge object exposed to page JavaScript as HTMLOUT. Only methods marked with
     * JavascriptInterface can be called from the page.
     */
    class LoadListener
    {
        /**
         * Receives '<head>' plus the html element's innerHTML plus '</head>' from the injected
         * script. For example, a body of 04:50,06:10,12:05,15:30,17:55,19:10 gives six rows: Fajr,
         * Sunrise, Zawaal, Asr, Maghrib and Esha, each with its time.
         */
        @JavascriptInterface
        public void processHTML(String html)
        {
            // the page body holds the times as a comma separated list
            String[] arr = html.split("<body>");
            // Only a bare <body> tag matches the split. If it is absent, arr holds the whole
            // string and the full markup is used. Taking arr[0] after splitting on </body> drops
            // anything after the body.
            arr = arr[arr.length-1].split("</body>");
            
            // Newlines are removed before splitting, so a line break inside the body cannot add a
            // stray piece or end up inside a time. Spaces are kept as they are.
            String[] salTimeArr = arr[0].replace("\n", "").split(",");
            
            // This runs on the WebView's JavaScript thread, not the UI thread, so the rows are
            // built in a new array here and handed to the adapter on the main looper below.
            final JSONArray timingsArr = new JSONArray();
            
            // The event name comes from position i in the split, not from the number of rows kept,
            // so an empty piece uses up a name. For example, a,,b gives Fajr a and Zawaal b.
            // Pieces from i = 6 on get a TIME but no EVENT.
            for(int i=0;i<salTimeArr.length;i++){
                if(salTimeArr[i].length()>0){
                    try{
                        JSONObject hashobj = new JSONObject();
                        hashobj.put("TIME", salTimeArr[i]);
                        
                        if(i==0){
                            hashobj.put("EVENT", "Fajr");
                        }else if(i==1){
                            hashobj.put("EVENT", "Sunrise");
                        }else if(i==2){
                            hashobj.put("EVENT", "Zawaal");
                        }else if(i==3){
                            hashobj.put("EVENT", "Asr");
                        }else if(i==4){
                            hashobj.put("EVENT", "Maghrib");
                        }else if(i==5){
                            hashobj.put("EVENT", "Esha");
                        }
                        
                        timingsArr.put(hashobj);
                    }catch(Exception e){}
                }
            }
            
            // Views and the adapter may only be touched on the main thread, so the new rows,
            // visibility and notifyDataSetChanged go through a Handler on the main looper.
            Handler mainHandler = new Handler(getMainLooper());
            
            // Runs on the main thread. It swaps in the finished array whole, so the adapter never
            // sees a list that is half built, then shows the list and redraws it.
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    salTimingsArr = timingsArr;
                    salListView.setVisibility(View.VISIBLE);
                    
                    salListAdapter.notifyDataSetChanged();
                }
            };
            mainHandler.post(myRunnable);
            
            
        }
    }
    
    
    /**
     * Adapter over salTimingsArr. A new array takes effect on screen once notifyDataSetChanged
     * runs.
     */
    class SalListAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            // Counts the rows in whichever array salTimingsArr points to at the moment of the
            // call.
            return salTimingsArr.length();
        }
        
        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the row's JSONObject.
            return pos;
        }
        
        @Override
        public long getItemId(int pos) {
            return pos;
            
        }
        
        /**
         * Inflates a fresh salaah_cell row on every call instead of reusing convertView, and loads
         * the fonts from assets each time. A missing EVENT or TIME key makes getString throw. The
         * catch swallows it, and the row keeps the layout's own text for those views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            
            System.out.println("HI ENTER::::");
            
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.salaah_cell, parent, false);
            
            try{
                
                TextView salNameLbl = (TextView)rowView.findViewById(R.id.sal_name_txt);
                TextView salTimeLbl = (TextView)rowView.findViewById(R.id.sal_time_lbl);
                
                Typeface type_regular = Typeface.createFromAsset(getAssets(),"open-sans.regular.ttf");
                Typeface type_semibold = Typeface.createFromAsset(getAssets(),"open-sans.semibold.ttf");
                
                
                salNameLbl.setText(salTimingsArr.getJSONObject(position).getString("EVENT"));
                salTimeLbl.setText(salTimingsArr.getJSONObject(position).getString("TIME"));
                
                salNameLbl.setTypeface(type_regular);
                salTimeLbl.setTypeface(type_regular);
            }catch(Exception e){}
            
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                    
                }
            });
            return rowView;
        }
        
    }
    
    
    /**
     * Background fetch of JSON timings from the aladhan timingsByCity service using selCityVal and
     * isShafi. The results pass through the statusC and responseVal fields rather than through the
     * task's return value.
     */
    class getSalaahTimes extends AsyncTask<String, String, String> {
        
        /**
         * Stays an empty object unless getResponse parsed a status 200 body. onPostExecute uses
         * its length to tell success from failure.
         */
        JSONObject statusC;
        String responseVal;
        
        public getSalaahTimes(){
            // Starting empty lets onPostExecute treat a length of 0 as a failed fetch.
            statusC = new JSONObject();
            
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The country is fixed, method is 1 and school takes
            // isShafi, with all values read from the activity's fields at this moment.
            getResponse("http://api.aladhan.com/v1/timingsByCity?city="+selCityVal+"&country=South%20Africa&method=1&school="+isShafi);
            
            
            return null;
        }
        
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }
        
        /**
         * Runs on the main thread after doInBackground. An empty statusC shows a failure dialog.
         * Otherwise it shows the raw response, makes the list visible and appends nine rows with
         * NAME and TIME keys in the order Fajr, Sunrise, Zawaal, Asr, Sunset, Maghrib, Esha,
         * Imsak, Midnight. Rows are appended, so they add to whatever salTimingsArr already holds.
         */
        @Override
        protected void onPostExecute(String feed) {
            super.onPostExecute(feed);
            
            
            try{
                if(statusC.length()==0){
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(salaahScr.this);
                    builder.setMessage("Unable to get salaah times at this moment.");
                    builder.setCancelable(true);
                    
                    AlertDialog alert = builder.create();
                    alert.show();
                    
                    
                }else{
                    // The dialog is shown before parsing starts, so it appears even when a missing
                    // key below sends control to the toast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(salaahScr.this);
                    builder.setTitle("http://api.aladhan.com/v1/timingsByCity?city="+selCityVal+"&country=South%20Africa&method=1&school="+isShafi);
                    builder.setMessage(responseVal);
                    builder.setCancelable(true);
                    
                    AlertDialog alert = builder.create();
                    alert.show();
                    
                    salListView.setVisibility(View.VISIBLE);
                    
                    
                    
                    // Expects a data object holding a timings object. A missing object or key
                    // throws JSONException and ends in the toast, and any rows already put stay in
                    // the array.
                    JSONObject dataObj = statusC.getJSONObject("data");
                    
                    JSONObject timingsObj = dataObj.getJSONObject("timings");
                    
                    
                    String fajr = timingsObj.getString("Fajr");
                    String sunrise = timingsObj.getString("Sunrise");
                    // The Dhuhr value from the response is listed in the rows under the name
                    // Zawaal.
                    String zawaal = timingsObj.getString("Dhuhr");
                    String sunset = timingsObj.getString("Sunset");
                    String asr = timingsObj.getString("Asr");
                    String maghrib = timingsObj.getString("Maghrib");
                    String imsak = timingsObj.getString("Imsak");
                    String midnight = timingsObj.getString("Midnight");
                    String esha = timingsObj.getString("Isha");
                    
                    
                    JSONObject jblobfajr = new JSONObject();
                    jblobfajr.put("NAME","Fajr");
                    jblobfajr.put("TIME",fajr);
                    salTimingsArr.put(jblobfajr);
                    
                    JSONObject jblobsunrise = new JSONObject();
                    jblobsunrise.put("NAME","Sunrise");
                    jblobsunrise.put("TIME",sunrise);
                    salTimingsArr.put(jblobsunrise);
                    
                    JSONObject jblobzawaal = new JSONObject();
                    jblobzawaal.put("NAME","Zawaal");
                    jblobzawaal.put("TIME",zawaal);
                    salTimingsArr.put(jblobzawaal);
                    
                    JSONObject jblobasr = new JSONObject();
                    jblobasr.put("NAME","Asr");
                    jblobasr.put("TIME",asr);
                    salTimingsArr.put(jblobasr);
                    
                    JSONObject jblobsunset = new JSONObject();
                    jblobsunset.put("NAME","Sunset");
                    jblobsunset.put("TIME",sunset);
                    salTimingsArr.put(jblobsunset);
                    
                    
                    JSONObject jblobmaghrib = new JSONObject();
                    jblobmaghrib.put("NAME","Maghrib");
                    jblobmaghrib.put("TIME",maghrib);
                    salTimingsArr.put(jblobmaghrib);
                    
                    JSONObject jblobesha = new JSONObject();
                    jblobesha.put("NAME","Esha");
                    jblobesha.put("TIME",esha);
                    salTimingsArr.put(jblobesha);
                    
                    
                    JSONObject jblobimsak = new JSONObject();
                    jblobimsak.put("NAME","Imsak");
                    jblobimsak.put("TIME",imsak);
                    salTimingsArr.put(jblobimsak);
                    
                    JSONObject jblobmidnight = new JSONObject();
                    jblobmidnight.put("NAME","Midnight");
                    jblobmidnight.put("TIME",midnight);
                    salTimingsArr.put(jblobmidnight);
                    
                    
                    
                    // Redraws only after all nine puts, so the list changes once per successful
                    // fetch.
                    salListAdapter.notifyDataSetChanged();
                    
                    
                }
            }catch(Exception e){
                
                // Any exception in the block lands here, including JSON failures, so the
                // connection message is shown for those too.
                Toast.makeText(salaahScr.this, "Oops! Seems like a connection issue, please check and try again.", Toast.LENGTH_SHORT).show();
                
            }
            
            
        }
        
        
        private void showMsg(String msg){
            
        }
        
        
        /**
         * Sends a GET with the Apache HTTP client. Only on status 200 does it store the body in
         * responseVal and its parsed JSON in statusC; other codes leave both fields unchanged.
         * Exceptions are logged and swallowed, and callers read the fields rather than the
         * returned value.
         */
        private String getResponse(String url) {
            String response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                
                HttpResponse httpresponse;
                
                try {
                    
                    
                    httpresponse = httpclient.execute(httpget);
                    
                    
                    int statusCode = httpresponse.getStatusLine().getStatusCode();
                    
                    if(statusCode == 200){
                        
                        // EntityUtils reads the whole body as UTF-8. If the body is not a JSON
                        // object, the constructor throws after responseVal is set, statusC stays
                        // empty and onPostExecute reports a failure.
                        responseVal = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
                        statusC = new JSONObject (responseVal);
                        
                    }
                    
                }catch(Exception e){
                    Log.e("hii..tt.",e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
