package host;

import android.app.Activity;

/** The scanner screen: the activity that holds the scanner's camera view with the overlay laid over it. */
public class HostActivity extends Activity {
}
