/*
 * Robolectric tests for the prayer-times screen, which loads a city's page into a WebView and
 * lists the times the page hands back through a JavaScript interface named "HTMLOUT". loadPage
 * plays the WebView's part: it fetches the page from the local server and calls that interface
 * from another thread. rows flattens the list into "name time;" pairs for comparison.
 */
package nortefen.nerdwarelabs.islamradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SalaahScrTest {
    /**
     * The city code follows "city=" in the query, so each served file is PAGE plus the code, for
     * example PAGE + "prayertimesJH".
     */
    static final String PAGE = "prayer-times.example/api/PrayerTimesAPI/prayerTimes.php?city=";

    /** Does the WebView's part: fetches the last loaded URL and runs the page's JavaScript hand-off. */
    static void loadPage(salaahScr activity) throws Exception {
        ShadowWebView web = shadowOf(activity.wwView);
        String url = web.getLastLoadedUrl();
        String page;
        // The shadow WebView only records URLs, so the page is fetched here from the last loaded
        // one.
        try (java.io.InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        web.getWebViewClient().onPageFinished(activity.wwView, url);
        // The page's script calls in on the WebView's JavaScript thread.
        Thread script = new Thread(() -> ((salaahScr.LoadListener) web.getJavascriptInterface("HTMLOUT")).processHTML("<head>" + page + "</head>"));
        script.start();
        script.join();
        // Until the list is refreshed on the main thread, the adapter keeps the rows the list knows.
        assertEquals(activity.salListView.getCount(), activity.salListView.getAdapter().getCount());
        // The list becomes visible only after the main thread has applied the parsed rows.
        Stub.waitFor(() -> activity.salListView.getVisibility() == View.VISIBLE);
    }

    static String rows(salaahScr activity) {
        ListView list = activity.salListView;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.sal_name_txt)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.sal_time_lbl)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void opensWithJohannesburgTimes() throws Exception {
        // The six comma-separated times map in order to Fajr, Sunrise, Zawaal, Asr, Maghrib and
        // Esha; the trailing newline must not end up in the last time.
        Stub.serve(PAGE + "prayertimesJH", "<html><head></head><body>04:21,05:14,12:02,15:40,18:52,20:09\n</body></html>");
        salaahScr activity = Robolectric.buildActivity(salaahScr.class).setup().get();
        // With no city chosen, the screen loads Johannesburg's code, JH.
        assertTrue(shadowOf(activity.wwView).getLastLoadedUrl().endsWith("city=prayertimesJH"));
        assertEquals("Johannesburg", activity.citySelLbl.getText().toString());
        loadPage(activity);
        assertEquals("Fajr 04:21;Sunrise 05:14;Zawaal 12:02;Asr 15:40;Maghrib 18:52;Esha 20:09;", rows(activity));
    }

    @Test
    public void pickerLoadsTheChosenCity() throws Exception {
        // Tokyo's page leaves the second field empty and has no trailing newline.
        Stub.serve(PAGE + "prayertimesTK", "<html><head></head><body>04:49,,11:38,13:52,16:33,18:01</body></html>");
        salaahScr activity = Robolectric.buildActivity(salaahScr.class).setup().get();
        activity.selCityBtn.performClick();
        assertEquals(View.VISIBLE, activity.citiesHolder.getVisibility());
        // Cancel closes the picker. A city button also closes it, sets the label, hides the old
        // list and loads that city's URL.
        activity.cancelSelCityBtn.performClick();
        assertEquals(View.GONE, activity.citiesHolder.getVisibility());

        activity.selCityBtn.performClick();
        assertEquals("Tokyo", activity.city31.getText().toString());
        activity.city31Btn.performClick();
        assertEquals("Tokyo", activity.citySelLbl.getText().toString());
        assertEquals(View.GONE, activity.citiesHolder.getVisibility());
        assertEquals(View.GONE, activity.salListView.getVisibility());
        assertTrue(shadowOf(activity.wwView).getLastLoadedUrl().endsWith("city=prayertimesTK"));
        // The page's empty Sunrise field gives no row.
        loadPage(activity);
        assertEquals("Fajr 04:49;Zawaal 11:38;Asr 13:52;Maghrib 16:33;Esha 18:01;", rows(activity));
    }

    @Test
    public void backAndSettings() throws Exception {
        salaahScr activity = Robolectric.buildActivity(salaahScr.class).setup().get();
        activity.saloptBtn.performClick();
        assertEquals(settingsScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.backBtnSalaah.performClick();
        assertTrue(activity.isFinishing());
    }
}
