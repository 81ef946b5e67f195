/*
 * Shows a screen of recipe items read from an RSS feed, under today's date, a stored Islamic date
 * and a row of navigation buttons. onCreate builds the views, attaches a list adapter to an empty
 * recipeArr and starts getRecipes. That task parses the feed on a background thread into JSON
 * objects with TITLE, BODY, LINK and IMG keys. Back on the UI thread it replaces recipeArr and
 * notifies the adapter. The adapter reads recipeArr on every call, picks a cell layout from each
 * item's IMG value, and opens the item's LINK in a browser when the cell is tapped.
 */
package nortefen.nerdwarelabs.islamradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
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

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class recipeScr extends AppCompatActivity {
    Button roptBtn,rVideoBtn,RwebBtn,RpodcastBtn,RhomeBtn;
    TextView recipeengDateLbl,recipeislamicDateLbl;
    SpinKitView recipeLoader;
    ListView recipeList;
    JSONArray recipeArr;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file; this screen only reads the ISLAMICDATE key from it,
     * and the label stays empty when the key is absent.
     */
    public static final String MyPREFERENCES = "RADIOISLAM" ;
    /**
     * Reads the recipeArr field on every call rather than holding a copy, so reassigning recipeArr
     * and calling notifyDataSetChanged is enough to show new data.
     */
    RecipeListAdapter recipeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_scr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts empty before the adapter is attached, so getCount returns 0 and the list stays
        // blank until the background task finishes.
        recipeArr = new JSONArray();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        recipeLoader = (SpinKitView)findViewById(R.id.recipeLoader);
        recipeList = (ListView)findViewById(R.id.recipeList);
        recipeListAdapter = new RecipeListAdapter();
        recipeList.setAdapter(recipeListAdapter);
        recipeengDateLbl = (TextView)findViewById(R.id.recipeengDateLbl);
        recipeislamicDateLbl = (TextView)findViewById(R.id.recipeislamicDateLbl);
        roptBtn = (Button)findViewById(R.id.roptBtn);
        rVideoBtn = (Button)findViewById(R.id.rVideoBtn);
        RwebBtn = (Button)findViewById(R.id.RwebBtn);
        RpodcastBtn = (Button)findViewById(R.id.RpodcastBtn);
        RhomeBtn = (Button)findViewById(R.id.RhomeBtn);
        Typeface regular = Typeface.createFromAsset(getAssets(),"open-sans.regular.ttf");
        recipeengDateLbl.setTypeface(regular);
        recipeislamicDateLbl.setTypeface(regular);
        // Full weekday name, two-digit day, full month name and four-digit year, formatted in the
        // device's default locale.
        DateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM, yyyy");
        Date date = new Date();
        String engDate = dateFormat.format(date);
        recipeengDateLbl.setText(engDate);
        recipeislamicDateLbl.setText(sharedpreferences.getString("ISLAMICDATE",""));
        // Home, video and podcast start their screen with no transition animation and finish this
        // one, so it does not stay on the back stack; settings and the web button leave it open
        // beneath.
        RhomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(recipeScr.this,MainActivity.class);
                startActivity(it);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        roptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(recipeScr.this,settingsScr.class);
                startActivity(it);
            }
        });
        rVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(recipeScr.this,VideoScr.class);
                startActivity(it);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        RwebBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://broadcaster.example/a/"));
                startActivity(browserIntent);
            }
        });
        RpodcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(recipeScr.this,podcastScr.class);
                startActivity(it);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        // Runs on every onCreate; nothing is cached, so each new instance of the screen downloads
        // and parses the feed again.
        new getRecipes().execute();
    }
    /**
     * Returns every substring matched by Android's WEB_URL pattern, in order of appearance, and an
     * empty array when the text has none.
     */
    public static String[] extractLinks(String text) {
        List<String> links = new ArrayList<String>();
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            Log.d("1", "URL extracted: " + url);
            links.add(url);
        }
        return links.toArray(new String[links.size()]);
    }
    /**
     * Parses the recipes RSS feed off the UI thread into parsedArr, one JSONObject per item.
     * onPostExecute then hands the items to recipeArr and refreshes the list on the UI thread.
     */
    class getRecipes extends AsyncTask<String,String,String>{

        /**
         * Kept as a field only so doInBackground can pass it to getInputStream.
         */
        URL url;
        /**
         * Written only by doInBackground, then handed to recipeArr in onPostExecute on the UI
         * thread.
         */
        JSONArray parsedArr = new JSONArray();
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is hidden whether or not parsing succeeded, and a failure is reported.
            // The list is refreshed only when at least one item was parsed.
            recipeLoader.setVisibility(View.INVISIBLE);
            if(s!=null){
                Toast.makeText(recipeScr.this,"Oops! Seems like a connection issue, please check and try again.",Toast.LENGTH_SHORT).show();
            }
            // Assigned even when doInBackground failed, so any items parsed before the exception
            // are still shown.
            recipeArr = parsedArr;
            if(recipeArr.length()>0){
                recipeListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                url = new URL("https://broadcaster.example/a/category/lifestyle/recipes/feed/");
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                // With namespaces off, the parser reports the prefixed name "content:encoded" as
                // the tag name, which is what the name comparison for the content tag relies on.
                pullParserFactory.setNamespaceAware(false);
                XmlPullParser parser = pullParserFactory.newPullParser();
                parser.setInput(getInputStream(url), "UTF-8");

                // Item values are reset at each item start tag, so an item that lacks a tag gets
                // an empty string instead of the previous item's value.
                String title = "";
                String des = "";
                String imgLink = "";
                String link = "";
                boolean insideItem = false;
                int eventType = parser.getEventType();
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    if (eventType == XmlPullParser.START_TAG) {
                        // Tag names are compared without regard to case.
                        if (parser.getName().equalsIgnoreCase("item")) {
                            insideItem = true;
                            title = "";
                            des = "";
                            link = "";
                            imgLink = "";
                        } else if (parser.getName().equalsIgnoreCase("title")) {
                            // Title, description and link tags outside an item, such as the
                            // channel's own title, are skipped because insideItem is still false.
                            if (insideItem) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next call to next moves past the element.
                                title = parser.nextText();
                            }
                        }else if (parser.getName().equalsIgnoreCase("description")) {
                            if (insideItem) {
                                des = parser.nextText();
                            }
                        }else if (parser.getName().equalsIgnoreCase("content:encoded")) {
                            if (insideItem) {
                                imgLink = parser.nextText();
                            }
                            // Use the first .jpg link in the content as the item image, "NA" if none
                            String[] newsImgs = recipeScr.extractLinks(imgLink);
                            // If the content has no links, or none contains ".jpg", imgLink ends
                            // up as "NA".
                            if(newsImgs.length>0){
                                // Matching uses contains on the lower-cased link, so a query
                                // string after the extension still matches. Example: for links
                                // "a.png" and "b.JPG", x=0 sets "NA", then x=1 sets "b.JPG" and
                                // stops.
                                for(int x=0;x<newsImgs.length;x++){
                                    String nimg = newsImgs[x];
                                    if(nimg.toLowerCase().contains(".jpg")){
                                        imgLink = nimg;
                                        break;
                                    }else{
                                        imgLink = "NA";
                                    }
                                }
                            }else{
                                imgLink = "NA";
                            }
                        }else if (parser.getName().equalsIgnoreCase("link")) {
                            if (insideItem) {
                                link = parser.nextText();
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item")) {
                        insideItem = false;
                        JSONObject returnObj = new JSONObject();
                        returnObj.put("TITLE",title);
                        returnObj.put("BODY",des);
                        returnObj.put("LINK",link);
                        // IMG is still empty when the item had no content:encoded tag; storing
                        // "NA" ensures every object has an IMG key for the adapter's layout
                        // choice.
                        if(imgLink.length()>0) {
                            returnObj.put("IMG", imgLink);
                        }else{
                            returnObj.put("IMG","NA");
                        }
                        parsedArr.put(returnObj);
                    }
                    // Only next is called here; the element branches that used nextText have
                    // already advanced to their end tag.
                    eventType = parser.next();
                }
            }catch (Exception e){
                e.printStackTrace();
                return e.toString();
            }
            // A null result tells onPostExecute that parsing reached the end of the document.
            return null;
        }

        /**
         * Opens the connection and returns its response stream, or null when opening throws an
         * IOException.
         */
        public InputStream getInputStream(URL url) {
            try{
                return url.openConnection().getInputStream();
            }catch (IOException e){
                return null;
            }
        }
    }
    class RecipeListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return recipeArr.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the item's JSON object; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            System.out.println("HI ENTER::::");
            View returnView = null;
            LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                TextView title = null;
                TextView body = null;
                // Items with a real image URL get the news_cell layout, and Picasso loads the
                // image asynchronously into its ImageView. Items marked "NA" get the text-only
                // recipe_cell layout.
                if(!recipeArr.getJSONObject(position).getString("IMG").equalsIgnoreCase("NA")){
                    returnView = inf.inflate(R.layout.news_cell, viewGroup, false);
                    title = (TextView) returnView.findViewById(R.id.news_title);
                    body = (TextView) returnView.findViewById(R.id.news_body);
                    ImageView image = (ImageView)returnView.findViewById(R.id.news_img);
                    Picasso.with(recipeScr.this).load(recipeArr.getJSONObject(position).getString("IMG")).into(image);
                }else{
                    returnView = inf.inflate(R.layout.recipe_cell,viewGroup,false);
                    title = (TextView) returnView.findViewById(R.id.recipe_title);
                    body = (TextView) returnView.findViewById(R.id.recipe_body);
                }
                // Both typefaces are loaded from assets again on every call, once per bound row.
                Typeface regular = Typeface.createFromAsset(getAssets(),"open-sans.regular.ttf");
                Typeface semi_bold = Typeface.createFromAsset(getAssets(),"open-sans.semibold.ttf");
                title.setText(recipeArr.getJSONObject(position).getString("TITLE"));
                // The description is HTML; from API 24 the compact-mode flag is passed, and older
                // versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    body.setText(Html.fromHtml(recipeArr.getJSONObject(position).getString("BODY"),Html.FROM_HTML_MODE_COMPACT));
                } else {
                    body.setText(Html.fromHtml(recipeArr.getJSONObject(position).getString("BODY")));
                }
                title.setTypeface(semi_bold);
                body.setTypeface(regular);
            }catch (Exception e){

            }
            // position is final, so the listener opens the LINK of the item this cell was bound
            // to, through any app that handles ACTION_VIEW for that URI.
            returnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        recipeListAdapter.notifyDataSetChanged();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(recipeArr.getJSONObject(position).getString("LINK")));
                        startActivity(browserIntent);
                    }catch (Exception e){

                    }
                }
            });
            return returnView;
        }
    }
}
