/*
 * Activity with no behavior of its own; scheduleScr's donate button starts it.
 */
package nortefen.nerdwarelabs.islamradio;

import androidx.appcompat.app.AppCompatActivity;

public class donateScr extends AppCompatActivity {
}
