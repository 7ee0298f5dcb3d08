package live;

import android.app.Activity;

/** A live room, given as the "room" extra; its content is outside this part of the app. */
public class LiveActivity extends Activity {
}
