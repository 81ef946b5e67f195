/*
 * Robolectric test that launches MainActivity and checks three things: the Hijri date it stores,
 * that each button starts the right screen, and that salaahScr shows the same stored date.
 */
package nortefen.nerdwarelabs.islamradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the README runs this test to open the launcher in its host. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStoresTheIslamicDateAndOpensEachScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String islamicDate = activity.getSharedPreferences("RADIOISLAM", Context.MODE_PRIVATE).getString("ISLAMICDATE", "");
        HijrahDate today = HijrahDate.now();
        // The regex allows a zero-padded day, any non-digit month name and the "AH" era. For
        // example, day 7 of year-of-era Y matches "07 <month> Y AH". The stored string is the
        // failure message.
        assertTrue(islamicDate, islamicDate.matches("0?" + today.get(ChronoField.DAY_OF_MONTH) + " \\D+ " + today.get(ChronoField.YEAR_OF_ERA) + " AH"));

        // getNextStartedActivity consumes the recorded intent, so each click is checked before the
        // next one.
        activity.salaahBtn.performClick();
        assertEquals(salaahScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.scheduleBtn.performClick();
        assertEquals(scheduleScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.recipeBtn.performClick();
        assertEquals(recipeScr.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh salaahScr reads the preference MainActivity wrote above, since both use the same
        // test application.
        salaahScr salaah = Robolectric.buildActivity(salaahScr.class).setup().get();
        assertEquals(islamicDate, salaah.salislamicDateLbl.getText().toString());
    }
}
