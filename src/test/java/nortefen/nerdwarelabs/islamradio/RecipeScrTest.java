/*
 * Robolectric tests for the recipe screen, which loads an RSS feed over HTTPS in an AsyncTask and
 * lists its items. Each test writes the feed the local server will answer with through Stub, then
 * opens the screen and waits for its loader to hide. The tests cover row layouts, link clicks, how
 * parsed items reach the adapter, the empty feed and the navigation buttons.
 */
package nortefen.nerdwarelabs.islamradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecipeScrTest {
    /**
     * The server maps the feed URL to this file: host plus path, with index added because the path
     * ends in a slash.
     */
    static final String FEED = "broadcaster.example/a/category/lifestyle/recipes/feed/index";

    recipeScr open() throws Exception {
        final recipeScr activity = Robolectric.buildActivity(recipeScr.class).setup().get();
        // The loader hides once the feed task has finished, whether or not it succeeded;
        // missingFeedLeavesTheListEmpty depends on that.
        Stub.waitFor(() -> activity.recipeLoader.getVisibility() == View.INVISIBLE);
        return activity;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedGivesImageAndTextRowsThatOpenTheirLinks() throws Exception {
        // The first item has an img tag in content:encoded and gets the image row (news_* ids).
        // The second has none and gets the text row (recipe_* ids). The upper-case .JPG and the
        // link ahead of the image still have to give the image row.
        Stub.serve(FEED, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>Recipes</title><item>"
                + "<title>Biryani</title><link>https://broadcaster.example/a/biryani/</link>"
                + "<description><![CDATA[<p>Spiced rice</p>]]></description>"
                + "<content:encoded><![CDATA[<a href=\"https://broadcaster.example/a/x.html\">x</a> <img src=\"https://broadcaster.example/a/biryani.JPG\"/>]]></content:encoded>"
                + "</item><item><title>Milkshake</title><link>https://broadcaster.example/a/shake/</link>"
                + "<description>Dates and milk</description></item></channel></rss>");
        recipeScr activity = open();
        ListView list = activity.recipeList;
        assertEquals(2, list.getAdapter().getCount());

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Biryani", text(first, R.id.news_title));
        // The description's HTML tags are stripped; trim allows for whitespace left around the
        // text.
        assertEquals("Spiced rice", text(first, R.id.news_body).trim());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Milkshake", text(second, R.id.recipe_title));
        assertEquals("Dates and milk", text(second, R.id.recipe_body));

        // A row click starts ACTION_VIEW on that item's link, here the text row's.
        second.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://broadcaster.example/a/shake/", opened.getDataString());
        // The expected date uses the default locale, as the label does.
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM, yyyy").format(new Date()), activity.recipeengDateLbl.getText().toString());
    }

    @Test
    public void parsedItemsReachTheAdapterOnlyWithTheListsRefresh() throws Exception {
        Stub.serve(FEED, "<rss><channel><item><title>Soup</title></item><item><title>Bread</title></item></channel></rss>");
        List<Runnable> background = new ArrayList<>();
        // Queued tasks are kept here instead of running, so the test decides when the background
        // part runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ListView list = Robolectric.buildActivity(recipeScr.class).setup().get().recipeList;
        // The task parses the whole feed, as its own thread would, while the list is on screen.
        background.get(0).run();
        // After parsing, the adapter's count must still match the list's. An adapter that grew off
        // the main thread would make ListView throw on its next layout.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Idling delivers the task's result on the main thread, which adds both items and
        // refreshes the list.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
    }

    @Test
    public void missingFeedLeavesTheListEmpty() throws Exception {
        Stub.remove(FEED);
        // A 404 leaves an empty adapter, and the loader still hides, or open would time out.
        assertEquals(0, open().recipeList.getAdapter().getCount());
    }

    @Test
    public void buttonsSwitchScreens() throws Exception {
        Stub.remove(FEED);
        // Home, video and podcast each finish the screen after starting their target, so each one
        // needs a freshly opened screen.
        Object[][] switches = {{R.id.RhomeBtn, MainActivity.class}, {R.id.rVideoBtn, VideoScr.class}, {R.id.RpodcastBtn, podcastScr.class}};
        for (Object[] s : switches) {
            recipeScr activity = open();
            activity.findViewById((Integer) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        recipeScr activity = open();
        activity.roptBtn.performClick();
        assertEquals(settingsScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Options leaves the screen open, so the web button can be pressed on the same screen; it
        // opens the site's root URL.
        assertFalse(activity.isFinishing());
        activity.RwebBtn.performClick();
        assertEquals("https://broadcaster.example/a/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
