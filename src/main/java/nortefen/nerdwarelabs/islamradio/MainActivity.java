/*
 * Launcher screen that records today's Hijri date in shared preferences and sends each of its
 * three buttons to the salaah, schedule or recipe screen.
 */
package nortefen.nerdwarelabs.islamradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    Button salaahBtn,scheduleBtn,recipeBtn;
    SharedPreferences sharedpreferences;
    /**
     * MainActivityTest opens "RADIOISLAM" by its literal value to read the date back, so renaming
     * this file breaks that check.
     */
    public static final String MyPREFERENCES = "RADIOISLAM" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The screens show today's Islamic date from "ISLAMICDATE", so it is stored on every start.
        DateTimeFormatter hijriFormat = DateTimeFormatter.ofPattern("dd MMMM yyyy G", Locale.ENGLISH);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // With Locale.ENGLISH, day 5 of a month in year Y prints as "05 <month name> Y AH"; the
        // era letter G gives the Hijrah era, which the test matches as "AH".
        editor.putString("ISLAMICDATE", hijriFormat.format(HijrahDate.now()));
        // commit writes before onCreate returns, so the date is stored before any button can start
        // a screen that reads it; apply would write later.
        editor.commit();
        // The buttons are package-visible fields, so tests click them directly.
        salaahBtn = (Button)findViewById(R.id.salaahBtn);
        scheduleBtn = (Button)findViewById(R.id.scheduleBtn);
        recipeBtn = (Button)findViewById(R.id.recipeBtn);
        salaahBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,salaahScr.class));
            }
        });
        scheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,scheduleScr.class));
            }
        });
        recipeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,recipeScr.class));
            }
        });
    }
}
